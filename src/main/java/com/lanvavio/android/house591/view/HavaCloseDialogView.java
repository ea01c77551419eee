/*
 * A dialog that shows one of several information panels, chosen by an integer type. The
 * two-argument constructor sets the layout and runs initView, which shows one container and hides
 * the rest. showDialogByCommunity then makes the window full screen and shows it.
 * showDialogByQuota builds and shows a separate Dialog with a four-option list and never uses this
 * dialog's own layout. The one-argument constructor sets no layout, so with it only
 * showDialogByQuota has anything to display.
 */
package com.lanvavio.android.house591.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.entity.FeedBackBean;
import com.lanvavio.android.house591.util.NewGaUtils;
import com.android.dialog.DialogItemAdapter;

import java.util.ArrayList;
import java.util.List;

public class HavaCloseDialogView extends Dialog implements View.OnClickListener {

    /**
     * Text for the info panel, indexed by type: index 0 is shown for types 1 and 3, and index 1
     * for type 2; initView never reads the last two entries.
     */
    private String[] content = new String[]{
            "根據內政部實價計算出的社區成交價（近1年），計算時已剔除特殊交易，並拆分車位價格。僅供參考，不作為房屋買賣之依據。",
            "來源為內政部實價登錄，此為與該中古屋坪數相近的成交記錄，已標記出特殊交易和含車位交易。",
            "",
            ""
    };
    /**
     * Option labels for the quota list. A row's position picks both its FeedBackBean and the
     * analytics label, so their order must match.
     */
    private String[] contentQuota = new String[]{
            "符合預期",
            "比預期高",
            "比預期低",
            "放棄試算"
    };
    private TextView mTvTitle;
    private TextView mTvContent;
    private LinearLayout mLyIdCard;
    private LinearLayout mLyWorkCard;
    private LinearLayout mLyNoContent;
    private LinearLayout mLyContent;
    private ListView mLvByQuota;
    private ImageView mIvCloseByCommunity;
    private ImageView mIvCloseByQuota;
    private DialogItemAdapter dialogItemAdapter;
    /**
     * Used by the quota list's analytics call in place of the context passed to showDialogByQuota.
     */
    private Context mContext;

    public HavaCloseDialogView(Context context) {
        super(context);
        this.mContext = context;
    }

    public HavaCloseDialogView(Context context, int type) {
        super(context);
        setContentView(R.layout.dialog_sale_house_guide_map);
        setCanceledOnTouchOutside(true);
        this.mContext = context;
        initView(type);
    }

