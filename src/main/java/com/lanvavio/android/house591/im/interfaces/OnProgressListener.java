/*
 * Callback reporting numeric progress with an error flag, plus a string result.
 */
package com.lanvavio.android.house591.im.interfaces;

public interface OnProgressListener {
    void onProgress(long current, long max, boolean isError);

    void onResult(String result);
}
