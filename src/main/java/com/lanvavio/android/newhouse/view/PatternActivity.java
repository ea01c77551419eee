/*
 * Shows one floor plan (a Pattern) taken from a NewHouseDetail passed in the launching intent's
 * extras: a banner image, text fields, tag chips, a bottom call bar with a rotating message
 * flipper, and a draggable floating icon. onCreate runs initData before initView, so the view
 * setup sees the fields read from the bundle. initView returns early when no pattern was found,
 * which leaves vvp_msg and freePhoneDialog null, and the lifecycle and click handlers check for
 * that. One FreePhoneDialog is shared by the floating icon, the contact action sheet, back
 * handling and onResume polling.
 */
package com.lanvavio.android.newhouse.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.base.BaseActivity;
import com.lanvavio.android.house591.util.GlideUtil;
import com.lanvavio.android.house591.util.NewGaUtils;
import com.lanvavio.android.house591.util.StatusBarSpecial;
import com.lanvavio.android.house591.util.UserPermissionsUtil;
import com.lanvavio.android.house591.view.DragView;
import com.lanvavio.android.house591.view.VerticalViewFlipper;
import com.lanvavio.android.house591.widget.FreePhoneDialog;
import com.lanvavio.android.house591.widget.ToastUtil;
import com.lanvavio.android.newhouse.model.NewHouseDetail;
import com.lanvavio.android.newhouse.model.Pattern;
import com.lanvavio.android.newhouse.util.DialTelephone;
import com.lanvavio.android.newhouse.view.view.CustomView;
import com.lanvavio.android.newhouse.view.view.LayoutGap;
import com.android.util.MemoryUtil;
import com.android.util.ScreenSize;

import java.util.ArrayList;
import java.util.List;

