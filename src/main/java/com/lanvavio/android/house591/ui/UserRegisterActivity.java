/*
 * Runs the sign-up screen for several user identities; the identity code arrives in the "type"
 * intent extra and decides which form sections show and which fields must be filled. Every text
 * change, choice button and picker dialog ends in doCheckInput, which marks the register button
 * ready or not ready through its "0"/"1" view tag. A click then runs isInputRight and posts the
 * form on SubmitUserRegisterTask; when the server accepts it, userLogin logs in with the same
 * mobile number and password and the screen closes. Picker dialogs for invoice mode, home city and
 * district, work city and district, company and branch write their choices into shared string
 * fields that doUserRegister later sends. A main-thread Handler drives both the cross-fading
 * background images and the verification-code countdown, and setTagColor recolours the floating
 * labels when a field is touched or focused.
 */
package com.lanvavio.android.house591.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.lanvavio.android.baselib.util.CommonUtils;
import com.lanvavio.android.baselib.util.InfoUtils;
import com.lanvavio.android.baselib.util.JsonUtils;
import com.lanvavio.android.baselib.util.StringUtils;
import com.lanvavio.android.community.util.KeyboardUtils;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.base.BaseActivity;
import com.lanvavio.android.house591.base.BaseApplication;
import com.lanvavio.android.house591.config.Urls;
import com.lanvavio.android.house591.event.FinishActivityEvent;
import com.lanvavio.android.house591.im.TwImClient;
import com.lanvavio.android.house591.interfaces.CommonResultCallBack;
import com.lanvavio.android.house591.tool.HouseAreaHelper;
import com.lanvavio.android.house591.tool.UserHelper;
import com.lanvavio.android.house591.util.EncodeUtils;
import com.lanvavio.android.house591.util.HttpHelper;
import com.lanvavio.android.house591.util.HttpUtils;
import com.lanvavio.android.house591.util.NewGaUtils;
import com.lanvavio.android.house591.util.StatusBarSpecial;
import com.lanvavio.android.house591.view.TranslationTextView;
import com.lanvavio.android.house591.widget.ToastUtil;
import com.lanvavio.android.newhouse.model.JSONAnalyze;
import com.android.util.MemoryUtil;
import com.android.util.MobileUtil;
import com.android.util.NetWorkType;
import com.android.util.ScreenSize;
import com.android.util.SharedPreferencesUtil;
import com.android.util.TextUtil;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is itself the click, text-change, focus and touch listener for all its fields, so
 * each callback works out the source view by id or by checking which field holds focus. Because
 * one text watcher instance serves every field, a change in any watched field re-runs
 * doCheckInput.
 */
