/*
 * Stand-in for android-youtubeExtractor's YtFile (not served by any registry): one stream of a video, by itag.
 */
package at.huber.youtubeExtractor;

public class YtFile {
    private final int itag;
    private final String url;

    YtFile(int itag, String url) {
        this.itag = itag;
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
