package drarilix.ycj.videolibrary.listener;

import com.google.android.exoplayer2.upstream.DataSource;

/**
 * 播放器读取视频数据的数据源（HTTP、缓存、本地文件等由使用方决定）
 */
public interface DataSourceListener {

    DataSource.Factory getDataSourceFactory();
}
