package com.lanvavio.android.house591.ui;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import com.lanvavio.android.baselib.util.InfoUtils;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.adapter.HousePostPhotoAdapter;
import com.lanvavio.android.house591.base.BaseActivity;
import com.lanvavio.android.house591.base.BaseApplication;
import com.lanvavio.android.house591.config.Constants;
import com.lanvavio.android.house591.config.Urls;
import com.lanvavio.android.house591.dialog.ExtendLinkageDialog;
import com.lanvavio.android.house591.dialog.FurnitureEquipmentDialog;
import com.lanvavio.android.house591.dialog.MoreInFoDialog;
import com.lanvavio.android.house591.dialog.PhotoDialog;
import com.lanvavio.android.house591.entity.House;
import com.lanvavio.android.house591.interfaces.CommonResultCallBack;
import com.lanvavio.android.house591.interfaces.ICallBackListener;
import com.lanvavio.android.house591.interfaces.OnPostValueItemListener;
import com.lanvavio.android.house591.ui.post.PostPriceRequest;
import com.lanvavio.android.house591.util.ACache;
import com.lanvavio.android.house591.util.AwsSignatureUtil;
import com.lanvavio.android.house591.util.HttpHelper;
import com.lanvavio.android.house591.util.NewGaUtils;
import com.lanvavio.android.house591.util.PostValueUtil;
import com.lanvavio.android.house591.util.UserPermissionsUtil;
import com.lanvavio.android.house591.view.FixedGridView;
import com.lanvavio.android.house591.view.ProgressView;
import com.lanvavio.android.house591.widget.HeadManage;
import com.lanvavio.android.house591.widget.RoundRectImageView;
import com.lanvavio.android.newhouse.model.JSONAnalyze;
import com.lanvavio.android.newhouse.view.dialog.DetailUpInfoDialog;
import com.lanvavio.android.rent.detail.widget.FraudPreventionDialog;
import com.android.util.ScreenSize;
import com.android.util.SharedPreferencesUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;
import org.json.JSONObject;

/**
 * Posting screen for a rent or sale listing. It collects form fields into mPostData, asks the
 * server to verify the address once number, street and floor are filled, and lays out the selected
 * "more info" tags as wrapped rows.
 */
public class HousePostActivity extends BaseActivity implements ICallBackListener, OnPostValueItemListener {

    private static final int CAMERA_WITH_DATA = 3023;
    private static final int PHOTO_PICKED_WITH_DATA = 3021;
    // 刊登動作標識 -> 顯示文字
    public static final Map<String, String> actionFlagArr = new HashMap<>();
    // 出租刊登模板：類型 -> 佈局
    public static final Map<String, Integer> tplRentArr;
    // 出售刊登模板：類型 -> 佈局
    public static final Map<String, Integer> tplSaleArr;
    // 刊登模板：頻道 -> 模板表
    public static final Map<String, Map<String, Integer>> tplArr;
    public static String downPathImageDir;

    static {
        actionFlagArr.put("add", "刊登");
        actionFlagArr.put("mdy", "修改");
        tplRentArr = new HashMap<>();
        tplRentArr.put("default", R.layout.item_post_rent_common);
        tplRentArr.put("8", R.layout.item_post_rent_parking);
        tplRentArr.put("11", R.layout.item_post_rent_land);
        tplSaleArr = new HashMap<>();
        tplSaleArr.put("default", R.layout.item_post_sale_common);
        tplSaleArr.put("7", R.layout.item_post_sale_factory);
        tplSaleArr.put("8", R.layout.item_post_sale_parking);
        tplSaleArr.put("11", R.layout.item_post_sale_land);
        tplArr = new HashMap<>();
        tplArr.put("1", tplRentArr);
        tplArr.put("2", tplSaleArr);
        // This is a relative path fragment starting with a separator, meant to be appended to a
        // storage root.
        downPathImageDir = File.separator + "download" + File.separator + "cache_images" + File.separator;
    }

    private File mCurrentPhotoFile;
    private String mFileName;
    private HeadManage headManage; // 头部布局的管理器
    private BaseApplication mApp;
    private File PHOTO_DIR = null;
    private HousePostPhotoAdapter mImagePathAdapter = null;
    private FixedGridView mPhotoGridView = null;//照片

