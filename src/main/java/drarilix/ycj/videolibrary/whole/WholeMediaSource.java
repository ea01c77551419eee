package drarilix.ycj.videolibrary.whole;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import drarilix.ycj.videolibrary.listener.DataSourceListener;

/**
 * 按地址生成播放源：.m3u8 用 HLS，其余按普通文件（mp4 等）读取；数据来自 DataSourceListener 给出的数据源
 */
public class WholeMediaSource {

    private final Context context;
    private final DataSourceListener listener;

    public WholeMediaSource(Context context, DataSourceListener listener) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.listener = listener;
    }

    public DataSource.Factory getDataSourceFactory() {
        if (listener != null) {
            DataSource.Factory factory = listener.getDataSourceFactory();
            if (factory != null) {
                return factory;
            }
        }
        return new DefaultDataSourceFactory(context, Util.getUserAgent(context, context.getPackageName()));
    }

    public MediaSource initMediaSource(Uri uri) {
        MediaItem mediaItem = MediaItem.fromUri(uri);
        if (Util.inferContentType(uri) == C.TYPE_HLS) {
            return new HlsMediaSource.Factory(getDataSourceFactory()).createMediaSource(mediaItem);
        }
        return new ProgressiveMediaSource.Factory(getDataSourceFactory()).createMediaSource(mediaItem);
    }
}
