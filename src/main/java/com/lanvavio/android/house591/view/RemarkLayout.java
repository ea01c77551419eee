package com.lanvavio.android.house591.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvavio.android.house591.R;

/**
 * 物件說明: 先收起顯示幾行, 點 "展開" 顯示全部, 點 "收起" 恢復. 每次 setText 前由調用方 removeAllViews.
 */
public class RemarkLayout extends RelativeLayout {
    private static final int COLLAPSED_LINES = 5;
    private static final int EXPANDED_LINES = 15000;

    private boolean isOpen = false;

    public RemarkLayout(Context context) {
        super(context);
    }

    public RemarkLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint("InflateParams")
    public void setText(String content) {
        View row = LayoutInflater.from(getContext()).inflate(R.layout.item_remark_more_newhouse_ad, null);
        final TextView tvContent = row.findViewById(R.id.tv_content);
        final TextView tvOpen = row.findViewById(R.id.tv_content_open);
        final TextView tvClose = row.findViewById(R.id.tv_content_close);
        tvOpen.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                isOpen = true;
                apply(tvContent, tvOpen, tvClose);
            }
        });
        tvClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                isOpen = false;
                apply(tvContent, tvOpen, tvClose);
            }
        });
        addView(row);
        tvContent.setText(content);
        apply(tvContent, tvOpen, tvClose);
        // 內容不超過收起的行數時, 不需要展開按鈕
        tvContent.post(new Runnable() {
            @Override
            public void run() {
                if (!isOpen && tvContent.getLineCount() <= COLLAPSED_LINES) {
                    tvOpen.setVisibility(View.GONE);
                }
            }
        });
    }

    private void apply(TextView content, TextView open, TextView close) {
        content.setMaxLines(isOpen ? EXPANDED_LINES : COLLAPSED_LINES);
        close.setVisibility(isOpen ? View.VISIBLE : View.GONE);
        open.setVisibility(isOpen ? View.GONE : View.VISIBLE);
    }
}
