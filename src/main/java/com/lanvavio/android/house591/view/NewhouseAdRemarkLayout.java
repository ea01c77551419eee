/*
 * A RelativeLayout that shows an ad remark collapsed to one line, with buttons that expand and
 * collapse it. Each setText overload inflates a new remark row, wires the two buttons, adds the
 * row and applies the current isOpen state. The overloads differ only in which ad bean supplies
 * the analytics fields. The open button sends an analytics event; the close button does not.
 */
package com.lanvavio.android.house591.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.util.NewGaUtils;
import com.lanvavio.android.newhouse.model.ListAdBean;
import com.lanvavio.android.newhouse.model.NewHouseNewListBean;

public class NewhouseAdRemarkLayout extends RelativeLayout {
    /**
     * Shared across setText calls, so a newly added row starts in the state of the last toggle.
     */
    private boolean isOpen = false;
    private RelativeLayout rl_remark;
    private TextView tv_content;
    private TextView tv_content_close, tv_content_open;
    private Context mContext;

    public NewhouseAdRemarkLayout(Context context) {
        super(context);
        mContext = context;
    }

    public NewhouseAdRemarkLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    @SuppressLint("InflateParams")
    public void setText(String content, final NewHouseNewListBean.ClueAd clueAd) {
        // Inflated with no parent, so the root's XML layout params are dropped and addView gives
        // it default wrap-content params.
        rl_remark = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.item_remark_more_newhouse_ad, null);

        tv_content_open = rl_remark.findViewById(R.id.tv_content_open);
        tv_content = rl_remark.findViewById(R.id.tv_content);
        tv_content_close = rl_remark.findViewById(R.id.tv_content_close);
        tv_content_open.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // 15000 lines serves as the expanded limit, large enough to show the whole remark.
                tv_content.setMaxLines(15000);
                tv_content_close.setVisibility(View.VISIBLE);
                tv_content_open.setVisibility(View.GONE);
                isOpen = true;
                // The action label is the region id, a dash, the position name and a fixed suffix;
                // region 1 with position "A" gives "1-A（更多按鈕）".
                NewGaUtils.doSendEvent(mContext, "廣告點擊-Union", clueAd.getRegion_id() + "-" + clueAd.getPosition_name() + "（更多按鈕）", clueAd.getOrder_number());
            }
        });
        tv_content_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_content.setMaxLines(1);
                tv_content_close.setVisibility(View.GONE);
                tv_content_open.setVisibility(View.VISIBLE);
                isOpen = false;
            }
        });
        // Earlier rows are not removed, so repeated calls stack rows in this layout.
        addView(rl_remark);
        tv_content.setText(content);
        // For example, after a user has expanded a remark, the next setText call shows its text
        // expanded with only the close button visible.
        tv_content.setMaxLines(isOpen ? 15000 : 1);
        tv_content_close.setVisibility(isOpen ? View.VISIBLE : View.GONE);
        tv_content_open.setVisibility(isOpen ? View.GONE : View.VISIBLE);

    }

    @SuppressLint("InflateParams")
    public void setText(String content, final ListAdBean listAdBean) {
        rl_remark = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.item_remark_more_newhouse_ad, null);

        tv_content_open = rl_remark.findViewById(R.id.tv_content_open);
        tv_content = rl_remark.findViewById(R.id.tv_content);
        tv_content_close = rl_remark.findViewById(R.id.tv_content_close);
        tv_content_open.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_content.setMaxLines(15000);
                tv_content_close.setVisibility(View.VISIBLE);
                tv_content_open.setVisibility(View.GONE);
                isOpen = true;
                NewGaUtils.doSendEvent(mContext, "廣告點擊-Union", listAdBean.getRegion_id() + "-" + listAdBean.getPosition_name() + "（更多按鈕）", listAdBean.getOrder_number());
            }
        });
        tv_content_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_content.setMaxLines(1);
                tv_content_close.setVisibility(View.GONE);
                tv_content_open.setVisibility(View.VISIBLE);
                isOpen = false;
            }
        });
        addView(rl_remark);
        tv_content.setText(content);
        tv_content.setMaxLines(isOpen ? 15000 : 1);
        tv_content_close.setVisibility(isOpen ? View.VISIBLE : View.GONE);
        tv_content_open.setVisibility(isOpen ? View.GONE : View.VISIBLE);

    }

}
