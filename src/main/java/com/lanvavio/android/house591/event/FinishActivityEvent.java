/*
 * Event carrying an activity name as a string for subscribers to match against; a null name is
 * kept as null.
 */
package com.lanvavio.android.house591.event;

public class FinishActivityEvent {

    private String activityName = "";

    public FinishActivityEvent(String activityName) {
     this.activityName = activityName;
    }

    public String getActivityName() {
        return activityName;
    }
}
