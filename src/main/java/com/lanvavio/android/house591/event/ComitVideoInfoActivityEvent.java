/*
 * Event carrying the result of a video upload or removal: cover picture, file id, url, post id and
 * a source tag, with isDelete marking removal. Values are set once in the constructor and only
 * read afterwards.
 */
package com.lanvavio.android.house591.event;

public class ComitVideoInfoActivityEvent {

    /**
     * The "" defaults are always replaced in the constructor, so null arguments leave these fields
     * null.
     */
    private String cover_pic = "", file_id = "";
    private String url = "", post_id = "", from = "";
    private boolean isDelete = false;

    /**
     * The argument order differs from the field order: isDelete comes first, and fieId is stored
     * in file_id.
     */
    public ComitVideoInfoActivityEvent(boolean isDelete, String coverPic, String fieId, String url, String postId, String from) {
        this.file_id = fieId;
        this.cover_pic = coverPic;
        this.url = url;
        this.post_id = postId;
        this.isDelete = isDelete;
        this.from = from;
    }

    public String getCover_pic() {
        return cover_pic;
    }

    public String getFile_id() {
        return file_id;
    }

    public String getUrl() {
        return url;
    }

    public String getPost_id() {
        return post_id;
    }

    public boolean isDelete() {
        return isDelete;
    }

    public String getFrom() { return from; }
}
