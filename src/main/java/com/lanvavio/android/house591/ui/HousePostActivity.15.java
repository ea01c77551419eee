package com.lanvavio.android.house591.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import com.lanvavio.android.baselib.util.JsonUtils;
import com.lanvavio.android.baselib.util.StringUtils;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.base.BaseActivity;
import com.lanvavio.android.house591.base.BaseApplication;
import com.lanvavio.android.house591.config.Constants;
import com.lanvavio.android.house591.event.FinishActivityEvent;
import com.lanvavio.android.house591.interfaces.ICallBackListener;
import com.lanvavio.android.house591.interfaces.OnPostValueItemListener;
import com.lanvavio.android.house591.ui.post.PostPriceRequest;
import com.lanvavio.android.house591.util.HttpUtils;
import com.lanvavio.android.house591.widget.HeadManage;
import com.lanvavio.android.house591.widget.ToastUtil;
import com.android.util.NetWorkType;
import com.google.firebase.analytics.FirebaseAnalytics;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HousePostActivity extends BaseActivity implements ICallBackListener, OnPostValueItemListener {

    private boolean isDeposit = false;
    private boolean isLoginTimeOut = true;

    private HeadManage headManage;

    private Map<String, String> mPostData = new HashMap<String, String>();

    private String mPostTypeId = "";

    private boolean isPartLaw = false;

    private BaseApplication mApp;

    private Dialog mDialog = null;
    private TextView cartmodelNameTv;
    private TextView carttypeNameTv;
    private TextView groundtypeNameTv;
    private TextView isrentingNameTv;
    private TextView leasetypeNameTv;
    private TextView fitmentNameTv;
    private TextView tv_sale_park;
    private TextView tv_area_park;
    private TextView tv_material;
    private TextView directionNameTv;
    private TextView depositTypeNameTv;
    private TextView tv_select_code;
    private TextView tv_layout;
    private TextView tv_floor_name;
    private TextView legalKindName;



    private Context mContext;

    private boolean isSavePost = true;

    private PostPriceRequest postPriceRequest;

    @Override
    public void onPostValue(Map<String, String> value1, Map<String, String> value2, Map<String, String> value3, Map<String, String> value4) {

        String keyLayout;
        String nameLayout;
        String idLayout;
        String keyFloor;
        String nameFloor;
        String idFloor;
        // A null value1 ignores the whole callback. A missing id, key or name becomes "", so a map
        // without a key matches no branch.
        if (value1 != null) {

            if(value1.containsKey("id")){
                idLayout = value1.get("id");
            }else{
                idLayout = "";
            }
            if(value1.containsKey("key")){
                keyLayout = value1.get("key");
            }else{
                keyLayout = "";
            }
            if(value1.containsKey("name")){
                nameLayout = value1.get("name");
            }else{
                nameLayout = "";
            }

            // The shape label is set from the name while the id is what goes into the post data.
            if(keyLayout.equals("shape")) {//坪數   公坪 /  建坪
                TextView tv = (TextView)findViewById(R.id.shape_name);
                tv.setText(nameLayout);
                mPostData.put(keyLayout,idLayout);
            }else if(keyLayout.equals("room")) {//格局
                // An open layout ignores the other three maps and always shows a fixed label.
                // Otherwise the name parts are joined in the order value1 to value4, and a null
                // map or a map without a name adds nothing.
                if(nameLayout.contains("開放式")) {
                    tv_layout.setText("開放式格局");
                } else {
                    StringBuffer sb = new StringBuffer();
                    sb.append(nameLayout);
                    if (value2 != null) {
                        if(value2.containsKey("name")){
                            sb.append(value2.get("name"));
                        }else{
                            sb.append("");
                        }
                    }
                    if (value3 != null) {
                        if(value3.containsKey("name")){
                            sb.append(value3.get("name"));
                        }else{
                            sb.append("");
                        }
                    }
                    if(value4 != null){
                        if(value4.containsKey("name")){
                            sb.append(value4.get("name"));
                        }else{
                            sb.append("");
                        }
                    }
                    tv_layout.setText(sb.toString());
                }
            } else if(keyLayout.equals("deposit_type")) {
                // Records that a deposit type has been chosen at least once.
                isDeposit = true;
                mPostData.put(keyLayout, idLayout);
                depositTypeNameTv.setText(nameLayout);

            } else if(keyLayout.equals("floor")) { //楼层
                // The floor id is written here before any check, so it stays in the post data even
                // when the selection is later refused with a toast.
                mPostData.put(keyLayout,idLayout);
                if (value2 != null) {
                    if(value2.containsKey("id")){
                        idFloor = value2.get("id");
                    }else{
                        idFloor = "";
                    }
                    if(value2.containsKey("key")){
                        keyFloor = value2.get("key");
                    }else{
                        keyFloor = "";
                    }
                    if(value2.containsKey("name")){
                        nameFloor = value2.get("name");
                    }else{
                        nameFloor = "";
                    }
                    // Only a rent post with isPartLaw set takes this branch. A sub-floor id of
                    // empty or "0" shows a plain floor, e.g. "3樓"; any other id shows "3樓之2".
                    if(mPostTypeId.equals(Constants.CHANNEL_KEY_MAP.get("rent")) && isPartLaw) {
                        if(nameLayout.equals("出租樓層")) {
                            ToastUtil.showBaseToast(mContext, "請正確選擇出租樓層");
                        } else {
                            mPostData.put(keyLayout,idLayout);
                            mPostData.put(keyFloor,idFloor);
                            if (TextUtils.isEmpty(idFloor) || idFloor.equals("0")) {
                                tv_floor_name.setText(idLayout + "樓");
                            } else {
                                tv_floor_name.setText(idLayout + "樓之" + idFloor);
                            }
                        }
                    } else {
                        String floorType;
                        if(mPostTypeId.equals("1")) {
                            floorType = "出租樓層";
                        } else {
                            floorType = "出售樓層";
                        }
                        // These names are the placeholder entries of the pickers, so picking one
                        // is refused rather than stored.
                        if(nameLayout.equals("出租樓層") || nameLayout.equals("出售樓層") || nameFloor.equals("總樓層")) {
                            ToastUtil.showBaseToast(mContext, "請正確選擇"+floorType);
                        } else {
                            // When the floor name is Chinese text, the numeric comparison below is
                            // skipped and the pair is stored as it stands.
                            if(StringUtils.checkNameChese(nameLayout)) {
                                mPostData.put(keyLayout, idLayout);
                                mPostData.put(keyFloor, idFloor);
                                tv_floor_name.setText(idLayout + "/" + nameFloor);
                            } else {
                                // When either name is not a plain integer, parseInt throws and the
                                // catch drops the selection silently: nothing is stored, the label
                                // stays as it was, and no toast is shown.
                                try{
                                    // The chosen floor may not exceed the total floor count, e.g.
                                    // floor 5 of 12 is accepted, while floor 15 of 12 is refused
                                    // with a toast and nothing is stored.
                                    if(Integer.parseInt(nameLayout) <= Integer.parseInt(nameFloor)) {
                                        mPostData.put(keyLayout, idLayout);
                                        mPostData.put(keyFloor, idFloor);
                                        tv_floor_name.setText(nameLayout + "/" + nameFloor);
                                    } else {
                                        ToastUtil.showBaseToast(mContext, floorType+"不能大於總樓層");
                                    }
                                }catch(Exception e){

                                }
                            }
                        }
                    }
                }

            }else if (keyLayout.equals("leasetype")) { //租賃型態

                mPostData.put(keyLayout,idLayout);
                leasetypeNameTv.setText(nameLayout);

            }else if (keyLayout.equals("legal_kind")) {
                mPostData.put(keyLayout,idLayout);
                // The display name is also sent as purpose_text, next to the id.
                mPostData.put("purpose_text",nameLayout);
                legalKindName.setText(nameLayout);
            }else if (keyLayout.equals("carttype")) { //車位類別
                mPostData.put(keyLayout,idLayout);
                carttypeNameTv.setText(nameLayout);
            }else if (keyLayout.equals("cartmodel")) {
                mPostData.put(keyLayout,idLayout);
                cartmodelNameTv.setText(nameLayout);
            }else if (keyLayout.equals("groundtype")) { //地點類別
                mPostData.put(keyLayout,idLayout);
                groundtypeNameTv.setText(nameLayout);
            }else if (keyLayout.equals("fitment")) { //裝潢程度
                mPostData.put(keyLayout,idLayout);
                fitmentNameTv.setText(nameLayout);
            }else if (keyLayout.equals("isrenting")) { //是否出租
                mPostData.put(keyLayout,idLayout);
                isrentingNameTv.setText(nameLayout);
            }else if (keyLayout.equals("direction")) { // 建物朝向
                mPostData.put(keyLayout,idLayout);
                directionNameTv.setText(nameLayout);
            }else if(keyLayout.equals("area_code")) {
                tv_select_code.setText(nameLayout);
            }else if(keyLayout.equals("hasCarport")) {
                // Ids "11" and "12" both mean a carport is present. They are stored as hasCarport
                // "1", with cartplacetypeNew "1" or "2" telling them apart, and they turn on the
                // car price in the price request.
                if(idLayout.equals("11")) {
                    mPostData.put(keyLayout, "1");
                    mPostData.put("cartplacetypeNew", "1");
                    postPriceRequest.setHas_car_price(1);
                } else if(idLayout.equals("12")) {
                    mPostData.put(keyLayout, "1");
                    mPostData.put("cartplacetypeNew", "2");
                    postPriceRequest.setHas_car_price(1);
                }else{
                    postPriceRequest.setHas_car_price(0);
                    mPostData.put(keyLayout,idLayout);
                }
                tv_sale_park.setText(nameLayout);
            }else if(keyLayout.equals("carport")) {
                // Only the id "1" counts as having a car area; any other id, including an empty
                // one, clears it in the price request.
                if("1".equals(idLayout)){
                    postPriceRequest.setHas_car_area(1);
                }else{
                    postPriceRequest.setHas_car_area(0);
                }
                tv_area_park.setText(nameLayout);
                mPostData.put(keyLayout,idLayout);
            }else if(keyLayout.equals("spacematerial")) {
                tv_material.setText(nameLayout);
                mPostData.put(keyLayout,idLayout);
            }
        }
    }


    /**
     * 取得權限
     */
    @SuppressLint("Override")
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A denied or cancelled request, with empty results, does nothing at all, even for request
        // codes the superclass would handle.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            switch (requestCode) {
                case 0:
                    selectImageFromCamera();
                    break;
                default:
                    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The screen name is logged only for post type "1" (rent) or "2" (sale); an empty or other
        // type logs nothing.
        if(!TextUtils.isEmpty(HousePostActivity.class.toString()) && !TextUtils.isEmpty(mPostTypeId)){
            if(mPostTypeId.equals("1")){
                Bundle bundle = new Bundle();
                bundle.putString("screen_name", HousePostActivity.class.toString()+"_rent");
                FirebaseAnalytics.getInstance(this).logEvent("screenName", bundle);
            }else if(mPostTypeId.equals("2")){
                Bundle bundle = new Bundle();
                bundle.putString("screen_name", HousePostActivity.class.toString()+"_sale");
                FirebaseAnalytics.getInstance(this).logEvent("screenName", bundle);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    /** 执行刷新动画 */
    public void showRefreshAnimation() {
        // 停止动画
        hideRefreshAnimation();
        Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.refresh);
        anim.setRepeatMode(Animation.RESTART);
        anim.setRepeatCount(Animation.INFINITE);
        headManage.ib_right.startAnimation(anim);
    }


    /**
     * 異步修改房屋資料
     */
    public class HouseUpdateTask extends AsyncTask<Map<?, ?>, Integer, String> {
        private Map<String, String> map;

        @Override
        protected String doInBackground(Map<?, ?>... params) {
            String responseData = null;
            // With no network, the task returns null without posting, and onPostExecute shows the
            // network error instead.
            if (NetWorkType.isNetworkConnected(mContext)) { // 網路檢查
                map = (Map<String, String>) params[0];
                String urlPrivate = "https://www.house-portal.example/api.php";
                responseData = HttpUtils.GetContentFromPostParams(mContext, urlPrivate,
                        map);
                HashMap<?, ?> obj_map = JsonUtils.mapperJson(responseData);
                if (obj_map != null) {
                    // JSON 解析 反序
                    String status = (obj_map.containsKey("status")) ?
                            (String) obj_map.get("status") : "0";
                    // Photos are uploaded from the background thread only after the update reports
                    // status "1".
                    if (status.equals("1")) { // 更新PHOTO
                        uploadPhotoTask();
                    }
                }
            }
            return responseData;
        }

        @SuppressWarnings({"rawtypes", "unused"})
        @Override
        protected void onPostExecute(String result) {
            // 判斷DIALOG是否正在顯示並且消除PROGRESSDIALOG
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.cancel();
            }

            if (NetWorkType.isNetworkConnected(mContext) == false) { //網路斷線警告
                ToastUtil.showBaseToast(mContext, getString(R.string.sys_network_error));
            } else {
                HashMap obj_map = JsonUtils.mapperJson(result);
                if (obj_map != null && !obj_map.equals("null")
                        && !obj_map.equals("") && obj_map.containsKey("status")) {

                    // 判斷登入是否過期
                    String is_login_time_out =
                            (obj_map.containsKey("is_login_time_out")) ?
                                    (String) obj_map.get("is_login_time_out") :
                                    "";
                    // A login timeout is retried at most once for the whole activity, because
                    // isLoginTimeOut is cleared before the resend. A failed re-login just returns,
                    // with no toast.
                    if (!TextUtils.isEmpty(is_login_time_out) &&
                            is_login_time_out.equals("1") &&
                            isLoginTimeOut) {

                        if (mApp.doHouseUserLogin()) {
                            isLoginTimeOut = false;
                            // 重新發送
                            if (Build.VERSION.SDK_INT >= 11) {
                                // The resend reuses the map from the first request. From API 11
                                // on, the thread pool lets it run in parallel with other tasks
                                // instead of queuing behind them.
                                new HouseUpdateTask().executeOnExecutor(
                                        AsyncTask.THREAD_POOL_EXECUTOR, map);
                            } else {
                                new HouseUpdateTask().execute(map);
                            }
                        }
                        // The timed-out response is never handled as success or failure; only the
                        // resent request's result is.
                        return;
                    }

                    // Status must be present here, because the outer check requires the key.
                    String status = (String) obj_map.get("status");
                    HashMap value_map;
                    if (obj_map.containsKey("data")) {
                        value_map = (HashMap) obj_map.get("data");
                    } else {
                        // A response without data falls back to an empty map, so the failure
                        // branch uses its default message.
                        value_map = new HashMap();
                    }

                    // Clearing isSavePost and setting the flag on UserHouseActivity happen before
                    // finish, so the list reloads when the user returns to it.
                    if (status.equals("1")) {
                        isSavePost = false;
                        UserHouseActivity.isUpdateView = true;
                        String message = "修改廣告成功！";
                        ToastUtil.showBaseToast(mContext, message);
                        finish();

                    } else if (status.equals("0")) {
                        String msg = (value_map.containsKey("msg")) ?
                                (String) value_map.get("msg") : "修改資訊失敗！";
                        String error_code = (value_map.containsKey("error_code")) ?
                                (String) value_map.get("error_code") : null;

                        // The "nologin" error logs the user out and shows the login message in
                        // place of the server message.
                        if (error_code != null && error_code.equals("nologin")) {
                            mApp.doHouseUserLogout();
                            ToastUtil.showBaseToast(mContext, getString(R.string.sys_user_nologin));
                        } else {
                            ToastUtil.showBaseToast(mContext, msg);
                        }
                    }


                }

            }
        }
    }

    /**
     * 收到結束事件時關閉頁面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FinishActivityEvent event) {
        // Closes this page whenever a FinishActivityEvent is posted, on the main thread.
        finish();
    }
}