    /**
     * Views are looked up in the layout set just before this call in the constructor, so initView
     * must run after setContentView.
     */
    private void initView(int type) {
        mLyWorkCard = findViewById(R.id.ly_work_card);
        mLyIdCard = findViewById(R.id.ly_id_card);
        mIvCloseByCommunity = findViewById(R.id.iv_close_sale_guide_map);
        mIvCloseByCommunity.setOnClickListener(this);
        mLyNoContent = findViewById(R.id.lv_no_content);
        mLyContent = findViewById(R.id.lv_content);

        mTvTitle = findViewById(R.id.tv_dialog_title);
        mTvContent = findViewById(R.id.tv_dialog_content);

        // Each type from 0 to 5 shows exactly one of the four containers. Any other value leaves
        // the layout's default visibility unchanged. Types 1 to 3 share the content container and
        // differ only in title and text.
        if (type == 0) {
            mLyNoContent.setVisibility(View.VISIBLE);
            mLyContent.setVisibility(View.GONE);
            mLyIdCard.setVisibility(View.GONE);
            mLyWorkCard.setVisibility(View.GONE);
        } else if (type == 1) {
            mLyNoContent.setVisibility(View.GONE);
            mLyContent.setVisibility(View.VISIBLE);
            mLyIdCard.setVisibility(View.GONE);
            mLyWorkCard.setVisibility(View.GONE);
            mTvTitle.setText("參考均價");
            mTvContent.setText(content[0]);
        } else if (type == 2) {
            mLyNoContent.setVisibility(View.GONE);
            mLyContent.setVisibility(View.VISIBLE);
            mLyIdCard.setVisibility(View.GONE);
            mLyWorkCard.setVisibility(View.GONE);
            mTvTitle.setText("同社區成交");
            mTvContent.setText(content[1]);
        } else if (type == 3) {
            mLyNoContent.setVisibility(View.GONE);
            mLyContent.setVisibility(View.VISIBLE);
            mLyIdCard.setVisibility(View.GONE);
            mLyWorkCard.setVisibility(View.GONE);
            mTvTitle.setText("近一年平均單價");
            mTvContent.setText(content[0]);
        } else if (type == 4) {
            mLyNoContent.setVisibility(View.GONE);
            mLyContent.setVisibility(View.GONE);
            mLyIdCard.setVisibility(View.VISIBLE);
            mLyWorkCard.setVisibility(View.GONE);
        } else if (type == 5) {
            mLyNoContent.setVisibility(View.GONE);
            mLyContent.setVisibility(View.GONE);
            mLyIdCard.setVisibility(View.GONE);
            mLyWorkCard.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the close icon registers this listener, so its id is the only case.
        switch (v.getId()) {
            case R.id.iv_close_sale_guide_map:
                dismiss();
                break;
        }
    }

    /**
     * Gives the window a translucent background and sizes it to fill the screen, centred, before
     * showing it.
     */
    public void showDialogByCommunity() {
        Window dialogWindow = getWindow();
        dialogWindow.setBackgroundDrawableResource(R.color.translucence);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;//设置宽度
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;//设置高度
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);
        show();
    }

    /**
     * Each call builds a new list with every option unselected, so a selection is not kept from
     * one call to the next.
     */
    public void showDialogByQuota(Context context) {
        final List<FeedBackBean> feedBackList = new ArrayList<>();
        for (int i = 0; i < contentQuota.length; i++) {
            FeedBackBean feedBackBean = new FeedBackBean();
            feedBackBean.setName(contentQuota[i]);
            feedBackBean.setSelect(false);
            feedBackList.add(feedBackBean);
        }
        // A separate Dialog; this dialog itself is neither shown nor dismissed here.
        final Dialog myDialog = new Dialog(context, R.style.Translucent_NoTitle);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.activity_dialog, null, false);
        mLvByQuota = view.findViewById(R.id.ly_select_quota);
        mIvCloseByQuota = view.findViewById(R.id.iv_close_quota);
        dialogItemAdapter = new DialogItemAdapter(context, feedBackList);
        mLvByQuota.setAdapter(dialogItemAdapter);
        myDialog.setContentView(view);
        myDialog.show();
        // A tap on position 2, for example, sends the label "比預期低", marks only bean 2 as selected,
        // refreshes the list and then closes the dialog straight away.
        mLvByQuota.setOnItemClickListener((parent, itemView, position, id) -> {
            NewGaUtils.doSendEvent(mContext, "額度試算專題頁", "試算結果", contentQuota[position]);
            for (int i = 0; i < feedBackList.size(); i++) {
                if (i == position) {
                    feedBackList.get(position).setSelect(true);
                } else {
                    feedBackList.get(i).setSelect(false);
                }
            }
            dialogItemAdapter.notifyDataSetChanged();
            myDialog.dismiss();
        });
        mIvCloseByQuota.setOnClickListener(v -> myDialog.dismiss());
        // The window is resized after show(); setAttributes applies the full-screen size to the
        // window that is already showing.
        WindowManager.LayoutParams p = myDialog.getWindow().getAttributes();
        p.gravity = Gravity.CENTER;
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        p.height = WindowManager.LayoutParams.MATCH_PARENT;
        myDialog.getWindow().setAttributes(p);
    }

}
