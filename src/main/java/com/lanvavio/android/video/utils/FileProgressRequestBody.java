/*
 * Streams a file as an OkHttp request body, reporting the running byte count to a ProgressListener
 * after each chunk is flushed.
 */
package com.lanvavio.android.video.utils;

import com.google.android.exoplayer2.util.Util;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public class FileProgressRequestBody extends RequestBody {
    /**
     * 5 * 1024 * 1024 bytes, the most read from the file per pass before a flush.
     */
    public static final int SEGMENT_SIZE = 5242880;//每个片段的大小，这里定义成5M

    protected File file;
    protected String fieldName;
    protected ProgressListener progressListener;

    public FileProgressRequestBody(File file, String fieldName, ProgressListener progressListener) {
        this.file = file;
        this.fieldName = fieldName;
        this.progressListener = progressListener;
    }

    /**
     * Leaves file and progressListener null, so a subclass must set both before writeTo runs.
     */
    protected FileProgressRequestBody() {
    }

    @Override
    public MediaType contentType() {
        return null;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        Source source = null;
        try {
            source = Okio.source(file);
            long total = 0;
            long read;

            // Each pass moves up to SEGMENT_SIZE bytes into the sink's buffer and flushes it, so
            // the listener gets a cumulative total, e.g. 5242880 then 10485760.
            while ((read = source.read(sink.buffer(), SEGMENT_SIZE)) != -1) {
                total += read;
                sink.flush();
                this.progressListener.transferred(total);
            }
        } finally {
            Util.closeQuietly(source);
        }
    }

    public static interface ProgressListener {
        void transferred(long num);
    }

}
