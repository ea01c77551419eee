/*
 * Stand-in for android-youtubeExtractor's VideoMeta (not served by any registry): the id of the video asked for.
 */
package at.huber.youtubeExtractor;

public class VideoMeta {
    private final String videoId;

    VideoMeta(String videoId) {
        this.videoId = videoId;
    }

    public String getVideoId() {
        return videoId;
    }
}
