/*
 * Shows a popup beside a row of a sale‑house list where the user picks reasons for closing a
 * build‑ad entry, then drops that house from the adapter's list. The constructor binds all views
 * once. showDialog stores the target House, resets every tag, sizes a top gap view so the panel
 * sits just below the anchor (or above it when there is no room), and shows the dialog. Each
 * reason view carries a "0"/"1" string tag that onClick toggles, and the number selected switches
 * tv_not_look between a plain "不想看" state and a "確定" confirm state. Confirming with reasons posts
 * their comma‑joined numbers on a background thread with up to three attempts; with or without
 * reasons, the house is removed and the dialog closed.
 */
package com.lanvavio.android.house591.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.config.Urls;
import com.lanvavio.android.house591.entity.House;
import com.lanvavio.android.house591.util.NewGaUtils;
import com.lanvavio.android.newhouse.model.JSONAnalyze;
import com.lanvavio.android.newhouse.request.HttpClientHelper;
import com.lanvavio.android.sale.adapter.SaleHouseListAdapter;
import com.lanvavio.lib_widget.rich.RichTextView;
import com.android.util.MobileUtil;
import com.android.util.ScreenSize;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Implements View.OnClickListener itself, so one onClick serves the reason tags, the confirm
 * button, the gap views and both close icons, and tells them apart by view id.
 */
public class BuildTagDialog implements View.OnClickListener {
    private Context mContext;
    /*中古屋adapter实体类*/
    private SaleHouseListAdapter mAdapter;
    /*要刪除建案廣告的對象*/
    private House mHouse = null;
    private Dialog mDialog;
    private ImageView iv_top_close, iv_top_mark, iv_bottom_close, iv_bottom_mark;
    private RichTextView rtv_reason;
    private TextView tv_not_look, tvTagGap;
    /**
     * Seven reason views: index i is sent to the server as reason number i + 1 and picks the
     * analytics event in getSelectType. A tag of "1" means selected and "0" means not selected.
     */
    private TextView[] tv_tags;
    private RelativeLayout rl_build_tag;

    public BuildTagDialog(Context context, SaleHouseListAdapter mAdapter) {
        mContext = context;
        this.mAdapter = mAdapter;
        mDialog = new Dialog(context, R.style.ActionSheet);
        mDialog.setContentView(R.layout.dialog_build_tag);
        mDialog.setCancelable(true);
        tvTagGap=mDialog.findViewById(R.id.tv_tag_gap);
        tvTagGap.setOnClickListener(this);
        final View tv_tag_bottom_gap=mDialog.findViewById(R.id.tv_tag_bottom_gap);
        tv_tag_bottom_gap.setOnClickListener(this);
        iv_top_close = (ImageView) mDialog.findViewById(R.id.iv_top_close);
        iv_top_mark = (ImageView) mDialog.findViewById(R.id.iv_top_mark);
        iv_bottom_close = (ImageView) mDialog.findViewById(R.id.iv_bottom_close);
        iv_bottom_mark = (ImageView) mDialog.findViewById(R.id.iv_bottom_mark);
        iv_top_close.setOnClickListener(this);
        iv_bottom_close.setOnClickListener(this);
        rtv_reason = (RichTextView) mDialog.findViewById(R.id.rtv_reason);
        tv_not_look = (TextView) mDialog.findViewById(R.id.tv_not_look);
        rl_build_tag = (RelativeLayout) mDialog.findViewById(R.id.rl_build_tag);
        // The order of these assignments fixes the reason numbers, so reordering them changes what
        // is posted and which analytics event is logged.
        tv_tags = new TextView[7];
        tv_tags[0] = (TextView) mDialog.findViewById(R.id.tv_not_interested);
        tv_tags[1] = (TextView) mDialog.findViewById(R.id.tv_area_not_meets);
        tv_tags[2] = (TextView) mDialog.findViewById(R.id.tv_unit_price_high);
        tv_tags[3] = (TextView) mDialog.findViewById(R.id.tv_total_price_high);
        tv_tags[4] = (TextView) mDialog.findViewById(R.id.tv_room_not_meets);
        tv_tags[5] = (TextView) mDialog.findViewById(R.id.tv_ping_less);
        tv_tags[6] = (TextView) mDialog.findViewById(R.id.tv_repeat);
        // Runs before the dialog can be shown, so every reason view and tv_not_look already holds
        // a non‑null "0" tag when getTag().equals is first called on it.
        restoreTag();
    }

