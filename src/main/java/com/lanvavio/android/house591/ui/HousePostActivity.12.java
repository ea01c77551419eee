package com.lanvavio.android.house591.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import com.lanvavio.android.baselib.util.ImageUtils;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.adapter.HousePostPhotoAdapter;
import com.lanvavio.android.house591.base.BaseActivity;
import com.lanvavio.android.house591.base.BaseApplication;
import com.lanvavio.android.house591.config.Constants;
import com.lanvavio.android.house591.config.Urls;
import com.lanvavio.android.house591.dialog.PhotoDialog;
import com.lanvavio.android.house591.entity.House;
import com.lanvavio.android.house591.interfaces.CommonResultCallBack;
import com.lanvavio.android.house591.interfaces.ICallBackListener;
import com.lanvavio.android.house591.interfaces.OnPostValueItemListener;
import com.lanvavio.android.house591.ui.post.PostPriceBean;
import com.lanvavio.android.house591.ui.post.PostPriceRequest;
import com.lanvavio.android.house591.util.ACache;
import com.lanvavio.android.house591.util.HttpHelper;
import com.lanvavio.android.house591.util.PrefUtils;
import com.lanvavio.android.house591.view.ProgressView;
import com.lanvavio.android.house591.widget.DatePickerDialog;
import com.lanvavio.android.house591.widget.HeadManage;
import com.lanvavio.android.house591.widget.ToastUtil;
import com.lanvavio.android.newhouse.model.JSONAnalyze;
import com.lanvavio.android.rent.detail.widget.FraudPreventionDialog;
import com.lanvavio.lib_network.Api;
import com.lanvavio.lib_network.response.BaseResponse;
import com.lanvavio.lib_network.response.DefaultResponseObserver;
import com.lanvavio.log.ALog;
import com.android.dialog.CustomDialog;
import com.android.util.SharedPreferencesUtil;
import com.android.util.TextUtil;
import com.zhihu.matisse.internal.utils.SingleMediaScanner;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import org.jetbrains.annotations.Nullable;

public class HousePostActivity extends BaseActivity implements OnPostValueItemListener, ICallBackListener {

    private Context mContext;
    private HousePostPhotoAdapter mImagePathAdapter = null;
    private LinearLayout ly_edit_video_url;//显示视频地址框的布局
    private EditText areaEt;//面积编辑框
    private EditText priceEt;//金额编辑框

    private FraudPreventionDialog mFraudPreventionDialog = null;

    private TextView tv_move_day;
    private EditText et_video_url;
    private boolean isCleanUrl = false;
    private int year = 0; // 年
    private int month = 0; // 月
    private int day = 0; // 日
    private int tag = 0;

    private ScrollView scrollView;
    private LinearLayout listLoadingLayout;
    private BaseApplication mApp;

    private HeadManage headManage;
    private PhotoDialog photoDialog;
    private SharedPreferencesUtil spUtil;
    private File PHOTO_DIR = null;
    private File mCurrentPhotoFile;
    private String mFileName;

    private ProgressView mDialogPView = null;
    private PostPriceRequest postPriceRequest;
    private TextView tv_price;
    private boolean isNeedRequestPrice = true;

