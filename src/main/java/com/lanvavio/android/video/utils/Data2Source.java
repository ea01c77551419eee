package com.lanvavio.android.video.utils;

import android.content.Context;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import drarilix.ycj.videolibrary.listener.DataSourceListener;

/**
 * 播放器的数据源: 用 HTTP(S) 或本地文件读取视频, User-Agent 带上 App 名称 (看屋视频播放页用)
 */
public class Data2Source implements DataSourceListener {
    private final Context context;

    public Data2Source(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public DataSource.Factory getDataSourceFactory() {
        return new DefaultDataSourceFactory(context, Util.getUserAgent(context, context.getPackageName()));
    }
}