    /**
     * 关闭dialog
     */
    private void closeDialog() {
        if (mDialog != null && mDialog.isShowing())
            mDialog.dismiss();
    }

    /**
     * 点击后改变tag
     *
     * @param textView
     */
    private void doClickTag(TextView textView) {
        // Flips one reason between "0" (dark text, plain background) and "1" (orange text,
        // selected background). The count and button state are updated afterwards by the caller in
        // onClick.
        if (textView != null) {
            String select_tag = (String) textView.getTag();
            if (select_tag.equals("0")) {
                textView.setTag("1");
                textView.setTextColor(Color.parseColor("#ff8800"));
                textView.setBackgroundResource(R.drawable.shape_tag_build_select_bg);
            } else {
                textView.setTag("0");
                textView.setTextColor(Color.parseColor("#222222"));
                textView.setBackgroundResource(R.drawable.shape_tag_build_bg);
            }
        }
    }

    /**
     * 获取选中标签个数
     *
     * @return
     */
    private int getSelectCount() {
        // Counts the reason views whose tag is "1". With indexes 1 and 4 selected it returns 2,
        // which onClick shows in the "已選擇…個原因" text.
        if (tv_tags != null) {
            int result = 0;
            for (int i = 0; i < tv_tags.length; i++) {
                if (tv_tags[i] != null) {
                    String select_tag = (String) tv_tags[i].getTag();
                    if (select_tag.equals("1"))
                        result++;
                }
            }
            return result;
        } else
            return 0;
    }

    /**
     * 选中的值拼接成字符串
     *
     * @return
     */
    private String getSelectType() {
        // Builds a comma‑separated list of 1‑based reason numbers in index order. For example,
        // indexes 1 and 4 selected give "2,5", and no selection gives "". As a side effect it logs
        // one analytics event per selected reason, so every call logs them again; onClick calls it
        // once per confirm.
        StringBuffer result = new StringBuffer();
        if (tv_tags != null) {
            int select_count = 0;
            for (int i = 0; i < tv_tags.length; i++) {
                if (tv_tags[i] != null) {
                    String select_tag = (String) tv_tags[i].getTag();
                    if (select_tag.equals("1")) {
                        // Shifts the index so reasons are numbered 1 to 7, not 0 to 6.
                        int value = i + 1;
                        if (select_count == 0)
                            result.append(value);
                        else
                            result.append("," + value);
                        select_count++;

                        switch (i) {
                            case 0://不感兴趣
                                MobclickAgent.onEvent(mContext, "zhongguwuliebiaoye", "guanbijianantuijian_buganxingqu");
                                NewGaUtils.doSendEvent(mContext, "中古屋列表頁", "關閉建案推薦", "不感興趣");
                                break;
                            case 1://区域不符
                                MobclickAgent.onEvent(mContext, "zhongguwuliebiaoye", "guanbijianantuijian_quyubufu");
                                NewGaUtils.doSendEvent(mContext, "中古屋列表頁", "關閉建案推薦", "區域不符");
                                break;
                            case 2://单价太高
                                MobclickAgent.onEvent(mContext, "zhongguwuliebiaoye", "guanbijianantuijian_danjiataigao");
                                NewGaUtils.doSendEvent(mContext, "中古屋列表頁", "關閉建案推薦", "單價太高");
                                break;
                            case 3://总价太高
                                MobclickAgent.onEvent(mContext, "zhongguwuliebiaoye", "guanbijianantuijian_zongjiataigao");
                                NewGaUtils.doSendEvent(mContext, "中古屋列表頁", "關閉建案推薦", "總價太高");
                                break;
                            case 4://房数不符
                                MobclickAgent.onEvent(mContext, "zhongguwuliebiaoye", "guanbijianantuijian_fangshubufu");
                                NewGaUtils.doSendEvent(mContext, "中古屋列表頁", "關閉建案推薦", "房數不符");
                                break;
                            case 5://坪数太小
                                MobclickAgent.onEvent(mContext, "zhongguwuliebiaoye", "guanbijianantuijian_pingshutaixiao");
                                NewGaUtils.doSendEvent(mContext, "中古屋列表頁", "關閉建案推薦", "坪數太小");
                                break;
                            case 6://重复看过
                                MobclickAgent.onEvent(mContext, "zhongguwuliebiaoye", "guanbijianantuijian_chongfukanguo");
                                NewGaUtils.doSendEvent(mContext, "中古屋列表頁", "關閉建案推薦", "重複看過");
                                break;
                        }
                    }
                }
            }
        }
        return result.toString();
    }

