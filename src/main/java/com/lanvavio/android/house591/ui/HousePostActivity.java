/*
 * Collects, validates and submits a rent or sale property listing, either as a new post (action
 * flag "add") or as an edit ("mdy"). onCreate reads the channel, kind and flag from the intent and
 * builds the picker dialogs. initViews inflates a kind-specific template and initRent or initSale
 * wires it; in edit mode HouseDetailTask then refills it through assignDetail, assignRent and
 * assignSale. Pickers, toggles and callbacks write chosen ids into the shared mPostData map, which
 * isCheck validates and doPostHouse turns into the request for HouseAddTask or HouseUpdateTask,
 * followed by uploadPhotoTask. onPause keeps unsubmitted input as a PostValueUtil draft.
 */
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
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.RadioGroup;
import androidx.core.content.FileProvider;
import com.android.dialog.CustomDialog;
import com.android.util.MemoryUtil;
import com.android.util.MobileUtil;
import com.android.util.NetWorkType;
import com.android.util.ScreenAdapter;
import com.android.util.SystemBarTintManager;
import com.android.util.TextUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.lanvavio.android.baselib.util.CommonUtils;
import com.lanvavio.android.baselib.util.ImageUtils;
import com.lanvavio.android.baselib.util.JsonUtils;
import com.lanvavio.android.baselib.util.SharedPreferencesUtils;
import com.lanvavio.android.baselib.util.StringUtils;
import com.lanvavio.android.house591.entity.Plan;
import com.lanvavio.android.house591.entity.User;
import com.lanvavio.android.house591.event.ComitVideoInfoActivityEvent;
import com.lanvavio.android.house591.event.FinishActivityEvent;
import com.lanvavio.android.house591.module.PostData;
import com.lanvavio.android.house591.tool.UserHelper;
import com.lanvavio.android.house591.ui.post.PostPriceBean;
import com.lanvavio.android.house591.util.DebugUtil;
import com.lanvavio.android.house591.util.GlideUtil;
import com.lanvavio.android.house591.util.HttpUtils;
import com.lanvavio.android.house591.util.PrefUtils;
import com.lanvavio.android.house591.widget.DatePickerDialog;
import com.lanvavio.android.house591.widget.DialogPlayVideoActivity;
import com.lanvavio.android.house591.widget.ToastUtil;
import com.lanvavio.android.video.VideoGalleryActivity;
import com.lanvavio.android.video.VideoPlayActivityNew;
import com.lanvavio.lib_network.Api;
import com.lanvavio.lib_network.response.BaseResponse;
import com.lanvavio.lib_network.response.DefaultResponseObserver;
import com.lanvavio.log.ALog;
import com.umeng.analytics.MobclickAgent;
import com.zhihu.matisse.internal.utils.SingleMediaScanner;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.Nullable;
import org.json.JSONException;

/**
 * The two interfaces are how the photo grid and the picker dialogs report back. callBackAction
 * handles taps on a photo cell's delete and image views. The overridden value callbacks receive
 * choices from the dialogs that are built with this activity as their listener.
 */
public class HousePostActivity extends BaseActivity implements ICallBackListener, OnPostValueItemListener {

    /**
     * Request code for the camera. openCamera passes the literal 3023 to startActivityForResult
     * and onActivityResult matches the literal 3023, so the constant and those literals agree only
     * by value; a change here must be repeated there.
     */
    private static final int CAMERA_WITH_DATA = 3023;
    /**
     * Request code for the gallery pick. selectImageFromLocal and onActivityResult use the literal
     * 3021, so they depend on this value staying the same.
     */
    private static final int PHOTO_PICKED_WITH_DATA = 3021;
    // 刊登動作標識 -> 顯示文字
    public static final Map<String, String> actionFlagArr = new HashMap<>();
    // 出租刊登模板：類型 -> 佈局
    public static final Map<String, Integer> tplRentArr;
    // 出售刊登模板：類型 -> 佈局
    public static final Map<String, Integer> tplSaleArr;
    // 刊登模板：頻道 -> 模板表
    public static final Map<String, Map<String, Integer>> tplArr;
    /**
     * Relative sub-path with a separator at both ends. getDefaultImageDownPathDir appends it to
     * the absolute public Pictures path, and camera shots that need rotating are re-saved into the
     * resulting directory.
     */
    public static String downPathImageDir;

    static {
        // initViews builds the header title as actionFlagArr.get(mActionFlag) plus the channel
        // name plus "資訊". An action flag other than these two keys would put the text "null" at
        // the start of the title.
        actionFlagArr.put("add", "刊登");
        actionFlagArr.put("mdy", "修改");
        // Per-kind template table for the rent channel. initViews uses the kind's own entry when
        // there is one and the "default" entry otherwise, so rent kind "8" gets its own layout and
        // kind "1" falls back to the common one; part-law posts override the choice afterwards.
        tplRentArr = new HashMap<>();
        tplRentArr.put("default", R.layout.item_post_rent_common);
        tplRentArr.put("8", R.layout.item_post_rent_parking);
        tplRentArr.put("11", R.layout.item_post_rent_land);
        tplSaleArr = new HashMap<>();
        tplSaleArr.put("default", R.layout.item_post_sale_common);
        tplSaleArr.put("7", R.layout.item_post_sale_factory);
        tplSaleArr.put("8", R.layout.item_post_sale_parking);
        tplSaleArr.put("11", R.layout.item_post_sale_land);
        // Outer table keyed by channel type id. initViews dereferences tplArr.get(mPostTypeId)
        // directly, so mPostTypeId must be "1" or "2" by the time it runs.
        tplArr = new HashMap<>();
        tplArr.put("1", tplRentArr);
        tplArr.put("2", tplSaleArr);
        // Built with File.separator so the device's separator is used, which gives
        // "/download/cache_images/" on Android.
        downPathImageDir = File.separator + "download" + File.separator + "cache_images" + File.separator;
    }

    /**
     * Set by openCamera just before the camera is launched, and read back by resultCamera when
     * request 3023 returns. If it is null at that point, resultCamera catches the exception and
     * shows a failure toast.
     */
    private File mCurrentPhotoFile;
    private String mFileName;
    private HeadManage headManage; // 头部布局的管理器
    private BaseApplication mApp;
    /**
     * Stays null until initImageDir finds mounted external storage. openCamera uses it as the
     * parent directory of each new capture file.
     */
    private File PHOTO_DIR = null;
    /**
     * Created in initViews2, which onCreate calls after starting HouseDetailTask. assignDetail
     * uses the adapter from that task's onPostExecute, which runs on the main thread only after
     * onCreate has returned, so the adapter exists by then.
     */
    private HousePostPhotoAdapter mImagePathAdapter = null;
    private FixedGridView mPhotoGridView = null;//照片

    /**
     * Set in onCreate before initViews, true for kinds 7, 8 and 11. It steers initSale,
     * assignSale, isCheckSale and doPostHouse away from the ordinary house rows.
     */
    private boolean isSaleC;//是否為店面商辦
    /**
     * Set in onCreate for kinds 8 and 11. When it is true, initRent, assignRent, isCheckRent and
     * doPostHouse skip shape, floor, furniture, included costs and the more-info fields.
     */
    private boolean isRentC;//是否為店面商辦
    private boolean isAgent;//是否為經紀人
    /**
     * Read from SharedPreferencesUtils only when a user is logged in at onCreate, so it otherwise
     * stays empty. The values "company" and "medium" unlock the legal-purpose row, the bonus
     * switch and the legal-purpose requirement in isCheckSale; the empty default keeps the equals
     * calls null-safe.
     */
    private String role = "";
    /**
     * Copied from the detail response in assignDetail. "0" re-enables the address and floor
     * pickers in edit mode, which initViews and initRent leave unwired; in edit mode the value is
     * also appended to the verification page address.
     */
    private String modify_limit = "";
    private EditText titleEt; // 房屋标题
    /**
     * et_min_price and et_max_price are looked up only in assignDetail, and only when the detail
     * carries show_min_price. They stay null for new posts, and every reader null-checks them.
     */
    private EditText et_min_price; // 房屋最低出售价(租房除外)，租价
    private EditText et_max_price; // 房屋最高出售价(租房除外)
    /**
     * Shows the unit price returned to notifyUpdatePrice, or a grey hint when price, area or kind
     * is not yet known.
     */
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
    /**
     * Seeded from the House's video file id in onCreate, replaced by the video event handler and
     * emptied by the clear-video icon. doPostHouse sends it as videoFileId whenever the upload
     * radio button is checked.
     */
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
    /**
     * Loading overlay shown in place of scrollView while the detail is fetched in edit mode or on
     * refresh. HouseDetailTask swaps the two back in onPostExecute.
     */
    private LinearLayout listLoadingLayout;//上傳蒙層
    /**
     * Draft store created for the kind id in onCreate. The init methods prefill fields from it,
     * and onPause writes the current texts and ids back while isSavePost is true.
     */
    private PostValueUtil pvUtil;
    /**
     * Request for the sale unit price. onCreate sets its kind, onPostValue sets the parking flags,
     * and notifyUpdatePrice fills in price and area before sending it.
     */
    private PostPriceRequest postPriceRequest;
    /**
     * Holds this activity. It is passed to every ExtendLinkageDialog built in onCreate, so each
     * pick is delivered to onPostValue.
     */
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
    /**
     * cover_pic, video_url and post_id start from the House in onCreate, with video_url also read
     * from the detail in edit mode, and the video event handler overwrites them. The play branch
     * of the video tile passes them to the player screen.
     */
    private String cover_pic = "";
    private String video_url = "";
    private String post_id = "";
    /**
     * Decides what tapping the video tile does. True opens the player for the current video; false
     * opens the gallery to pick or record one. It is set from the detail's videoSource and from
     * video events, and cleared by the clear icon.
     */
    private boolean isHaveVideo = false;//是否有视频
    /**
     * dispatchTouchEvent skips the non-YouTube warning while this is true, and typing any text
     * into the link resets it to false.
     */
    private boolean isCleanUrl = false;//上传了视频后编辑-boolean值表示点清除了视频，上传了照片
    /**
     * In the code shown this works as a one-shot latch for the link warning. Each text change
     * resets it to 0, dispatchTouchEvent sets it to 1 after showing the warning, and the video
     * event handler hides the edit area only when it is 1.
     */
    private int tag = 0;//0上传视频还是1上传照片--》编辑页面，展示auth房源信息
    /**
     * Chooses what tv_video_play_or_help does: 0 opens the help dialog and 1 previews the typed
     * link. afterTextChanged sets it from the link text.
     */
    private int isPlayVideoOrHelpVideo = 0;//0表示拍摄播放视频，1是拍摄帮助视频
    /**
     * Set in assignDetail when the detail's show_min_price is "1". It switches isCheckRent to the
     * min/max price rules and makes doPostHouse send max as price and min as min_price.
     */
    private boolean isRentSocialHousing = false;
    private TextView tv_house_in_house, tv_advertising, tv_have_balcony, tv_fourth_units, tv_sale_park,
            tv_area_park, tv_move_day, tv_no_register, tv_register;
    //填写时间
    private int timeTag = 0;
    /**
     * Starts empty for new posts and is replaced by the intent's House in edit mode. After a
     * successful add it is replaced on the worker thread by a House built from the response, so
     * uploadPhotoTask and the follow-up screens see the new post id.
     */
    private House mHouse = new House();
    /**
     * Set whenever a deposit is picked, through onPostValue or a picker result. In edit mode
     * doPostHouse sends deposit_type only when this is true, so an untouched deposit keeps the
     * server's value.
     */
    private boolean isDeposit = false; //是否在押金平台费进来
    /**
     * Shared by all three network tasks. While it is true, a login-timeout reply triggers one
     * automatic re-login and resend. A successful re-login clears it for the rest of the activity,
     * so a later timeout in any task is reported instead of retried.
     */
    private boolean isLoginTimeOut = true;//是否 token 过期
    /**
     * Central store of chosen ids, keyed by request parameter name. onCreate clears it before the
     * form is built; initializers, pickers, toggles and the detail loaders fill it; isCheck prunes
     * and checks it; doPostHouse reads it; and onPause copies parts of it into the draft.
     */
    private Map<String, String> mPostData = new HashMap<>();
    /**
     * mPostTypeId, mPostKindId and mActionFlag come from the intent extras in onCreate. Most of
     * the form logic compares them with fixed ids, so they must be set before initViews runs; an
     * empty action flag behaves like a new post.
     */
    private String mPostTypeId = "";
    private String mPostKindId = "";
    private String mActionFlag = "";
    //標籤
    private TextView tv_residence, tv_tech_industry, tv_intermediary, tv_enterprises;   // 標籤
    /**
     * Container that addMoreInfoView rebuilds with the chosen more-info labels. It is bound in
     * initRent or initSale and stays null for templates that never reach those lines, which
     * addMoreInfoView checks first.
     */
    private LinearLayout ll_post_more_info;//标签栏
    private MoreInFoDialog mMoreInFoDialog;//设置标签栏弹框

    /**
     * True only on the rent channel when the kind id appears in the cached "part_law" list. It
     * selects the part-law template and floor dialog, adds the certificate toggles and the "之"
     * number field, and for new posts starts the periodic address verification in onCreate.
     */
    private boolean isPartLaw = false;//有无部分租约
    private TextView tv_floor_name;//樓層
    /**
     * Sent as hide_addr_detail. It is seeded from the draft or the detail and toggled by iv_eye.
     */
    private boolean isHintEye;  //权证
    /**
     * Sent as is_hide_tel. It is seeded from the draft or the detail and toggled by iv_open_tel.
     */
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
    /**
     * Shows the combined furniture and appliance names. isCheckRent treats its placeholder text as
     * nothing chosen and drops fixture and hometools from mPostData.
     */
    private TextView tv_furniture_equipment_name;
    private ScrollView scrollView;
    /**
     * Comma-separated ids of the included costs. OnRentIncludesClick rebuilds it in a fixed order
     * and assignRent seeds it from the detail's priceadd value; isCheckRent removes priceadd from
     * mPostData when it is empty.
     */
    private String rentIncludesValue = "";
    /**
     * Sent as isrecmoney only while ll_recmoney is visible. It is seeded from the draft or the
     * detail and toggled by iv_recmoney.
     */
    private boolean isRecMoney = false;//是否签约过获奖学金

    /**
     * The picker dialogs are built once in onCreate. The deposit and rent-date dialogs exist only
     * on the rent channel, and the direction, renting, fitment, sale-park and area-park dialogs
     * only on the other one, so each click handler null-checks its dialog before calling
     * showDialog.
     */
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

    /**
     * Submit progress dialog built in doPostHouse. Each submit cancels and discards the previous
     * one before creating a new one, and the tasks cancel it in onPostExecute.
     */
    private Dialog mDialog = null;
    private TextView mDialogTitle = null;
    /**
     * Progress bar inside mDialog. uploadPhotoTask updates it from the task's worker thread, which
     * is why it calls postInvalidate rather than invalidate.
     */
    private ProgressView mDialogPView = null;
    /**
     * Move-in date parts. month is 1-based here, unlike Calendar and DatePicker, so initRent adds
     * 1 when reading Calendar and selectDateDialog subtracts 1 when opening the picker.
     */
    private int year = 0;
    private int month = 0;
    private int day = 0;
    /**
     * While true, onPause writes the form into the draft. It becomes false after a successful
     * submit, in edit mode, and when the user leaves through "不保存".
     */
    private boolean isSavePost = true;
    /**
     * Set only by the "不保存" button. When isSavePost is false and this is true, onPause leaves the
     * draft untouched instead of clearing it.
     */
    private boolean isClickExit = false;

    /**
     * Click handler for the two PhotoDialog items. It first dismisses the dialog and requests an
     * upload signature through AwsSignatureUtil, then opens the camera or the gallery picker.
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
                // On API 23 and above the camera needs a runtime permission. When it is missing,
                // the request uses code 0, and onRequestPermissionsResult calls
                // selectImageFromCamera for code 0 once it is granted.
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
    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private UpdateHouseAddressReceiver updateHouseAddressReceiver;
    /**
     * String form of the last verification parameters. mHandler compares against it so the same
     * address and floor are not posted again every five seconds.
     */
    private String lastParam = "";
    /**
     * False for rent and true for sale, set in onCreate. notifyUpdatePrice returns at once while
     * it is false.
     */
    private boolean isNeedRequestPrice = true;//是否需要请求

    /**
     * Created during construction on the main thread without an explicit Looper, so it delivers
     * there. The verification timer sends it what 1, and the handler may touch views directly.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Verification runs only when a house number, a street id and a real floor choice are
            // all present; "請選擇樓層" is the unchosen floor placeholder.
            if (msg.what == 1) {
                String mAddrNo = addrNumberEt.getText().toString().trim();
                String mFloor = tv_floor_name.getText().toString().trim();
                String streetId = mPostData.get("streetId");
                if (!TextUtils.isEmpty(mAddrNo) && !TextUtils.isEmpty(streetId) && !TextUtils.isEmpty(mFloor) && !mFloor.equals("請選擇樓層")) {
                    Map<String, String> mHashMap = new HashMap<>();
                    mHashMap.put("device", "android");
                    mHashMap.put("kind", "" + mPostKindId);
                    mHashMap.put("version", InfoUtils.getInstance().getVersion());
                    mHashMap.put("streetId", mPostData.get("streetId"));
                    mHashMap.put("alley", alleyEt.getText().toString().trim());
                    mHashMap.put("lane", laneEt.getText().toString().trim());
                    String zhi = et_zhi.getText().toString().trim();
                    // Builds addr_number from the number and the "之" suffix. Number "12" with
                    // suffix "3" becomes "12號之3"; an empty suffix or "0" gives "12號".
                    if (!TextUtils.isEmpty(zhi) && !zhi.equals("0"))
                        mHashMap.put("addr_number", mAddrNo + "號之" + zhi);
                    else
                        mHashMap.put("addr_number", mAddrNo + "號");
                    mHashMap.put("floor", mFloor);
                    // 參數未變時不重複請求核實
                    if (!mHashMap.toString().equals(lastParam)) {
                        // HashMap.toString gives the same text for the same entries, so the
                        // comparison is on content. Any change to number, lane, alley, floor or
                        // street makes a new request.
                        lastParam = mHashMap.toString();
                        HttpHelper.postUrlCommon(mContext, Urls.URL_VERIFY_HOUSE, mHashMap, new CommonResultCallBack() {
                            @Override
                            public void onSuccess(String data) {
                                try {
                                    // Parse errors are swallowed, which leaves the previous
                                    // verification state in place.
                                    JSONObject jsonObject = new JSONObject(data);
                                    String status = jsonObject.isNull("status") ? "" : jsonObject.getString("status");
                                    // Status "1" marks tv_register as verified and copies purpose,
                                    // purpose_show, allfloor and build_area into mPostData.
                                    // doPostHouse sends these values, and isCheckRent requires
                                    // allfloor for part-law posts.
                                    if (!TextUtils.isEmpty(status) && status.equals("1")) {
                                        tv_register.setTag(true);
                                        tv_register.setText("信息核實成功,點擊可查看核實信息");
                                        tv_register.setTextColor(Color.parseColor("#797979"));
                                        String mData = jsonObject.isNull("data") ? null : jsonObject.getString("data");
                                        if (!TextUtils.isEmpty(mData)) {
                                            JSONObject jsonTemp = new JSONObject(mData);
                                            mPostData.put("legal_kind", JSONAnalyze.getJSONValue(jsonTemp, "purpose"));
                                            mPostData.put("purpose_text", JSONAnalyze.getJSONValue(jsonTemp, "purpose_show"));
                                            mPostData.put("allfloor", JSONAnalyze.getJSONValue(jsonTemp, "allfloor"));
                                            mPostData.put("build_area", JSONAnalyze.getJSONValue(jsonTemp, "build_area"));
                                        }
                                    } else {
                                        // Any other status marks the address unverified and clears
                                        // those values. Removing allfloor makes isCheckRent stop
                                        // with "請完善核實信息" until a later poll succeeds.
                                        tv_register.setTag(false);
                                        tv_register.setTextColor(Color.parseColor("#e51c23"));
                                        tv_register.setText("信息無法核實，點擊完善核實信息");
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
    /**
     * Single-thread scheduled executor for the verification timer. Its DiscardPolicy drops tasks
     * submitted after shutdown, and onDestroy shuts it down.
     */
    private ScheduledExecutorService executorService;
    /**
     * startTime is set in onCreate and endTime at submit. doPostHouse derives the duration from
     * the pair and then zeroes both.
     */
    private long startTime;
    private long endTime;
    /**
     * Handles the updateHouseAddress broadcast registered in onCreate. It shows the street name,
     * stores the region, section and street ids in mPostData for isCheck and doPostHouse, and may
     * show the notice dialog through IsAddressInDawan.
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

                    mPostData.put("regionId", regionId);
                    mPostData.put("sectionId", sectionId);
                    mPostData.put("streetId", streetId);
                    IsAddressInDawan(streetId);
                }
            }
        }
    }

    /**
     * Runs only for kinds 1, 2, 3, 4, 9 and 10, and only when the cached "pop_up_status" is "1".
     * It then posts the street id and calls showDawanDialog when the reply's status is "1"; parse
     * errors are ignored.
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
     * Rebuilds the more-info tag area from label strings. It wraps the labels into rows whose
     * width is estimated from character counts, because the new TextViews are not measured yet. An
     * empty list, or one holding only "無", shows a channel-specific prompt instead.
     */
    private void addMoreInfoView(List<String> mTag) {
        if (ll_post_more_info == null)
            return;
        ll_post_more_info.removeAllViews();
        // Before the first layout pass getWidth returns 0, so 258dp is used as the available
        // width.
        int width = ll_post_more_info.getWidth();
        if (width == 0)
            width = ScreenSize.dipToPx(HousePostActivity.this, 258);
        // The views are already cleared at this point, so a null list leaves the area empty.
        if (mContext == null || mTag == null)
            return;
        // Removes the first "無" from the caller's own list, so the caller sees its list changed.
        if (mTag.contains("無")) {
            mTag.remove("無");
        }
        LinearLayout ll_add = null;
        // add == 1 means the next tag starts a new row, and small is the running estimated width
        // of the current row.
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
                // Each tag is estimated at 20dp of padding, plus 13sp per character, plus a 6dp
                // spacer. At density 2, "電梯" costs 40 + 52 + 12 = 104px. The 258dp fallback width
                // is 516px, so four such tags (416px) fit on a row and a fifth (520px) starts a
                // new one.
                small = small + len;
                // On overflow the new row's running width starts at this tag's width, not at zero.
                if (small > width) {
                    small = len;
                    add = 1;
                }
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
                    // Spacer after each tag, 6dp wide, which matches the 6dp term in the width
                    // estimate.
                    mTvFlag.setLayoutParams(new ViewGroup.LayoutParams(ScreenSize.dipToPx(HousePostActivity.this, 6), 10));
                    ll_add.addView(mTvFlag);
                }
            }
        } else {
            if (ll_post_more_info.getChildCount() <= 0) {
                TextView mTv = new TextView(mContext);
                mTv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenSize.dipToPx(HousePostActivity.this, 30)));
                mTv.setSingleLine(true);
                mTv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                // A channel other than rent or sale leaves the prompt text empty.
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

	/**
	 * Fills the form from the "files" map of the detail response, where most entries are maps
	 * holding "value" (the id) and "name" (the label). It covers the fields both channels share,
	 * hands the channel fields to assignRent or assignSale, and then sets the identity and
	 * social-housing price state.
	 */
	private void assignDetail(final HashMap<String, HashMap<String, Object>> map) {
		// Entries are cast straight to String, and an absent key falls back to an empty string.
		modify_limit = map.containsKey("modify_limit") ? (String) map.get("modify_limit").get("value") : "";
		// "0" allows address and floor changes in edit mode. Any other value, including an empty
		// one, locks the address parts by making them non-focusable.
		if (!TextUtils.isEmpty(modify_limit) && modify_limit.equals("0")) {
			final LinearLayout addressLayout = (LinearLayout) findViewById(R.id.house_address_layout);
			addressLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					NewGaUtils.doSendEvent(v);
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(addressLayout.getWindowToken(), 0);
					}
					Intent intent = new Intent();
					intent.setClass(mContext, HousePostRegionActivity.class);

					Bundle bundle = new Bundle();
					bundle.putString("postKey", "address");
					bundle.putInt("postTvId", R.id.address_tv);
					bundle.putString("tag", "2");
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});

			// Kinds 11 and 8 have no floor row, so the floor picker is wired only for the other
			// kinds.
			if (!mPostKindId.equals("11") && !mPostKindId.equals("8")) {
				LinearLayout floorLayout = (LinearLayout) findViewById(R.id.house_floor_layout);

				if (findViewById(R.id.iv_arrow) != null) {
					findViewById(R.id.iv_arrow).setVisibility(View.VISIBLE);
				}

				floorLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (mFloorDialog != null) {
							mFloorDialog.showDialog();
						}
					}
				});
			}
		} else {
			ImageView iv_arrow = (ImageView) findViewById(R.id.icon_arrow_address);
			if (iv_arrow != null) {
				iv_arrow.setVisibility(View.GONE);
			}
			alleyEt.setFocusable(false);
			laneEt.setFocusable(false);
			addrNumberEt.setFocusable(false);
			if (mPostTypeId.equals(Constants.CHANNEL_KEY_MAP.get("rent")) && et_zhi != null) {
				et_zhi.setFocusable(false);
			}
		}

		// The purpose id and label go into mPostData as legal_kind and purpose_text, which
		// doPostHouse sends as purpose.
		String kindId = map.containsKey("purpose") ? (String) map.get("purpose").get("value") : "";
		String kindName = map.containsKey("purpose") ? (String) map.get("purpose").get("name") : "";
		mPostData.put("legal_kind", kindId);
		mPostData.put("purpose_text", kindName);
		legalKindName.setText(kindName);

		// The company and medium roles may pick the legal purpose again when edits are unlocked or
		// when none is stored. Other roles only see the stored label, with its arrow hidden.
		if (role.equals("company") || role.equals("medium")) {
			if ((!TextUtils.isEmpty(modify_limit) && modify_limit.equals("0")) || TextUtils.isEmpty(kindName)) {
				findViewById(R.id.legal_kind_name_layout).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mKindDialog != null) {
							mKindDialog.showDialog();
						}
					}
				});
			}
		} else {
			ImageView iv_arrow = (ImageView) findViewById(R.id.iv_legal_arrow);
			if (iv_arrow != null) {
				iv_arrow.setVisibility(View.GONE);
			}
		}

		String line = map.containsKey("line") ? (String) map.get("line").get("value") : "";
		// videoPic, video_url, saletype and videoSource are read with String.valueOf on the whole
		// entry rather than on its "value", so these entries are expected to be plain values. An
		// absent one becomes an empty string.
		String videoPic = map.containsKey("videoPic") ? String.valueOf(map.get("videoPic")) : "";
		video_url = map.containsKey("video_url") ? String.valueOf(map.get("video_url")) : "";
		String saleType = map.containsKey("saletype") ? String.valueOf(map.get("saletype")) : "";

		// videoSource "1" shows the YouTube link pane with the stored link. "3" shows the uploaded
		// video with its cover and a working clear icon. "0" selects the upload pane with no
		// video. Other values change nothing here.
		String videoSource = map.containsKey("videoSource") ? String.valueOf(map.get("videoSource")) : "";
		if (videoSource.equals("1")) {
			isHaveVideo = false;
			if (rb_photo != null) {
				rb_photo.setChecked(false);
			}
			if (rb_url_youtube != null) {
				rb_url_youtube.setChecked(true);
			}
			if (ly_edit_video_url != null) {
				ly_edit_video_url.setVisibility(View.VISIBLE);
			}
			if (ly_video != null) {
				ly_video.setVisibility(View.GONE);
			}

			if (video_url.length() > 0) {
				if (et_video_url != null) {
					et_video_url.setText(video_url);
				}
			} else {
				if (et_video_url != null) {
					et_video_url.setText("");
				}
			}
		} else if (videoSource.equals("3")) {
			if (iv_clear_video != null) {
				iv_clear_video.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ry_video_edit.setVisibility(View.GONE);
						GlideUtil.INSTANCE.loadLocalImage(mContext.getApplicationContext(), R.drawable.icon_upload_video, iv_video);
						file_id = "";
						isHaveVideo = false;
					}
				});
			}

			if (ry_video_edit != null) {
				ry_video_edit.setVisibility(View.VISIBLE);
			}
			if (rb_url_youtube != null) {
				rb_url_youtube.setChecked(false);
			}
			if (rb_photo != null) {
				rb_photo.setChecked(true);
			}
			if (ly_edit_video_url != null) {
				ly_edit_video_url.setVisibility(View.GONE);
			}
			if (ly_video != null) {
				ly_video.setVisibility(View.VISIBLE);
			}

			isHaveVideo = true;
			GlideUtil.INSTANCE.loadImage(mContext.getApplicationContext(), videoPic, iv_video);
		} else if (videoSource.equals("0")) {
			if (rb_url_youtube != null) {
				rb_url_youtube.setChecked(false);
			}
			if (rb_photo != null) {
				rb_photo.setChecked(true);
			}
			if (ry_video_edit != null) {
				ry_video_edit.setVisibility(View.GONE);
			}
		}

		// On type "2" the video block is hidden when saletype is "2" and shown otherwise.
		if ("2".equals(mPostTypeId)) {
			if (!saleType.equals("2")) {
				LinearLayout ly_all_video = (LinearLayout) findViewById(R.id.ly_all_video);
				if (ly_all_video != null) {
					ly_all_video.setVisibility(View.VISIBLE);
				}
			} else {
				if (saleType.equals("2")) {
					LinearLayout ly_all_video = (LinearLayout) findViewById(R.id.ly_all_video);
					if (ly_all_video != null) {
						ly_all_video.setVisibility(View.GONE);
					}
				}
			}
		}

		String kind = map.containsKey("kind") ? (String) map.get("kind").get("name") : "";
		String address = map.containsKey("address") ? (String) map.get("address").get("value") : "";
		String regionid = map.containsKey("regionid") ? (String) map.get("regionid").get("value") : "";
		String sectionid = map.containsKey("sectionid") ? (String) map.get("sectionid").get("value") : "";
		String streetid = map.containsKey("streetid") ? (String) map.get("streetid").get("value") : "";
		String alley = map.containsKey("alley") ? (String) map.get("alley").get("value") : "";
		String hide_addr_detail = map.containsKey("hide_addr_detail") ? (String) map.get("hide_addr_detail").get("value") : "";
		// "1" hides the address detail, and the switch image follows the flag.
		isHintEye = hide_addr_detail.equals("1");
		iv_eye.setImageResource(isHintEye ? R.drawable.tongzhikai : R.drawable.tongzhiguan);

		String lane = map.containsKey("lane") ? (String) map.get("lane").get("value") : "";
		String addr_number = map.containsKey("addr_number") ? (String) map.get("addr_number").get("value") : "";
		String title = map.containsKey("title") ? (String) map.get("title").get("value") : "";
		String price = map.containsKey("price") ? (String) map.get("price").get("value") : "";
		String remark = map.containsKey("remark") ? (String) map.get("remark").get("value") : "";
		String linkman = map.containsKey("linkman") ? (String) map.get("linkman").get("value") : "";

		String tempMobile = map.containsKey("mobile") ? (String) map.get("mobile").get("value") : "";
		// Dashes are removed from both numbers, so "12-34" is shown as "1234".
		String mobile = tempMobile.replace("-", "");

		String tempTel = map.containsKey("tel") ? (String) map.get("tel").get("value") : "";
		String tel = tempTel.replace("-", "");

		String isHideTel = map.containsKey("is_hide_tel") ? (String) map.get("is_hide_tel").get("value") : "";
		isTelProtect = isHideTel.equals("1");
		iv_open_tel.setImageResource(isTelProtect ? R.drawable.tongzhikai : R.drawable.tongzhiguan);

		String isrecmoney = map.containsKey("isrecmoney") ? (String) map.get("isrecmoney").get("value") : "";
		isRecMoney = isrecmoney.equals("1");
		iv_recmoney.setImageResource(isRecMoney ? R.drawable.tongzhikai : R.drawable.tongzhiguan);

		kindNameTv.setText(kind);
		addressTv.setText(address);
		mPostData.put("regionId", regionid);
		mPostData.put("sectionId", sectionid);
		mPostData.put("streetId", streetid);
		alleyEt.setText(alley);
		laneEt.setText(lane);
		addrNumberEt.setText(addr_number);
		titleEt.setText(title);
		priceEt.setText(price);
		// The remark arrives with "&nbsp;" entities, which are turned back into spaces here.
		remark = remark.replace("&nbsp;", " ");
		remarkEt.setText(remark);
		linkmanEt.setText(linkman);
		telEt.setText(tel);
		mobileEt.setText(mobile);

		// Keeps only what follows the LINE profile path. start points at "/ti/p", and skipping its
		// 5 characters plus the following "/" leaves the id, so ".../ti/p/abc" shows "abc".
		// doPostHouse puts the prefix back.
		if (line.length() > 0) {
			int start = line.indexOf("/ti/p");
			if (start == -1) {
				mEtLine.setText("");
			} else {
				String lineStr = line.substring(start + 5 + 1);
				mEtLine.setText(lineStr);
			}
		} else {
			mEtLine.setText("");
		}

		String editStatus = map.containsKey("edit_status") ? (String) map.get("edit_status").get("value") : "";
		// edit_status "1" replaces the kind label with the "other" string.
		if (!TextUtils.isEmpty(editStatus) && editStatus.equals("1")) {
			kindNameTv.setText(R.string.type_other);
		}

		HashMap<String, Object> photos = map.containsKey("photos") ? map.get("photos") : new HashMap<String, Object>();
		// thumbphoto and id are parallel lists. The adapter receives both together so each
		// thumbnail keeps its server id.
		List<String> thumbphoto = photos.containsKey("thumbphoto") ? (List<String>) photos.get("thumbphoto") : new ArrayList<String>();
		List<String> photoIDList = photos.containsKey("id") ? (List<String>) photos.get("id") : new ArrayList<String>();
		mImagePathAdapter.addItem(thumbphoto, photoIDList);

		if (mPostTypeId.equals(Constants.CHANNEL_KEY_MAP.get("rent"))) {
			assignRent(map);
		} else if (mPostTypeId.equals(Constants.CHANNEL_KEY_MAP.get("sale"))) {
			assignSale(map);
		}
		// In edit mode initAssign does not run, so initUserIdentity does not bind these views.
		// They are bound, reset and wired here instead, and housetype below decides which one is
		// selected.
		tv_owner = (TextView) findViewById(R.id.tv_owner);
		tv_agent = (TextView) findViewById(R.id.tv_agent);
		tv_intermediary = (TextView) findViewById(R.id.tv_intermediary);
		tv_owner.setOnClickListener(new OnIdentityClick());
		tv_agent.setOnClickListener(new OnIdentityClick());
		tv_intermediary.setOnClickListener(new OnIdentityClick());
		tv_owner.setTag("0");
		tv_agent.setTag("0");
		tv_intermediary.setTag("0");
		String housetype = map.containsKey("housetype") ? (String) map.get("housetype").get("value") : "";

		String show_min_price_name = map.containsKey("show_min_price") ? (String) map.get("show_min_price").get("name") : "";
		String show_min_price = map.containsKey("show_min_price") ? (String) map.get("show_min_price").get("value") : "";
		// A non-empty show_min_price chooses between price layouts. "1" shows the min and max
		// fields and marks the post as social housing; any other value shows the ordinary price
		// field.
		if (show_min_price != null && !show_min_price.equals("")) {
			et_min_price = (EditText) findViewById(R.id.et_min_price);
			et_max_price = (EditText) findViewById(R.id.et_max_price);
			if (show_min_price.equals("1")) {
				//社会住宅
				if (ly_max_mix_price != null) {
					ly_max_mix_price.setVisibility(View.VISIBLE);
				}
				if (ly_common_house_price != null) {
					ly_common_house_price.setVisibility(View.GONE);
				}
				isRentSocialHousing = true;

				String min_price = map.containsKey("min_price") ? (String) map.get("min_price").get("value") : "";
				//有无限制
				if (et_min_price != null && et_max_price != null) {
					// A stored min_price of "0" means no lower bound and is shown as an empty
					// field. The stored price fills the max field.
					if (min_price.equals("0")) {//无限制
						et_min_price.setText("");
					} else {
						et_min_price.setText(min_price);
					}
					et_max_price.setText(price);
				}
			} else {
				//一般
				if (ly_common_house_price != null) {
					ly_common_house_price.setVisibility(View.VISIBLE);
				}
				isRentSocialHousing = false;
			}
		} else {
			//一般
			isRentSocialHousing = false;
		}

		// housetype "1" or "2" keeps the owner/agent pair with the stored one selected. Any other
		// value shows only the intermediary option, selected, and records housetype "3".
		if ("1".equals(housetype) || "2".equals(housetype)) {
			isAgent = false;
			if (tv_agent != null) {
				tv_agent.setVisibility(View.VISIBLE);
			}
			if (tv_intermediary != null) {
				tv_intermediary.setVisibility(View.GONE);
			}
			if ("2".equals(housetype)) {//仲介代理
				if (tv_agent != null) {
					tv_agent.setVisibility(View.VISIBLE);
					tv_agent.setTag("1");
					tv_agent.setTextColor(Color.WHITE);
					tv_agent.setBackgroundResource(R.drawable.shape_post_tag_select_bg);
				}
				mPostData.put("housetype", "2");
			} else if ("1".equals(housetype)) { //屋主
				if (tv_owner != null) {
					tv_owner.setVisibility(View.VISIBLE);
					tv_owner.setTag("1");
					tv_owner.setTextColor(Color.WHITE);
					tv_owner.setBackgroundResource(R.drawable.shape_post_tag_select_bg);
				}
				mPostData.put("housetype", "1");
			}
		} else {
			isAgent = true;
			if (tv_owner != null) {
				tv_owner.setVisibility(View.GONE);
			}
			if (tv_agent != null) {
				tv_agent.setVisibility(View.GONE);
			}
			if (tv_intermediary != null) {
				tv_intermediary.setVisibility(View.VISIBLE);
				tv_intermediary.setTag("1");
				tv_intermediary.setTextColor(Color.WHITE);
				tv_intermediary.setBackgroundResource(R.drawable.shape_post_tag_select_bg);
			}
			mPostData.put("housetype", "3");
		}
	}