public class PatternActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Floor plan pulled from mHouse in initData; it stays null when the extras lack "post_id", and
     * then initView binds nothing.
     */
    private Pattern pattern;
    /**
     * Filled with views only when the call count is not "0"; it is started in onResume and stopped
     * in onStop.
     */
    public VerticalViewFlipper vvp_msg;
    /**
     * These service fields default to empty strings when the bundle lacks their keys, so the
     * TextUtils checks in initView see "" rather than a missing value.
     */
    private String service_time = "";
    private String service_time_start = "";
    private String service_time_end = "";
    private String service_title = "";
    /**
     * When true, the bottom call bar is made INVISIBLE, which keeps its space in the layout.
     */
    private boolean isHideTel = false;
    /**
     * Created in initView and starting as GONE; the action sheet reads its visibility to choose
     * which FreePhoneDialog screen to open.
     */
    public ImageView rl_detail_float_icon;
    /**
     * Deserialized from the extra stored under the key "post_id".
     */
    private NewHouseDetail mHouse;
    /**
     * Built in initView only when mHouse is non-null, so it is null whenever initView returned
     * early.
     */
    private FreePhoneDialog freePhoneDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, otherwise Android throws at
        // runtime.
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除title
        StatusBarSpecial.applyStatusBarStyle(this);
        setContentView(R.layout.activity_newhouse_pattern);
        StatusBarSpecial.applyViewTop(this);
        // Must run before initView, which reads pattern, mHouse and the service strings that this
        // step fills.
        initData();
        initView();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only replaces what getIntent returns; the fields and views set up in onCreate are not
        // rebuilt from the new extras here.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Polling resumes only while the connect dialog is still showing, for example when
        // returning from another app mid-call.
        if (null != freePhoneDialog && null != freePhoneDialog.mConnectDialog && freePhoneDialog.mConnectDialog.isShowing()) {
            freePhoneDialog.StartPolling();
        }
        // Null when initView returned early for lack of a pattern.
        if (null != vvp_msg) {
            vvp_msg.startViewFlipping();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Flipping stops while the screen is hidden and restarts in onResume.
        if (null != vvp_msg) {
            vvp_msg.stopViewFlipping();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MemoryUtil.releaseImageView(rl_detail_float_icon);
    }

    private void initData() {
        // With no extras, every field keeps its default and pattern stays null.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            service_time = bundle.containsKey("service_time") ? bundle.getString("service_time") : "";
            isHideTel = bundle.containsKey("is_hide_tel") ? bundle.getBoolean("is_hide_tel") : false;
            service_time_start = bundle.containsKey("service_time_start") ? bundle.getString("service_time_start") : "";
            service_time_end = bundle.containsKey("service_time_end") ? bundle.getString("service_time_end") : "";
            service_title = bundle.containsKey("service_title") ? bundle.getString("service_title") : "";
            // The cast assumes the serializable extra under "post_id" is a NewHouseDetail.
            mHouse = bundle.containsKey("post_id") ? (NewHouseDetail) bundle.getSerializable("post_id") : null;
            pattern = mHouse != null ? mHouse.getPattern() : null;
        }
    }

    private void initView() {
        if (null == pattern) {
            return;
        }
        vvp_msg = (VerticalViewFlipper) findViewById(R.id.vvp_msg);
        ImageView iv_pattern_banner = (ImageView) findViewById(R.id.iv_pattern_banner);
        // The application context is used for the image load rather than the activity.
        GlideUtil.INSTANCE.loadImage(getApplicationContext(), pattern.getMaxphoto(), iv_pattern_banner);
        iv_pattern_banner.setOnClickListener(this);

        TextView tv_pattern_title_name = (TextView) findViewById(R.id.tv_pattern_title_name);
        tv_pattern_title_name.setText(pattern.getLayout());

        TextView tv_pattern_build_name = (TextView) findViewById(R.id.tv_pattern_build_name);
        tv_pattern_build_name.setText(pattern.getName());

        TextView tv_pattern_build_title = (TextView) findViewById(R.id.tv_pattern_build_title);
        tv_pattern_build_title.setText(pattern.getTitle());

        TextView tv_pattern_total_price = (TextView) findViewById(R.id.tv_pattern_total_price);
        tv_pattern_total_price.setText(pattern.getPrice());

        LinearLayout ll_pattern_tag = (LinearLayout) findViewById(R.id.ll_pattern_tag);
        List<String> tagList = pattern.getTags();
        // A null or empty tag list leaves ll_pattern_tag exactly as the layout defines it.
        if (null != tagList && tagList.size() > 0) {
            ll_pattern_tag.removeAllViews();
            ll_pattern_tag.setVisibility(View.VISIBLE);
            TextView tvm;
            int padding_horizontal = ScreenSize.dipToPx(this, 5);
            int padding_vertical = ScreenSize.dipToPx(this, 2);
            for (int i = 0; i < tagList.size(); i++) {
                String tag = tagList.get(i);
                // Empty or null tags are skipped, and each kept tag is followed by a 5dp gap view;
                // tags ["A", "", "B"] give four children: A, gap, B, gap.
                if (!TextUtils.isEmpty(tag)) {
                    tvm = new TextView(this);
                    tvm.setLayoutParams(new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                    ));
                    tvm.setSingleLine(true);
                    tvm.setTextSize(12);
                    tvm.setPadding(padding_horizontal, padding_vertical, padding_horizontal, padding_vertical);
                    tvm.setTextColor(getResources().getColor(R.color.item_newtag_color));
                    tvm.setText(tag);
                    tvm.setGravity(Gravity.CENTER);
                    tvm.setBackgroundResource(R.drawable.bg_conner_newhousetag);
                    ll_pattern_tag.addView(tvm);
                    ll_pattern_tag.addView(LayoutGap.getViewGapWidth(this, ScreenSize.dipToPx(this, 5)));
                }
            }
        }

        LinearLayout ll_pattern_bottom = (LinearLayout) findViewById(R.id.ll_pattern_bottom);
        LinearLayout ll_pattern_bottom_left = (LinearLayout) findViewById(R.id.ll_pattern_bottom_left);
        View ll_pattern_bottom_right = findViewById(R.id.ll_pattern_bottom_right);

        // mHouse is non-null here, because pattern is only set when mHouse was non-null and the
        // early return above stops everything else.
        String call_num = mHouse.getCall_num();

        // The configuration below still runs, so the hidden bar is fully set up.
        if (isHideTel) {
            ll_pattern_bottom.setVisibility(View.INVISIBLE);
        }

        // With a count of "0", the left half is removed and weightSum 1 lets the right button take
        // the whole bar; otherwise weightSum 2 splits it between the two halves.
        if (call_num.equals("0")) {
            ll_pattern_bottom.setWeightSum(1f);
            ll_pattern_bottom_left.setVisibility(View.GONE);
        } else {
            ll_pattern_bottom.setWeightSum(2f);
            ll_pattern_bottom_left.setVisibility(View.VISIBLE);
            //计算竖向滚动广告赋值
            List<View> viewList = new ArrayList<>();
            viewList.add(CustomView.getColorStytleView(this, "累計", call_num, "通來電", getResources().getColor(com.lanvavio.log.R.color.color_808080), getResources().getColor(com.lanvavio.log.R.color.color_2478d2), 15));
            //有值才显示服务时间
            if (!TextUtils.isEmpty(service_time_start) && !TextUtils.isEmpty(service_time_end)) {
                // A second flipper item is added only when both ends are present; a start of
                // "09:00" and an end of "18:00" render as "09:00-" followed by "18:00".
                viewList.add(CustomView.getColorStytleView(this, "服務時間：", service_time_start + "-", service_time_end, getResources().getColor(com.lanvavio.log.R.color.color_808080), getResources().getColor(com.lanvavio.log.R.color.color_808080), 15));
            }
            //赋值竖向滚动广告
            vvp_msg.setViews(viewList);
            //设置翻转间隔
            vvp_msg.startViewInterval(3000);
        }

        findViewById(R.id.ib_pattern_back).setOnClickListener(this);
        findViewById(R.id.ib_pattern_share).setOnClickListener(this);
        // Opens the contact action sheet through onClick.
        ll_pattern_bottom_right.setOnClickListener(this);

        if (null != mHouse) {
            // Dashes are stripped before the number is handed to FreePhoneDialog.
            String phone = mHouse.getPhone().replace("-", "");
            freePhoneDialog = new FreePhoneDialog(this, mHouse.getHousePostId(),
                    service_time_start,
                    service_time_end, service_title, mHouse.getTitle(), phone);
        }

        //创建浮动图标
        rl_detail_float_icon = new ImageView(this);
        rl_detail_float_icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        rl_detail_float_icon.setImageResource(R.drawable.floaticon);
        // The icon starts hidden and only takes part in the choice made in showPhoneDialog once
        // something makes it visible.
        rl_detail_float_icon.setVisibility(View.GONE);
        rl_detail_float_icon.setOnClickListener(this);

        // Attaches the icon to this activity at a default left and top of 30, with the near-edge
        // option turned on.
        new DragView.Builder()
                .setActivity(this)
                .setDefaultLeft(30)
                .setDefaultTop(30)
                .setNeedNearEdge(true)
                .setView(rl_detail_float_icon)
                .build();

        // Taps show a toast and open the connect dialog; freePhoneDialog exists here because
        // mHouse is non-null at this point.
        rl_detail_float_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.showBaseToast(PatternActivity.this, "点击");
                freePhoneDialog.showConnectDialog();
            }
        });
    }

    @Override
    public void onClick(View v) {
        //统计
        NewGaUtils.doSendEvent(v);
        // An analytics event is sent for every click before it is dispatched by view id.
        switch (v.getId()) {
            case R.id.iv_pattern_banner:
                if (null != pattern) {
                    Intent intent = new Intent(this, PhotoViewActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("photo_src", pattern.getMaxphoto());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;

            case R.id.ib_pattern_back:
                // A call whose code is 3 or 7 is hung up before the screen closes.
                if (freePhoneDialog != null && (freePhoneDialog.code == 3 || freePhoneDialog.code == 7)) {
                    freePhoneDialog.handUp();
                }
                finish();
                break;

            case R.id.ib_pattern_share:
                // Shares the pattern's share text as plain text through a system chooser.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, "分享資訊");
                intent.putExtra(Intent.EXTRA_TEXT, this.pattern.getShare());
                startActivity(Intent.createChooser(intent, "分享給好友"));
                break;

            case R.id.ll_pattern_bottom_right:
                if (mHouse != null) {
                    // Dashes are removed and 轉 becomes a comma, the dial-string pause character,
                    // so "12-34轉5" becomes "1234,5".
                    String call_phone = mHouse.getPhone().replace("-", "").replace("轉", ",");
                    showPhoneDialog(call_phone);
                } else {
                    ToastUtil.showBaseToast(this, "拨号失败！");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Mirrors the back button: an ongoing call with code 3 or 7 is hung up before finishing.
        if (freePhoneDialog != null && (freePhoneDialog.code == 3 || freePhoneDialog.code == 7)) {
            freePhoneDialog.handUp();
        }
        finish();
    }

    private void showPhoneDialog(String phone) {
        // A bottom action sheet offering three choices: ask the site to call back, dial directly,
        // or cancel.
        final Dialog dialog = new Dialog(this, R.style.ActionSheet);
        LayoutInflater mInflater = (LayoutInflater) this.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) mInflater.inflate(R.layout.layout_dialog_note_action, null);
        // The large minimum width forces the inflated layout to stretch across the whole dialog
        // window.
        layout.setMinimumWidth(10000);

        TextView title = layout.findViewById(com.lihang.R.id.title);
        TextView add = layout.findViewById(com.lihang.R.id.add);
        TextView importt = layout.findViewById(R.id.importt);
        TextView cancel = layout.findViewById(R.id.cancel);

        title.setText("請選擇您的詢問方式");
        add.setText(R.string.dia_tel_name);
        // Commas are turned back into 轉 for display only, so "1234,5" is shown as "1234轉5", while
        // the comma form is kept for dialling.
        importt.setText(phone.replace(",", "轉"));

        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //统计
                NewGaUtils.doSendEvent(PatternActivity.this, "新建案詳情頁", "詢問案場", "請案場聯絡我點擊");
                // A visible floating icon leads to the connect dialog; otherwise the regular
                // free-phone dialog opens.
                if (rl_detail_float_icon.getVisibility() == View.VISIBLE) {
                    freePhoneDialog.showConnectDialog();
                } else {
                    freePhoneDialog.showDialog();
                }
                dialog.dismiss();
            }

        });
        importt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dials the comma form of the number and passes service_time along with it.
                DialTelephone.doDialBuildTelephone(PatternActivity.this, phone, "建案電話", service_time);
                //统计
                NewGaUtils.doSendEvent(PatternActivity.this, "新建案詳情頁", "詢問案場", "轉接電話點擊");
                dialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //统计
                NewGaUtils.doSendEvent(PatternActivity.this, "新建案詳情頁", "詢問案場", "取消");
                dialog.dismiss();
            }
        });

        // Gravity BOTTOM anchors the sheet to the screen bottom, and the attributes are applied
        // through onWindowAttributesChanged before the content is set and the dialog is shown.
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = -1000;
        lp.gravity = Gravity.BOTTOM;
        dialog.onWindowAttributesChanged(lp);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(layout);
        dialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first permission result decides which branch runs.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            switch (requestCode) {
                // Request code 7 redials the house phone in its comma form once the permission is
                // granted.
                case 7:
                    String phone = mHouse.getPhone().replace("-", "").replace("轉", ",");
                    DialTelephone.doCallTelephone(this, phone);
                    break;
                default:
                    // Other granted request codes are passed to super a second time.
                    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                    break;
            }
        } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
            // A false rationale after a denial means the system will no longer show the prompt, so
            // the app shows its own denied-permission dialog instead.
            if (!shouldShowRequestPermissionRationale(permissions[0])) {
                UserPermissionsUtil.showDeniedDialog(this);
            }
        }
    }
}