    private boolean isSaleC;//是否為店面商辦
    private boolean isRentC;//是否為店面商辦
    private boolean isAgent;//是否為經紀人
    private String role = "";
    private String modify_limit = "";
    private EditText titleEt; // 房屋标题
    private EditText et_min_price; // 房屋最低出售价(租房除外)，租价
    private EditText et_max_price; // 房屋最高出售价(租房除外)
    private TextView tv_price;// 自訂單位價格
    private EditText priceEt; // 房屋出租/售价
    private EditText tv_manage; // 出租管理費
    private TextView tv_layout; // 格局
    private TextView isrentingNameTv; // 現況
    private EditText areaEt; // 房屋面积（坪）
    private EditText houseageEt;
    private TextView addressTv;
    private TextView leasetypeNameTv;
    private TextView tv_shop;          // 店面
    private TextView tv_warehouse;      // 倉庫
    private TextView tv_workshop;    // 廠房
    private TextView tv_processing_plant;
    private TextView tv_farming;
    private TextView tv_owner;
    private EditText linkmanEt; // 聯絡人
    private EditText telEt; // 電話
    private EditText et_community;//社區
    private ImageView iv_clean_url;//清楚地址
    private EditText mobileEt; // 手機號
    private TextView tv_is_register;//有無設立登記
    private LinearLayout ll_recmoney;//獎金
    private ImageView iv_recmoney;//獎金提示
    private EditText remarkEt; // 備註
    private EditText mEtLine; // 備註line
    private EditText addrNumberEt;// 號
    private EditText et_zhi; //之
    private EditText laneEt; // 巷
    private LinearLayout ll_manage;
    private LinearLayout ll_Verify;
    private LinearLayout ll_community;
    private LinearLayout ll_material;
    private LinearLayout ll_tel_why;
    private LinearLayout ly_common_house_price;
    private LinearLayout ly_max_mix_price;
    private TextView tv_management_fee;// 管理費
    private TextView tv_water_bill;// 水費
    private TextView tv_electricity;// 電費
    private TextView tv_gas_bill;// 瓦斯費
    private TextView tv_cleaning_fee;//清潔費
    private TextView tv_network;// 網路
    private TextView tv_material;// 建材
    private EditText alleyEt;  // 弄
    private TextView legalKindName;
    private TextView tv_select_code;
    private TextView tv_agent;//是否為經紀人
    private String file_id = "";// aws上传返回值
    private FraudPreventionDialog mFraudPreventionDialog = null;//电信诈骗弹窗
    private Context mContext;
    private SharedPreferencesUtil spUtil;
    private ImageView iv_open_tel;//显示电话
    private Button submitBtn; // 提交按钮
    private ProgressDialog progressDialog;// 上传图片dialog
    // 裝潢
    private TextView fitmentNameTv;
    // 類型
    private TextView kindNameTv;
    // 朝向
    private TextView directionNameTv;
    private LinearLayout listLoadingLayout;//上傳蒙層
    private PostValueUtil pvUtil;
    private PostPriceRequest postPriceRequest;
    private OnPostValueItemListener mOnPostValueItemListener;
    private RelativeLayout ry_video_edit;//剪辑视频
    private FrameLayout ly_video;
    private RoundRectImageView iv_video;
    private ImageView iv_eye;
    private LinearLayout ly_edit_video_url;
    private EditText et_video_url;
    private ImageView iv_clear_video;
    private TextView tv_video_play_or_help;
    private RadioButton rb_photo, rb_url_youtube;
    private String cover_pic = "";
    private String video_url = "";
    private String post_id = "";
    private boolean isHaveVideo = false;//是否有视频
    private boolean isCleanUrl = false;//上传了视频后编辑-boolean值表示点清除了视频，上传了照片
    private int tag = 0;//0上传视频还是1上传照片--》编辑页面，展示auth房源信息
    private int isPlayVideoOrHelpVideo = 0;//0表示拍摄播放视频，1是拍摄帮助视频
    private boolean isRentSocialHousing = false;
    private TextView tv_house_in_house, tv_advertising, tv_have_balcony, tv_fourth_units, tv_sale_park,
            tv_area_park, tv_move_day, tv_no_register, tv_register;
    //填写时间
    private int timeTag = 0;
    private House mHouse = new House();
    private boolean isDeposit = false; //是否在押金平台费进来
    private boolean isLoginTimeOut = true;//是否 token 过期
    private Map<String, String> mPostData = new HashMap<>();
    private String mPostTypeId = "";
    private String mPostKindId = "";
    private String mActionFlag = "";
    //標籤
    private TextView tv_residence, tv_tech_industry, tv_intermediary, tv_enterprises;   // 標籤
    private LinearLayout ll_post_more_info;//标签栏
    private MoreInFoDialog mMoreInFoDialog;//设置标签栏弹框