//入住日期 日

    private void assignRent(HashMap<String, HashMap<String, Object>> hfetureMap) {
        // Loads the rent-only fields from the detail map, mirroring initRent's visibility rules by
        // kind id. Each chosen extra's label is collected into cartplaceList for addMoreInfoView,
        // and the same choices are pre-selected in mMoreInFoDialog and mFurnitureEquipmentDialog
        // so those dialogs reopen showing the stored state.
        String hfetureShapeName;
        String hfetureShapeValue;
        // Kind 7 and the isRentC kinds have no shape row.
        if (!mPostKindId.equals("7")&&!isRentC) {
            hfetureShapeName = hfetureMap.containsKey("shape")? (String) hfetureMap.get("shape").get("name"): "";//分类
            hfetureShapeValue = hfetureMap.containsKey("shape")? (String) hfetureMap.get("shape").get("value"): "";//分类
            shapeNameTv.setText(hfetureShapeName);
            mPostData.put("shape",hfetureShapeValue);
        }

        if (!mPostKindId.equals("3")&&!mPostKindId.equals("4")&&!mPostKindId.equals("7")
               &&!mPostKindId.equals("11")) {
            // The community field applies to every kind except 3, 4, 7 and 11. Its sid goes into
            // mPostData for doPostHouse.
            if (et_community!=null){
                String hfetureCasenameName = hfetureMap.containsKey("casename")? (String) hfetureMap.get("casename").get("value"): "";//所在社区value
                String hfetureCasenameValue = hfetureMap.containsKey("casesid")? (String) hfetureMap.get("casesid").get("value"): "";//所在社区sid
                mPostData.put("casesid",hfetureCasenameValue);
                et_community.setText(hfetureCasenameName);
            }
        }

        //入住日期
        if (mPostKindId.equals("1")||mPostKindId.equals("3")||mPostKindId.equals("2")) {
            // cometime is "year-month-day". Only a value that splits into exactly three parts
            // replaces the today default that initRent set, and each part must be numeric.
            if (tv_move_day!=null){
                String hfetureMoveDayName = hfetureMap.containsKey("cometime")? (String) hfetureMap.get("cometime").get("value"): "";//入住日期
                String[] dateList = hfetureMoveDayName.split("-");
                if (dateList.length==3) {
                    year = Integer.valueOf(dateList[0]);
                    month = Integer.valueOf(dateList[1]);
                    day = Integer.valueOf(dateList[2]);
                    tv_move_day.setText(hfetureMoveDayName);
                }
            }
        }

        //判斷整層住家or是否為隔間 按鈕赋值
        if (mPostKindId.equals("2")) {
            // floor_in_floor "1" selects the toggle. doPostHouse reads the toggle's Boolean tag.
            if (tv_house_in_house != null){
                String floorInFloor = hfetureMap.containsKey("floor_in_floor")? (String) hfetureMap.get("floor_in_floor").get("value"): "";                               //整层住家or是否为隔间
                if (floorInFloor.equals("1")) {
                    tv_house_in_house.setTextColor(Color.WHITE);
                    tv_house_in_house.setBackgroundResource(R.drawable.shape_post_tag_select_bg);
                    tv_house_in_house.setTag(true);
                }else{
                    tv_house_in_house.setTextColor(Color.parseColor("#b2b2b2"));
                    tv_house_in_house.setBackgroundResource(R.drawable.shape_post_tag_bg);
                    tv_house_in_house.setTag(false);
                }
            }
        }

        //阳台
        if (mPostKindId.equals("2") || mPostKindId.equals("3") || mPostKindId.equals("4")) {
            // Kinds 2, 3 and 4 have a balcony toggle, and doPostHouse sends its Boolean tag as
            // is_balcony.
            if (tv_have_balcony != null){
                String balcony = hfetureMap.containsKey("balcony")? (String) hfetureMap.get("balcony").get("value"): "";               //阳台
                if (balcony.equals("1")) {
                    tv_have_balcony.setTextColor(Color.WHITE);
                    tv_have_balcony.setBackgroundResource(R.drawable.shape_post_tag_select_bg);
                    tv_have_balcony.setTag(true);
                }else{
                    tv_have_balcony.setTextColor(Color.parseColor("#b2b2b2"));
                    tv_have_balcony.setBackgroundResource(R.drawable.shape_post_tag_bg);
                    tv_have_balcony.setTag(false);
                }
            }
        }

        //租金编辑
        if (mPostKindId.equals("1") || mPostKindId.equals("2") || mPostKindId.equals("5") || mPostKindId.equals("6")||mPostKindId.equals("12")){
            // The management fee applies to kinds 1, 2, 5, 6 and 12.
            if (tv_manage != null){
                String managePrice  = hfetureMap.containsKey("manageprice")? (String) hfetureMap.get("manageprice").get("value"): "";                  //管理费
                tv_manage.setText(managePrice);
            }
        }

        //楼层 但是出租车 没有
        if (!isRentC) {
            // The floor label is shown as "floor/allfloor", for example "3/12", and both ids go
            // into mPostData.
            String building = hfetureMap.containsKey("floor")? (String) hfetureMap.get("floor").get("value"): "";                         //楼层
            mPostData.put("floor",building);
            String bulidAllFloor = hfetureMap.containsKey("allfloor")? (String) hfetureMap.get("allfloor").get("value"): "";
            mPostData.put("allfloor",bulidAllFloor);
            tv_floor_name.setText(building+"/"+bulidAllFloor);

            // Part-law posts store the floor and the number with a "之" suffix, and only the first
            // comma part is used. For "12號之3" the split on "號之" gives "12" and "3"; for "12號" the
            // second split on "號" gives just "12".
            if (isPartLaw) {
                String municipalLevel = hfetureMap.containsKey("new_floor")? (String) hfetureMap.get("new_floor").get("value"): "";      //楼层
                municipalLevel= municipalLevel.split(",")[0];
                tv_floor_name.setText(municipalLevel);
                String addrNumber = hfetureMap.containsKey("new_addr_number")? (String) hfetureMap.get("new_addr_number").get("value"): "";
                addrNumber= addrNumber.split(",")[0];
                String[] hao_str = addrNumber.split("號之");
                if (hao_str.length>=1){
                    String[] hhostr = hao_str[0].split("號");
                    if (hhostr.length>=1){
                        addrNumberEt.setText(hhostr[0]);
                    }
                }
                if (hao_str.length==2){
                    et_zhi.setText(hao_str[1]);
                }
                String caseNo = hfetureMap.containsKey("have_certificate")? (String) hfetureMap.get("have_certificate").get("value"): "";
                // have_certificate "2" selects one toggle and "1" the other. In both cases both
                // listeners are removed, so the stored answer can no longer be changed.
                if (caseNo.equals("2")) {
                    mPostData.put("have_certificate","2");
                    tv_is_register.setTextColor(Color.WHITE);
                    tv_is_register.setBackgroundResource(R.drawable.shape_post_tag_select_bg);
                    tv_is_register.setTag(true);
                    tv_no_register.setTextColor(Color.parseColor("#b2b2b2"));
                    tv_no_register.setBackgroundResource(R.drawable.shape_post_tag_bg);
                    tv_no_register.setTag(false);
                    //只有合法立案屋的時候无法点击
                    tv_is_register.setOnClickListener(null);
                    tv_no_register.setOnClickListener(null);
                }else if (caseNo.equals("1")){
                    mPostData.put("have_certificate","1");
                    tv_no_register.setTextColor(Color.WHITE);
                    tv_no_register.setBackgroundResource(R.drawable.shape_post_tag_select_bg);
                    tv_no_register.setTag(true);
                    tv_is_register.setTextColor(Color.parseColor("#b2b2b2"));
                    tv_is_register.setBackgroundResource(R.drawable.shape_post_tag_bg);
                    tv_is_register.setTag(false);
                    tv_is_register.setOnClickListener(null);
                    //只有合法立案無照的時候无法点击
                    tv_no_register.setOnClickListener(null);
                }

                // build_area goes straight into mPostData for doPostHouse.
                String area = hfetureMap.containsKey("build_area")? (String) hfetureMap.get("build_area").get("value"): "";
                mPostData.put("build_area",area);

                String needCheck = hfetureMap.containsKey("need_check")? (String) hfetureMap.get("need_check").get("value"): "";
                // need_check "0" means the stored data counts as verified; "1" leaves it
                // unverified for the verification page.
                if (needCheck.equals("1")) {
                    tv_register.setTag(false);
                }else if (needCheck.equals("0")) {
                    tv_register.setTag(true);
                    tv_register.setText("信息核實成功,點擊可查看核實信息");
                    tv_register.setTextColor(Color.parseColor("#797979"));
                }

            }

           // 建材  出租车没有
            if (mPostKindId.equals("3") || mPostKindId.equals("4")) {
                // Partition material applies to kinds 3 and 4, and isCheckRent requires it for
                // them.
                String building_material = hfetureMap.containsKey("spacematerial")? (String) hfetureMap.get("spacematerial").get("value"): "";
                String building_materialName = hfetureMap.containsKey("spacematerial")? (String) hfetureMap.get("spacematerial").get("name"): "";
                tv_material.setText(building_materialName);
                mPostData.put("spacematerial",building_material);
            }
        }

        //格局
        boolean flag = false;//判断是否是住宅
        // Only kinds 1, 12 and 24 show the room layout row.
        if (mPostKindId.equals("1") || mPostKindId.equals("12")||mPostKindId.equals("24")){
            flag = true;
        }
        if (flag) {//房屋格局
            String room = hfetureMap.containsKey("room")? (String) hfetureMap.get("room").get("value"): "";
            String hall = hfetureMap.containsKey("hall")? (String) hfetureMap.get("hall").get("value"): "";
            String toilet = hfetureMap.containsKey("toilet")? (String) hfetureMap.get("toilet").get("value"): "";
            String balcony = hfetureMap.containsKey("balcony")? (String) hfetureMap.get("balcony").get("value"): "";
            //開放式格局的值为99
            String opennesslayout = hfetureMap.containsKey("opennesslayout")? (String) hfetureMap.get("opennesslayout").get("value"): "";
            // "99" is shown as the open-plan label. Otherwise room 3, hall 2, toilet 1 and balcony
            // 1 read "3房2廳1衛1陽台", the exact form doPostHouse parses back into four numbers.
            if (opennesslayout.equals("99")) {
                tv_layout.setText("開放式格局");
            }else{
                tv_layout.setText(room+"房"+hall+"廳"+toilet+"衛"+balcony+"陽台");
            }
        }

        String area = hfetureMap.containsKey("area")? (String) hfetureMap.get("area").get("value"): "";
        areaEt.setText(area);

        boolean needFlag = true;
        // Kinds 5, 6 and 7 have no included-costs row.
        if (mPostKindId.equals("5") || mPostKindId.equals("6")||mPostKindId.equals("7")){
            needFlag = false;
        }

        if (needFlag && !isRentC) {
            //租金 包含费用判断
            String hfetureRentalComprise = "";
            if (hfetureMap.containsKey("priceadd")) {
                // The comma list of names is matched label by label against the seven toggles,
                // while the ids are kept separately as rentIncludesValue.
                hfetureRentalComprise = (String) hfetureMap.get("priceadd").get("name");
            }
            rentIncludesValue = hfetureMap.containsKey("priceadd")? (String) hfetureMap.get("priceadd").get("value"): "";
            if (!TextUtils.isEmpty(hfetureRentalComprise)){
                String[] rentIncludesArray = hfetureRentalComprise.split(",");
                if (rentIncludesArray != null && rentIncludesArray.length>0) {
                    for (int i = 0; i < rentIncludesArray.length; i++) {
                        if (TextUtils.isEmpty(rentIncludesArray[i])) {
                            continue;
                        }
                        if (rentIncludesArray[i].equals("管理費")&&tv_management_fee != null) {
                            tv_management_fee.setTag("1");
                            tv_management_fee.setTextColor(Color.WHITE);
                            tv_management_fee.setBackgroundResource(R.drawable.shape_post_tag_select_bg);
                            // As in OnRentIncludesClick, an included management fee hides the
                            // separate fee row, except for kinds 3, 4 and 7.
                            if (!(mPostKindId.equals("3")||mPostKindId.equals("4")||mPostKindId.equals("7"))) {
                                if (ll_manage != null)
                                    ll_manage.setVisibility(View.GONE);
                            }


                        } else if (rentIncludesArray[i].equals("清潔費")&&tv_cleaning_fee != null) {
                            tv_cleaning_fee.setTag("1");
                            tv_cleaning_fee.setTextColor(Color.WHITE);
                            tv_cleaning_fee.setBackgroundResource(R.drawable.shape_post_tag_select_bg);

                        } else if (rentIncludesArray[i].equals("第四台")&&tv_fourth_units != null) {
                            tv_fourth_units.setTag("1");
                            tv_fourth_units.setTextColor(Color.WHITE);
                            tv_fourth_units.setBackgroundResource(R.drawable.shape_post_tag_select_bg);

                        } else if (rentIncludesArray[i].equals("網路")&&tv_network != null) {
                            tv_network.setTag("1");
                            tv_network.setTextColor(Color.WHITE);
                            tv_network.setBackgroundResource(R.drawable.shape_post_tag_select_bg);

                        } else if (rentIncludesArray[i].equals("水費")&&tv_water_bill != null) {
                            tv_water_bill.setTag("1");
                            tv_water_bill.setTextColor(Color.WHITE);
                            tv_water_bill.setBackgroundResource(R.drawable.shape_post_tag_select_bg);

                        } else if (rentIncludesArray[i].equals("電費")&&tv_electricity != null) {
                            tv_electricity.setTag("1");
                            tv_electricity.setTextColor(Color.WHITE);
                            tv_electricity.setBackgroundResource(R.drawable.shape_post_tag_select_bg);

                        } else if (rentIncludesArray[i].equals("瓦斯費")&&tv_gas_bill != null) {
                            tv_gas_bill.setTag("1");
                            tv_gas_bill.setTextColor(Color.WHITE);
                            tv_gas_bill.setBackgroundResource(R.drawable.shape_post_tag_select_bg);

                        }
                    }
                }
            }
            // priceadd is stored even when empty; isCheckRent removes it in that case.
            mPostData.put("priceadd",rentIncludesValue);
        }

        //押金
        String deposit_type = hfetureMap.containsKey("deposit_type")? (String) hfetureMap.get("deposit_type").get("name"): "";
        String deposit_type_value = hfetureMap.containsKey("deposit_type")? (String) hfetureMap.get("deposit_type").get("value"): "";
        // deposit_value comes from the "deposit" key of the same entry. Type "0" shows that
        // amount, or "其他" when the amount is also "0".
        String deposit_value = hfetureMap.containsKey("deposit_type")? (String) hfetureMap.get("deposit_type").get("deposit"): "";
        String depositTypeName = "";
        if (deposit_type_value.equals("0")){//其他：押金值不为"0"时直接显示押金值，否则显示`其他`
            if ("0".equals(deposit_value)){
                depositTypeName = "其他";
            }else{
                depositTypeName = deposit_value;
            }
        }else{
            depositTypeName = deposit_type;
        }
        depositTypeNameTv.setText(depositTypeName);
        mPostData.put("deposit_type",deposit_type_value);
        mPostData.put("deposit",deposit_value);

        String hide_old_deposit_type = hfetureMap.containsKey("hide_old_deposit_type")? (String) hfetureMap.get("hide_old_deposit_type").get("value"): "";
        // Passed through unchanged so doPostHouse can send it back.
        mPostData.put("hide_old_deposit_type",hide_old_deposit_type);

        //租期
        String leasetype = hfetureMap.containsKey("leasetype")? (String) hfetureMap.get("leasetype").get("name"): "";
        String leasetype_value = hfetureMap.containsKey("leasetype")? (String) hfetureMap.get("leasetype").get("value"): "";
        leasetypeNameTv.setText(leasetype);
        // The lease id goes into mPostData and its name onto the label, as with every
        // picker-backed field.
        mPostData.put("leasetype",leasetype_value);

        List<String> cartplaceList = new ArrayList<>();
        if(!mPostKindId.equals("7")&&!isRentC){
            String cartplace = hfetureMap.containsKey("cartplace")? (String) hfetureMap.get("cartplace").get("name"): "";
            String cartplace_value = hfetureMap.containsKey("cartplace")? (String) hfetureMap.get("cartplace").get("value"): "";
            mPostData.put("cartplace",cartplace_value);
            // A cartplace value of "無" adds no label and selects nothing in the more-info dialog.
            if (!cartplace_value.equals("無")) {
                cartplaceList.add(cartplace);
                mMoreInFoDialog.selectCartplace(cartplace_value);
            }
        }



        boolean needFlags = true;
        if (mPostKindId.equals("5") || mPostKindId.equals("6")||mPostKindId.equals("7")){
            needFlags = false;
        }
        //家具
        String fixture = "";
        if (needFlags &&!isRentC) {
            fixture = hfetureMap.containsKey("fixture")? (String) hfetureMap.get("fixture").get("name"): "";
            String fixture_value = hfetureMap.containsKey("fixture")? (String) hfetureMap.get("fixture").get("value"): "";
            mPostData.put("fixture",fixture_value);
        }
        //家具家电
        String hometool = "";
        if (needFlags &&!isRentC) {
            hometool = hfetureMap.containsKey("hometools")? (String) hfetureMap.get("hometools").get("name"): "";
            String hometool_value = hfetureMap.containsKey("hometools")? (String) hfetureMap.get("hometools").get("value"): "";
            mPostData.put("hometools",hometool_value);
        }
        // Merges the furniture and appliance labels and drops "請選擇" placeholders. Fixture "床,衣櫃"
        // with hometool "冰箱" becomes "床,衣櫃、冰箱". It is shown as "床、衣櫃、冰箱" and split into three
        // names to preselect in the equipment dialog.
        if (TextUtils.isEmpty(fixture)||fixture.contains("請選擇")) {
            fixture = "";
        }
        if (!TextUtils.isEmpty(hometool)&&!hometool.contains("請選擇")) {
            if (!TextUtils.isEmpty(fixture)) {
                hometool = fixture + "、" + hometool;
            }
        }else{
            hometool = fixture;
        }

        //家具家电
        if (TextUtils.isEmpty(hometool)) {
            // When nothing is stored, the placeholder text is shown, which isCheckRent later reads
            // as no selection.
            hometool = getResources().getString(R.string.post_furniture_equipment_text);
        }
        if (tv_furniture_equipment_name != null) {
            tv_furniture_equipment_name.setText(hometool.replace(",","、"));
            String[] furniture_equipment_array = hometool.replace("、", ",").split(",");
            if (furniture_equipment_array != null && furniture_equipment_array.length>0 && mFurnitureEquipmentDialog != null){
                for (int i = 0; i < furniture_equipment_array.length; i++) {
                    mFurnitureEquipmentDialog.selectTextView(furniture_equipment_array[i]);
                }
            }
        }

        if (needFlags &&!isRentC) {//开伙
            String cook = hfetureMap.containsKey("cook")? (String) hfetureMap.get("cook").get("name"): "";
            String cook_value = hfetureMap.containsKey("cook")? (String) hfetureMap.get("cook").get("value"): "";
            mPostData.put("cook",cook_value);
            // Only the value "1" counts as cooking allowed. The label is "可開伙" when the name is
            // the bare "可", and the name itself otherwise.
            if (cook_value.equals("1")){
                mMoreInFoDialog.selectCook();
                if (cook.equals("可")) {
                    cartplaceList.add("可開伙");
                }else {
                    cartplaceList.add(cook);
                }
            }
        }

        // Kind 12 has no elevator option, so lift is neither loaded nor sent for it.
        if (needFlags && !isRentC && !mPostKindId.equals("12")){//电梯
            String lift_value = hfetureMap.containsKey("lift")? (String) hfetureMap.get("lift").get("value"): "";
            mPostData.put("lift",lift_value);
            if (lift_value.equals("1")){
                mMoreInFoDialog.selectLift();
                cartplaceList.add("電梯");
            }
        }

        if (needFlags &&!isRentC) {//养宠物
            String pet = hfetureMap.containsKey("pet")? (String) hfetureMap.get("pet").get("name"): "";
            String pet_value = hfetureMap.containsKey("pet")? (String) hfetureMap.get("pet").get("value"): "";
            mPostData.put("pet",pet_value);
            if (pet_value.equals("1")){
                mMoreInFoDialog.selectPet();
                if (pet.equals("可")) {
                    cartplaceList.add("可養寵物");
                }else {
                    cartplaceList.add(pet);
                }
            }
        }

        if (mPostKindId.equals("1") || mPostKindId.equals("2") || mPostKindId.equals("12")) {//朝向
            String directionValue = hfetureMap.containsKey("direction") ? (String) hfetureMap.get("direction").get("value") : "";//朝向value
            String directionName = hfetureMap.containsKey("direction") ? (String) hfetureMap.get("direction").get("name") : "";//朝向name 如坐北朝南
            // Direction labels are shortened to their second half, so "坐北朝南" becomes "朝南". Labels
            // of other lengths add no tag.
            if (!TextUtils.isEmpty(directionName) && !directionName.equals("--")) {//名称为4个或6个字时只显示后半部分
                if (directionName.length() == 4) {
                    directionName = directionName.substring(2);
                    cartplaceList.add(directionName);
                } else if (directionName.length() == 6) {
                    directionName = directionName.substring(3);
                    cartplaceList.add(directionName);
                }
            }
            // selectDirection receives the stored id even when no tag was added.
            mMoreInFoDialog.selectDirection(directionValue);
            mPostData.put("direction",directionValue);
        }

        if (mPostKindId.equals("5")){
            String fitmentName = hfetureMap.containsKey("fitment")? (String) hfetureMap.get("fitment").get("name"): "";//装潢程度
            String fitmentValue = hfetureMap.containsKey("fitment")? (String) hfetureMap.get("fitment").get("value"): "";//装潢程度value
            if (!TextUtils.isEmpty(fitmentName) && !fitmentName.equals("--")) {
                cartplaceList.add(fitmentName);
            }
            mMoreInFoDialog.selectFitment(fitmentValue);
            mPostData.put("fitment",fitmentValue);
        }


        if (mPostKindId.equals("2") || mPostKindId.equals("3") || mPostKindId.equals("4") ||mPostKindId.equals("12")){//出租性别：1 对应 只接受男房客 2 对应只接受女房客
            // Every path reports sex to the dialog and to mPostData, including an empty string
            // when the detail has none.
            String sex = hfetureMap.containsKey("sex")? (String) hfetureMap.get("sex").get("value"): "";
            if (sex.equals("1")) {
                cartplaceList.add("僅接受男房客");
            }else if (sex.equals("2")) {
                cartplaceList.add("僅接受女房客");
            }
            mMoreInFoDialog.selectSex(sex);
            mPostData.put("sex",sex);
        }

        //出租客群：1 对应学生 2 对应上班族 3 对应家庭
        if (needFlags &&!isRentC){
            String degree = hfetureMap.containsKey("degree")? (String) hfetureMap.get("degree").get("name"): "";
            // The degree value is a comma list such as "1,3". The contains checks set student and
            // family for that list, and doPostHouse joins the non-empty ones back in the order
            // student, worker, family.
            String degree_value = hfetureMap.containsKey("degree")? (String) hfetureMap.get("degree").get("value"): "";
            if (!TextUtils.isEmpty(degree)&&!degree.equals("--")) {
                String[] degreeList = degree.split(",");
                for (int i = 0; i < degreeList.length; i++) {
                    cartplaceList.add(degreeList[i]);
                }
            }
            mMoreInFoDialog.selectDegree(degree_value);
            if (degree_value.contains("1")) {
                mPostData.put("student","1");
            }
            if (degree_value.contains("2")) {
                mPostData.put("worker","2");
            }
            if (degree_value.contains("3")) {
                mPostData.put("family","3");
            }
        }



        if (!mPostKindId.equals("6") && !mPostKindId.equals("7") && !isRentC){//生活机能
            // Living ids 1 to 7 are spread over the keys company, shop, market, night, park,
            // school and hospital. doPostHouse rejoins them in the order shop, market, company,
            // park, hospital, school, night, so a stored "1,2" is sent as "2,1".
            String livingValues = hfetureMap.containsKey("living")? (String) hfetureMap.get("living").get("name"): "";
            String livingValue_value = hfetureMap.containsKey("living")? (String) hfetureMap.get("living").get("value"): "";
            if (!TextUtils.isEmpty(livingValues)&&!livingValues.equals("--")) {
                String[] livingArray = livingValues.split(",");
                for (int i = 0; i < livingArray.length; i++) {
                    cartplaceList.add(livingArray[i]);
                }
            }
            mMoreInFoDialog.selectLiving(livingValue_value);
            if (livingValue_value.contains("1")) {
                mPostData.put("company","1");
            }
            if (livingValue_value.contains("2")) {
                mPostData.put("shop","2");
            }
            if (livingValue_value.contains("3")) {
                mPostData.put("market","3");
            }
            if (livingValue_value.contains("4")) {
                mPostData.put("night","4");
            }
            if (livingValue_value.contains("5")) {
                mPostData.put("park","5");
            }
            if (livingValue_value.contains("6")) {
                mPostData.put("school","6");
            }
            if (livingValue_value.contains("7")) {
                mPostData.put("hospital","7");
            }
        }

        // Draws every label gathered above in a single pass.
        addMoreInfoView(cartplaceList);

        if (mPostKindId.equals("8")) {
            String carttype = hfetureMap.containsKey("carttype")? (String) hfetureMap.get("carttype").get("name"): "";
            String carttype_value = hfetureMap.containsKey("carttype")? (String) hfetureMap.get("carttype").get("value"): "";
            carttypeNameTv.setText(carttype);
            mPostData.put("carttype",carttype_value);
            String cartmodel = hfetureMap.containsKey("cartmodel")? (String) hfetureMap.get("cartmodel").get("name"): "";
            String cartmodel_value = hfetureMap.containsKey("cartmodel")? (String) hfetureMap.get("cartmodel").get("value"): "";
            cartmodelNameTv.setText(cartmodel);
            mPostData.put("cartmodel",cartmodel_value);
        }

        if (mPostKindId.equals("11"))
        {
            String groundtype = hfetureMap.containsKey("groundtype")? (String) hfetureMap.get("groundtype").get("name"): "";
            String groundtype_value = hfetureMap.containsKey("groundtype")? (String) hfetureMap.get("groundtype").get("value"): "";
            groundtypeNameTv.setText(groundtype);
            mPostData.put("groundtype",groundtype_value);
            String groundkind = hfetureMap.containsKey("groundkind")? (String) hfetureMap.get("groundkind").get("name"): "";
            String groundkind_value = hfetureMap.containsKey("groundkind")? (String) hfetureMap.get("groundkind").get("value"): "";
            if (!TextUtils.isEmpty(groundkind_value))
            {
                mPostData.put("groundkind",groundkind_value);
                // groundkind ids map to toggles as 8 farming, 9 residence, 3 processing plant, 2
                // enterprises, 1 tech industry, 4 workshop, 5 warehouse, 6 advertising and 7 shop.
                // OnGroundkindClick uses the same pairing to rebuild the value, and
                // setTextBackground paints each selected toggle.
                String[] groundkindArray = groundkind_value.split(",");
                if (groundkindArray != null && groundkindArray.length>0)
                {
                    for (int i = 0; i < groundkindArray.length; i++) {
                        if (groundkindArray[i].equals("8")) {
                            tv_farming.setTag("1");
                            setTextBackground(tv_farming);
                        } else if (groundkindArray[i].equals("9")) {
                            tv_residence.setTag("1");
                            setTextBackground(tv_residence);
                        } else if (groundkindArray[i].equals("3")) {
                            tv_processing_plant.setTag("1");
                            setTextBackground(tv_processing_plant);
                        } else if (groundkindArray[i].equals("2")) {
                            tv_enterprises.setTag("1");
                            setTextBackground(tv_enterprises);
                        } else if (groundkindArray[i].equals("1")) {
                            tv_tech_industry.setTag("1");
                            setTextBackground(tv_tech_industry);
                        } else if (groundkindArray[i].equals("4")) {
                            tv_workshop.setTag("1");
                            setTextBackground(tv_workshop);
                        } else if (groundkindArray[i].equals("5")) {
                            tv_warehouse.setTag("1");
                            setTextBackground(tv_warehouse);
                        } else if (groundkindArray[i].equals("6")) {
                            tv_advertising.setTag("1");
                            setTextBackground(tv_advertising);
                        } else if (groundkindArray[i].equals("7")) {
                            tv_shop.setTag("1");
                            setTextBackground(tv_shop);
                        }
                    }
                }

            }

        }
    }

    /**
     * 返回对话框
     */
    private void backToFront() {
        // Asks whether to keep the draft before leaving; it is reached from the header back button
        // and the back key. "保存" finishes with isSavePost true, so onPause stores the draft. "不保存"
        // finishes with isSavePost false and isClickExit true, so onPause neither stores nor
        // clears the draft, and an exit event is recorded.
        final CustomDialog dialog = new CustomDialog(this,
                R.style.wyq_dialog_style, R.layout.custom_dialog);
        dialog.setCancelable(true);
        dialog.showDialog();
        dialog.getTitleTv().setText("溫馨提示");
        dialog.getMessageTv().setText("是否保存您已輸入的信息？");
        dialog.getCancelBtn().setText("不保存");
        dialog.getConfirmBtn().setText("保存");
        dialog.getConfirmBtn().setOnClickListener(new View.OnClickListener() {//保存数据
            @Override
            public void onClick(View v) {
                isSavePost = true;
                dialog.cancel();
                finish();
            }
        });
        dialog.getCancelBtn().setOnClickListener(new View.OnClickListener() {//不保存数据
            @Override
            public void onClick(View v) {
                isSavePost = false;
                isClickExit = true;
                dialog.cancel();
                finish();
                // 埋点
                MobclickAgent.onEvent(mContext, "kandeng", "kandengchenggongl\u00FC_kandengtiaochushu");
                NewGaUtils.doSendEvent(mContext, "刊登", "刊登成功率", "刊登跳出数");
            }
        });
    }

    /**
     * Loads the sale-only fields from the detail map. It follows initSale's visibility rules by
     * kind id and isSaleC, and draws the chosen living labels through addMoreInfoView.
     */
    private void assignSale(HashMap<String, HashMap<String, Object>> hashMap) {
        // 房屋類型
        if (!mPostKindId.equals("8") && !mPostKindId.equals("11")) {
            // Kinds 8 and 11 have no shape, floor, management fee or house age rows, so those
            // fields are skipped for them.
            String shapeName = hashMap.containsKey("shape") ? (String) hashMap.get("shape").get("name") : "";
            String shapeValue = hashMap.containsKey("shape") ? (String) hashMap.get("shape").get("value") : "";
            shapeNameTv.setText(shapeName);
            mPostData.put("shape", shapeValue);
        }

        // 社區
        if (!mPostKindId.equals("7") && !mPostKindId.equals("8") && !mPostKindId.equals("11")) {
            if (et_community != null) {
                String communityName = hashMap.containsKey("casename") ? (String) hashMap.get("casename").get("value") : "";
                String caseid = hashMap.containsKey("casesid") ? (String) hashMap.get("casesid").get("value") : "";
                mPostData.put("casesid", caseid);
                if (et_community != null) {
                    et_community.setText(communityName);
                }
            }
        }


        // 每月管理費
        if (!mPostKindId.equals("8") && !mPostKindId.equals("11")) {
            if (tv_manage != null) {
                String manage = hashMap.containsKey("manageprice") ? (String) hashMap.get("manageprice").get("value") : "";
                tv_manage.setText(manage);
            }
        }
        // 樓層
        if (!mPostKindId.equals("8") && !mPostKindId.equals("11")) {
            // The floor label is "floor/allfloor", and both ids go into mPostData, which
            // isCheckSale compares.
            String floor = hashMap.containsKey("floor") ? (String) hashMap.get("floor").get("value") : "";
            String allfloor = hashMap.containsKey("allfloor") ? (String) hashMap.get("allfloor").get("value") : "";
            if (tv_floor_name != null) {
                tv_floor_name.setText(floor + "/" + allfloor);
            }
            mPostData.put("floor", floor);
            mPostData.put("allfloor", allfloor);
        }

        // 房间格局
        boolean isNeedHouseLayoutView = mPostKindId.equals("9") || mPostKindId.equals("10")
                || mPostKindId.equals("12") || mPostKindId.equals("24");
        // The room layout applies to kinds 9, 10, 12 and 24 and uses the same text form as in
        // assignRent.
        if (isNeedHouseLayoutView) {
            String room = hashMap.containsKey("room") ? (String) hashMap.get("room").get("value") : "";
            String hall = hashMap.containsKey("hall") ? (String) hashMap.get("hall").get("value") : "";
            String toilet = hashMap.containsKey("toilet") ? (String) hashMap.get("toilet").get("value") : "";
            String balcony = hashMap.containsKey("balcony") ? (String) hashMap.get("balcony").get("value") : "";
            String opennesslayout = hashMap.containsKey("opennesslayout") ? (String) hashMap.get("opennesslayout").get("value") : "";
            if (tv_layout != null) {
                if (opennesslayout.equals("99")) {
                    tv_layout.setText("開放式格局");
                } else {
                    tv_layout.setText(room + "房" + hall + "廳" + toilet + "衛" + balcony + "陽台");
                }
            }
        }


        // Area applies to every kind.
        String pinNum = hashMap.containsKey("area") ? (String) hashMap.get("area").get("value") : "";
        areaEt.setText(pinNum);

        // 房屋年齡
        if (!mPostKindId.equals("8") && !mPostKindId.equals("11")) {
            String houseage = hashMap.containsKey("houseage") ? (String) hashMap.get("houseage").get("value") : "";
            if (houseageEt != null) {
                houseageEt.setText(houseage);
            }
        }

        // 朝向
        if (!mPostKindId.equals("5") && !isSaleC) {
            // Kind 5 and the isSaleC kinds have no direction row.
            String directionName = hashMap.containsKey("direction") ? (String) hashMap.get("direction").get("name") : "";
            String directionValue = hashMap.containsKey("direction") ? (String) hashMap.get("direction").get("value") : "";
            if (directionNameTv != null) {
                directionNameTv.setText(directionName);
            }
            mPostData.put("direction", directionValue);
        }

        if (!isSaleC) {
            // Rental status and the parking fields exist for every kind that is not 7, 8 or 11.
            String isrentingName = hashMap.containsKey("isrenting") ? (String) hashMap.get("isrenting").get("name") : "";
            String isrentingValue = hashMap.containsKey("isrenting") ? (String) hashMap.get("isrenting").get("value") : "";
            isrentingNameTv.setText(isrentingName);
            mPostData.put("isrenting", isrentingValue);

            String hasCarportName = hashMap.containsKey("hasCarport") ? (String) hashMap.get("hasCarport").get("name") : "";
            String hasCarportValue = hashMap.containsKey("hasCarport") ? (String) hashMap.get("hasCarport").get("value") : "";
            String cartplacetypeNew = hashMap.containsKey("cartplacetypeNew") ? (String) hashMap.get("cartplacetypeNew").get("value") : "";

            // 停車位
            if (!TextUtils.isEmpty(hasCarportValue) && hasCarportValue.equals("1")) {
                // hasCarport "1" with cartplacetypeNew "1" or "2" shows the combined yes label
                // that onPostValue derives from ids 11 and 12. Another type leaves the label
                // unchanged, and a hasCarport other than "1" shows its own name.
                if (!TextUtils.isEmpty(hasCarportValue)) {
                    if (cartplacetypeNew.equals("1")) {
                        tv_sale_park.setText("是，含平面式停車位");
                    } else if (cartplacetypeNew.equals("2")) {
                        tv_sale_park.setText("是，含機械式停車位");
                    }
                }
            } else {
                tv_sale_park.setText(hasCarportName);
            }
            // Both values are stored even when hasCarport is not "1"; doPostHouse sends
            // cartplacetypeNew only when it is.
            mPostData.put("hasCarport", hasCarportValue);
            mPostData.put("cartplacetypeNew", cartplacetypeNew);


            // 停車
            String carportFeeName = hashMap.containsKey("carport") ? (String) hashMap.get("carport").get("name") : "";
            String carportFeeValue = hashMap.containsKey("carport") ? (String) hashMap.get("carport").get("value") : "";
            tv_area_park.setText(carportFeeName);
            mPostData.put("carport", carportFeeValue);
        }

        // 装潢情形
        if (!mPostKindId.equals("6") && !isSaleC) {
            // Kind 6 and the isSaleC kinds have no fitment row.
            String fitmentName = hashMap.containsKey("fitment") ? (String) hashMap.get("fitment").get("name") : "";
            String fitmentValue = hashMap.containsKey("fitment") ? (String) hashMap.get("fitment").get("value") : "";

            if (fitmentNameTv != null) {
                fitmentNameTv.setText(fitmentName);
            }
            mPostData.put("fitment", fitmentValue);
        }

        List<String> list = new ArrayList<>();
        // 屋内设施
        if (!mPostKindId.equals("8") && !mPostKindId.equals("11")) {
            // Uses the same living-id mapping as assignRent. The labels become tags, and the ids
            // feed doPostHouse's living list.
            String livingName = hashMap.containsKey("living") ? (String) hashMap.get("living").get("name") : "";
            String livingValue = hashMap.containsKey("living") ? (String) hashMap.get("living").get("value") : "";
            //屋内設施名字获取
            if (!TextUtils.isEmpty(livingName) && !livingName.equals("--")) {
                String[] mlist = livingName.split(",");
                for (int i = 0; i < mlist.length; i++) {
                    list.add(mlist[i]);
                }
            }
            //屋内設施值选中
            mMoreInFoDialog.selectLiving(livingValue);
            //屋内設施值设值
            if (livingValue.contains("1")) {
                mPostData.put("company", "1");
            }
            if (livingValue.contains("2")) {
                mPostData.put("shop", "2");
            }
            if (livingValue.contains("3")) {
                mPostData.put("market", "3");
            }
            if (livingValue.contains("4")) {
                mPostData.put("night", "4");
            }
            if (livingValue.contains("5")) {
                mPostData.put("park", "5");
            }
            if (livingValue.contains("6")) {
                mPostData.put("school", "6");
            }
            if (livingValue.contains("7")) {
                mPostData.put("hospital", "7");
            }
        }

        addMoreInfoView(list);

        mPostKindId.equals("7");
        //车型和车位类型
        if (mPostKindId.equals("8")) {
            //			设置车型
            String carttypeName = hashMap.containsKey("carttype") ? (String) hashMap.get("carttype").get("name") : "";
            // Kind 8 stores the carttype and cartmodel ids; isCheckSale prunes them when their
            // labels are the placeholders.
            String carttypeValue = hashMap.containsKey("carttype") ? (String) hashMap.get("carttype").get("value") : "";
            carttypeNameTv.setText(carttypeName);
            mPostData.put("carttype", carttypeValue);
            //			设置车位类型
            String cartmodelName = hashMap.containsKey("cartmodel") ? (String) hashMap.get("cartmodel").get("name") : "";
            String cartmodelValue = hashMap.containsKey("cartmodel") ? (String) hashMap.get("cartmodel").get("value") : "";
            cartmodelNameTv.setText(cartmodelName);
            mPostData.put("cartmodel", cartmodelValue);
        }

        //土地
        if (mPostKindId.equals("11")) {
            String groundtypeName = hashMap.containsKey("groundtype") ? (String) hashMap.get("groundtype").get("name") : "";
            // Kind 11 stores the groundtype id and selects the groundkind toggles with the same id
            // pairing as assignRent.
            String groundtypeValue = hashMap.containsKey("groundtype") ? (String) hashMap.get("groundtype").get("value") : "";
            groundtypeNameTv.setText(groundtypeName);
            mPostData.put("groundtype", groundtypeValue);

            String groundkindName = hashMap.containsKey("groundkind") ? (String) hashMap.get("groundkind").get("name") : "";
            String groundkindValue = hashMap.containsKey("groundkind") ? (String) hashMap.get("groundkind").get("value") : "";
            //选中已保存的各项类别
            if (!TextUtils.isEmpty(groundkindValue)) {
                mPostData.put("groundkind", groundkindValue);

                String[] Landuncover = groundkindValue.split(",");
                if (Landuncover != null && Landuncover.length > 0) {
                    for (int i = 0; i < Landuncover.length; i++) {
                        String kind = "" + Landuncover[i];
                        if (kind.equals("8")) {
                            tv_farming.setTag("1");
                            setTextBackground(tv_farming);
                        } else if (kind.equals("9")) {
                            tv_residence.setTag("1");
                            setTextBackground(tv_residence);
                        } else if (kind.equals("3")) {
                            tv_processing_plant.setTag("1");
                            setTextBackground(tv_processing_plant);
                        } else if (kind.equals("2")) {
                            tv_enterprises.setTag("1");
                            setTextBackground(tv_enterprises);
                        } else if (kind.equals("1")) {
                            tv_tech_industry.setTag("1");
                            setTextBackground(tv_tech_industry);
                        } else if (kind.equals("4")) {
                            tv_workshop.setTag("1");
                            setTextBackground(tv_workshop);
                        } else if (kind.equals("5")) {
                            tv_warehouse.setTag("1");
                            setTextBackground(tv_warehouse);
                        } else if (kind.equals("6")) {
                            tv_advertising.setTag("1");
                            setTextBackground(tv_advertising);
                        } else if (kind.equals("7")) {
                            tv_shop.setTag("1");
                            setTextBackground(tv_shop);
                        }
                    }
                }

            }
        }
    }

  /**
   * Submit path used after the button's login handling. It stops when there is no network, no
   * login, more than 15 photos or a failed isCheck. Otherwise it assembles the request map, shows
   * the progress dialog and hands the map to HouseUpdateTask in edit mode or to HouseAddTask for a
   * new post.
   */
  private void doPostHouse() {
    if (!NetWorkType.isNetworkConnected(mContext)) {
      ToastUtil.showBaseToast(mContext, getString(R.string.sys_network_error));
      return;
    }

    if (!BaseApplication.getInstance().isHouseUserLogin()) {
      ToastUtil.showBaseToast(mContext, getString(R.string.sys_user_nologin));
      return;
    }
    // The count includes photos already on the server, so 16 photos in the grid block submission
    // even when only one of them is new.
    if (getUploadCount() > 15) {
      ToastUtil.showBaseToast(mContext, "圖片最多只能上傳15張！");
      return;
    }
    if (isCheck()) {
      // Both actions start from CommonUtils.getPostParams; edit mode swaps in the modify action
      // before any parameters are added.
      Map<String, String> data = CommonUtils.getPostParams("https://api.listing-site.example/api.php", Urls.DO_HOUSE_ADD_ACTION);
      if (mActionFlag.equals("mdy")) {
        data = CommonUtils.getPostParams("https://api.listing-site.example/api.php", Urls.DO_HOUSE_MDY_ACTION);
      }
      data.put("access_token", mApp.getHouseUserInfo().getAccessToken());
      data.put("type", mPostTypeId);
      data.put("houseId", mHouse.getHouseCode());
      data.put("kind", mPostKindId);
      // purpose and purpose_text are sent only when legal_kind exists in mPostData, and "99" is
      // sent the same way as any other id.
      if (mPostData.containsKey("legal_kind")) {
        String legalKind = "1";
        if (mPostData.containsKey("legal_kind")) {
          legalKind = mPostData.get("legal_kind");
        }

        if (legalKind.equals("99")) {
          data.put("purpose", "99");
          data.put("purpose_text", "" + mPostData.get("purpose_text"));

        } else {
          data.put("purpose", "" + legalKind);
          data.put("purpose_text", "" + mPostData.get("purpose_text"));
        }
      }

      // Missing region, section or street ids are sent as "0".
      data.put("regionid", mPostData.get("regionId") == null ? "0" : mPostData.get("regionId"));
      data.put("sectionid", mPostData.get("sectionId") == null ? "0" : mPostData.get("sectionId"));
      data.put("streetid", mPostData.get("streetId") == null ? "0" : mPostData.get("streetId"));
      data.put("hide_old_deposit_type",
          mPostData.get("hide_old_deposit_type") == null ? ""
              : mPostData.get("hide_old_deposit_type"));
      // Optional, 位置/開關
      data.put("hide_addr_detail", isHintEye ? "1" : "0");
      data.put("alley", "" + alleyEt.getText().toString());
      data.put("lane", "" + laneEt.getText().toString());
      data.put("addr_number", "" + addrNumberEt.getText().toString());
      // The request's address parameter takes the title field's text.
      data.put("address", titleEt.getText().toString());

      // For social housing the max field supplies price and the min field supplies min_price;
      // otherwise the single price field is used.
      if (isRentSocialHousing && et_max_price != null && et_min_price != null) {
        data.put("price", et_max_price.getText().toString());
        data.put("min_price", et_min_price.getText().toString());
      } else {
        data.put("price", priceEt.getText().toString());
      }
      data.put("remark", remarkEt.getText().toString());
      data.put("linkman", linkmanEt.getText().toString());
      data.put("mobile", mobileEt.getText().toString());
      data.put("tel", telEt.getText().toString());
      // Optional, 影音/開關
      // Youtube
      if (rb_url_youtube != null && rb_url_youtube.isChecked() && et_video_url != null) {
        // Type "1" names the link parameter videoUrl and the other type names it youtubeURL. Both
        // send videoSource "1" with an empty file id.
        if (mPostTypeId.equals("1")) {
          data.put("videoUrl", et_video_url.getText().toString());
          data.put("videoFileId", "");
          data.put("videoSource", "1");
        } else {
          data.put("youtubeURL", et_video_url.getText().toString());
          data.put("videoFileId", "");
          data.put("videoSource", "1");
        }
      }
      // 上傳圖片時摧帶數據
      if (mPostKindId.equals("9") || mPostKindId.equals("10") || mPostKindId.equals("5") || mPostKindId.equals("6") ||
          mPostKindId.equals("12") || mPostKindId.equals("7") || mPostKindId.equals("8") || mPostKindId.equals("11")
          || mPostKindId.equals("24")) {
        // 编辑时不上传
        if (!mActionFlag.equals("mdy")) {
          // For new posts of these kinds, the upload alert ids saved under "alert_id" are sent;
          // onDestroy empties that preference.
          SharedPreferencesUtil alertIdUtil = new SharedPreferencesUtil("alert_id", mContext);
          String upJson = alertIdUtil.getString("alert_id");
          data.put("uploadAlertIds", upJson);
          ALog.e("===上传操作行为记录", upJson);
        }
      }
      // 選擇上傳影片時送出已上傳的影片檔案
      if (rb_photo != null && rb_photo.isChecked()) {
        if (mPostKindId.equals("9") || mPostKindId.equals("10") || mPostKindId.equals("5") || mPostKindId.equals("6") ||
            mPostKindId.equals("12") || mPostKindId.equals("7") || mPostKindId.equals("8") || mPostKindId.equals("11")
            || mPostKindId.equals("24") || mPostKindId.equals("1") || mPostKindId.equals("2") || mPostKindId.equals("3")
            || mPostKindId.equals("4") || mPostKindId.equals("8")) {
          if (mPostTypeId.equals("1")) {
            data.put("videoFileId", file_id);
            data.put("videoUrl", "");
            data.put("videoSource", "3");
          } else {
            data.put("videoFileId", file_id);
            data.put("youtubeURL", "");
            data.put("videoSource", "3");
          }
        }
      }

      // A non-empty LINE id is sent as the full profile link, the reverse of what assignDetail
      // strips. An empty field sends an empty string.
      if (mEtLine.getText().toString().length() > 0) {
        data.put("line", "https://line.me/ti/p/" + mEtLine.getText().toString());
      } else {
        data.put("line", mEtLine.getText().toString());
      }
      // 资料设置
      data.put("is_hide_tel", isTelProtect ? "1" : "0");
      // tel_agreement is fixed at "1".
      data.put("tel_agreement", "1");
      // isrecmoney is sent only while the bonus row is visible, which initViews allows for the
      // company and medium roles.
      if (ll_recmoney.getVisibility() == View.VISIBLE) {
        data.put("isrecmoney", isRecMoney ? "1" : "0");
      }

      if (mPostTypeId.equals(Constants.CHANNEL_KEY_MAP.get("rent"))) {
        // 車位屬性。若為車位則不送
        if (!mPostKindId.equals("7")) {
          if (!isRentC) {
            data.put("shape", mPostData.get("shape") == null ? "" : mPostData.get("shape"));
          }
        }
        if (!isRentC) {
          // Part-law posts send the floor and allfloor ids, the displayed label as new_floor (for
          // example "3樓之1"), the certificate answer and the build area.
          if (isPartLaw) {
            data.put("floor", mPostData.containsKey("floor") ? mPostData.get("floor") : "");
            data.put("allfloor", mPostData.containsKey("allfloor") ? mPostData.get("allfloor") : "");
            data.put("new_floor", tv_floor_name.getText().toString().trim());
            data.put("have_certificate", mPostData.containsKey("have_certificate") ? mPostData.get("have_certificate") : "");
            data.put("build_area", mPostData.containsKey("build_area") ? mPostData.get("build_area") : "");

            // 新门牌号
            String addr = addrNumberEt.getText().toString().trim();
            // new_addr_number follows the same rule as the verification request: "12" with "之"
            // value "3" gives "12號之3", and an empty value or "0" gives "12號".
            String zhi = et_zhi.getText().toString().trim();
            if (TextUtils.isEmpty(zhi)) {
              data.put("new_addr_number", "" + addr + "號");
            } else {
              if (zhi.equals("0")) {
                data.put("new_addr_number", "" + addr + "號");
              } else {
                data.put("new_addr_number", "" + addr + "號之" + zhi);
              }

            }

          } else {
            data.put("floor", mPostData.containsKey("floor") ? mPostData.get("floor") : "");
            data.put("allfloor", mPostData.containsKey("allfloor") ? mPostData.get("allfloor") : "");
          }
        }

        if (!(mPostKindId.equals("3") || mPostKindId.equals("4") || mPostKindId.equals("7") || mPostKindId.equals("11"))) {
          if (et_community != null) {
            data.put("casename", et_community.getText().toString());
            data.put("casesid", mPostData.containsKey("casesid") ? mPostData.get("casesid") : "0");
          }
        }
        // 格局
        boolean hasRoom =
            (mPostKindId.equals("1") || mPostKindId.equals("12") || mPostKindId.equals("24")) ? true : false;
        // Splits the layout label at its markers, so "3房2廳1衛1陽台" gives room "3", hall "2", toilet
        // "1" and balcony "1". The open-plan label sends four empty parts with hide_opennesslayout
        // "99".
        if (hasRoom) {
          String resultStr = tv_layout.getText().toString();
          String room = "";
          String hall = "";
          String toilet = "";
          String balcony = "";
          String hideOpenesslayout = "";
          if (resultStr.contains("開放式")) {
            hideOpenesslayout = "99";
          } else {
            if (resultStr.contains("房")) {
              room = resultStr.substring(0, resultStr.indexOf("房"));
            }
            if (resultStr.contains("廳")) {
              hall = resultStr.substring(resultStr.indexOf("房") + 1, resultStr.indexOf("廳"));
            }
            if (resultStr.contains("衛")) {
              toilet = resultStr.substring(resultStr.indexOf("廳") + 1, resultStr.indexOf("衛"));
            }
            if (resultStr.contains("陽台")) {
              balcony = resultStr.substring(resultStr.indexOf("衛") + 1, resultStr.indexOf("陽台"));
            }
          }
          data.put("room", room);
          data.put("hall", hall);
          data.put("toilet", toilet);
          data.put("balcony", balcony);
          data.put("hide_opennesslayout", hideOpenesslayout);

        }
        // 雅房/住宅屬性(是否整層住家)
        if (mPostKindId.equals("2")) {
          if (tv_house_in_house != null) {
            // The Boolean tag set in initRent or assignRent holds the toggle state.
            boolean floorInFloor = (Boolean) tv_house_in_house.getTag();
            data.put("floor_in_floor", floorInFloor ? "1" : "0");

          }
        }
        // 是否有陽台
        if (mPostKindId.equals("2") || mPostKindId.equals("3") || mPostKindId.equals("4")) {
          if (tv_have_balcony != null) {
            boolean is_balcon = (Boolean) tv_have_balcony.getTag();
            data.put("is_balcony", is_balcon ? "1" : "0");

          }
        }
        // 搬入日
        if (mPostKindId.equals("1") || mPostKindId.equals("3") || mPostKindId.equals("2") || mPostKindId.equals("24")) {
          if (tv_move_day != null) {
            // Pads month and day to two digits, so month 3 and day 7 become "03" and "07".
            String strMonth = month + "";
            String strDay = day + "";

            if (month < 10) {
              strMonth = "0" + month;
            }

            if (day < 10) {
              strDay = "0" + day;
            }
            String _data = "" + year + "-" + strMonth + "-" + strDay + "";
            data.put("cometime", _data);
          }
        }
        // 管理費
        boolean hasManageFee =
            (mPostKindId.equals("1") || mPostKindId.equals("2") || mPostKindId.equals("5") || mPostKindId.equals("6")
                || mPostKindId.equals("12") ||
                mPostKindId.equals("24")) ? true
                : false;
        if (hasManageFee) {
          if (tv_manage != null) {
            data.put("manageprice", tv_manage.getText().toString());
          }
        }

        data.put("area", areaEt.getText().toString());
        // 價格說明。若為車位/機車則不送
        boolean hasPriceAdd =
            mPostKindId.equals("5") || mPostKindId.equals("6") || mPostKindId.equals("7") ? false : true;
        if (hasPriceAdd) {
          if (!isRentC) {
            data.put("priceadd", mPostData.get("priceadd") == null ? "" : mPostData.get("priceadd"));
          }
        }
        // 押金
        if (mActionFlag.equals("mdy")) {
          if (isDeposit)
            data.put("deposit_type", mPostData.get("deposit_type") == null ? "" : mPostData.get("deposit_type"));
        } else {
          data.put("deposit_type", mPostData.get("deposit_type") == null ? "" : mPostData.get("deposit_type"));
        }
        // 租期
        data.put("leasetype", mPostData.get("leasetype") == null ? "" : mPostData.get("leasetype"));
        // 車位租金。若為車位/機車則不送
        if (!mPostKindId.equals("7")) {
          if (!isRentC) {
            // cartplace falls back to "0" when nothing was chosen.
            data.put("cartplace", mPostData.get("cartplace") == null ? "0" : mPostData.get("cartplace"));
          }
        }
        // 家具家電,設備/房東性別屬性 /適合的房客/車位類型/附加設備
        boolean hasAcquipment = (mPostKindId.equals("5") ||
            mPostKindId.equals("6") || mPostKindId.equals("7")) ? false : true;

        if (hasAcquipment) {
          if (!isRentC) {
            data.put("fixture", mPostData.get("fixture") == null ? "" : mPostData.get("fixture"));
          }
        }
        if (hasAcquipment) {
          if (!isRentC) {
            data.put("hometools", mPostData.get("hometools") == null ? "" : mPostData.get("hometools"));
          }
        }
        if (mPostKindId.equals("1") || mPostKindId.equals("2") || mPostKindId.equals("12") || mPostKindId.equals("24")) {
          data.put("direction", mPostData.get("direction") == null ? "" : mPostData.get("direction"));
        }
        if (hasAcquipment) {
          if (!isRentC) {
            data.put("cook", mPostData.get("cook") == null ? "" : mPostData.get("cook"));
            data.put("pet", mPostData.get("pet") == null ? "" : mPostData.get("pet"));
            if (!mPostKindId.equals("12")) {
              data.put("lift", mPostData.get("lift") == null ? "" : mPostData.get("lift"));
            }
          }
        }
        if (mPostKindId.equals("3") || mPostKindId.equals("4")) {
          data.put("spacematerial", mPostData.get("spacematerial") == null ? "" : mPostData.get("spacematerial"));
        }
        if (mPostKindId.equals("5")) {
          data.put("fitment", mPostData.get("fitment") == null ? "" : mPostData.get("fitment"));
        }
        if (mPostKindId.equals("2") || mPostKindId.equals("3") || mPostKindId.equals("4") || mPostKindId.equals("12")) {
          data.put("sex", mPostData.get("sex") == null ? "0" : mPostData.get("sex"));
        }
        if (hasAcquipment) {
          if (!isRentC) {
            // Joins the degree ids in the order student, worker, family and skips empty ones, so
            // student "1" with family "3" gives "1,3".
            StringBuffer sb2 = new StringBuffer("");
            if (!TextUtils.isEmpty(mPostData.get("student"))) {
              sb2.append(mPostData.get("student"));
            }
            if (!TextUtils.isEmpty(mPostData.get("worker"))) {
              if (sb2.toString().equals("")) {
                sb2.append(mPostData.get("worker"));
              } else {
                sb2.append("," + mPostData.get("worker"));
              }
            }
            if (!TextUtils.isEmpty(mPostData.get("family"))) {
              if (sb2.toString().equals("")) {
                sb2.append(mPostData.get("family"));
              } else {
                sb2.append("," + mPostData.get("family"));
              }
            }
            data.put("degree", sb2.toString());
          }
        }
        // 周圍資源。若為車位/機車則不送
        boolean hasAroundResources = mPostKindId.equals("6") || mPostKindId.equals("7") ? false : true;
        if (hasAroundResources) {
          if (!isRentC) {
            // Joins the living ids in the fixed order shop, market, company, park, hospital,
            // school, night; with shop "2" and park "5" chosen, the value is "2,5".
            StringBuffer sb = new StringBuffer("");
            if (!TextUtils.isEmpty(mPostData.get("shop"))) {
              sb.append(mPostData.get("shop"));
            }
            if (!TextUtils.isEmpty(mPostData.get("market"))) {
              if (sb.toString().equals("")) {
                sb.append(mPostData.get("market"));
              } else {
                sb.append("," + mPostData.get("market"));
              }
            }
            if (!TextUtils.isEmpty(mPostData.get("company"))) {
              if (sb.toString().equals("")) {
                sb.append(mPostData.get("company"));
              } else {
                sb.append("," + mPostData.get("company"));
              }
            }
            if (!TextUtils.isEmpty(mPostData.get("park"))) {
              if (sb.toString().equals("")) {
                sb.append(mPostData.get("park"));
              } else {
                sb.append("," + mPostData.get("park"));
              }
            }
            if (!TextUtils.isEmpty(mPostData.get("hospital"))) {
              if (sb.toString().equals("")) {
                sb.append(mPostData.get("hospital"));
              } else {
                sb.append("," + mPostData.get("hospital"));
              }
            }
            if (!TextUtils.isEmpty(mPostData.get("school"))) {
              if (sb.toString().equals("")) {
                sb.append(mPostData.get("school"));
              } else {
                sb.append("," + mPostData.get("school"));
              }
            }
            if (!TextUtils.isEmpty(mPostData.get("night"))) {
              if (sb.toString().equals("")) {
                sb.append(mPostData.get("night"));
              } else {
                sb.append("," + mPostData.get("night"));
              }
            }
            data.put("living", sb.toString());
          }
        }
        // 運輸分類(機車)
        if (mPostKindId.equals("8")) {
          data.put("carttype", mPostData.get("carttype") == null ? "" : mPostData.get("carttype"));
          data.put("cartmodel", mPostData.get("cartmodel") == null ? "" : mPostData.get("cartmodel"));
        }
        // 土地用途/道路寛度（土地）
        if (mPostKindId.equals("11")) {
          data.put("groundtype", mPostData.get("groundtype") == null ? "" : mPostData.get("groundtype"));
          data.put("groundkind", mPostData.get("groundkind") == null ? "" : mPostData.get("groundkind"));
        }
      } else if (mPostTypeId.equals(Constants.CHANNEL_KEY_MAP.get("sale"))) {
        // Sale area applies to every kind.
        data.put("area", areaEt.getText().toString());
        // 車位屬性/形狀/是否出租/車位性質/周圍資源。若為車位則不送
        if (!(mPostKindId.equals("7") || mPostKindId.equals("8") || mPostKindId.equals("11"))) {
          // Kinds 7, 8 and 11 use the smaller sets in the else branch. Every other kind sends
          // shape, rental status, the parking fields, direction (except kind 5) and fitment
          // (except kind 6).
          data.put("shape", mPostData.get("shape") == null ? "" : mPostData.get("shape"));
          data.put("isrenting", mPostData.get("isrenting") == null ? "" : mPostData.get("isrenting"));
          data.put("hasCarport", mPostData.get("hasCarport") == null ? "" : mPostData.get("hasCarport"));
          // cartplacetypeNew goes with hasCarport only when hasCarport is "1".
          if (!TextUtils.isEmpty(mPostData.get("hasCarport"))) {
            if (mPostData.get("hasCarport").equals("1")) {
              // 新车位地上地下
              data.put("cartplacetypeNew", mPostData.get("cartplacetypeNew") == null ? ""
                  : mPostData.get("cartplacetypeNew"));
            }
          }
          data.put("carport", mPostData.get("carport") == null ? "" : mPostData.get("carport"));
          if (!mPostKindId.equals("5")) {
            data.put("direction", mPostData.get("direction") == null ? "" : mPostData.get("direction"));
          }
          if (!mPostKindId.equals("6")) {
            data.put("fitment", mPostData.get("fitment") == null ? "" : mPostData.get("fitment"));
          }
        } else {
          // 車位屬性/形狀
          if (mPostKindId.equals("7")) {
            data.put("shape", mPostData.get("shape") == null ? "" : mPostData.get("shape"));
            // 運輸分類(機車)
          } else if (mPostKindId.equals("8")) {
            data.put("carttype", mPostData.get("carttype") == null ? "" : mPostData.get("carttype"));
            data.put("cartmodel", mPostData.get("cartmodel") == null ? "" : mPostData.get("cartmodel"));
            // 土地用途/道路寛度（土地）
          } else if (mPostKindId.equals("11")) {
            data.put("groundtype", mPostData.get("groundtype") == null ? "" : mPostData.get("groundtype"));
            data.put("groundkind", mPostData.get("groundkind") == null ? "" : mPostData.get("groundkind"));
          }
        }
        if (!(mPostKindId.equals("7") || mPostKindId.equals("8") || mPostKindId.equals("11"))) {
          if (et_community != null) {
            data.put("casename", et_community.getText().toString());
            data.put("casesid", mPostData.containsKey("casesid") ? mPostData.get("casesid") : "0");
          }
        }

        // 管理費
        boolean hasManageFee = (mPostKindId.equals("8") || mPostKindId.equals("11")) ? false : true;
        if (hasManageFee) {
          if (tv_manage != null) {
            data.put("manageprice", tv_manage.getText().toString());
          }
        }
        boolean hasAroundResources = (mPostKindId.equals("8") || mPostKindId.equals("11")) ? false : true;
        if (hasAroundResources) {
          // The same living join as in the rent branch, for every sale kind except 8 and 11.
          StringBuffer sb = new StringBuffer("");
          if (!TextUtils.isEmpty(mPostData.get("shop"))) {
            sb.append(mPostData.get("shop"));
          }
          if (!TextUtils.isEmpty(mPostData.get("market"))) {
            if (sb.toString().equals("")) {
              sb.append(mPostData.get("market"));
            } else {
              sb.append("," + mPostData.get("market"));
            }
          }
          if (!TextUtils.isEmpty(mPostData.get("company"))) {
            if (sb.toString().equals("")) {
              sb.append(mPostData.get("company"));
            } else {
              sb.append("," + mPostData.get("company"));
            }
          }
          if (!TextUtils.isEmpty(mPostData.get("park"))) {
            if (sb.toString().equals("")) {
              sb.append(mPostData.get("park"));
            } else {
              sb.append("," + mPostData.get("park"));
            }
          }
          if (!TextUtils.isEmpty(mPostData.get("hospital"))) {
            if (sb.toString().equals("")) {
              sb.append(mPostData.get("hospital"));
            } else {
              sb.append("," + mPostData.get("hospital"));
            }
          }
          if (!TextUtils.isEmpty(mPostData.get("school"))) {
            if (sb.toString().equals("")) {
              sb.append(mPostData.get("school"));
            } else {
              sb.append("," + mPostData.get("school"));
            }
          }
          if (!TextUtils.isEmpty(mPostData.get("night"))) {
            if (sb.toString().equals("")) {
              sb.append(mPostData.get("night"));
            } else {
              sb.append("," + mPostData.get("night"));
            }
          }
          data.put("living", sb.toString());
        }

        // hide floor and houseage in car/moto sale
        if (!(mPostKindId.equals("8") || mPostKindId.equals("11"))) {
          // Floor ids and house age are sent for every sale kind except 8 and 11.
          data.put("floor", mPostData.containsKey("floor") ? mPostData.get("floor") : "");
          data.put("allfloor", mPostData.containsKey("allfloor") ? mPostData.get("allfloor") : "");
          data.put("houseage", houseageEt.getText().toString());
        }

        // 格局
        boolean hasRoom =
            (mPostKindId.equals("9") || mPostKindId.equals("10") || mPostKindId.equals("12") || mPostKindId.equals("24"))
                ? true : false;
        if (hasRoom) {
          // The same layout parsing as in the rent branch, for kinds 9, 10, 12 and 24.
          String resultStr = tv_layout.getText().toString();
          String room = "";
          String hall = "";
          String toilet = "";
          String balcony = "";
          String hideOpenesslayout = "";
          if (resultStr.contains("開放式")) {
            hideOpenesslayout = "99";
          } else {
            if (resultStr.contains("房")) {
              room = resultStr.substring(0, resultStr.indexOf("房"));
            }
            if (resultStr.contains("廳")) {
              hall = resultStr.substring(resultStr.indexOf("房") + 1, resultStr.indexOf("廳"));
            }
            if (resultStr.contains("衛")) {
              toilet = resultStr.substring(resultStr.indexOf("廳") + 1, resultStr.indexOf("衛"));
            }
            if (resultStr.contains("陽台")) {
              balcony = resultStr.substring(resultStr.indexOf("衛") + 1, resultStr.indexOf("陽台"));
            }
          }
          data.put("room", room);
          data.put("hall", hall);
          data.put("toilet", toilet);
          data.put("balcony", balcony);
          data.put("hide_opennesslayout", hideOpenesslayout);

        }
      }

      // 上傳所用圖片路徑列表
      data.put("paths", getUploadPaths());

      LayoutInflater factory = LayoutInflater.from(mContext);
      View v = factory.inflate(R.layout.submit_dialog, null);
      mDialogTitle = (TextView) v.findViewById(R.id.submit_tv_title);
      mDialogPView = (ProgressView) v.findViewById(R.id.submit_progress_view);
      // The progress bar is 60% of the screen width and 4dp high. The dialog is 80% of the width
      // and a third of that tall, so on a 1080px-wide screen the bar is 648px and the dialog is
      // 864 by 288px.
      int pw = (int) (ScreenSize.width * 0.6f);
      int ph = ScreenSize.dipToPx(mContext, 4f);

      mDialogPView.init(pw, ph);
      mDialogPView.setCurProgress(0f);
      mDialogPView.invalidate();

      // 進行修改長寬調整
      ScreenAdapter.setRelativeLayoutSize(mDialogPView, pw, ph);

      mDialogTitle.setText("正在提交資訊，請耐心等候");

      // Any earlier dialog is cancelled first, so repeated submits do not stack dialogs.
      if (mDialog != null) {
        if (mDialog.isShowing()) {
          mDialog.cancel();
        }
        mDialog = null;
      }
      // The dialog can be closed with back but not by touching outside it.
      mDialog = new Dialog(mContext, R.style.loading_dialog);
      mDialog.setCancelable(true);
      mDialog.setCanceledOnTouchOutside(false);
      mDialog.setContentView(v, new LinearLayout.LayoutParams((int) (ScreenSize.width * 0.8f),
          (int) (ScreenSize.width * 0.8f) / 3));

      if (!mDialog.isShowing()) {
        mDialog.show();
      }
      // housetype defaults to "1" when no identity was recorded.
      data.put("housetype", mPostData.containsKey("housetype") ? mPostData.get("housetype") : "1");
      try {
        // 轉換時間並計算時間
        endTime = System.currentTimeMillis();
        // Duration in whole seconds, kept as a double: 95,400 ms rounds to 95 and is sent as
        // "95.0".
        double d = Math.round((double) (endTime - startTime) / 1000);
        // timeTag makes the step record go out once per activity, even across repeated submits.
        if (timeTag == 0) {
          // 统计
          statisticalData(d, 2);
          timeTag = 1;// 防止反复提交后执行该代码

        }
        Map<String, String> provinceData = PrefUtils.getLastCity(mContext);
        // positionRegionId is the id of the last city saved in PrefUtils.
        data.put("positionRegionId", provinceData.get("id"));
        data.put("duration", d + "");
      } catch (Exception e) {
      }
      // Both timestamps are zeroed after each submit.
      endTime = 0L;
      startTime = 0L;
      // Both tasks run on the shared thread pool rather than on AsyncTask's serial default
      // executor.
      if (mActionFlag.equals("mdy")) {
        new HouseUpdateTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, data);
      } else {
        new HouseAddTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, data);

      }
    }
  }

    /**
     * Returns the absolute cache image directory under the public Pictures folder and creates it
     * if needed. It returns null when storage is not mounted or when any step throws.
     */
    public static String getDefaultImageDownPathDir() {
        String path = null;
        try {
            if (!isCanUseSD()) {
                return path;
            }
            File sdCardDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            File imageDir = new File(sdCardDir.getAbsolutePath() + downPathImageDir);
            if (!imageDir.exists())
                imageDir.mkdirs();

            path = imageDir.getPath();
        }catch(Exception e){

        }
        return path;
    }

    /**
     * Each call rebuilds the whole upload summary from the adapter.
     */
    private int getUploadCount() {
        return Integer.parseInt((String) getUploadData().get("count"));
    }

    private String getUploadPaths() {
        return (String) getUploadData().get("paths");
    }

    private LinkedHashMap<String, File> getUploadFiles() {
        return (LinkedHashMap<String, File>) getUploadData().get("files");
    }

    /**
     * Walks the adapter items, skipping empty entries and the "addPhoto" placeholder. It returns
     * the count, a comma list of every remaining path and a map of local image files; remote
     * http(s) entries are counted and listed but not added to the file map.
     */
    private LinkedHashMap<String, Object> getUploadData() {
        String pathsCombine = "";
        LinkedHashMap<String, Object> uploadData = new LinkedHashMap<String, Object>();
        LinkedHashMap<String, File> files = new LinkedHashMap<String, File>();
        int count = 0;
        for (int i = 0, pathSize = mImagePathAdapter.getItems().size(); i < pathSize; i++) {
            String path = mImagePathAdapter.getItems().get(i);
            if (TextUtil.isNotNull(path) && !path.equals("addPhoto")) {
                if (!(path.startsWith("http://") || path.startsWith("https://"))) {
                    //如果是本地图片，不用压缩，直接上传
                    if (path.endsWith(".jpeg") || path.endsWith(".JPEG")
                            || path.endsWith(".png") || path.endsWith(".PNG")
                            || path.endsWith(".jpg") || path.endsWith(".JPG")) {
                        // Local files are keyed by adapter index and file name, so index 3 with
                        // "a.jpg" becomes "No.03.a.jpg". The index also counts the placeholder,
                        // and files with other extensions are listed but not keyed.
                        File file = new File(path);
                        DecimalFormat df = new DecimalFormat("00");
                        String order = df.format(i);
                        String name = "No." + order + "." + file.getName();
                        files.put(name, file);
                    }
                }
                // Every entry that is not a placeholder, local or remote, is added to the path
                // list and counted.
                pathsCombine = pathsCombine + path + ",";
                count++;
            }
        }
        // Drops the trailing comma, so "x,y," becomes "x,y".
        if (!pathsCombine.equals("") && pathsCombine.length() > 1) {
            pathsCombine = pathsCombine.substring(0, pathsCombine.length() - 1);
        }
        uploadData.put("count", "" + count);
        uploadData.put("paths", pathsCombine);
        uploadData.put("files", files);
        return uploadData;
    }

    /**
     * Sets the defaults for a new post after initViews has applied the draft. Deposit and lease
     * type take their first and third options only when the draft has none; cartplace, the
     * parking-space fields and the sale defaults are set unconditionally. It ends with the
     * account's contact name and mobile and the role-based identity.
     */
    private void initAssign() {
        if (mPostTypeId.equals(Constants.CHANNEL_KEY_MAP.get("rent"))) {
            if (TextUtils.isEmpty(pvUtil.getDeposit())) {
                depositTypeNameTv.setText(Constants.POST_KEY_NAME_ARRAY.get("deposit_type")[0]);
                mPostData.put("deposit_type", Constants.POST_KEY_ID_ARRAY.get("deposit_type")[0]);
            }
            if (TextUtils.isEmpty(pvUtil.getLease())) {
                leasetypeNameTv.setText(Constants.POST_KEY_NAME_ARRAY.get("leasetype")[2]);
                mPostData.put("leasetype", Constants.POST_KEY_ID_ARRAY.get("leasetype")[2]);
            }
            if (!mPostKindId.equals("7") && !isRentC) {
                mPostData.put("cartplace", Constants.POST_KEY_ID_ARRAY.get("cartplace")[0]);
            }
            if (mPostKindId.equals("8")) {
                carttypeNameTv.setText(Constants.POST_KEY_NAME_ARRAY.get("carttype")[0]);
                mPostData.put("carttype", Constants.POST_KEY_ID_ARRAY.get("carttype")[0]);
                cartmodelNameTv.setText(Constants.POST_KEY_NAME_ARRAY.get("cartmodel")[0]);
                mPostData.put("cartmodel", Constants.POST_KEY_ID_ARRAY.get("cartmodel")[0]);
            }
            if (mPostKindId.equals("11")) {
                if (groundtypeNameTv != null)
                    groundtypeNameTv.setText(Constants.POST_KEY_NAME_ARRAY.get("groundtype")[0]);
                mPostData.put("groundtype", Constants.POST_KEY_ID_ARRAY.get("groundtype")[0]);
            }
        } else if (mPostTypeId.equals(Constants.CHANNEL_KEY_MAP.get("sale"))) {
            addMoreInfoView(new ArrayList<String>());
            if (!isSaleC) {
                isrentingNameTv.setText(Constants.POST_KEY_NAME_ARRAY.get("isrenting")[1]);
                mPostData.put("isrenting", Constants.POST_KEY_ID_ARRAY.get("isrenting")[1]);
                tv_sale_park.setText(Constants.POST_KEY_NAME_ARRAY.get("hasCarport")[1]);
                tv_area_park.setText(Constants.POST_KEY_NAME_ARRAY.get("carport")[1]);
                mPostData.put("hasCarport", Constants.POST_KEY_ID_ARRAY.get("hasCarport")[1]);
                mPostData.put("carport", Constants.POST_KEY_ID_ARRAY.get("carport")[1]);
            }
            if (!isSaleC) {
                fitmentNameTv.setText(Constants.POST_KEY_NAME_ARRAY.get("fitment")[1]);
                mPostData.put("fitment", Constants.POST_KEY_ID_ARRAY.get("fitment")[1]);
            }
            if (mPostKindId.equals("8")) {
                carttypeNameTv.setText(Constants.POST_KEY_NAME_ARRAY.get("carttype")[0]);
                mPostData.put("carttype", Constants.POST_KEY_ID_ARRAY.get("carttype")[0]);
                cartmodelNameTv.setText(Constants.POST_KEY_NAME_ARRAY.get("cartmodel")[0]);
                mPostData.put("cartmodel", Constants.POST_KEY_ID_ARRAY.get("cartmodel")[0]);
            }
            if (mPostKindId.equals("11")) {
                groundtypeNameTv.setText(Constants.POST_KEY_NAME_ARRAY.get("groundtype")[0]);
                mPostData.put("groundtype", Constants.POST_KEY_ID_ARRAY.get("groundtype")[0]);
            }
        }
        // The contact name comes from the account and replaces any draft value.
        linkmanEt.setText(mApp.getHouseUserInfo().getLinkMan());

        initUserIdentity();

        String mobile = mApp.getHouseUserInfo().getUserMobile();
        if (mobile == null || mobile.equals("")) {
            mobile = "";
        } else {
            // Dashes are stripped as in assignDetail, and a missing mobile is shown empty.
            mobile = mobile.replace("-", "");
        }
        mobileEt.setText(mobile);
    }

    /**
     * Leaves PHOTO_DIR null when no directory is available.
     */
    private void initImageDir() {
        String rootPath = getDefaultImageDownPathDir();
        if (rootPath == null || rootPath.trim().length() == 0) {
            //no good dir
        } else {
            PHOTO_DIR = new File(rootPath);
        }
    }

    
    /**依刊登類型初始化出租欄位*/
    private void initRent(){
        // The isRentC kinds (8 and 11) get a reduced set of fields; every other rent kind goes
        // through the full setup in the else branch.
        if(isRentC){
            if(mPostKindId.equals("8")){
                areaEt = (EditText) findViewById(R.id.area);
                areaEt.setText(pvUtil.getArea());
                depositTypeNameTv = (TextView) findViewById(R.id.deposit_type_name);
                // A draft value sets the label and the id together. When the draft has none,
                // initAssign fills in defaults after initViews returns, for new posts.
                if (!TextUtils.isEmpty(pvUtil.getDeposit())){ 
                    depositTypeNameTv.setText(pvUtil.getDeposit()); 
                    mPostData.put("deposit_type", pvUtil.getDepositValue());
                }
                LinearLayout house_deposit_type_layout = (LinearLayout) findViewById(R.id.house_deposit_type_layout);
                house_deposit_type_layout.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        NewGaUtils.doSendEvent(v);
                        if (mDepositDialog != null) {
                            mDepositDialog.showDialog();
                        }
                    }
                });

                ll_community = (LinearLayout) findViewById(R.id.ll_community);
                et_community = (EditText) findViewById(R.id.et_community);
                et_community.setText(pvUtil.getCommunity());

                leasetypeNameTv = (TextView) findViewById(R.id.leasetype_name);
                if (!TextUtils.isEmpty(pvUtil.getLease())){ 
                    leasetypeNameTv.setText(pvUtil.getLease()); 
                    mPostData.put("leasetype", pvUtil.getLeaseValue());
                }
                LinearLayout house_leasetype_layout = (LinearLayout) findViewById(R.id.house_leasetype_layout);
                house_leasetype_layout.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        NewGaUtils.doSendEvent(v);
                        if (mRentDateDialog != null) {
                            mRentDateDialog.showDialog();
                        }
                    }
                });
                
                carttypeNameTv = (TextView) findViewById(R.id.carttype_name);
                LinearLayout house_carttype_layout = (LinearLayout) findViewById(R.id.house_carttype_layout);
                house_carttype_layout.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        NewGaUtils.doSendEvent(v);
                        if (mParkSpeciesDialog != null) {
                            mParkSpeciesDialog.showDialog();
                        }
                    }
                });
                
                cartmodelNameTv = (TextView) findViewById(R.id.cartmodel_name);
                LinearLayout house_cartmodel_layout = (LinearLayout) findViewById(R.id.house_cartmodel_layout);
                house_cartmodel_layout.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        NewGaUtils.doSendEvent(v);
                        if (mParkTypeDialog != null) {
                            mParkTypeDialog.showDialog();
                        }
                    }
                });
            }else if(mPostKindId.equals("11")){
                areaEt = (EditText) findViewById(R.id.area);
                areaEt.setText(pvUtil.getArea());
                depositTypeNameTv = (TextView) findViewById(R.id.deposit_type_name);
                if (!TextUtils.isEmpty(pvUtil.getDeposit())){ 
                    depositTypeNameTv.setText(pvUtil.getDeposit()); 
                    mPostData.put("deposit_type", pvUtil.getDepositValue());
                }
                LinearLayout house_deposit_type_layout = (LinearLayout) findViewById(R.id.house_deposit_type_layout);
                house_deposit_type_layout.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        NewGaUtils.doSendEvent(v);
                        if (mDepositDialog != null) {
                            mDepositDialog.showDialog();
                        }
                    }
                });

                leasetypeNameTv = (TextView) findViewById(R.id.leasetype_name);
                if (!TextUtils.isEmpty(pvUtil.getLease())){
                    leasetypeNameTv.setText(pvUtil.getLease());
                    mPostData.put("leasetype", pvUtil.getLeaseValue());
                }
                LinearLayout house_leasetype_layout = (LinearLayout) findViewById(R.id.house_leasetype_layout);
                house_leasetype_layout.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        NewGaUtils.doSendEvent(v);
                        if (mRentDateDialog != null) {
                            mRentDateDialog.showDialog();
                        }
                    }
                });

                groundtypeNameTv = (TextView) findViewById(R.id.groundtype_name);
                LinearLayout house_groundtype_layout = (LinearLayout) findViewById(R.id.house_groundtype_layout);
                house_groundtype_layout.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        NewGaUtils.doSendEvent(v);
                        if (mGroundTypeDialog != null) {
                            mGroundTypeDialog.showDialog();
                        }
                    }
                });
                
                tv_farming = (TextView) findViewById(R.id.tv_farming);
                tv_residence = (TextView) findViewById(R.id.tv_residence);
                tv_processing_plant = (TextView) findViewById(R.id.tv_processing_plant);
                tv_enterprises = (TextView) findViewById(R.id.tv_enterprises);
                tv_tech_industry = (TextView) findViewById(R.id.tv_tech_industry);
                tv_workshop = (TextView) findViewById(R.id.tv_workshop);
                tv_warehouse = (TextView) findViewById(R.id.tv_warehouse);
                tv_advertising = (TextView) findViewById(R.id.tv_advertising);
                tv_shop = (TextView) findViewById(R.id.tv_shop);
                // The toggle tags start as the string "0". OnGroundkindClick and putValue cast the
                // tag to String, so each toggle needs a string tag before its first click.
                tv_farming.setTag("0");
                tv_residence.setTag("0");
                tv_processing_plant.setTag("0");
                tv_enterprises.setTag("0");
                tv_tech_industry.setTag("0");
                tv_workshop.setTag("0");
                tv_warehouse.setTag("0");
                tv_advertising.setTag("0");
                tv_shop.setTag("0");
                tv_farming.setOnClickListener(new OnGroundkindClick());
                tv_residence.setOnClickListener(new OnGroundkindClick());
                tv_processing_plant.setOnClickListener(new OnGroundkindClick());
                tv_enterprises.setOnClickListener(new OnGroundkindClick());
                tv_tech_industry.setOnClickListener(new OnGroundkindClick());
                tv_workshop.setOnClickListener(new OnGroundkindClick());
                tv_warehouse.setOnClickListener(new OnGroundkindClick());
                tv_advertising.setOnClickListener(new OnGroundkindClick());
                tv_shop.setOnClickListener(new OnGroundkindClick());
            }
        }else{
            shapeNameTv = (TextView) findViewById(R.id.shape_name);
            if (!TextUtils.isEmpty(pvUtil.getShape())){
                shapeNameTv.setText(pvUtil.getShape());
                 mPostData.put("shape", pvUtil.getShapeValue());
            }
            final LinearLayout house_shape_layout = (LinearLayout) findViewById(R.id.house_shape_layout);
            house_shape_layout.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    if (mShapeDialog != null) {
                        mShapeDialog.showDialog();
                    }
                }
            });
            // Kind 7 hides the shape row, and isCheckRent skips shape for it too.
            if(!mPostKindId.equals("7")){
                house_shape_layout.setVisibility(View.VISIBLE);
            }else{
                house_shape_layout.setVisibility(View.GONE);
            }
            
            ll_community = (LinearLayout) findViewById(R.id.ll_community);
            et_community = (EditText) findViewById(R.id.et_community);
            et_community.setText(pvUtil.getCommunity());
            // Kinds 7, 3 and 4 hide the community row.
            if(mPostKindId.equals("7") || mPostKindId.equals("3") || mPostKindId.equals("4")){
                ll_community.setVisibility(View.GONE);
            }else{
                ll_community.setVisibility(View.VISIBLE);
            }
            
            final LinearLayout ll_move_day = (LinearLayout) findViewById(R.id.ll_move_day);
            tv_move_day = (TextView) findViewById(R.id.tv_move_day);
            // For kinds 1, 2, 3 and 24 the move-in date starts at today, shown unpadded as
            // "year-month-day", and the row opens selectDateDialog.
            if(mPostKindId.equals("1") || mPostKindId.equals("3") || mPostKindId.equals("2") || mPostKindId.equals("24")){
                ll_move_day.setVisibility(View.VISIBLE);
                Calendar cal = Calendar.getInstance();
                year = cal.get(Calendar.YEAR);
                month = cal.get(Calendar.MONTH)+1;
                day = cal.get(Calendar.DAY_OF_MONTH);
                tv_move_day.setText(year+"-"+month+"-"+day);
                ll_move_day.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        selectDateDialog();
                    }
                });
            }else{
                ll_move_day.setVisibility(View.GONE);
            }
            
            ll_manage = (LinearLayout) findViewById(R.id.ll_manage);
            tv_manage = (EditText) findViewById(R.id.tv_manage);
            tv_manage.setText(pvUtil.getManage());
            // Kinds 3, 4 and 7 hide the management fee row.
            if(mPostKindId.equals("3") || mPostKindId.equals("4")|| mPostKindId.equals("7")){
                ll_manage.setVisibility(View.GONE);
            }else{
                ll_manage.setVisibility(View.VISIBLE);
            }
            
            tv_floor_name = (TextView) findViewById(R.id.tv_floor_name);
            if (!TextUtils.isEmpty(pvUtil.getFloor())){
                tv_floor_name.setText(pvUtil.getFloor()); 
                mPostData.put("floor", pvUtil.getFloorValue());
                mPostData.put("allfloor", pvUtil.getAllFloorValue());
            }
            LinearLayout house_floor_layout = (LinearLayout) findViewById(R.id.house_floor_layout);
            // The floor picker is wired only for new posts. In edit mode assignDetail wires it
            // when modify_limit is "0".
            if(!mActionFlag.equals("mdy")){
                findViewById(R.id.iv_arrow).setVisibility(View.VISIBLE);
                house_floor_layout.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        if (mFloorDialog != null) {
                            mFloorDialog.showDialog();
                        }
                    }
                });
            }
            areaEt = (EditText) findViewById(R.id.area);
            areaEt.setText(pvUtil.getArea());
            LinearLayout house_pattern_layout = (LinearLayout) findViewById(R.id.house_pattern_layout);
            boolean mIsXiaoHuxingh =  false;
            // Kinds 1, 12 and 24 use the room layout picker.
            if(mPostKindId.equals("1") || mPostKindId.equals("12") || mPostKindId.equals("24")){
                mIsXiaoHuxingh = true;
            }
            LinearLayout ll_layout_spe = (LinearLayout) findViewById(R.id.ll_layout_spe);
            RelativeLayout rl_layout = (RelativeLayout) findViewById(R.id.rl_layout);
            tv_house_in_house = (TextView) findViewById(R.id.tv_house_in_house);
            // Both toggles get Boolean tags even when their rows stay hidden, because doPostHouse
            // casts the tag for kinds 2, 3 and 4.
            tv_house_in_house.setTag(false);
            tv_have_balcony = (TextView) findViewById(R.id.tv_have_balcony);
            tv_have_balcony.setTag(false);
            if (mIsXiaoHuxingh){
                tv_layout = (TextView) findViewById(R.id.tv_layout);
                if (!TextUtils.isEmpty(pvUtil.getLayout())){
                    tv_layout.setText(pvUtil.getLayout());
                }
                house_pattern_layout.setVisibility(View.VISIBLE);
                rl_layout.setVisibility(View.VISIBLE);
                ll_layout_spe.setVisibility(View.GONE);
                house_pattern_layout.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        if (mLayoutDialog != null) {
                            mLayoutDialog.showDialog();
                        }
                    }
                });
            }else{
                // Kinds 2, 3 and 4 show the in-house and balcony toggles instead of the layout
                // picker, and kinds 3 and 4 also hide the in-house toggle.
                if (mPostKindId.equals("2") || mPostKindId.equals("3") || mPostKindId.equals("4")){
                    ImageView imageView = (ImageView) findViewById(R.id.imageView);
                    if (imageView != null) {
                        imageView.setVisibility(View.GONE);
                    }
                    house_pattern_layout.setVisibility(View.VISIBLE);
                    ll_layout_spe.setVisibility(View.VISIBLE);
                    rl_layout.setVisibility(View.GONE);
                    if (mPostKindId.equals("3")|| mPostKindId.equals("4")) {
                        tv_house_in_house.setVisibility(View.GONE);
                    }
                    tv_house_in_house.setOnClickListener(new OnClickListener() {
                        public void onClick(View v) {
                            if (!(Boolean) v.getTag()) {
                                ((TextView) v).setTextColor(Color.WHITE);
                                v.setBackgroundResource(R.drawable.shape_post_tag_select_bg);
                                v.setTag(true);
                            } else {
                                ((TextView) v).setTextColor(Color.parseColor("#b2b2b2"));
                                v.setBackgroundResource(R.drawable.shape_post_tag_bg);
                                v.setTag(false);
                            }
                        }
                    });
                    tv_have_balcony.setOnClickListener(new OnClickListener() {
                        public void onClick(View v) {
                            if (!(Boolean) v.getTag()) {
                                ((TextView) v).setTextColor(Color.WHITE);
                                v.setBackgroundResource(R.drawable.shape_post_tag_select_bg);
                                v.setTag(true);
                            } else {
                                ((TextView) v).setTextColor(Color.parseColor("#b2b2b2"));
                                v.setBackgroundResource(R.drawable.shape_post_tag_bg);
                                v.setTag(false);
                            }
                        }
                    });
                }else{
                    house_pattern_layout.setVisibility(View.GONE);
                }
            }
            
            LinearLayout house_priceadd_layout = (LinearLayout) findViewById(R.id.house_priceadd_layout);
            tv_management_fee = (TextView) findViewById(R.id.tv_management_fee);
            tv_cleaning_fee = (TextView) findViewById(R.id.tv_cleaning_fee);
            tv_fourth_units = (TextView) findViewById(R.id.tv_fourth_units);
            tv_network = (TextView) findViewById(R.id.tv_network);
            tv_water_bill = (TextView) findViewById(R.id.tv_water_bill);
            tv_electricity = (TextView) findViewById(R.id.tv_electricity);
            tv_gas_bill = (TextView) findViewById(R.id.tv_gas_bill);
            
            tv_management_fee.setOnClickListener(new OnRentIncludesClick());
            tv_cleaning_fee.setOnClickListener(new OnRentIncludesClick());
            tv_fourth_units.setOnClickListener(new OnRentIncludesClick());
            tv_network.setOnClickListener(new OnRentIncludesClick());
            tv_water_bill.setOnClickListener(new OnRentIncludesClick());
            tv_electricity.setOnClickListener(new OnRentIncludesClick());
            tv_gas_bill.setOnClickListener(new OnRentIncludesClick());

            // The included-cost toggles start unselected with string tags, which
            // OnRentIncludesClick and putValue read.
            tv_management_fee.setTag("0");
            tv_cleaning_fee.setTag("0");
            tv_fourth_units.setTag("0");
            tv_network.setTag("0");
            tv_water_bill.setTag("0");
            tv_electricity.setTag("0");
            tv_gas_bill.setTag("0");
            
            // Kinds 5, 6 and 7 have no included-costs row.
            if(!mPostKindId.equals("5") && !mPostKindId.equals("6") && !mPostKindId.equals("7")){
                house_priceadd_layout.setVisibility(View.VISIBLE);
            }else{
                house_priceadd_layout.setVisibility(View.GONE);
            }
            depositTypeNameTv = (TextView) findViewById(R.id.deposit_type_name);
            if (!TextUtils.isEmpty(pvUtil.getDeposit())){ 
                depositTypeNameTv.setText(pvUtil.getDeposit()); 
                mPostData.put("deposit_type", pvUtil.getDepositValue());
            }
            LinearLayout house_deposit_type_layout = (LinearLayout) findViewById(R.id.house_deposit_type_layout);
            house_deposit_type_layout.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    if (mDepositDialog != null) {
                        mDepositDialog.showDialog();
                    }
                }
            });

            leasetypeNameTv = (TextView) findViewById(R.id.leasetype_name);
            if (!TextUtils.isEmpty(pvUtil.getLease())){
                leasetypeNameTv.setText(pvUtil.getLease());
                mPostData.put("leasetype", pvUtil.getLeaseValue());
            }
            LinearLayout house_leasetype_layout = (LinearLayout) findViewById(R.id.house_leasetype_layout); 
            house_leasetype_layout.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    if (mRentDateDialog != null) {
                        mRentDateDialog.showDialog();
                    }
                }
            });

            LinearLayout house_more_info_layout = (LinearLayout) findViewById(R.id.house_more_info_layout);
            ll_post_more_info = (LinearLayout) findViewById(R.id.ll_post_more_info);
            house_more_info_layout.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    if (mMoreInFoDialog != null) {
                        mMoreInFoDialog.showDialog();
                    }
                }
            });
            if(!mPostKindId.equals("7")){
                house_more_info_layout.setVisibility(View.VISIBLE);
            }else{
                house_more_info_layout.setVisibility(View.GONE);
            }
            
            // Kinds 5, 6 and 7 hide the additional and identity sections of the more-info dialog
            // and the furniture row. Kind 12 keeps them but hides the elevator option.
            boolean mIsRentCabinet = true;
            if(mPostKindId.equals("5") || mPostKindId.equals("6") || mPostKindId.equals("7")){
                mIsRentCabinet = false;
            }
            if (mIsRentCabinet) {
                if (mPostKindId.equals("12")) {
                    mMoreInFoDialog.hideElevator();
                }
            } else {
                mMoreInFoDialog.hideAdditional();
                mMoreInFoDialog.hideIdentity();
            }
            // Orientation stays in the more-info dialog only for kinds 1, 2, 12 and 24.
            if (!mPostKindId.equals("1") && !mPostKindId.equals("2") && !mPostKindId.equals("12") && !mPostKindId.equals("24")) {
                mMoreInFoDialog.hideOrientation();
            }
            
            ll_material = (LinearLayout) findViewById(R.id.ll_material);
            tv_material = (TextView) findViewById(R.id.tv_material);
            // The material row appears for kinds 3 and 4.
            if(mPostKindId.equals("3") || mPostKindId.equals("4")){
                ll_material.setVisibility(View.VISIBLE);
                ll_material.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        if (mMaterialDialog != null) {
                            mMaterialDialog.showDialog();
                        }
                    }
                });
            }else{
                ll_material.setVisibility(View.GONE);
            }
            
            // Decoration stays only for kind 5 and sex only for kinds 2, 3, 4 and 12, and the
            // related section is hidden for kinds 6 and 7.
            if (!mPostKindId.equals("5")) {
                mMoreInFoDialog.hideDecorate();
            }
            if(!mPostKindId.equals("3") && !mPostKindId.equals("4") && !mPostKindId.equals("2") && !mPostKindId.equals("12")){
                mMoreInFoDialog.hideSex();
            }

            if (mPostKindId.equals("6") || mPostKindId.equals("7")) {
                mMoreInFoDialog.hideRelate();
            }

            LinearLayout house_furniture_equipment_layout = (LinearLayout) findViewById(R.id.house_furniture_equipment_layout);
            tv_furniture_equipment_name = (TextView) findViewById(R.id.tv_furniture_equipment_name);
            if (mIsRentCabinet) {
                house_furniture_equipment_layout.setVisibility(View.VISIBLE);
                house_furniture_equipment_layout.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        if (mFurnitureEquipmentDialog != null) {
                            mFurnitureEquipmentDialog.showDialog();
                        }
                    }
                });
            } else {
                house_furniture_equipment_layout.setVisibility(View.GONE);
            }
            
            // The part-law template adds the certificate toggles and a verification row whose
            // label reflects tv_register's Boolean tag.
            if(isPartLaw){
                tv_is_register = (TextView) findViewById(R.id.tv_is_register);
                tv_no_register = (TextView) findViewById(R.id.tv_no_register);
                tv_register = (TextView) findViewById(R.id.tv_register);
                tv_register.setTag(false);
                ll_Verify = (LinearLayout) findViewById(R.id.ll_Verify);
                ll_Verify.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The verification page needs a certificate answer first.
                        if (!mPostData.containsKey("have_certificate")) {
                            ToastUtil.showBaseToast(mContext, "請選擇是否已辦產權登記！");
                            MobclickAgent.onEvent(mContext, "kandeng", "biaodantijiaoshibaicishu_qingxuanzeshifouyibanchanquandengji");
                            NewGaUtils.doSendEvent(mContext, "刊登", "表單提交失敗次數", "請選擇是否已辦產權登記");
                        }else {
                            Intent intent = new Intent(mContext, HtmlNoCacheActivity.class);
                            Bundle bundle = new Bundle();
                            // have_data is "1" once the address has been verified.
                            String info="0";
                            if((Boolean) tv_register.getTag()){
                                info ="1";
                            }
                            String have_certificate="";
                            if (mPostData.containsKey("have_certificate")) {
                                have_certificate=mPostData.get("have_certificate");
                            }
                            String purpose="";
                            if (mPostData.containsKey("purpose_text")) {
                                purpose=mPostData.get("purpose_text");
                            }
                            String area="";
                            if (mPostData.containsKey("build_area")) {
                                area=mPostData.get("build_area");
                            }
                            String floor="";
                            if (mPostData.containsKey("floor")) {
                                floor=mPostData.get("floor");
                            }
                            String allfloor="";
                            if (mPostData.containsKey("allfloor")) {
                                allfloor=mPostData.get("allfloor");
                            }
                            String tv_floor_name_str = tv_floor_name.getText().toString().trim();
                            // A floor label containing "之" is sent in F form, so "3樓之1" becomes
                            // "3F之1".
                            if(!TextUtils.isEmpty(tv_floor_name_str) && tv_floor_name_str.contains("之")){ 
                                floor = tv_floor_name_str.replace("樓","F");
                            }
                            // Query values are joined as they are, together with the access token,
                            // the device id and the kind; edit mode adds modify_limit.
                            String  url = "https://m.rental-portal.example/v2/userCenter/post/rent/checkinfo"
                                    +"?have_certificate="+have_certificate+"&have_data="+info+"&purpose="+purpose
                                    +"&area="+area+"&floor="+floor+"&allfloor="+allfloor+"&version="+InfoUtils.getInstance().getVersion()+"&access_token="+mApp.getHouseUserInfo().getAccessToken()
                                    +"&mobile_id="+MobileUtil.getSoleId(mContext)+"&kind="+mPostKindId;
                            if(mActionFlag.equals("mdy")){
                                url +="&modify_limit="+modify_limit;
                            }
                            bundle.putString("jump_url",DebugUtil.INSTANCE.changeDebug(mContext,url));
                            bundle.putString("title", "核實信息");
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    }
                });
                tv_register.setText("信息無法核實，點擊完善核實信息");
                tv_register.setTextColor(Color.parseColor("#e51c23"));
                tv_is_register.setTag(false);
                tv_no_register.setTag(false);
                // The two certificate toggles are exclusive. Tapping the unselected one records
                // "2" or "1" and clears the other; tapping the selected one does nothing.
                tv_is_register.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        if (!(Boolean) v.getTag()) {
                            mPostData.put("have_certificate", "2");
                            ((TextView) v).setTextColor(Color.WHITE);
                            v.setBackgroundResource(R.drawable.shape_post_tag_select_bg);
                            v.setTag(true);

                            tv_no_register.setTextColor(Color.parseColor("#b2b2b2"));
                            tv_no_register.setBackgroundResource(R.drawable.shape_post_tag_bg);
                            tv_no_register.setTag(false);
                        }
                    }
                });
                tv_no_register.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        if (!(Boolean) v.getTag()) {
                            mPostData.put("have_certificate", "1");
                            ((TextView) v).setTextColor(Color.WHITE);
                            v.setBackgroundResource(R.drawable.shape_post_tag_select_bg);
                            v.setTag(true);

                            tv_is_register.setTextColor(Color.parseColor("#b2b2b2"));
                            tv_is_register.setBackgroundResource(R.drawable.shape_post_tag_bg);
                            tv_is_register.setTag(false);
                        }
                    }
                });
            }
        }
    }

	/**
	 * Wires the sale template. Kinds 7, 8 and 11 (isSaleC) each get their own small set of rows.
	 * Every other kind gets the full set: a role-dependent area title, floor, layout for kinds 9,
	 * 10, 12 and 24, direction, rental status, fitment and a trimmed more-info dialog.
	 */
	private void initSale()
	{

		areaEt = (EditText)findViewById(R.id.area);
		areaEt.setText(pvUtil.getArea());

		if(isSaleC){
			if(mPostKindId.equals("7")){
				//楼层
				tv_floor_name = (TextView)findViewById(R.id.tv_floor_name);
				if(!TextUtils.isEmpty(pvUtil.getFloor())){
					tv_floor_name.setText(pvUtil.getFloor());
					mPostData.put("floor", pvUtil.getFloorValue());
					mPostData.put("allfloor", pvUtil.getAllFloorValue());
				}

				LinearLayout floorLl = (LinearLayout)findViewById(R.id.house_floor_layout);
				// As on the rent channel, the floor picker is wired only for new posts.
				if(!mActionFlag.equals("mdy")){
					findViewById(R.id.iv_arrow).setVisibility(View.VISIBLE);
					floorLl.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							NewGaUtils.doSendEvent(v);

							if(mFloorDialog!=null){
								mFloorDialog.showDialog();
							}
						}
					});
				}

				shapeNameTv = (TextView)findViewById(R.id.shape_name);
				if(!TextUtils.isEmpty(pvUtil.getShape())){
					shapeNameTv.setText(pvUtil.getShape());
					mPostData.put("shape", pvUtil.getShapeValue());
				}

				LinearLayout shapeLl = (LinearLayout)findViewById(R.id.house_shape_layout);
				shapeLl.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						NewGaUtils.doSendEvent(v);

						if(mFactoryShapeDialog!=null){
							mFactoryShapeDialog.showDialog();
						}
					}
				});

				//管理费
				ll_manage = (LinearLayout)findViewById(R.id.ll_manage);
				tv_manage = (EditText)findViewById(R.id.tv_manage);
				tv_manage.setText(pvUtil.getManage());
				ll_manage.setVisibility(View.VISIBLE);

				//屋齡
				houseageEt = (EditText)findViewById(R.id.houseage);

				//更多选填
				LinearLayout moreinfoLl = (LinearLayout)findViewById(R.id.house_more_info_layout);
				ll_post_more_info = (LinearLayout)findViewById(R.id.ll_post_more_info);
				moreinfoLl.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						NewGaUtils.doSendEvent(v);

						if(mMoreInFoDialog!=null){
							mMoreInFoDialog.showDialog();
						}
					}
				});

				// Only the remaining sections of the more-info dialog are kept for sale.
				mMoreInFoDialog.hideSex();
				mMoreInFoDialog.hideIdentity();
				mMoreInFoDialog.hideDecorate();
				mMoreInFoDialog.hideAdditional();
				mMoreInFoDialog.hideCartplace();
				mMoreInFoDialog.hideOrientation();
			}else if(mPostKindId.equals("8")){
				//車位種類
				carttypeNameTv = (TextView)findViewById(R.id.carttype_name);

				LinearLayout carttypeLl = (LinearLayout)findViewById(R.id.house_carttype_layout);
				carttypeLl.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						NewGaUtils.doSendEvent(v);

						if(mParkSpeciesDialog!=null){
							mParkSpeciesDialog.showDialog();
						}
					}
				});

				//車位型式
				cartmodelNameTv = (TextView)findViewById(R.id.cartmodel_name);

				LinearLayout cartmodelLl = (LinearLayout)findViewById(R.id.house_cartmodel_layout);
				cartmodelLl.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						NewGaUtils.doSendEvent(v);


						if(mParkTypeDialog!=null){
							mParkTypeDialog.showDialog();
						}
					}
				});

			}else if(mPostKindId.equals("11")){
				//地型
				groundtypeNameTv = (TextView)findViewById(R.id.groundtype_name);

				LinearLayout groundtypeLl = (LinearLayout)findViewById(R.id.house_groundtype_layout);
				groundtypeLl.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						NewGaUtils.doSendEvent(v);
						if(mGroundTypeDialog!=null){
							mGroundTypeDialog.showDialog();
						}
					}
				});
				// The same nine toggles and tag rule as in the rent kind 11 setup.
				tv_farming = (TextView) findViewById(R.id.tv_farming);
				tv_residence = (TextView) findViewById(R.id.tv_residence);
				tv_processing_plant = (TextView) findViewById(R.id.tv_processing_plant);
				tv_enterprises = (TextView) findViewById(R.id.tv_enterprises);
				tv_tech_industry = (TextView) findViewById(R.id.tv_tech_industry);
				tv_workshop = (TextView) findViewById(R.id.tv_workshop);
				tv_warehouse = (TextView) findViewById(R.id.tv_warehouse);
				tv_advertising = (TextView) findViewById(R.id.tv_advertising);
				tv_shop = (TextView) findViewById(R.id.tv_shop);

				tv_farming.setTag("0");
				tv_residence.setTag("0");
				tv_processing_plant.setTag("0");
				tv_enterprises.setTag("0");
				tv_tech_industry.setTag("0");
				tv_workshop.setTag("0");
				tv_warehouse.setTag("0");
				tv_advertising.setTag("0");
				tv_shop.setTag("0");

				tv_farming.setOnClickListener(new OnGroundkindClick());
				tv_residence.setOnClickListener(new OnGroundkindClick());
				tv_processing_plant.setOnClickListener(new OnGroundkindClick());
				tv_enterprises.setOnClickListener(new OnGroundkindClick());
				tv_tech_industry.setOnClickListener(new OnGroundkindClick());
				tv_workshop.setOnClickListener(new OnGroundkindClick());
				tv_warehouse.setOnClickListener(new OnGroundkindClick());
				tv_advertising.setOnClickListener(new OnGroundkindClick());
				tv_shop.setOnClickListener(new OnGroundkindClick());

			}

		}else{
			shapeNameTv = (TextView)findViewById(R.id.shape_name);
			if(!TextUtils.isEmpty(pvUtil.getShape())){
				shapeNameTv.setText(pvUtil.getShape());
				mPostData.put("shape", pvUtil.getShapeValue());
			}


	 		LinearLayout shapeLl = (LinearLayout)findViewById(R.id.house_shape_layout);
	 		shapeLl.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(mShapeDialog!=null){
						mShapeDialog.showDialog();
					}
				}
			});
	 		LinearLayout ll_sale_park = findViewById(R.id.ll_sale_park);
			tv_sale_park = findViewById(R.id.tv_sale_park);

	 		ll_sale_park.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(mSaleParkDialog != null) {
						mSaleParkDialog.showDialog();
					}
				}
			});
			LinearLayout ll_area_park = findViewById(R.id.ll_area_park);
			tv_area_park = findViewById(R.id.tv_area_park);

			ll_area_park.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(mAreaParkDialog != null) {
						mAreaParkDialog.showDialog();
					}
				}
			});


			// A missing role logs the user out and returns before the floor, community, fee,
			// layout, direction, rental status, fitment and more-info rows are wired.
			String userRole = mApp.getHouseUserInfo().getRole();
			if (userRole == null) {
				ToastUtil.showBaseToast(mContext,"獲取身份信息失敗，請重新登錄賬號！");
				mApp.doHouseUserLogout();
				return;
			}

			TextView tv_area_title = findViewById(R.id.tv_area_title);
			// The company and medium roles see "權狀坪數"; other roles see "登記面積".
			if ("medium".equals(userRole) || "company".equals(userRole)){
				tv_area_title.setText("權狀坪數");
			} else {
				tv_area_title.setText("登記面積");
			}

	 		//楼层
	 		tv_floor_name = (TextView)findViewById(R.id.tv_floor_name);
	 		if(!TextUtils.isEmpty(pvUtil.getFloor())){
				tv_floor_name.setText(pvUtil.getFloor());
				mPostData.put("floor", pvUtil.getFloorValue());
				mPostData.put("allfloor", pvUtil.getAllFloorValue());
			}

			LinearLayout floorLl = (LinearLayout)findViewById(R.id.house_floor_layout);
			if(!mActionFlag.equals("mdy")){
	 			findViewById(R.id.iv_arrow).setVisibility(View.VISIBLE);
				floorLl.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(mFloorDialog!=null){
							mFloorDialog.showDialog();
						}
					}
				});
			}

			// 小区名称
			ll_community = findViewById(R.id.ll_community);
			ll_community.setVisibility(View.VISIBLE);

			et_community = findViewById(R.id.et_community);
			et_community.setText(pvUtil.getCommunity());


			//管理费
			ll_manage = findViewById(R.id.ll_manage);
			tv_manage = findViewById(R.id.tv_manage);
			tv_manage.setText(pvUtil.getManage());
			ll_manage.setVisibility(View.VISIBLE);

			//型號
			LinearLayout ll_pattern = findViewById(R.id.house_pattern_layout);
			boolean isRe = mPostKindId.equals("9") || mPostKindId.equals("10") || mPostKindId.equals("12")
					|| mPostKindId.equals("24");

			if (!isRe) {
				ll_pattern.setVisibility(View.GONE);
			} else {
				// The sale layout text sits in tv_pattern_layout, but it is kept in the same
				// tv_layout field, so assignSale, isCheckSale and doPostHouse work unchanged.
				tv_layout = findViewById(R.id.tv_pattern_layout);
				if (!TextUtils.isEmpty(pvUtil.getLayout())) {
					tv_layout.setText(pvUtil.getLayout());
				}
				ll_pattern.setVisibility(View.VISIBLE);
				ll_pattern.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mLayoutDialog != null) {
							mLayoutDialog.showDialog();
						}
					}
				});
			}

			//屋齡
			houseageEt = (EditText)findViewById(R.id.houseage);

			//坐向
			LinearLayout directionLl = (LinearLayout)findViewById(R.id.house_direction_layout);
			directionNameTv = (TextView)findViewById(R.id.direction_name);

			directionLl.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(mDirectionDialog!=null){
						mDirectionDialog.showDialog();
					}
				}
			});
			// Kind 5 hides the direction row and kind 6 the fitment row.
			if(mPostKindId.equals("5")){
				directionLl.setVisibility(View.GONE);
			}else{
				directionLl.setVisibility(View.VISIBLE);
			}

			//是否有租約
	 		LinearLayout isrentingLl = (LinearLayout)findViewById(R.id.house_isrenting_layout);
			isrentingNameTv = (TextView)findViewById(R.id.isrenting_name);
			isrentingLl.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					if(mRentingDialog!=null){
						mRentingDialog.showDialog();
					}
				}
			});

			mPostKindId.equals("6");

			LinearLayout fitmentLl = (LinearLayout)findViewById(R.id.house_fitment_layout);
			fitmentNameTv = (TextView)findViewById(R.id.fitment_name);
			fitmentLl.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(mFitmentDialog!=null){
						mFitmentDialog.showDialog();
					}
				}
			});
			if(mPostKindId.equals("6")){
				fitmentLl.setVisibility(View.GONE);
			}else{
				fitmentLl.setVisibility(View.VISIBLE);
			}

			//更多选填
			LinearLayout moreinfoLl = (LinearLayout)findViewById(R.id.house_more_info_layout);
			ll_post_more_info = (LinearLayout)findViewById(R.id.ll_post_more_info);
			moreinfoLl.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(mMoreInFoDialog!=null){
						mMoreInFoDialog.showDialog();
					}
				}
			});

			mMoreInFoDialog.hideSex();
			mMoreInFoDialog.hideIdentity();
			mMoreInFoDialog.hideDecorate();
			mMoreInFoDialog.hideAdditional();
			mMoreInFoDialog.hideCartplace();
			mMoreInFoDialog.hideOrientation();
		}

	}

	/**
	 * Wires the submit button. It hides the keyboard and stops when there is no network. If the
	 * account is not logged in, it either logs in again with the stored credentials and then
	 * submits, or offers the login screen.
	 */
	private void initSubmit()
	{
		submitBtn = (Button)findViewById(R.id.user_login_btn);
		submitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager)
				getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm.isActive()) {
					imm.hideSoftInputFromWindow(submitBtn.getWindowToken(), 0);
				}

				boolean isNetConnected = NetWorkType.isNetworkConnected(mContext);
				if(!isNetConnected){
					//当前网络不可用，请检查您的网络设置
					ToastUtil.showBaseToast(mContext, getString(R.string.sys_network_error));
					return;
				}


				if(!BaseApplication.getInstance().isHouseUserLogin()){
					User user = mApp.getHouseUserInfo();
					// A silent re-login needs both a stored user name and a stored password.
					// doPostHouse runs only when the login reply's status is "1"; any other status
					// logs out.
					if(isNetConnected&& user.getUserName()!=null && !user.getUserName().equals("")&&
							user.getPassWord()!=null && !user.getPassWord().equals("")){
						progressDialog = progressDialog.show(mContext, "", "帳號登入中...",true);
						progressDialog.setCancelable(true);
						UserHelper.getInstance(mContext).doUserLogin(null, new UserHelper.UserHelperCallback() {
							@Override
							public void onPostExecute(String result) {
								if(progressDialog!=null && progressDialog.isShowing()){
									progressDialog.dismiss();
								}
								// JSON 解析
								if(result!=null && !result.equals("") && !result.equals("null")){
									// An empty reply, or the text "null", counts as no reply and
									// leaves the user on the form.
									try {
										JSONObject json = new JSONObject(result);
										String status = json.getString("status");
										if(status!=null){
											if(status.equals("1")){
												doPostHouse();
											}else{
												mApp.doHouseUserLogout();
												ToastUtil.showBaseToast(mContext, "帳號登入失敗");
											}
										}


									} catch (JSONException e) {
									}
								}
							}
						});
					}else{
						// Without stored credentials, a non-cancelable prompt offers the login
						// screen, and the form stays open underneath.
						final CustomDialog loginDialog = new CustomDialog(HousePostActivity.this,
								R.style.wyq_dialog_style, R.layout.custom_dialog);
						loginDialog.setCancelable(false);
						loginDialog.showDialog();


						loginDialog.getTitleTv().setText("溫馨提示");
						loginDialog.getMessageTv().setText("立即登入會員進行刊登？");
						loginDialog.getCancelBtn().setText(R.string.sys_btn_text_cancel);
						loginDialog.getConfirmBtn().setText(R.string.sys_btn_text_ok);
						loginDialog.getCancelBtn().setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								loginDialog.cancel();

							}
						});

						loginDialog.getConfirmBtn().setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								try {
									Intent it = new Intent();
									it.setClass(mContext, UserLoginActivity.class);
									Bundle bundle = new Bundle();
									it.putExtras(bundle);
									startActivity(it);
								} catch (Exception e) {
								}
							}
						});



					}

				}else{
					doPostHouse();
				}
			}
		});
	}

	/**
	 * Sets the identity toggles from the account role. "medium" and "company" show only the
	 * intermediary option and record housetype "3". Other roles show owner and agent with owner
	 * selected and record "1". A null role logs out and returns with nothing selected, so
	 * doPostHouse falls back to housetype "1".
	 */
	private void initUserIdentity()
	{
    	//用戶身份
        tv_owner = (TextView)findViewById(R.id.tv_owner);
    	tv_agent = (TextView)findViewById(R.id.tv_agent);
		tv_intermediary = (TextView)findViewById(R.id.tv_intermediary);

    	tv_owner.setOnClickListener(new OnIdentityClick());
    	tv_agent.setOnClickListener(new OnIdentityClick());
		tv_intermediary.setOnClickListener(new OnIdentityClick());

    	tv_owner.setTag("0");
		tv_agent.setTag("0");
		tv_intermediary.setTag("0");

		String userRole = mApp.getHouseUserInfo().getRole();
		if (userRole == null) {
			ToastUtil.showBaseToast(mContext,"獲取身份信息失敗，請重新登錄賬號！");
			mApp.doHouseUserLogout();
			return;
		}
		
		if ("medium".equals(userRole) || "company".equals(userRole)){
			//中介業者
			isAgent = true;
			
			tv_owner.setVisibility(View.GONE);
			tv_agent.setVisibility(View.GONE);
			tv_intermediary.setVisibility(View.VISIBLE);
			tv_intermediary.setTag("1");
			tv_intermediary.setTextColor(Color.WHITE);
			tv_intermediary.setBackgroundResource(R.drawable.shape_post_tag_select_bg);
			//刊登者角色
    		mPostData.put("housetype", "3");
		} else {
			//屋主代理
			isAgent = false;
			
			tv_owner.setVisibility(View.VISIBLE);
			tv_agent.setVisibility(View.VISIBLE);
			tv_intermediary.setVisibility(View.GONE);
			
			tv_owner.setTag("1");
			tv_owner.setTextColor(Color.WHITE);
			tv_owner.setBackgroundResource(R.drawable.shape_post_tag_select_bg);
			//刊登者角色
			mPostData.put("housetype", "1");
		}
	}

    /**
     * Builds the shared part of the form: the header, the kind-specific template, the common
     * fields prefilled from the draft with their listeners, and the video and contact controls. It
     * then calls initRent or initSale and wires the submit button; the channel code relies on
     * fields bound here, so it must run after them.
     */
    @SuppressLint("CheckResult")
    private void initViews() {
        scrollView = findViewById(R.id.scroll_view);
        listLoadingLayout = findViewById(R.id.list_loading_layout);

        // Edit mode starts with the loading overlay, which stays until HouseDetailTask restores
        // the form.
        if (mActionFlag.equals("mdy")) {
            scrollView.setVisibility(View.GONE);
            listLoadingLayout.setVisibility(View.VISIBLE);
        } else {
            scrollView.setVisibility(View.VISIBLE);
            listLoadingLayout.setVisibility(View.GONE);
        }

        headManage.setTitle(
                actionFlagArr.get(mActionFlag) +
                        Constants.CHANNEL_NAME_MAP.get(mPostTypeId) + "資訊");
        headManage.ib_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NewGaUtils.doSendEvent(v);
                backToFront();
            }
        });
        // The refresh button is hidden; if tapped, it would reload the detail through
        // doRefreshHouse.
        headManage.ib_right.setVisibility(View.GONE);
        headManage.ib_right.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NewGaUtils.doSendEvent(v);
                doRefreshHouse();
            }
        });

        //------------------預處理陣列開始------------------
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        LinearLayout scroll_view_wrapper = findViewById(R.id.scroll_view_wrapper);

        View scroll_tpl = null;

        int resource_id = -1;

        // The template comes from the channel table: rent kind "8" has its own entry and kind "1"
        // falls back to "default". Part-law rent then uses the law template in every case.
        if (tplArr.get(mPostTypeId).containsKey(mPostKindId)) {
            resource_id = tplArr.get(mPostTypeId).get(mPostKindId);
        } else {
            resource_id = tplArr.get(mPostTypeId).get("default");
        }

        ALog.e("======", mPostKindId + ":::");

        if (isPartLaw) {
            resource_id = R.layout.item_post_rent_common_law;
        }


        // Inflating with a null parent drops the template root's layout params, and the wrapper's
        // addView supplies default ones.
        scroll_tpl = inflater.inflate(resource_id, null);

        scroll_view_wrapper.removeAllViews();
        scroll_view_wrapper.addView(scroll_tpl);
        // On the rent channel only kinds 1, 2, 3, 4, 8 and 24 show the video block.
        if (mPostTypeId.equals("1")) {
            if ("1".equals(mPostKindId) || "2".equals(mPostKindId) || "3".equals(mPostKindId)
                    || "4".equals(mPostKindId) || "8".equals(mPostKindId) || "24".equals(mPostKindId)) {
                LinearLayout ly_all_video = findViewById(R.id.ly_all_video);
                if (ly_all_video != null) {
                    ly_all_video.setVisibility(View.VISIBLE);
                }
            } else {
                LinearLayout ly_all_video = findViewById(R.id.ly_all_video);
                if (ly_all_video != null) {
                    ly_all_video.setVisibility(View.GONE);
                }
            }
        }

        kindNameTv = findViewById(R.id.kind_name);
        kindNameTv.setText(Constants.KIND_NAME_ARRAY.get(mPostKindId));

        legalKindName = findViewById(R.id.legal_kind_name);
        LinearLayout legal_kind_name_layout = findViewById(R.id.legal_kind_name_layout);

        ll_recmoney = findViewById(R.id.ll_recmoney);
        iv_recmoney = findViewById(R.id.iv_recmoney);
        // The bonus switch state comes from the draft; edit mode replaces it in assignDetail.
        isRecMoney = pvUtil.getRecMonry();
        iv_recmoney.setImageResource(isRecMoney ? R.drawable.tongzhikai : R.drawable.tongzhiguan);
        iv_recmoney.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {//推薦獎金的開關
                NewGaUtils.doSendEvent(v);
                if (isRecMoney) {
                    isRecMoney = false;
                    iv_recmoney.setImageResource(R.drawable.tongzhiguan);
                } else {
                    isRecMoney = true;
                    iv_recmoney.setImageResource(R.drawable.tongzhikai);
                }
            }
        });

        legal_kind_name_layout.setVisibility(View.VISIBLE);
        ll_recmoney.setVisibility(View.VISIBLE);
        // Roles other than company and medium hide both the legal-purpose row and the bonus row.
        // Those two roles see the bonus row, and outside rent they also see the legal-purpose row,
        // which is clickable only for new posts.
        if (!role.equals("company") && !role.equals("medium")) {
            legal_kind_name_layout.setVisibility(View.GONE);
            ll_recmoney.setVisibility(View.GONE);
        } else {
            if (mPostTypeId.equals(Constants.CHANNEL_KEY_MAP.get("rent"))) {//租房
                legal_kind_name_layout.setVisibility(View.GONE);
            } else {
                legal_kind_name_layout.setVisibility(View.VISIBLE);
            }
            ll_recmoney.setVisibility(View.VISIBLE);
            if (!mActionFlag.equals("mdy")) {
                legal_kind_name_layout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NewGaUtils.doSendEvent(v);
                        if (mKindDialog != null) {
                            mKindDialog.showDialog();
                        }
                    }
                });
            }
        }

        //物件部分放在這邊初始化
        alleyEt = findViewById(R.id.alley);
        laneEt = findViewById(R.id.lane);
        addrNumberEt = findViewById(R.id.addr_number);


        // et_zhi exists only in the part-law template, and the code that reads it without a null
        // check sits behind isPartLaw.
        if (isPartLaw) {
            et_zhi = findViewById(R.id.et_zhi);
        }

        // The address parts come from the draft; edit mode overwrites them from the detail.
        alleyEt.setText(pvUtil.getAlley());
        laneEt.setText(pvUtil.getLane());
        addrNumberEt.setText(pvUtil.getNumber());

        iv_eye = findViewById(R.id.iv_eye);
        isHintEye = pvUtil.getIsHintEye();
        iv_eye.setImageResource(isHintEye ? R.drawable.tongzhikai : R.drawable.tongzhiguan);
        iv_eye.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NewGaUtils.doSendEvent(v);
                if (isHintEye) {
                    iv_eye.setImageResource(R.drawable.tongzhiguan);
                    isHintEye = false;
                } else {
                    iv_eye.setImageResource(R.drawable.tongzhikai);
                    isHintEye = true;
                    ToastUtil.showBaseToast(mContext, "已開啟隱藏門牌");
                }
            }
        });
        /*資訊*/
        ly_common_house_price = findViewById(R.id.ly_common_house_price);
        ly_max_mix_price = findViewById(R.id.ly_max_mix_price);
        titleEt = findViewById(R.id.title);
        // The title is prefilled from the draft before the filter watcher is attached, so the
        // draft text is not filtered at this point.
        titleEt.setText(pvUtil.getTitleName());
        //edittext实时监听
        titleEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // When StringUtils.stringFilter changes the text, the filtered text is written
                // back with the cursor at the end. That write fires this watcher again, but the
                // second pass finds nothing to filter and stops.
                String typedTitle = titleEt.getText().toString();
                String filtered = StringUtils.stringFilter(typedTitle);
                if (!typedTitle.equals(filtered)) {
                    titleEt.setText(filtered);
                    titleEt.setSelection(filtered.length());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        priceEt = findViewById(R.id.price);
        // Price, remark and the other draft-backed fields are written back in onPause.
        priceEt.setText(pvUtil.getPrice());
        ImageView ivPriceInfo = findViewById(R.id.iv_price_info);
        tv_price = findViewById(R.id.tv_prcie);
        if (ivPriceInfo != null) {
            // The info icon explains how the unit price is derived.
            ivPriceInfo.setOnClickListener(v -> {
                mDetailUpInfoDialog.showPopupWindowNew(ivPriceInfo, "中古屋單價由HomePortal根據刊登者發佈的房源數據計算得出  \n" +
                        "單價=售金/權狀坪數 \n備註：以上售金與權狀坪數，皆已扣除車位數據");
            });
        }

        remarkEt = findViewById(R.id.remark);
        remarkEt.setText(pvUtil.getFeatures());


        /*聯絡資訊*/
        linkmanEt = findViewById(R.id.linkman);

        telEt = findViewById(R.id.tel);

        mobileEt = findViewById(R.id.mobile);


        tv_select_code = findViewById(R.id.tv_select_code);
        // The area-code chooser starts hidden.
        tv_select_code.setVisibility(View.GONE);//默认不显示
        tv_select_code.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NewGaUtils.doSendEvent(v);
                if (mSelectCodeDialog != null) {
                    mSelectCodeDialog.showDialog();
                }
            }
        });
        iv_clean_url = findViewById(R.id.iv_clean_url);//清除
        if (iv_clean_url != null) {
            iv_clean_url.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing the link sets isCleanUrl, so the touch handler does not warn about
                    // the empty link.
                    isCleanUrl = true;
                    et_video_url.setText("");
                    ALog.e("=======清理");
                }
            });

        }
        RadioGroup radioGroup = findViewById(R.id.radiogroup);
        rb_photo = findViewById(R.id.rb_photo);
        rb_url_youtube = findViewById(R.id.rb_url_youtube);

        //Layout绑定
        ly_edit_video_url = findViewById(R.id.ly_edit_video_url);
        ry_video_edit = findViewById(R.id.ry_video_edit);
        iv_clear_video = findViewById(R.id.iv_clear_video);
        ly_video = findViewById(R.id.ly_video);
        iv_video = findViewById(R.id.iv_video);

        if (radioGroup != null && rb_photo != null && rb_url_youtube != null) {
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Checking the upload option shows the video tile, and the other option shows
                    // the link field; doPostHouse reads the same radio state.
                    if (checkedId == rb_photo.getId()) {//相册中选择
                        NewGaUtils.doSendEvent(mContext, "线上赏屋", "刊登", "從從相冊中選擇");

                        ly_edit_video_url.setVisibility(View.GONE);
                        ly_video.setVisibility(View.VISIBLE);//布局显示
                    } else {//选择YouTube
                        NewGaUtils.doSendEvent(mContext, "线上赏屋", "公用", "選擇填寫Youtube連結");
                        ly_video.setVisibility(View.GONE);
                        ly_edit_video_url.setVisibility(View.VISIBLE);//链接布局显示
                    }
                }
            });
        }

        if (iv_clear_video != null) {//删除影片
            iv_clear_video.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing the video restores the upload placeholder and empties file_id, so a
                    // submit then sends an empty videoFileId.
                    ry_video_edit.setVisibility(View.GONE);

                    GlideUtil.INSTANCE.loadLocalImage(mContext.getApplicationContext(),
                            R.drawable.icon_upload_video,
                            iv_video);

                    file_id = "";

                    isHaveVideo = false;
                }
            });

        }

        if (ly_video != null) {
            ly_video.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When a video exists, the tile opens the player with the current url, file
                    // id, post id and cover. Otherwise it opens the gallery to pick or record one,
                    // with an empty file id. "from" tells either screen whether this is an edit.
                    if (isHaveVideo) {//点击进来播放
                        Intent intent = new Intent(mContext, VideoPlayActivityNew.class);

                        Bundle bundle = new Bundle();
                        if (mActionFlag.equals("mdy")) {  //如果为MDY编辑状态则为来自修改
                            bundle.putString("from", "xiugai");
                            NewGaUtils.doSendEvent(mContext, "线上赏屋", "修改", "播放");
                        } else {
                            bundle.putString("from", "kandeng");
                        }
                        bundle.putInt("postion", 0);
                        bundle.putString("url", video_url);
                        bundle.putString("tag", "1");
                        bundle.putString("file_id", file_id);
                        bundle.putString("post_id", mHouse.getHousePostId());
                        bundle.putString("videopic", cover_pic);
                        bundle.putString("type", mPostTypeId);

                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {//点击进来选择或者录制影片
                        Intent intent = new Intent(mContext, VideoGalleryActivity.class);

                        Bundle bundle = new Bundle();
                        if (mActionFlag.equals("mdy")) {
                            bundle.putString("from", "xiugai");  //如果为MDY编辑状态则为来自修改
                        } else {
                            bundle.putString("from", "kandeng");
                            NewGaUtils.doSendEvent(mContext, "线上赏屋", "刊登", "選擇或錄製影片");
                        }
                        bundle.putInt("postion", 0);
                        bundle.putString("tag", "0");
                        bundle.putString("file_id", "");
                        bundle.putString("post_id", mHouse.getHousePostId());
                        bundle.putString("type", mPostTypeId);

                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            });

        }

        ImageView iv_rule = findViewById(R.id.iv_video_rule);//规则
        if (iv_rule != null) {
            iv_rule.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mActionFlag.equals("mdy")) {
                        NewGaUtils.doSendEvent(mContext, "會員中心", "物件修改", "上傳規則");
                        ALog.e("GA:會員中心-物件修改-上傳規則");
                    } else {
                        NewGaUtils.doSendEvent(mContext, "會員中心", "新刊登", "上傳規則");
                        ALog.e("GA:會員中心-新刊登-上傳規則");
                    }
                    // Full-screen bottom dialog showing the rules, closed only by its button.
                    final Dialog dialog = new Dialog(mContext, R.style.Action_dialog);
                    dialog.setContentView(R.layout.dialog_video_rule);
                    Button btn_ok = dialog.findViewById(R.id.btn_ok);
                    btn_ok.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NewGaUtils.doSendEvent(v);
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                    });
                    dialog.setCancelable(false);//点击其它区域不会消失
                    dialog.show();
                    final android.view.Window dialogWindow = dialog.getWindow();
                    dialogWindow.setGravity(Gravity.BOTTOM);
                    dialogWindow.setWindowAnimations(R.style.dialog_animation);//设置窗口弹出动画
                    //消除边距
                    dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
                    WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                    //设置dialog宽度为屏幕的宽度
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    //设置dialog高度为屏幕高度
                    lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                    dialogWindow.setAttributes(lp);
                }
            });
        }

        //编辑影片链接
        ly_edit_video_url = findViewById(R.id.ly_edit_video_url);
        et_video_url = findViewById(R.id.et_video_url);
        if (et_video_url != null) {
            et_video_url.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Losing focus with a non-empty link that contains neither YouTube prefix
                    // shows a warning, and the link is kept.
                    if (hasFocus) {
                        ALog.e("=======得到");
                    } else {
                        ALog.e("=======失去");
                        if (et_video_url != null) {
                            if (et_video_url.getText().toString().trim().length() > 0) {
                                boolean isNeedCheck = !et_video_url.getText().toString().trim().contains("https://youtu.be/") &
                                        !et_video_url.getText().toString().trim().contains("https://www.youtube.com/");
                                if (isNeedCheck) {
                                    ToastUtil.showBaseToast(mContext,
                                            "請檢查連結地址，目前僅支持YouTube連結，不便之處敬請諒解");
                                }
                            }
                        }
                    }
                }
            });
            et_video_url.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int i, int x, int y) {
                    // Any edit resets the one-shot warning latch used by dispatchTouchEvent.
                    tag = 0;
                }

                @Override
                public void beforeTextChanged(CharSequence s, int i, int x, int y) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    ALog.e("after===", editable.toString().trim());
                    // A non-empty link shows the clear icon and turns the side button into preview
                    // when the link looks like a YouTube link, or help when it does not. An empty
                    // field hides the clear icon and shows help.
                    if (editable.toString().trim().length() > 0) {
                        isCleanUrl = false;
                        if (iv_clean_url != null) {
                            iv_clean_url.setVisibility(View.VISIBLE);
                        }
                        isPlayVideoOrHelpVideo = 1;
                        if (tv_video_play_or_help != null) {
                            boolean isYoutube = !editable.toString().trim().contains("https://youtu.be/") &
                                    !editable.toString().trim().contains("https://www.youtube.com/");
                            if (isYoutube) {
                                tv_video_play_or_help.setVisibility(View.VISIBLE);
                                tv_video_play_or_help.setText("幫助");
                                isPlayVideoOrHelpVideo = 0;
                            } else {
                                tv_video_play_or_help.setVisibility(View.VISIBLE);
                                tv_video_play_or_help.setText("預覽");
                                isPlayVideoOrHelpVideo = 1;
                            }
                        }

                    } else {
                        isPlayVideoOrHelpVideo = 0;
                        if (iv_clean_url != null) {
                            iv_clean_url.setVisibility(View.GONE);
                        }
                        if (tv_video_play_or_help != null) {
                            tag = 0;
                            tv_video_play_or_help.setVisibility(View.VISIBLE);
                            tv_video_play_or_help.setText("幫助");
                        }
                    }
                }
            });

        }
        // This view is bound only here, after the watcher above is attached, which is why the
        // watcher null-checks it.
        tv_video_play_or_help = findViewById(R.id.tv_video_play_or_help);//播放或者是帮助
        if (tv_video_play_or_help != null) {
            tv_video_play_or_help.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    //根据状态判断进行播放或者是帮助
                    if (isPlayVideoOrHelpVideo == 0) {//0：帮助
                        // Help opens the bottom help dialog; preview opens DialogPlayVideoActivity
                        // with the trimmed link.
                        if (mActionFlag.equals("mdy")) {
                            NewGaUtils.doSendEvent(mContext, "會員中心", "物件修改", "幫助");
                            ALog.e("GA:會員中心-物件修改-幫助");
                        } else {
                            NewGaUtils.doSendEvent(mContext, "會員中心", "新刊登", "幫助");
                            ALog.e("GA:會員中心-新刊登-幫助");
                        }
                        final Dialog dialog = new Dialog(mContext, R.style.Action_dialog);
                        dialog.setContentView(R.layout.dialog_video_help);
                        Button btn_ok = dialog.findViewById(R.id.btn_ok);
                        btn_ok.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                NewGaUtils.doSendEvent(v);
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                            }
                        });
                        dialog.setCancelable(false);//点击其它区域不会消失
                        dialog.show();
                        final android.view.Window dialogWindow = dialog.getWindow();
                        dialogWindow.setGravity(Gravity.BOTTOM);
                        dialogWindow.setWindowAnimations(R.style.dialog_animation);//设置窗口弹出动画
                        //消除边距
                        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
                        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                        //设置dialog宽度为屏幕的宽度
                        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                        //设置dialog高度为屏幕高度
                        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                        dialogWindow.setAttributes(lp);
                    } else {
                        if (mActionFlag.equals("mdy")) {
                            NewGaUtils.doSendEvent(mContext, "會員中心", "物件修改", "預覽");
                            ALog.e("GA:會員中心-物件修改-預覽");
                        } else {
                            NewGaUtils.doSendEvent(mContext, "會員中心", "新刊登", "預覽");
                            ALog.e("GA:會員中心-新刊登-預覽");
                        }
                        Intent intent = new Intent(mContext, DialogPlayVideoActivity.class);
                        intent.putExtra("video_url", et_video_url.getText().toString().trim());
                        startActivity(intent);
                    }
                }
            });
        }


        LinearLayout ll_line = findViewById(R.id.ll_line);

        LinearLayout ll_line_title = findViewById(R.id.ll_line_title);//line标题

        if (ll_line_title != null) {
            // The LINE title opens the help page in HtmlActivity.
            ll_line_title.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, HtmlActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("url", "http://homeportal.example/cw6uX");
                    bundle.putString("title", "帮助中心");
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
        }
        mEtLine = findViewById(R.id.et_line);//绑定line
        mEtLine.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ALog.e("=======得到");
                } else {
                    ALog.e("=======失去");
                    // Leaving the LINE field shows the fraud-prevention dialog while the cached
                    // "lineDialog" value is empty.
                    if (TextUtils.isEmpty(ACache.get(mContext).getAsString("lineDialog"))) {
                        showFraudPreventionDialog();
                    }
                }
            }
        });

        /*区域位置*/
        addressTv = findViewById(R.id.address);
        // A stored draft address restores both the label and the three ids.
        if (!TextUtils.isEmpty(pvUtil.getAddress())) {
            addressTv.setText(pvUtil.getAddress());
            mPostData.put("regionId", pvUtil.getRegionId());
            mPostData.put("sectionId", pvUtil.getSectionId());
            mPostData.put("streetId", pvUtil.getStreetId());
        }
        LinearLayout house_address_layout = findViewById(R.id.house_address_layout);
        // The address picker is wired only for new posts; edit mode wires it in assignDetail when
        // modify_limit is "0".
        if (!mActionFlag.equals("mdy")) {
            house_address_layout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    NewGaUtils.doSendEvent(v);
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(house_address_layout.getWindowToken(), 0);

                    }
                    Intent intent = new Intent();
                    intent.setClass(mContext, HousePostRegionActivity.class);

                    Bundle bundle = new Bundle();
                    bundle.putString("postKey", "address");
                    bundle.putInt("postTvId", R.id.address);
                    bundle.putString("tag", "2");
                    intent.putExtras(bundle);

                    startActivity(intent);
                }
            });
        }
        //打開保護電話開關
        ll_tel_why = findViewById(R.id.ll_tel_why);
        iv_open_tel = findViewById(R.id.iv_open_tel);
        // The phone-protection state comes from the draft.
        isTelProtect = pvUtil.getTelProtect();
        iv_open_tel.setImageResource(isTelProtect ? R.drawable.tongzhikai : R.drawable.tongzhiguan);
        // The explanation dialog closes only through its button.
        ll_tel_why.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NewGaUtils.doSendEvent(v);
                final Dialog dialog = new Dialog(mContext, R.style.Action_dialog);
                dialog.setContentView(R.layout.dialog_tel_agreed);
                Button btn_ok = dialog.findViewById(R.id.btn_ok);
                btn_ok.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NewGaUtils.doSendEvent(v);
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });
                dialog.setCancelable(false);//点击其它区域不会消失
                dialog.show();
            }
        });
        iv_open_tel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NewGaUtils.doSendEvent(v);
                if (isTelProtect) {
                    isTelProtect = false;
                    iv_open_tel.setImageResource(R.drawable.tongzhiguan);
                } else {
                    isTelProtect = true;
                    iv_open_tel.setImageResource(R.drawable.tongzhikai);
                }
            }
        });

        /* 租房 */
        if (mPostTypeId.equals(Constants.CHANNEL_KEY_MAP.get("rent"))) {
            // The channel-specific setup runs after the shared fields exist, and initSubmit comes
            // last.
            initRent();
        }
        /* 售屋 */
        else if (mPostTypeId.equals(Constants.CHANNEL_KEY_MAP.get("sale"))) {
            initSale();
        }


        initSubmit();

    }

    /**
     * Builds the photo grid adapter with the post id, the channel and the edit flag, then prepares
     * the capture directory and the photo source dialog. onCreate calls it after initViews and
     * after either initAssign or the detail request.
     */
    private void initViews2() {
        mPhotoGridView = findViewById(R.id.photo_grid_view);
        mImagePathAdapter = new HousePostPhotoAdapter(this, mHouse != null ?
                mHouse.getHousePostId() : "", mPostTypeId, mActionFlag.equals("mdy"));
        mPhotoGridView.setAdapter(mImagePathAdapter);
        //目录的初始化
        initImageDir();
        photoDialog = new PhotoDialog(this, itemsClickListener);
    }

    /**
     * Returns true only when external storage reports mounted; an exception counts as not
     * available.
     */
    public static boolean isCanUseSD() {
        try {
            return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        } catch (Exception e) {

        }

        return false;
    }

    /*
     * 進行確認是否有欄位為未填寫
     */
    private boolean isCheck() {
        // A blank or placeholder address label removes the three address ids, so the
        // required-address checks fail even if ids were set earlier.
        String addressTvS = addressTv.getText().toString();
        if (addressTvS == null || addressTvS.equals("") || addressTvS.equals(getResources().getString(R.string.post_address_default_text))) {
            mPostData.remove("regionId");
            mPostData.remove("sectionId");
            mPostData.remove("streetId");
        }

        boolean r = false;

        // A channel other than rent or sale leaves the result false, so it cannot pass.
        if (mPostTypeId.equals(Constants.CHANNEL_KEY_MAP.get("rent"))) {//租
            r = isCheckRent();
        } else if (mPostTypeId.equals(Constants.CHANNEL_KEY_MAP.get("sale"))) {//售
            r = isCheckSale();
        }

        return r;
    }

    private boolean isCheckRent() {
        // Rent checks run in form order and stop at the first failure with a toast, focus on the
        // field where there is one, and usually an analytics event. Some steps only prune
        // mPostData so unfilled optional values are not sent. Social housing first needs a max
        // price, a min price that is empty or at least 3 digits, and min below max: "80" fails on
        // length, and 12000 against a max of 10000 fails on order.
        if (isRentSocialHousing && et_max_price != null && et_min_price != null) {
            String max_price = et_max_price.getText().toString();
            String min_price = et_min_price.getText().toString();
            if (max_price == null || max_price.equals("")) {
                et_max_price.requestFocus();
                ToastUtil.showBaseToast(mContext, "租金為必填項，請填寫！");
                return false;
            } else if (min_price.length() > 0 && min_price.length() < 3) {
                ToastUtil.showBaseToast(mContext, " 最小金額需大於100，請重新填寫！");
                et_min_price.requestFocus();
                return false;
            } else if (max_price.length() > 0 && min_price.length() > 0) {
                int maxPriceInt = Integer.parseInt(max_price);
                int minPriceInt = Integer.parseInt(min_price);
                if (minPriceInt > maxPriceInt || minPriceInt == maxPriceInt) {
                    ToastUtil.showBaseToast(mContext, " 租金填寫範圍由小到大，請重新填寫！");
                    et_min_price.requestFocus();
                    return false;
                }
            }
        }
        if (mPostTypeId == null || mPostTypeId.equals("")) {
            ToastUtil.showBaseToast(mContext, "請重新選擇刊登類別！");
            NewGaUtils.doSendEvent(mContext, "刊登", "表單提交失敗次數", "請重新選擇刊登類別");
            return false;
        } else if (mPostKindId == null || mPostKindId.equals("")) {
            ToastUtil.showBaseToast(mContext, "請重新選擇房屋用途！");
            NewGaUtils.doSendEvent(mContext, "刊登", "表單提交失敗次數", "請重新選擇房屋用途");
            return false;
        }
        //广告标题
        String title = titleEt.getText().toString();
        // The title must be 6 to 20 characters as counted by String.length.
        if (title == null || title.equals("")) {
            titleEt.requestFocus();
            ToastUtil.showBaseToast(mContext, "請輸入廣告標題！");
            MobclickAgent.onEvent(mContext, "kandeng", "biaodantijiaoshibaicishu_qingshuruguanggaobiaoti");
            NewGaUtils.doSendEvent(mContext, "刊登", "表單提交失敗次數", "請輸入廣告標題");
            return false;
        } else if (title.length() < 6) {//刊登標題至少6個字，最多20個字
            titleEt.requestFocus();
            ToastUtil.showBaseToast(mContext, "標題內容不能少於6個字，請重新填寫！");
            MobclickAgent.onEvent(mContext, "kandeng", "biaodantijiaoshibaicishu_biaotineirongbunengshaoyu6gezi，qingchongxintianxie");
            NewGaUtils.doSendEvent(mContext, "刊登", "表單提交失敗次數", "標題內容不能少於6個字，請重新填寫");
            return false;
        } else if (title.length() > 20) {
            titleEt.requestFocus();
            ToastUtil.showBaseToast(mContext, "標題內容不能多於20個字，請重新填寫！");
            NewGaUtils.doSendEvent(mContext, "刊登", "表單提交失敗次數", "標題內容不能多於20個字，請重新填寫");
            return false;
        }
        // 房屋型態
        if (!mPostKindId.equals("7") && !isRentC) {
            // The placeholder label removes shape before the presence check, so a stale id cannot
            // pass.
            String shape = shapeNameTv.getText().toString();
            if (shape == null || shape.equals("") || shape.equals(getResources().getString(R.string.post_shape_default_text))) {
                mPostData.remove("shape");
            }
            if (!mPostData.containsKey("shape") || mPostData.get("shape") == null || mPostData.get("shape").equals("")) {
                ToastUtil.showBaseToast(mContext, "請選擇房屋型態！");
                MobclickAgent.onEvent(mContext, "kandeng", "biaodantijiaoshibaicishu_qingxuanzefangwuxingtai");
                NewGaUtils.doSendEvent(mContext, "刊登", "表單提交失敗次數", "請選擇房屋型態");
                return false;
            }
        }
        // 地址與门牌号
        if (!mActionFlag.equals("mdy")) {
            // Address and house number are required only for new posts; edit mode keeps the stored
            // ones.
            if (!mPostData.containsKey("regionId") || mPostData.get("regionId") == null || mPostData.get("regionId").equals("")
                    || !mPostData.containsKey("sectionId") || mPostData.get("sectionId") == null || mPostData.get("sectionId").equals("")
                    || !mPostData.containsKey("streetId") || mPostData.get("streetId") == null || mPostData.get("streetId").equals("")) {
                ToastUtil.showBaseToast(mContext, "請選擇資訊地址！");
                MobclickAgent.onEvent(mContext, "kandeng", "biaodantijiaoshibaicishu_qingxuanzezixundizhi");
                NewGaUtils.doSendEvent(mContext, "刊登", "表單提交失敗次數", "請選擇資訊地址");
                return false;
            }
            String number = addrNumberEt.getText().toString();
            if (number == null || number.equals("")) {
                addrNumberEt.requestFocus();
                ToastUtil.showBaseToast(mContext, "請輸入門牌號碼！");
                MobclickAgent.onEvent(mContext, "kandeng", "biaodantijiaoshibaicishu_qingshurumenpaihaoma");
                NewGaUtils.doSendEvent(mContext, "刊登", "表單提交失敗次數", "請輸入門牌號碼");
                return false;
            }
        }
        // 房屋格局（用途 1、12、24 必填）
        boolean checkRentLayout = mPostKindId.equals("1")||mPostKindId.equals("12")||mPostKindId.equals("24");
        if (checkRentLayout) {
            if (TextUtils.isEmpty(tv_layout.getText().toString())){
                ToastUtil.showBaseToast(mContext, "請輸入房屋格局！");
                MobclickAgent.onEvent(mContext, "kandeng", "biaodantijiaoshibaicishu_qingshurufangwugeju");
                NewGaUtils.doSendEvent(mContext, "刊登", "表單提交失敗次數", "請輸入房屋格局");
                return false;
            }
        }
        // 隔間材料
        if (mPostKindId.equals("3") || mPostKindId.equals("4")) {
            if (TextUtils.isEmpty(mPostData.get("spacematerial"))) {
                ToastUtil.showBaseToast(mContext, "請選擇隔間材料！");
                MobclickAgent.onEvent(mContext, "kandeng", "biaodantijiaoshibaicishu_qingxuanzegejiancailiao");
                NewGaUtils.doSendEvent(mContext, "刊登", "表單提交失敗次數", "請選擇隔間材料");
                return false;
            }
        }
        // 租金
        String price = priceEt.getText().toString();
        // Rent needs at least four characters, so "999" fails and "1000" passes.
        if (price == null || price.equals("")) {
            priceEt.requestFocus();
            ToastUtil.showBaseToast(mContext, "租金為必填項，請填寫！");
            MobclickAgent.onEvent(mContext, "kandeng", "biaodantijiaoshibaicishu_zujinweibitianxiang，qingtianxie");
            NewGaUtils.doSendEvent(mContext, "刊登", "表單提交失敗次數", "租金為必填項，請填寫");
            return false;
        } else if (price.length() < 4) {
            priceEt.requestFocus();
            ToastUtil.showBaseToast(mContext, "您所輸入的金額過小，請確認您的租金！");
            MobclickAgent.onEvent(mContext, "kandeng", "biaodantijiaoshibaicishu_ninsuoshurudejineguoxiao，qingquerennindezujin");
            NewGaUtils.doSendEvent(mContext, "刊登", "表單提交失敗次數", "您所輸入的金額過小，請確認您的租金");
            return false;
        }
        // 租金包含
        boolean checkRentAdd = !mPostKindId.equals("5") && !mPostKindId.equals("6") && !mPostKindId.equals("7");
        // An empty included-costs value removes priceadd, and doPostHouse then sends an empty
        // string for it.
        if (checkRentAdd && !isRentC && TextUtils.isEmpty(rentIncludesValue)) {
            mPostData.remove("priceadd");
        }
        // 押金
        if (!mPostData.containsKey("deposit_type") || mPostData.get("deposit_type") == null || mPostData.get("deposit_type").equals("")) {
            ToastUtil.showBaseToast(mContext, "請選擇押金！");
            NewGaUtils.doSendEvent(mContext, "刊登", "表單提交失敗次數", "請選擇押金");
            return false;
        }
        // 樓層
        if (!mActionFlag.equals("mdy") && !isRentC) {
            // Floor is required for new posts except kinds 8 and 11, and placeholder labels count
            // as empty. Ordinary posts also need a total floor no lower than the floor, so floor 5
            // of 3 fails; part-law posts need an allfloor from verification. Parse errors are
            // swallowed, which lets the check pass.
            String floor = tv_floor_name.getText().toString();
            if (floor == null || floor.equals("") || floor.equals("請選擇樓層") || floor.contains("出租樓層") || floor.contains("出售樓層")) {
                ToastUtil.showBaseToast(mContext, "請填寫樓層數！");
                MobclickAgent.onEvent(mContext, "kandeng", "biaodantijiaoshibaicishu_qingtianxieloucengshu");
                NewGaUtils.doSendEvent(mContext, "刊登", "表單提交失敗次數", "請填寫樓層數");
                return false;
            }
            // 樓層數檢查
            try {
                if (!isPartLaw) {
                    if (floor.contains("總樓層")) {
                        ToastUtil.showBaseToast(mContext, "請填寫總樓層數！");
                        NewGaUtils.doSendEvent(mContext, "刊登", "表單提交失敗次數", "請填寫總樓層數");
                        return false;
                    } else {
                        String fl = mPostData.containsKey("floor") ? mPostData.get("floor") : "0";
                        String al = mPostData.containsKey("allfloor") ? mPostData.get("allfloor") : "0";
                        int floorInt = Integer.parseInt(fl);
                        int allFloorInt = Integer.parseInt(al);
                        if (floorInt > allFloorInt) {
                            ToastUtil.showBaseToast(mContext, "樓層數不能大於總樓層數！");
                            MobclickAgent.onEvent(mContext, "kandeng", "biaodantijiaoshibaicishu_loucengshubunengdayuzongloucengshu");
                            NewGaUtils.doSendEvent(mContext, "刊登", "表單提交失敗次數", "樓層數不能大於總樓層數");
                            return false;
                        }
                    }
                } else {
                    if (TextUtils.isEmpty(mPostData.get("allfloor"))) {
                        ToastUtil.showBaseToast(mContext, "請完善核實信息！");
                        return false;
                    }
                }

            } catch (Exception e) {

            }
        }

        // 房屋平数/车位坪数
        String area = areaEt.getText().toString();
        // Kind 8 gets a message worded for parking-space area; every other kind gets the house
        // area message.
        if (area == null || area.equals("")) {
            areaEt.requestFocus();
            ToastUtil.showBaseToast(mContext, mPostKindId.equals("8") ? "請輸入車位坪數！" : "請輸入房屋坪數!");
            MobclickAgent.onEvent(mContext, "kandeng", "biaodantijiaoshibaicishu_qingshurufangwupingshu");
            NewGaUtils.doSendEvent(mContext, "刊登", "表單提交失敗次數", "請輸入房屋坪數");
            return false;
        }

        // This step checks "leasetype" and reports the lease term as missing.
        if (!mPostData.containsKey("leasetype") || mPostData.get("leasetype") == null || mPostData.get("leasetype").equals("")) {
            ToastUtil.showBaseToast(mContext, "請選擇租期！");
            NewGaUtils.doSendEvent(mContext, "刊登", "表單提交失敗次數", "請選擇租期");
            return false;
        }

        // 產權登記
        if (!isRentC) {
            // Part-law posts need a certificate answer before they can be submitted.
            if (isPartLaw) {
                if (!mPostData.containsKey("have_certificate")) {
                    ToastUtil.showBaseToast(mContext, "請選擇是否已辦產權登記！");
                    MobclickAgent.onEvent(mContext, "kandeng", "biaodantijiaoshibaicishu_qingxuanzeshifouyibanchanquandengji");
                    NewGaUtils.doSendEvent(mContext, "刊登", "表單提交失敗次數", "請選擇是否已辦產權登記");
                    return false;
                }
            }

        }
        if (!mPostKindId.equals("7") && !isRentC) {
            if (!mPostData.containsKey("cartplace") || mPostData.get("cartplace") == null || mPostData.get("cartplace").equals("")) {
                ToastUtil.showBaseToast(mContext, "請選擇車位！");
                MobclickAgent.onEvent(mContext, "kandeng", "biaodantijiaoshibaicishu_qingxuanzechewei");
                NewGaUtils.doSendEvent(mContext, "刊登", "表單提交失敗次數", "請選擇車位");
                return false;
            }
        }
        // 家具
        boolean checkRentHomeTools = !mPostKindId.equals("5") && !mPostKindId.equals("6") && !mPostKindId.equals("7");
        // Placeholder furniture text removes fixture and hometools, so neither is sent as chosen.
        if (checkRentHomeTools) {
            if (!isRentC) {
                String style = tv_furniture_equipment_name.getText().toString();
                if (style == null || style.equals("") || style.equals(getResources().getString(R.string.post_furniture_equipment_text))) {
                    mPostData.remove("fixture");
                }
            }
            boolean chectHomeTools = !mPostKindId.equals("5") && !mPostKindId.equals("6") && !mPostKindId.equals("7");
            if (chectHomeTools) {
                if (!isRentC) {
                    String style = tv_furniture_equipment_name.getText().toString();
                    if (style == null || style.equals("") || style.equals(getResources().getString(R.string.post_furniture_equipment_text))) {
                        mPostData.remove("hometools");
                    }
                }
            }
        }
        if (mPostKindId.equals("8")) {
            String style = carttypeNameTv.getText().toString();
            if (style == null || style.equals("") || style.equals(getResources().getString(R.string.post_carttype_default_text))) {
                mPostData.remove("carttype");
            }
            String model = cartmodelNameTv.getText().toString();
            if (model == null || model.equals("") || model.equals(getResources().getString(R.string.post_cartmodel_default_text))) {
                mPostData.remove("cartmodel");
            }
        }
        if (mPostKindId.equals("11")) {
            String style = groundtypeNameTv.getText().toString();
            if (style == null || style.equals("") || style.equals(getResources().getString(R.string.post_groundtype_default_text))) {
                mPostData.remove("groundtype");
            }
        }
        // 特色说明
        String remark = remarkEt.getText().toString();
        // The remark may be empty but not longer than 2000 characters.
        if (remark != null && !remark.equals("")) {
            if (remark.length() > 2000) {
                remarkEt.requestFocus();
                ToastUtil.showBaseToast(mContext, "特色說明內容不能多於2000個字，請重新填寫！");
                MobclickAgent.onEvent(mContext, "kandeng", "biaodantijiaoshibaicishu_teseshuomingneirongbunengduoyu2000gezi，qingchongxintianxie");
                NewGaUtils.doSendEvent(mContext, "刊登", "表單提交失敗次數", "特色說明內容不能多於2000個字，請重新填寫");
                return false;
            }
        }
        // 聯繫人
        String linkman = linkmanEt.getText().toString();
        if (linkman == null || linkman.equals("")) {
            linkmanEt.requestFocus();
            ToastUtil.showBaseToast(mContext, "請填寫聯繫人內容！");
            MobclickAgent.onEvent(mContext, "kandeng", "biaodantijiaoshibaicishu_qingtianxielianxirenneirong");
            NewGaUtils.doSendEvent(mContext, "刊登", "表單提交失敗次數", "請填寫聯繫人內容");
            return false;
        }
        // 行动电话或固定电话至少填写一个
        String mobile = mobileEt.getText().toString();
        String tel = telEt.getText().toString();
        // At least one of mobile and landline is required.
        if ((mobile == null || mobile.equals("")) && (tel == null || tel.equals(""))) {
            mobileEt.requestFocus();
            ToastUtil.showBaseToast(mContext, "行動電話和固定電話至少填寫一個！");
            MobclickAgent.onEvent(mContext, "kandeng", "biaodantijiaoshibaicishu_xingdongdianhuahegudingdianhuazhishaotianxieyige");
            NewGaUtils.doSendEvent(mContext, "刊登", "表單提交失敗次數", "行動電話和固定電話至少填寫一個");
            return false;
        }

        //分机号，不能含有中文
        String extension = mEtLine.getText().toString();
        // The LINE id rejects any character from U+4E00 to U+9FA5. Here the range is written as a
        // regex escape and in isCheckSale as a Java escape; both match the same characters.
        if (extension.length() > 0) {
            Pattern p = Pattern.compile("[\\u4e00-\\u9fa5]");
            Matcher m = p.matcher(extension);
            if (m.find()) {
                ToastUtil.showBaseToast(mContext, "填寫錯誤，僅限輸入數字、英文字母、符號");
                return false;//填写错误
            }
        }
        return true;
    }

    /**
     * True for null or whitespace-only text.
     */
    public static boolean isEmpty(String str) {
        return (str == null || str.trim().length() == 0);
    }

    /**
     * Sale checks, in form order, stopping at the first failure. They begin with the video link: &
     * binds before &&, so a null link field skips the prefix checks, and a non-empty link with
     * neither YouTube prefix fails.
     */
    private boolean isCheckSale() {
        if ((et_video_url != null && et_video_url.getText().toString().trim().length() > 0)
                && !et_video_url.getText().toString().trim().contains("https://youtu.be/")
                & !et_video_url.getText().toString().trim().contains("https://www.youtube.com/")) {
            ToastUtil.showBaseToast(mContext, "請檢查連結地址，目前僅支持YouTube連結，不便之處敬請諒解");
            return false;
        }

        if (mPostTypeId == null || mPostTypeId.equals("")) {
            ToastUtil.showBaseToast(mContext, "請重新選擇刊登類別！");
            NewGaUtils.doSendEvent(mContext, "刊登", "表單提交失敗次數", "請重新選擇刊登類別");
            return false;
        }
        if (mPostKindId == null || mPostKindId.equals("")) {
            ToastUtil.showBaseToast(mContext, "請重新選擇房屋用途！");
            NewGaUtils.doSendEvent(mContext, "刊登", "表單提交失敗次數", "請重新選擇房屋用途");
            return false;
        }
        // Title, shape, address and house number are only checked for a new post
        if (!mActionFlag.equals("mdy")) {
            String title = titleEt.getText().toString();
            if (title == null || title.equals("")) {
                titleEt.requestFocus();
                ToastUtil.showBaseToast(mContext, "請輸入廣告標題！");
                MobclickAgent.onEvent(mContext, "kandeng", "biaodantijiaoshibaicishu_qingshuruguanggaobiaoti");
                NewGaUtils.doSendEvent(mContext, "刊登", "表單提交失敗次數", "請輸入廣告標題");
                return false;
            } else if (title.length() < 6) {
                titleEt.requestFocus();
                ToastUtil.showBaseToast(mContext, "標題內容不能少於6個字，請重新填寫！");
                MobclickAgent.onEvent(mContext, "kandeng", "biaodantijiaoshibaicishu_biaotineirongbunengshaoyu6gezi，qingchongxintianxie");
                NewGaUtils.doSendEvent(mContext, "刊登", "表單提交失敗次數", "標題內容不能少於6個字，請重新填寫");
                return false;
            } else if (title.length() > 20) {
                titleEt.requestFocus();
                ToastUtil.showBaseToast(mContext, "標題內容不能多於20個字，請重新填寫！");
                NewGaUtils.doSendEvent(mContext, "刊登", "表單提交失敗次數", "標題內容不能多於20個字，請重新填寫");
                return false;
            }
            // Kinds 8 and 11 have no shape.
            if (mPostKindId.equals("8") || mPostKindId.equals("11")) {

            } else {
                String shape = shapeNameTv.getText().toString();
                if (shape == null || shape.equals("") || shape.equals(getResources().getString(R.string.post_shape_default_text))) {
                    mPostData.remove("shape");
                }
                if (!mPostData.containsKey("shape") || mPostData.get("shape") == null || mPostData.get("shape").equals("")) {
                    ToastUtil.showBaseToast(mContext, "請選擇房屋型態！");
                    MobclickAgent.onEvent(mContext, "kandeng", "biaodantijiaoshibaicishu_qingxuanzefangwuxingtai");
                    NewGaUtils.doSendEvent(mContext, "刊登", "表單提交失敗次數", "請選擇房屋型態");
                    return false;
                }
            }

            if (!mPostData.containsKey("regionId") || mPostData.get("regionId") == null || mPostData.get("regionId").equals("") ||
                    !mPostData.containsKey("sectionId") || mPostData.get("sectionId") == null || mPostData.get("sectionId").equals("") ||
                    !mPostData.containsKey("streetId") || mPostData.get("streetId") == null || mPostData.get("streetId").equals("")) {
                ToastUtil.showBaseToast(mContext, "請選擇資訊地址！");
                MobclickAgent.onEvent(mContext, "kandeng", "biaodantijiaoshibaicishu_qingxuanzezixundizhi");
                NewGaUtils.doSendEvent(mContext, "刊登", "表單提交失敗次數", "請選擇資訊地址");
                return false;
            }
            String address = addrNumberEt.getText().toString();
            if (address == null || address.equals("")) {
                addrNumberEt.requestFocus();
                ToastUtil.showBaseToast(mContext, "請輸入門牌號碼！");
                MobclickAgent.onEvent(mContext, "kandeng", "biaodantijiaoshibaicishu_qingshurumenpaihaoma");
                NewGaUtils.doSendEvent(mContext, "刊登", "表單提交失敗次數", "請輸入門牌號碼");
                return false;
            }
        }

        // These kinds require a layout
        boolean inLayoutArray = false;
        if (mPostKindId.equals("9") || mPostKindId.equals("10") || mPostKindId.equals("12") || mPostKindId.equals("24")) {
            inLayoutArray = true;
        }

        if (inLayoutArray) {
            if (TextUtils.isEmpty(tv_layout.getText().toString())) {
                ToastUtil.showBaseToast(mContext, "請輸入房屋格局！");
                MobclickAgent.onEvent(mContext, "kandeng", "biaodantijiaoshibaicishu_qingshurufangwugeju");
                NewGaUtils.doSendEvent(mContext, "刊登", "表單提交失敗次數", "請輸入房屋格局");
                return false;
            }
        }

        String price = priceEt.getText().toString();
        // The sale price needs at least two characters.
        if (price == null || price.equals("")) {
            priceEt.requestFocus();
            ToastUtil.showBaseToast(mContext, "售金為必填項，請填寫！");
            MobclickAgent.onEvent(mContext, "kandeng", "biaodantijiaoshibaicishu_shoujinweibitianxiang，qingtianxie");
            NewGaUtils.doSendEvent(mContext, "刊登", "表單提交失敗次數", "售金為必填項，請填寫");
            return false;
        } else {
            if (price.length() < 2) {
                priceEt.requestFocus();
                ToastUtil.showBaseToast(mContext, "您所輸入的金額過小，請確認您的售金！");
                MobclickAgent.onEvent(mContext, "kandeng", "biaodantijiaoshibaicishu_ninsuoshurudejineguoxiao，qingquerennindeshoujin");
                NewGaUtils.doSendEvent(mContext, "刊登", "表單提交失敗次數", "您所輸入的金額過小，請確認您的售金");
                return false;
            }
        }
        // For new posts other than kinds 8 and 11, a floor must be chosen together with its total,
        // and the floor may not exceed the total. Ids that fail to parse are let through.
        if (!mActionFlag.equals("mdy")) {
            if (mPostKindId.equals("8") || mPostKindId.equals("11")) {
            } else {
                String floor = tv_floor_name.getText().toString();
                if (floor == null || floor.equals("") || floor.equals("請選擇樓層") || floor.contains("出租樓層")) {
                    ToastUtil.showBaseToast(mContext, "請填寫樓層數！");
                    MobclickAgent.onEvent(mContext, "kandeng", "biaodantijiaoshibaicishu_qingtianxieloucengshu");
                    NewGaUtils.doSendEvent(mContext, "刊登", "表單提交失敗次數", "請填寫樓層數");
                    return false;
                } else if (floor.contains("總樓層")) {
                    ToastUtil.showBaseToast(mContext, "請填寫總樓層數！");
                    NewGaUtils.doSendEvent(mContext, "刊登", "表單提交失敗次數", "請填寫總樓層數");
                    return false;
                } else {
                    try {
                        String floor_t = "0";
                        String totle_floor_t = "0";
                        if (mPostData.containsKey("floor")) {
                            floor_t = mPostData.get("floor");
                        }
                        if (mPostData.containsKey("allfloor")) {
                            totle_floor_t = mPostData.get("allfloor");
                        }
                        if (Integer.parseInt(floor_t) > Integer.parseInt(totle_floor_t)) {
                            ToastUtil.showBaseToast(mContext, "樓層數不能大於總樓層數！");
                            MobclickAgent.onEvent(mContext, "kandeng", "biaodantijiaoshibaicishu_loucengshubunengdayuzongloucengshu");
                            NewGaUtils.doSendEvent(mContext, "刊登", "表單提交失敗次數", "樓層數不能大於總樓層數");
                            return false;
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }
        String area = areaEt.getText().toString();
        if (area == null || area.equals("")) {
            areaEt.requestFocus();
            ToastUtil.showBaseToast(mContext, "請輸入房屋坪數！");
            MobclickAgent.onEvent(mContext, "kandeng", "biaodantijiaoshibaicishu_qingshurufangwupingshu");
            NewGaUtils.doSendEvent(mContext, "刊登", "表單提交失敗次數", "請輸入房屋坪數");
            return false;
        }
        if (mPostKindId.equals("8") || mPostKindId.equals("11")) {
        } else {
            // House age is required for every kind except 8 and 11.
            String houseage = houseageEt.getText().toString();
            if (houseage == null || houseage.equals("")) {
                houseageEt.requestFocus();
                ToastUtil.showBaseToast(mContext, "請輸入屋齡數！");
                MobclickAgent.onEvent(mContext, "kandeng", "biaodantijiaoshibaicishu_qingshuruwulingshu");
                NewGaUtils.doSendEvent(mContext, "刊登", "表單提交失敗次數", "請輸入屋齡數");
                return false;
            }
        }

        if (!mPostKindId.equals("5") && !isSaleC) {
            // A placeholder direction only removes the id, because direction is optional.
            String direction = directionNameTv.getText().toString();
            if (direction == null || direction.equals("") || direction.equals(getResources().getString(R.string.post_direction_default_text))) {
                mPostData.remove("direction");
            }
        }

        if (!isSaleC) {
            // Rental status is required unless isSaleC.
            String isrenting_t = isrentingNameTv.getText().toString();
            if (isrenting_t == null || isrenting_t.equals("") || isrenting_t.equals(getResources().getString(R.string.post_isrenting_default_text))) {
                mPostData.remove("isrenting");
            }
            if (!mPostData.containsKey("isrenting") || mPostData.get("isrenting") == null || mPostData.get("isrenting").equals("")) {
                ToastUtil.showBaseToast(mContext, "請選擇帶租約！");
                MobclickAgent.onEvent(mContext, "kandeng", "biaodantijiaoshibaicishu_qingxuanzedaizuyue");
                NewGaUtils.doSendEvent(mContext, "刊登", "表單提交失敗次數", "請選擇帶租約");
                return false;
            }
        }

        if (!mPostKindId.equals("6") && !isSaleC) {
            // Fitment is required except for kind 6 and the isSaleC kinds.
            String fitment = fitmentNameTv.getText().toString();
            if (fitment == null || fitment.equals("") || fitment.equals(getResources().getString(R.string.post_fitment_default_text))) {
                mPostData.remove("fitment");
            }
            if (!mPostData.containsKey("fitment") || mPostData.get("fitment") == null || mPostData.get("fitment").equals("")) {
                ToastUtil.showBaseToast(mContext, "請選擇裝潢程度！");
                NewGaUtils.doSendEvent(mContext, "刊登", "表單提交失敗次數", "請選擇裝潢程度");
                return false;
            }

        }


        if (mPostKindId.equals("7")) {
        }

        if (mPostKindId.equals("8")) {
            String carttype = carttypeNameTv.getText().toString();
            if (carttype == null || carttype.equals("") || carttype.equals(getResources().getString(R.string.post_carttype_default_text))) {
                mPostData.remove("carttype");
            }
            String cartmodel = cartmodelNameTv.getText().toString();
            if (cartmodel == null || cartmodel.equals("") || cartmodel.equals(getResources().getString(R.string.post_cartmodel_default_text))) {
                mPostData.remove("cartmodel");
            }

        }

        if (mPostKindId.equals("11")) {
            String groundtype = groundtypeNameTv.getText().toString();
            if (groundtype == null || groundtype.equals("") || groundtype.equals(getResources().getString(R.string.post_groundtype_default_text))) {
                mPostData.remove("groundtype");
            }
        }

        String remark = remarkEt.getText().toString();
        if (!(remark == null || remark.equals(""))) {
            if (remark.length() > 2000) {
                remarkEt.requestFocus();
                ToastUtil.showBaseToast(mContext, "特色說明內容不能多於2000個字，請重新填寫！");
                MobclickAgent.onEvent(mContext, "kandeng", "biaodantijiaoshibaicishu_teseshuomingneirongbunengduoyu2000gezi，qingchongxintianxie");
                NewGaUtils.doSendEvent(mContext, "刊登", "表單提交失敗次數", "特色說明內容不能多於2000個字，請重新填寫");
                return false;
            }
        }
        // The company and medium roles must choose a legal purpose.
        if (role.equals("company") || role.equals("medium")) {
            String legal_kind_t = legalKindName.getText().toString();
            if (legal_kind_t == null || legal_kind_t.equals("") || legal_kind_t.equals(getResources().getString(R.string.post_law_default_text))) {
                mPostData.remove("legal_kind");
            }
            if (!mPostData.containsKey("legal_kind") || mPostData.get("legal_kind") == null || mPostData.get("legal_kind").equals("")) {
                ToastUtil.showBaseToast(mContext, "請選擇法定用途！");
                MobclickAgent.onEvent(mContext, "kandeng", "biaodantijiaoshibaicishu_qingxuanzefadingyongtu");
                NewGaUtils.doSendEvent(mContext, "刊登", "表單提交失敗次數", "請選擇法定用途");
                return false;
            }
        }
        String linkman = linkmanEt.getText().toString();
        if (linkman == null || linkman.equals("")) {
            linkmanEt.requestFocus();
            ToastUtil.showBaseToast(mContext, "請填寫聯繫人內容！");
            MobclickAgent.onEvent(mContext, "kandeng", "biaodantijiaoshibaicishu_qingtianxielianxirenneirong");
            NewGaUtils.doSendEvent(mContext, "刊登", "表單提交失敗次數", "請填寫聯繫人內容");
            return false;
        }
        String mobile = mobileEt.getText().toString();
        String tel = telEt.getText().toString();

        if ((mobile == null || mobile.equals("")) && (tel == null || tel.equals(""))) {
            mobileEt.requestFocus();
            ToastUtil.showBaseToast(mContext, "行動電話和固定電話至少填寫一個！");
            MobclickAgent.onEvent(mContext, "kandeng", "biaodantijiaoshibaicishu_xingdongdianhuahegudingdianhuazhishaotianxieyige");

            NewGaUtils.doSendEvent(mContext, "刊登", "表單提交失敗次數", "行動電話和固定電話至少填寫一個");
            return false;
        }
        // The LINE id may not contain Chinese characters
        String lineStr = mEtLine.getText().toString();
        if (lineStr.length() > 0) {
            Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
            Matcher m = p.matcher(lineStr);
            if (m.find()) {
                ToastUtil.showBaseToast(mContext, "填寫錯誤，僅限輸入數字、英文字母、符號");
                return false;
            }
        }
        return true;
    }

    /**
     * 加载，通知更新单价
     */
    private void notifyUpdatePrice() {
        // Asks the server for the sale unit price once price, area and kind are known, and shows
        // it in tv_price. Error toasts are suppressed, so a failed call leaves the previous text.
        ALog.v("snamon", "notifyUpdatePrice --- ");
        if (!isNeedRequestPrice) {
            ALog.v("snamon", "这是出租，不需要请求单价 --- ");
            return;
        }
        String price = priceEt.getText().toString();
        String area = areaEt.getText().toString();

        postPriceRequest.setPrice(price);
        postPriceRequest.setArea(area);
        // Missing inputs reset the label to the grey hint without sending a request.
        if (TextUtils.isEmpty(postPriceRequest.getPrice())
                || TextUtils.isEmpty(postPriceRequest.getArea())
                || postPriceRequest.getKind() == null) {
            ALog.v("snamon", "條件不滿足 ，不請求單價~~~");
            tv_price.setText("系統自動計算，無須手動填寫");
            tv_price.setTextColor(ContextCompat.getColor(mContext, R.color.color_cccccc));

            return;
        }
        postPriceRequest.notifyRequestParamsChanged();

        Api.getInstance().doRequest(postPriceRequest)
                .subscribe(new DefaultResponseObserver<BaseResponse<PostPriceBean>>() {
                    @Override
                    public void onNext(BaseResponse<PostPriceBean> objectBaseResponse) {
                        // Only a successful reply that carries data updates the label.
                        if (objectBaseResponse.success()) {
                            if (objectBaseResponse.getData() != null) {
                                String price = objectBaseResponse.getData().getUnit_price();
                                tv_price.setText(price);
                                tv_price.setTextColor(ContextCompat.getColor(mContext, R.color.color_797979));
                            }
                        }
                    }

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

    /**
     * On each finger-down outside the focused EditText it hides the keyboard. When the link field
     * exists, it also clears that field's focus and warns once per edit about a non-YouTube link.
     * Other events go to the window and then to onTouchEvent, as the default dispatch does.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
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
                            // No warning is shown right after the clear icon was used. tag is set
                            // to 1 so the warning appears only once until the text changes.
                            if (!isCleanUrl) {
                                if (url.length() > 0) {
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

        // Compares the touch with the focused EditText's bounds in the window and returns true
        // when the touch is outside them. For a field at left 40 and top 300 sized 600 by 120, a
        // touch at (50, 350) keeps the keyboard and one at (50, 500) hides it. A focus that is not
        // an EditText returns false.
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0}; // 通过v得到输入框的位置，并赋值给l, l[0]代表View左边与window左边的距离，因为是满屏的，所以也是与屏幕左边的距离
            v.getLocationInWindow(l);
            int left = l[0], // 输入框左
                    top = l[1]; // 输入框上方
            // 判断手指触发点是否落在输入框范围内
            return !(event.getX() > left && event.getX() < left + v.getWidth() && event.getY() > top && event.getY() < top + v.getHeight());
        }
        return false;
    }

    /**
     * Called on a task's worker thread after the post succeeds. It waits for the adapter's pending
     * uploads by polling their count, showing progress as done over total: 5 photos with 2 pending
     * shows 0.6. It then posts the photo ids for the post and ignores the reply.
     */
    private void uploadPhotoTask() {
        int uploadCount = mImagePathAdapter.getuploadCount();
        int photoCount = mImagePathAdapter.getPhotoCount();

        if (mDialogPView != null) {
            // A photoCount of 0 counts as complete instead of dividing by zero.
            mDialogPView.setCurProgress(photoCount == 0 ? 1 : 1.0f * (photoCount - uploadCount) / photoCount);
            mDialogPView.postInvalidate();
        }

        while (uploadCount != 0) {
            uploadCount = mImagePathAdapter.getuploadCount();
            if (mDialogPView != null) {
                mDialogPView.setCurProgress(photoCount == 0 ? 1 : 1.0f * (photoCount - uploadCount) / photoCount);
                mDialogPView.postInvalidate();
            }
        }
        String uploaderType = "rent";
        // "1" maps to rent, "2" to sale and "6" to ding; any other type keeps "rent".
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
        // The adapter supplies the photo ids as one string, which is sent with the post id and
        // channel.
        String idPaths = mImagePathAdapter.getIdPaths();
        Map<String, String> params = new HashMap<String, String>();
        params.put("img_ids", idPaths);
        params.put("post_id", mHouse.getHousePostId());
        params.put("type", mPostTypeId);
        params.put("uploadertype", uploaderType);

        String uploadUrl = "";
        ACache mCache = ACache.get(mContext);
        // A cached upload_type of "1" selects the site-only endpoint. Otherwise the mixed endpoint
        // is used, and it needs the access token.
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

    // 按下内容设置分类
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled. Code 0 carries a picker choice: its label goes into
        // the view whose id came back and its id into mPostData. Code 3021 adds gallery picks, and
        // 3023 processes the camera shot.
        if (resultCode == RESULT_OK) {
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
                    if ("deposit_type".equals(postKey)) {
                        isDeposit = true;
                    }
                }
            } else if (requestCode == 3021) {
                if (data == null) {
                    return;
                }
                // Gallery results carry only paths, so each one gets an empty description in the
                // parallel list.
                ArrayList<String> photoPaths = data.getStringArrayListExtra("photo_list");
                ArrayList<String> photoDescriptions = new ArrayList<String>();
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
        // Registers the shot with the media scanner. When EXIF reports a rotation above zero, it
        // saves an upright copy into the cache directory under a timestamp name, deletes the
        // original and adds the copy's path instead. Any failure shows a toast and adds nothing.
        try {
            String mCurrentPhotoPath = mCurrentPhotoFile.getPath();
            new SingleMediaScanner(getApplicationContext(), mCurrentPhotoPath, () -> {
            });

            if (TextUtil.isNotNull(mCurrentPhotoPath)) {
                String dirPath = getDefaultImageDownPathDir();
                String photoPath = mCurrentPhotoPath;
                String fileName = System.currentTimeMillis() + ".jpg";
                Bitmap imageBitmap = null;
                try {
                    imageBitmap = ImageUtils.revitionImageSize(mCurrentPhotoPath);
                } catch (IOException e) {
                }
                //計算圖片旋轉的角度
                int degree = ImageUtils.readPictureDegree(mCurrentPhotoPath);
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
                // Clearing key_position resets the position list that photo deletes edit.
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
        // Posts one step record with the duration, kind, last city, step number and channel. The
        // reply is parsed and otherwise ignored.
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

    /**
     * Appends fieldPostValue, comma-joined, when the toggle's string tag is "1". With farming
     * ("8") and workshop ("4") selected, the buffer becomes "8,4" in call order.
     */
    private void putValue(StringBuffer arefField, TextView targetField, String fieldPostValue) {
        if (((String) targetField.getTag()).equals("1")) {
            if (arefField.toString().length() <= 0)
                arefField.append(fieldPostValue);
            else
                arefField.append("," + fieldPostValue);
        }
    }

    /**
     * Builds the notice text from the dawan_explain string: "xxxx" becomes the kind name, the
     * app_open wording becomes app_post, and the rent and sale words are swapped to match the
     * channel. The dialog has only a confirm button and closes only through it.
     */
    private void showDawanDialog() {
        String tag_str = mPostKindId;

        String refuse_string = getResources().getString(R.string.dawan_explain)
                .replace("xxxx", Constants.KIND_NAME_ARRAY.get(tag_str))
                .replace(getResources().getString(R.string.app_open), getResources().getString(R.string.app_post));

        if (mPostTypeId.equals(Constants.CHANNEL_KEY_MAP.get("rent"))) {
            refuse_string = refuse_string.replace(getResources().getString(R.string.type_sale), getResources().getString(R.string.type_rent));
        } else if (mPostTypeId.equals(Constants.CHANNEL_KEY_MAP.get("sale"))) {
            refuse_string = refuse_string.replace(getResources().getString(R.string.type_rent), getResources().getString(R.string.type_sale));
        }

        final CustomDialog dialog = new CustomDialog(this, R.style.wyq_dialog_style,
                R.layout.custom_dialog);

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
        // The dialog is created once with its listener. It is shown unless the activity is
        // finishing or destroyed, which keeps the fragment transaction off a dead activity.
        if (mFraudPreventionDialog == null) {
            mFraudPreventionDialog = new FraudPreventionDialog("2");
            mFraudPreventionDialog.setListener(() -> {
            });
        }
        if (!isFinishing() && !isDestroyed()) {
            mFraudPreventionDialog.show(getSupportFragmentManager(), mFraudPreventionDialog.getClass().getName());
        }
    }

    @Override
    public void callBackAction(View currentView, int position) {
        // A tap on a cell's rl_photo_del removes that index from the saved key_position list and
        // from the adapter: "a,b,c" at position 1 becomes "a,c,". A tap on iv_photo opens the
        // photo source dialog for a leading "addPhoto" cell, or otherwise the full-screen viewer,
        // with the index shifted down by one when that cell leads, so position 3 opens photo 2.
        if (currentView instanceof RelativeLayout) {
            if (currentView.getId() == R.id.rl_photo_del) {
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

    /**
     * Shows the spinning refresh icon and the loader, then reloads the detail; HouseDetailTask
     * stops the animation and restores the form.
     */
    public void doRefreshHouse() {
        showRefreshAnimation();
        scrollView.setVisibility(View.GONE);
        listLoadingLayout.setVisibility(View.VISIBLE);

        new HouseDetailTask(mHouse.getHouseCode()).execute();
    }

    @Override
    public void onBackPressed() {
        // key_position is cleared on the back, finish and destroy paths.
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
        // Without mounted storage nothing happens, since the capture file needs PHOTO_DIR.
        String sdStatus = Environment.getExternalStorageState();
        if (sdStatus.equals(Environment.MEDIA_MOUNTED)) {
            openCamera();
        }
    }

    protected void openCamera() {
        try {
            // The shot goes to a timestamp-named file under PHOTO_DIR, exposed to the camera
            // through the app's FileProvider authority. Failures are swallowed and nothing opens.
            mFileName = System.currentTimeMillis() + ".jpg";
            mCurrentPhotoFile = new File(PHOTO_DIR, mFileName);
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
            cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(mContext, "com.lanvavio.android.house591.fileprovider", mCurrentPhotoFile));
            startActivityForResult(cameraIntent, 3023);
        } catch (Exception e) {
        }
    }

    private void selectImageFromLocal() {
        // Passes the current paths so the gallery can mark them. The choice comes back as
        // "photo_list" on request 3021.
        Intent intent = new Intent(this, PhotoGalleryActivity.class);
        intent.putStringArrayListExtra("path_list", mImagePathAdapter.getPhotoPaths());
        startActivityForResult(intent, 3021);
    }

    private void setTextBackground(TextView tv) {
        // Requires a String tag: "1" paints the view as selected and anything else as unselected.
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
                // monthOfYear is zero-based, so the third month arrives as 2 and is stored as 3,
                // and the constructor call passes month - 1 back. The label is unpadded, and
                // doPostHouse pads it.
                month = monthOfYear + 1;
                day = dayOfMonth;

                tv_move_day.setText(year + "-" + month + "-" + day);
            }
        }, year, month - 1, day);

        dateDlg.show();
    }

    /**
     * Entry point, where order matters. Channel, kind and action flag are read before the dialogs
     * and kind flags are built. mPostData is cleared and isRentC and isSaleC are set before
     * initViews. Edit mode then starts the detail request, new posts apply defaults, and
     * initViews2 builds the photo grid last.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_house_post);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setNavigationBarTintEnabled(false);
            tintManager.setStatusBarTintColor(getResources().getColor(R.color.head_layout_bg));
            tintManager.setNavigationBarTintColor(getResources().getColor(R.color.bottom_layout_bg));
        }
        // Start of the fill-in timer that is reported at submit.
        startTime = System.currentTimeMillis();
        mContext = HousePostActivity.this;
        // 接收影片頁回傳的影片 (ComitVideoInfoActivityEvent) 與結束事件
        if (!EventBus.getDefault().isRegistered(this)) {
            // Registers for the video and finish events; onDestroy unregisters.
            EventBus.getDefault().register(this);
        }
        mOnPostValueItemListener = this;
        headManage = new HeadManage(this);
        // mLiftcycle comes from BaseActivity and is handed to the price request.
        postPriceRequest = new PostPriceRequest(mLiftcycle);
        // 信息更新提醒View
        mDetailUpInfoDialog = new DetailUpInfoDialog(HousePostActivity.this, R.layout.dialog_info_up_full);
        ScreenSize.initScreenSize(getWindowManager());// 設置窗體大小
        mApp = BaseApplication.getInstance();
        // Photo positions are kept under "key_position" in preferences named after
        // PhotoGalleryActivity.
        spUtil = new SharedPreferencesUtil(PhotoGalleryActivity.class.getSimpleName(), HousePostActivity.this);
        mApp = (BaseApplication) getApplication();
        if (mApp.isHouseUserLogin()) {
            SharedPreferencesUtils spUtils = new SharedPreferencesUtils(mApp);
            // role is read only for a logged-in user; other users keep the empty default.
            role = spUtils.get("role", "");
        }
        // Called unconditionally, and its result is not used here.
        mApp.doHouseUserLogin();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mActionFlag = bundle.containsKey("actionFlag") ? bundle.getString("actionFlag") : "add";
            if (mActionFlag.equals("mdy")) {
                mHouse = bundle.containsKey("house") ? (House) bundle.getSerializable("house") : new House();
                mPostTypeId = mHouse.getHouseType();
                // Edit mode takes the channel and kind from the House. The old kind wins unless it
                // is empty or "0", so an old kind of "0" with kind "2" gives "2".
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
        // The price request gets the kind before any dialog can set its parking flags.
        postPriceRequest.setKind(mPostKindId);
        if (mPostTypeId.equals(Constants.CHANNEL_KEY_MAP.get("rent"))) {// 租屋上架才判断适用部分居住法
            isNeedRequestPrice = false;
            // The cached "part_law" list is separated by '#', so "1#2#24" enables part-law
            // handling for kinds 1, 2 and 24. Empty pieces are skipped.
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
        if (mPostTypeId.equals(Constants.CHANNEL_KEY_MAP.get("sale"))) {
            isNeedRequestPrice = true;
        }
        mMoreInFoDialog = new MoreInFoDialog(this, this);
        mFurnitureEquipmentDialog = new FurnitureEquipmentDialog(this, this);
        mKindDialog = new ExtendLinkageDialog(mContext, "選擇法定用途", PostData.getKindData(), null,
                null, null, mOnPostValueItemListener);
        // Kinds 5, 6 and 12 use the commercial shape list.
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
        if (mPostTypeId.equals(Constants.CHANNEL_KEY_MAP.get("rent"))) {
            mDepositDialog = new ExtendLinkageDialog(mContext, "選擇押金", PostData.getDepositData(), null, null,
                    null, mOnPostValueItemListener);
            mRentDateDialog = new ExtendLinkageDialog(mContext, "選擇最短租期", PostData.getRentDateData(), null, null,
                    null, mOnPostValueItemListener);
            // Part-law rent uses a floor dialog whose second column supplies the "之" number
            // instead of the total floors.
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
        if (!mActionFlag.equals("mdy")) {
            // New posts add this activity to the app-wide "post_activity" list in the memory
            // cache.
            @SuppressWarnings("unchecked")
            List<Activity> activity_list = (List<Activity>) mApp.getMenCache().get(
                    "post_activity");
            if (activity_list == null) {
                activity_list = new ArrayList<Activity>();
            }
            activity_list.add(this);
            mApp.getMenCache().put("post_activity", activity_list);
        }
        // Values restored afterwards start from an empty map.
        mPostData.clear();
        // Both flags must be set here because initViews reads them through initRent and initSale.
        isRentC = mPostKindId.equals("8") || mPostKindId.equals("11");
        isSaleC = mPostKindId.equals("7") || mPostKindId.equals("8") || mPostKindId.equals("11");
        initViews();
        // Edit mode turns off draft saving so the loaded post does not overwrite the draft,
        // relabels the button and loads the detail. New posts apply defaults instead.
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
        // On API 33 and above the receiver is registered as not exported, which that level
        // requires for receivers of app-only broadcasts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(updateHouseAddressReceiver, filter2, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(updateHouseAddressReceiver, filter2);
        }
        if (mPostTypeId.equals(Constants.CHANNEL_KEY_MAP.get("rent"))) {// 租屋上架才判断适用部分居住法
            // Part-law new posts poll the verification every 5 seconds after a 2-second delay. The
            // runnable only sends what 1, so the work itself happens on the main thread in
            // mHandler.
            if (isPartLaw && !mActionFlag.equals("mdy")) {
                if (executorService != null && !executorService.isShutdown()) {
                    executorService.shutdown();
                }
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
     * Releases what onCreate set up, namely the event bus registration, the timer, pending handler
     * messages, dialogs and the receiver, and clears stored state before detaching views.
     */
    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // spUtil now points at the "alert_id" preferences, which are emptied here, and the
        // key_position write below goes to this same file.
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
        // Shutdown stops the periodic task, and removing callbacks drops any verification message
        // that is already queued.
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
            unregisterReceiver(updateHouseAddressReceiver);
        }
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

  /**
   * Receives results from the video screens on the main thread. The upload option is selected
   * first. Delete events adopt the event's file id, cover, url and post id at once; other events
   * adopt them only when a url is present. A non-empty url shows the edit area and loads a
   * thumbnail from it, while an empty one shows the upload placeholder for delete events and
   * otherwise keeps the current display.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  @SuppressLint("WrongConstant") public void onEventMainThread(ComitVideoInfoActivityEvent event) {
    if (rb_photo != null) rb_photo.setChecked(true);
    String file_id = event.getFile_id();
    String cover_pic = event.getCover_pic();
    String url = event.getUrl();
    String post_id = event.getPost_id();
    // 有视频时显示视频编辑区域，否则保持当前的显示状态
    if (!file_id.equals("") && !cover_pic.equals("")) {
      if (ry_video_edit != null) ry_video_edit.setVisibility(View.VISIBLE);
    } else {
      if (ry_video_edit != null) {
        if (ry_video_edit.getVisibility() == View.VISIBLE) {
          ry_video_edit.setVisibility(View.VISIBLE);
        } else {
          ry_video_edit.setVisibility(View.GONE);
        }
      }
    }

    if (event.isDelete()) {
      // These assignments use this. because the locals declared above shadow the fields.
      this.file_id = file_id;
      this.cover_pic = cover_pic;
      this.video_url = url;
      this.post_id = post_id;
      if (iv_video != null) {
        if (event.getUrl() != null) {
          if (event.getUrl().length() > 0) {
            isHaveVideo = true;
            if (ry_video_edit != null) ry_video_edit.setVisibility(View.VISIBLE);
            if (iv_video != null) iv_video.setVisibility(View.VISIBLE);
            RequestOptions options = new RequestOptions();
            Glide.with(mContext).asBitmap().apply(options).load(event.getUrl()).into(iv_video);
          } else { // 如果没有视频
            isHaveVideo = false;
            GlideUtil.INSTANCE.loadLocalImage(mContext.getApplicationContext(), R.drawable.icon_upload_video, iv_video);
            if (ry_video_edit != null) ry_video_edit.setVisibility(View.GONE);
            if (iv_video != null) iv_video.setVisibility(View.VISIBLE);
          }
        }
        ALog.e("===图片" + event.getUrl());
      }
    } else {
      if (iv_video != null) {
        if (event.getUrl() != null) {
          if (event.getUrl().length() > 0) {
            isHaveVideo = true;
            if (ry_video_edit != null) ry_video_edit.setVisibility(View.VISIBLE);
            if (iv_video != null) iv_video.setVisibility(View.VISIBLE);
            RequestOptions options = new RequestOptions();
            Glide.with(mContext).asBitmap().apply(options).load(event.getUrl()).into(iv_video);
            this.file_id = file_id;
            this.cover_pic = cover_pic;
            this.video_url = url;
            this.post_id = post_id;
          } else { // 如果没有视频
            ALog.e("====value" + event.getFrom());

            if (cover_pic != null) {
              if (cover_pic.length() < 1) {
                if (ry_video_edit != null) {
                  if (ry_video_edit.getVisibility() == View.VISIBLE) {
                    ry_video_edit.setVisibility(View.VISIBLE);
                    if (iv_video != null) iv_video.setVisibility(View.VISIBLE);
                  } else if (tag == 1) {
                    ry_video_edit.setVisibility(View.GONE);
                    if (iv_video != null) iv_video.setVisibility(View.VISIBLE);
                  }
                }
              }
            }
          }
        }
        ALog.e("===图片" + event.getUrl());
      }
    }
  }

  /**
   * Stores the fixture and hometools ids and shows the names joined with "、". Furniture "床" with
   * equipment "冰箱" shows "床、冰箱"; furniture alone shows "床"; nothing chosen shows the placeholder,
   * which isCheckRent treats as empty.
   */
  @Override public void onFurnitureEquipment(String furnitureName, String equipmentName, String fixture, String hometools) {
    if (mPostData != null) {
      mPostData.put("fixture", fixture);
      mPostData.put("hometools", hometools);
    }

    if (TextUtils.isEmpty(furnitureName)) {
      furnitureName = "";
    }

    if (TextUtils.isEmpty(equipmentName)) {
      equipmentName = furnitureName;
    } else {
      if (!TextUtils.isEmpty(furnitureName)) {
        equipmentName = furnitureName + "、" + equipmentName;
      }
    }

    if (TextUtils.isEmpty(equipmentName)) {
      equipmentName = getResources().getString(R.string.post_furniture_equipment_text);
    }

    if (tv_furniture_equipment_name != null) {
      tv_furniture_equipment_name.setText(equipmentName);
    }
  }

  /**
   * 返回键
   */
  @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
    // The back key opens the save prompt and is consumed instead of closing the screen directly.
    switch (keyCode) {
      case KeyEvent.KEYCODE_BACK:
        backToFront();
        return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override public void onMoreInfo(Map<String, Map<String, String>> values) {
    // Replaces the more-info values in mPostData from the dialog's map, where each category holds
    // an "id" and a "name": the id goes to the request key and the name becomes a tag. A category
    // absent from the map writes its empty default ("0" for cartplace and sex), overwriting any
    // earlier choice. A null map leaves mPostData alone and shows the empty prompt.
    List<String> moreInfoList = new ArrayList<String>();
    if (values != null) {
      Map<String, String> cartplace = null;

      if (values.containsKey("cartplace")) {
        cartplace = values.get("cartplace");
      }

      if (cartplace != null) {
        String id = "";
        if (cartplace.containsKey("id")) {
          id = cartplace.get("id");
        }

        String name = "";
        if (cartplace.containsKey("name")) {
          name = cartplace.get("name");
        }
        if (!TextUtils.isEmpty(name)) {
          moreInfoList.add(name);
        }

        mPostData.put("cartplace", id);
      } else {
        mPostData.put("cartplace", "0");
      }

      // 租屋频道
      if (mPostTypeId.equals(Constants.CHANNEL_KEY_MAP.get("rent"))) {
        // On the rent channel, decoration and orientation are stored as fitment and direction.
        Map<String, String> decorate = null;

        if (values.containsKey("decorate")) {
          decorate = values.get("decorate");
        }

        if (decorate != null) {
          String id = "";
          if (decorate.containsKey("id")) {
            id = decorate.get("id");
          }

          String name = "";
          if (decorate.containsKey("name")) {
            name = decorate.get("name");
          }
          if (!TextUtils.isEmpty(name)) {
            moreInfoList.add(name);
          }
          mPostData.put("fitment", id);
        } else {
          mPostData.put("fitment", "");
        }

        Map<String, String> orientation = null;

        if (values.containsKey("orientation")) {
          orientation = values.get("orientation");
        }

        if (orientation != null) {
          String id = "";
          if (orientation.containsKey("id")) {
            id = orientation.get("id");
          }

          String name = "";
          if (orientation.containsKey("name")) {
            name = orientation.get("name");
          }
          if (!TextUtils.isEmpty(name)) {
            moreInfoList.add(name);
          }
          mPostData.put("direction", id);
        } else {
          mPostData.put("direction", "");
        }
      }

      Map<String, String> lift = null;

      if (values.containsKey("lift")) {
        lift = values.get("lift");
      }

      if (lift != null) {
        String id = "";
        if (lift.containsKey("id")) {
          id = lift.get("id");
        }

        String name = "";
        if (lift.containsKey("name")) {
          name = lift.get("name");
        }
        if (!TextUtils.isEmpty(name)) {
          moreInfoList.add(name);
        }
        mPostData.put("lift", id);
      } else {
        mPostData.put("lift", "");
      }

      Map<String, String> cook = null;

      if (values.containsKey("cook")) {
        cook = values.get("cook");
      }

      if (cook != null) {
        String id = "";
        if (cook.containsKey("id")) {
          id = cook.get("id");
        }

        String name = "";
        if (cook.containsKey("name")) {
          name = cook.get("name");
        }
        if (!TextUtils.isEmpty(name)) {
          moreInfoList.add(name);
        }
        mPostData.put("cook", id);
      } else {
        mPostData.put("cook", "");
      }

      Map<String, String> pet = null;

      if (values.containsKey("pet")) {
        pet = values.get("pet");
      }

      if (pet != null) {
        String id = "";
        if (pet.containsKey("id")) {
          id = pet.get("id");
        }

        String name = "";
        if (pet.containsKey("name")) {
          name = pet.get("name");
        }
        if (!TextUtils.isEmpty(name)) {
          moreInfoList.add(name);
        }
        mPostData.put("pet", id);
      } else {
        mPostData.put("pet", "");
      }

      // The "students" category is stored under the singular key "student", which doPostHouse
      // reads.
      Map<String, String> students = null;

      if (values.containsKey("students")) {
        students = values.get("students");
      }

      if (students != null) {
        String id = "";
        if (students.containsKey("id")) {
          id = students.get("id");
        }

        String name = "";
        if (students.containsKey("name")) {
          name = students.get("name");
        }
        if (!TextUtils.isEmpty(name)) {
          moreInfoList.add(name);
        }
        mPostData.put("student", id);
      } else {
        mPostData.put("student", "");
      }

      Map<String, String> worker = null;

      if (values.containsKey("worker")) {
        worker = values.get("worker");
      }

      if (worker != null) {
        String id = "";
        if (worker.containsKey("id")) {
          id = worker.get("id");
        }

        String name = "";
        if (worker.containsKey("name")) {
          name = worker.get("name");
        }
        if (!TextUtils.isEmpty(name)) {
          moreInfoList.add(name);
        }
        mPostData.put("worker", id);
      } else {
        mPostData.put("worker", "");
      }

      Map<String, String> family = null;

      if (values.containsKey("family")) {
        family = values.get("family");
      }

      if (family != null) {
        String id = "";
        if (family.containsKey("id")) {
          id = family.get("id");
        }

        String name = "";
        if (family.containsKey("name")) {
          name = family.get("name");
        }
        if (!TextUtils.isEmpty(name)) {
          moreInfoList.add(name);
        }
        mPostData.put("family", id);
      } else {
        mPostData.put("family", "");
      }

      Map<String, String> sex = null;

      if (values.containsKey("sex")) {
        sex = values.get("sex");
      }

      if (sex != null) {
        String id = "";
        if (sex.containsKey("id")) {
          id = sex.get("id");
        }

        String name = "";
        if (sex.containsKey("name")) {
          name = sex.get("name");
        }
        if (!TextUtils.isEmpty(name)) {
          moreInfoList.add(name);
        }
        mPostData.put("sex", id);
      } else {
        mPostData.put("sex", "0");
      }

      // spacematerial is also set by the material row, and here it becomes empty whenever the map
      // lacks that category.
      Map<String, String> spacematerial = null;

      if (values.containsKey("spacematerial")) {
        spacematerial = values.get("spacematerial");
      }

      if (spacematerial != null) {
        String id = "";
        if (spacematerial.containsKey("id")) {
          id = spacematerial.get("id");
        }

        String name = "";
        if (spacematerial.containsKey("name")) {
          name = spacematerial.get("name");
        }
        if (!TextUtils.isEmpty(name)) {
          moreInfoList.add(name);
        }
        mPostData.put("spacematerial", id);
      } else {
        mPostData.put("spacematerial", "");
      }

      // shop through night are the living ids that doPostHouse joins in its fixed order.
      Map<String, String> shop = null;

      if (values.containsKey("shop")) {
        shop = values.get("shop");
      }

      if (shop != null) {
        String id = "";
        if (shop.containsKey("id")) {
          id = shop.get("id");
        }

        String name = "";
        if (shop.containsKey("name")) {
          name = shop.get("name");
        }
        if (!TextUtils.isEmpty(name)) {
          moreInfoList.add(name);
        }
        mPostData.put("shop", id);
      } else {
        mPostData.put("shop", "");
      }

      Map<String, String> market = null;

      if (values.containsKey("market")) {
        market = values.get("market");
      }

      if (market != null) {
        String id = "";
        if (market.containsKey("id")) {
          id = market.get("id");
        }

        String name = "";
        if (market.containsKey("name")) {
          name = market.get("name");
        }
        if (!TextUtils.isEmpty(name)) {
          moreInfoList.add(name);
        }
        mPostData.put("market", id);
      } else {
        mPostData.put("market", "");
      }

      Map<String, String> company = null;

      if (values.containsKey("company")) {
        company = values.get("company");
      }

      if (company != null) {
        String id = "";
        if (company.containsKey("id")) {
          id = company.get("id");
        }

        String name = "";
        if (company.containsKey("name")) {
          name = company.get("name");
        }
        if (!TextUtils.isEmpty(name)) {
          moreInfoList.add(name);
        }
        mPostData.put("company", id);
      } else {
        mPostData.put("company", "");
      }

      Map<String, String> park = null;

      if (values.containsKey("park")) {
        park = values.get("park");
      }

      if (park != null) {
        String id = "";
        if (park.containsKey("id")) {
          id = park.get("id");
        }

        String name = "";
        if (park.containsKey("name")) {
          name = park.get("name");
        }
        if (!TextUtils.isEmpty(name)) {
          moreInfoList.add(name);
        }
        mPostData.put("park", id);
      } else {
        mPostData.put("park", "");
      }

      Map<String, String> school = null;

      if (values.containsKey("school")) {
        school = values.get("school");
      }

      if (school != null) {
        String id = "";
        if (school.containsKey("id")) {
          id = school.get("id");
        }

        String name = "";
        if (school.containsKey("name")) {
          name = school.get("name");
        }
        if (!TextUtils.isEmpty(name)) {
          moreInfoList.add(name);
        }
        mPostData.put("school", id);
      } else {
        mPostData.put("school", "");
      }

      Map<String, String> hospital = null;

      if (values.containsKey("hospital")) {
        hospital = values.get("hospital");
      }

      if (hospital != null) {
        String id = "";
        if (hospital.containsKey("id")) {
          id = hospital.get("id");
        }

        String name = "";
        if (hospital.containsKey("name")) {
          name = hospital.get("name");
        }
        if (!TextUtils.isEmpty(name)) {
          moreInfoList.add(name);
        }
        mPostData.put("hospital", id);
      } else {
        mPostData.put("hospital", "");
      }

      Map<String, String> night = null;

      if (values.containsKey("night")) {
        night = values.get("night");
      }

      if (night != null) {
        String id = "";
        if (night.containsKey("id")) {
          id = night.get("id");
        }

        String name = "";
        if (night.containsKey("name")) {
          name = night.get("name");
        }
        if (!TextUtils.isEmpty(name)) {
          moreInfoList.add(name);
        }
        mPostData.put("night", id);
      } else {
        mPostData.put("night", "");
      }
    }

    // The tag area is rebuilt from the labels gathered above.
    addMoreInfoView(moreInfoList);
  }

  /**
   * Reuses this instance for a new intent and copies its "allfloor" extra into mPostData when that
   * extra is non-empty; part-law posts need this value to pass isCheckRent.
   */
  @Override protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    setIntent(intent);
    Bundle bundle = getIntent().getExtras();
    if (bundle != null) {
      String allfloor = "";
      if (bundle.containsKey("allfloor")) {
        allfloor = bundle.getString("allfloor");
      }

      if (!TextUtils.isEmpty(allfloor)) {
        mPostData.put("allfloor", allfloor);
      }
    }
  }

  /**
   * While isSavePost is true, each bound field's text and its matching id from mPostData go into
   * the draft, so the next visit restores them. Otherwise the draft is cleared, unless the user
   * left through "不保存".
   */
  @Override protected void onPause() {
    super.onPause();
    if (pvUtil != null) {
      // 是否保存发布内容
      if (isSavePost) {
        // 物件名称
        if (titleEt != null) {
          pvUtil.setTitleName(titleEt.getText().toString());
        }

        if (remarkEt != null) {
          pvUtil.setFeatures(remarkEt.getText().toString());
        }

        if (alleyEt != null) {
          pvUtil.setAlley(alleyEt.getText().toString());
        }

        if (laneEt != null) {
          pvUtil.setLane(laneEt.getText().toString());
        }

        if (addrNumberEt != null) {
          pvUtil.setNumber(addrNumberEt.getText().toString());
        }

        if (priceEt != null) {
          pvUtil.setPrice(priceEt.getText().toString());
        }

        if (tv_manage != null) {
          pvUtil.setManage(tv_manage.getText().toString());
        }

        if (areaEt != null) {
          pvUtil.setArea(areaEt.getText().toString());
        }

        if (shapeNameTv != null) {
          pvUtil.setShape(shapeNameTv.getText().toString());
          pvUtil.setShapeValue(mPostData.containsKey("shape") ? mPostData.get("shape") : "");
        }

        if (addressTv != null) {
          pvUtil.setAddress(addressTv.getText().toString());
          pvUtil.setRegionId(mPostData.containsKey("regionId") ? mPostData.get("regionId") : "");
          pvUtil.setSectionId(mPostData.containsKey("sectionId") ? mPostData.get("sectionId") : "");
          pvUtil.setStreetId(mPostData.containsKey("streetId") ? mPostData.get("streetId") : "");
        }

        if (tv_layout != null) {
          pvUtil.setLayout(tv_layout.getText().toString());
        }

        if (et_community != null) {
          pvUtil.setCommunity(et_community.getText().toString());
        }

        if (depositTypeNameTv != null) {
          pvUtil.setDeposit(depositTypeNameTv.getText().toString());
          pvUtil.setDepositValue(mPostData.containsKey("deposit_type") ? mPostData.get("deposit_type") : "");
        }

        if (tv_floor_name != null) {
          pvUtil.setFloor(tv_floor_name.getText().toString());
          pvUtil.setFloorValue(mPostData.containsKey("floor") ? mPostData.get("floor") : "");
          pvUtil.setAllFloorValue(mPostData.containsKey("allfloor") ? mPostData.get("allfloor") : "");
        }

        if (leasetypeNameTv != null) {
          pvUtil.setLease(leasetypeNameTv.getText().toString());
          pvUtil.setLeaseValue(mPostData.containsKey("leasetype") ? mPostData.get("leasetype") : "");
        }

        pvUtil.setIsHintEye(isHintEye);
        pvUtil.setTelProtect(isTelProtect);
        pvUtil.setRecMonry(isRecMoney);
      } else {
        // 不保存且未点击退出时，清除缓存内容
        if (!isClickExit) {
          pvUtil.clearCache();
        }
      }
    }
  }

    /**
     * Receives a pick from any ExtendLinkageDialog. value1 to value4 are the chosen entries of up
     * to four columns, each with "id", "key" and "name". The first column's key decides which
     * field is updated, and unknown keys are ignored.
     */
    @Override
    public void onPostValue(Map<String, String> value1, Map<String, String> value2, Map<String, String> value3, Map<String, String> value4) {

        String keyLayout;
        String nameLayout;
        String idLayout;
        String keyFloor;
        String nameFloor;
        String idFloor;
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

            if(keyLayout.equals("shape")) {//坪數   公坪 /  建坪
                TextView tv = (TextView)findViewById(R.id.shape_name);
                tv.setText(nameLayout);
                mPostData.put(keyLayout,idLayout);
            }else if(keyLayout.equals("room")) {//格局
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
                // Marks the deposit as changed so that edit mode sends it.
                isDeposit = true;
                mPostData.put(keyLayout, idLayout);
                depositTypeNameTv.setText(nameLayout);

            } else if(keyLayout.equals("floor")) { //楼层
                // The floor id is stored before the checks below, so a rejected pick still changes
                // floor in mPostData while the label keeps its old text.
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
                    // Part-law rent shows the floor with an optional "之" part: ids "3" and "1"
                    // show "3樓之1", and a second id of "0" or empty shows "3樓".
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
                        // Choosing a column header label such as "出租樓層" or "總樓層" is refused.
                        if(nameLayout.equals("出租樓層") || nameLayout.equals("出售樓層") || nameFloor.equals("總樓層")) {
                            ToastUtil.showBaseToast(mContext, "請正確選擇"+floorType);
                        } else {
                            // Names that StringUtils.checkNameChese accepts are stored without a
                            // comparison. Numeric names must not exceed the total, so "3" of "5"
                            // shows "3/5" and "5" of "3" is refused; parse errors are ignored.
                            if(StringUtils.checkNameChese(nameLayout)) {
                                mPostData.put(keyLayout, idLayout);
                                mPostData.put(keyFloor, idFloor);
                                tv_floor_name.setText(idLayout + "/" + nameFloor);
                            } else {
                                try{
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
                // Parking ids 11 and 12 both mean yes, with cartplacetypeNew "1" or "2"; any other
                // id is stored as it is. The unit price request is told whether the price includes
                // parking.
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
                // Id "1" tells the price request that the area includes parking.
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
        // Only granted results are handled. Code 0 comes from the camera permission request and
        // opens the camera; denied results do nothing.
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
        // Logs a screenName event whose value is the class name with "_rent" or "_sale" appended;
        // other types log nothing.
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
        // Clears any running animation first so repeated calls do not stack, then spins the
        // refresh icon until hideRefreshAnimation stops it.
        Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.refresh);
        anim.setRepeatMode(Animation.RESTART);
        anim.setRepeatCount(Animation.INFINITE);
        headManage.ib_right.startAnimation(anim);
    }

    /**
     * 異步修改房屋資料
     */
    public class HouseUpdateTask extends AsyncTask<Map<?, ?>, Integer, String> {
        /**
         * The request map is kept so that a login timeout can resend it with a new access token.
         */
        private Map<String, String> map;

        @Override
        protected String doInBackground(Map<?, ?>... params) {
            String responseData = null;
            // On status "1" the photo sync runs on this worker thread before returning, so the
            // progress dialog stays up until the pending uploads finish and the sync request has
            // been issued.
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
                // The dialog is closed before any result handling.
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
                    // isLoginTimeOut is cleared before the resend, which carries the new token. A
                    // failed re-login shows the failure toast.
                    if (!TextUtils.isEmpty(is_login_time_out) &&
                            is_login_time_out.equals("1") &&
                            isLoginTimeOut) {

                        if (mApp.doHouseUserLogin()) {
                            isLoginTimeOut = false;
                            map.put("access_token", mApp.getHouseUserInfo().getAccessToken());
                            // 重新發送
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                new HouseUpdateTask().executeOnExecutor(
                                        AsyncTask.THREAD_POOL_EXECUTOR, map);
                            } else {
                                new HouseUpdateTask().execute(map);
                            }
                        } else {
                            ToastUtil.showBaseToast(mContext, "修改資訊失敗！");
                        }
                        return;
                    }

                    String status = (String) obj_map.get("status");
                    HashMap value_map;
                    if (obj_map.containsKey("data")) {
                        value_map = (HashMap) obj_map.get("data");
                    } else {
                        value_map = new HashMap();
                    }

                    // Success stops draft saving, tells UserHouseActivity to refresh its list and
                    // closes the form.
                    if (status.equals("1")) {
                        isSavePost = false;
                        UserHouseActivity.isUpdateView = true;
                        String message = "修改廣告成功！";
                        ToastUtil.showBaseToast(mContext, message);
                        finish();

                    } else if (status.equals("0")) {
                        // Status "0" shows the server's message, or logs out when the error code
                        // is "nologin".
                        String msg = (value_map.containsKey("msg")) ?
                                (String) value_map.get("msg") : "修改資訊失敗！";
                        String error_code = (value_map.containsKey("error_code")) ?
                                (String) value_map.get("error_code") : null;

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
        finish();
    }

	public class HouseDetailTask extends AsyncTask<String, Integer, Map<String, Object>> {
		String houseId = "";

		public HouseDetailTask(String houseId) {
			this.houseId = houseId;
		}

		@Override
		protected Map<String, Object> doInBackground(String... params) {
			if (!NetWorkType.isNetworkConnected(mContext)) {
				return null;
			}
			String url = Urls.URL_HOUSE_MDY_ACTION //
					+ "&access_token=" + mApp.getHouseUserInfo().getAccessToken() //
					+ "&houseId=" + houseId;
			String content = HttpUtils.GetContentFromUrl(mContext, url);
			return JsonUtils.mapperJson(content);
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(Map<String, Object> result) {
			scrollView.setVisibility(View.VISIBLE);
			listLoadingLayout.setVisibility(View.GONE);
			hideRefreshAnimation();
			if (!NetWorkType.isNetworkConnected(mContext)) {
				ToastUtil.showBaseToast(mContext, getString(R.string.sys_network_error));
				return;
			}
			if (result != null && !result.equals("null")) {
				if (result.equals("") || !result.containsKey("status")){
					return;
				}
				String is_login_time_out = "";
				if(result.containsKey("is_login_time_out")){
					is_login_time_out = (String)result.get("is_login_time_out");
				}
				/*登录超时之后，自动重新登录，重新进行一次请求*/
				if(!TextUtils.isEmpty(is_login_time_out) && is_login_time_out.equals("1") && isLoginTimeOut){
					isLoginTimeOut = !mApp.doHouseUserLogin();
					if(!isLoginTimeOut){
						new HouseDetailTask(mHouse.getHouseCode()).execute();
					}
					return;
				}
				String status = (String) result.get("status");
				HashMap<String, Object> data;
				if(result.containsKey("data")){
					data = (HashMap<String, Object>) result.get("data");
				}else{
					data = new HashMap<String, Object>();
				}
				if (status.equals("1")) {
					HashMap<String, HashMap<String, Object>> files;
					if(data.containsKey("files")){
						files = (HashMap<String, HashMap<String, Object>>) data.get("files");
					}else{
						files = new HashMap<String, HashMap<String, Object>>();
					}
					assignDetail(files);
				} else if (status.equals("0")) {
					String msg;
					if(data.containsKey("msg")){
						msg = (String) data.get("msg"); 
					}else{
						msg = "詳細資訊讀取錯誤！";
					}
					String error_code = null;
					if(data.containsKey("error_code")){
						error_code = (String) data.get("error_code");
					}
					if (error_code != null && error_code.equals("nologin")) {
						mApp.doHouseUserLogout();
						ToastUtil.showBaseToast(mContext,getString(R.string.sys_user_nologin));
					}else{
						ToastUtil.showBaseToast(mContext,msg);
					}
				}
			}
		}
	}

	// 異步任務：新增|更新房屋資訊
	public class HouseAddTask extends AsyncTask<Map<?, ?>, Integer, String> {
		private Map<String, String> map;

		@SuppressWarnings("unchecked")
		@Override
		protected String doInBackground(Map<?, ?>... params) {
			if (!NetWorkType.isNetworkConnected(mContext)){
				return null;
			}
			map = (Map<String, String>) params[0];
			String content = HttpUtils.GetContentFromPostParams(mContext,
					"https://www.house-portal.example/api.php", map);
			HashMap<String, Object> result = JsonUtils.mapperJson(content);
			if (result != null ) {
				String status = "0";
				if(result.containsKey("status")){
					status = (String) result.get("status");
				}
				HashMap<String, Object> data;
				if(result.containsKey("data")){
					data = (HashMap<String, Object>) result.get("data");
				}else{
					data = new HashMap<String, Object>();
				}
				
				if (status.equals("1")) {
					HashMap<String, Object> house;
					if(data.containsKey("house")){
						house = (HashMap<String, Object>) data.get("house");
					}else{
						house = new HashMap<String, Object>();
					}
					
					House u_house = new House();
					u_house.setHouseCode((String) house.get("houseid"));
					u_house.setTitle((String) house.get("title"));
					u_house.setPrice((String) house.get("price"));
					u_house.setArea((String) house.get("area"));
					u_house.setAddress((String) house.get("address"));
					u_house.setIsMvip(house.containsKey("is_mvip") ? (String) house.get("is_mvip") : "0");
					u_house.setPhotoSrc((String) house.get("photo_src"));
					
					if(data.containsKey("open_redirect")){
						HashMap<String, Object> open_redirect = (HashMap<String, Object>) data.get("open_redirect");
						if(open_redirect!=null){
							House.OpenRedirect openRedirect = new House.OpenRedirect();
							openRedirect.url = open_redirect.containsKey("url") ? (String) open_redirect.get("url") : null;
							openRedirect.params = open_redirect.containsKey("params") ? (String) open_redirect.get("params") : "";
							u_house.setOpen_redirect(openRedirect);
						}
					}
					mHouse = u_house;
					uploadPhotoTask();
				}
			}
			return content;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(String result) {
			if(mDialog!=null && mDialog.isShowing())
				mDialog.cancel();
			if (!NetWorkType.isNetworkConnected(mContext)) {
				ToastUtil.showBaseToast(mContext,getString(R.string.sys_network_error));
				return;
			}
			HashMap<String, Object> map = JsonUtils.mapperJson(result);
			if (map != null && !map.equals("null")) {
				if (!map.equals("")  && map.containsKey("status")) {					
					String is_login_time_out = "";
					if(map.containsKey("is_login_time_out")){
						is_login_time_out = (String)map.get("is_login_time_out");
					}
					/*登录超时之后，自动重新登录，重新进行一次请求*/
					if(!TextUtils.isEmpty(is_login_time_out) && is_login_time_out.equals("1") && isLoginTimeOut){
						isLoginTimeOut = !mApp.doHouseUserLogin();
						if(!isLoginTimeOut){
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
								new HouseAddTask().executeOnExecutor(
										AsyncTask.THREAD_POOL_EXECUTOR, this.map);
							} else {
								new HouseAddTask().execute(this.map);
							}
						}
						return;
					}
					String status = (String) map.get("status");
					HashMap<String, Object> data;
					if(map.containsKey("data")){
						data = (HashMap<String, Object>) map.get("data"); 
					}else{
						data = new HashMap<String, Object>();
					}
					if (status.equals("1")) {
						isSavePost = false;
						MobclickAgent.onEvent(mContext, "kandeng","kandengchenggonglü_kandengchenggongshu");
						NewGaUtils.doSendEvent(mContext,
								"刊登", "刊登成功率", "刊登成功数");

						HashMap<String, Object> activity;
						if(data.containsKey("activity")){
							activity = (HashMap<String, Object>) data.get("activity");  
						}else{
							activity = new HashMap<String, Object>();
						}
						Plan plan = new Plan();
						plan.setIsPlan((String) activity.get("is_activity"));
						plan.setPlanName((String) activity.get("act_name"));
						plan.setHouseNumber((String) activity.get("act_hasnum"));
						plan.setLaveDate((String) activity.get("act_date"));

						String open_tag=data.containsKey("open_tag") ? (String) data.get("open_tag") :"";

						if (mPostTypeId!=null && mPostTypeId.equals("1")  && mPostKindId!=null && (mPostKindId.equals("5") || mPostKindId.equals("6") || mPostKindId.equals("12") || mPostKindId.equals("7") || mPostKindId.equals("11"))) {
							Intent oIntent = new Intent();
							oIntent.setClass(mContext,
									HtmlNoCacheActivity.class);
							Bundle bundle = new Bundle();
							Map<String, String> cityMap = PrefUtils.getLastCity(mContext);
							String access_token = mApp.getHouseUserInfo().getAccessToken();
							String url = "https://business.house-portal.example/home/pay/mobilePlan?access_token="+access_token
									+"&type=1"
									+"&device=android"
									+"&post_id="+mHouse.getHousePostId()
									+"&positionRegionId="+cityMap.get("id")
									+"&from=publish"
									+"&version=" + InfoUtils.getInstance().getVersion()
									+"&category=1";
							url = DebugUtil.INSTANCE.changeDebug(mContext, url);
							bundle.putString("jump_url", url);
							bundle.putString("post_id", mHouse.getHousePostId());
							bundle.putString("title", "開啟房屋廣告");
							bundle.putString("from", " ");
							oIntent.putExtras(bundle);
							startActivity(oIntent);
						}else{
							House.OpenRedirect openRedirect = mHouse.getOpen_redirect();
							if (openRedirect!=null && !TextUtils.isEmpty(openRedirect.url)) {
								Intent oIntent = new Intent();
								oIntent.setClass(HousePostActivity.this,
										HtmlNoCacheActivity.class);
								Bundle bundle = new Bundle();
								String url = openRedirect.url + "?post_id=" + mHouse.getHousePostId()+(openRedirect.params!=null?openRedirect.params:"");
								url = DebugUtil.INSTANCE.changeDebug(mContext, url);
								bundle.putString("jump_url", url);
								bundle.putString("title", "開啟房屋廣告");
								bundle.putString("from", " ");
								bundle.putString("post_id", mHouse.getHousePostId());
								oIntent.putExtras(bundle);
								startActivity(oIntent);
							} else {
								Intent oIntent = new Intent();
								oIntent.setClass(mContext,
										HouseOpenActivity.class);
								Bundle bundle = new Bundle();
								bundle.putSerializable("house", mHouse);
								bundle.putSerializable("plan", plan);
								bundle.putString("openType", open_tag);
								bundle.putString("type", ""+mPostTypeId);
								bundle.putString("mCurrentListId", "14");
								bundle.putString("postkind", ""+mPostKindId);
								bundle.putString("frontPage", "HousePostActivity");
								oIntent.putExtras(bundle);
								startActivity(oIntent);
							}
						}
					} else if (status.equals("0")) {
						String msg;
						if(data.containsKey("msg")){
							msg = (String) data.get("msg"); 
						}else{
							msg = "刊登資訊失敗！";
						}
						String error_code = null;
						if(data.containsKey("error_code")){
							error_code = (String) data.get("error_code");
						}
						if (error_code != null && error_code.equals("nologin")) {
							mApp.doHouseUserLogin();
							ToastUtil.showBaseToast(mContext,getString(R.string.sys_user_nologin));
						}else{
							if(msg.equals("未登入或者登入超時！"))
								mApp.doHouseUserLogin();
							ToastUtil.showBaseToast(mContext,msg);
						}
					}
				}
			}
		}
	}

	private class OnGroundkindClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			NewGaUtils.doSendEvent(v);
			if(v instanceof TextView){
				if(((String)v.getTag()).equals("0")){
					v.setTag("1");
					((TextView) v).setTextColor(Color.WHITE);
					v.setBackgroundResource(R.drawable.shape_post_tag_select_bg);
				}else{
					v.setTag("0");
					((TextView) v).setTextColor(Color.parseColor("#b2b2b2"));
					v.setBackgroundResource(R.drawable.shape_post_tag_bg);
				}
				StringBuffer sBuffer = new StringBuffer();
				putValue( sBuffer, tv_farming, "8");
				putValue( sBuffer, tv_residence, "9");
				putValue( sBuffer, tv_processing_plant, "3");
				putValue( sBuffer, tv_enterprises, "2");
				putValue( sBuffer, tv_tech_industry, "1");
				putValue( sBuffer, tv_workshop, "4");
				putValue( sBuffer, tv_warehouse, "5");
				putValue( sBuffer, tv_advertising, "6");
				putValue( sBuffer, tv_shop, "7");
				if(mPostData !=null)
					mPostData.put("groundkind", sBuffer.toString());
			}
		}

	}

	private class OnRentIncludesClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if(v instanceof TextView){
				if(((String)v.getTag()).equals("0")){
					v.setTag("1");
					((TextView) v).setTextColor(Color.WHITE);
					v.setBackgroundResource(R.drawable.shape_post_tag_select_bg);
				}else{
					v.setTag("0");
					((TextView) v).setTextColor(Color.parseColor("#b2b2b2"));
					v.setBackgroundResource(R.drawable.shape_post_tag_bg);
				}
				if(ll_manage!=null  && !mPostKindId.equals("3") && !mPostKindId.equals("4") && !mPostKindId.equals("7")){
					if(tv_management_fee.getTag().equals("1")){
						ll_manage.setVisibility(View.GONE);
					}else{
						ll_manage.setVisibility(View.VISIBLE);
					}
				}
				StringBuffer sBuffer = new StringBuffer();
				putValue( sBuffer, tv_management_fee, "4");
				putValue( sBuffer, tv_cleaning_fee, "7");
				putValue( sBuffer, tv_fourth_units, "5");					
				putValue( sBuffer, tv_network, "6");	
				putValue( sBuffer, tv_water_bill, "1");
				putValue( sBuffer, tv_electricity, "2");	
				putValue( sBuffer, tv_gas_bill, "3");
				rentIncludesValue=sBuffer.toString();
				if(mPostData !=null)
					mPostData.put("priceadd", rentIncludesValue);
			}
		}

	}

	private class OnIdentityClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			NewGaUtils.doSendEvent(v);
			if(v instanceof TextView){
				if(((String)v.getTag()).equals("0")){
					v.setTag("1");
					((TextView) v).setTextColor(Color.WHITE);
					v.setBackgroundResource(R.drawable.shape_post_tag_select_bg);
				}
				switch (v.getId()) {
				case R.id.tv_owner:
					tv_agent.setTag("0");
					tv_agent.setTextColor(Color.parseColor("#b2b2b2"));
					tv_agent.setBackgroundResource(R.drawable.shape_furniture_tag_bg);
					mPostData.put("housetype", "1");
					break;
				case R.id.tv_agent:
					tv_owner.setTag("0");
					tv_owner.setTextColor(Color.parseColor("#b2b2b2"));
					tv_owner.setBackgroundResource(R.drawable.shape_furniture_tag_bg);
					mPostData.put("housetype", "2");
					break;
				case R.id.tv_intermediary:
					mPostData.put("housetype", "3");
					break; 
				}
			}
		}

	}
}
