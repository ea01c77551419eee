package com.lanvavio.android.video.utils;

import android.content.Context;

/**
 * 上传视频页 (预览刚上传或已有的视频) 用的数据源, 读取方式与 Data2Source 相同
 */
public class Data2SourceOther extends Data2Source {

    public Data2SourceOther(Context context) {
        super(context);
    }
}