    /**
     * 加载，通知更新单价
     */
    private void notifyUpdatePrice() {
        ALog.v("snamon", "notifyUpdatePrice --- ");
        // Rental posts skip the unit-price request.
        if (!isNeedRequestPrice) {
            ALog.v("snamon", "这是出租，不需要请求单价 --- ");
            return;
        }
        String price = priceEt.getText().toString();
        String area = areaEt.getText().toString();

        postPriceRequest.setPrice(price);
        postPriceRequest.setArea(area);
        // With an empty price, empty area or no kind, the hint text is shown in grey and no
        // request is made.
        if (TextUtils.isEmpty(postPriceRequest.getPrice())
                || TextUtils.isEmpty(postPriceRequest.getArea())
                || postPriceRequest.getKind() == null) {
            ALog.v("snamon", "條件不滿足 ，不請求單價~~~");
            tv_price.setText("系統自動計算，無須手動填寫");
            tv_price.setTextColor(ContextCompat.getColor(mContext, R.color.color_cccccc));

            return;
        }
        // Must run after the new price and area are set so the request picks up the changed
        // parameters.
        postPriceRequest.notifyRequestParamsChanged();

        Api.getInstance().doRequest(postPriceRequest)
                .subscribe(new DefaultResponseObserver<BaseResponse<PostPriceBean>>() {
                    @Override
                    public void onNext(BaseResponse<PostPriceBean> objectBaseResponse) {
                        if (objectBaseResponse.success()) {
                            if (objectBaseResponse.getData() != null) {
                                String price = objectBaseResponse.getData().getUnit_price();
                                tv_price.setText(price);
                                tv_price.setTextColor(ContextCompat.getColor(mContext, R.color.color_797979));
                            }
                        }
                    }

                    // Price lookup errors are swallowed silently; the previous text stays in
                    // tv_price.
                    @Override
                    protected boolean shouldShowNetworkError(@Nullable String s) {
                        return false;
                    }

                    @Override
                    protected boolean shouldShowApiError(@Nullable String s, @Nullable String s1) {
                        return false;
                    }
                });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN can hide the keyboard; every other action takes the window/onTouchEvent
        // path below.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) { // 在屏幕上按下手指
            View v = getCurrentFocus(); // 获取焦点view
            if (isShouldHideInput(v, ev)) { // 在 isShouldHideInput 中取到一个点和一个 View(EditText) 的坐标系，比较这个
                // 点是否在这个
                // View 的范围内
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    // 隐藏软键盘
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    if (ly_edit_video_url != null) {
                        if (et_video_url != null) {
                            et_video_url.clearFocus();
                            String url = et_video_url.getText().toString();
                            ALog.e("after==" + url);
                            // When isCleanUrl is set, the link check is skipped entirely.
                            if (!isCleanUrl) {
                                if (url.length() > 0) {
                                    // The single '&' evaluates every operand, unlike '&&'; the
                                    // result is the same because all operands are side-effect-free
                                    // booleans.
                                    if (!url.contains("https://youtu.be/")
                                            & !url.contains("https://www.youtube.com/") & tag == 0) {
                                        ToastUtil.showBaseToast(mContext, "請檢查連結地址，目前僅支持YouTube連結，不便之處敬請諒解");
                                        tag = 1;
                                    }
                                }
                            }
                        }
                    }
                }
            }
            return super.dispatchTouchEvent(ev);
        }

        // Events the window does not consume go to the activity's own onTouchEvent.
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * 判断用户按下的点是不是处于键盘区域
     *
     * @param v     焦点View
     * @param event 代表着手指屏幕的接触事件类型，Down = 0 Up Move Cancel 等
     * @return 是否处理键盘区域
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {

        // A null focus or a non-EditText focus never hides the keyboard.
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0}; // 通过v得到输入框的位置，并赋值给l, l[0]代表View左边与window左边的距离，因为是满屏的，所以也是与屏幕左边的距离
            v.getLocationInWindow(l);
            int left = l[0], // 输入框左
                    top = l[1]; // 输入框上方
            // 判断手指触发点是否落在输入框左上角附近
            return !(event.getX() > left && event.getX() < left + 10 && event.getY() > top && event.getY() < top + 10);
        }
        return false;
    }

    private void uploadPhotoTask() {
        int uploadCount = mImagePathAdapter.getuploadCount();
        int photoCount = mImagePathAdapter.getPhotoCount();

        if (mDialogPView != null) {
            // Progress is the uploaded fraction; with 5 photos and 2 pending it is (5-2)/5 = 0.6.
            // With no photos it is 1, which avoids dividing by zero.
            mDialogPView.setCurProgress(photoCount == 0 ? 1 : 1.0f * (photoCount - uploadCount) / photoCount);
            mDialogPView.postInvalidate();
        }

        // Busy-waits on the calling thread until the adapter reports no pending uploads; if the
        // count never reaches 0 this never returns, so it must not run on the main thread.
        while (uploadCount != 0) {
            uploadCount = mImagePathAdapter.getuploadCount();
            if (mDialogPView != null) {
                mDialogPView.setCurProgress(photoCount == 0 ? 1 : 1.0f * (photoCount - uploadCount) / photoCount);
                mDialogPView.postInvalidate();
            }
        }
        // Any post type other than "1", "2" or "6" falls back to "rent".
        String uploaderType = "rent";
        switch (mPostTypeId) {
            case "1":
                uploaderType = "rent";
                break;
            case "2":
                uploaderType = "sale";
                break;
            case "6":
                uploaderType = "ding";
                break;
            default:
                break;
        }
        String idPaths = mImagePathAdapter.getIdPaths();
        Map<String, String> params = new HashMap<String, String>();
        params.put("img_ids", idPaths);
        params.put("post_id", mHouse.getHousePostId());
        params.put("type", mPostTypeId);
        params.put("uploadertype", uploaderType);

        String uploadUrl = "";
        ACache mCache = ACache.get(mContext);
        // Only a cached upload_type of exactly "1" selects the site-only endpoint. A missing or
        // other value picks mixed upload, the only path that sends the access token.
        if (!TextUtils.isEmpty(mCache.getAsString("upload_type")) && mCache.getAsString("upload_type").equals("1")) {//如果缓存里没有就是混合上传
            uploadUrl = "https://api.house-portal.example/home/image/syncHousePicture";//上传本站
        } else {
            params.put("access_token", mApp.getHouseUserInfo().getAccessToken());
            uploadUrl = "https://api.house-portal.example/home/image/mixedImageUpload";//混合上传
        }
        final String finalUploadUrl = uploadUrl;
        HttpHelper.postUrlCommon(mContext, finalUploadUrl, params, new CommonResultCallBack() {

            @Override
            public void onSuccess(String arg0) {
            }

        });
    }

    private Map<String, String> mPostData = new HashMap<String, String>();

    private String mPostTypeId = "";
    private String mPostKindId = "";

    private House mHouse = new House();
    private boolean isDeposit = false;

    // 按下内容设置分类
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // Request 0 returns a picked option; the extras name the TextView to update and the
            // key/value stored in mPostData.
            if (requestCode == 0) {
                Bundle b = new Bundle();
                b = data.getExtras();
                if (b != null) {
                    String postKey = b.getString("postKey");
                    int postTvId = b.getInt("postTvId");
                    String postKeyId = b.getString("postKeyId");
                    String postKeyName = b.getString("postKeyName");

                    TextView resultTv = (TextView) findViewById(postTvId);
                    resultTv.setText(postKeyName);

                    mPostData.put(postKey, postKeyId);
                    // isDeposit only ever becomes true here; selecting another option never resets
                    // it.
                    if ("deposit_type".equals(postKey)) {
                        isDeposit = true;
                    }
                }
            } else if (requestCode == 3021) {
                if (data == null) {
                    return;
                }
                ArrayList<String> photoPaths = data.getStringArrayListExtra("photo_list");
                ArrayList<String> photoDescriptions = new ArrayList<String>();
                // Each gallery path gets an empty description so the two lists stay the same
                // length for addItem.
                if (photoPaths != null && photoPaths.size() > 0) {

                    for (String pathString : photoPaths) {
                        photoDescriptions.add("");
                    }
                    mImagePathAdapter.addItem(photoPaths, photoDescriptions);

                }
            } else if (requestCode == 3023) {
                resultCamera();
            }
        }
    }

    //处理拍照返回的照片，有旋转角度时旋转后另存
    private void resultCamera() {
        try {
            // mCurrentPhotoFile is set in openCamera; if it is null, the outer catch shows the
            // failure toast.
            String mCurrentPhotoPath = mCurrentPhotoFile.getPath();
            new SingleMediaScanner(getApplicationContext(), mCurrentPhotoPath, () -> {
            });

            if (TextUtil.isNotNull(mCurrentPhotoPath)) {
                String dirPath = getDefaultImageDownPathDir();
                String photoPath = mCurrentPhotoPath;
                String fileName = System.currentTimeMillis() + ".jpg";
                Bitmap imageBitmap = null;
                // If resizing throws, imageBitmap stays null and is still passed to the rotation
                // call.
                try {
                    imageBitmap = ImageUtils.revitionImageSize(mCurrentPhotoPath);
                } catch (IOException e) {
                }
                //計算圖片旋轉的角度
                int degree = ImageUtils.readPictureDegree(mCurrentPhotoPath);
                // With no rotation, the original camera file path is used unchanged. With
                // rotation, the rotated copy is saved under a new timestamp name and the original
                // is deleted.
                if (degree > 0) {
                    Bitmap resetBitmap = null;
                    resetBitmap = ImageUtils.rotaingImageView(degree, imageBitmap);

                    ImageUtils.saveBitmapToSDCard(resetBitmap, dirPath, fileName);

                    //delete original photo
                    File imageFile = new File(mCurrentPhotoPath);
                    if (imageFile.exists()) {
                        imageFile.delete();
                    }
                    photoPath = dirPath + File.separator + fileName;
                }
                ArrayList<String> photoDescriptions = new ArrayList<>();
                ArrayList<String> photoPaths = new ArrayList<>();
                photoPaths.add(photoPath);
                photoDescriptions.add("");
                mImagePathAdapter.addItem(photoPaths, photoDescriptions);
                // Clears the stored positions once a new camera photo is added.
                if (spUtil != null)
                    spUtil.setString("key_position", "");
            } else {
                ToastUtil.showBaseToast(mContext, "請先檢查圖片是否存在？");
            }

        } catch (Exception e) {
            ToastUtil.showBaseToast(mContext, "拍照返回圖片失敗！");
        }
    }

    /**
     * 统计数据
     *
     * @param duration
     * @param step
     */
    private void statisticalData(double duration, int step) {
        Map<String, String> lastCity = PrefUtils.getLastCity(mContext);
        Map<String, String> params = new HashMap<String, String>();
        params.put("duration", duration + "");
        params.put("kind", mPostKindId);
        params.put("regionid", lastCity.get("id"));
        params.put("step", step + "");
        params.put("type", mPostTypeId);

        HttpHelper.postUrlCommon(this, Urls.URL_POSTFLOW_STEPRECORD, params,
                new CommonResultCallBack() {

                    @Override
                    public void onFailed() {
                        super.onFailed();
                    }

                    @Override
                    public void onSuccess(String jsonData) {
                        super.onSuccess(jsonData);
                        try {
                            JSONAnalyze.getJSONObject(jsonData);
                        } catch (Exception e) {
                            return;
                        }
                    }

                });

    }

    private void putValue(StringBuffer arefField, TextView targetField, String fieldPostValue) {
        // targetField's tag must be a String; "1" marks a selected item. Values are joined with
        // commas, e.g. "a" then "b" gives "a,b".
        if (((String) targetField.getTag()).equals("1")) {
            if (arefField.toString().length() <= 0)
                arefField.append(fieldPostValue);
            else
                arefField.append("," + fieldPostValue);
        }
    }

    private void showDawanDialog() {
        String tag_str = mPostKindId;

        // Replaces the "xxxx" placeholder with the kind name, then swaps the open wording for the
        // post wording.
        String refuse_string = getResources().getString(R.string.dawan_explain)
                .replace("xxxx", Constants.KIND_NAME_ARRAY.get(tag_str))
                .replace(getResources().getString(R.string.app_open), getResources().getString(R.string.app_post));

        // The sale/rent wording is swapped to match the current channel; other channels keep the
        // text as is.
        if (mPostTypeId.equals(Constants.CHANNEL_KEY_MAP.get("rent"))) {
            refuse_string = refuse_string.replace(getResources().getString(R.string.type_sale), getResources().getString(R.string.type_rent));
        } else if (mPostTypeId.equals(Constants.CHANNEL_KEY_MAP.get("sale"))) {
            refuse_string = refuse_string.replace(getResources().getString(R.string.type_rent), getResources().getString(R.string.type_sale));
        }

        final CustomDialog dialog = new CustomDialog(this, R.style.wyq_dialog_style,
                R.layout.custom_dialog);

        // Not cancelable, so only the confirm button closes it.
        dialog.setCancelable(false);
        dialog.showDialog();
        dialog.getTitleTv().setText(R.string.dialog_remind);
        dialog.getMessageTv().setText(refuse_string);
        dialog.getCancelBtn().setVisibility(View.GONE);
        dialog.getConfirmBtn().setText(R.string.dialog_understand);
        dialog.getConfirmBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
    }

    /**
     * 詐騙預防提醒
     */
    private void showFraudPreventionDialog() {
        // The dialog is built once and reused on later calls.
        if (mFraudPreventionDialog == null) {
            mFraudPreventionDialog = new FraudPreventionDialog("2");
            mFraudPreventionDialog.setListener(() -> {
            });
        }
        // Showing a fragment dialog after the activity is finishing or destroyed would fail, so it
        // is skipped.
        if (!isFinishing() && !isDestroyed()) {
            mFraudPreventionDialog.show(getSupportFragmentManager(), mFraudPreventionDialog.getClass().getName());
        }
    }

    @Override
    public void callBackAction(View currentView, int position) {
        if (currentView instanceof RelativeLayout) {
            if (currentView.getId() == R.id.rl_photo_del) {
                // key_position holds comma-separated entries; the entry at the deleted index is
                // dropped and empty entries are skipped. Every kept entry gets a trailing comma,
                // e.g. "a,b,c" with position 1 becomes "a,c,".
                String positionString = spUtil.getString("key_position");
                if (TextUtil.isNotNull(positionString)) {
                    String[] array = positionString.split(",");
                    StringBuffer buffer = new StringBuffer();
                    if (array != null && array.length > 0) {
                        for (int i = 0; i < array.length; i++) {
                            String val = array[i];
                            if (TextUtil.isNotNull(val) && i != position) {
                                buffer.append(array[i] + ",");
                            }
                        }
                    }
                    spUtil.setString("key_position", buffer.toString());
                }
                mImagePathAdapter.removeItem(position);
            }
        } else if (currentView instanceof ImageView) {
            if (currentView.getId() == R.id.iv_photo) {
                // When the first adapter item is the "addPhoto" placeholder, tapping index 0 opens
                // the photo picker. Other indexes shift down by one to match getPhotoPaths.
                boolean first = mImagePathAdapter.getItems().size() > 0 && mImagePathAdapter.getItems()
                        .get(0).equals("addPhoto");
                if (position == 0 && first) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(currentView.getWindowToken(), 0);
                    }
                    if (photoDialog != null && !photoDialog.isShowing()) {
                        photoDialog.show();
                    }
                } else {
                    Intent intent = new Intent(this, FullImageViewActivity.class);
                    intent.putStringArrayListExtra("photo_list", mImagePathAdapter.getPhotoPaths());
                    intent.putExtra("position", first ? position - 1 : position);
                    startActivity(intent);
                }
            }
        }
    }

    public void doRefreshHouse() {
        showRefreshAnimation();
        scrollView.setVisibility(View.GONE);
        listLoadingLayout.setVisibility(View.VISIBLE);

        new HouseDetailTask(mHouse.getHouseCode()).execute();
    }

    @Override
    public void onBackPressed() {
        // Position state is cleared on every exit path, both back press and finish.
        if (spUtil != null)
            spUtil.setString("key_position", "");
        super.onBackPressed();
    }

    @Override
    public void finish() {
        if (spUtil != null)
            spUtil.setString("key_position", "");
        super.finish();
    }

    /**
     * SD卡可用时打开相机
     */
    private void selectImageFromCamera() {
        String sdStatus = Environment.getExternalStorageState();
        // The camera opens only when external storage is mounted; otherwise nothing happens.
        if (sdStatus.equals(Environment.MEDIA_MOUNTED)) {
            openCamera();
        }
    }

    protected void openCamera() {
        try {
            // The timestamped name gives each shot its own file; resultCamera reads
            // mCurrentPhotoFile when request 3023 returns.
            mFileName = System.currentTimeMillis() + ".jpg";
            mCurrentPhotoFile = new File(PHOTO_DIR, mFileName);
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
            cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The authority must match the FileProvider declared for this app, or getUriForFile
            // throws and the catch silently drops the launch.
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(mContext, "com.lanvavio.android.house591.fileprovider", mCurrentPhotoFile));
            startActivityForResult(cameraIntent, 3023);
        } catch (Exception e) {
        }
    }

    private void selectImageFromLocal() {
        Intent intent = new Intent(this, PhotoGalleryActivity.class);
        intent.putStringArrayListExtra("path_list", mImagePathAdapter.getPhotoPaths());
        startActivityForResult(intent, 3021);
    }

    private void setTextBackground(TextView tv) {
        // Same tag rule as putValue: "1" draws the selected style, anything else the plain one. A
        // non-String tag throws ClassCastException.
        if (((String) tv.getTag()).equals("1")) {
            tv.setTextColor(Color.WHITE);
            tv.setBackgroundResource(R.drawable.shape_post_tag_select_bg);
        } else {
            tv.setTextColor(Color.parseColor("#b2b2b2"));
            tv.setBackgroundResource(R.drawable.shape_post_tag_bg);
        }
    }

    public void hideRefreshAnimation() {
        headManage.ib_right.clearAnimation();
    }

    private void selectDateDialog() {
        // 初始話DatePickerDialog獲取年月日
        DatePickerDialog dateDlg = new DatePickerDialog(this, 3, new android.app.DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year_where, int monthOfYear, int dayOfMonth) {
                year = year_where;
                // DatePicker months are 0-based; the stored month is 1-based, so it is passed back
                // as month - 1. Picking March stores 3 and shows "2024-3-5" style text with no
                // zero padding.
                month = monthOfYear + 1;
                day = dayOfMonth;

                tv_move_day.setText(year + "-" + month + "-" + day);
            }
        }, year, month - 1, day);

        dateDlg.show();
    }

}
