/*
 * Event carrying two message strings, one for a popup and one for a banner; either may be null.
 */
package com.lanvavio.android.house591.event;

public class PopOrBannerMsgEvent {

    private String pop, banner;

    public PopOrBannerMsgEvent(String pop, String banner) {
        this.pop = pop;
        this.banner = banner;
    }

    public String getBanner() {
        return banner;
    }

    public String getPop() {
        return pop;
    }
}