    private boolean isPartLaw = false;//有无部分租约
    private TextView tv_floor_name;//樓層
    private boolean isHintEye;  //权证
    private boolean isTelProtect = false; //电话保护
    private TextView depositTypeNameTv;
    // 土地登記
    private TextView groundtypeNameTv;
    // 車位
    private TextView carttypeNameTv;
    // 車位型態
    private TextView cartmodelNameTv;
    // 型態
    private TextView shapeNameTv;
    private TextView tv_furniture_equipment_name;
    private ScrollView scrollView;
    private String rentIncludesValue = "";
    private boolean isRecMoney = false;//是否签约过获奖学金

    private ExtendLinkageDialog mAreaParkDialog;
    private ExtendLinkageDialog mDepositDialog;
    private DetailUpInfoDialog mDetailUpInfoDialog;
    private ExtendLinkageDialog mDirectionDialog;
    private ExtendLinkageDialog mFactoryShapeDialog;
    private ExtendLinkageDialog mFitmentDialog;
    private ExtendLinkageDialog mFloorDialog;
    private FurnitureEquipmentDialog mFurnitureEquipmentDialog;
    private ExtendLinkageDialog mGroundTypeDialog;
    private ExtendLinkageDialog mKindDialog;
    private ExtendLinkageDialog mLayoutDialog;
    private ExtendLinkageDialog mMaterialDialog;
    private ExtendLinkageDialog mParkSpeciesDialog;
    private ExtendLinkageDialog mParkTypeDialog;
    private ExtendLinkageDialog mRentDateDialog;
    private ExtendLinkageDialog mRentingDialog;
    private ExtendLinkageDialog mSaleParkDialog;
    private ExtendLinkageDialog mSelectCodeDialog;
    private ExtendLinkageDialog mShapeDialog;

    private Dialog mDialog = null;
    private TextView mDialogTitle = null;
    private ProgressView mDialogPView = null;
    private int year = 0;
    private int month = 0;
    private int day = 0;
    private boolean isSavePost = true;
    private boolean isClickExit = false;

