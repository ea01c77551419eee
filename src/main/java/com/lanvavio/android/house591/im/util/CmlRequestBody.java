package com.lanvavio.android.house591.im.util;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * 包住一個 RequestBody，寫出時統計已送出的位元組，每寫一段就回調 loading(已送出, 總長, 是否完成)，
 * 用於聊天圖片上傳的進度。
 */
public abstract class CmlRequestBody extends RequestBody {

    private final RequestBody mRequestBody;

    public CmlRequestBody(RequestBody requestBody) {
        this.mRequestBody = requestBody;
    }

    @Override
    public MediaType contentType() {
        return mRequestBody.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return mRequestBody.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        BufferedSink bufferedSink = Okio.buffer(new CountingSink(sink));
        mRequestBody.writeTo(bufferedSink);
        bufferedSink.flush();
    }

    /**
     * @param current 已寫出的位元組
     * @param total   總長度（未知時為 -1）
     * @param done    是否已全部寫出
     */
    public abstract void loading(long current, long total, boolean done);

    private final class CountingSink extends ForwardingSink {
        private long bytesWritten = 0L;
        private long contentLength = -2L;

        CountingSink(Sink delegate) {
            super(delegate);
        }

        @Override
        public void write(Buffer source, long byteCount) throws IOException {
            super.write(source, byteCount);
            if (contentLength == -2L) {
                contentLength = contentLength();
            }
            bytesWritten += byteCount;
            loading(bytesWritten, contentLength, contentLength >= 0 && bytesWritten >= contentLength);
        }
    }
}
