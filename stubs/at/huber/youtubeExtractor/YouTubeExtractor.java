/*
 * Stand-in for android-youtubeExtractor's YouTubeExtractor (not served by any registry). The streams of a YouTube
 * video come from YouTube's servers, which cannot be had here: extract() reads the video id from the link and
 * reports, on the main thread, that no stream was found (a null list), as the real one does when extraction fails.
 */
package at.huber.youtubeExtractor;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

public abstract class YouTubeExtractor {

    public YouTubeExtractor(Context context) {
    }

    public void extract(String youtubeLink, boolean parseDashManifest, boolean includeWebM) {
        Uri uri = Uri.parse(youtubeLink == null ? "" : youtubeLink);
        String id = uri.getQueryParameter("v") != null ? uri.getQueryParameter("v") : uri.getLastPathSegment();
        final VideoMeta meta = new VideoMeta(id);
        new Handler(Looper.getMainLooper()).post(() -> onExtractionComplete(null, meta));
    }

    protected abstract void onExtractionComplete(SparseArray<YtFile> ytFiles, VideoMeta videoMeta);
}
