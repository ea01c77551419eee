/*
 * Shows the signed-in user's own listings for one list (open, closed or dealt) as a ViewPager of
 * UserHouseFragment pages, under a row of tappable tab headers with a sliding indicator bar. The
 * "listId" extra chooses the title and the tab names, and each tab gets a fragment built from that
 * list id and its tab index. Fragments call fragCallBackAction with an action tag. That action
 * either starts another screen, posts to the server through UserHouseActionTask, or checks server
 * and cached rules before opening a listing. Screen results, EventBus events and static flags all
 * update the fragment at mCurrentIndexId, which onPageSelected keeps in step with the visible tab.
 */
package com.lanvavio.android.house591.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lanvavio.android.baselib.util.CommonUtils;
import com.lanvavio.android.baselib.util.InfoUtils;
import com.lanvavio.android.baselib.util.JsonUtils;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.base.BaseActivity;
import com.lanvavio.android.house591.base.BaseApplication;
import com.lanvavio.android.house591.config.Constants;
import com.lanvavio.android.house591.config.Urls;
import com.lanvavio.android.house591.dialog.PhotoDialog;
import com.lanvavio.android.house591.dialog.PostUpdateDialog;
import com.lanvavio.android.house591.entity.House;
import com.lanvavio.android.house591.entity.Plan;
import com.lanvavio.android.house591.event.DeleteVideoInfoActivityEvent;
import com.lanvavio.android.house591.event.FinishActivityEvent;
import com.lanvavio.android.house591.event.PurchaseTopEvent;
import com.lanvavio.android.house591.event.RentPurchaseTopEvent;
import com.lanvavio.android.house591.event.SaleUserHouseDataEvent;
import com.lanvavio.android.house591.event.SaleUserHouseEvent;
import com.lanvavio.android.house591.fragment.UserHouseFragment;
import com.lanvavio.android.house591.interfaces.CommonResultCallBack;
import com.lanvavio.android.house591.ui.top.RentToppingDialogActivity;
import com.lanvavio.android.house591.ui.top.ToppingDialogActivity;
import com.lanvavio.android.house591.util.ACache;
import com.lanvavio.android.house591.util.DebugUtil;
import com.lanvavio.android.house591.util.HttpHelper;
import com.lanvavio.android.house591.util.HttpUtils;
import com.lanvavio.android.house591.util.NewGaUtils;
import com.lanvavio.android.house591.util.PrefUtils;
import com.lanvavio.android.house591.util.StatusBarSpecial;
import com.lanvavio.android.house591.util.UserPermissionsUtil;
import com.lanvavio.android.house591.widget.HeadManage;
import com.lanvavio.android.house591.widget.ToastUtil;
import com.lanvavio.android.newhouse.model.JSONAnalyze;
import com.lanvavio.android.video.VideoGalleryActivity;
import com.lanvavio.android.video.VideoPlayActivityNew;
import com.lanvavio.log.ALog;
import com.android.dialog.CustomDialog;
import com.android.util.MemoryUtil;
import com.android.util.MobileUtil;
import com.android.util.NetWorkType;
import com.android.util.ScreenSize;
import com.android.util.SharedPreferencesUtil;
import com.android.util.UploadUtil;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;
import com.zhihu.matisse.internal.utils.MediaStoreCompat;
import com.zhihu.matisse.internal.utils.SingleMediaScanner;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class UserHouseActivity extends BaseActivity {

    /**
     * Request code for the detail, edit, bid and native open screens; a RESULT_OK reply under this
     * code makes onActivityResult reload the list of the current tab.
     */
    private static final int REQUEST_CODE = 0;
    /**
     * Request code for HouseOpenFixActivity, started by sendPartRaw; its result carries the house,
     * plan and openType back into jumpOpenActivity so the open flow can continue.
     */
    private static final int CERTIFICATE_CODE = 1;

    /**
     * 管理員中心列表項目名稱對應的ID字典
     */
    public static final Map<String, String> listTitleArr = new HashMap<String, String>();

    static {
        //已發布列表
        listTitleArr.put("11", "開啟中物件");
        // Keys are the list ids passed in the "listId" extra. Besides the title, several checks
        // compare the looked-up value with "開啟中物件" to tell when the open list ("11") is showing.
        listTitleArr.put("12", "關閉中物件");
        listTitleArr.put("13", "已成交物件");
    }

    /**
     * 四個卡片對應的列表的中文名字
     */
    public static final String[] channelNameArr = new String[]{"出租", "出售", "頂讓", "新建案"};
    /**
     * Tab names for the closed list "12". jumpOpenActivity maps the selected index in this array
     * to a category: index 0 gives "2", index 1 gives "3" and index 2 gives an empty category.
     */
    public static final String[] closeCateNameArr = new String[]{"未開啟", "已過期", "暫時關閉"};
    /**
     * 四個卡片對應的底部滑動導航內容
     */
    public final static Map<String, String[]> slideHeaderData = new HashMap<String, String[]>();

    static {
        // The open and dealt lists both get the four channel tabs, and the closed list gets three.
        // The "listId" extra must be one of these keys, because onCreate reads the length of the
        // array it maps to straight away.
        slideHeaderData.put("11", channelNameArr);
        slideHeaderData.put("12", closeCateNameArr);
        slideHeaderData.put("13", channelNameArr);
    }

    /**
     * Built once in initViewPager and set on the pager again in every onResume.
     */
    private HouseFavPagerAdapter mAdapter;
    /**
     * Channel codes that sit, by position, beside the names in channelNameArr.
     */
    public final String[] slideHeaderChannelArr = {"1", "2", "6", "8"};

    private HeadManage headManage;

    private BaseApplication mApp;

    private Context mContext;

    private ArrayList<Fragment> fragmentList;
    private ProgressDialog progressDialog;

    private PhotoDialog photoDialog;
    private String post_id;

    private String[] slideHeaderArr;

    /**
     * One header TextView per tab, filled by initActionBar and recoloured by initActionBarSelect;
     * its length always matches slideHeaderArr.
     */
    private TextView[] slideHeaderTvArr;
    private ImageView slideHeaderImage;

    private ViewPagerChangeListener viewPagerListener;
    public boolean isActive;
    private SharedPreferencesUtil spUtil;
    /**
     * Both tags stay 0 until the matching guide dialog has been shown once in this activity. A
     * SaleUserHouseDataEvent with no data sets both to 1, so neither guide appears after that.
     */
    private int dialogActionShowTagNew = 0;
    private int dialogShowTagOld = 0;
    /**
     * The value "applink_detail" makes both back paths open MainActivity first and makes
     * onPageSelected prefer the newer guide dialog.
     */
    private String detail_from = "";
    /**
     * Set by SaleUserHouseEvent; the value "2" makes both guide-dialog methods return before
     * building anything.
     */
    private String saleType = "";
    /**
     * Row position of the last top-purchase tap. The topping screens are started without a result,
     * so the row is updated later through PurchaseTopEvent/onResume or RentPurchaseTopEvent.
     */
    private int clickPostion = -1;
    private int judgeTag = 0;
    /**
     * Index of the tab last selected in the header. It is used to choose the "category" for the
     * closed list ("12"). Both tapping and swiping change it.
     */
    private int selectTag = 0;

    /**
     * Static flags that other screens can set. isUpdateView starts true, so the first onResume
     * reloads the current tab; isGouMaiZhiDing asks onResume to refresh only the row at
     * clickPostion.
     */
    public static boolean isUpdateView = true;
    public static boolean isGouMaiZhiDing = false;

    private ViewPager mViewPager = null;
    /**
     * Starts from the "initViewPagerIndex" extra and then follows each selected page, so onResume
     * comes back to the tab the user last saw.
     */
    private int mInitViewPagerIndex = 0;

    private Dialog biddingGuidanceDialog;

    private String videoActive = "";
    private String openHouseAd = "";
    private String showActivityPullNewVideoTip = "";
    /**
     * Cleared the first time a task retries after a login timeout, so each activity instance
     * retries at most once.
     */
    private boolean isLoginTimeOut = true; //登入超时判断标志

    /**
     * Replaced by the "listId" extra when extras are present; the first character decides the
     * offline warning in onCreate.
     */
    private String mCurrentListId = "01";
    /**
     * Index of the visible tab, kept as a string; every fragment lookup parses it with
     * Integer.parseInt and uses it to index fragmentList.
     */
    private String mCurrentIndexId = "0";
    /**
     * Request codes for the Matisse picker and the camera capture; onActivityResult sends both
     * results to uploadImage.
     */
    private static int REQUEST_GALLERY_CODE = 1002;
    private static int REQUEST_TAKE_PHOTO_CODE = 1003;
    /**
     * Image paths of the upload in progress; uploadImage clears it and then reads only the first
     * entry.
     */
    private List<String> path = new ArrayList<>();
    /**
     * Remembers the file path of the last capture, which onActivityResult reads back through
     * getCurrentPhotoPath.
     */
    MediaStoreCompat photoCapture = new MediaStoreCompat(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title window feature is requested before setContentView, since Android accepts
        // window features only before content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        StatusBarSpecial.applyStatusBarStyle(this);
        setContentView(R.layout.activity_user_house);
        StatusBarSpecial.applyViewTop(this);
        isActive = true;
        mContext = this;
        spUtil = new SharedPreferencesUtil("591_chat", this);
        mApp = BaseApplication.getInstance();
        ACache.get(mContext);

        // With no extras, mCurrentListId stays "01" and slideHeaderArr stays null, while
        // initActionBar reads its length. Callers are therefore expected to pass "listId".
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mCurrentListId = bundle.getString("listId");
            slideHeaderArr = slideHeaderData.get(mCurrentListId);
            // Sized to match the tab names so that initActionBar can store one TextView per tab.
            slideHeaderTvArr = new TextView[slideHeaderArr.length];
            if (bundle.containsKey("initViewPagerIndex")) {
                mInitViewPagerIndex = bundle.getInt("initViewPagerIndex");
            } else {
                mInitViewPagerIndex = 0;
            }
            detail_from = bundle.containsKey("from") ? bundle.getString("from") : "";
            videoActive = bundle.getString("videoActive");
            openHouseAd = bundle.getString("openHouseAd");
            showActivityPullNewVideoTip = bundle.getString("showActivityPullNewVideoTip");
            // An "openHouseAd" value of "1" broadcasts a FinishActivityEvent with an empty
            // argument. It is posted before this activity registers below.
            if ("1".equals(openHouseAd)) {
                EventBus.getDefault().post(new FinishActivityEvent(""));
            }
        }

        // Only list ids that do not start with "0" warn when offline; "11" warns, while the
        // default "01" does not. The warning is a toast, and setup goes on either way.
        if (!mCurrentListId.substring(0, 1).equals("0") && !NetWorkType.isNetworkConnected(mContext)) {
            ToastUtil.showBaseToast(mContext, getString(R.string.sys_network_error));
        }

        // EventBus rejects a subscriber that is registered twice, so registration is checked
        // first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Order matters here. initActionBar creates viewPagerListener, which initViewPager
        // attaches to the pager, and both read slideHeaderArr, which is set above.
        initViews();
        initActionBar();
        initViewPager(mInitViewPagerIndex);
    }

    @Override
    protected void onDestroy() {

        // Unregistering stops events from reaching this activity after it is destroyed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        if (headManage != null) {
            headManage.destroyResource();
        }

        // A dialog still showing when its activity is destroyed leaks its window, so it is
        // dismissed first.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        MemoryUtil.releaseImageView(slideHeaderImage);
        MemoryUtil.releaseViewGroup(mViewPager);

        super.onDestroy();
    }

    @Override
    protected void onPause() {

        // Any pending progress dialog is dropped when the screen leaves the foreground; the tasks
        // and callbacks check it is showing before they dismiss it.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Setting the adapter again and notifying it makes the pager rebuild its pages after
        // returning from another screen.
        mViewPager.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();

        // onPageSelected is called directly so the indicator bar, tab colours, selectTag and
        // mCurrentIndexId match mInitViewPagerIndex even when the pager stays on the same page.
        viewPagerListener.onPageSelected(mInitViewPagerIndex);
        ACache.get(mContext);
        mViewPager.setCurrentItem(mInitViewPagerIndex);

        // Each flag is cleared before it is used, so it acts once. The row-level refresh runs
        // first, and then a full reload if isUpdateView is also set; both go to the fragment of
        // the current tab.
        if (UserHouseActivity.isGouMaiZhiDing) {
            UserHouseActivity.isGouMaiZhiDing = false;
            UserHouseFragment fragment = (UserHouseFragment) fragmentList.get(Integer.parseInt(mCurrentIndexId));
            fragment.updateListViewItemTextView(clickPostion);
        }

        if (UserHouseActivity.isUpdateView) {
            UserHouseActivity.isUpdateView = false;
            UserHouseFragment fragment = (UserHouseFragment) fragmentList.get(Integer.parseInt(mCurrentIndexId));
            fragment.updateListView("updatetag");

        }
        if (!isActive) {
            isActive = true;

        }
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PurchaseTopEvent event) {
        // Only a false result sets the flag. The row at clickPostion is then refreshed in the next
        // onResume, not here.
        if (!event.getIsPurchaseTop()) {
            UserHouseActivity.isGouMaiZhiDing = true;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRentPurchaseTopEvent(RentPurchaseTopEvent event) {
        // Unlike the sale flow, the rent topping result updates the row at once. It is skipped
        // when bug_status is -1 or the tag is null.
        if (fragmentList != null) {
            if (fragmentList.get(Integer.parseInt(mCurrentIndexId)) != null) {
                UserHouseFragment fragment = (UserHouseFragment) fragmentList.get(Integer.parseInt(mCurrentIndexId));
                if (fragment != null && event.getBug_status() != -1 && event.getTag() != null) {
                    fragment.updateRentListViewItem(clickPostion, event.getTag(), event.getBug_status());
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SaleUserHouseEvent event) {
        // Stored only for the guide dialogs, which both skip when this value is "2".
        saleType = event.getIsPost();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DeleteVideoInfoActivityEvent event) {
        // Forwards the positions, values and file id of the deleted video to the current fragment,
        // which updates its own rows.
        if (event.isDeleteVideo()) {
            if (fragmentList != null) {
                if (fragmentList.get(Integer.parseInt(mCurrentIndexId)) != null) {
                    UserHouseFragment fragment = (UserHouseFragment) fragmentList.get(Integer.parseInt(mCurrentIndexId));
                    if (fragment != null) {
                        fragment.updataUi(event.getPostions(), event.getSetValues(), event.getFileid());
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SaleUserHouseDataEvent event) {
        // An empty sale list marks both guide dialogs as already shown, so onPageSelected will not
        // open either one.
        if (event.isNoData()) {
            dialogShowTagOld = 1;
            dialogActionShowTagNew = 1;
        }
    }

    /**
     * fragment 入口
     *
     * @param actionView
     * @param listView
     */
    public void fragCallBackAction(View actionView, View listView, int position, Plan plan) {

        // The action comes from the tapped view's tag; the House object comes from the tag on the
        // row's ll_house (HouseManageAdapter sets it there), and a missing house ends the call here.
        String action = (String) actionView.getTag();

        View houseDetaiView = listView.findViewById(R.id.ll_house);
        House house = (House) houseDetaiView.getTag();

        if (house == null) {
            return;
        } else if (action.equals("open_mvip_house")) {

            // This branch and the closed, deal, edit and bid branches use REQUEST_CODE, so a
            // RESULT_OK reply reloads the current list.
            Intent intent = new Intent();
            intent.setClass(mContext, HouseMvipActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("house", house);
            intent.putExtras(bundle);
            startActivityForResult(intent, REQUEST_CODE);

        } else if (action.equals("open_refresh_house")) {
            // The task constructor shows the progress dialog at once; the request runs on the
            // shared thread pool.
            UserHouseActionTask task = new UserHouseActionTask(action, position, house);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, house);

        } else if (action.equals("open_closed_house")) {
            Intent intent = new Intent();

            intent.setClass(mContext, HouseCloseActivity.class);

            Bundle bundle = new Bundle();
            bundle.putSerializable("house", house);
            intent.putExtras(bundle);
            startActivityForResult(intent, REQUEST_CODE);

        } else if (action.equals("open_deal_house") || action.equals("close_deal_house")) {
            Intent intent = new Intent();

            intent.setClass(mContext, HouseDealActivity.class);

            Bundle bundle = new Bundle();
            bundle.putSerializable("house", house);
            intent.putExtras(bundle);
            startActivityForResult(intent, REQUEST_CODE);

        } else if (action.startsWith("open_house_")) {
            String kind = house.getKind();

            if (!(action.equals("open_house_4"))
                    && (kind.equals("1") || kind.equals("2") || kind.equals("3") || kind.equals("4") || kind.equals("9") || kind.equals("10"))) {
                ACache cache = ACache.get(mContext);
                String pop_up_status = cache.getAsString("pop_up_status");

                if (!TextUtils.isEmpty(pop_up_status) && pop_up_status.equals("1")) {
                    Map<String, String> postParams = new HashMap<String, String>();
                    postParams.put("post_id", house.getHousePostId());
                    postParams.put("type", house.getHouseType());
                    // The progress dialog can be cancelled by the user, and both callbacks dismiss
                    // it if it is still showing.
                    progressDialog = ProgressDialog.show(UserHouseActivity.this.mContext, "", "", true);
                    progressDialog.setCancelable(true);
                    HttpHelper.postUrlCommon(mContext, "https://api.house-portal.example/api/house/isNeedPopUpById", postParams, new CommonResultCallBack() {
                        @Override
                        public void onSuccess(String result) {
                            try {
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                // A reply that does not parse is caught below, and in that case
                                // nothing is opened; the dialog has already been dismissed.
                                JSONObject jObject = new JSONObject(result);
                                String rule_status = JSONAnalyze.getJSONValue(jObject, "status");
                                if (!TextUtils.isEmpty(rule_status) && rule_status.equals("1")) {
                                    showDawanDialog(action, house, plan, position);
                                } else {
                                    openHouse(action, house, plan, position);
                                }
                            } catch (Exception el) {

                            }
                        }

                        @Override
                        public void onFailed() {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            openHouse(action, house, plan, position);
                        }
                    });
                } else {
                    openHouse(action, house, plan, position);
                }
            } else {
                openHouse(action, house, plan, position);
            }
        } else if (action.equals("open_update_house")) {
            // Editing needs both type and kind. HousePostActivity gets the house with actionFlag
            // "mdy".
            String houseType = house.getHouseType();
            String houseKind = house.getKind();

            if (houseType == null || houseKind == null) {
                ToastUtil.showBaseToast(mContext, "數據錯誤，請刷新再操作！");
                return;
            }

            Intent intent = new Intent();
            intent.setClass(mContext, HousePostActivity.class);

            Bundle bundle = new Bundle();

            bundle.putSerializable("house", house);
            bundle.putString("actionFlag", "mdy");
            intent.putExtras(bundle);
            startActivityForResult(intent, REQUEST_CODE);
        } else if (action.equals("open_video")) {
            String houseType = house.getHouseType();
            String houseKind = house.getKind();

            if (houseType == null || houseKind == null) {
                ToastUtil.showBaseToast(mContext, "數據錯誤，請刷新再操作！");
                return;
            }

            // Video source "3" plays the existing video by its file id; "0" or "2" opens the video
            // gallery for the listing; any other value opens the edit screen. A null source is not
            // handled here.
            if (house.getVideoSource().equals("3")) {
                Intent intent = new Intent(mContext, VideoPlayActivityNew.class);
                Bundle bundle = new Bundle();
                bundle.putString("url", "");
                bundle.putString("from", "guanliye");
                bundle.putInt("postion", position);
                bundle.putString("tag", "3");
                bundle.putString("file_id", house.getVideoFileld());
                bundle.putString("post_id", house.getHousePostId());
                bundle.putString("videopic", house.getVideoPic());
                bundle.putString("type", houseType);
                intent.putExtras(bundle);
                startActivity(intent);
            } else if (house.getVideoSource().equals("0") || house.getVideoSource().equals("2")) {
                Intent intent = new Intent(mContext, VideoGalleryActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("from", "guanliye");
                bundle.putInt("postion", position);
                bundle.putString("post_id", house.getHousePostId());
                bundle.putString("tag", "3");
                bundle.putString("type", houseType);
                intent.putExtras(bundle);
                startActivity(intent);
            } else {
                Intent intent = new Intent();
                intent.setClass(mContext, HousePostActivity.class);

                Bundle bundle = new Bundle();

                bundle.putSerializable("house", house);
                bundle.putString("actionFlag", "mdy");
                intent.putExtras(bundle);
                startActivityForResult(intent, REQUEST_CODE);
            }
        } else if (action.equals("close_del_house") || action.equals("deal_del_house")) {
            // The dialog cannot be dismissed by Back, and only Confirm starts the delete task. The
            // task then removes the house from the fragment on success.
            CustomDialog dialog = new CustomDialog(this, R.style.wyq_dialog_style, R.layout.custom_dialog);
            dialog.setCancelable(false);
            dialog.showDialog();
            dialog.getTitleTv().setText("溫馨提示");
            dialog.getMessageTv().setText("您確認要刪除此物件嗎？");
            dialog.getCancelBtn().setText(R.string.sys_btn_text_cancel);
            dialog.getConfirmBtn().setText(R.string.sys_btn_text_ok);
            dialog.getCancelBtn().setOnClickListener(new OnClickListener() {
                public void onClick(View view) {
                    dialog.cancel();
                }
            });
            dialog.getConfirmBtn().setOnClickListener(new OnClickListener() {
                public void onClick(View view) {
                    UserHouseActionTask task = new UserHouseActionTask(action, position, house);
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, house);
                    dialog.cancel();
                }
            });

        } else if (action.startsWith("upload_registration")) {//上传权状
            // post_id is kept in a field because the upload starts later, after the camera or
            // gallery result, and uploadImage reads it from there.
            post_id = house.getHousePostId();
            photoDialog = new PhotoDialog(UserHouseActivity.this, itemsClickListener);
            if (photoDialog != null && !photoDialog.isShowing())
                photoDialog.show();
        } else if (action.startsWith("check_registration")) {//查看权状
            // The copy page URL carries the post id, the app version, the access token and the
            // device id, and is passed through changeDebug before it is shown.
            Intent intent = new Intent(mContext, HtmlNoCacheActivity.class);
            Bundle bundle = new Bundle();
            String jumpurl = "https://m.house-portal.example/v2/userCenter/rent/" + house.getHousePostId() + "/decree"
                    + "?version=" + InfoUtils.getInstance().getVersion()
                    + "&access_token=" + mApp.getHouseUserInfo().getAccessToken()
                    + "&mobile_id=" + MobileUtil.getSoleId(mContext);
            bundle.putString("jump_url", DebugUtil.INSTANCE.changeDebug(mContext, jumpurl));
            bundle.putString("title", "查看影印本");
            intent.putExtras(bundle);
            startActivity(intent);

        } else if (action.contains("open_bid_house")) {

            // The exact action "open_bid_house" is tracked as buying a featured slot; any other
            // action containing it is tracked as a budget change. Both open BidPriceActivity.
            NewGaUtils.doSendEvent(mContext, "個人中心", "開啟中物件", action.equals("open_bid_house") ? "購買精選" : "調整預算");

            Intent intent = new Intent();
            intent.setClass(mContext, BidPriceActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("house", house);
            intent.putExtras(bundle);
            startActivityForResult(intent, REQUEST_CODE);

        } else if (action.equals("goumai_zhiding")) {
            // renew "1" is tracked as a first top purchase and "2" as a renewal; the value is also
            // passed to the topping screen as "tag".
            if (house.getRenew().equals("1")) {
                NewGaUtils.doSendEvent(mContext, "開啟中的物件-出售", "購買置頂", "購買置頂");
            } else if (house.getRenew().equals("2")) {
                NewGaUtils.doSendEvent(mContext, "開啟中的物件-出售", "續購置頂", "續購置頂");
            }

            // Kept for the row update that PurchaseTopEvent triggers in onResume; this screen is
            // started without a result.
            clickPostion = position;
            if ("1".equals(ACache.get(mContext).getAsString("mobile_top"))) {
                NewGaUtils.doSendEvent(mContext, "個人中心", "置頂優惠标签", "点击");
            }

            Intent intent = new Intent();
            intent.setClass(mContext, ToppingDialogActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("tag", house.getRenew());
            bundle.putString("post_id", house.getHousePostId());
            intent.putExtras(bundle);
            startActivity(intent);
        } else if (action.equals("rent_goumai_zhiding")) {
            // Kept for onRentPurchaseTopEvent, which updates this row when the rent topping screen
            // reports back.
            clickPostion = position;
            Intent intent = new Intent();
            intent.setClass(mContext, RentToppingDialogActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("purchase_type", house.getBuy_status());
            bundle.putString("post_id", house.getPd_id());
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * 開啟物件前的說明提示對話框
     */
    private void showDawanDialog(final String action, final House house, final Plan plan, final int position) {
        // The template's "xxxx" is replaced by the kind name, which must exist in KIND_NAME_ARRAY.
        // The type word is then swapped to match the house: for a rent house every sale word
        // becomes the rent word, and the reverse for sale. Other channels keep the template
        // wording.
        String info = getResources().getString(R.string.dawan_explain);
        info = info.replace("xxxx", Constants.KIND_NAME_ARRAY.get(house.getKind()));
        if (house.getHouseType().equals(Constants.CHANNEL_KEY_MAP.get("rent"))) {
            //出租
            info = info.replace(getResources().getString(R.string.type_sale), getResources().getString(R.string.type_rent));
        } else if (house.getHouseType().equals(Constants.CHANNEL_KEY_MAP.get("sale"))) {
            //出售
            info = info.replace(getResources().getString(R.string.type_rent), getResources().getString(R.string.type_sale));
        }
        // The dialog cannot be dismissed by Back; only the open button goes on to openHouse.
        final CustomDialog dialog = new CustomDialog(this, R.style.wyq_dialog_style,
                R.layout.custom_dialog);
        dialog.setCancelable(false);
        dialog.showDialog();
        dialog.getTitleTv().setText(R.string.dialog_remind);
        dialog.getMessageTv().setText(info);
        dialog.getCancelBtn().setText(R.string.sys_btn_text_cancel);
        dialog.getConfirmBtn().setText(R.string.dialog_open);
        dialog.getCancelBtn().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.getConfirmBtn().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openHouse(action, house, plan, position);

                dialog.cancel();
            }
        });
    }

    /**
     * 图片上传点击事件
     */
    private OnClickListener itemsClickListener = new OnClickListener() {
        public void onClick(View v) {
            // The chooser is closed before the camera or gallery starts.
            if (photoDialog != null && photoDialog.isShowing())
                photoDialog.dismiss();

            switch (v.getId()) {
                case R.id.tv_photograph:/*拍照*/
                    // The camera needs ARRAY_PERMISSION[0] and asks with request code 0, and the
                    // gallery needs index 5 and asks with code 5. onRequestPermissionsResult uses
                    // these codes to resume the right action once access is granted.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (ContextCompat.checkSelfPermission(mContext, UserPermissionsUtil.ARRAY_PERMISSION[0]) != PackageManager.PERMISSION_GRANTED) {
                            UserPermissionsUtil.requestUserPermissions(UserHouseActivity.this, 0);
                        } else {
                            openCamera();
                        }
                    } else {
                        openCamera();
                    }
                    break;
                case R.id.tv_select_album:

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (ContextCompat.checkSelfPermission(UserHouseActivity.this, UserPermissionsUtil.ARRAY_PERMISSION[5]) != PackageManager.PERMISSION_GRANTED) {
                            UserPermissionsUtil.requestUserPermissions(UserHouseActivity.this, 5);
                        } else {
                            openGallery();
                        }
                    } else {
                        openGallery();
                    }
                    break;
            }
        }
    };

    /*
     *打开相机
     */
    private void openCamera() {
        // The capture file is shared through a FileProvider with this authority, which must match
        // a provider declared by the app; the path of the file is kept in photoCapture.
        photoCapture.setCaptureStrategy(new CaptureStrategy(true, "com.lanvavio.android.house591.fileprovider"));
        photoCapture.dispatchCaptureIntent(UserHouseActivity.this, REQUEST_TAKE_PHOTO_CODE);
    }

    /**
     * 打开相册
     */
    private void openGallery() {

        // Allows one image only, with no camera tile inside the picker; Matisse.obtainPathResult
        // reads the chosen path under REQUEST_GALLERY_CODE.
        Matisse.from(UserHouseActivity.this)
                .choose(MimeType.ofImage())
                .showSingleMediaType(true)
                .countable(false)
                .maxSelectable(1)
                .capture(false)
                .restrictOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(0.8f)
                .theme(R.style.my_matisse_style)
                .imageEngine(new GlideEngine())
                .forResult(REQUEST_GALLERY_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked. A denial, or an empty result after a cancelled
        // request, does nothing.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            switch (requestCode) {
                case 0:
                    openCamera();
                    break;
                case 5:
                    openGallery();
                    break;
                default:
                    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Any request started with REQUEST_CODE that returns RESULT_OK reloads the list of the
        // current tab.
        if (requestCode == REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                UserHouseFragment fragment = (UserHouseFragment) fragmentList.get(Integer.parseInt(mCurrentIndexId));
                fragment.updateListView("updatetag");
            }
        } else if (requestCode == CERTIFICATE_CODE) {
            // HouseOpenFixActivity returns the house, plan and openType it was given, so the open
            // flow picks up in jumpOpenActivity where sendPartRaw left it.
            if (data != null && resultCode != RESULT_CANCELED) {
                String openType = "";
                Bundle bundle = data.getExtras();
                if (bundle.containsKey("openType")) {
                    openType = bundle.getString("openType");
                }
                jumpOpenActivity((House) bundle.getSerializable("house"), (Plan) bundle.getSerializable("plan"), openType);
            }
        } else if (requestCode == REQUEST_TAKE_PHOTO_CODE && resultCode == RESULT_OK) {//拍照
            // The media scan makes the new photo visible to other apps; the upload starts without
            // waiting for the scan to finish.
            List<String> cur_images = new ArrayList<>();
            cur_images.add(photoCapture.getCurrentPhotoPath());
            new SingleMediaScanner(getApplicationContext(), photoCapture.getCurrentPhotoPath(), new SingleMediaScanner.ScanListener() {
                @Override
                public void onScanFinish() {

                }
            });
            uploadImage(cur_images);
        } else if (requestCode == REQUEST_GALLERY_CODE && resultCode == RESULT_OK) {//相册
            uploadImage(Matisse.obtainPathResult(data));
        }
    }

    /**
     * 上传图片
     */
    private void uploadImage(List<String> cur_images) {
        // The incoming paths replace any earlier ones. Only the first is uploaded, which matches
        // the picker's limit of one image and the single camera photo.
        path.clear();
        for (String imagePath : cur_images) {
            path.add(imagePath);
        }
        if (path.size() > 0) {
            // This dialog cannot be cancelled; the worker thread dismisses it when the upload
            // returns.
            progressDialog = ProgressDialog.show(UserHouseActivity.this.mContext, "", "影印本上傳中...", true);
            progressDialog.setCancelable(false);
            final File file = new File(path.get(0));
            // Uses the post_id stored when "upload_registration" was tapped, plus the token of the
            // current user.
            final Map<String, String> params = new HashMap<String, String>();
            params.put("device", "android");
            params.put("post_id", post_id);
            params.put("file", path.get(0));
            params.put("access_token", mApp.getHouseUserInfo().getAccessToken());
            params.put("type", "1");
            // The upload blocks, so it runs on its own thread, and the UI work is posted back
            // through runOnUiThread.
            new Thread(new Runnable() {
                @Override
                public void run() {

                    // The response text is parsed as JSON below; a parse error or any status other
                    // than "1" leads to the failure toast.
                    String result = UploadUtil.uploadFile(file, DebugUtil.INSTANCE.changeDebug(mContext, Urls.URL_UPLOAD_REGISTRATION), params, "file");
                    progressDialog.setCancelable(false);
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String statu = "";
                        if (!jsonObject.isNull("status")) {
                            statu = jsonObject.getString("status");
                        }
                        if (TextUtils.isEmpty(statu) || !statu.equals("1")) {
                            // Toasts are shown on the UI thread, since this worker thread has no
                            // Looper.
                            showToastOnUiThread("上傳失敗，請重試");
                        } else {
                            // The list must be refreshed on the UI thread, so the refresh is
                            // posted there.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    UserHouseFragment fragment = (UserHouseFragment) fragmentList.get(Integer.parseInt(mCurrentIndexId));
                                    fragment.updateListView("updatetag");
                                }
                            });
                            showToastOnUiThread("上傳成功");
                        }
                    } catch (Exception e) {
                        showToastOnUiThread("上傳失敗，請重試");
                    }
                }
            }).start();
        }
    }

    /**
     * Can be called from any thread, because the toast is always posted to the main thread.
     */
    private void showToastOnUiThread(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showBaseToast(mContext, msg);
            }
        });
    }

    /**
     * 打开物件刊登
     *
     * @param house
     */
    private void jumpOpenActivity(House house, Plan plan, String openType) {
        // There are four routes. Rent codes ("R") with kinds 5, 6, 7, 11 or 12 open the web
        // payment plan with type 1 and the city; codes starting with "D" open it with type 6; a
        // server-supplied open_redirect URL opens that page; everything else opens the native
        // HouseOpenActivity.
        if (house != null && house.getHouseCode().startsWith("R") && (house.getKind().equals("5") || house.getKind().equals("6") || house.getKind().equals("12") || house.getKind().equals("7") || house.getKind().equals("11"))
        ) {
            Intent intent = new Intent();

            intent.setClass(this, HtmlNoCacheActivity.class);
            Bundle bundle = new Bundle();
            // The category depends on the list and the tab. For list "12", tab 0 gives "2", tab 1
            // gives "3" and tab 2 gives an empty category; "13" gives "4"; "14" gives "1"; "11"
            // leaves it empty.
            String category = "";
            if (mCurrentListId.equals("12")) {
                if (selectTag != 0) {
                    if (selectTag == 1) {
                        category = "3";
                    }
                } else {
                    category = "2";
                }
            } else if (mCurrentListId.equals("13")) {
                category = "4";

            } else if (mCurrentListId.equals("14")) {
                category = "1";
            }
            // The region id comes from the last city saved in preferences.
            Map<String, String> cityName = PrefUtils.getLastCity(mContext);
            String jumpurl = "https://business.house-portal.example/home/pay/mobilePlan?access_token=" + mApp.getHouseUserInfo().getAccessToken() + "&type=1&device=android&post_id=" + house.getHousePostId() + "&positionRegionId=" + cityName.get("id") + "&from=manager&version=" + InfoUtils.getInstance().getVersion() + "&category=" + category;
            bundle.putString("jump_url", DebugUtil.INSTANCE.changeDebug(mContext, jumpurl));
            bundle.putString("title", "開啟房屋廣告");
            bundle.putString("kind", house.getKind());
            bundle.putString("from", "");
            bundle.putString("post_id", house.getHousePostId());
            intent.putExtras(bundle);
            startActivity(intent);
        } else if (house != null && house.getHouseCode().startsWith("D")) {
            Intent intent = new Intent();

            intent.setClass(this, HtmlNoCacheActivity.class);
            Bundle bundle = new Bundle();
            String category = "";
            if (mCurrentListId.equals("12")) {
                if (selectTag != 0) {
                    if (selectTag == 1) {
                        category = "3";
                    }
                } else {
                    category = "2";
                }
            } else if (mCurrentListId.equals("13")) {
                category = "4";

            } else if (mCurrentListId.equals("14")) {
                category = "1";
            }
            // Same category rule as above, but without the city, version or kind.
            String jumpurl = "https://business.house-portal.example/home/pay/mobilePlan?access_token=" + mApp.getHouseUserInfo().getAccessToken() + "&category=" + category + "&type=6&device=android&post_id=" + house.getHousePostId();
            bundle.putString("jump_url", DebugUtil.INSTANCE.changeDebug(mContext, jumpurl));
            bundle.putString("title", "開啟房屋廣告");
            bundle.putString("from", "");
            bundle.putString("post_id", house.getHousePostId());
            intent.putExtras(bundle);
            startActivity(intent);
        } else if (house != null) {
            House.OpenRedirect openRedirect = house.getOpen_redirect();
            if (openRedirect != null && !TextUtils.isEmpty(openRedirect.url)) {
                Intent intent = new Intent();

                intent.setClass(this, HtmlNoCacheActivity.class);
                Bundle bundle = new Bundle();
                // The extra params are appended right after the post id. For example, url "u",
                // post id "9" and params "&a=1" give "u?post_id=9&a=1", and null params add
                // nothing.
                String jumpurl = openRedirect.url + "?post_id=" + house.getHousePostId() + (openRedirect.params == null ? "" : openRedirect.params);
                bundle.putString("jump_url", DebugUtil.INSTANCE.changeDebug(mContext, jumpurl));
                bundle.putString("title", "開啟房屋廣告");
                bundle.putString("from", "");
                bundle.putString("post_id", house.getHousePostId());
                intent.putExtras(bundle);
                mApp.getMenCache().put("house_activity", UserHouseActivity.this);
                startActivity(intent);
            } else {
                Intent intent = new Intent();
                // The native screen gets the tab, plan, openType and list id. type is "2" for
                // codes starting with "S" and "1" otherwise, and the screen is started for a
                // result so that success reloads the list.
                intent.setClass(mContext, HouseOpenActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("house", house);
                bundle.putInt("selectTag", selectTag);
                bundle.putSerializable("plan", plan);
                bundle.putString("openType", openType);
                bundle.putString("mCurrentListId", mCurrentListId);
                bundle.putString("frontPage", "UserHouseActivity");
                if (house != null && house.getHouseCode().startsWith("S")) {
                    bundle.putString("type", "2");
                } else {
                    bundle.putString("type", "1");
                }

                bundle.putString("postkind", house.getKind().trim());
                intent.putExtras(bundle);
                startActivityForResult(intent, REQUEST_CODE);
            }
        }
    }

    private void openHouse(String action, House house, Plan plan, int position) {
        // "open_house_" is 11 characters long, so the rest is the open type: "open_house_1" gives
        // "1". Callers must pass an action with that prefix, which fragCallBackAction and
        // showDawanDialog do.
        String openType = action.substring(11, action.length());

        // Rent codes check force_update first: a cached "1" shows PostUpdateDialog and stops.
        // Otherwise part_law is a "#"-separated list of kinds; with "5#6" and kind "6", the
        // certificate check runs with type "1". Codes starting with "D" run it with type "6" only
        // when ding_law_status is "1".
        if (action.equals("open_house_1") || action.equals("open_house_2")) {
            ACache cache = ACache.get(mContext);
            String force_update = cache.getAsString("force_update");

            if (house != null && house.getHouseCode().startsWith("R") && !TextUtils.isEmpty(force_update) && force_update.equals("1")) {
                PostUpdateDialog postdialog = new PostUpdateDialog(this);
                postdialog.showDialog();

            } else if (house != null && house.getHouseCode().startsWith("R")) {
                String part_law = cache.getAsString("part_law");
                boolean isPart = false;
                if (!TextUtils.isEmpty(part_law)) {
                    String[] partLawArr = part_law.split("#");
                    for (int i = 0; i < partLawArr.length; i++) {
                        if (!TextUtils.isEmpty(partLawArr[i]) && partLawArr[i].equals(house.getKind()))
                            isPart = true;
                    }
                }


                if (isPart) {
                    sendPartRaw(house, "1", openType, plan);
                } else {
                    jumpOpenActivity(house, plan, openType);
                }
            } else if (house != null && house.getHouseCode().startsWith("D")) {
                String ding_law_status = cache.getAsString("ding_law_status");
                if (!TextUtils.isEmpty(ding_law_status) && ding_law_status.equals("1")) {
                    sendPartRaw(house, "6", openType, plan);
                } else {
                    jumpOpenActivity(house, plan, openType);
                }
            } else {
                jumpOpenActivity(house, plan, openType);
            }

        } else if (action.equals("open_house_3")) {

            // Type 3 opens on the server after a confirmation; on success the task reloads the
            // list with "opentag".
            final CustomDialog dialog = new CustomDialog(this, R.style.wyq_dialog_style, R.layout.custom_dialog);
            dialog.setCancelable(false);
            dialog.showDialog();
            dialog.getTitleTv().setText("溫馨提示");
            dialog.getMessageTv().setText("您確認要開啟此物件嗎？");
            dialog.getCancelBtn().setText(R.string.sys_btn_text_cancel);
            dialog.getConfirmBtn().setText(R.string.sys_btn_text_ok);
            dialog.getCancelBtn().setOnClickListener(new OnClickListener() {
                public void onClick(View view) {
                    dialog.cancel();
                }
            });
            dialog.getConfirmBtn().setOnClickListener(new OnClickListener() {
                public void onClick(View view) {
                    UserHouseActivity.UserHouseActionTask task = new UserHouseActivity.UserHouseActionTask(action, position, house);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, house);
                    } else {
                        task.execute(house);
                    }
                    dialog.cancel();
                }
            });

        } else if (action.equals("open_house_4")) {
            // Type 4 cannot be opened from the app, so only a message is shown.
            ToastUtil.showBaseToast(mContext, "請聯繫客服進行開啟！");
        }

    }

    /**
     * 檢查權狀資料，需要時先補填再開啟物件
     *
     * @param house
     * @param type
     */
    private void sendPartRaw(final House house, String type, final String openType, final Plan plan) {
        // A status of "1" means the certificate details must be completed first.
        // HouseOpenFixActivity gets the values the server already has and is started with
        // CERTIFICATE_CODE, so its result continues into jumpOpenActivity. Any other status, or a
        // failed request, opens directly.
        Map<String, String> postParams = new HashMap<String, String>();
        postParams.put("post_id", house.getHousePostId());
        postParams.put("type", type);
        HttpHelper.postUrlCommon(mContext, "https://api.house-portal.example/home/rentLaw/checkCertificate", postParams, new CommonResultCallBack() {
            @Override
            public void onSuccess(String result) {
                JSONObject json = JSONAnalyze.getJSONObject(result);
                String status = JSONAnalyze.getJSONValue(json, "status");

                if (status.equals("1")) {
                    JSONObject data = JSONAnalyze.getJSONObject(json, "data");
                    Intent intent = new Intent(UserHouseActivity.this.mContext, HouseOpenFixActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("allfloor", JSONAnalyze.getJSONValue(data, "allfloor"));
                    bundle.putString("area", JSONAnalyze.getJSONValue(data, "build_area"));
                    bundle.putString("floor", JSONAnalyze.getJSONValue(data, "floor"));
                    bundle.putString("purpose", JSONAnalyze.getJSONValue(data, "purpose"));
                    bundle.putString("purpose_text", JSONAnalyze.getJSONValue(data, "purpose_show"));
                    // These two flags are read from the top level of the reply, not from its data
                    // object.
                    bundle.putString("show_purpose", JSONAnalyze.getJSONValue(json, "show_purpose"));
                    bundle.putString("show_build_area", JSONAnalyze.getJSONValue(json, "show_build_area"));
                    bundle.putString("post_id", house.getHousePostId());
                    bundle.putString("type", type);
                    bundle.putString("openType", openType);
                    bundle.putSerializable("house", house);
                    bundle.putSerializable("plan", plan);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, CERTIFICATE_CODE);
                } else {
                    jumpOpenActivity(house, plan, openType);
                }
            }

            @Override
            public void onFailed() {
                jumpOpenActivity(house, plan, openType);
            }
        });
    }

    /**
     * Runs the refresh, delete and type-3 open requests off the main thread and applies the reply
     * on it. The constructor shows a new progress dialog and stores it in the shared
     * progressDialog field, so a task must be created on the main thread and the newest task owns
     * the field.
     */
    private class UserHouseActionTask extends AsyncTask<House, Integer, HashMap<String, Object>> {

        String action = "";
        int position = 0;
        House house;

        public UserHouseActionTask(String action, int position, House house) {
            progressDialog = ProgressDialog.show(UserHouseActivity.this.mContext, "", "正在處理...", true);
            progressDialog.setCancelable(true);

            this.action = action;
            this.position = position;
            this.house = house;
        }

        @Override
        protected HashMap<String, Object> doInBackground(House... houses) {
            // The house code is sent as the id; every caller passes the same house it gives to the
            // constructor.
            String houseId = houses[0].getHouseCode();

            HashMap<String, Object> dataMapper = null;

            // A refresh is a GET with the token and id. Delete and open are POSTs whose method
            // name comes from Urls through CommonUtils.getPostParams. Any other action returns
            // null, and onPostExecute then only dismisses the dialog.
            if (action.equals("open_refresh_house")) {

                String url = Urls.URL_USER_HOUSE_REFRESH + "&access_token=" + UserHouseActivity.this.mApp.getHouseUserInfo().getAccessToken() + "&id=" + houseId;

                String content = HttpUtils.GetContentFromUrl(UserHouseActivity.this.mContext, url);
                dataMapper = JsonUtils.mapperJson(content);

            } else if (action.equals("close_del_house") || action.equals("deal_del_house")) {
                Map<String, String> postParams = CommonUtils.getPostParams("https://www.house-portal.example/api.php", Urls.DO_USER_HOUSE_DEL);
                postParams.put("access_token", UserHouseActivity.this.mApp.getHouseUserInfo().getAccessToken());
                postParams.put("houseId", houseId);

                String content = HttpUtils.GetContentFromPostParams(UserHouseActivity.this.mContext, "https://www.house-portal.example/api.php", postParams);
                dataMapper = JsonUtils.mapperJson(content);
            } else if (action.equals("open_house_3")) {
                Map<String, String> postParams = CommonUtils.getPostParams("https://www.house-portal.example/api.php", Urls.DO_USER_HOUSE_OPEN);
                postParams.put("access_token", UserHouseActivity.this.mApp.getHouseUserInfo().getAccessToken());
                postParams.put("houseId", houseId);

                String content = HttpUtils.GetContentFromPostParams(UserHouseActivity.this.mContext, "https://www.house-portal.example/api.php", postParams);
                dataMapper = JsonUtils.mapperJson(content);

            }

            return dataMapper;
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> dataMapper) {

            // A reply that arrives after the activity is finishing, or destroyed on API 17 and
            // later where isDestroyed exists, is dropped without touching views.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (isDestroyed() || isFinishing()) {
                    return;
                }
            } else {
                if (isFinishing()) {
                    return;
                }
            }

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            if (dataMapper != null && !dataMapper.equals("null")) {
                if (!dataMapper.equals("") && dataMapper.containsKey("status")) {

                    String is_login_time_out = "";
                    if (dataMapper.containsKey("is_login_time_out")) {
                        is_login_time_out = (String) dataMapper.get("is_login_time_out");
                    }

                    // On a timeout reply, the first time in this activity, and only if re-login
                    // succeeds, the same task runs once more. Because isLoginTimeOut is never set
                    // back to true here, any later timeout falls through to the status handling.
                    if (!TextUtils.isEmpty(is_login_time_out) && is_login_time_out.equals("1") && isLoginTimeOut && mApp.doHouseUserLogin()) //重新登入
                    {
                        isLoginTimeOut = false;

                        UserHouseActionTask task = new UserHouseActionTask(action, position, house);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, house);
                        } else {
                            task.execute(house);
                        }
                        return;
                    } else {

                        String status = (String) dataMapper.get("status");

                        HashMap<String, Object> data = new HashMap<String, Object>();
                        if (dataMapper.containsKey("data")) {
                            // data defaults to an empty map, so the message lookups below need no
                            // null check.
                            data = (HashMap<String, Object>) dataMapper.get("data");

                        }

                        // Status "1" shows a success message and status "0" a failure message,
                        // where a server "msg" in data replaces the default text. Any other status
                        // shows nothing.
                        if (status.equals("1")) {
                            if (action.equals("open_refresh_house")) {

                                UserHouseFragment fragment = (UserHouseFragment) fragmentList.get(Integer.parseInt(mCurrentIndexId));

                                ToastUtil.showBaseToast(UserHouseActivity.this.mContext, "更新物件成功！");

                            } else if (action.equals("close_del_house") || action.equals("deal_del_house")) {
                                UserHouseFragment fragment = (UserHouseFragment) fragmentList.get(Integer.parseInt(mCurrentIndexId));

                                // A delete removes the house from the fragment without reloading;
                                // a type-3 open reloads the list with "opentag".
                                fragment.removeHouse(house);
                                ToastUtil.showBaseToast(UserHouseActivity.this.mContext, "刪除物件成功！");

                            } else if (action.equals("open_house_3")) {

                                UserHouseFragment fragment = (UserHouseFragment) fragmentList.get(Integer.parseInt(mCurrentIndexId));

                                fragment.updateListView("opentag");

                                ToastUtil.showBaseToast(UserHouseActivity.this.mContext, "開啟物件成功！");

                            }
                        } else if (status.equals("0")) {
                            if (action.equals("open_refresh_house")) {

                                String msg = "更新物件失敗！";
                                if (data.containsKey("msg")) {
                                    msg = (String) data.get("msg");
                                }

                                ToastUtil.showBaseToast(UserHouseActivity.this.mContext, msg);

                            } else if (action.equals("close_del_house") || action.equals("deal_del_house")) {
                                String msg = "刪除物件失敗！";
                                if (data.containsKey("msg")) {
                                    msg = (String) data.get("msg");
                                }

                                ToastUtil.showBaseToast(UserHouseActivity.this.mContext, msg);

                            } else if (action.equals("open_house_3")) {

                                String msg = "開啟物件失敗！";
                                if (data.containsKey("msg")) {
                                    msg = (String) data.get("msg");
                                }

                                ToastUtil.showBaseToast(UserHouseActivity.this.mContext, msg);

                            }
                        }
                    }
                }
            }
        }
    }

    private void initViews() {
        headManage = new HeadManage(this);
        headManage.ib_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Coming from an app link, Back first opens MainActivity so the user does not
                // leave the app; onBackPressed does the same.
                if (detail_from != null && detail_from.equals("applink_detail")) {
                    Intent intent2 = new Intent(UserHouseActivity.this, MainActivity.class);
                    startActivity(intent2);
                }
                NewGaUtils.doSendEvent(v);
                UserHouseActivity.this.finish();
            }
        });
        // The title is looked up by list id, so an id missing from listTitleArr leaves the header
        // without a title.
        headManage.setTitle(listTitleArr.get(mCurrentListId));


        ACache cache = ACache.get(mContext);
        String bid_alert = cache.getAsString("bid_alert");

        boolean isShow = !TextUtils.isEmpty(bid_alert);
        // With a cached bid_alert of "1" on the open list, one analytics event is sent each time
        // the screen is created.
        if (isShow && listTitleArr.get(mCurrentListId).equals("開啟中物件")) {
            if ("1".equals(bid_alert)) {
                NewGaUtils.doSendEvent(mContext, "個人中心", "开启中--精选推荐", "开启中--精选推荐");
            }
        }

    }

    public void initActionBar() {
        // Each tab TextView gets weight 1, so the tabs split the width equally; a 2 px grey
        // divider is added before every tab except the first.
        LinearLayout slideheaderLayout = (LinearLayout) findViewById(R.id.slide_header_layout);
        LinearLayout.LayoutParams slideParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        slideParams.weight = 1;

        ACache cache = ACache.get(mContext);
        cache.getAsString("bid_alert");

        for (int i = 0; i < slideHeaderArr.length; i++) {
            TextView tv = new TextView(mContext);
            tv.setLayoutParams(slideParams);

            tv.setText(slideHeaderArr[i]);
            tv.setTextSize(17);
            tv.setGravity(Gravity.CENTER);
            // The first tab starts highlighted; onPageSelected recolours the tabs later through
            // initActionBarSelect.
            if (i == 0) {
                tv.setTextColor(0xFFFE9002);
            } else {
                tv.setTextColor(Color.BLACK);
            }

            tv.setOnClickListener(new SlideHeaderClickListener(i));
            slideHeaderTvArr[i] = tv;
            if (i > 0) {
                TextView predline = new TextView(this);
                predline.setWidth(2);
                predline.setHeight(ScreenSize.dipToPx(this, 41));
                predline.setBackgroundColor(Color.parseColor("#e5e5e5"));
                slideheaderLayout.addView(predline);
            }
            slideheaderLayout.addView(tv);
        }

        // Four tabs use the second bar drawable; onPageSelected swaps it again for tab 3.
        int headerImageId = R.drawable.slide_header_image;
        if (slideHeaderArr.length == 4) {
            headerImageId = R.drawable.slide_header_image2;
        }

        slideHeaderImage = (ImageView) findViewById(R.id.slide_header_image);
        slideHeaderImage.setImageResource(headerImageId);

        // The bitmap is decoded only to measure the width of the bar image.
        Bitmap bmp = BitmapFactory.decodeResource(getResources(),
                headerImageId);
        int imageWidth = bmp.getWidth();
        int screenW = getWindowManager().getDefaultDisplay().getWidth();
        // Each tab gets an equal share of the screen width. For example, 1080 px over 3 tabs gives
        // 360, and a 120 px image gets an offset of (360 - 120) / 2 = 120 to centre it. With 4
        // tabs the offset stays 0.
        int oneDistance = screenW / slideHeaderArr.length;
        int offset = 0;
        if (slideHeaderArr.length == 3) {
            offset = (screenW / slideHeaderArr.length - imageWidth) / 2;
        }

        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);
        slideHeaderImage.setImageMatrix(matrix);

        // The image view is one tab wide, so moving it by index × oneDistance places the bar under
        // that tab.
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(oneDistance, LinearLayout.LayoutParams.WRAP_CONTENT);
        slideHeaderImage.setLayoutParams(imageParams);

        // The listener is built here with the measurements above; initViewPager attaches it to the
        // pager afterwards.
        viewPagerListener = new ViewPagerChangeListener();
        viewPagerListener.setImageView(slideHeaderImage);
        viewPagerListener.setOffSet(offset);
        viewPagerListener.setOneDistance(oneDistance);

    }

    private void initViewPager(int pageNum) {
        mViewPager = (ViewPager) findViewById(R.id.viewpage);
        fragmentList = new ArrayList<Fragment>();
        // One fragment per tab, created with the list id, the tab index as a string and
        // videoActive; list positions equal tab indices, which mCurrentIndexId relies on.
        for (int i = 0; i < slideHeaderArr.length; i++) {
            UserHouseFragment fragment = UserHouseFragment.newInstance(mCurrentListId, String.valueOf(i), videoActive);
            fragmentList.add(fragment);
        }
        // The adapter hands out the fragments already in fragmentList, so the activity and the
        // pager share the same instances.
        mAdapter = new HouseFavPagerAdapter(getSupportFragmentManager(), fragmentList);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(pageNum);
        mViewPager.setOnPageChangeListener(viewPagerListener);

    }

    /**
     * Each tab keeps its own fixed index from initActionBar.
     */
    public class SlideHeaderClickListener implements View.OnClickListener {
        private int index = 0;

        public SlideHeaderClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {

            // Tapping a tab also records it in selectTag, as swiping does. A page change already
            // sends the analytics event from onPageSelected.
            boolean pageChanged = mViewPager.getCurrentItem() != index;
            mViewPager.setCurrentItem(index);
            selectTag = index;

            ACache cache = ACache.get(mContext);
            String bid_alert = cache.getAsString("bid_alert");

            // The event is sent only when the user taps the tab that is already showing, because a
            // page change sends it from onPageSelected.
            if (!pageChanged && !TextUtils.isEmpty(bid_alert) && index == 1 && "1".equals(bid_alert) && slideHeaderArr[1].equals("出售") && listTitleArr.get(mCurrentListId).equals("開啟中物件")) {
                NewGaUtils.doSendEvent(mContext, "個人中心", "开启中--精选推荐", "出售--精选推荐");
            }
        }
    }

    /**
     * Moves the indicator bar, recolours the tabs, records the selection in mInitViewPagerIndex,
     * selectTag and mCurrentIndexId, and decides whether to show a guide dialog on the sale tab of
     * the open list.
     */
    public class ViewPagerChangeListener implements ViewPager.OnPageChangeListener {

        private int mOffset;
        private int mOneDistance;
        private ImageView mImage;
        /**
         * Index of the previous selection, starting at 0; the next animation starts from it.
         */
        private int mCurrIndex;

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int index) {

            ACache cache = ACache.get(mContext);
            String bid_alert = cache.getAsString("bid_alert");
            boolean isShow = !TextUtils.isEmpty(bid_alert);

            // The same analytics event as the tab tap, sent whenever the sale tab of the open list
            // becomes selected.
            if (isShow && index == 1 && "1".equals(bid_alert) && slideHeaderArr[1].equals("出售") && listTitleArr.get(mCurrentListId).equals("開啟中物件")) {
                NewGaUtils.doSendEvent(mContext, "個人中心", "开启中--精选推荐", "出售--精选推荐");
            }
            // Guide rules: a stored viedeoPlayIsShowNew of "1" shows nothing. If the older guide
            // was never dismissed, app-link visits get the newer guide and other visits get the
            // older one. If it was dismissed, only app-link visits get the newer guide. The
            // in-memory tags limit each guide to once per activity.
            if ((index == 1 && slideHeaderArr[1].equals("出售") && listTitleArr.get(mCurrentListId).equals("開啟中物件"))) {
                String viedeoPlayIsShow = spUtil.getString("viedeoPlayIsShow");
                String viedeoPlayIsShowNew = spUtil.getString("viedeoPlayIsShowNew");
                if (!viedeoPlayIsShowNew.equals("1")) {
                    if (!viedeoPlayIsShow.equals("1")) {
                        if (detail_from.equals("applink_detail")) {
                            if (dialogActionShowTagNew == 0) {
                                NewGaUtils.doSendEvent(mContext, "影片賞屋-拉新活动", "android", "物件管理引導遮罩");
                                ALog.e("影片賞屋-拉新活动" + "----" + "android" + "---" + "物件管理引導遮罩");
                                showBiddingGuidanceDialogNewOther();
                                dialogActionShowTagNew = 1;
                            }
                        } else {
                            if (dialogShowTagOld == 0) {
                                showBiddingGuidanceDialog();
                                dialogShowTagOld = 1;
                            }
                        }

                    } else {
                        if (dialogActionShowTagNew == 0 && detail_from.equals("applink_detail")) {
                            NewGaUtils.doSendEvent(mContext, "影片賞屋-拉新活动", "android", "物件管理引導遮罩");
                            ALog.e("影片賞屋-拉新活动" + "----" + "android" + "---" + "物件管理引導遮罩");
                            showBiddingGuidanceDialogNewOther();
                            dialogActionShowTagNew = 1;
                        }
                    }
                }
            }

            // The bar starts from where the previous selection left it: page 0 at 0, since the
            // image matrix already holds the centering offset, any other page at oneDistance
            // times its index. The animation always ends at oneDistance times the new index.
            float posi = 0;
            if (mCurrIndex == 0) {
                posi = 0;
            } else {
                posi = mOneDistance * mCurrIndex;
            }
            // Tab 3 uses its own bar drawable; every other tab goes back to the drawable chosen by
            // tab count.
            if (index == 3) {
                slideHeaderImage.setImageResource(R.drawable.slide_header_image_housing);
            } else {
                slideHeaderImage.setImageResource(slideHeaderArr.length == 4 ? R.drawable.slide_header_image2 : R.drawable.slide_header_image);
            }

            // With oneDistance 360, moving from tab 1 to tab 2 animates from 360 to 720 px;
            // fill-after keeps the bar at the new spot.
            Animation animation = new TranslateAnimation(posi, mOneDistance * index, 0, 0);
            mCurrIndex = index;
            // Stored so that onResume returns to this tab.
            mInitViewPagerIndex = mCurrIndex;
            selectTag = index;
            animation.setFillAfter(true);// True:图片停在动画结束位置
            animation.setDuration(300);
            mImage.startAnimation(animation);
            // Also updates mCurrentIndexId, which every fragment lookup in the activity reads.
            initActionBarSelect(index);
        }

        public void setImageView(ImageView image) {
            mImage = image;
        }

        public void setOffSet(int point) {
            mOffset = point;
        }

        public void setOneDistance(int distance) {
            mOneDistance = distance;
        }
    }

    class HouseFavPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragmentList;

        public HouseFavPagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
            super(fm);
            this.fragmentList = fragmentList;
        }

        @Override
        public int getCount() {
            // A null list gives zero pages instead of an error.
            return fragmentList == null ? 0 : fragmentList.size();
        }

        @Override
        public Fragment getItem(int position) {
            ALog.e("==" + position + ":::");
            // Returns null for an empty list; otherwise the fragment at the pager position.
            return fragmentList == null || fragmentList.size() == 0 ? null : fragmentList.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }
    }

    private void initActionBarSelect(int index) {
        // The index is stored as a string to match how the rest of the activity parses it.
        mCurrentIndexId = String.valueOf(index);
        for (int i = 0; i < slideHeaderArr.length; i++) {

            if (index == i) {
                // The same orange that initActionBar uses for the first tab.
                slideHeaderTvArr[i].setTextColor(0xFFFE9002);

            } else {
                slideHeaderTvArr[i].setTextColor(0xFF000000);

            }
        }
    }

    public void showBiddingGuidanceDialog() {
        try {
            // A saleType of "2" skips the guide entirely.
            if (saleType.equals("2")) return;
            biddingGuidanceDialog = new Dialog(mContext, R.style.ActionSheet);
            biddingGuidanceDialog.setContentView(R.layout.dialog_guide_page);
            RelativeLayout rl_guide = (RelativeLayout) biddingGuidanceDialog.findViewById(R.id.ry_guide);
            View ll_guide = biddingGuidanceDialog.findViewById(R.id.ll_guide);
            View view_left = biddingGuidanceDialog.findViewById(R.id.view_left);
            // The guide area height is the sum of several dimension resources; the first two parts
            // are truncated together and the video part on its own before they are added.
            float leftHeight = mContext.getResources().getDimension(R.dimen.margin_sizey165dp) - mContext.getResources().getDimension(R.dimen.margin_sizey26dp);
            float messageHeight = mContext.getResources().getDimension(R.dimen.margin_size9dp) * 3 + mContext.getResources().getDimension(R.dimen.margin_size44dp) + mContext.getResources().getDimension(R.dimen.margin_size4dp);
            float videoHeight = mContext.getResources().getDimension(R.dimen.margin_sizey39dp) + mContext.getResources().getDimension(R.dimen.margin_size10dp);
            int llGuideHeight = (int) (leftHeight + messageHeight) + (int) videoHeight;
            RelativeLayout.LayoutParams para_ll_guide = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, llGuideHeight);
            ll_guide.setLayoutParams(para_ll_guide);

            DisplayMetrics outMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
            int weight = outMetrics.widthPixels;
            float viewLeft = mContext.getResources().getDimension(R.dimen.margin_size62dp);
            // The left spacer takes half the screen minus a fixed margin; for example, 1080 px and
            // a 186 px margin give 540 - 186 = 354 px.
            int leftWeight = weight / 2 - (int) (viewLeft);
            RelativeLayout.LayoutParams paraViewLeft = new RelativeLayout.LayoutParams(leftWeight, 1);
            view_left.setLayoutParams(paraViewLeft);
            // Tapping anywhere on the guide stores viedeoPlayIsShow as "1", so onPageSelected
            // never shows this guide again.
            rl_guide.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    spUtil.setString("viedeoPlayIsShow", "1");
                    biddingGuidanceDialog.dismiss();
                }

            });

            // Back and outside touches cannot close it, so the tap handler is the only way out.
            biddingGuidanceDialog.setCancelable(false);
            biddingGuidanceDialog.setCanceledOnTouchOutside(false);
            Window window = biddingGuidanceDialog.getWindow();
            WindowManager.LayoutParams wl = window
                    .getAttributes();
            wl.gravity = Gravity.LEFT | Gravity.TOP;
            wl.width = WindowManager.LayoutParams.MATCH_PARENT;
            // The dialog is shown only while the activity is not finishing; any exception while
            // building it ends the method without showing it.
            if (!isFinishing()) {
                biddingGuidanceDialog.show();
            }
        } catch (Exception e) {
        }
    }

    public void showBiddingGuidanceDialogNewOther() {
        try {
            if (saleType.equals("2")) return;
            biddingGuidanceDialog = new Dialog(mContext, R.style.ActionSheet);
            // This guide uses its own layout but the same size calculation as
            // showBiddingGuidanceDialog.
            biddingGuidanceDialog.setContentView(R.layout.dialog_guide_page_action);
            RelativeLayout rl_guide = (RelativeLayout) biddingGuidanceDialog
                    .findViewById(R.id.ry_guide);
            ImageView icon_bidding_guidance_close = (ImageView) biddingGuidanceDialog.findViewById(R.id.icon_bidding_guidance_close);
            View ll_guide = biddingGuidanceDialog.findViewById(R.id.ll_guide);
            View view_left = biddingGuidanceDialog.findViewById(R.id.view_left);
            float leftHeight = mContext.getResources().getDimension(R.dimen.margin_sizey165dp) - mContext.getResources().getDimension(R.dimen.margin_sizey26dp);
            float messageHeight = mContext.getResources().getDimension(R.dimen.margin_size9dp) * 3 + mContext.getResources().getDimension(R.dimen.margin_size44dp) + mContext.getResources().getDimension(R.dimen.margin_size4dp);
            float videoHeight = mContext.getResources().getDimension(R.dimen.margin_sizey39dp) + mContext.getResources().getDimension(R.dimen.margin_size10dp);
            int llGuideHeight = (int) (leftHeight + messageHeight) + (int) videoHeight;
            RelativeLayout.LayoutParams para_ll_guide = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, llGuideHeight);
            ll_guide.setLayoutParams(para_ll_guide);

            DisplayMetrics outMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
            int weight = outMetrics.widthPixels;
            float viewLeft = mContext.getResources().getDimension(R.dimen.margin_size62dp);
            int leftWeight = weight / 2 - (int) (viewLeft);
            RelativeLayout.LayoutParams paraViewLeft = new RelativeLayout.LayoutParams(leftWeight, 1);
            view_left.setLayoutParams(paraViewLeft);

            // Only the close icon dismisses this guide. It stores viedeoPlayIsShowNew as "1",
            // which stops both guides in onPageSelected.
            icon_bidding_guidance_close.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    spUtil.setString("viedeoPlayIsShowNew", "1");
                    biddingGuidanceDialog.dismiss();
                }

            });

            biddingGuidanceDialog.setCancelable(false);
            biddingGuidanceDialog.setCanceledOnTouchOutside(false);
            Window window = biddingGuidanceDialog.getWindow();
            WindowManager.LayoutParams wl = window
                    .getAttributes();
            wl.gravity = Gravity.LEFT | Gravity.TOP;
            wl.width = WindowManager.LayoutParams.MATCH_PARENT;
            // As in the older guide, the dialog is shown only while the activity is not finishing,
            // and any exception ends the method silently.
            if (!isFinishing()) {
                biddingGuidanceDialog.show();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onBackPressed() {
        // Matches the header back button: app-link visits open MainActivity, and the activity then
        // finishes itself without calling super.
        if (detail_from != null && detail_from.equals("applink_detail")) {
            Intent intent2 = new Intent(UserHouseActivity.this, MainActivity.class);
            startActivity(intent2);
        }
        finish();
    }
}
