/*
 * Builds the detail rows for a store listing. It fills the same left, right and other columns as
 * the other D strategies, then adds a property-registration row decoded from a code and two legal
 * rows that can carry a tap-for-tip icon. initViews drives everything. addPropertyViewNew and
 * addPropertyViewLaw build their rows directly with SectionedLinearLayout and the static
 * newTextView helper instead of PropertyUitls. One DetailPayInfoDialog, created in the
 * constructor, is shared by the click handler of every tip row.
 */
package com.lanvavio.android.house591.ui.details;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.util.JsonUtil;
import com.lanvavio.android.house591.util.PropertyUitls;
import com.lanvavio.android.house591.view.SectionedLinearLayout;
import com.lanvavio.android.newhouse.view.dialog.DetailPayInfoDialog;
import com.android.util.ScreenSize;
import com.android.util.TextUtil;

import org.json.JSONObject;

public class DStoreStrategy implements PropertyStrategy {
    private Context mContext;
    /**
     * Created once per strategy and reused by every clickable legal row, so all tips go through
     * this one dialog object.
     */
    private DetailPayInfoDialog payInfoDialog;

    /**
     * Takes an Activity rather than any Context, because the dialog is built from it.
     */
    public DStoreStrategy(Activity context) {
        this.mContext = context;
        this.payInfoDialog = new DetailPayInfoDialog(context);
    }

    public void initViews(JSONObject object, View view) {
        LinearLayout ll_left = (LinearLayout) view.findViewById(R.id.ll_detail_d_left);
        LinearLayout ll_right = (LinearLayout) view.findViewById(R.id.ll_detail_d_right);
        LinearLayout ll_other = (LinearLayout) view.findViewById(R.id.ll_detail_d_other);
        PropertyUitls.addPropertyView(this.mContext, ll_left, object, "price", "租金", "--");
        PropertyUitls.addPropertyView(this.mContext, ll_left, object, "area", "坪數", "--");
        PropertyUitls.addPropertyView(this.mContext, ll_left, object, "floor", "樓層", "--");
        PropertyUitls.addPropertyView(this.mContext, ll_right, object, "fitment", "裝潢程度", "--");
        PropertyUitls.addPropertyView(this.mContext, ll_right, object, "parking", "店面現況", "--");
        PropertyUitls.addPropertyView(this.mContext, ll_right, object, "shape", "店面類別", "--");
        PropertyUitls.addPropertyView(this.mContext, ll_other, object, "dingway", "頂讓方式", "--");
        PropertyUitls.addPropertyView(this.mContext, ll_other, object, "status", "店面狀況", "--");
        PropertyUitls.addPropertyView(this.mContext, ll_other, object, "cometime", "可遷入日期", "--");
        PropertyUitls.addPropertyView(this.mContext, ll_other, object, "reason", "出讓原因", "--");
        PropertyUitls.addPropertyView(this.mContext, ll_other, object, "equipment", "附帶設備", "--");
        // have_certificate is a code, not display text. Empty or "0" shows "--", "1" shows 未辦, and
        // "2" shows 已辦. Any other value, for example "3", adds no row at all.
        String certificate = JsonUtil.getValueByKey(object, "have_certificate");
        if (TextUtils.isEmpty(certificate) || certificate.equals("0")) {
            addPropertyViewNew(this.mContext, ll_other, "產權登記", "--");
        } else if (certificate.equals("1")) {
            addPropertyViewNew(this.mContext, ll_other, "產權登記", "未辦");
        } else if (certificate.equals("2")) {
            addPropertyViewNew(this.mContext, ll_other, "產權登記", "已辦");
        }
        // Both legal rows use the same tip text, which is shown only when their value is
        // unverified.
        addPropertyViewLaw(this.mContext, ll_other, object, "purpose", "法定用途", "非於政府免付費公開資料可查詢");
        addPropertyViewLaw(this.mContext, ll_other, object, "build_area_str", "建物面積", "非於政府免付費公開資料可查詢");
    }

    /**
     * Builds a title/value row with a fixed value instead of reading JSON. Its styling matches the
     * row in addPropertyViewLaw: the title is 14sp in choose_textcolor with a full-width colon,
     * and the value is 15sp in detail_text_color.
     */
    private void addPropertyViewNew(Context mActivity, LinearLayout ll_other, String title, String value) {
        SectionedLinearLayout sl = new SectionedLinearLayout(mActivity);
        TextView tv_title = newTextView(mActivity, title + "：");
        tv_title.setTextColor(mActivity.getResources().getColor(R.color.choose_textcolor));
        tv_title.setTextSize(14.0f);
        TextView tv_value = newTextView(mActivity, value);
        tv_value.setTextColor(mActivity.getResources().getColor(R.color.detail_text_color));
        tv_value.setTextSize(15.0f);
        sl.addSections(tv_title, tv_value);
        ll_other.addView(sl);
    }

    /**
     * The padding is 10 raw pixels top and bottom, not dp, so the spacing looks different across
     * screen densities.
     */
    public static TextView newTextView(Context mActivity, String text) {
        TextView tv = new TextView(mActivity);
        tv.setText(text);
        tv.setPadding(0, 10, 0, 10);
        return tv;
    }

    /**
     * The row is wrapped in a horizontal container so an optional question-mark icon can sit
     * before it. ll_policy is created only inside the isNotNull branch, so a rejected value adds
     * nothing to ll_other.
     */
    private void addPropertyViewLaw(Context mActivity, LinearLayout ll_other, JSONObject object, String key, String title, final String tip) {
        LinearLayout ll_policy = null;
        String value = JsonUtil.getValueByKey(object, key);
        if (TextUtil.isNotNull(value)) {
            ll_policy = new LinearLayout(mActivity);
            ll_policy.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            ll_policy.setOrientation(LinearLayout.HORIZONTAL);
            // unverified values get a question-mark icon that shows the tip when tapped
            if (value.equals("--") || value.equals("未核實")) {
                ImageView imq = new ImageView(this.mContext);
                // The icon is a 10dp square, converted to pixels for the screen density.
                imq.setLayoutParams(new LinearLayout.LayoutParams(ScreenSize.dipToPx(this.mContext, 10.0f), ScreenSize.dipToPx(this.mContext, 10.0f)));
                imq.setPadding(0, 10, 0, 0);
                imq.setBackgroundResource(R.drawable.icon_wenhao);
                ll_policy.addView(imq);
                ll_policy.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // getLocationOnScreen fills the array as [x, y], and only x is handed to
                        // the dialog. For example, a row whose left edge is at x=32 passes 32.
                        int[] location = new int[2];
                        v.getLocationOnScreen(location);
                        DStoreStrategy.this.payInfoDialog.showPopupWindow(v, tip, location[0]);
                    }
                });
            }
            SectionedLinearLayout sl = new SectionedLinearLayout(mActivity);
            TextView tv_title = newTextView(mActivity, title + "：");
            tv_title.setTextColor(mActivity.getResources().getColor(R.color.choose_textcolor));
            tv_title.setTextSize(14.0f);
            TextView tv_value = newTextView(mActivity, value);
            tv_value.setTextColor(mActivity.getResources().getColor(R.color.detail_text_color));
            tv_value.setTextSize(15.0f);
            sl.addSections(tv_title, tv_value);
            // The text row is added after the icon, so the icon sits to the left of the title.
            ll_policy.addView(sl);
            ll_other.addView(ll_policy);
        }
    }
}
