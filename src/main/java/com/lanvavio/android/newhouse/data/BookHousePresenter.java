package com.lanvavio.android.newhouse.data;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Button;

import com.lanvavio.android.house591.interfaces.CommonResultCallBack;
import com.lanvavio.android.house591.util.HttpHelper;
import com.lanvavio.android.house591.widget.ToastUtil;
import com.lanvavio.android.newhouse.model.Urls;
import com.android.util.MobileUtil;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 预约赏屋: 发送验证码 (URL_NEW_HOUSE_SEND_CODE, 60 秒后才能重发) 和提交预约 (URL_NEW_HOUSE_CONFIRM_SEND).
 * 手机号、姓名、验证码和隐私条款在本地先检查, 不通过时只提示不请求.
 */
public class BookHousePresenter {

    /**
     * 重发验证码的等待秒数
     */
    private static final int RESEND_SECONDS = 60;

    private Activity mActivity;
    private Button sendButton;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private int countDown;

    private final Runnable countDownRunnable = new Runnable() {
        @Override
        public void run() {
            if (sendButton == null) {
                return;
            }
            if (countDown > 0) {
                sendButton.setText(countDown + "秒後重新發送");
                countDown--;
                mHandler.postDelayed(this, 1000);
            } else {
                sendButton.setText("發送驗證碼");
                sendButton.setEnabled(true);
            }
        }
    };

    public BookHousePresenter(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * 发送验证码的按钮, 倒数时显示剩余秒数并不可点
     */
    public void bindSendButton(Button button) {
        this.sendButton = button;
    }

    private boolean checkPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showBaseToast(mActivity, "行動電話不能為空");
            return false;
        }
        if (!(phone.startsWith("09") && phone.length() == 10)) {
            ToastUtil.showBaseToast(mActivity, "請輸入正確的行動電話");
            return false;
        }
        return true;
    }

    public void sendVerificationCode(String phone) {
        phone = phone.trim();
        if (!checkPhone(phone)) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("appId", MobileUtil.getSoleId(mActivity));
        params.put("purpose", "1");
        // URL_NEW_HOUSE_SEND_CODE 以 "&mobile=" 结尾, 手机号直接接在后面
        HttpHelper.getUrlCommon(mActivity, Urls.URL_NEW_HOUSE_SEND_CODE + phone, params, new CommonResultCallBack() {
            @Override
            public void onSuccess(String result) {
                // 页面已关闭 (release) 时不再处理
                if (mActivity == null) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String status = jsonObject.optString("status");
                    String info = jsonObject.optString("info");
                    if ("1".equals(status)) {
                        ToastUtil.showBaseToast(mActivity, "發送成功，60秒後可重新發送");
                        startCountDown();
                    } else if (!TextUtils.isEmpty(info)) {
                        ToastUtil.showBaseToast(mActivity, info);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void startCountDown() {
        if (sendButton == null) {
            return;
        }
        sendButton.setEnabled(false);
        countDown = RESEND_SECONDS;
        mHandler.removeCallbacks(countDownRunnable);
        mHandler.post(countDownRunnable);
    }

    /**
     * 提交预约, 成功后关闭页面
     */
    public void submitBooking(String code, String houseId, boolean agree, String phone, String name) {
        phone = phone.trim();
        name = name.trim();
        code = code.trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtil.showBaseToast(mActivity, "請輸入姓名");
            return;
        }
        if (!checkPhone(phone)) {
            return;
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtil.showBaseToast(mActivity, "請輸入驗證碼");
            return;
        }
        if (!agree) {
            ToastUtil.showBaseToast(mActivity, "請先閱讀並同意隱私條款");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("hid", houseId == null ? "" : houseId);
        params.put("name", name);
        params.put("mobile", phone);
        params.put("code", code);
        params.put("appId", MobileUtil.getSoleId(mActivity));
        HttpHelper.postUrlCommon(mActivity, Urls.URL_NEW_HOUSE_CONFIRM_SEND, params, new CommonResultCallBack() {
            @Override
            public void onSuccess(String result) {
                // 页面已关闭 (release) 时不再处理
                if (mActivity == null) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String status = jsonObject.optString("status");
                    String info = jsonObject.optString("info");
                    if ("1".equals(status)) {
                        ToastUtil.showBaseToast(mActivity, TextUtils.isEmpty(info) ? "預約成功" : info);
                        mActivity.finish();
                    } else if (!TextUtils.isEmpty(info)) {
                        ToastUtil.showBaseToast(mActivity, info);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void release() {
        mHandler.removeCallbacksAndMessages(null);
        sendButton = null;
        mActivity = null;
    }
}