@SuppressWarnings("deprecation")
public class UserRegisterActivity extends BaseActivity implements
        View.OnClickListener, TextWatcher, View.OnFocusChangeListener, View.OnTouchListener {

    /**
     * Application object, read for the current user's access token in userLogin and passed to
     * ScreenSize.dipToPx when the invoice list is laid out.
     */
    private BaseApplication mApp = null;
    /**
     * The activity itself, kept as the Context for network helpers, tasks and toasts raised from
     * callbacks.
     */
    private Context mContext = null;
    /**
     * Last registration request, kept so stopSubmitTask can cancel it before a new submit and in
     * onDestroy.
     */
    private SubmitUserRegisterTask submitTask = null;

    /**
     * Opened under UserLoginActivity's simple class name; userLogin reads the is_remember_password
     * flag from it and writes user_name into it.
     */
    private SharedPreferencesUtil spUtil = null;

    private ImageButton headLeftBtn, showImg;
    private Button btn_get_code, btnMr, btnLady, btnRegister, btn_shop_kind_direct,
            btn_shop_kind_add;
    private EditText et_user_tel, et_code, et_name, et_mobile,
            et_vendee, et_full, et_serial, et_barcode,
            et_again_barcode, et_email, et_company, et_company_input, et_shop_input;

    private EditText et_password, et_again_password;
    private TextView tv_invoice, tv_address, tv_city, tv_county, tv_com_address, tv_com_city,
            tv_com_county, tv_com_company, tv_com_shop;
    /**
     * Thin TextViews used as underlines; setTagColor switches their background to the highlight
     * colour for the active field and back to the plain colour for the rest, and
     * hideAllInvoiceView resets the invoice ones.
     */
    private TextView tv_tel_line, tv_code_line, tv_password_line,
            tv_again_password_line, tv_company_line, tv_company_input_line, tv_shop_input_line,
            tv_name_line, tv_invoice_line, tv_vendee_line,
            tv_mobile_line, tv_address_line, tv_full_line,
            tv_serial_line, tv_barcode_line, tv_again_barcode_line, tv_email_line;

    /**
     * Floating labels over the inputs: init sets their text, moveToUp and moveToDown place them
     * above or inside the field, and refreshColor tints them for the active or inactive state.
     */
    private TranslationTextView tv_tel_tag, tv_code_tag, tv_password_tag,
            tv_again_password_tag, tv_company_tag, tv_company_input_tag, tv_shop_input_tag,
            tv_name_tag, tv_invoice_tag, tv_vendee_tag,
            tv_mobile_tag, tv_address_tag, tv_full_tag, tv_serial_tag,
            tv_barcode_tag, tv_again_barcode_tag, tv_email_tag,
            tv_com_address_tag, tv_com_company_tag, tv_com_shop_tag;
    private TextView tv_terms, tv_exemption, tv_intimity;
    private CheckBox mCheckBox;
    /**
     * Rows shown or hidden by identity in setLayoutIsVisible, by invoice mode in showInvoiceDialog
     * and hideAllInvoiceView, and by the address and company pickers.
     */
    private RelativeLayout company_rl, invoice_rl, vendee_rl,
            mobile_rl, address_rl, area_rl, full_rl, serial_rl,
            barcode_rl, again_barcode_rl, com_area_rl, com_address_rl, rl_shop_select, rl_shop_input,
            rl_company_input;
    private LinearLayout ll_company;

    /**
     * flag picks which of the two background views fades in next; isFirst swallows the first focus
     * gain; isStopAnim ends the fade loop after onDestroy; isUpdate and isFirstTouch let
     * afterTextChanged call updateTag on the first text change and once more on the first change
     * after the first touch.
     */
    private boolean flag = false, isFirst = true, isStopAnim = false, isUpdate = true, isFirstTouch = true;
    /**
     * Background images cycled by the fade loop; index points at the image most recently loaded
     * into the view that faded out, wrapping to 0 after the last entry.
     */
    private int[] resId = {R.drawable.loginbg1,
            R.drawable.loginbg2, R.drawable.loginbg3, R.drawable.loginbg4};
    private ImageView topImg, bottomImg;
    private Animation brightAnim, darkAnim;
    private int index = 0;

    /**
     * One progress dialog shared by the registration request and the follow-up login; it cannot be
     * cancelled, so it stays up until onPostExecute or the login callback dismisses it.
     */
    private ProgressDialog mProgressDialog;

    /**
     * Set only in showCompanyDialog and showShopDialog; doCheckInput and doUserRegister branch on
     * it to decide which company and branch fields are required and which are sent.
     */
    private String companyType = ""; //1選擇店家 2輸入店家 3輸入公司
    private String userSex = "";
    /**
     * Overwritten by the "type" intent extra in initData; initView and doCheckInput also handle
     * codes 4, 6, 7, 8 and 9.
     */
    private String idType = "1"; // 1屋主，2房客，3經紀人，5代銷(建案),10銷售

    /**
     * Home city chosen in the address dialog. The Temp copies hold the choice while the dialog
     * sits between its city and district steps, and they are copied into the plain fields only
     * once both are set.
     */
    private String city = "";
    private String cityTemp = "";
    /**
     * Work-area city. The Old copies keep the last committed work area, so a change can be
     * detected and the chosen company and branch cleared.
     */
    private String cityCom = "";
    private String cityComTemp = "";
    private String cityId = "";
    private String cityIdTemp = "";
    private String cityComId = "";
    private String cityComIdTemp = "";
    private String cityComIdOld = "";

    /**
     * District counterparts of the city fields above, following the same Temp and Old rules.
     */
    private String county = "";
    private String countyTemp = "";
    private String countyCom = "";
    private String countyComTemp = "";
    private String countyId = "";
    private String countyIdTemp = "";
    private String countyComId = "";
    private String countyComIdTemp = "";
    private String countyComIdOld = "";

    /**
     * companyIdOld holds the company whose branches were last loaded, so choosing the same company
     * again does not refetch; it is emptied whenever the work area changes.
     */
    private String companyId = "";
    private String companyIdOld = "";
    /**
     * shopType is "1" or "2" from selectShop and is sent as econ_kind.
     */
    private String shopId = "";
    private String shopType = "";

    /**
     * Server invoice code chosen in showInvoiceDialog: list positions 0, 1, 2 and 3 map to "1",
     * "3", "2" and "6". invoicePosition keeps the list index itself for isInputInvoice.
     */
    private String invoiceType = "";
    private int invoicePosition = 0;
    /**
     * True while the address dialog is on its city step; it flips to false once a city is picked
     * and the same list shows that city's districts.
     */
    private boolean isFirstShowAddress;
    private boolean isFirstShowComAddress;
    /**
     * cityList is built once in initData. countyList is replaced by each address or area dialog
     * and is shared by the home and work pickers. shopList is refilled in place by the branch
     * request and read by showShopDialog.
     */
    private List<Map<String, String>> cityList;
    private List<Map<String, String>> countyList;
    private List<Map<String, String>> invoicList;
    private List<Map<String, String>> shopList = new ArrayList<Map<String, String>>();

    /**
     * typeIdentity is the analytics suffix for the identity; fb_id, when present, is sent as fbId;
     * fromActivityName is carried in the FinishActivityEvent posted after login.
     */
    private String typeIdentity = "";
    private String fb_id = "";
    private String fromActivityName = "";

    /**
     * Seconds left before another verification code may be requested; 0 means a request is
     * allowed.
     */
    private int code_time = 0;
    private static final int WHAT_ANIM = 1;
    private static final int WHAT_UPDATE_TIME = 2;
    private static final int WHAT_AGAIN_GET_CODE = 3;
    /**
     * Seconds before the first background fade starts.
     */
    private static final int DELAYED_TIME = 10;

    /**
     * Builds the two 2-second fades; fillAfter keeps each view at its final alpha, so the
     * faded-out image stays hidden between cycles. Both animations start together in the handler,
     * but only darkAnim has a listener, so its end drives the loop.
     */
    private void initAnim() {
        brightAnim = new AlphaAnimation(0, 1);
        darkAnim = new AlphaAnimation(1, 0);
        brightAnim.setDuration(2000);
        darkAnim.setDuration(2000);
        brightAnim.setFillAfter(true);
        darkAnim.setFillAfter(true);
        darkAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Trace from the start: topImg shows the last image and bottomImg image 0, and
                // flag is false, so topImg fades out. Here index becomes 1 and the hidden topImg
                // is loaded with image 1. flag turns true, so in the next cycle topImg fades in
                // with image 1 while bottomImg fades out and then receives image 2.
                index++;
                if (index >= (resId.length)) {
                    index = 0;
                }
                if (flag) {
                    if (bottomImg != null) {
                        bottomImg.setImageResource(resId[index]);
                    }
                } else {
                    if (topImg != null) {
                        topImg.setImageResource(resId[index]);
                    }
                }
                flag = !flag;
                // The next fade starts 10 seconds after this one ends, so a full cycle takes 12
                // seconds including the 2-second fade.
                handler.sendEmptyMessageDelayed(WHAT_ANIM, 10 * 1000);
            }
        });
    }

    /**
     * Built on the main thread with the default constructor, so it posts to the main looper.
     * WHAT_ANIM runs a fade, WHAT_UPDATE_TIME ticks the code countdown and WHAT_AGAIN_GET_CODE
     * restores the code button.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_ANIM:
                    // While isStopAnim is set no animation starts, so no darkAnim end fires and no
                    // further WHAT_ANIM is posted; this is what ends the loop.
                    if (!isStopAnim) {
                        topImg.startAnimation(flag ? brightAnim : darkAnim);
                        bottomImg.startAnimation(flag ? darkAnim : brightAnim);
                    }
                    break;

                // getVerificationCode sets code_time to 59 and sends the first tick at once, so
                // the button reads 59 at 0 s, 58 at 1 s and 0 at 59 s. The 0 tick schedules
                // WHAT_AGAIN_GET_CODE, which resets the label at 60 s.
                case WHAT_UPDATE_TIME:
                    btn_get_code.setText(code_time + "s後重新獲取");
                    // The decrement follows the label update, so the shown number is the value
                    // before the tick. Once code_time is 0 no more ticks are queued, and
                    // getVerificationCode will accept a new request.
                    if (code_time > 0) {
                        code_time--;
                        handler.sendEmptyMessageDelayed(WHAT_UPDATE_TIME, 1000);
                    } else {
                        handler.sendEmptyMessageDelayed(WHAT_AGAIN_GET_CODE, 1000);
                    }
                    break;

                // Restores the button label and background; getVerificationCode removes this
                // message if a new request starts before it runs.
                case WHAT_AGAIN_GET_CODE:
                    btn_get_code.setText("重新獲取驗證碼");
                    btn_get_code.setBackgroundResource(R.drawable.send_code_bg_002);
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android rejects window features requested after content is set, so requestWindowFeature
        // must come before setContentView. initData must run before initView because initView
        // reads idType. initAnim runs last, which works because the first WHAT_ANIM is delayed by
        // DELAYED_TIME seconds.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        StatusBarSpecial.applyStatusBarStyle(this);
        setContentView(R.layout.activity_user_register);
        StatusBarSpecial.applyViewTop(this);
        mContext = this;
        initData();
        initView();
        initAnim();

    }

    @Override
    protected void onStart() {
        super.onStart();
        // A screen view is logged only for identities that map to a typeIdentity; codes 4 and 8
        // and unknown codes leave it empty and log nothing.
        if (!TextUtils.isEmpty(typeIdentity)) {
            Bundle bundle = new Bundle();
            // Any "592" or "593" in the class string becomes "591", so those variants log the same
            // name; for type "2" the value ends with "_guest".
            bundle.putString("screen_name",
                    UserRegisterActivity.class.toString().replace("592", "591").replace("593", "591")
                            + "_" + typeIdentity);
            FirebaseAnalytics.getInstance(this).logEvent("screenName", bundle);
        }
    }

    private void initData() {
        // Before the intent is read, the identity defaults to "1" and isFirst is set so the first
        // focus gain is skipped.
        idType = "1";
        isFirst = true;
        mApp = (BaseApplication) getApplication();
        spUtil = new SharedPreferencesUtil(
                UserLoginActivity.class.getSimpleName(), this);
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setCancelable(false);

        // fromActivityName is reset to "" when extras exist without that key; with no extras at
        // all it keeps its "" initial value.
        Intent it = getIntent();
        Bundle bundle = null;
        bundle = getIntent().getExtras();
        if (null != bundle) {
            if (bundle.containsKey("fromActivityName")) {
                fromActivityName = bundle
                        .getString("fromActivityName");
            } else {
                fromActivityName = "";
            }
        }
        if (null != it) {
            // A null or empty "type" leaves idType at "1". A non-empty code is stored even when it
            // has no typeIdentity, so initView and doCheckInput still see it.
            String type = it.getStringExtra("type");
            fb_id = it.getStringExtra("fb_id");
            if (TextUtil.isNotNull(type)) {
                idType = type;
                if (type.equals("1")) {
                    typeIdentity = "host";
                } else if (type.equals("2")) {
                    typeIdentity = "guest";
                } else if (type.equals("3")) {
                    typeIdentity = "medium";
                } else if (type.equals("5")) {
                    typeIdentity = "build";
                } else if (type.equals("6")) {
                    typeIdentity = "life";
                } else if (type.equals("7")) {
                    typeIdentity = "company";
                } else if (type.equals("9")) {
                    typeIdentity = "furniture";
                } else if (type.equals("10")) {
                    typeIdentity = "salesman";
                }
            }

        }

        // The four invoice modes are fixed; showInvoiceDialog, isInputInvoice and
        // hideAllInvoiceView all switch on their positions 0 to 3.
        invoicePosition = 0;
        isFirstShowAddress = true;
        invoicList = new ArrayList<Map<String, String>>();
        Map<String, String> invoiceMap1 = new HashMap<String, String>();
        invoiceMap1.put("item_name", "捐給慈善機構");
        invoicList.add(invoiceMap1);
        Map<String, String> invoiceMap2 = new HashMap<String, String>();
        invoiceMap2.put("item_name", "電子發票對中寄送");
        invoicList.add(invoiceMap2);
        Map<String, String> invoiceMap3 = new HashMap<String, String>();
        invoiceMap3.put("item_name", "開立統一編號");
        invoicList.add(invoiceMap3);
        Map<String, String> invoiceMap4 = new HashMap<String, String>();
        invoiceMap4.put("item_name", "電子發票手機載具");
        invoicList.add(invoiceMap4);

        // Cities come from HouseAreaHelper: the order map stored under "0" lists region ids under
        // keys "1" to "n", and the region map gives each id's name. For example, an order map
        // {"1": "a", "2": "b"} yields items with ids "a" then "b". The loop runs data.size()
        // times, so the order map needs a key for every index from 1 up to that size.
        cityList = new ArrayList<Map<String, String>>();
        HouseAreaHelper mSupportArea = HouseAreaHelper.getHouseAreaHelper(this);
        Map<String, String> data = mSupportArea.getRegionData();
        Map<String, String> updateData = mSupportArea.getOrderData().get("0");
        String key = null, value = null;
        for (int j = 0; j < data.size(); j++) {
            Map<String, String> item = new HashMap<String, String>();
            key = updateData.get(String.valueOf(j + 1));
            value = data.get(key);
            item.put("id", key);
            item.put("item_name", value);
            cityList.add(item);
        }
    }

    private void initView() {
        // Semi-transparent black overlay (alpha 160 of 255) over the background images.
        findViewById(R.id.user_reigster_view).setBackgroundColor(
                Color.argb(160, 0, 0, 0));
        topImg = (ImageView) findViewById(R.id.user_reigster_top_img);
        bottomImg = (ImageView) findViewById(R.id.user_reigster_bottom_img);
        // Starting state for the fade loop: the top view shows the last image and the bottom view
        // the first, and the first fade is posted DELAYED_TIME (10) seconds later.
        topImg.setImageResource(resId[resId.length - 1]);
        bottomImg.setImageResource(resId[index]);
        handler.sendEmptyMessageDelayed(WHAT_ANIM, DELAYED_TIME * 1000);

        headLeftBtn = (ImageButton) findViewById(R.id.head_left_btn);
        headLeftBtn.setOnClickListener(this);
        showImg = (ImageButton) findViewById(R.id.btn_register_show_password);
        // Tag "0" means the passwords are masked, "1" that they are shown.
        showImg.setTag("0");
        showImg.setOnClickListener(this);

        btn_get_code = (Button) findViewById(R.id.btn_get_confirm_code);
        btn_get_code.setOnClickListener(this);

        et_user_tel = (EditText) findViewById(R.id.user_register_tel);
        et_code = (EditText) findViewById(R.id.user_register_confirm_code);
        et_password = (EditText) findViewById(R.id.new_pass_word);
        et_again_password = (EditText) findViewById(R.id.new_again_pass_word);
        et_name = (EditText) findViewById(R.id.user_register_name);
        et_company = (EditText) findViewById(R.id.user_register_company_et);
        tv_invoice = (TextView) findViewById(R.id.user_register_invoice_tv);
        et_vendee = (EditText) findViewById(R.id.user_register_vendee_et);
        et_mobile = (EditText) findViewById(R.id.user_register_mobile_et);
        tv_address = (TextView) findViewById(R.id.user_register_address_tv);
        tv_com_company = (TextView) findViewById(R.id.tv_com_company);
        tv_com_shop = (TextView) findViewById(R.id.tv_com_shop);
        tv_com_address = (TextView) findViewById(R.id.tv_com_address);
        tv_city = (TextView) findViewById(R.id.user_register_city_tv);
        tv_county = (TextView) findViewById(R.id.user_register_county_tv);
        tv_com_county = (TextView) findViewById(R.id.tv_com_county);
        tv_com_city = (TextView) findViewById(R.id.tv_com_city);
        et_full = (EditText) findViewById(R.id.user_register_full_et);
        et_serial = (EditText) findViewById(R.id.user_register_serial_et);
        et_barcode = (EditText) findViewById(R.id.user_register_barcode_et);
        et_again_barcode = (EditText) findViewById(R.id.user_register_again_barcode_et);
        et_shop_input = (EditText) findViewById(R.id.et_shop_input);
        et_company_input = (EditText) findViewById(R.id.et_company_input);
        et_email = (EditText) findViewById(R.id.et_email);

        // Editable fields get touch and focus listeners for label highlighting; picker TextViews
        // get click listeners instead and open dialogs.
        et_user_tel.setOnTouchListener(this);
        et_code.setOnTouchListener(this);
        et_password.setOnTouchListener(this);
        et_again_password.setOnTouchListener(this);
        et_name.setOnTouchListener(this);
        et_company.setOnTouchListener(this);
        tv_invoice.setOnClickListener(this);
        et_vendee.setOnTouchListener(this);
        et_mobile.setOnTouchListener(this);
        tv_address.setOnClickListener(this);
        tv_com_address.setOnClickListener(this);
        tv_com_company.setOnClickListener(this);
        tv_com_shop.setOnClickListener(this);
        tv_city.setOnClickListener(this);
        tv_com_city.setOnClickListener(this);
        tv_county.setOnClickListener(this);
        tv_com_county.setOnClickListener(this);
        et_full.setOnTouchListener(this);
        et_serial.setOnTouchListener(this);
        et_barcode.setOnTouchListener(this);
        et_again_barcode.setOnTouchListener(this);
        et_shop_input.setOnTouchListener(this);
        et_company_input.setOnTouchListener(this);
        et_email.setOnTouchListener(this);

        et_user_tel.setOnFocusChangeListener(this);
        et_code.setOnFocusChangeListener(this);
        et_password.setOnFocusChangeListener(this);
        et_again_password.setOnFocusChangeListener(this);
        et_name.setOnFocusChangeListener(this);
        et_company.setOnFocusChangeListener(this);
        et_vendee.setOnFocusChangeListener(this);
        et_mobile.setOnFocusChangeListener(this);
        et_full.setOnFocusChangeListener(this);
        et_serial.setOnFocusChangeListener(this);
        et_barcode.setOnFocusChangeListener(this);
        et_again_barcode.setOnFocusChangeListener(this);
        et_shop_input.setOnFocusChangeListener(this);
        et_company_input.setOnFocusChangeListener(this);
        et_email.setOnFocusChangeListener(this);

        // setFilters replaces a field's whole filter array, so from here on these fields carry
        // only the emoji filter. The tel, code, password, mobile, serial and email fields are not
        // filtered.
        et_shop_input.setFilters(new InputFilter[]{emojiFilter});
        et_company_input.setFilters(new InputFilter[]{emojiFilter});
        et_full.setFilters(new InputFilter[]{emojiFilter});

        et_company.setFilters(new InputFilter[]{emojiFilter});
        et_vendee.setFilters(new InputFilter[]{emojiFilter});
        et_barcode.setFilters(new InputFilter[]{emojiFilter});
        et_again_barcode.setFilters(new InputFilter[]{emojiFilter});
        et_name.setFilters(new InputFilter[]{emojiFilter});

        // The picker TextViews are watched too, so a dialog's setText re-runs doCheckInput the
        // same way typing does.
        et_user_tel.addTextChangedListener(this);
        et_code.addTextChangedListener(this);
        et_password.addTextChangedListener(this);
        et_again_password.addTextChangedListener(this);
        et_name.addTextChangedListener(this);
        et_company.addTextChangedListener(this);
        tv_invoice.addTextChangedListener(this);
        et_vendee.addTextChangedListener(this);
        et_mobile.addTextChangedListener(this);
        tv_address.addTextChangedListener(this);
        tv_com_address.addTextChangedListener(this);
        tv_com_company.addTextChangedListener(this);
        tv_com_shop.addTextChangedListener(this);
        tv_city.addTextChangedListener(this);
        tv_county.addTextChangedListener(this);
        tv_com_county.addTextChangedListener(this);
        tv_com_city.addTextChangedListener(this);
        et_full.addTextChangedListener(this);
        et_serial.addTextChangedListener(this);
        et_barcode.addTextChangedListener(this);
        et_again_barcode.addTextChangedListener(this);
        et_shop_input.addTextChangedListener(this);
        et_company_input.addTextChangedListener(this);
        et_email.addTextChangedListener(this);

        tv_tel_line = (TextView) findViewById(R.id.tv_register_tel_line);
        tv_code_line = (TextView) findViewById(R.id.tv_register_confirm_code_line);
        tv_password_line = (TextView) findViewById(R.id.tv_new_pass_line);
        tv_again_password_line = (TextView) findViewById(R.id.tv_new_again_pass_line);
        tv_name_line = (TextView) findViewById(R.id.tv_register_name_line);
        tv_company_line = (TextView) findViewById(R.id.tv_regist_company_line);

        tv_invoice_line = (TextView) findViewById(R.id.tv_regist_invoice_line);
        tv_vendee_line = (TextView) findViewById(R.id.tv_regist_vendee_line);
        tv_mobile_line = (TextView) findViewById(R.id.tv_regist_mobile_line);
        tv_address_line = (TextView) findViewById(R.id.tv_regist_address_line);

        tv_full_line = (TextView) findViewById(R.id.tv_regist_full_line);
        tv_serial_line = (TextView) findViewById(R.id.tv_regist_serial_line);
        tv_barcode_line = (TextView) findViewById(R.id.tv_regist_barcode_line);
        tv_again_barcode_line = (TextView) findViewById(R.id.tv_regist_again_barcode_line);

        tv_shop_input_line = (TextView) findViewById(R.id.tv_shop_input_line);
        tv_company_input_line = (TextView) findViewById(R.id.tv_company_input_line);
        tv_email_line = (TextView) findViewById(R.id.tv_email_line);

        tv_tel_tag = (TranslationTextView) findViewById(R.id.tv_regist_tel_tag);
        tv_tel_tag.init(this, getString(R.string.please_input_tel));
        tv_code_tag = (TranslationTextView) findViewById(R.id.tv_regist_code_tag);
        tv_code_tag.init(this, getString(R.string.input_code));
        tv_password_tag = (TranslationTextView) findViewById(R.id.tv_regist_new_pass_tag);
        tv_password_tag.init(this, getString(R.string.please_input_new_pass));
        tv_again_password_tag = (TranslationTextView) findViewById(R.id.tv_regist_new_again_pass_tag);
        tv_again_password_tag.init(this,
                getString(R.string.please_input_new_again_pass));
        tv_name_tag = (TranslationTextView) findViewById(R.id.tv_regist_name_tag);
        tv_name_tag.init(this, getString(R.string.please_input_name));
        tv_company_tag = (TranslationTextView) findViewById(R.id.tv_regist_company_tag);
        // Set to "0" here and to "1" or "2" in the identity branches below, alongside the matching
        // label text.
        tv_company_tag.setTag("0");
        tv_company_tag.init(this, getString(R.string.input_company_name));

        tv_invoice_tag = (TranslationTextView) findViewById(R.id.tv_regist_invoice_tag);
        tv_invoice_tag.init(this, getString(R.string.input_invoice_mode));
        tv_vendee_tag = (TranslationTextView) findViewById(R.id.tv_regist_vendee_tag);
        tv_vendee_tag.init(this, getString(R.string.input_vendee));
        tv_mobile_tag = (TranslationTextView) findViewById(R.id.tv_regist_mobile_tag);
        tv_mobile_tag.init(this, getString(R.string.input_mobile));
        tv_address_tag = (TranslationTextView) findViewById(R.id.tv_regist_address_tag);
        tv_address_tag.init(this, getString(R.string.choose_address));

        tv_full_tag = (TranslationTextView) findViewById(R.id.tv_regist_full_tag);
        tv_full_tag.init(this, getString(R.string.input_pull_address));
        tv_serial_tag = (TranslationTextView) findViewById(R.id.tv_regist_serial_tag);
        tv_serial_tag.init(this, getString(R.string.input_unify_serial));
        tv_barcode_tag = (TranslationTextView) findViewById(R.id.tv_regist_barcode_tag);
        tv_barcode_tag.init(this, getString(R.string.input_barcode));
        tv_again_barcode_tag = (TranslationTextView) findViewById(R.id.tv_regist_again_barcode_tag);
        tv_again_barcode_tag.init(this, getString(R.string.input_again_barcode));

        tv_com_address_tag = (TranslationTextView) findViewById(R.id.tv_com_address_tag);
        tv_com_address_tag.init(this, getString(R.string.input_com_address));
        tv_com_company_tag = (TranslationTextView) findViewById(R.id.tv_com_company_tag);
        tv_com_company_tag.init(this, getString(R.string.input_com_company));
        tv_com_shop_tag = (TranslationTextView) findViewById(R.id.tv_com_shop_tag);
        tv_com_shop_tag.init(this, getString(R.string.input_com_shop));
        tv_shop_input_tag = (TranslationTextView) findViewById(R.id.tv_shop_input_tag);
        tv_shop_input_tag.init(this, getString(R.string.input_com_shop_input));
        tv_company_input_tag = (TranslationTextView) findViewById(R.id.tv_company_input_tag);
        tv_company_input_tag.init(this, getString(R.string.input_com_company_input));

        tv_email_tag = (TranslationTextView) findViewById(R.id.tv_email_tag);
        // doCheckInput requires an e-mail for identities 3 and 7, so they get the mandatory label;
        // all others get the optional one.
        if (idType.equals("3") || idType.equals("7")) {
            tv_email_tag.init(this, getString(R.string.input_email));
        } else {
            tv_email_tag.init(this, getString(R.string.input_email_select));
        }
        mCheckBox = (CheckBox) findViewById(R.id.user_register_cb);
        // Ticking or unticking the agreement box re-runs doCheckInput, because an unticked box
        // keeps the register button off.
        mCheckBox.setFocusable(true);
        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                doCheckInput();
            }
        });

        btn_shop_kind_direct = (Button) findViewById(R.id.btn_shop_kind_direct);
        btn_shop_kind_direct.setOnClickListener(this);
        btn_shop_kind_add = (Button) findViewById(R.id.btn_shop_kind_add);
        btn_shop_kind_add.setOnClickListener(this);

        btnMr = (Button) findViewById(R.id.btn_regist_mr);
        btnMr.setOnClickListener(this);
        btnLady = (Button) findViewById(R.id.btn_regist_lady);
        btnLady.setOnClickListener(this);
        btnRegister = (Button) findViewById(R.id.user_regist_btn);
        // Tag "0" marks the button as not ready, and onClick ignores clicks until doCheckInput
        // sets "1" and white text. The view itself stays enabled throughout.
        btnRegister.setTag("0");
        btnRegister.setTextColor(getResources().getColor(
                R.color.btn_over_color));
        btnRegister.setOnClickListener(this);
        tv_terms = (TextView) findViewById(R.id.tv_terms);
        tv_exemption = (TextView) findViewById(R.id.tv_exemption);
        tv_intimity = (TextView) findViewById(R.id.tv_intimity);
        tv_terms.setOnClickListener(this);
        tv_exemption.setOnClickListener(this);
        tv_intimity.setOnClickListener(this);
        // setFlags replaces every paint flag with the underline flag, so anti-aliasing is switched
        // back on right after for each of the three links.
        TextPaint tp_tv_terms = tv_terms.getPaint();
        tp_tv_terms.setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tp_tv_terms.setAntiAlias(true);
        TextPaint tp_tv_exemption = tv_exemption.getPaint();
        tp_tv_exemption.setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tp_tv_exemption.setAntiAlias(true);
        TextPaint tp_tv_intimity = tv_intimity.getPaint();
        tp_tv_intimity.setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tp_tv_intimity.setAntiAlias(true);

        company_rl = (RelativeLayout) findViewById(R.id.user_register_company_rl);
        invoice_rl = (RelativeLayout) findViewById(R.id.user_register_invoice_rl);
        vendee_rl = (RelativeLayout) findViewById(R.id.user_register_vendee_rl);
        mobile_rl = (RelativeLayout) findViewById(R.id.user_register_mobile_rl);
        address_rl = (RelativeLayout) findViewById(R.id.user_register_address_rl);
        area_rl = (RelativeLayout) findViewById(R.id.user_register_area_rl);
        full_rl = (RelativeLayout) findViewById(R.id.user_register_full_rl);
        serial_rl = (RelativeLayout) findViewById(R.id.user_register_serial_rl);
        barcode_rl = (RelativeLayout) findViewById(R.id.user_register_barcode_rl);
        again_barcode_rl = (RelativeLayout) findViewById(R.id.user_register_again_barcode_rl);

        com_area_rl = (RelativeLayout) findViewById(R.id.com_area_rl);
        com_address_rl = (RelativeLayout) findViewById(R.id.com_address_rl);

        ll_company = (LinearLayout) findViewById(R.id.ll_company);
        rl_shop_select = (RelativeLayout) findViewById(R.id.rl_shop_select);
        rl_shop_input = (RelativeLayout) findViewById(R.id.rl_shop_input);
        rl_company_input = (RelativeLayout) findViewById(R.id.rl_company_input);

        // Section layout by identity: 1, 6, 8 and 9 show only the invoice section; 2, 4 and 10
        // show neither; 5 shows company and invoice; 3 and 7 show both plus the work-area and
        // company block. For 3 and 7 the company label switches to the industry wording. An
        // unlisted code leaves the layout as inflated.
        if (idType.equals("1")) {
            setLayoutIsVisible(3);
            ll_company.setVisibility(View.GONE);
        } else if (idType.equals("2")) {
            setLayoutIsVisible(0);
            ll_company.setVisibility(View.GONE);

        } else if (idType.equals("3")) {
            tv_company_tag.setTag("2");
            tv_company_tag.init(this, getString(R.string.input_industry_name));
            setLayoutIsVisible(1);
            ll_company.setVisibility(View.VISIBLE);

        } else if (idType.equals("4")) {
            setLayoutIsVisible(0);
            ll_company.setVisibility(View.GONE);

        } else if (idType.equals("5")) {
            tv_company_tag.setTag("1");
            tv_company_tag.init(this, getString(R.string.input_company_name));
            setLayoutIsVisible(1);
            ll_company.setVisibility(View.GONE);
        } else if (idType.equals("6")) {
            setLayoutIsVisible(3);
            ll_company.setVisibility(View.GONE);
        } else if (idType.equals("7")) {
            tv_company_tag.setTag("2");
            tv_company_tag.init(this, getString(R.string.input_industry_name));
            setLayoutIsVisible(1);
            ll_company.setVisibility(View.VISIBLE);
        } else if (idType.equals("8")) {
            setLayoutIsVisible(3);
            ll_company.setVisibility(View.GONE);
        } else if (idType.equals("9")) {
            setLayoutIsVisible(3);
            ll_company.setVisibility(View.GONE);
        } else if (idType.equals("10")) {
            setLayoutIsVisible(0);
            ll_company.setVisibility(View.GONE);
        }

    }

    /**
     * Mode 0 hides the company and invoice rows, 1 shows both, 2 shows only company and 3 only
     * invoice; any other value changes nothing.
     */
    private void setLayoutIsVisible(int index) {
        switch (index) {
            case 0:
                tv_company_tag.setVisibility(View.GONE);
                company_rl.setVisibility(View.GONE);
                tv_invoice_tag.setVisibility(View.GONE);
                invoice_rl.setVisibility(View.GONE);
                break;

            case 1:
                tv_company_tag.setVisibility(View.VISIBLE);
                company_rl.setVisibility(View.VISIBLE);
                tv_invoice_tag.setVisibility(View.VISIBLE);
                invoice_rl.setVisibility(View.VISIBLE);
                break;

            case 2:
                tv_company_tag.setVisibility(View.VISIBLE);
                company_rl.setVisibility(View.VISIBLE);
                tv_invoice_tag.setVisibility(View.GONE);
                invoice_rl.setVisibility(View.GONE);
                break;

            case 3:
                tv_company_tag.setVisibility(View.GONE);
                company_rl.setVisibility(View.GONE);
                tv_invoice_tag.setVisibility(View.VISIBLE);
                invoice_rl.setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }
    }

    /**
     * Index 1 stores "1" and index 2 stores "2", and the highlighted and plain styles swap between
     * the two buttons. Any other index changes nothing but still re-runs doCheckInput.
     */
    private void selectSex(int index) {
        if (index == 1) {
            userSex = "1";
            btnMr.setTextColor(getResources().getColor(R.color.chengse));
            btnMr.setBackgroundResource(R.drawable.remember_account_bg_001);
            btnLady.setTextColor(getResources().getColor(R.color.choose_textcolor));
            btnLady.setBackgroundResource(R.drawable.remember_account_bg_002);
        } else if (index == 2) {
            userSex = "2";
            btnLady.setTextColor(getResources().getColor(R.color.chengse));
            btnLady.setBackgroundResource(R.drawable.remember_account_bg_001);
            btnMr.setTextColor(getResources().getColor(R.color.choose_textcolor));
            btnMr.setBackgroundResource(R.drawable.remember_account_bg_002);
        }
        doCheckInput();
    }

    /**
     * Same pattern as selectSex for the branch kind; doCheckInput needs it non-empty for
     * identities 3 and 7.
     */
    private void selectShop(int index) {
        if (index == 1) {
            shopType = "1";
            btn_shop_kind_direct.setTextColor(getResources().getColor(R.color.chengse));
            btn_shop_kind_direct.setBackgroundResource(R.drawable.remember_account_bg_001);
            btn_shop_kind_add.setTextColor(getResources().getColor(R.color.choose_textcolor));
            btn_shop_kind_add.setBackgroundResource(R.drawable.remember_account_bg_002);
        } else if (index == 2) {
            shopType = "2";
            btn_shop_kind_add.setTextColor(getResources().getColor(R.color.chengse));
            btn_shop_kind_add.setBackgroundResource(R.drawable.remember_account_bg_001);
            btn_shop_kind_direct.setTextColor(getResources().getColor(R.color.choose_textcolor));
            btn_shop_kind_direct.setBackgroundResource(R.drawable.remember_account_bg_002);
        }
        doCheckInput();
    }

    @Override
    public void onClick(View v) {
        // Only the three policy-page cases use this intent.
        Intent mIntent = new Intent();
        switch (v.getId()) {
            case R.id.head_left_btn:
                finish();
                break;

            case R.id.btn_register_show_password:
                // After the transformation swap, the cursor is put back at the end of both
                // password fields; any exception from setSelection is ignored.
                if (((String) showImg.getTag()).equals("0")) {
                    showImg.setTag("1");
                    showImg.setImageResource(R.drawable.show_pass_bg_002);
                    et_password
                            .setTransformationMethod(HideReturnsTransformationMethod
                                    .getInstance());
                    et_again_password
                            .setTransformationMethod(HideReturnsTransformationMethod
                                    .getInstance());
                } else {
                    showImg.setTag("0");
                    showImg.setImageResource(R.drawable.show_pass_bg_001);
                    et_password
                            .setTransformationMethod(PasswordTransformationMethod
                                    .getInstance());
                    et_again_password
                            .setTransformationMethod(PasswordTransformationMethod
                                    .getInstance());
                }
                try {
                    et_password.setSelection(et_password.getText().length());
                    et_again_password.setSelection(et_again_password.getText()
                            .length());
                } catch (Exception e) {
                }
                break;

            case R.id.btn_get_confirm_code:
                getVerificationCode();
                break;

            case R.id.btn_regist_mr:
                selectSex(1);
                break;

            case R.id.btn_regist_lady:
                selectSex(2);
                break;

            case R.id.btn_shop_kind_direct:
                selectShop(1);
                break;

            case R.id.btn_shop_kind_add:
                selectShop(2);
                break;

            case R.id.user_regist_btn:
                // Gates run in order: the ready tag from doCheckInput, then connectivity, then
                // isInputRight. The request is sent and the keyboard hidden only when all three
                // pass.
                if (((String) btnRegister.getTag()).equals("1")) {
                    if (NetWorkType.isNetworkConnected(this)) {
                        if (isInputRight()) {
                            doUserRegister();
                            KeyboardUtils.hideKeyboard(v);
                        }
                    } else {
                        ToastUtil.showBaseToast(this,
                                getString(R.string.sys_network_error));
                    }
                }
                break;

            case R.id.tv_terms:
                // Each policy link opens HtmlNoCacheActivity with a title and a page address in
                // the "title" and "jump_url" extras.
                mIntent.setClass(this, HtmlNoCacheActivity.class);
                mIntent.putExtra("title", "服務條款");
                mIntent.putExtra("jump_url",
                        "https://m.rental.example/v2/terms/service");
                startActivity(mIntent);
                break;

            case R.id.tv_exemption:
                mIntent.setClass(this, HtmlNoCacheActivity.class);
                mIntent.putExtra("title", "免責聲明");
                mIntent.putExtra("jump_url",
                        "https://m.rental.example/v2/terms/disclaimer");
                startActivity(mIntent);
                break;

            case R.id.tv_intimity:
                mIntent.setClass(this, HtmlNoCacheActivity.class);
                mIntent.putExtra("title", "隱私權聲明");
                mIntent.putExtra("jump_url",
                        "https://m.rental.example/v2/terms/privacy");
                startActivity(mIntent);
                break;

            // The address row starts the two-step work-area picker, and the city field reopens it.
            // The district field opens a single list of districts for the current work city, or of
            // cities if none is set yet.
            case R.id.tv_com_address:
                KeyboardUtils.hideKeyboard(v);
                showComAddressDialog();
                break;
            case R.id.tv_com_city:
                showComAddressDialog();
                break;

            case R.id.tv_com_county:
                showComAreaDialog(cityComId);
                break;

            case R.id.tv_com_company:
                // Companies are requested only once both a work city and a district are committed.
                // On status "1" the data array becomes id/name items for showCompanyDialog;
                // another status or empty data shows nothing, and a parse error shows a toast.
                if (!TextUtils.isEmpty(cityComId) && !TextUtils.isEmpty(countyComId)) {
                    KeyboardUtils.hideKeyboard(v);
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("regionid", cityComId);
                    params.put("sectionid", countyComId);
                    params.put("device", "android");
                    HttpHelper.getUrlCommon(mContext, Urls.URL_GET_COMPANY, params, new CommonResultCallBack() {

                        @Override
                        public void onSuccess(String statusResult) {
                            try {
                                JSONObject mainJson = new JSONObject(statusResult);
                                String status = mainJson.isNull("status") ? "" : mainJson.getString("status");
                                if (status.equals("1")) {
                                    String dataString = mainJson.isNull("data") ? null : mainJson.getString("data");
                                    if (TextUtil.isNotNull(dataString)) {
                                        List<Map<String, String>> areaList = new ArrayList<Map<String, String>>();
                                        JSONArray arrayData = new JSONArray(dataString);
                                        for (int i = 0; i < arrayData.length(); i++) {
                                            JSONObject object = arrayData.getJSONObject(i);
                                            String id = JSONAnalyze.getJSONValue(object, "id");
                                            String name = JSONAnalyze.getJSONValue(object, "name");
                                            Map<String, String> item = new HashMap<String, String>();
                                            item.put("id", id);
                                            item.put("item_name", name);
                                            areaList.add(item);
                                        }
                                        showCompanyDialog(areaList);
                                    }
                                }
                            } catch (Exception e) {
                                ToastUtil.showBaseToast(mContext, "公司資料載入失敗，請稍後再試");
                            }
                        }

                    });
                } else {
                    ToastUtil.showBaseToast(mContext, "請先選擇工作區域");
                }
                break;

            case R.id.tv_com_shop:
                // The branch list opens only after a work area and a company are chosen. It shows
                // whatever showCompanyDialog last loaded into shopList, which is empty if that
                // company had no branches.
                if (!TextUtils.isEmpty(cityComId) && !TextUtils.isEmpty(countyComId)) {
                    if (!TextUtils.isEmpty(companyId)) {
                        showShopDialog(shopList);
                    } else {
                        ToastUtil.showBaseToast(mContext, "請先選擇所属公司");
                    }
                } else {
                    ToastUtil.showBaseToast(mContext, "請先選擇工作區域");
                }
                break;

            // The home city field restarts the two-step picker; the district field lists the
            // districts of cityId.
            case R.id.user_register_city_tv:
                showAddressDialog();
                break;

            case R.id.user_register_county_tv:
                showAreaDialog(cityId);
                break;

            case R.id.user_register_invoice_tv:
                KeyboardUtils.hideKeyboard(v);
                showInvoiceDialog();
                break;

            case R.id.user_register_address_tv:
                KeyboardUtils.hideKeyboard(v);
                showAddressDialog();
                break;

            default:
                break;
        }
    }

    /**
     * Highlights the label of whichever of these twelve fields holds focus, checked in the listed
     * order; the shop, company-input and email fields are not checked. If none is focused, nothing
     * changes. afterTextChanged calls this only while isUpdate is set.
     */
    private void updateTag() {
        if (et_user_tel.isFocused()) {
            setTagColor(tv_tel_tag, tv_tel_line);
        } else if (et_code.isFocused()) {
            setTagColor(tv_code_tag, tv_code_line);
        } else if (et_password.isFocused()) {
            setTagColor(tv_password_tag, tv_password_line);
        } else if (et_again_password.isFocused()) {
            setTagColor(tv_again_password_tag, tv_again_password_line);
        } else if (et_name.isFocused()) {
            setTagColor(tv_name_tag, tv_name_line);
        } else if (et_company.isFocused()) {
            setTagColor(tv_company_tag, tv_company_line);
        } else if (et_vendee.isFocused()) {
            setTagColor(tv_vendee_tag, tv_vendee_line);
        } else if (et_mobile.isFocused()) {
            setTagColor(tv_mobile_tag, tv_mobile_line);
        } else if (et_full.isFocused()) {
            setTagColor(tv_full_tag, tv_full_line);
        } else if (et_serial.isFocused()) {
            setTagColor(tv_serial_tag, tv_serial_line);
        } else if (et_barcode.isFocused()) {
            setTagColor(tv_barcode_tag, tv_barcode_line);
        } else if (et_again_barcode.isFocused()) {
            setTagColor(tv_again_barcode_tag, tv_again_barcode_line);
        }
    }

    /**
     * Maps a touched or focused field's id to its label and underline; null and other ids are
     * ignored.
     */
    private void setSelectView(View v) {
        if (v != null) {
            switch (v.getId()) {
                case R.id.user_register_tel:
                    setTagColor(tv_tel_tag, tv_tel_line);
                    break;

                case R.id.user_register_confirm_code:
                    setTagColor(tv_code_tag, tv_code_line);
                    break;

                case R.id.new_pass_word:
                    setTagColor(tv_password_tag, tv_password_line);
                    break;

                case R.id.new_again_pass_word:
                    setTagColor(tv_again_password_tag, tv_again_password_line);
                    break;

                case R.id.user_register_name:
                    setTagColor(tv_name_tag, tv_name_line);
                    break;

                case R.id.user_register_company_et:
                    setTagColor(tv_company_tag, tv_company_line);
                    break;

                case R.id.user_register_vendee_et:
                    setTagColor(tv_vendee_tag, tv_vendee_line);
                    break;

                case R.id.user_register_mobile_et:
                    setTagColor(tv_mobile_tag, tv_mobile_line);
                    break;

                case R.id.user_register_full_et:
                    setTagColor(tv_full_tag, tv_full_line);
                    break;

                case R.id.user_register_serial_et:
                    setTagColor(tv_serial_tag, tv_serial_line);
                    break;

                case R.id.user_register_barcode_et:
                    setTagColor(tv_barcode_tag, tv_barcode_line);
                    break;

                case R.id.user_register_again_barcode_et:
                    setTagColor(tv_again_barcode_tag, tv_again_barcode_line);
                    break;

                case R.id.et_shop_input:
                    setTagColor(tv_shop_input_tag, tv_shop_input_line);
                    break;
                case R.id.et_company_input:
                    setTagColor(tv_company_input_tag, tv_company_input_line);
                    break;
                case R.id.et_email:
                    setTagColor(tv_email_tag, tv_email_line);
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the touch to the EditText, so it still takes focus and places the
        // cursor. Only the first ACTION_DOWN on any field highlights directly and re-arms
        // isUpdate; later highlighting comes from focus changes.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (isFirstTouch) {
                isUpdate = true;
                isFirstTouch = false;
                setSelectView(v);
            }
        }
        return false;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Losing focus does nothing, because setTagColor resets the other labels when the next
        // field gains focus. The very first focus gain after initData only clears isFirst.
        if (hasFocus) {
            if (!isFirst) {
                setSelectView(v);
            } else {
                isFirst = false;
            }
        }
    }

    /**
     * Puts every label except the given one into the inactive colour with a plain underline,
     * raised if its field has non-blank text and lowered if blank; then it raises and highlights
     * the given label and its line. Example: focusing the name field while the tel field holds a
     * 10-digit number leaves the tel label raised but grey. The work-area, company and branch
     * picker labels are not touched here.
     */
    private synchronized void setTagColor(TranslationTextView tag, TextView line) {
        // Each block compares against the label object passed in, so exactly one block is skipped
        // per call.
        if (!tag.equals(tv_tel_tag)) {
            tv_tel_tag.refreshColor(getResources().getColor(
                    R.color.choose_textcolor));
            tv_tel_line.setBackgroundColor(getResources().getColor(
                    R.color.login_textcolor));
            if (et_user_tel.getText().toString().trim().equals("")) {
                tv_tel_tag.moveToDown();
            } else {
                tv_tel_tag.moveToUp();
            }
        }
        if (!tag.equals(tv_code_tag)) {
            tv_code_tag.refreshColor(getResources().getColor(
                    R.color.choose_textcolor));
            tv_code_line.setBackgroundColor(getResources().getColor(
                    R.color.login_textcolor));
            if (et_code.getText().toString().trim().equals("")) {
                tv_code_tag.moveToDown();
            } else {
                tv_code_tag.moveToUp();
            }
        }
        if (!tag.equals(tv_password_tag)) {
            tv_password_tag.refreshColor(getResources().getColor(
                    R.color.choose_textcolor));
            tv_password_line.setBackgroundColor(getResources().getColor(
                    R.color.login_textcolor));
            if (et_password.getText().toString().trim().equals("")) {
                tv_password_tag.moveToDown();
            } else {
                tv_password_tag.moveToUp();
            }
        }
        if (!tag.equals(tv_again_password_tag)) {
            tv_again_password_tag.refreshColor(getResources().getColor(
                    R.color.choose_textcolor));
            tv_again_password_line.setBackgroundColor(getResources().getColor(
                    R.color.login_textcolor));
            if (et_again_password.getText().toString().trim().equals("")) {
                tv_again_password_tag.moveToDown();
            } else {
                tv_again_password_tag.moveToUp();
            }
        }

        if (!tag.equals(tv_name_tag)) {
            tv_name_tag.refreshColor(getResources().getColor(
                    R.color.choose_textcolor));
            tv_name_line.setBackgroundColor(getResources().getColor(
                    R.color.login_textcolor));
            if (et_name.getText().toString().trim().equals("")) {
                tv_name_tag.moveToDown();
            } else {
                tv_name_tag.moveToUp();
            }
        }
        if (!tag.equals(tv_company_tag)) {
            tv_company_tag.refreshColor(getResources().getColor(
                    R.color.choose_textcolor));
            tv_company_line.setBackgroundColor(getResources().getColor(
                    R.color.login_textcolor));
            if (et_company.getText().toString().trim().equals("")) {
                tv_company_tag.moveToDown();
            } else {
                tv_company_tag.moveToUp();
            }
        }

        // The invoice and address labels follow the text of their picker TextViews rather than an
        // EditText.
        if (!tag.equals(tv_invoice_tag)) {
            tv_invoice_tag.refreshColor(getResources().getColor(
                    R.color.choose_textcolor));
            tv_invoice_line.setBackgroundColor(getResources().getColor(
                    R.color.login_textcolor));
            if (tv_invoice.getText().toString().trim().equals("")) {
                tv_invoice_tag.moveToDown();
            } else {
                tv_invoice_tag.moveToUp();
            }
        }
        if (!tag.equals(tv_vendee_tag)) {
            tv_vendee_tag.refreshColor(getResources().getColor(
                    R.color.choose_textcolor));
            tv_vendee_line.setBackgroundColor(getResources().getColor(
                    R.color.login_textcolor));
            if (et_vendee.getText().toString().trim().equals("")) {
                tv_vendee_tag.moveToDown();
            } else {
                tv_vendee_tag.moveToUp();
            }
        }
        if (!tag.equals(tv_mobile_tag)) {
            tv_mobile_tag.refreshColor(getResources().getColor(
                    R.color.choose_textcolor));
            tv_mobile_line.setBackgroundColor(getResources().getColor(
                    R.color.login_textcolor));
            if (et_mobile.getText().toString().trim().equals("")) {
                tv_mobile_tag.moveToDown();
            } else {
                tv_mobile_tag.moveToUp();
            }
        }
        if (!tag.equals(tv_address_tag)) {
            tv_address_tag.refreshColor(getResources().getColor(
                    R.color.choose_textcolor));
            tv_address_line.setBackgroundColor(getResources().getColor(
                    R.color.login_textcolor));
            if (tv_address.getText().toString().trim().equals("")) {
                tv_address_tag.moveToDown();
            } else {
                tv_address_tag.moveToUp();
            }
        }
        if (!tag.equals(tv_full_tag)) {
            tv_full_tag.refreshColor(getResources().getColor(
                    R.color.choose_textcolor));
            tv_full_line.setBackgroundColor(getResources().getColor(
                    R.color.login_textcolor));
            if (et_full.getText().toString().trim().equals("")) {
                tv_full_tag.moveToDown();
            } else {
                tv_full_tag.moveToUp();
            }
        }
        if (!tag.equals(tv_serial_tag)) {
            tv_serial_tag.refreshColor(getResources().getColor(
                    R.color.choose_textcolor));
            tv_serial_line.setBackgroundColor(getResources().getColor(
                    R.color.login_textcolor));
            if (et_serial.getText().toString().trim().equals("")) {
                tv_serial_tag.moveToDown();
            } else {
                tv_serial_tag.moveToUp();
            }
        }
        if (!tag.equals(tv_barcode_tag)) {
            tv_barcode_tag.refreshColor(getResources().getColor(
                    R.color.choose_textcolor));
            tv_barcode_line.setBackgroundColor(getResources().getColor(
                    R.color.login_textcolor));
            if (et_barcode.getText().toString().trim().equals("")) {
                tv_barcode_tag.moveToDown();
            } else {
                tv_barcode_tag.moveToUp();
            }
        }
        if (!tag.equals(tv_again_barcode_tag)) {
            tv_again_barcode_tag.refreshColor(getResources().getColor(
                    R.color.choose_textcolor));
            tv_again_barcode_line.setBackgroundColor(getResources().getColor(
                    R.color.login_textcolor));
            if (et_again_barcode.getText().toString().trim().equals("")) {
                tv_again_barcode_tag.moveToDown();
            } else {
                tv_again_barcode_tag.moveToUp();
            }
        }
        if (!tag.equals(tv_shop_input_tag)) {
            tv_shop_input_tag.refreshColor(getResources().getColor(
                    R.color.choose_textcolor));
            tv_shop_input_line.setBackgroundColor(getResources().getColor(
                    R.color.login_textcolor));
            if (et_shop_input.getText().toString().trim().equals("")) {
                tv_shop_input_tag.moveToDown();
            } else {
                tv_shop_input_tag.moveToUp();
            }
        }
        if (!tag.equals(tv_company_input_tag)) {
            tv_company_input_tag.refreshColor(getResources().getColor(
                    R.color.choose_textcolor));
            tv_company_input_line.setBackgroundColor(getResources().getColor(
                    R.color.login_textcolor));
            if (et_company_input.getText().toString().trim().equals("")) {
                tv_company_input_tag.moveToDown();
            } else {
                tv_company_input_tag.moveToUp();
            }
        }
        if (!tag.equals(tv_email_tag)) {
            tv_email_tag.refreshColor(getResources().getColor(
                    R.color.choose_textcolor));
            tv_email_line.setBackgroundColor(getResources().getColor(
                    R.color.login_textcolor));
            if (et_email.getText().toString().trim().equals("")) {
                tv_email_tag.moveToDown();
            } else {
                tv_email_tag.moveToUp();
            }
        }

        // The given label is raised even when its field is empty, so it sits above the active
        // input.
        tag.refreshColor(getResources().getColor(R.color.chengse));
        tag.moveToUp();
        line.setBackgroundColor(getResources().getColor(R.color.chengse));
    }

    /**
     * Checks run in a fixed order and stop at the first failure, which shakes that field's label
     * and underline and shows a toast. Lengths are measured after trim, so "12345 " counts as five
     * characters in the code check.
     */
    private boolean isInputRight() {
        String userTel = et_user_tel.getText().toString().trim();
        String code = et_code.getText().toString().trim();
        String password = et_password.getText().toString().trim();
        String againPassword = et_again_password.getText().toString().trim();
        // Only the length is checked, so any ten or more characters pass, digits or not.
        if (userTel.length() < 10) {// 手機號碼至少十位數
            tv_tel_tag.startAnimation(AnimationUtils.loadAnimation(this,
                    R.anim.shake_x));
            tv_tel_line.startAnimation(AnimationUtils.loadAnimation(this,
                    R.anim.shake_x));
            ToastUtil.showBaseToast(this, "您輸入的行動號碼有誤");
            return false;
        } else if (code.length() < 6) {
            tv_code_tag.startAnimation(AnimationUtils.loadAnimation(this,
                    R.anim.shake_x));
            tv_code_line.startAnimation(AnimationUtils.loadAnimation(this,
                    R.anim.shake_x));
            ToastUtil.showBaseToast(this, "您輸入的驗證碼有誤");
            return false;

        } else if (password.length() < 6) {
            tv_password_tag.startAnimation(AnimationUtils.loadAnimation(this,
                    R.anim.shake_x));
            tv_password_line.startAnimation(AnimationUtils.loadAnimation(this,
                    R.anim.shake_x));
            ToastUtil.showBaseToast(this, "密碼不能小於六位數");
            return false;

        } else if (againPassword.length() < 6) {
            tv_again_password_tag.startAnimation(AnimationUtils.loadAnimation(
                    this, R.anim.shake_x));
            tv_again_password_line.startAnimation(AnimationUtils
                    .loadAnimation(this, R.anim.shake_x));
            ToastUtil.showBaseToast(this, "密碼不能小於六位數");
            return false;

        } else if (!et_again_password.getText().toString()
                .equals(et_password.getText().toString())) {// 两次输入的密码必须一致，否则请重新输入
            // The two passwords are compared untrimmed, so they must match exactly, trailing
            // spaces included.
            tv_again_password_tag.startAnimation(AnimationUtils.loadAnimation(
                    this, R.anim.shake_x));
            tv_again_password_line.startAnimation(AnimationUtils
                    .loadAnimation(this, R.anim.shake_x));
            ToastUtil.showBaseToast(this, "您兩次輸入的密碼不一致,請重新輸入");
            return false;
        } else if (!StringUtils.checkNameChese(et_name.getText().toString()
                .trim())) {
            // The name rule comes from StringUtils.checkNameChese; its failure toast says only
            // Chinese may be used.
            tv_name_tag.startAnimation(AnimationUtils.loadAnimation(this,
                    R.anim.shake_x));
            tv_name_line.startAnimation(AnimationUtils.loadAnimation(this,
                    R.anim.shake_x));
            ToastUtil.showBaseToast(this, "姓名僅能使用中文");
            return false;

        } else {
            // The e-mail is validated only when something is typed. Identities 3 and 7 cannot
            // reach this point with it empty, because doCheckInput keeps the button off without
            // it.
            if (!TextUtils.isEmpty(et_email.getText().toString().trim())) {
                if (!StringUtils.isEmail(et_email.getText().toString().trim())) {
                    tv_email_tag.startAnimation(AnimationUtils.loadAnimation(this,
                            R.anim.shake_x));
                    tv_email_line.startAnimation(AnimationUtils.loadAnimation(this,
                            R.anim.shake_x));
                    ToastUtil.showBaseToast(this, "您輸入的E-mail格式不正確");
                    return false;
                }
            }
            // Only the mobile-carrier invoice mode ("6") compares its two barcode entries,
            // untrimmed.
            if (invoiceType.equals("6")) {
                if (!et_barcode.getText().toString()
                        .equals(et_again_barcode.getText().toString())) {
                    tv_again_barcode_tag.startAnimation(AnimationUtils
                            .loadAnimation(this, R.anim.shake_x));
                    tv_again_barcode_line.startAnimation(AnimationUtils
                            .loadAnimation(this, R.anim.shake_x));
                    ToastUtil.showBaseToast(this, "您兩次輸入的手機載具條碼不一致");
                    return false;
                }
            }

        }
        return true;
    }

    private void doUserRegister() {
        // A previous task that is still running is cancelled first, so its reply is not handled.
        stopSubmitTask();
        Map<String, String> params = new HashMap<String, String>();

        // Every field value is trimmed before it is added, and the + "" suffixes only turn values
        // into strings.
        params.put("module", "user");
        params.put("action", "register");
        params.put("device", "android");
        params.put("appId", MobileUtil.getSoleId(mContext));
        params.put("user_identity", idType + "");
        params.put("mobile", et_user_tel.getText().toString().trim() + "");
        params.put("code", et_code.getText().toString().trim() + "");
        params.put("user_pwd", et_password.getText().toString().trim() + "");
        params.put("user_repwd",
                et_again_password.getText().toString().trim() + "");
        params.put("user_realname", et_name.getText().toString().trim()
                + "");
        params.put("user_sex", userSex + "");
        params.put("invoice", invoiceType + "");
        // Invoice "2" sends no recp key, "3" sends the recipient typed in et_vendee, and "1" or
        // "6" send an empty recp.
        if (!invoiceType.equals("2")) {
            if (invoiceType.equals("3")) {
                params.put("recp", et_vendee.getText().toString().trim() + "");
            } else {
                params.put("recp", "");
            }
        }
        // Serial, barcode, mobile and address texts are sent for every invoice mode;
        // hideAllInvoiceView has already emptied the text fields that the chosen mode does not
        // use.
        params.put("number", et_serial.getText().toString()
                .trim() + "");
        params.put("barCode", et_barcode.getText().toString().trim() + "");
        params.put("telephone", et_mobile.getText()
                .toString().trim() + "");
        params.put("regionid", cityId + "");
        params.put("sectionid", countyId + "");
        params.put("address", et_full.getText().toString().trim() + "");
        // The company name goes out as econ_name for identities 3 and 7 and as housingCompany for
        // 5; both keys are empty for all others.
        if (idType.equals("3") || idType.equals("7")) {
            params.put("econ_name", et_company.getText().toString().trim() + "");
            params.put("housingCompany", "");
        } else {
            if (idType.equals("5")) {
                params.put("housingCompany", et_company.getText().toString()
                        .trim() + "");
                params.put("econ_name", "");
            } else {
                params.put("econ_name", "");
                params.put("housingCompany", "");
            }
        }

        params.put("enter", "m");
        params.put("user_email", et_email.getText().toString().trim());
        // Work-area fields for identities 3 and 7: region, section and branch kind, then the
        // company fields chosen by companyType. Type "1" sends the chosen company and branch; "2"
        // also sends the typed branch as inputBranch2; "3" sends the company id (the "99" entry),
        // the typed company name and the typed branch.
        if (idType.equals("3") || idType.equals("7")) {
            params.put("region_id", cityComId);
            params.put("section_id", countyComId);
            params.put("econ_kind", shopType);
            switch (companyType) {
                case "1": {
                    params.put("chooseCompany", companyId);
                    params.put("chooseBranch", shopId);
                    break;
                }
                case "2": {
                    params.put("chooseCompany", companyId);
                    params.put("chooseBranch", shopId);
                    params.put("inputBranch2", et_shop_input.getText().toString().trim());
                    break;
                }
                case "3": {
                    params.put("chooseCompany", companyId);
                    params.put("inputCompany", et_company_input.getText().toString().trim());
                    params.put("inputBranch", et_shop_input.getText().toString().trim());
                    break;
                }
                default:
                    break;
            }
        }
        // fbId is added only when the intent supplied one.
        if (!TextUtils.isEmpty(fb_id)) {
            params.put("fbId", fb_id);
        }
        // The same dialog object is reused, so a showing instance is dismissed before its message
        // is changed and it is shown again.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        mProgressDialog.setMessage("正在注册中...");
        mProgressDialog.show();
        submitTask = new SubmitUserRegisterTask(params);
        // From API 11 on, the default AsyncTask executor runs tasks one at a time, so the task
        // goes to the thread-pool executor there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            submitTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            submitTask.execute();
        }
    }

    /**
     * Posts the form off the main thread and handles the reply on it. The progress dialog closes
     * first; then the status chooses between logging in, showing errors, or logging in with type
     * "FB". A null or empty reply only closes the dialog.
     */
    private class SubmitUserRegisterTask extends
            AsyncTask<String, Integer, String> {

        /**
         * Kept so onPostExecute can reuse the submitted mobile and password for the login.
         */
        private Map<String, String> mMap = null;

        public SubmitUserRegisterTask(Map<String, String> prms) {
            this.mMap = prms;
        }

        @Override
        protected String doInBackground(String... params) {
            // The arguments passed to execute are ignored; the form comes from mMap.
            return HttpUtils.GetContentFromPostParams(mContext,
                    "https://www.rental.example/api.php", mMap);
        }

        @Override
        protected void onPostExecute(String result) {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            if (TextUtil.isNotNull(result)) {
                try {
                    JSONObject mainJson = new JSONObject(result);
                    // A missing status counts as "0" and takes the error path.
                    String status = mainJson.isNull("status") ? "0" : mainJson
                            .getString("status");

                    // On status "1" the dialog reopens with a login message and userLogin runs
                    // with type "normal", using the mobile number as the username.
                    if (status.trim().equals("1")) {
                        mProgressDialog.setMessage("正在登入中...");
                        mProgressDialog.show();

                        String user = mMap.containsKey("mobile") ? mMap.get("mobile") : "";
                        String pass = mMap.containsKey("user_pwd") ? mMap.get("user_pwd") : "";
                        userLogin(user, pass, "normal");

                        if (idType.equals("1") || idType.equals("2")
                                || idType.equals("3") || idType.equals("4")
                                || idType.equals("5") || idType.equals("6")
                                || idType.equals("7") || idType.equals("8")
                                || idType.equals("9")) {
                        } else if (idType.equals("10")) {
                        }
                    } else if (status.trim().equals("0")) {
                        // On status "0" the server's msg, if any, is toasted, and err_code names a
                        // field to shake: 1 mobile, 2 code, 3 password confirmation, 4 name. A
                        // missing err_code becomes "0" and shakes nothing.
                        String errInfo = !mainJson.isNull("msg") ? mainJson
                                .getString("msg") : "";
                        if (TextUtil.isNotNull(errInfo)) {
                            ToastUtil.showBaseToast(UserRegisterActivity.this,
                                    errInfo);
                        }
                        String err_code = !mainJson.isNull("err_code") ? mainJson
                                .getString("err_code") : "0";
                        if (TextUtil.isNotNull(err_code)) {
                            if (err_code.equals("1")) {
                                tv_tel_tag.startAnimation(AnimationUtils
                                        .loadAnimation(UserRegisterActivity.this,
                                                R.anim.shake_x));
                                tv_tel_line.startAnimation(AnimationUtils
                                        .loadAnimation(UserRegisterActivity.this,
                                                R.anim.shake_x));
                            } else if (err_code.equals("2")) {
                                tv_code_tag.startAnimation(AnimationUtils
                                        .loadAnimation(UserRegisterActivity.this,
                                                R.anim.shake_x));
                                tv_code_line.startAnimation(AnimationUtils
                                        .loadAnimation(UserRegisterActivity.this,
                                                R.anim.shake_x));
                            } else if (err_code.equals("3")) {
                                tv_again_password_tag.startAnimation(AnimationUtils
                                        .loadAnimation(UserRegisterActivity.this,
                                                R.anim.shake_x));
                                tv_again_password_line.startAnimation(AnimationUtils
                                        .loadAnimation(UserRegisterActivity.this,
                                                R.anim.shake_x));
                            } else if (err_code.equals("4")) {
                                tv_name_tag.startAnimation(AnimationUtils
                                        .loadAnimation(UserRegisterActivity.this,
                                                R.anim.shake_x));
                                tv_name_line.startAnimation(AnimationUtils
                                        .loadAnimation(UserRegisterActivity.this,
                                                R.anim.shake_x));
                            } else if (err_code.equals("5")) {
                            } else if (err_code.equals("6")) {
                            }
                        }
                    } else if (status.trim().equals("2")) {
                        // Status "2" also logs in with the submitted credentials, but with type
                        // "FB", so a successful login opens MainActivity as well.
                        mProgressDialog.setMessage("正在登入中...");
                        mProgressDialog.show();

                        String user = mMap.containsKey("mobile") ? mMap.get("mobile") : "";
                        String pass = mMap.containsKey("user_pwd") ? mMap.get("user_pwd") : "";
                        userLogin(user, pass, "FB");
                    }
                } catch (Exception e) {
                    // Malformed JSON lands here; the dialog was already dismissed above.
                    ToastUtil.showBaseToast(UserRegisterActivity.this, "註冊結果讀取失敗，請稍後再試");
                }
            }
        }
    }

    /**
     * Decides whether register is ready and stores the result in the button tag: "1" with white
     * text, or "0" with the dimmed colour. Every identity needs mobile, code, both passwords,
     * name, a sex choice and the ticked agreement box. Example: identity 2 is ready as soon as
     * these are filled, while identity 1 also needs an invoice mode whose own fields pass
     * isInputInvoice.
     */
    private void doCheckInput() {
        boolean canLogin = true;
        if ((et_user_tel.getText().toString().trim().equals("") //
                || et_password.getText().toString().trim().equals("") //
                || et_again_password.getText().toString().trim().equals("") //
                || et_name.getText().toString().trim().equals("") || userSex
                .equals("")) //
                || !mCheckBox.isChecked() //
                || et_code.getText().toString().trim().equals("")) {
            canLogin = false;
        }
        if (canLogin) {
            if (idType.equals("1")) {
                if (!tv_invoice.getText().toString().trim().equals("")
                        && isInputInvoice(invoicePosition)) {
                    btnRegister.setTag("1");
                    btnRegister.setTextColor(Color.WHITE);
                } else {
                    btnRegister.setTag("0");
                    btnRegister.setTextColor(getResources().getColor(R.color.btn_over_color));
                }
            } else if (idType.equals("2") || idType.equals("4") || idType.equals("10")) {
                // Identities 2, 4 and 10 need nothing beyond the base fields; identity 1 and
                // identities 6, 8 and 9 share the same invoice-only rule.
                btnRegister.setTag("1");
                btnRegister.setTextColor(Color.WHITE);
            } else if (idType.equals("3") || idType.equals("5") || idType.equals("7")) {
                // Identities 3, 5 and 7 need a company name plus a complete invoice choice. For 3
                // and 7 the work-area checks below then run and may turn the button back off.
                if (!et_company.getText().toString().trim().equals("") //
                        && !tv_invoice.getText().toString().trim().equals("")
                        && isInputInvoice(invoicePosition)) {
                    btnRegister.setTag("1");
                    btnRegister.setTextColor(Color.WHITE);

                    if (idType.equals("3") || idType.equals("7")) {
                        String email = et_email.getText().toString().trim();
                        // All six must be set: work city, work district, company, companyType,
                        // branch kind and e-mail. companyType then decides the last requirement:
                        // "1" needs a chosen branch id, "2" a typed branch name and "3" a typed
                        // company name.
                        if (TextUtils.isEmpty(cityComId) || TextUtils.isEmpty(countyComId) || TextUtils.isEmpty(companyId) || TextUtils.isEmpty(companyType) || TextUtils.isEmpty(shopType) || TextUtils.isEmpty(email)) {
                            btnRegister.setTag("0");
                            btnRegister.setTextColor(getResources().getColor(
                                    R.color.btn_over_color));
                        } else {
                            switch (companyType) {
                                case "1":

                                    // Example: a company with branches (type "1") and no branch
                                    // picked yet keeps the button off until showShopDialog sets
                                    // shopId.
                                    if (!TextUtils.isEmpty(shopId)) {
                                        btnRegister.setTag("1");
                                        btnRegister.setTextColor(Color.WHITE);
                                    } else {
                                        btnRegister.setTag("0");
                                        btnRegister.setTextColor(getResources().getColor(
                                                R.color.btn_over_color));
                                    }
                                    break;
                                case "2":
                                    if (!TextUtils.isEmpty(et_shop_input.getText().toString().trim())) {
                                        btnRegister.setTag("1");
                                        btnRegister.setTextColor(Color.WHITE);
                                    } else {
                                        btnRegister.setTag("0");
                                        btnRegister.setTextColor(getResources().getColor(
                                                R.color.btn_over_color));
                                    }
                                    break;

                                case "3":
                                    if (!TextUtils.isEmpty(et_company_input.getText().toString().trim())) {
                                        btnRegister.setTag("1");
                                        btnRegister.setTextColor(Color.WHITE);
                                    } else {
                                        btnRegister.setTag("0");
                                        btnRegister.setTextColor(getResources().getColor(
                                                R.color.btn_over_color));
                                    }
                                    break;

                                default:
                                    break;
                            }
                        }
                    }
                } else {
                    btnRegister.setTag("0");
                    btnRegister.setTextColor(getResources().getColor(R.color.btn_over_color));
                }
            } else if (idType.equals("6") || idType.equals("8") || idType.equals("9")) {
                if (!tv_invoice.getText().toString().trim().equals("")
                        && isInputInvoice(invoicePosition)) {
                    btnRegister.setTag("1");
                    btnRegister.setTextColor(Color.WHITE);
                } else {
                    btnRegister.setTag("0");
                    btnRegister.setTextColor(getResources().getColor(R.color.btn_over_color));
                }
            }
        } else {
            btnRegister.setTag("0");
            btnRegister.setTextColor(getResources().getColor(R.color.btn_over_color));
        }
    }

    /**
     * Checks the fields that belong to one invoice list position. Position 0 needs nothing; 1
     * needs recipient, mobile, city, district and full address; 2 needs serial number, mobile,
     * city, district and full address; 3 needs both barcode entries. Any other position returns
     * false.
     */
    private boolean isInputInvoice(int invoicePosition) {
        switch (invoicePosition) {
            case 0:
                return true;

            case 1:
                if (!et_vendee.getText().toString().trim().equals("")
                        && !et_mobile.getText().toString().trim().equals("")
                        && !tv_city.getText().toString().trim().equals("")
                        && !tv_county.getText().toString().trim().equals("")
                        && !et_full.getText().toString().trim().equals("")) {
                    return true;
                }
                break;

            case 2:
                if (!et_serial.getText().toString().trim().equals("")
                        && !et_mobile.getText().toString().trim()
                        .equals("")
                        && !tv_city.getText().toString().trim().equals("")
                        && !tv_county.getText().toString().trim().equals("")
                        && !et_full.getText().toString().trim().equals("")) {
                    return true;
                }
                break;

            case 3:
                if (!et_barcode.getText().toString().trim().equals("")
                        && !et_again_barcode.getText().toString().trim()
                        .equals("")) {
                    return true;
                }
                break;

            default:
                break;
        }
        return false;
    }

    /**
     * Shows a bottom-anchored dialog, full width and full height, on a transparent window, listing
     * the four invoice modes. Outside touches do not cancel it, but the key listener closes it on
     * Back and consumes that key.
     */
    private void showInvoiceDialog() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_invoice, null);
        TextView tv_title = (TextView) layout.findViewById(R.id.invoice_title);
        tv_title.setText(getString(R.string.invoice_dispose));
        ((TextView) layout.findViewById(R.id.invoice_top_line))
                .setVisibility(View.GONE);
        ((TextView) layout.findViewById(R.id.invoice_bottom_line))
                .setVisibility(View.GONE);
        ImageButton btnCancle = (ImageButton) layout
                .findViewById(R.id.invoice_btn_cancle);
        ListView listView = (ListView) layout
                .findViewById(R.id.invoice_listview);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) listView
                .getLayoutParams();
        // 40 dp top margin, converted to pixels through ScreenSize.dipToPx.
        params.topMargin = ScreenSize.dipToPx(mApp, 40);
        listView.setLayoutParams(params);
        SimpleAdapter adapter = null;
        adapter = new SimpleAdapter(getApplicationContext(), invoicList,
                R.layout.item_text_name, new String[]{"item_name"},
                new int[]{R.id.item_name});
        listView.setAdapter(adapter);

        final Dialog popup = new Dialog(this,
                R.style.TranslucenceDialogStyle);
        final Window window = popup.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        window.setGravity(Gravity.BOTTOM);
        Rect mRect = new Rect();
        window.getDecorView().getWindowVisibleDisplayFrame(mRect);
        wl.width = ScreenSize.width;
        wl.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setAttributes(wl);
        popup.setCancelable(false);
        popup.setContentView(layout);
        popup.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (null != popup && popup.isShowing()) {
                        popup.dismiss();
                    }
                    return true;
                }
                return false;
            }
        });
        // The dialog is not shown once the activity is finishing. The listeners are attached after
        // show, and clicks only arrive after that.
        if (!isFinishing()) {
            if (!popup.isShowing()) {
                popup.show();
            }
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Sends an analytics event named "invoice" plus the position, e.g. "invoice2".
                NewGaUtils.doSendEvent(parent, "invoice" + position);
                Map<String, String> map = invoicList.get(position);
                if (null != map) {
                    // This setText already fires the text watcher, and so doCheckInput, while
                    // invoicePosition still holds the previous choice; the call at the end of this
                    // block re-evaluates with the new one.
                    tv_invoice.setText(map.containsKey("item_name") ? map
                            .get("item_name") : "");
                    // The other modes' fields are cleared first, then the switch shows the rows
                    // for the chosen mode. Example: position 2 sets invoice "2" and shows the
                    // serial, mobile and address rows.
                    hideAllInvoiceView(position);
                    switch (position) {
                        case 0:
                            invoiceType = "1";
                            break;
                        case 1:
                            invoiceType = "3";

                            tv_vendee_tag.setVisibility(View.VISIBLE);
                            vendee_rl.setVisibility(View.VISIBLE);
                            tv_mobile_tag.setVisibility(View.VISIBLE);
                            mobile_rl.setVisibility(View.VISIBLE);
                            tv_address_tag.setVisibility(View.VISIBLE);
                            address_rl.setVisibility(View.VISIBLE);
                            break;
                        case 2:
                            invoiceType = "2";

                            tv_serial_tag.setVisibility(View.VISIBLE);
                            serial_rl.setVisibility(View.VISIBLE);
                            tv_mobile_tag.setVisibility(View.VISIBLE);
                            mobile_rl.setVisibility(View.VISIBLE);
                            tv_address_tag.setVisibility(View.VISIBLE);
                            address_rl.setVisibility(View.VISIBLE);
                            break;
                        case 3:
                            invoiceType = "6";
                            tv_barcode_tag.setVisibility(View.VISIBLE);
                            barcode_rl.setVisibility(View.VISIBLE);
                            tv_again_barcode_tag.setVisibility(View.VISIBLE);
                            again_barcode_rl.setVisibility(View.VISIBLE);
                            break;
                    }
                    // The invoice label is hidden once a mode is chosen.
                    tv_invoice_tag.setVisibility(View.GONE);
                    invoicePosition = position;
                    doCheckInput();
                }
                if (null != popup && popup.isShowing()) {
                    popup.dismiss();
                }
            }
        });
        btnCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != popup && popup.isShowing()) {
                    popup.dismiss();
                }
            }
        });
    }

    /**
     * Two-step picker in one dialog: the first click picks a city and swaps the list to that
     * city's districts, and the second picks a district and closes. Choices are held in the Temp
     * fields and copied into city, cityId, county and countyId only when both a city and a
     * district name exist.
     */
    private void showAddressDialog() {
        isFirstShowAddress = true;
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_invoice, null);
        final TextView tv_title = (TextView) layout.findViewById(R.id.invoice_title);
        tv_title.setText(getString(R.string.choose_county));
        ((TextView) layout.findViewById(R.id.invoice_top_line))
                .setVisibility(View.VISIBLE);
        ((TextView) layout.findViewById(R.id.invoice_bottom_line))
                .setVisibility(View.VISIBLE);
        ImageButton btnCancle = (ImageButton) layout
                .findViewById(R.id.invoice_btn_cancle);
        final ListView listView = (ListView) layout
                .findViewById(R.id.invoice_listview);
        SimpleAdapter adapter = new SimpleAdapter(getApplicationContext(), cityList,
                R.layout.item_text_name, new String[]{"item_name"},
                new int[]{R.id.item_name});
        listView.setAdapter(adapter);

        final Dialog popup = new Dialog(this,
                R.style.TranslucenceDialogStyle);
        final Window window = popup.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        window.setGravity(Gravity.BOTTOM);
        Rect mRect = new Rect();
        window.getDecorView().getWindowVisibleDisplayFrame(mRect);
        wl.width = ScreenSize.width;
        wl.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setAttributes(wl);
        popup.setCancelable(false);
        popup.setContentView(layout);
        popup.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (null != popup && popup.isShowing()) {
                        popup.dismiss();
                    }
                    return true;
                }
                return false;
            }
        });
        if (!isFinishing()) {
            if (!popup.isShowing()) {
                popup.show();
            }
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                NewGaUtils.doSendEvent(parent, "address" + position);
                // 切换地址
                if (isFirstShowAddress) {
                    // City step: the district temps are cleared so the commit check below fails
                    // until a district is picked, even if an earlier visit left one.
                    isFirstShowAddress = false;
                    Map<String, String> map = cityList.get(position);
                    cityIdTemp = map.containsKey("id") ? map
                            .get("id") : "";
                    cityTemp = map.containsKey("item_name") ? map
                            .get("item_name") : "";
                    tv_title.setText(cityTemp);

                    // The same ListView now shows districts, so the position of the next click
                    // indexes countyList.
                    countyList = getCountyList(cityIdTemp);

                    SimpleAdapter adapter = new SimpleAdapter(
                            getApplicationContext(), countyList,
                            R.layout.item_text_name,
                            new String[]{"item_name"},
                            new int[]{R.id.item_name});
                    listView.setAdapter(adapter);
                    countyIdTemp = "";
                    countyTemp = "";
                } else {
                    if (null != popup && popup.isShowing()) {
                        // The size check skips a position beyond the district list; the dialog
                        // closes either way.
                        if (countyList != null && countyList.size() > position) {
                            Map<String, String> map = countyList.get(position);
                            countyIdTemp = map
                                    .containsKey("id") ? map
                                    .get("id") : "";
                            countyTemp = map
                                    .containsKey("item_name") ? map
                                    .get("item_name") : "";
                        }
                        popup.dismiss();
                    }
                }
                // The commit check runs after every click. After a city-only click countyTemp is
                // empty, so nothing is committed; a cancel after the city step leaves the
                // previously committed address in place.
                if (TextUtil.isNotNull(cityTemp)
                        && TextUtil.isNotNull(countyTemp)) {
                    city = cityTemp;
                    cityId = cityIdTemp;
                    countyId = countyIdTemp;
                    county = countyTemp;
                    tv_city.setText(city);
                    tv_county.setText(county);

                    // After a commit, the area and full-address rows appear and the picker row
                    // hides. Focus then moves to the full-address field, with its label
                    // highlighted and the cursor at the end.
                    area_rl.setVisibility(View.VISIBLE);
                    full_rl.setVisibility(View.VISIBLE);
                    tv_full_tag.setVisibility(View.VISIBLE);
                    tv_address_tag.setVisibility(View.GONE);
                    address_rl.setVisibility(View.GONE);

                    setTagColor(tv_full_tag, tv_full_line);
                    et_full.requestFocus();
                    et_full.setSelected(true);
                    et_full.setCursorVisible(true);
                    et_full.setSelection(et_full.getText().length());
                }
            }
        });
        btnCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != popup && popup.isShowing()) {
                    popup.dismiss();
                }
            }
        });

    }

    /**
     * One-list picker. The parameter shadows the cityId field: with no city yet it lists cities;
     * otherwise it stores that id, loads the districts and titles the dialog with the city name. A
     * click writes straight into the committed fields.
     */
    private void showAreaDialog(final String cityId) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_invoice, null);
        TextView tv_title = (TextView) layout.findViewById(R.id.invoice_title);
        tv_title.setText(getString(R.string.choose_county));
        ((TextView) layout.findViewById(R.id.invoice_top_line))
                .setVisibility(View.VISIBLE);
        ((TextView) layout.findViewById(R.id.invoice_bottom_line))
                .setVisibility(View.VISIBLE);
        ImageButton btnCancle = (ImageButton) layout
                .findViewById(R.id.invoice_btn_cancle);
        final ListView listView = (ListView) layout
                .findViewById(R.id.invoice_listview);
        SimpleAdapter adapter;
        if (TextUtil.isNull(cityId)) {
            adapter = new SimpleAdapter(getApplicationContext(), cityList,
                    R.layout.item_text_name, new String[]{"item_name"},
                    new int[]{R.id.item_name});
        } else {
            this.cityId = cityId;
            countyList = getCountyList(cityId);
            tv_title.setText(city);
            adapter = new SimpleAdapter(getApplicationContext(), countyList,
                    R.layout.item_text_name, new String[]{"item_name"},
                    new int[]{R.id.item_name});
        }
        listView.setAdapter(adapter);

        final Dialog popup = new Dialog(this,
                R.style.TranslucenceDialogStyle);
        final Window window = popup.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        window.setGravity(Gravity.BOTTOM);
        Rect mRect = new Rect();
        window.getDecorView().getWindowVisibleDisplayFrame(mRect);
        wl.width = ScreenSize.width;
        wl.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setAttributes(wl);
        popup.setCancelable(false);
        popup.setContentView(layout);
        popup.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (null != popup && popup.isShowing()) {
                        popup.dismiss();
                    }
                    return true;
                }
                return false;
            }
        });
        if (!isFinishing()) {
            if (!popup.isShowing()) {
                popup.show();
            }
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                NewGaUtils.doSendEvent(parent, "area" + position);
                // With no city, the click sets city and the cityId field (through
                // UserRegisterActivity.this). Otherwise it sets county, and sets countyId only
                // when the district name is non-empty.
                if (TextUtil.isNull(cityId)) {// 切换地址
                    Map<String, String> map = cityList.get(position);
                    city = map.containsKey("item_name") ? map
                            .get("item_name") : "";
                    UserRegisterActivity.this.cityId = map.containsKey("id") ? map
                            .get("id") : "";

                    if (TextUtil.isNotNull(city)) {
                        tv_city.setText(city);
                    }
                } else {// 切换区域
                    Map<String, String> map = countyList.get(position);
                    county = map.containsKey("item_name") ? map
                            .get("item_name") : "";
                    if (TextUtil.isNotNull(county)) {
                        tv_county.setText(county);

                        countyId = map.containsKey("id") ? map
                                .get("id") : "";
                    }
                }
                if (null != popup && popup.isShowing()) {
                    popup.dismiss();
                }
            }
        });
        btnCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != popup && popup.isShowing()) {
                    popup.dismiss();
                }
            }
        });
    }

    /**
     * Hides every invoice-specific row, then, for each field the chosen position does not use,
     * empties its text, lowers its label and resets its underline. Every setText("") here also
     * fires the text watcher.
     */
    private void hideAllInvoiceView(int position) {
        tv_vendee_tag.setVisibility(View.GONE);
        vendee_rl.setVisibility(View.GONE);
        tv_mobile_tag.setVisibility(View.GONE);
        mobile_rl.setVisibility(View.GONE);
        tv_address_tag.setVisibility(View.GONE);
        address_rl.setVisibility(View.GONE);
        tv_serial_tag.setVisibility(View.GONE);
        serial_rl.setVisibility(View.GONE);
        tv_barcode_tag.setVisibility(View.GONE);
        barcode_rl.setVisibility(View.GONE);
        tv_again_barcode_tag.setVisibility(View.GONE);
        again_barcode_rl.setVisibility(View.GONE);
        if (position != 1) {
            tv_vendee_tag.setVisibility(View.GONE);
            tv_vendee_tag.moveToDown();
            vendee_rl.setVisibility(View.GONE);
            et_vendee.setText("");
            tv_vendee_line.setBackgroundColor(getResources().getColor(
                    R.color.login_textcolor));
            tv_mobile_tag.setVisibility(View.GONE);
            tv_mobile_tag.moveToDown();
            mobile_rl.setVisibility(View.GONE);
            et_mobile.setText("");
            tv_mobile_line.setBackgroundColor(getResources().getColor(
                    R.color.login_textcolor));
            tv_address_tag.setVisibility(View.GONE);
            tv_address_tag.moveToDown();
            address_rl.setVisibility(View.GONE);
            tv_address.setText("");
            tv_address_line.setBackgroundColor(getResources().getColor(
                    R.color.login_textcolor));
            area_rl.setVisibility(View.GONE);
            tv_city.setText("");
            tv_county.setText("");
            tv_full_tag.setVisibility(View.GONE);
            tv_full_tag.moveToDown();
            full_rl.setVisibility(View.GONE);
            et_full.setText("");
            tv_full_line.setBackgroundColor(getResources().getColor(
                    R.color.login_textcolor));
        }
        // The mobile, address, city, district and full-address fields appear in both this block
        // and the one above, so every position empties them. Choosing 1 skips the first block, but
        // this one still clears them; choosing 2 lets the first block clear them.
        if (position != 2) {
            tv_serial_tag.setVisibility(View.GONE);
            tv_serial_tag.moveToDown();
            serial_rl.setVisibility(View.GONE);
            et_serial.setText("");
            tv_serial_line.setBackgroundColor(getResources().getColor(
                    R.color.login_textcolor));
            tv_mobile_tag.setVisibility(View.GONE);
            tv_mobile_tag.moveToDown();
            mobile_rl.setVisibility(View.GONE);
            et_mobile.setText("");
            tv_mobile_line.setBackgroundColor(getResources().getColor(
                    R.color.login_textcolor));
            tv_address_tag.setVisibility(View.GONE);
            tv_address_tag.moveToDown();
            address_rl.setVisibility(View.GONE);
            tv_address.setText("");
            tv_address_line.setBackgroundColor(getResources().getColor(
                    R.color.login_textcolor));
            area_rl.setVisibility(View.GONE);
            tv_city.setText("");
            tv_county.setText("");
            tv_full_tag.setVisibility(View.GONE);
            tv_full_tag.moveToDown();
            full_rl.setVisibility(View.GONE);
            et_full.setText("");
            tv_full_line.setBackgroundColor(getResources().getColor(
                    R.color.login_textcolor));
        }
        // Every position other than 3 clears the two barcode fields.
        if (position != 3) {
            tv_barcode_tag.setVisibility(View.GONE);
            tv_barcode_tag.moveToDown();
            barcode_rl.setVisibility(View.GONE);
            et_barcode.setText("");
            tv_barcode_line.setBackgroundColor(getResources().getColor(
                    R.color.login_textcolor));
            tv_again_barcode_tag.setVisibility(View.GONE);
            tv_again_barcode_tag.moveToDown();
            again_barcode_rl.setVisibility(View.GONE);
            et_again_barcode.setText("");
            tv_again_barcode_line
                    .setBackgroundColor(getResources().getColor(R.color.login_textcolor));
        }
    }

    /**
     * Requires a connection and at least 10 characters of untrimmed mobile text, shaking the field
     * otherwise. A new request starts only when the countdown is over and no tick is queued; then
     * the code task starts, code_time is set to 59 and the button takes the waiting background
     * while it ticks.
     */
    private void getVerificationCode() {
        if (NetWorkType.isNetworkConnected(this)) {
            String mobile = et_user_tel.getText().toString();
            if (!TextUtil.isNotNull(mobile) || mobile.length() < 10) {
                tv_tel_tag.startAnimation(AnimationUtils.loadAnimation(this,
                        R.anim.shake_x));
                tv_tel_line.startAnimation(AnimationUtils.loadAnimation(this,
                        R.anim.shake_x));
                return;
            }

            // By the time the 0 tick has run, code_time is 0 and only WHAT_AGAIN_GET_CODE may be
            // queued; removing it keeps it from restoring the label in the middle of the new
            // countdown.
            if (code_time == 0 && !handler.hasMessages(WHAT_UPDATE_TIME)) {
                handler.removeMessages(WHAT_AGAIN_GET_CODE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    new UserGetCodeTask(mobile)
                            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    new UserGetCodeTask(mobile).execute();
                }
                // The countdown starts whatever the request's outcome.
                code_time = 59;
                btn_get_code.setBackgroundResource(R.drawable.send_code_bg_001);
                handler.sendEmptyMessage(WHAT_UPDATE_TIME);
            }
        } else {
            ToastUtil.showBaseToast(this, getString(R.string.sys_network_error));
        }
    }

    /**
     * Asks the server to send a registration code to the given mobile number with a GET request,
     * with the number URL-encoded into the query.
     */
    private class UserGetCodeTask extends AsyncTask<String, Integer, String> {

        private String userTel = "";

        public UserGetCodeTask(String userTel) {
            this.userTel = userTel;
        }

        @Override
        protected String doInBackground(String... params) {
            return HttpUtils
                    .GetContentFromUrl(
                            mContext,
                            "https://www.rental.example/api.php?module=user&action=getVerifyCode&type=reg&mobile="
                                    + Uri.encode(userTel));
        }

        @Override
        protected void onPostExecute(String result) {
            // Only status "0" or a missing status gives feedback, the server's msg as a toast;
            // success and parse errors are silent.
            if (TextUtil.isNotNull(result)) {
                try {
                    JSONObject mainJson = new JSONObject(result);
                    String status = mainJson.isNull("status") ? "0" : mainJson
                            .getString("status");
                    if (status.trim().equals("0")) {
                        String errInfo = !mainJson.isNull("msg") ? mainJson
                                .getString("msg") : "";
                        if (TextUtil.isNotNull(errInfo)) {
                            ToastUtil.showBaseToast(UserRegisterActivity.this,
                                    errInfo);
                        }
                    }
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * Only a RUNNING task is cancelled and its reference cleared; a pending or finished task is
     * left as it is. With cancel(true) the worker thread is interrupted and AsyncTask calls
     * onCancelled instead of onPostExecute, so no reply is handled.
     */
    private void stopSubmitTask() {
        if (null != submitTask) {
            if (submitTask.getStatus() == AsyncTask.Status.RUNNING) {
                submitTask.cancel(true);
                submitTask = null;
            }
        }
    }

    /**
     * Rejects the whole insertion if any character in it matches the pattern: returning "" drops
     * the inserted text and a toast is shown, while returning null keeps the input unchanged.
     * Example: pasting three letters plus one matching character inserts nothing.
     */
    InputFilter emojiFilter = new InputFilter() {
        // Three alternatives: two ranges written as surrogate pairs and one single-unit range.
        Pattern emoji = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
                Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            Matcher emojiMatcher = emoji.matcher(source);
            if (emojiMatcher.find()) {
                ToastUtil.showBaseToast(mContext,
                        "不支持輸入表情");
                return "";
            }
            return null;
        }
    };

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Every change in any watched field re-evaluates the register button. updateTag runs only
     * while isUpdate is set, which is on the first change and on the first change after the first
     * touch.
     */
    @Override
    public void afterTextChanged(Editable s) {
        doCheckInput();
        if (isUpdate) {
            isUpdate = false;
            updateTag();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    /**
     * The progress dialog is dismissed so it does not stay attached to a destroyed window. A
     * running submit is cancelled, and isStopAnim makes any pending WHAT_ANIM do nothing, so the
     * fade loop stops. The views are then handed to the MemoryUtil release helpers.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != mProgressDialog && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        stopSubmitTask();
        isStopAnim = true;
        MemoryUtil.releaseImageView(bottomImg);
        MemoryUtil.releaseImageView(topImg);
        MemoryUtil.releaseImageView(headLeftBtn);
        MemoryUtil.releaseImageView(showImg);
        MemoryUtil.releaseButton(btn_get_code);
        MemoryUtil.releaseButton(btn_shop_kind_direct);
        MemoryUtil.releaseButton(btn_shop_kind_add);
        MemoryUtil.releaseButton(btnMr);
        MemoryUtil.releaseButton(btnLady);
        MemoryUtil.releaseButton(btnRegister);
        MemoryUtil.releaseTextView(tv_tel_line);
        MemoryUtil.releaseTextView(tv_code_line);
        MemoryUtil.releaseTextView(tv_password_line);
        MemoryUtil.releaseTextView(tv_again_password_line);
        MemoryUtil.releaseTextView(tv_name_line);
        MemoryUtil.releaseTextView(tv_company_line);
        MemoryUtil.releaseTextView(tv_invoice_line);
        MemoryUtil.releaseTextView(tv_invoice);
        MemoryUtil.releaseTextView(tv_vendee_line);
        MemoryUtil.releaseTextView(tv_mobile_line);
        MemoryUtil.releaseTextView(tv_address_line);
        MemoryUtil.releaseTextView(tv_address);
        MemoryUtil.releaseTextView(tv_city);
        MemoryUtil.releaseTextView(tv_county);
        MemoryUtil.releaseTextView(tv_full_line);
        MemoryUtil.releaseTextView(tv_serial_line);
        MemoryUtil.releaseTextView(tv_barcode_line);
        MemoryUtil.releaseTextView(tv_again_barcode_line);

        MemoryUtil.releaseTextView(tv_com_address);
        MemoryUtil.releaseTextView(tv_email_line);
        MemoryUtil.releaseTextView(tv_com_city);
        MemoryUtil.releaseTextView(tv_com_county);

        MemoryUtil.releaseTextView(tv_com_company);
        MemoryUtil.releaseTextView(tv_com_shop);
        MemoryUtil.releaseTextView(tv_shop_input_line);
        MemoryUtil.releaseTextView(tv_company_input_line);

        MemoryUtil.releaseTextView(tv_terms);
        MemoryUtil.releaseTextView(tv_exemption);
        MemoryUtil.releaseTextView(tv_intimity);

        MemoryUtil.releaseTextView(mCheckBox);
        MemoryUtil.releaseTextView(et_user_tel);
        MemoryUtil.releaseTextView(et_code);
        MemoryUtil.releaseTextView(et_password);
        MemoryUtil.releaseTextView(et_again_password);
        MemoryUtil.releaseTextView(et_name);
        MemoryUtil.releaseTextView(et_company);
        MemoryUtil.releaseTextView(et_vendee);
        MemoryUtil.releaseTextView(et_mobile);
        MemoryUtil.releaseTextView(et_full);
        MemoryUtil.releaseTextView(et_email);
        MemoryUtil.releaseTextView(et_serial);
        MemoryUtil.releaseTextView(et_barcode);
        MemoryUtil.releaseTextView(et_again_barcode);

        MemoryUtil.releaseTextView(et_shop_input);
        MemoryUtil.releaseTextView(et_company_input);
        MemoryUtil.releaseViewGroup(ll_company);
        MemoryUtil.releaseViewGroup(company_rl);
        MemoryUtil.releaseViewGroup(invoice_rl);
        MemoryUtil.releaseViewGroup(vendee_rl);
        MemoryUtil.releaseViewGroup(mobile_rl);
        MemoryUtil.releaseViewGroup(address_rl);
        MemoryUtil.releaseViewGroup(full_rl);
        MemoryUtil.releaseViewGroup(area_rl);
        MemoryUtil.releaseViewGroup(serial_rl);
        MemoryUtil.releaseViewGroup(barcode_rl);
        MemoryUtil.releaseViewGroup(com_address_rl);
        MemoryUtil.releaseViewGroup(com_area_rl);
        MemoryUtil.releaseViewGroup(again_barcode_rl);
        MemoryUtil.releaseViewGroup(rl_shop_select);
        MemoryUtil.releaseViewGroup(rl_shop_input);
        MemoryUtil.releaseViewGroup(rl_company_input);

    }

    /**
     * Same two-step city-then-district picker as showAddressDialog, but for the work area, using
     * the Com fields and sharing countyList. On commit, if the city or district differs from the
     * last committed one, the company and branch choices and their ids are cleared, the branch
     * picker row shows again and the typed-branch row hides.
     */
    private void showComAddressDialog() {
        isFirstShowComAddress = true;
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_invoice, null);
        final TextView tv_title = (TextView) layout.findViewById(R.id.invoice_title);
        tv_title.setText(getString(R.string.choose_county));
        ((TextView) layout.findViewById(R.id.invoice_top_line))
                .setVisibility(View.VISIBLE);
        ((TextView) layout.findViewById(R.id.invoice_bottom_line))
                .setVisibility(View.VISIBLE);
        ImageButton btnCancle = (ImageButton) layout
                .findViewById(R.id.invoice_btn_cancle);
        final ListView listView = (ListView) layout
                .findViewById(R.id.invoice_listview);
        SimpleAdapter adapter = new SimpleAdapter(getApplicationContext(), cityList,
                R.layout.item_text_name, new String[]{"item_name"},
                new int[]{R.id.item_name});
        listView.setAdapter(adapter);

        final Dialog popup = new Dialog(this,
                R.style.TranslucenceDialogStyle);
        final Window window = popup.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        window.setGravity(Gravity.BOTTOM);
        Rect mRect = new Rect();
        window.getDecorView().getWindowVisibleDisplayFrame(mRect);
        wl.width = ScreenSize.width;
        wl.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setAttributes(wl);
        popup.setCancelable(false);
        popup.setContentView(layout);
        popup.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (null != popup && popup.isShowing()) {
                        popup.dismiss();
                    }
                    return true;
                }
                return false;
            }
        });
        if (!isFinishing()) {
            if (!popup.isShowing()) {
                popup.show();
            }
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NewGaUtils.doSendEvent(parent, "address" + position);
                // 切换地址
                if (isFirstShowComAddress) {
                    // City step: the district temps are cleared, so nothing is committed until a
                    // district is picked.
                    isFirstShowComAddress = false;
                    Map<String, String> map = cityList.get(position);
                    cityComIdTemp = map.containsKey("id") ? map
                            .get("id") : "";
                    cityComTemp = map.containsKey("item_name") ? map
                            .get("item_name") : "";
                    tv_title.setText(cityComTemp);

                    countyList = getCountyList(cityComIdTemp);

                    SimpleAdapter adapter = new SimpleAdapter(getApplicationContext(), countyList,
                            R.layout.item_text_name, new String[]{"item_name"}, new int[]{R.id.item_name});
                    listView.setAdapter(adapter);
                    countyComIdTemp = "";
                    countyComTemp = "";
                } else {
                    if (null != popup && popup.isShowing()) {
                        if (countyList != null && countyList.size() > position) {
                            Map<String, String> map = countyList.get(position);
                            countyComIdTemp = map
                                    .containsKey("id") ? map
                                    .get("id") : "";
                            countyComTemp = map
                                    .containsKey("item_name") ? map
                                    .get("item_name") : "";
                        }
                        popup.dismiss();
                    }
                }
                if (TextUtil.isNotNull(cityComTemp)
                        && TextUtil.isNotNull(countyComTemp)) {
                    // Example: with work district "p" committed, picking district "q" commits it;
                    // because "q" differs from countyComIdOld, companyId and shopId are emptied,
                    // and doCheckInput keeps register off until a company is chosen again.
                    cityComId = cityComIdTemp;
                    cityCom = cityComTemp;
                    countyComId = countyComIdTemp;
                    countyCom = countyComTemp;

                    //切换了城市做一些处理
                    if (!cityComIdOld.equals(cityComId) || !countyComIdOld.equals(countyComId)) {
                        tv_com_company.setText("");
                        tv_com_shop.setText("");
                        tv_com_company_tag.moveToDown();
                        tv_com_shop_tag.moveToDown();
                        rl_shop_select.setVisibility(View.VISIBLE);
                        rl_shop_input.setVisibility(View.GONE);
                        shopId = "";
                        companyId = "";
                        companyIdOld = "";
                    }
                    cityComIdOld = cityComId;
                    countyComIdOld = countyComId;
                    // The committed city and district appear in the area row, and the address
                    // picker row and its label hide.
                    tv_com_city.setText(cityCom);
                    tv_com_county.setText(countyCom);

                    com_area_rl.setVisibility(View.VISIBLE);
                    com_address_rl.setVisibility(View.GONE);
                    tv_com_address_tag.setVisibility(View.GONE);
                }
                // Runs after every click, including the city step.
                doCheckInput();
            }
        });
        btnCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != popup && popup.isShowing()) {
                    popup.dismiss();
                }
            }
        });
    }

    /**
     * One-list work-area picker that mirrors showAreaDialog; the parameter shadows the cityComId
     * field, which is updated through UserRegisterActivity.this. After any click the committed
     * area is compared with the Old values, and if it changed the company and branch choices are
     * cleared as in showComAddressDialog.
     */
    private void showComAreaDialog(final String cityComId) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_invoice, null);
        TextView tv_title = (TextView) layout.findViewById(R.id.invoice_title);
        tv_title.setText(getString(R.string.choose_county));
        ((TextView) layout.findViewById(R.id.invoice_top_line))
                .setVisibility(View.VISIBLE);
        ((TextView) layout.findViewById(R.id.invoice_bottom_line))
                .setVisibility(View.VISIBLE);
        ImageButton btnCancle = (ImageButton) layout
                .findViewById(R.id.invoice_btn_cancle);
        final ListView listView = (ListView) layout
                .findViewById(R.id.invoice_listview);
        SimpleAdapter adapter;
        if (TextUtil.isNull(cityComId)) {
            adapter = new SimpleAdapter(getApplicationContext(), cityList,
                    R.layout.item_text_name, new String[]{"item_name"},
                    new int[]{R.id.item_name});
        } else {
            this.cityComId = cityComId;
            countyList = getCountyList(cityComId);
            tv_title.setText(cityCom);
            adapter = new SimpleAdapter(getApplicationContext(), countyList,
                    R.layout.item_text_name, new String[]{"item_name"},
                    new int[]{R.id.item_name});
        }
        listView.setAdapter(adapter);

        final Dialog popup = new Dialog(this,
                R.style.TranslucenceDialogStyle);
        final Window window = popup.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        window.setGravity(Gravity.BOTTOM);
        Rect mRect = new Rect();
        window.getDecorView().getWindowVisibleDisplayFrame(mRect);
        wl.width = ScreenSize.width;
        wl.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setAttributes(wl);
        popup.setCancelable(false);
        popup.setContentView(layout);
        popup.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (null != popup && popup.isShowing()) {
                        popup.dismiss();
                    }
                    return true;
                }
                return false;
            }
        });
        if (!isFinishing()) {
            if (!popup.isShowing()) {
                popup.show();
            }
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                NewGaUtils.doSendEvent(parent, "area" + position);
                if (TextUtil.isNull(cityComId)) {// 切换地址
                    Map<String, String> map = cityList.get(position);
                    cityCom = map.containsKey("item_name") ? map
                            .get("item_name") : "";
                    UserRegisterActivity.this.cityComId = map.containsKey("id") ? map
                            .get("id") : "";

                    if (TextUtil.isNotNull(cityCom)) {
                        tv_com_city.setText(cityCom);
                    }
                } else {// 切换区域
                    Map<String, String> map = countyList.get(position);
                    countyCom = map.containsKey("item_name") ? map
                            .get("item_name") : "";
                    if (TextUtil.isNotNull(countyCom)) {
                        tv_com_county.setText(countyCom);

                        countyComId = map.containsKey("id") ? map
                                .get("id") : "";
                    }
                }

                // Compares against the field rather than the parameter, so a city picked in the
                // city branch counts as a change.
                if (!cityComIdOld.equals(UserRegisterActivity.this.cityComId)
                        || !countyComIdOld.equals(countyComId)) {
                    tv_com_company.setText("");
                    tv_com_shop.setText("");
                    tv_com_company_tag.moveToDown();
                    tv_com_shop_tag.moveToDown();
                    rl_shop_select.setVisibility(View.VISIBLE);
                    rl_shop_input.setVisibility(View.GONE);
                    shopId = "";
                    companyId = "";
                    companyIdOld = "";
                }
                cityComIdOld = UserRegisterActivity.this.cityComId;
                countyComIdOld = countyComId;

                doCheckInput();

                if (null != popup && popup.isShowing()) {
                    popup.dismiss();
                }
            }
        });
        btnCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != popup && popup.isShowing()) {
                    popup.dismiss();
                }
            }
        });
    }

    /**
     * Lists the companies returned for the work area. Picking one stores companyId and shows its
     * name, and the branch lookup runs only when the id differs from companyIdOld. The dialog
     * closes at once, before any branch reply arrives.
     */
    private void showCompanyDialog(final List<Map<String, String>> companyList) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_invoice, null);
        TextView tv_title = (TextView) layout.findViewById(R.id.invoice_title);
        tv_title.setText(getString(R.string.choose_county));
        ((TextView) layout.findViewById(R.id.invoice_top_line))
                .setVisibility(View.VISIBLE);
        ((TextView) layout.findViewById(R.id.invoice_bottom_line))
                .setVisibility(View.VISIBLE);
        ImageButton btnCancle = (ImageButton) layout
                .findViewById(R.id.invoice_btn_cancle);
        final ListView listView = (ListView) layout
                .findViewById(R.id.invoice_listview);
        SimpleAdapter adapter = null;
        adapter = new SimpleAdapter(getApplicationContext(), companyList,
                R.layout.item_text_name, new String[]{"item_name"},
                new int[]{R.id.item_name});

        // Replaces the generic title set above with the company title.
        tv_title.setText("所屬公司");
        listView.setAdapter(adapter);

        final Dialog popup = new Dialog(this,
                R.style.TranslucenceDialogStyle);
        final Window window = popup.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        window.setGravity(Gravity.BOTTOM);
        Rect mRect = new Rect();
        window.getDecorView().getWindowVisibleDisplayFrame(mRect);
        wl.width = ScreenSize.width;
        wl.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setAttributes(wl);
        popup.setCancelable(false);
        popup.setContentView(layout);
        popup.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (null != popup && popup.isShowing()) {
                        popup.dismiss();
                    }
                    return true;
                }
                return false;
            }
        });
        if (!isFinishing()) {
            if (!popup.isShowing()) {
                popup.show();
            }
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                NewGaUtils.doSendEvent(parent, "area" + position);
                Map<String, String> map = companyList.get(position);
                companyId = map.containsKey("id") ? map.get("id") : "";
                tv_com_company.setText(map.containsKey("item_name") ? map.get("item_name") : "");
                tv_com_company_tag.moveToUp();
                //選擇的公司與上次不同時，重新取得分店資料
                if (!companyIdOld.equals(companyId)) {
                    // Direct-input entry: no branch request is made, and companyType "3" shows the
                    // company-name and branch-name inputs and hides the branch picker.
                    if (companyId.equals("99")) {//直接輸入的情況
                        companyIdOld = companyId;
                        companyType = "3";
                        shopId = "";

                        rl_company_input.setVisibility(View.VISIBLE);
                        rl_shop_select.setVisibility(View.GONE);
                        rl_shop_input.setVisibility(View.VISIBLE);

                        doCheckInput();
                    } else {
                        // The branch request uses the same URL with the chosen company added.
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("regionid", cityComId);
                        params.put("sectionid", countyComId);
                        params.put("device", "android");
                        params.put("company", companyId);
                        HttpHelper.getUrlCommon(mContext, Urls.URL_GET_COMPANY, params, new CommonResultCallBack() {
                            @Override
                            public void onSuccess(String statusResult) {
                                try {
                                    JSONObject mainJson = new JSONObject(statusResult);
                                    String status = mainJson.isNull("status") ? "" : mainJson.getString("status");
                                    if (status.equals("1")) {
                                        String dataString = mainJson.isNull("data") ? null : mainJson.getString("data");
                                        if (TextUtil.isNotNull(dataString)) {
                                            JSONArray arrayData = new JSONArray(dataString);
                                            // shopList is cleared and refilled in place, because
                                            // showShopDialog receives this same list object.
                                            shopList.clear();
                                            for (int i = 0; i < arrayData.length(); i++) {
                                                JSONObject object = arrayData.getJSONObject(i);
                                                String shopId = JSONAnalyze.getJSONValue(object, "id");
                                                String shopName = JSONAnalyze.getJSONValue(object, "name");
                                                Map<String, String> map = new HashMap<String, String>();
                                                map.put("id", shopId);
                                                map.put("item_name", shopName);
                                                shopList.add(map);
                                            }

                                            // companyIdOld is updated only after a successful
                                            // reply, so picking the same company again after a
                                            // failed or non-"1" reply repeats the request.
                                            companyIdOld = companyId;
                                            shopId = "";
                                            rl_company_input.setVisibility(View.GONE);
                                            // No branches gives companyType "2" and the
                                            // typed-branch input. Otherwise companyType is "1",
                                            // the branch picker shows and any earlier branch name
                                            // is cleared.
                                            if (shopList == null || shopList.size() <= 0) {//沒有分店
                                                companyType = "2";
                                                rl_shop_select.setVisibility(View.GONE);
                                                rl_shop_input.setVisibility(View.VISIBLE);

                                            } else {//有分店，選擇分店
                                                companyType = "1";
                                                rl_shop_select.setVisibility(View.VISIBLE);
                                                rl_shop_input.setVisibility(View.GONE);
                                                tv_com_shop.setText("");
                                                tv_com_shop_tag.moveToDown();
                                            }


                                            doCheckInput();
                                        }
                                    }

                                } catch (Exception e) {
                                    ToastUtil.showBaseToast(mContext, "分店資料載入失敗，請重新選擇公司");
                                }
                            }

                        });

                    }

                }

                if (null != popup && popup.isShowing()) {
                    popup.dismiss();
                }
            }
        });
        btnCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != popup && popup.isShowing()) {
                    popup.dismiss();
                }
            }
        });
    }

    /**
     * Lists the loaded branches; the parameter shadows the shopList field but is the same list. An
     * id that is empty or "0" means no real branch, so companyType becomes "2" and the branch-name
     * input shows; any other id gives companyType "1" and hides that input.
     */
    private void showShopDialog(final List<Map<String, String>> shopList) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_invoice, null);
        TextView tv_title = (TextView) layout.findViewById(R.id.invoice_title);
        tv_title.setText(getString(R.string.choose_county));
        ((TextView) layout.findViewById(R.id.invoice_top_line))
                .setVisibility(View.VISIBLE);
        ((TextView) layout.findViewById(R.id.invoice_bottom_line))
                .setVisibility(View.VISIBLE);
        ImageButton btnCancle = (ImageButton) layout
                .findViewById(R.id.invoice_btn_cancle);
        final ListView listView = (ListView) layout
                .findViewById(R.id.invoice_listview);
        SimpleAdapter adapter = null;
        adapter = new SimpleAdapter(getApplicationContext(), shopList,
                R.layout.item_text_name, new String[]{"item_name"},
                new int[]{R.id.item_name});

        // Replaces the generic title set above with the branch title.
        tv_title.setText("所屬分店");
        listView.setAdapter(adapter);

        final Dialog popup = new Dialog(this,
                R.style.TranslucenceDialogStyle);
        final Window window = popup.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        window.setGravity(Gravity.BOTTOM);
        Rect mRect = new Rect();
        window.getDecorView().getWindowVisibleDisplayFrame(mRect);
        wl.width = ScreenSize.width;
        wl.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setAttributes(wl);
        popup.setCancelable(false);
        popup.setContentView(layout);
        popup.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (null != popup && popup.isShowing()) {
                        popup.dismiss();
                    }
                    return true;
                }
                return false;
            }
        });
        if (!isFinishing()) {
            if (!popup.isShowing()) {
                popup.show();
            }
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                NewGaUtils.doSendEvent(parent, "area" + position);
                Map<String, String> map = shopList.get(position);
                shopId = map.containsKey("id") ? map.get("id") : "";
                tv_com_shop.setText(map.containsKey("item_name") ? map.get("item_name") : "");
                tv_com_shop_tag.moveToUp();
                if (TextUtils.isEmpty(shopId) || "0".equals(shopId)) {// 直接输入，未选择分店
                    rl_shop_input.setVisibility(View.VISIBLE);
                    companyType = "2";
                } else {
                    companyType = "1";
                    rl_shop_input.setVisibility(View.GONE);
                }

                doCheckInput();

                if (null != popup && popup.isShowing()) {
                    popup.dismiss();
                }
            }
        });
        btnCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != popup && popup.isShowing()) {
                    popup.dismiss();
                }
            }
        });
    }

    /**
     * Logs in with the credentials just registered. Without a network connection only the progress
     * dialog is closed and an error is shown, so the account exists but the screen stays open.
     */
    private void userLogin(final String account, final String password, final String loginType) {
        // Starts from CommonUtils.getPostParams, adds ajax, the encoded user agent, the
        // credentials, the remember flag and the stored access token, and hands the form to
        // UserHelper.doUserLogin. The callback closes the progress dialog and then acts on the
        // status.
        if (NetWorkType.isNetworkConnected(this)) {
            // 未記住密碼時送 "1"
            String isRemember = !spUtil.getBoolean("is_remember_password") ? "1" : "0";
            // The user agent has every "/" replaced by "@" and is then Base64-encoded; for example
            // "a/b" is sent as the Base64 of "a@b".
            String userAgent = EncodeUtils.base64Encode2String(String.valueOf(InfoUtils.getInstance()
                    .getUserAgent().replace("/", "@")).getBytes());
            Map<String, String> postParams = CommonUtils.getPostParams("https://www.rental.example/api.php",
                    Urls.DO_USER_LOGIN_ACTION);
            postParams.put("ajax", "1");
            postParams.put("userAgent", userAgent);
            postParams.put("username", account);
            postParams.put("password", password);
            postParams.put("isPassWordRemeber", isRemember);
            postParams.put("access_token", mApp.getHouseUserInfo().getAccessToken());
            UserHelper.getInstance(mApp).doUserLogin(postParams, new UserHelper.UserHelperCallback() {
                @Override
                public void onPostExecute(String result) {
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    // A null, empty or "null" reply, or one without a status, ends with no
                    // message.
                    if (result != null && !result.equals("") && !result.equals("null")) {
                        HashMap<String, Object> resultMap = JsonUtils.mapperJson(result);
                        if (resultMap != null && !resultMap.equals("null") && !resultMap.equals("")
                                && resultMap.containsKey("status")) {
                            String status = (String) resultMap.get("status");
                            HashMap dataMap;
                            if (resultMap.containsKey("data")) {
                                dataMap = (HashMap) resultMap.get("data");
                            } else {
                                dataMap = new HashMap<String, Object>();
                            }
                            // On status "1": a toast, an IM token request, and the mobile number
                            // saved as user_name only when passwords are not remembered. Then this
                            // screen finishes and a FinishActivityEvent carrying fromActivityName
                            // is posted; for type "FB" MainActivity is also started.
                            if (status.equals("1")) {
                                ToastUtil.showBaseToast(mApp, "帳號登入成功！");
                                TwImClient.getInstance(mContext).requestTokenIm(false);
                                if (!spUtil.getBoolean("is_remember_password")) {
                                    spUtil.setString("user_name", account);
                                }
                                if (!isFinishing()) {
                                    finish();
                                }
                                if (!TextUtils.isEmpty(fromActivityName)) {
                                    EventBus.getDefault().post(new FinishActivityEvent(fromActivityName));
                                }
                                if (!TextUtils.isEmpty(loginType) && loginType.equals("FB")) {
                                    mContext.startActivity(new Intent(mContext, MainActivity.class));
                                }
                            } else if (status.equals("0")) {
                                // The failure text comes from data.msg when present, otherwise a
                                // fixed failure message.
                                String errInfo = dataMap.containsKey("msg") ? (String) dataMap.get("msg")
                                        : "帳號登入失敗！";
                                ToastUtil.showBaseToast(UserRegisterActivity.this, errInfo);
                            }
                        }
                    }
                }
            });
        } else {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            ToastUtil.showBaseToast(this, getString(R.string.sys_network_error));
        }
    }

    /**
     * Builds one city's district list in the order the order data gives: the order map stored
     * under cityId lists section ids under keys "1" to "n", and the section map gives their names.
     * Example: order {"1": "s1", "2": "s2"} yields ids "s1" then "s2". cityId must have an order
     * entry, because the loop reads that entry's size.
     */
    private List<Map<String, String>> getCountyList(String cityId) {
        Map<String, String> map = new HashMap<String, String>();
        Map<String, String> updateData;
        String key = null, value = null;
        List<Map<String, String>> countyList = new ArrayList<Map<String, String>>();
        HouseAreaHelper mSupportArea = HouseAreaHelper.getHouseAreaHelper(this);
        map = mSupportArea.getSectionData(cityId);
        updateData = mSupportArea.getOrderData().get(cityId);
        for (int j = 0; j < updateData.size(); j++) {
            Map<String, String> item = new HashMap<String, String>();
            key = updateData.get(String.valueOf(j + 1));
            value = map.get(key);
            item.put("id", key);
            item.put("item_name", value);
            countyList.add(item);
        }
        return countyList;
    }
}