    /**
     * 恢复默认tag,以便下次点开，上次的选择状态会影响到这次
     */
    private void restoreTag() {
        // Resets the prompt text, the confirm button and all seven reasons to the unselected look
        // with tag "0", and re‑registers their click listeners. showDialog calls it on every
        // opening so the previous selection is not carried over.
        if (rtv_reason != null)
            rtv_reason.setText("請選擇關閉的原因");
        if (tv_not_look != null) {
            tv_not_look.setTag("0");
            tv_not_look.setText("不想看");
            tv_not_look.setTextColor(Color.parseColor("#222222"));
            tv_not_look.setBackgroundResource(R.drawable.shape_tag_bg);
            tv_not_look.setOnClickListener(this);
        }

        if (tv_tags != null) {
            for (int i = 0; i < tv_tags.length; i++) {
                if (tv_tags[i] != null) {
                    tv_tags[i].setTag("0");
                    tv_tags[i].setTextColor(Color.parseColor("#222222"));
                    tv_tags[i].setBackgroundResource(R.drawable.shape_tag_build_bg);
                    tv_tags[i].setOnClickListener(this);
                }
            }
        }
    }

    /**
     * 箭头在顶部还是底部
     *
     * @param is_show
     */
    private void showTopTagIcon(boolean is_show) {
        // Shows exactly one close/arrow pair: true for the top pair, used when the panel sits
        // below the anchor, and false for the bottom pair, used when the panel is flipped above
        // it.
        if (is_show) {
            iv_top_close.setVisibility(View.VISIBLE);
            iv_top_mark.setVisibility(View.VISIBLE);
            iv_bottom_close.setVisibility(View.GONE);
            iv_bottom_mark.setVisibility(View.GONE);
        } else {
            iv_top_close.setVisibility(View.GONE);
            iv_top_mark.setVisibility(View.GONE);
            iv_bottom_close.setVisibility(View.VISIBLE);
            iv_bottom_mark.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The tag of tv_not_look records the state set by the reason clicks. "0" means no
            // reason is chosen, so only the "不想看" analytics is sent. "1" means at least one reason
            // is chosen, so the reasons are posted. Both paths then remove the house and close the
            // dialog.
            case R.id.tv_not_look://不想看
                String tag = (String) v.getTag();
                if (tag.equals("0")) {
                    MobclickAgent.onEvent(mContext, "zhongguwuliebiaoye", "guanbijianantuijian_buxiangkan");
                    NewGaUtils.doSendEvent(mContext, "中古屋列表頁", "關閉建案推薦", "不想看");
                } else {
                    // The parameters are built on the UI thread before the thread starts, so
                    // getSelectType and its analytics run here and not on the worker. This path
                    // reads mHouse, which is set by showDialog.
                    final Map<String, String> postParams = new HashMap<>();
                    postParams.put("device", "andorid");
                    postParams.put("mobile_id", MobileUtil.getSoleId(mContext));
                    postParams.put("post_id", mHouse.getHousePostId());
                    postParams.put("type", getSelectType());
                    // The network call runs off the UI thread. The loop ends when the server
                    // returns status "1" or after the third failure. For example, an empty reply,
                    // then status "0", then another empty reply bring fail_count to 3 and stop the
                    // loop, without telling the user.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (postParams != null) {
                                boolean isFail = false;//是否结束请求
                                int fail_count = 0;//失败次数
                                while (!isFail) {
                                    String result = HttpClientHelper.doPost(mContext, Urls.URL_CLOSE_BUILD_ADS, postParams);
                                    if (!TextUtils.isEmpty(result)) {
                                        String status = JSONAnalyze.getJSONValue(JSONAnalyze.getJSONObject(result), "status");
                                        if (status.equals("1"))//请求成功
                                            isFail = true;
                                        else
                                            fail_count++;
                                    } else
                                        fail_count++;
                                    if (fail_count >= 3)
                                        isFail = true;
                                }
                            }
                        }
                    }).start();
                }

                //把广告从列表移除
                if (mAdapter != null && mHouse != null) {
                    // Removal is immediate and does not wait for the post, so the row disappears
                    // even if every attempt fails. List.remove(Object) matches by equals against
                    // the House passed to showDialog.
                    mAdapter.getList().remove(mHouse);
                    mAdapter.notifyDataSetChanged();
                }
                closeDialog();
                break;
            case R.id.tv_not_interested:
            case R.id.tv_area_not_meets:
            case R.id.tv_unit_price_high:
            case R.id.tv_total_price_high:
            case R.id.tv_room_not_meets:
            case R.id.tv_ping_less:
            case R.id.tv_repeat:
                if (v instanceof TextView)
                    doClickTag((TextView) v);
                // The count after toggling decides the state. Any selection turns the button into
                // "確定" with tag "1", and clearing the last one restores "不想看" with tag "0".
                int tag_count = getSelectCount();
                if (tag_count > 0) {
                    rtv_reason.clear()
                            .addText("已選擇", 13, R.color.color_666666)
                            .addText(tag_count + "", 13, R.color.color_ff4400)
                            .addText("個原因", 13, R.color.color_666666)
                            .build();
                    tv_not_look.setTag("1");
                    tv_not_look.setText("確定");
                    tv_not_look.setTextColor(Color.parseColor("#e37047"));
                    tv_not_look.setBackgroundResource(R.drawable.shape_tag_select_bg);
                } else {
                    rtv_reason.setText("請選擇關閉的原因");
                    rtv_reason.setTextColor(Color.parseColor("#222222"));
                    tv_not_look.setTag("0");
                    tv_not_look.setText("不想看");
                    tv_not_look.setTextColor(Color.parseColor("#222222"));
                    tv_not_look.setBackgroundResource(R.drawable.shape_tag_bg);
                }
                break;
            // The two gap views fill the space around the panel inside the full‑height window, so
            // tapping outside the panel, or either close icon, dismisses the dialog and logs the
            // close‑button event.
            case R.id.tv_tag_gap:
            case R.id.iv_top_close:
            case R.id.iv_bottom_close:
            case R.id.tv_tag_bottom_gap:
                closeDialog();
                MobclickAgent.onEvent(mContext, "zhongguwuliebiaoye", "guanbijianantuijian_guanbianniu");
                NewGaUtils.doSendEvent(mContext, "中古屋列表頁", "關閉建案推薦", "關閉按鈕");
                break;
        }
    }

    /**
     * 显示标签dialog
     *
     * @param anchor
     */
    public void showDialog(View anchor, House mHouse) {
        // mHouse is replaced even if the dialog is already showing, though the dialog is then
        // neither reset nor moved.
        this.mHouse = mHouse;
        if (mDialog != null && !mDialog.isShowing()) {
            restoreTag();
            // Before the first layout, getHeight returns 0, so fixed estimates stand in: 240dp for
            // the panel and 5dp for the arrow.
            int height = rl_build_tag.getHeight();
            if (height <= 0)
                height = ScreenSize.dipToPx(mContext, 240f);
            int arrow_height = iv_top_mark.getHeight();
            if (arrow_height <= 0)
                arrow_height = ScreenSize.dipToPx(mContext, 5f);
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            // The net offset is +6dp from the anchor's top on screen. For example, at density 3
            // with the anchor at y=1200 and ScreenSize.height 1920: top = 1200 − 72 + 90 = 1218.
            // Since 1218 + 720 = 1938 exceeds 1920 − 72 = 1848, top becomes 1218 − 720 − 15 = 483,
            // and the bottom arrow is shown.
            int top = location[1] - ScreenSize.dipToPx(mContext, 24f);
            top = top + ScreenSize.dipToPx(mContext, 30f);
            if (top + height > ScreenSize.height - ScreenSize.dipToPx(mContext, 24f)) {//高度超出屏幕，显示在头部
                top = top - height - arrow_height;
                showTopTagIcon(false);
            } else//剩余高度能正常显示
                showTopTagIcon(true);

            // The gap view's height is what places the panel: it pushes the panel down by top
            // pixels inside the window.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, top);
            tvTagGap.setLayoutParams(layoutParams);

            Window dialogWindow = mDialog.getWindow();
            // The window spans the full screen height with top gravity, so the gap height measured
            // from the window's top lines up with the screen coordinates of the anchor.
            dialogWindow.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, ScreenSize.height);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.gravity = Gravity.TOP;
            lp.windowAnimations = R.style.dialog_animation;
            mDialog.show();
        }
    }
}