    /**
     * Handles the photo-source choice. The chooser dialog is closed first, and getAwsSign is
     * called before either path, ahead of any upload.
     */
    private View.OnClickListener itemsClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            NewGaUtils.doSendEvent(v);
            if (photoDialog != null && photoDialog.isShowing()) {
                photoDialog.dismiss();
            }
            AwsSignatureUtil.INSTANCE.getAwsSign(mContext);
            int id = v.getId();
            if (id == R.id.tv_photograph) {
                // Runtime permission checks exist only from Android 6.0 (M) on; older versions
                // grant permissions at install. Without the permission, the camera is not opened
                // here and only the request is made.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int permissionCheck = ContextCompat.checkSelfPermission(mContext, UserPermissionsUtil.ARRAY_PERMISSION[0]);
                    if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                        UserPermissionsUtil.requestUserPermissions(HousePostActivity.this, 0);
                    } else {
                        selectImageFromCamera();
                    }
                } else {
                    selectImageFromCamera();
                }
            } else if (id == R.id.tv_select_album) {
                selectImageFromLocal();
            }
        }
    };
    private PhotoDialog photoDialog;//上传照片Dialog
    private UpdateHouseAddressReceiver updateHouseAddressReceiver;
    private String lastParam = "";
    private boolean isNeedRequestPrice = true;//是否需要请求

    /**
     * Message what == 1 triggers address verification from the current form fields. Other message
     * codes are ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                String mAddrNo = addrNumberEt.getText().toString().trim();
                String mFloor = tv_floor_name.getText().toString().trim();
                String streetId = mPostData.get("streetId");
                // All three of number, street and floor must be present before verification runs.
                // "請選擇樓層" is the floor placeholder text, so it counts as an unset floor.
                if (!TextUtils.isEmpty(mAddrNo) && !TextUtils.isEmpty(streetId) && !TextUtils.isEmpty(mFloor) && !mFloor.equals("請選擇樓層")) {
                    Map<String, String> mHashMap = new HashMap<>();
                    mHashMap.put("device", "android");
                    mHashMap.put("kind", "" + mPostKindId);
                    mHashMap.put("version", InfoUtils.getInstance().getVersion());
                    mHashMap.put("streetId", mPostData.get("streetId"));
                    mHashMap.put("alley", alleyEt.getText().toString().trim());
                    mHashMap.put("lane", laneEt.getText().toString().trim());
                    String zhi = et_zhi.getText().toString().trim();
                    // A "之" part of "0" or empty means there is no sub-number. For example, number
                    // 12 with 之 3 gives "12號之3", and number 12 with 之 0 gives "12號".
                    if (!TextUtils.isEmpty(zhi) && !zhi.equals("0"))
                        mHashMap.put("addr_number", mAddrNo + "號之" + zhi);
                    else
                        mHashMap.put("addr_number", mAddrNo + "號");
                    mHashMap.put("floor", mFloor);
                    // 參數未變時不重複請求核實
                    if (!mHashMap.toString().equals(lastParam)) {
                        // lastParam is recorded before the response arrives. If that request
                        // fails, the same address is not retried until some field changes.
                        lastParam = mHashMap.toString();
                        HttpHelper.postUrlCommon(mContext, Urls.URL_VERIFY_HOUSE, mHashMap, new CommonResultCallBack() {
                            @Override
                            public void onSuccess(String data) {
                                try {
                                    JSONObject jsonObject = new JSONObject(data);
                                    String status = jsonObject.isNull("status") ? "" : jsonObject.getString("status");
                                    if (!TextUtils.isEmpty(status) && status.equals("1")) {
                                        // The tag on tv_register stores the verification result as
                                        // a Boolean (true means verified), separately from its
                                        // display text.
                                        tv_register.setTag(true);
                                        tv_register.setText("信息核實成功,點擊可查看核實信息");
                                        tv_register.setTextColor(Color.parseColor("#797979"));
                                        String mData = jsonObject.isNull("data") ? null : jsonObject.getString("data");
                                        if (!TextUtils.isEmpty(mData)) {
                                            JSONObject jsonTemp = new JSONObject(mData);
                                            // A successful verification fills legal_kind,
                                            // purpose_text, allfloor and build_area from the
                                            // server data, overwriting any earlier values.
                                            mPostData.put("legal_kind", JSONAnalyze.getJSONValue(jsonTemp, "purpose"));
                                            mPostData.put("purpose_text", JSONAnalyze.getJSONValue(jsonTemp, "purpose_show"));
                                            mPostData.put("allfloor", JSONAnalyze.getJSONValue(jsonTemp, "allfloor"));
                                            mPostData.put("build_area", JSONAnalyze.getJSONValue(jsonTemp, "build_area"));
                                        }
                                    } else {
                                        tv_register.setTag(false);
                                        tv_register.setTextColor(Color.parseColor("#e51c23"));
                                        tv_register.setText("信息無法核實，點擊完善核實信息");
                                        // A failed verification clears the same keys so stale data
                                        // from an earlier address is not submitted. allfloor is
                                        // removed rather than set to an empty string.
                                        mPostData.put("legal_kind", "");
                                        mPostData.put("purpose_text", "");
                                        mPostData.remove("allfloor");
                                        mPostData.put("build_area", "");
                                    }
                                } catch (Exception ignored) {
                                }
                            }
                        });
                    }
                }
            }
        }
    };

    private boolean isScrolling = false;
    private ScheduledExecutorService executorService;
    private long startTime;
    private long endTime;
    /**
     * Receives the street picked on the address screen. It stores region, section and street ids
     * into mPostData and then checks whether the street needs the extra address notice.
     */
    public class UpdateHouseAddressReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                Bundle extra = intent.getExtras();
                if (extra != null) {
                    String street_name = extra.getString("postKeyName");//街道名
                    String regionId = extra.getString("regionId");//市
                    String sectionId = extra.getString("sectionId");//区
                    String streetId = extra.getString("streetId");//街道ID
                    if (addressTv != null) {
                        addressTv.setText(street_name);
                    }

                    // The ids are stored even when the text view is null, so submission data stays
                    // in step with the selected street.
                    mPostData.put("regionId", regionId);
                    mPostData.put("sectionId", sectionId);
                    mPostData.put("streetId", streetId);
                    IsAddressInDawan(streetId);
                }
            }
        }
    }

    /**
     * The notice is only considered for kinds 1 to 4, 9 and 10. It also needs the cached
     * "pop_up_status" to equal "1"; if that value is missing or anything else, no request is made.
     */
    private void IsAddressInDawan(String streetId) {
        if (mPostKindId.equals("1") || mPostKindId.equals("2") || mPostKindId.equals("3") || mPostKindId.equals("4")
                || mPostKindId.equals("9") || mPostKindId.equals("10")) {
            String status = ACache.get(mContext).getAsString("pop_up_status");//服务器返回来的状态
            if (TextUtils.isEmpty(status) || !status.equals("1")) //1才走流程
                return;
            //如果房屋地址再大湾区的话、显示大湾区提示
            String url = "https://api.house-listing.example/api/house/isNeedPopUp";
            Map<String, String> mHashMap = new HashMap<>();
            mHashMap.put("streetid", streetId);
            HttpHelper.postUrlCommon(mContext, url, mHashMap, new CommonResultCallBack() {
                @Override
                public void onSuccess(String data) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        String mStatus = JSONAnalyze.getJSONValue(jsonObject, "status");
                        // A server status of "1" shows the dialog. Any other value, or a parse
                        // failure, shows nothing.
                        if (!TextUtils.isEmpty(mStatus) && mStatus.equals("1")) {//1展示提示,0,不展示提示
                            showDawanDialog();
                        }
                    } catch (Exception ignored) {
                    }
                }
            });

        }
    }

    /**
     * Rebuilds the tag area from scratch. Tags are packed left to right into horizontal rows 33dp
     * high, and a new row starts when the next tag would overflow the width. With no tags, a hint
     * line is shown instead.
     */
    private void addMoreInfoView(List<String> mTag) {
        if (ll_post_more_info == null)
            return;
        ll_post_more_info.removeAllViews();
        // Before layout the view width is still 0, so a 258dp fallback is used.
        int width = ll_post_more_info.getWidth();
        if (width == 0)
            width = ScreenSize.dipToPx(HousePostActivity.this, 258);
        // The container is already cleared before this check, so a null list leaves the area empty
        // with no hint.
        if (mContext == null || mTag == null)
            return;
        // "無" means no tag, so it is dropped. This changes the caller's list itself, and it
        // removes only the first occurrence.
        if (mTag.contains("無")) {
            mTag.remove("無");
        }
        LinearLayout ll_add = null;
        int add = 1;
        int small = 0;
        if (mTag.size() > 0) {
            for (int i = 0; i < mTag.size(); i++) {
                String mTxt = mTag.get(i);
                if (TextUtils.isEmpty(mTxt))
                    continue;
                // 按標籤寬度換行，超出可用寬度時新起一行
                int len = ScreenSize.dipToPx(HousePostActivity.this, 10) * 2 +
                        ScreenSize.spToPx(mContext, 13) * mTxt.length() + ScreenSize.dipToPx(HousePostActivity.this, 6);
                small = small + len;
                // On overflow the running width restarts at this tag's own length, because the tag
                // opens the new row. A single tag wider than the whole row still gets a row of its
                // own.
                if (small > width) {
                    small = len;
                    add = 1;
                }
                // add equal to 1 marks that a new row is needed. It starts at 1 so the first tag
                // always creates a row.
                if (add == 1) {
                    ll_add = new LinearLayout(mContext);
                    ll_add.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    ll_add.setOrientation(LinearLayout.HORIZONTAL);
                    ll_add.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenSize.dipToPx(HousePostActivity.this, 33)));
                    ll_post_more_info.addView(ll_add);
                    add = 0;
                }
                TextView mTv = new TextView(mContext);
                mTv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                mTv.setSingleLine(true);
                mTv.setText(mTxt);
                mTv.setTextSize(13);
                mTv.setTextColor(Color.parseColor("#ffffff"));
                mTv.setBackgroundResource(R.drawable.shape_post_tag_select_bg);
                if (ll_add != null) {
                    ll_add.addView(mTv);
                    TextView mTvFlag = new TextView(mContext);
                    mTvFlag.setBackgroundColor(Color.TRANSPARENT);
                    // A transparent 6dp spacer follows each tag. Its 6dp is already counted in
                    // len.
                    mTvFlag.setLayoutParams(new ViewGroup.LayoutParams(ScreenSize.dipToPx(HousePostActivity.this, 6), 10));
                    ll_add.addView(mTvFlag);
                }
            }
        } else {
            // After removeAllViews the child count is always 0, so the hint is always added when
            // no tags remain.
            if (ll_post_more_info.getChildCount() <= 0) {
                TextView mTv = new TextView(mContext);
                mTv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenSize.dipToPx(HousePostActivity.this, 30)));
                mTv.setSingleLine(true);
                mTv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                // The hint wording depends on the channel. For any channel other than rent or
                // sale, the hint view is added with no text.
                if (mPostTypeId.equals(Constants.CHANNEL_KEY_MAP.get("rent")))
                    mTv.setText("完善詳細信息，出租更快捷");
                else if (mPostTypeId.equals(Constants.CHANNEL_KEY_MAP.get("sale")))
                    mTv.setText("完善詳細信息，出售更快捷");
                mTv.setTextSize(16);
                mTv.setTextColor(Color.parseColor("#ff797979"));
                ll_post_more_info.addView(mTv);
            }
        }
    }


}
