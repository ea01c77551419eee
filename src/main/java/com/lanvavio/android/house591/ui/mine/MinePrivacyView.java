/*
 * Asks the server whether the logged-in user must be shown updated privacy terms and, if so, shows
 * a non-cancelable consent dialog. doPrivacyDeal is the entry point: it resets the agreement flag,
 * skips when offline or logged out, and opens the dialog when the prompt response carries
 * is_prompt "1". Inside the dialog, the checkbox drives the shared isChecked field and the confirm
 * button's look. Confirm posts the agreement and can reopen the dialog if the server still asks.
 * The decline link logs the user out, unbinds the IM socket and opens the login screen.
 */
package com.lanvavio.android.house591.ui.mine;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.base.BaseApplication;
import com.lanvavio.android.house591.config.Urls;
import com.lanvavio.android.house591.interfaces.CommonResultCallBack;
import com.lanvavio.android.house591.ui.HtmlNoCacheActivity;
import com.lanvavio.android.house591.ui.UserLoginActivity;
import com.lanvavio.android.house591.util.HttpHelper;
import com.lanvavio.android.house591.util.NewGaUtils;
import com.lanvavio.android.house591.widget.ToastUtil;
import com.lanvavio.android.newhouse.util.DialTelephone;
import com.lanvavio.im.core.IMClient;
import com.lanvavio.lib_widget.rich.RichTextView;
import com.android.util.MobileUtil;
import com.android.util.NetWorkType;
import com.android.util.TextUtil;

import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.json.JSONObject;

public class MinePrivacyView {
    /**
     * Must be an Activity when the support link is tapped, because it is cast to Activity for
     * dialing.
     */
    private Context mContext;
    /**
     * Holds the current dialog. It is replaced only when no dialog is showing, and both button
     * handlers dismiss it through this field.
     */
    private Dialog mDialog;
    /**
     * Mirrors the checkbox. The confirm handler reads it, and it is reset in doPrivacyDeal and
     * before the dialog is re-shown.
     */
    private boolean isChecked = false;

    public MinePrivacyView(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * The user id passed in is captured by the confirm handler, so the agreement is posted for the
     * same user who was prompted.
     */
    private void showPrivacyDialog(String pUserId) {
        // Builds a new dialog only when none exists or the last one is no longer showing, so a
        // second call while the dialog is visible does nothing.
        if (mDialog == null || (mDialog != null && !mDialog.isShowing())) {
            mDialog = new Dialog(mContext, R.style.Action_dialog);
            mDialog.setContentView(R.layout.dialog_privacy);

            RichTextView richTextView = mDialog.findViewById(R.id.rtv_privacy);
            TextView tvCancelDeal = mDialog.findViewById(R.id.tv_cancel_deal);
            Button btnSure = mDialog.findViewById(R.id.bt_sure);
            // The button starts gray to match the unchecked state, in which isChecked is false.
            btnSure.setBackgroundColor(mContext.getResources().getColor(R.color.bg_gray));
            CheckBox cbCheckBox = mDialog.findViewById(R.id.cb_checkbox);

            // Assembles the consent sentence from segments. The gray segments are plain text,
            // while the blue ones are clickable: two open the privacy statement and service terms
            // pages in HtmlNoCacheActivity, and one dials customer support.
            richTextView.addText("我已仔細閱讀並明暸", 12f, R.color.color_999999)
                    .addText("【隱私權聲明】", 12f, R.color.color_2478d2, false, true, new Function0<Unit>() {
                        @Override
                        public Unit invoke() {
                            Intent intent = new Intent();
                            intent.setClass(mContext, HtmlNoCacheActivity.class);
                            intent.putExtra("title", "隱私權聲明");
                            intent.putExtra("jump_url", "https://m.rental.example/v2/terms/privacy");
                            mContext.startActivity(intent);
                            return null;
                        }
                    })
                    .addText("、", 12f, R.color.color_999999)
                    .addText("【服務條款】", 12f, R.color.color_2478d2, false, true, new Function0<Unit>() {
                        @Override
                        public Unit invoke() {
                            Intent intent = new Intent();
                            intent.setClass(mContext, HtmlNoCacheActivity.class);
                            intent.putExtra("title", "服務條款");
                            intent.putExtra("jump_url", "https://m.rental.example/v2/terms/service");
                            mContext.startActivity(intent);
                            return null;
                        }
                    })
                    .addText("更新內容及其意義，茲同意該條款規定並願遵守網站現今、嗣後的各種規則。若您對以上更新條款有疑問，請", 12f, R.color.color_999999)
                    .addText("聯繫客服", 12f, R.color.color_2478d2, false, true, new Function0<Unit>() {
                        @Override
                        public Unit invoke() {
                            // Throws ClassCastException if this view was built with a non-Activity
                            // context.
                            DialTelephone.doDialTelephone((Activity) mContext, "0200000000", "客服電話");
                            return null;
                        }
                    })
                    .addText("。", 12f, R.color.color_999999)
                    .build();
            // ORs in the underline flag so the paint's existing flags are kept.
            tvCancelDeal.getPaint().setFlags(tvCancelDeal.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
            tvCancelDeal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NewGaUtils.doSendEvent(v);
                    BaseApplication.getInstance().doHouseUserLogout();
                    IMClient.Companion.getInstance().disconnect();
                    //IM 退出時socket 解綁接口
                    Map<String, String> imUnbindMap = new HashMap<>();
                    imUnbindMap.put("im_uid", BaseApplication.getInstance().getHouseUserInfo().getUserId());
                    imUnbindMap.put("mobile_id", MobileUtil.getSoleId(BaseApplication.getInstance().getApplicationContext()));
                    // The response is parsed but its status does not affect anything. The dismiss
                    // and the login launch below follow this call directly and do not wait for its
                    // callback.
                    HttpHelper.postUrlCommon(mContext, Urls.POST_IM_UNBIND, imUnbindMap, new CommonResultCallBack() {
                        @Override public void onSuccess(String result) {

                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                if (!jsonObject.isNull("status")) {
                                    jsonObject.getString("status");
                                }
                            } catch (Exception e) {
                            }
                        }
                    });

                    // Closes the non-cancelable dialog before moving to the login screen. The
                    // check skips a dialog that is already gone.
                    if (mDialog != null && mDialog.isShowing()) mDialog.dismiss();
                    Intent intent = new Intent(mContext, UserLoginActivity.class);
                    mContext.startActivity(intent);
                }
            });

            cbCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        // Checked state switches the button to the login-button drawable.
                        // Unchecked state restores the gray color.
                        btnSure.setBackgroundResource(R.drawable.drawable_user_login_btn);
                        MinePrivacyView.this.isChecked = true;
                    } else {
                        btnSure.setBackgroundColor(mContext.getResources().getColor(R.color.bg_gray));
                        MinePrivacyView.this.isChecked = false;
                    }
                }
            });

            btnSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NewGaUtils.doSendEvent(v);
                    // Reads the field set by the checkbox listener. Without a tick, only a toast
                    // asking the user to check the box is shown, and the dialog stays open.
                    if (isChecked) {
                        // Dismissed before the request, so by the time the callback runs no dialog
                        // is showing and the guard in showPrivacyDialog allows a fresh one to be
                        // built.
                        if (mDialog != null && mDialog.isShowing())
                            mDialog.dismiss();

                        Map<String, String> map = new HashMap<>();
                        map.put("userId", pUserId);
                        map.put("device", "android");
                        HttpHelper.postUrlCommon(mContext, "https://api.rental.example/api/app/agreePrivacy", map, new CommonResultCallBack() {
                            @Override public void onSuccess(String result) {
                                try {
                                    JSONObject jb = new JSONObject(result);
                                    // A missing status becomes an empty string, so neither branch
                                    // matches and nothing happens.
                                    String status = jb.isNull("status") ? "" : jb.getString("status");
                                    if (status.equals("1")) {
                                        String dataString = jb.isNull("data") ? null : jb.getString("data");
                                        if (TextUtil.isNotNull(dataString)) {
                                            JSONObject dataJson = new JSONObject(dataString);
                                            // getString throws if is_prompt is absent. The catch
                                            // below swallows it, so no dialog is shown.
                                            String isPrompt = dataJson.getString("is_prompt");
                                            if ("1".equals(isPrompt)) {
                                                // Reset so the flag matches the fresh dialog, whose
                                                // confirm button is again drawn gray.
                                                MinePrivacyView.this.isChecked = false;
                                                // Example: status "1" with data {"is_prompt":"1"}
                                                // reopens the dialog for the same user, while
                                                // is_prompt "0" leaves it closed.
                                                showPrivacyDialog(pUserId);
                                            }
                                        }
                                    } else if (status.equals("0")) {
                                        // Status "0" shows the not-logged-in message instead of
                                        // reopening.
                                        ToastUtil.showBaseToast(mContext, R.string.sys_user_nologin);
                                    }
                                } catch (Exception ex) {

                                }
                            }
                        });
                    } else {
                        ToastUtil.showBaseToast(mContext, "請勾選同意");
                    }
                }
            });

            // Back presses and outside touches cannot close the dialog, so it closes only through
            // the confirm or decline handlers.
            mDialog.setCancelable(false);
            // Requires the dialog to have a window. The gravity change centers it on screen.
            android.view.WindowManager.LayoutParams params = mDialog.getWindow().getAttributes();
            params.gravity = Gravity.CENTER;
            mDialog.show();
        }
    }

    public void doPrivacyDeal() {
        // Cleared on every call so an earlier tick does not count as agreement for a new dialog.
        isChecked = false;
        // When offline, returns silently without a request or a dialog.
        if (!NetWorkType.isNetworkConnected(mContext)) return;
        // Only logged-in users are checked. Their id is captured once and reused for the later
        // agreement post.
        if (BaseApplication.getInstance().isHouseUserLogin()) {
            String userId = BaseApplication.getInstance().getHouseUserInfo().getUserId();

            Map<String, String> uncheckMap = new HashMap<>();
            uncheckMap.put("userId", userId);
            uncheckMap.put("device", "android");
            HttpHelper.postUrlCommon(mContext, "https://api.rental.example/api/app/promptPrivacy", uncheckMap, new CommonResultCallBack() {
                @Override public void onSuccess(String result) {
                    try {
                        JSONObject jb = new JSONObject(result);
                        String status = jb.isNull("status") ? "" : jb.getString("status");
                        // Example: {"status":"1","data":"{\"is_prompt\":\"1\"}"} passes the status
                        // check, the data string is parsed, and is_prompt "1" opens the dialog.
                        // Any other status, or an empty data value, shows nothing.
                        if (status.equals("1")) {
                            String dataString = jb.isNull("data") ? null : jb.getString("data");
                            if (TextUtil.isNotNull(dataString)) {
                                JSONObject dataJson = new JSONObject(dataString);
                                String isPrompt = dataJson.getString("is_prompt");
                                if ("1".equals(isPrompt)) {
                                    showPrivacyDialog(userId);
                                }
                            }
                        }
                    } catch (Exception ex) {

                    }
                }
            });
        }
    }
}
