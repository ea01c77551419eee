package com.lanvavio.android.house591.ui;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import com.lanvavio.android.baselib.util.SharedPreferencesUtils;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.base.BaseActivity;
import com.lanvavio.android.house591.base.BaseApplication;
import com.lanvavio.android.house591.config.Constants;
import com.lanvavio.android.house591.dialog.ExtendLinkageDialog;
import com.lanvavio.android.house591.dialog.FurnitureEquipmentDialog;
import com.lanvavio.android.house591.dialog.MoreInFoDialog;
import com.lanvavio.android.house591.entity.House;
import com.lanvavio.android.house591.interfaces.ICallBackListener;
import com.lanvavio.android.house591.interfaces.OnPostValueItemListener;
import com.lanvavio.android.house591.module.PostData;
import com.lanvavio.android.house591.ui.post.PostPriceRequest;
import com.lanvavio.android.house591.util.ACache;
import com.lanvavio.android.house591.util.PostValueUtil;
import com.lanvavio.android.house591.widget.HeadManage;
import com.lanvavio.android.newhouse.view.dialog.DetailUpInfoDialog;
import com.android.util.MemoryUtil;
import com.android.util.ScreenSize;
import com.android.util.SharedPreferencesUtil;
import com.android.util.SystemBarTintManager;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class HousePostActivity extends BaseActivity implements ICallBackListener, OnPostValueItemListener {
    private String cover_pic = "";
    private String file_id = "";
    private String post_id = "";
    private House mHouse = new House();
    private ScrollView scrollView;
    private LinearLayout listLoadingLayout;
    private Context mContext;
    // 信息更新提醒View
    private DetailUpInfoDialog mDetailUpInfoDialog;
    // 更多資訊View
    private LinearLayout ll_post_more_info;
    // 車輛類型
    private TextView carttypeNameTv;
    // 車輛型號
    private TextView cartmodelNameTv;
    // 隔間材料
    private TextView tv_material;
    //土地類型
    private TextView groundtypeNameTv;
    // 設備家具
    private TextView tv_furniture_equipment_name;
    // 更多資訊-------------------------------------------------
    private ImageView iv_recmoney;
    private ImageView iv_eye;
    private ImageView iv_open_tel;
    private LinearLayout ll_recmoney;
    private LinearLayout ll_tel_why;
    // 社區選項
    private LinearLayout ll_community;
    // 隔間材料選項
    private LinearLayout ll_material;
    private LinearLayout ll_Verify;
    private LinearLayout ll_manage;
    private String mPostTypeId = "";
    private String mPostKindId = "";// 記錄租售中的類型
    private String mActionFlag = "";
    private boolean isPartLaw = false;
    private TextView isrentingNameTv;
    private String role = "";
    private boolean isRentC;
    private boolean isSaleC;
    private boolean isSavePost = true;
    private boolean isNeedRequestPrice = true;
    private BaseApplication mApp;
    private HeadManage headManage;
    private Button submitBtn;
    private TextView addressTv;
    private TextView kindNameTv;// 法定用途對象
    private TextView shapeNameTv, depositTypeNameTv;
    private TextView leasetypeNameTv;
    private TextView legalKindName;
    private TextView tv_management_fee;
    private TextView tv_cleaning_fee;
    private TextView tv_fourth_units;
    private TextView tv_electricity;
    private TextView tv_gas_bill;
    private TextView tv_agent;
    private TextView tv_intermediary;
    private TextView tv_area_park;
    private TextView tv_is_register;
    private TextView tv_farming;
    private TextView tv_enterprises;
    private TextView tv_advertising;
    private EditText mEtLine;//道路
    private EditText alleyEt;// 巷
    private EditText laneEt;// 弄
    private EditText addrNumberEt;// 號
    private EditText titleEt;// 標題
    private EditText et_zhi;
    private EditText houseageEt;// 屋齡
    private EditText areaEt;// 坪數
    private TextView tv_layout;// 格局
    private EditText priceEt;// 租金
    private EditText remarkEt;// 備註
    private EditText linkmanEt;// 聯絡人
    private EditText mobileEt;// 手機
    private EditText telEt;// 電話
    private EditText et_community;// 社區名字
    private EditText tv_manage;//管理費
    private TextView tv_floor_name;
    private TextView fitmentNameTv;
    private TextView directionNameTv;
    private TextView tv_have_balcony;
    private TextView tv_house_in_house;
    private PostValueUtil pvUtil;//防呆通用工具類
    private OnPostValueItemListener mOnPostValueItemListener;
    private ExtendLinkageDialog mSelectCodeDialog, mKindDialog, mShapeDialog, mLayoutDialog,
            mMaterialDialog, mFactoryShapeDialog,
            mParkSpeciesDialog, mParkTypeDialog, mGroundTypeDialog, mFloorDialog, mDirectionDialog, mRentingDialog,
            mFitmentDialog, mDepositDialog, mRentDateDialog, mSaleParkDialog, mAreaParkDialog;
    // HashMap 键值对
    private Map<String, String> mPostData = new HashMap<String, String>();
    private PostPriceRequest postPriceRequest;
    private ProgressDialog progressDialog;// 進度提示框
    private ScheduledExecutorService executorService;
    private long startTime;
    private long endTime;
    private SharedPreferencesUtil spUtil;
    private UpdateHouseAddressReceiver updateHouseAddressReceiver;
    private MoreInFoDialog mMoreInFoDialog;
    private FurnitureEquipmentDialog mFurnitureEquipmentDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= 19) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_house_post);
        if (Build.VERSION.SDK_INT >= 19) {
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setNavigationBarTintEnabled(false);
            tintManager.setStatusBarTintColor(getResources().getColor(R.color.head_layout_bg));
            tintManager.setNavigationBarTintColor(getResources().getColor(R.color.bottom_layout_bg));
        }
        startTime = System.currentTimeMillis();
        mContext = HousePostActivity.this;
        mOnPostValueItemListener = this;
        headManage = new HeadManage(this);
        postPriceRequest = new PostPriceRequest(mLiftcycle);
        // 信息更新提醒View
        mDetailUpInfoDialog = new DetailUpInfoDialog(HousePostActivity.this, R.layout.dialog_info_up_full);
        ScreenSize.initScreenSize(getWindowManager());// 設置窗體大小
        mApp = BaseApplication.getInstance();
        // The preferences are keyed by the PhotoGalleryActivity class name, so this screen shares
        // that store with the photo screen.
        spUtil = new SharedPreferencesUtil(PhotoGalleryActivity.class.getSimpleName(), HousePostActivity.this);
        // This replaces the instance fetched two lines above with the one from getApplication().
        mApp = (BaseApplication) getApplication();
        // The role is read only when a user is already logged in, and stays "" otherwise.
        if (mApp.isHouseUserLogin()) {
            SharedPreferencesUtils spUtils = new SharedPreferencesUtils(mApp);
            role = spUtils.get("role", "");
        }
        mApp.doHouseUserLogin();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // A missing actionFlag means a new post ("add"); only "mdy" switches the screen to
            // editing an existing House passed in the extras.
            mActionFlag = bundle.containsKey("actionFlag") ? bundle.getString("actionFlag") : "add";
            if (mActionFlag.equals("mdy")) {
                // If the "house" extra is absent in edit mode, an empty House is used, so the type
                // and kind read from it may be null and the equals() calls below would then throw.
                mHouse = bundle.containsKey("house") ? (House) bundle.getSerializable("house") : new House();
                mPostTypeId = mHouse.getHouseType();
                // For edits, the kind comes from getOld_kind() unless that is empty or "0", in
                // which case getKind() is used, so a listing keeps the kind it was first posted
                // under.
                mPostKindId = TextUtils.isEmpty(mHouse.getOld_kind()) || mHouse.getOld_kind().equals("0") ? mHouse.getKind() : mHouse.getOld_kind();
            } else {
                mPostTypeId = bundle.getString("postTypeId");
                mPostKindId = bundle.getString("postKindId");
            }
        }
        if (mHouse != null) {
            post_id = mHouse.getHousePostId();
            file_id = mHouse.getVideoFileld();
            cover_pic = mHouse.getVideoPic();
        }
        pvUtil = new PostValueUtil(HousePostActivity.this, mPostKindId);
        postPriceRequest.setKind(mPostKindId);
        // mPostTypeId is the receiver of equals() here, so a null postTypeId extra or an absent
        // bundle with a non-null default is required; with no bundle it stays "".
        if (mPostTypeId.equals(Constants.CHANNEL_KEY_MAP.get("rent"))) {// 租屋上架才判断适用部分居住法
            isNeedRequestPrice = false;
            // The cached "part_law" value is a "#"-separated list of kind IDs, e.g. "2#5#" gives
            // "2" and "5"; empty pieces are skipped and any match with the current kind sets
            // isPartLaw.
            String partLawID = ACache.get(mContext).getAsString("part_law");
            if (!TextUtils.isEmpty(partLawID)) {
                String partLawIDArray[] = partLawID.split("#");
                for (int i = 0; i < partLawIDArray.length; i++) {
                    if (!TextUtils.isEmpty(partLawIDArray[i])) {
                        if (partLawIDArray[i].equals(mPostKindId)) {
                            isPartLaw = true;
                        }
                    }
                }
            }
        }
        // Rent turns price requests off and sale turns them back on; any other type keeps the
        // default of true.
        if (mPostTypeId.equals(Constants.CHANNEL_KEY_MAP.get("sale"))) {
            isNeedRequestPrice = true;
        }
        mMoreInFoDialog = new MoreInFoDialog(this, this);
        mFurnitureEquipmentDialog = new FurnitureEquipmentDialog(this, this);
        mKindDialog = new ExtendLinkageDialog(mContext, "選擇法定用途", PostData.getKindData(), null,
                null, null, mOnPostValueItemListener);
        // Kinds "5", "6" and "12" get a different shape list from every other kind.
        if (mPostKindId.equals("5") || mPostKindId.equals("6") || mPostKindId.equals("12")) {
            mShapeDialog = new ExtendLinkageDialog(mContext, "選擇型態", PostData.getShapeComData(), null,
                    null, null, mOnPostValueItemListener);
        } else {
            mShapeDialog = new ExtendLinkageDialog(mContext, "選擇型態", PostData.getShapeData(), null,
                    null, null, mOnPostValueItemListener);
        }
        mMaterialDialog = new ExtendLinkageDialog(mContext, "選擇隔間材料", PostData.getMaterialData(), null,
                null, null, mOnPostValueItemListener);
        mFactoryShapeDialog = new ExtendLinkageDialog(mContext, "選擇型態", PostData.getFactoryShapeData(), null,
                null, null, mOnPostValueItemListener);
        mLayoutDialog = new ExtendLinkageDialog(mContext, "選擇格局", PostData.getLayouRoomData(),
                PostData.getLayouHallData(),
                PostData.getLayouToiletData(), PostData.getLayouBalconyData(),
                mOnPostValueItemListener);
        mParkSpeciesDialog = new ExtendLinkageDialog(mContext, "選擇車位種類", PostData.getParkSpeciesData(), null,
                null, null, mOnPostValueItemListener);
        mParkTypeDialog = new ExtendLinkageDialog(mContext, "選擇車位類型", PostData.getParkTypeData(), null,
                null, null, mOnPostValueItemListener);
        mGroundTypeDialog = new ExtendLinkageDialog(mContext, "選擇土地類型", PostData.getGroundTypeData(), null,
                null, null, mOnPostValueItemListener);
        mSelectCodeDialog = new ExtendLinkageDialog(mContext, "選擇區號", PostData.getAreaCodeData(), null,
                null, null, mOnPostValueItemListener);
        // The rent branch builds deposit, minimum term and rent floor dialogs, while any non-rent
        // type builds direction, lease, fitment, sale floor and parking dialogs instead, so only
        // one of these groups is non-null for a given screen.
        if (mPostTypeId.equals(Constants.CHANNEL_KEY_MAP.get("rent"))) {
            mDepositDialog = new ExtendLinkageDialog(mContext, "選擇押金", PostData.getDepositData(), null, null,
                    null, mOnPostValueItemListener);
            mRentDateDialog = new ExtendLinkageDialog(mContext, "選擇最短租期", PostData.getRentDateData(), null, null,
                    null, mOnPostValueItemListener);
            // Part-law rentals use a separate floor list and total-floor list from ordinary
            // rentals.
            if (!isPartLaw) {
                mFloorDialog = new ExtendLinkageDialog(mContext, "選擇出租樓層", PostData.getFloorData("rent",
                        mPostKindId), PostData.getTotalFloorData(), null, null,
                        mOnPostValueItemListener);
            } else {
                mFloorDialog = new ExtendLinkageDialog(mContext, "選擇出租樓層", PostData.getFloorRentData(mPostKindId),
                        PostData.getOfRentFloorData(), null, null, mOnPostValueItemListener);
            }
        } else {
            mDirectionDialog = new ExtendLinkageDialog(mContext, "選擇朝向", PostData.getDirectionData(), null,
                    null, null, mOnPostValueItemListener);
            mRentingDialog = new ExtendLinkageDialog(mContext, "選擇帶租約", PostData.getRentingData(), null,
                    null, null, mOnPostValueItemListener);
            mFitmentDialog = new ExtendLinkageDialog(mContext, "選擇裝潢程度", PostData.getFitmentData(), null,
                    null, null, mOnPostValueItemListener);
            mFloorDialog = new ExtendLinkageDialog(mContext, "選擇出售樓層", PostData.getFloorData("sale", mPostKindId),
                    PostData.getTotalFloorData(), null, null, mOnPostValueItemListener);
            mSaleParkDialog = new ExtendLinkageDialog(mContext, "選擇售金是否包含車位", PostData.getSaleParkData(), null,
                    null, null, mOnPostValueItemListener);
            mAreaParkDialog = new ExtendLinkageDialog(mContext, "選擇面積是否包含車位", PostData.getAreaParkData(), null,
                    null, null, mOnPostValueItemListener);
        }
        // New posts add this screen to the shared "post_activity" list in the app's memory cache,
        // creating the list on first use, so the whole post flow can be reached as a group later;
        // edits are kept out of that list.
        if (!mActionFlag.equals("mdy")) {
            @SuppressWarnings("unchecked")
            List<Activity> activity_list = (List<Activity>) mApp.getMenCache().get(
                    "post_activity");
            if (activity_list == null) {
                activity_list = new ArrayList<Activity>();
            }
            activity_list.add(this);
            mApp.getMenCache().put("post_activity", activity_list);
        }
        // mPostData holds the field values sent with the post; it is cleared here so that nothing
        // from an earlier instance is carried over.
        mPostData.clear();
        // Kinds "8" and "11" count as the C variant for rent, and "7", "8" and "11" for sale.
        isRentC = mPostKindId.equals("8") || mPostKindId.equals("11");
        isSaleC = mPostKindId.equals("7") || mPostKindId.equals("8") || mPostKindId.equals("11");
        initViews();
        // Edits load the existing listing from its house code and disable saving a draft, while
        // new posts fill the fields directly through initAssign. initViews must come first because
        // submitBtn is used here.
        if (mActionFlag.equals("mdy")) {
            isSavePost = false;
            submitBtn.setText("提交修改");
            new HouseDetailTask(mHouse.getHouseCode()).execute();
        } else {
            initAssign();
        }
        initViews2();
        IntentFilter filter2 = new IntentFilter();
        filter2.addAction("com.lanvavio.android.house591.ui.updateHouseAddress");
        updateHouseAddressReceiver = new UpdateHouseAddressReceiver();
        // From API 33 a receiver for app-internal broadcasts must declare its export state;
        // RECEIVER_NOT_EXPORTED keeps other apps from delivering this address action.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(updateHouseAddressReceiver, filter2, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(updateHouseAddressReceiver, filter2);
        }
        if (mPostTypeId.equals(Constants.CHANNEL_KEY_MAP.get("rent"))) {// 租屋上架才判断适用部分居住法
            // The repeating timer is started only for new rent posts whose kind is listed in the
            // cached part-law IDs; edits never start it.
            if (isPartLaw && !mActionFlag.equals("mdy")) {
                if (executorService != null && !executorService.isShutdown()) {
                    executorService.shutdown();
                }
                // Only one timer may run per screen: any earlier executor is shut down before a
                // new single-thread one is made, and the discard policy drops tasks submitted
                // after shutdown instead of throwing. The task never touches views itself; it
                // posts message 1 to mHandler so the handling runs on the main thread. First run
                // is after 2 seconds, then every 5 seconds, e.g. at 2 s, 7 s, 12 s, until
                // onDestroy shuts it down.
                executorService = new ScheduledThreadPoolExecutor(1, new ThreadPoolExecutor.DiscardPolicy());
                executorService.scheduleAtFixedRate(new Runnable() {
                    @Override
                    public void run() {
                        Message message = new Message();
                        message.what = 1;
                        mHandler.sendMessage(message);
                    }
                }, 2, 5, TimeUnit.SECONDS);//延迟2秒后执行，循环5秒执行一次
            }
        }
    }

    /**
     * 獲取定位數據
     */
    public class UpdateHouseAddressReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    String postKeyName = bundle.getString("postKeyName");
                    String regionId = bundle.getString("regionId");
                    String sectionId = bundle.getString("sectionId");
                    String streetId = bundle.getString("streetId");
                    if (addressTv != null) {
                        addressTv.setText(postKeyName);
                    }
                    mPostData.put("regionId", regionId);
                    mPostData.put("sectionId", sectionId);
                    mPostData.put("streetId", streetId);
                    IsAddressInDawan(streetId);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // spUtil is replaced with the "alert_id" store here, so the "key_position" reset below
        // writes to that store and not to the one opened in onCreate.
        spUtil = new SharedPreferencesUtil("alert_id", mContext);
        spUtil.setString("alert_id", "");
        startTime = 0;
        endTime = 0;
        if (headManage != null) {
            headManage.destroyResource();
        }
        if (spUtil != null) {
            spUtil.setString("key_position", "");
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        // The timer is stopped and pending handler messages are removed before the views are
        // released, so no queued tick can reach released views.
        if (executorService != null && !executorService.isShutdown()) {
            executorService.shutdown();
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mPostData != null) {
            mPostData.clear();
        }
        if (updateHouseAddressReceiver != null) {
            // The receiver was registered in onCreate, so it is unregistered here exactly once to
            // avoid leaking it.
            unregisterReceiver(updateHouseAddressReceiver);
        }
        // The view references are released so that the views are not held after the screen is
        // destroyed; super.onDestroy() is called last.
        MemoryUtil.releaseViewGroup(scrollView);
        MemoryUtil.releaseViewGroup(listLoadingLayout);
        MemoryUtil.releaseViewGroup(ll_post_more_info);
        MemoryUtil.releaseViewGroup(ll_recmoney);
        MemoryUtil.releaseViewGroup(ll_tel_why);
        MemoryUtil.releaseViewGroup(ll_community);
        MemoryUtil.releaseViewGroup(ll_material);
        MemoryUtil.releaseViewGroup(ll_Verify);
        MemoryUtil.releaseViewGroup(mPhotoGridView);
        MemoryUtil.releaseViewGroup(ll_manage);
        MemoryUtil.releaseButton(submitBtn);
        MemoryUtil.releaseTextView(addressTv);
        MemoryUtil.releaseTextView(kindNameTv);
        MemoryUtil.releaseTextView(legalKindName);
        MemoryUtil.releaseTextView(shapeNameTv);
        MemoryUtil.releaseTextView(depositTypeNameTv);
        MemoryUtil.releaseTextView(leasetypeNameTv);
        MemoryUtil.releaseTextView(tv_house_in_house);
        MemoryUtil.releaseTextView(tv_have_balcony);
        MemoryUtil.releaseTextView(carttypeNameTv);
        MemoryUtil.releaseTextView(cartmodelNameTv);
        MemoryUtil.releaseTextView(groundtypeNameTv);
        MemoryUtil.releaseTextView(isrentingNameTv);
        MemoryUtil.releaseTextView(directionNameTv);
        MemoryUtil.releaseTextView(fitmentNameTv);
        MemoryUtil.releaseTextView(tv_floor_name);
        MemoryUtil.releaseTextView(tv_management_fee);
        MemoryUtil.releaseTextView(tv_cleaning_fee);
        MemoryUtil.releaseTextView(tv_fourth_units);
        MemoryUtil.releaseTextView(tv_network);
        MemoryUtil.releaseTextView(tv_water_bill);
        MemoryUtil.releaseTextView(tv_electricity);
        MemoryUtil.releaseTextView(tv_gas_bill);
        MemoryUtil.releaseTextView(tv_furniture_equipment_name);
        MemoryUtil.releaseTextView(tv_owner);
        MemoryUtil.releaseTextView(tv_agent);
        MemoryUtil.releaseTextView(tv_move_day);
        MemoryUtil.releaseTextView(tv_intermediary);
        MemoryUtil.releaseTextView(mDialogTitle);
        MemoryUtil.releaseTextView(tv_sale_park);
        MemoryUtil.releaseTextView(tv_area_park);
        MemoryUtil.releaseTextView(tv_is_register);
        MemoryUtil.releaseTextView(tv_no_register);
        MemoryUtil.releaseTextView(tv_register);
        MemoryUtil.releaseTextView(tv_material);
        MemoryUtil.releaseTextView(tv_farming);
        MemoryUtil.releaseTextView(tv_residence);
        MemoryUtil.releaseTextView(tv_processing_plant);
        MemoryUtil.releaseTextView(tv_enterprises);
        MemoryUtil.releaseTextView(tv_tech_industry);
        MemoryUtil.releaseTextView(tv_workshop);
        MemoryUtil.releaseTextView(tv_warehouse);
        MemoryUtil.releaseTextView(tv_advertising);
        MemoryUtil.releaseTextView(tv_shop);
        MemoryUtil.releaseTextView(mEtLine);
        MemoryUtil.releaseTextView(alleyEt);
        MemoryUtil.releaseTextView(laneEt);
        MemoryUtil.releaseTextView(addrNumberEt);
        MemoryUtil.releaseTextView(titleEt);
        MemoryUtil.releaseTextView(et_zhi);
        MemoryUtil.releaseTextView(houseageEt);
        MemoryUtil.releaseTextView(areaEt);
        MemoryUtil.releaseTextView(tv_layout);
        MemoryUtil.releaseTextView(priceEt);
        MemoryUtil.releaseTextView(remarkEt);
        MemoryUtil.releaseTextView(linkmanEt);
        MemoryUtil.releaseTextView(mobileEt);
        MemoryUtil.releaseTextView(telEt);
        MemoryUtil.releaseTextView(et_community);
        MemoryUtil.releaseTextView(tv_manage);
        MemoryUtil.releaseImageView(iv_open_tel);
        MemoryUtil.releaseImageView(iv_recmoney);
        MemoryUtil.releaseImageView(iv_eye);
        super.onDestroy();
    }

}
