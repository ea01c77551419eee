/*
 * Event reporting a video deletion: a flag, a position index, a value string and a file id, all
 * fixed at construction.
 */
package com.lanvavio.android.house591.event;

public class DeleteVideoInfoActivityEvent {

    private boolean deleteVideo = false;
    private int postions = 0;
    private String setValues = "";
    private String fileid = "";

    /**
     * The r_value argument is stored as setValues and read through getSetValues. The position is
     * stored without any range check.
     */
    public DeleteVideoInfoActivityEvent(boolean deleteVideo, int postions, String r_value, String fileid) {
        this.deleteVideo = deleteVideo;
        this.postions = postions;
        this.setValues = r_value;
        this.fileid = fileid;
    }

    public String getFileid() {
        return fileid;
    }

    public int getPostions() {
        return postions;
    }

    public String getSetValues() {
        return setValues;
    }

    public boolean isDeleteVideo() {
        return deleteVideo;
    }
}
