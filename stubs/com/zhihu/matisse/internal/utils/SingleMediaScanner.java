/*
 * Stand-in for Matisse's SingleMediaScanner (com.zhihu.android:matisse, not served by any registry): asks the media
 * scanner to add one file to the media store and tells the listener when it is done.
 */
package com.zhihu.matisse.internal.utils;

import android.content.Context;
import android.media.MediaScannerConnection;

public class SingleMediaScanner {

    public interface ScanListener {
        void onScanFinish();
    }

    public SingleMediaScanner(Context context, String path, final ScanListener listener) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, (scannedPath, uri) -> {
            if (listener != null) {
                listener.onScanFinish();
            }
        });
    }
}
