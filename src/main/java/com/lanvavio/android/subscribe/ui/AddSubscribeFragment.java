/*
 * Builds the form for creating or editing a listing subscription on one of three pages (0 rent, 1
 * resale, 2 new-build), then posts the result to the subscribe endpoint. onCreate copies the saved
 * values from the arguments into fields. onCreateView inflates the layout once, fills defaults for
 * a new subscription and generates toggle buttons whose Boolean tags record selection. Row clicks
 * open picker dialogs whose callbacks write ids back into the same fields, and type toggles show
 * or hide the room, area and shape rows. On submit a push token is fetched first; subSubmit then
 * turns fields, tags and row visibility into request parameters, and a successful reply opens the
 * list screen and closes the host activity.
 */
package com.lanvavio.android.subscribe.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.base.BaseApplication;
import com.lanvavio.android.house591.config.Urls;
import com.lanvavio.android.house591.interfaces.CommonResultCallBack;
import com.lanvavio.android.house591.util.ACache;
import com.lanvavio.android.house591.util.FirebaseTokenUtil;
import com.lanvavio.android.house591.util.HttpHelper;
import com.lanvavio.android.house591.util.NewGaUtils;
import com.lanvavio.android.house591.util.PrefUtils;
import com.lanvavio.android.house591.widget.ToastUtil;
import com.lanvavio.android.newhouse.model.JSONAnalyze;
import com.lanvavio.android.subscribe.dailog.SubHouseDialog;
import com.lanvavio.android.subscribe.dailog.SubPriceDialog;
import com.lanvavio.android.subscribe.dailog.SubRegionDialog;
import com.lanvavio.android.subscribe.dailog.SubSectionDialog;
import com.lanvavio.android.subscribe.event.SubUpdateEvent;
import com.android.util.ScreenSize;
import com.android.util.TextUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so the fixed rows, the status buttons and the submit button all
 * share the single onClick switch; the generated type buttons get their own anonymous listeners
 * instead.
 */
public class AddSubscribeFragment extends Fragment implements View.OnClickListener {
    /**
     * Page kind: 0 rent, 1 resale, 2 new-build. It picks the label arrays, which price fields are
     * used, how rows are labelled and which request keys subSubmit writes.
     */
    private int pageIndex = 0;
    /**
     * Cached root view. onCreateView builds the form only while this is null, so a later call
     * reuses the same views and their current selections.
     */
    private View mView = null;
    private String roomTxt;
    private String areaTxt;
    private String kindTxt;
    private String shapeTxt;
    private String priceTxt;
    /**
     * Display text for the total price, used only on page 2, where tv_square shows total price
     * instead of area.
     */
    private String priceTotalTxt;
    private String shapeId;
    /**
     * priceId holds the rent or resale price, or the unit price on page 2; priceTotalId holds the
     * new-build total price. The id "99" is the one paired with explicit start and end values
     * below.
     */
    private String priceId, priceTotalId;
    /**
     * startPrice/endPrice pair with priceId and startPriceTotal/endPriceTotal pair with
     * priceTotalId. subSubmit sends them only when the matching id is "99", so a range left over
     * from an earlier custom choice is not sent once a preset id replaces it.
     */
    private String startPrice;
    private String endPrice;
    private String startPriceTotal;
    private String endPriceTotal;
    private String roomId;
    private String areaId;
    private String kindId;
    private String purposeId;
    private String purposeTxt;
    /**
     * True when an existing subscription is being edited. It keeps the argument values instead of
     * the defaults, restores button and row states, and makes subSubmit send id instead of source.
     */
    private boolean isModify = false;
    private String subId;
    /**
     * New-build completion status code sent as buildstatus. onClick sets it to "0", "1", "2" or
     * "4" in step with the highlighted status button.
     */
    private String buildstatus;
    private String buildstatusTxt;

    /**
     * regionId and str_region always change together; choosing a different region through the
     * dialog also clears the selected sections.
     */
    private String regionId, str_region;
    private TextView tv_region, tv_square, tv_house, tv_shape, tv_price, tv_status1, tv_status2, tv_status3, tv_status_nolimit;
    private TextView tv_section_nolimit, tv_section1, tv_section2, tv_section3, tv_section4;
    /**
     * One generated TextView per label, in array order, so index i lines up with entry i of the
     * matching code array in subSubmit. Index 0 is treated as the no-limit button by the click
     * logic.
     */
    private TextView[] tvTypeRent, tvTypeSale, tvTypeNewHouse, tvShapeRent, tvShapeHouse;
    private LinearLayout ll_house, ll_square, ll_shape, ll_section_yes, loadingLayout;
    private Button bt_sub_submit;
    /**
     * Parallel lists of section names and ids: position i of one matches position i of the other,
     * and an empty pair means no section filter.
     */
    private List<String> sectionList = new ArrayList<>();
    private List<String> sectionIdList = new ArrayList<>();

    /**
     * Both attach overloads store the host in mContext through onAttachToContext; every dialog,
     * resource lookup and request below reads that field.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        onAttachToContext(context);
    }

    /**
     * The Activity overload only records the context on platforms below API 23 (M).
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            onAttachToContext(activity);
        }
    }

    /**
     * Copies the saved subscription from the arguments. Each key falls back to "", 0 or false when
     * it is absent, so the equals calls below do not meet null for a missing key.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            pageIndex = bundle.containsKey("page_index") ? bundle.getInt("page_index") : 0;
            // type is a separate code from pageIndex and only chooses which price keys are read:
            // "1" or "2" read a single price, "8" reads unit and total prices.
            String type = bundle.containsKey("type") ? bundle.getString("type") : "";
            isModify = bundle.containsKey("isModify") ? bundle.getBoolean("isModify") : false; // 判斷是否修改訂閱
            subId = bundle.containsKey("id") ? bundle.getString("id") : ""; // 訂閱id
            regionId = bundle.containsKey("regionid") ? bundle.getString("regionid") : "";
            str_region = bundle.containsKey("regionTxt") ? bundle.getString("regionTxt") : ""; // 區域
            roomId = bundle.containsKey("room") ? bundle.getString("room") : "";
            roomTxt = bundle.containsKey("roomTxt") ? bundle.getString("roomTxt") : ""; // 房間
            areaTxt = bundle.containsKey("areaTxt") ? bundle.getString("areaTxt") : "";
            areaId = bundle.containsKey("area") ? bundle.getString("area") : ""; // 坪
            kindId = bundle.containsKey("kind") ? bundle.getString("kind") : "";
            kindTxt = bundle.containsKey("kindTxt") ? bundle.getString("kindTxt") : ""; // 類型
            shapeId = bundle.containsKey("shape") ? bundle.getString("shape") : "";
            shapeTxt = bundle.containsKey("shapeTxt") ? bundle.getString("shapeTxt") : ""; // 型態
            purposeId = bundle.containsKey("purpose") ? bundle.getString("purpose") : "";
            purposeTxt = bundle.containsKey("purposeTxt") ? bundle.getString("purposeTxt") : ""; // 用途
            buildstatus = bundle.containsKey("buildstatus") ? bundle.getString("buildstatus") : "";
            buildstatusTxt = bundle.containsKey("buildstatusTxt") ? bundle.getString("buildstatusTxt") : ""; // 完成狀態
            // Sections arrive as two comma-joined strings, one of names and one of ids, which are
            // split and paired below.
            String id_sections = bundle.containsKey("sectionid") ? bundle.getString("sectionid") : "";
            String name_sections = bundle.containsKey("sectionTxt") ? bundle.getString("sectionTxt") : "";
            // An empty names value or "不限" means no section filter. Otherwise names and ids are
            // split on commas and paired by index, so the id string must have at least as many
            // entries as the names string; for example "A,B" with "3,7" gives the lists [A, B] and
            // [3, 7].
            if (!TextUtils.isEmpty(name_sections) && !name_sections.equals("不限")) {
                String sectionTxt[] = name_sections.split(",");
                String sectionId[] = id_sections.split(",");
                for (int i = 0; i < sectionTxt.length; i++) {
                    sectionList.add(sectionTxt[i]);
                    sectionIdList.add(sectionId[i]);
                }
            }

            // For rent and resale, the price keys fill priceId and, only when it is "99", the
            // min/max range.
            if (type.equals("1") || type.equals("2")) { // 租屋、中古屋價格
                priceId = bundle.containsKey("price") ? bundle.getString("price") : "";
                priceTxt = bundle.containsKey("priceTxt") ? bundle.getString("priceTxt") : "";
                if (priceId.equals("99")) {
                    endPrice = bundle.containsKey("maxprice") ? bundle.getString("maxprice") : "";
                    startPrice = bundle.containsKey("minprice") ? bundle.getString("minprice") : "";
                }
            } else if (type.equals("8")) { // 新建案 單價&總價
                priceId = bundle.containsKey("unitprice") ? bundle.getString("unitprice") : "";
                priceTxt = bundle.containsKey("unitpriceTxt") ? bundle.getString("unitpriceTxt") : "";
                if (priceId.equals("99")) {
                    endPrice = bundle.containsKey("unitmaxprice") ? bundle.getString("unitmaxprice") : "";
                    startPrice = bundle.containsKey("unitminprice") ? bundle.getString("unitminprice") : "";
                }
                priceTotalId = bundle.containsKey("price") ? bundle.getString("price") : "";
                priceTotalTxt = bundle.containsKey("priceTxt") ? bundle.getString("priceTxt") : "";
                if (priceTotalId.equals("99")) {
                    endPriceTotal = bundle.containsKey("maxprice") ? bundle.getString("maxprice") : "";
                    startPriceTotal = bundle.containsKey("minprice") ? bundle.getString("minprice") : "";
                }
            }
        }
    }

    /**
     * Inflates and wires the form once. Because mView is cached, a second call skips all of this
     * and returns the existing view with its current selections.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_add_subscribe, null);
            LinearLayout ll_type = mView.findViewById(R.id.ll_type);
            LinearLayout ll_shape_in = mView.findViewById(R.id.ll_shape_in);
            loadingLayout = mView.findViewById(R.id.ll_loading_layout);
            // The loading overlay starts hidden; subSubmit shows it and the response callback
            // hides it again.
            loadingLayout.setVisibility(View.GONE);

            tv_region = mView.findViewById(R.id.tv_region);
            tv_price = mView.findViewById(R.id.tv_price);
            tv_square = mView.findViewById(R.id.tv_square);
            tv_house = mView.findViewById(R.id.tv_house);
            // 第一次進來給預設值
            if (!isModify) {
                str_region = PrefUtils.getLastCity(mContext).get("name");
                regionId = PrefUtils.getLastCity(mContext).get("id");
                priceId = "0";
                priceTotalId = "0";
                roomId = "0";
                areaId = "0";
                shapeTxt = "不限";
                purposeTxt = "不限";
                kindTxt = "不限";
                //建案狀態
                buildstatus = "0";
                buildstatusTxt = "不限";
            }

            // A region id of "0" is replaced by id "1" with the name 台北市 before display, so the
            // form starts from a concrete city in that case.
            if (regionId != null && regionId.equals("0")) {
                regionId = "1";
                str_region = "台北市";
            }
            tv_region.setText(str_region);
            tv_section_nolimit = mView.findViewById(R.id.tv_section_nolimit);
            tv_section1 = mView.findViewById(R.id.tv_section1);
            tv_section2 = mView.findViewById(R.id.tv_section2);
            tv_section3 = mView.findViewById(R.id.tv_section3);
            tv_section4 = mView.findViewById(R.id.tv_section4);
            ll_section_yes = mView.findViewById(R.id.ll_section_yes);
            // Must run after the five section views are found, because setSectionText writes to
            // them and also normalises the section lists.
            setSectionText(sectionList, sectionIdList);
            tv_shape = mView.findViewById(R.id.tv_shape);

            tv_status_nolimit = mView.findViewById(R.id.tv_status_nolimit);
            tv_status1 = mView.findViewById(R.id.tv_status1);
            tv_status2 = mView.findViewById(R.id.tv_status2);
            tv_status3 = mView.findViewById(R.id.tv_status3);
            tv_status_nolimit.setOnClickListener(this);
            tv_status1.setOnClickListener(this);
            tv_status2.setOnClickListener(this);
            tv_status3.setOnClickListener(this);

            LinearLayout ll_region = mView.findViewById(R.id.ll_region);
            LinearLayout ll_section = mView.findViewById(R.id.ll_section);
            LinearLayout ll_price = mView.findViewById(R.id.ll_price);
            ll_house = mView.findViewById(R.id.ll_house);
            ll_square = mView.findViewById(R.id.ll_square);
            ll_shape = mView.findViewById(R.id.ll_shape);
            bt_sub_submit = mView.findViewById(R.id.bt_sub_submit);
            ll_region.setOnClickListener(this);
            ll_section.setOnClickListener(this);
            ll_price.setOnClickListener(this);
            ll_house.setOnClickListener(this);
            ll_square.setOnClickListener(this);
            bt_sub_submit.setOnClickListener(this);

            // The label arrays here only size the button arrays; setHouseType creates the buttons
            // and fills the slots.
            String[] rentNum = mContext.getResources().getStringArray(R.array.filter_type_rent);
            tvTypeRent = new TextView[rentNum.length];
            String[] saleNum = mContext.getResources().getStringArray(R.array.filter_sub_sale);
            tvTypeSale = new TextView[saleNum.length];
            String[] houseNum = mContext.getResources().getStringArray(R.array.filter_type_newhouse);
            tvTypeNewHouse = new TextView[houseNum.length];
            //租屋型態
            String[] rentshapeNum = mContext.getResources().getStringArray(R.array.filter_shape);
            tvShapeRent = new TextView[rentshapeNum.length];
            //新建案型態
            String[] buildingshapeNum = mContext.getResources().getStringArray(R.array.filter_use_newhouse);
            tvShapeHouse = new TextView[buildingshapeNum.length];

            // Page-specific setup. Pages 0 and 1 share the rent shape labels, while page 2
            // relabels rows, shows the status buttons and hides the room row.
            switch (pageIndex) {
                case 0://租屋
                    if (isModify) {
                        tv_price.setText(priceTxt);
                        // Grey #bbbbbb marks a no-limit value and dark #222222 a chosen one; the
                        // dialog callbacks apply the same rule.
                        tv_price.setTextColor(priceTxt.equals("不限") ? Color.parseColor("#bbbbbb") : Color.parseColor("#222222"));
                        tv_house.setText(roomTxt);
                        tv_house.setTextColor(roomTxt.equals("不限") ? Color.parseColor("#bbbbbb") : Color.parseColor("#222222"));
                        tv_square.setText(areaTxt);
                        tv_square.setTextColor(areaTxt.equals("不限") ? Color.parseColor("#bbbbbb") : Color.parseColor("#222222"));
                    }
                    // Type buttons include a no-limit entry and drive row visibility; shape
                    // buttons are built without that visibility link.
                    setHouseType(ll_type, rentNum, mView, pageIndex, tvTypeRent, true, kindTxt);
                    setHouseType(ll_shape_in, rentshapeNum, mView, pageIndex, tvShapeRent, false, shapeTxt);
                    break;
                case 1://中古物件
                    if (isModify) {
                        tv_price.setText(priceTxt);
                        tv_price.setTextColor(priceTxt.equals("不限") ? Color.parseColor("#bbbbbb") : Color.parseColor("#222222"));
                        tv_house.setText(roomTxt);
                        tv_house.setTextColor(roomTxt.equals("不限") ? Color.parseColor("#bbbbbb") : Color.parseColor("#222222"));
                        tv_square.setText(areaTxt);
                        tv_square.setTextColor(areaTxt.equals("不限") ? Color.parseColor("#bbbbbb") : Color.parseColor("#222222"));
                    }
                    // Resale relabels the price row as total price; rent keeps the layout's own
                    // label.
                    TextView tv_price_name = mView.findViewById(R.id.tv_price_name);
                    tv_price_name.setText("總        價");
                    setHouseType(ll_type, saleNum, mView, pageIndex, tvTypeSale, true, kindTxt);
                    setHouseType(ll_shape_in, rentshapeNum, mView, pageIndex, tvShapeRent, false, shapeTxt);
                    break;
                case 2://新建案
                    // On page 2 the square row becomes the total-price row, so its click in
                    // onClick opens the price dialog in mode 3 instead of the area picker.
                    tv_shape.setText("用        途");
                    LinearLayout ll_status = mView.findViewById(com.lanvavio.im.R.id.ll_status);
                    ll_status.setVisibility(View.VISIBLE);
                    TextView tv_price_name2 = mView.findViewById(R.id.tv_price_name);
                    TextView tv_square_name2 = mView.findViewById(R.id.tv_square_name);
                    tv_price_name2.setText("單        價");
                    tv_square_name2.setText("總        價");
                    if (isModify) {
                        tv_price.setText(priceTxt);
                        tv_price.setTextColor("不限".equals(priceTxt) ? Color.parseColor("#bbbbbb") : Color.parseColor("#222222"));
                        tv_square.setText(priceTotalTxt);
                        tv_square.setTextColor("不限".equals(priceTotalTxt) ? Color.parseColor("#bbbbbb") : Color.parseColor("#222222"));
                        // Restores the highlighted status button from the saved code; a code other
                        // than "0", "1", "2" or "4" leaves the layout's styling unchanged.
                        if ("0".equals(buildstatus)) {
                            setButtonStatus(tv_status_nolimit, tv_status1, tv_status2, tv_status3);
                        } else if ("1".equals(buildstatus)) {
                            setButtonStatus(tv_status1, tv_status_nolimit, tv_status2, tv_status3);
                        } else if ("2".equals(buildstatus)) {
                            setButtonStatus(tv_status2, tv_status1, tv_status_nolimit, tv_status3);
                        } else if ("4".equals(buildstatus)) {
                            setButtonStatus(tv_status3, tv_status1, tv_status_nolimit, tv_status2);
                        }
                    }
                    ll_house.setVisibility(View.GONE);
                    // On page 2 the type row is preselected from shapeTxt and the second row from
                    // purposeTxt, matching the shape and purpose keys sent for new-build.
                    setHouseType(ll_type, houseNum, mView, pageIndex, tvTypeNewHouse, true, shapeTxt);
                    setHouseType(ll_shape_in, buildingshapeNum, mView, pageIndex, tvShapeHouse, false, purposeTxt);
                    break;
            }
        }
        return mView;
    }

    /**
     * Shows up to three section names in the first three slots; the fourth slot is only made
     * visible once more than three are chosen, and no text is set on it. For a non-empty list the
     * passed lists themselves become the fields; null or empty clears both fields and shows the
     * no-limit label instead.
     */
    private void setSectionText(List<String> sections, List<String> sectionIds) {
        if (sections != null && sections.size() > 0) {
            tv_section_nolimit.setVisibility(View.GONE);
            ll_section_yes.setVisibility(View.VISIBLE);
            tv_section1.setText(sections.get(0));
            // Slots two to four are hidden first and then re-shown by count, so a shorter list
            // than before does not leave old names visible.
            tv_section2.setVisibility(View.GONE);
            tv_section3.setVisibility(View.GONE);
            tv_section4.setVisibility(View.GONE);
            if (sections.size() > 1) {
                tv_section2.setText(sections.get(1));
                tv_section2.setVisibility(View.VISIBLE);
            }
            if (sections.size() > 2) {
                tv_section3.setText(sections.get(2));
                tv_section3.setVisibility(View.VISIBLE);
            }
            if (sections.size() > 3) {
                tv_section4.setVisibility(View.VISIBLE);
            }
            sectionList = sections;
            sectionIdList = sectionIds;
        } else {
            sectionIdList.clear();
            sectionList.clear();
            tv_section_nolimit.setVisibility(View.VISIBLE);
            ll_section_yes.setVisibility(View.GONE);
        }
    }

    /**
     * Recomputes which of the room, area and shape rows are visible after a type toggle, using the
     * labels of all buttons whose tag is true. The no-limit button shows all three rows except on
     * page 2, where rows are never touched here.
     */
    private void setRentItem(View v, TextView Button, TextView[] vTypes, int pageIndex) {
        if (Button.getText().toString().trim().equals("不限")) {
            if (pageIndex != 2) {
                ll_house.setVisibility(View.VISIBLE);
                ll_square.setVisibility(View.VISIBLE);
                ll_shape.setVisibility(View.VISIBLE);
            }
        } else {
            List<String> typeList = new ArrayList<String>();
            for (int i = 0; i < vTypes.length; i++) {
                if ((Boolean) vTypes[i].getTag()) {
                    typeList.add(vTypes[i].getText().toString().trim());
                }
            }
            // Nothing left selected: button 0 is turned back on so at least one option always
            // stays selected, and the rows are shown as for no-limit.
            if (typeList.size() == 0) {
                if (pageIndex != 2) {
                    ll_house.setVisibility(View.VISIBLE);
                    ll_square.setVisibility(View.VISIBLE);
                    ll_shape.setVisibility(View.VISIBLE);
                }
                vTypes[0].setBackgroundResource(R.drawable.bg_conner_red3);
                vTypes[0].setTextColor(Color.parseColor("#e37047"));
                vTypes[0].setTag(true);
            } else {
                // Rent page: all three rows are hidden first and each label group present turns
                // its rows back on, so the result is the union. Example: 雅房 plus 廠房 shows area and
                // shape; 廠房 alone shows only area.
                if (pageIndex == 0) {
                    ll_house.setVisibility(View.GONE);
                    ll_square.setVisibility(View.GONE);
                    ll_shape.setVisibility(View.GONE);
                    if (typeList.contains("整層住家") || typeList.contains("住辦") || typeList.contains("其他")) {
                        ll_house.setVisibility(View.VISIBLE);
                        ll_square.setVisibility(View.VISIBLE);
                        ll_shape.setVisibility(View.VISIBLE);
                    }
                    if (typeList.contains("獨立套房") || typeList.contains("分租套房") || typeList.contains("雅房") || typeList.contains("店面") || typeList.contains("辦公")) {
                        ll_square.setVisibility(View.VISIBLE);
                        ll_shape.setVisibility(View.VISIBLE);
                    }
                    if (typeList.contains("廠房") || typeList.contains("土地")) {
                        ll_square.setVisibility(View.VISIBLE);
                    }

                } else if (pageIndex == 1) {
                    ll_house.setVisibility(View.GONE);
                    ll_shape.setVisibility(View.GONE);
                    ll_square.setVisibility(View.VISIBLE);
                    if (typeList.contains("住宅") || typeList.contains("住辦") || typeList.contains("套房") || typeList.contains("其他")) {
                        ll_house.setVisibility(View.VISIBLE);
                        ll_shape.setVisibility(View.VISIBLE);
                    }
                    if (typeList.contains("店面") || typeList.contains("辦公")) {
                        ll_shape.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

    }

    /**
     * 建立類型選項按鈕
     */
    private void setHouseType(LinearLayout ll, String[] num, View v, int pageIndex, TextView[] typeClass, boolean hasNoLimit, String typeArr) {
        // Builds one button per label. The Boolean tag is the selection state that the click
        // handler, setRentItem and getMutiStr all read, so every button must get a tag here.
        for (int i = 0; i < num.length; i++) {
            final TextView Button = new TextView(mContext);
            Button.setTextSize(15);
            Button.setText(num[i]);
            Button.setGravity(Gravity.CENTER);
            Button.setLines(1);
            // Preselection matches by substring of the saved comma-joined text; for example
            // typeArr "整層住家,雅房" selects both of those labels wherever they sit in the array.
            if (!TextUtils.isEmpty(typeArr) && typeArr.contains(num[i])) {
                Button.setBackgroundResource(R.drawable.bg_conner_red3);
                Button.setTextColor(Color.parseColor("#e37047"));
                Button.setTag(true);
            } else {
                Button.setTextColor(Color.parseColor("#666666"));//g6
                Button.setBackgroundResource(R.drawable.bg_conner_white3);
                Button.setTag(false);
            }
            // Width depends on label length: 4 characters 90dp, 3 characters 68dp, 2 characters
            // 60dp, each with a 5dp left margin; labels of any other length get no layout params
            // here.
            if (num[i].length() == 4) {
                LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(ScreenSize.dipToPx(mContext, 90), LinearLayout.LayoutParams.MATCH_PARENT);
                tvParams.setMargins(ScreenSize.dipToPx(mContext, 5), 0, 0, 0);
                Button.setLayoutParams(tvParams);
            } else if (num[i].length() == 3) {
                LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(ScreenSize.dipToPx(mContext, 68), LinearLayout.LayoutParams.MATCH_PARENT);
                tvParams.setMargins(ScreenSize.dipToPx(mContext, 5), 0, 0, 0);
                Button.setLayoutParams(tvParams);
            } else if (num[i].length() == 2) {
                LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(ScreenSize.dipToPx(mContext, 60), LinearLayout.LayoutParams.MATCH_PARENT);
                tvParams.setMargins(ScreenSize.dipToPx(mContext, 5), 0, 0, 0);
                Button.setLayoutParams(tvParams);
            }
            // Slot i is filled in label order, which is the order getMutiStr relies on to map tags
            // to codes.
            typeClass[i] = Button;
            Button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NewGaUtils.doSendEvent(view);
                    // Tapping no-limit while it is already on does nothing; otherwise it turns on
                    // and every other button from index 1 turns off.
                    if (Button.getText().equals("不限")) {
                        if ((boolean) view.getTag()) {
                        } else {
                            Button.setBackgroundResource(R.drawable.bg_conner_red3);
                            Button.setTextColor(Color.parseColor("#e37047"));
                            Button.setTag(true);
                            for (int m = 1; m < typeClass.length; m++) {
                                typeClass[m].setBackgroundResource(R.drawable.bg_conner_white3);
                                typeClass[m].setTextColor(Color.parseColor("#666666"));
                                typeClass[m].setTag(false);
                            }
                            // Rows with a no-limit entry also refresh row visibility through
                            // setRentItem; the other rows only make sure something stays selected.
                            if (hasNoLimit) {
                                setRentItem(v, Button, typeClass, pageIndex);
                            } else {
                                List<String> typeList = new ArrayList<String>();
                                for (int n = 0; n < typeClass.length; n++) {
                                    if ((boolean) typeClass[n].getTag()) {
                                        typeList.add(typeClass[n].getText().toString().trim());
                                    }
                                }
                                if (typeList.size() == 0) {
                                    typeClass[0].setBackgroundResource(R.drawable.bg_conner_red3);
                                    typeClass[0].setTextColor(Color.parseColor("#e37047"));
                                    typeClass[0].setTag(true);
                                }
                            }
                        }
                    } else {
                        // Any other button first clears no-limit at index 0, then flips its own
                        // state. If that leaves nothing selected, index 0 is turned back on; for
                        // example, turning off the only chosen type returns the row to no-limit.
                        typeClass[0].setBackgroundResource(R.drawable.bg_conner_white3);
                        typeClass[0].setTextColor(Color.parseColor("#666666"));
                        typeClass[0].setTag(false);
                        if ((boolean) view.getTag()) {
                            Button.setBackgroundResource(R.drawable.bg_conner_white3);
                            Button.setTextColor(Color.parseColor("#666666"));
                            view.setTag(false);
                        } else {
                            Button.setBackgroundResource(R.drawable.bg_conner_red3);
                            Button.setTextColor(Color.parseColor("#e37047"));
                            view.setTag(true);
                        }
                        if (hasNoLimit) {
                            setRentItem(v, Button, typeClass, pageIndex);
                        } else {
                            List<String> typeList = new ArrayList<String>();
                            for (int j = 0; j < typeClass.length; j++) {
                                if ((boolean) typeClass[j].getTag()) {
                                    typeList.add(typeClass[j].getText().toString().trim());
                                }
                            }
                            if (typeList.size() == 0) {
                                typeClass[0].setBackgroundResource(R.drawable.bg_conner_red3);
                                typeClass[0].setTextColor(Color.parseColor("#e37047"));
                                typeClass[0].setTag(true);
                            }
                        }
                    }
                }
            });
            ll.addView(Button);
        }
        // When editing a rent or resale subscription with a specific kind, row visibility is
        // restored from the saved kind text, because no click has yet run setRentItem.
        if (isModify && hasNoLimit && pageIndex != 2 && !kindTxt.equals("不限")) {
            setTypeItemInit(v, kindTxt, pageIndex);
        }
    }

    /**
     * Applies the same visibility rules as setRentItem, but to the saved comma-joined kind text
     * with substring checks, so it needs no button state. Page 2 is left unchanged.
     */
    private void setTypeItemInit(View v, String typeArr, int pageIndex) {
        if (pageIndex == 0) {
            ll_house.setVisibility(View.GONE);
            ll_square.setVisibility(View.GONE);
            ll_shape.setVisibility(View.GONE);
            if (typeArr.contains("整層住家") || typeArr.contains("住辦") || typeArr.contains("其他")) {
                ll_house.setVisibility(View.VISIBLE);
                ll_square.setVisibility(View.VISIBLE);
                ll_shape.setVisibility(View.VISIBLE);
            }
            if (typeArr.contains("獨立套房") || typeArr.contains("分租套房") || typeArr.contains("雅房") || typeArr.contains("店面") || typeArr.contains("辦公")) {
                ll_square.setVisibility(View.VISIBLE);
                ll_shape.setVisibility(View.VISIBLE);
            }
            if (typeArr.contains("廠房") || typeArr.contains("土地")) {
                ll_square.setVisibility(View.VISIBLE);
            }

        } else if (pageIndex == 1) {
            ll_house.setVisibility(View.GONE);
            ll_shape.setVisibility(View.GONE);
            ll_square.setVisibility(View.VISIBLE);
            if (typeArr.contains("住宅") || typeArr.contains("住辦") || typeArr.contains("套房")
                    || typeArr.contains("其他")) {
                ll_house.setVisibility(View.VISIBLE);
                ll_shape.setVisibility(View.VISIBLE);
            }
            if (typeArr.contains("店面") || typeArr.contains("辦公")) {
                ll_shape.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * The only place mContext is set; both attach overloads route here.
     */
    private void onAttachToContext(Context context) {
        mContext = context;
    }

    /**
     * 建案狀態按鈕：b1 設為選取，其餘設為未選取
     */
    private void setButtonStatus(TextView b1, TextView b2, TextView b3, TextView b4) {
        // Only colour and background change here; the callers keep the chosen code in buildstatus.
        b1.setBackgroundResource(R.drawable.bg_conner_red3);
        b1.setTextColor(Color.parseColor("#e37047"));
        b2.setTextColor(Color.parseColor("#666666"));
        b2.setBackgroundResource(R.drawable.bg_conner_white3);
        b3.setTextColor(Color.parseColor("#666666"));
        b3.setBackgroundResource(R.drawable.bg_conner_white3);
        b4.setTextColor(Color.parseColor("#666666"));
        b4.setBackgroundResource(R.drawable.bg_conner_white3);
    }

    /**
     * Dispatches clicks for the fixed rows, the status buttons and submit; each click is logged
     * through NewGaUtils first.
     */
    @Override
    public void onClick(View v) {
        NewGaUtils.doSendEvent(v);
        switch (v.getId()) {
            case R.id.ll_region:
                showRegionDialog();
                break;
            case R.id.ll_section:
                showSectionDialog();
                break;
            case R.id.ll_price:
                showPriceDialog(pageIndex);
                break;
            case R.id.ll_house:
                showHouseDialog("house", roomId);
                break;
            // On page 2 this row holds the total price, so it opens the price dialog in mode 3;
            // otherwise it is the area picker keyed "square".
            case R.id.ll_square:
                if(pageIndex==2){
                    showPriceDialog(3);
                }else{
                    showHouseDialog("square", areaId);
                }
                break;
            // Submission waits for the push token: subSubmit runs inside the token callback, so no
            // request is sent until that callback fires.
            case R.id.bt_sub_submit:
                FirebaseTokenUtil.INSTANCE.getToken(new Function1<String, Unit>() {
                    @Override
                    public Unit invoke(String token) {
                        subSubmit(token);
                        return null;
                    }
                });
                break;
            // Each status button highlights itself and stores its code; the codes are "0", "1",
            // "2" and "4" in button order, matching the restore in onCreateView.
            case R.id.tv_status_nolimit:
                setButtonStatus(tv_status_nolimit, tv_status1, tv_status2, tv_status3);
                buildstatus = "0";
                break;
            case R.id.tv_status1:
                setButtonStatus(tv_status1, tv_status_nolimit, tv_status2, tv_status3);
                buildstatus = "1";
                break;
            case R.id.tv_status2:
                setButtonStatus(tv_status2, tv_status_nolimit, tv_status1, tv_status3);
                buildstatus = "2";
                break;
            case R.id.tv_status3:
                setButtonStatus(tv_status3, tv_status_nolimit, tv_status1, tv_status2);
                buildstatus = "4";
                break;
        }
    }

    /**
     * Opens the region picker preset to the current name. Picking a different region drops the
     * section choice, because sections belong to a region; picking the same region keeps them.
     */
    private void showRegionDialog() {
        SubRegionDialog dialogRegion = new SubRegionDialog(mContext);
        dialogRegion.setRegion(str_region);
        dialogRegion.setOnRegionClickListener(new SubRegionDialog.OnRegionDialogClickListener() {
            @Override
            public void onRegionClick(String region, String regionId) {
                tv_region.setText(region);
                if (!str_region.equals(region)) {
                    sectionList.clear();
                    sectionIdList.clear();
                    tv_section_nolimit.setVisibility(View.VISIBLE);
                    ll_section_yes.setVisibility(View.GONE);
                }
                str_region = region;
                AddSubscribeFragment.this.regionId = regionId;
            }
        });
    }

    /**
     * The section picker receives the current region and selections; its result goes through
     * setSectionText, which updates both the lists and the display.
     */
    private void showSectionDialog() {
        SubSectionDialog dialogSection = new SubSectionDialog(mContext);
        dialogSection.setSection(str_region, regionId, sectionList, sectionIdList);
        dialogSection.setOnSectionClickListener(new SubSectionDialog.OnSectionDialogClickListener() {
            @Override
            public void onSectionClick(List<String> sections, List<String> sectionIds) {
                setSectionText(sections, sectionIds);
            }
        });
    }

    /**
     * indexType 0 to 2 edits priceId and mode 3 edits priceTotalId; the dialog is given the
     * current id of the field being edited.
     */
    private void showPriceDialog(int indexType) {
        SubPriceDialog dialogPrice = new SubPriceDialog(mContext);
        if(indexType==3){
            dialogPrice.setType(indexType, priceTotalId);
        }else{
            dialogPrice.setType(indexType, priceId);
        }
        dialogPrice.setOnPriceClickListener(new SubPriceDialog.OnPriceDialogClickListener() {
            @Override
            public void onPriceClick(String txt, String priceId, String startPrice, String endPrice, int type) {
                // The id "99" comes with a range shown as start-end plus a unit chosen by type: 0
                // 元, 1 萬元, 2 萬/坪, and 3 萬元 on the total row. Example: type 1 with 10 and 20 shows
                // "10-20萬元". Other types change nothing.
                if (priceId.equals("99")) {
                    if (type == 0) {
                        AddSubscribeFragment.this.priceId = priceId;
                        tv_price.setText(startPrice + "-" + endPrice + "元");
                        tv_price.setTextColor(txt.equals("不限") ? Color.parseColor("#bbbbbb") : Color.parseColor("#222222"));
                        AddSubscribeFragment.this.startPrice = startPrice;
                        AddSubscribeFragment.this.endPrice = endPrice;
                    } else if (type == 1) {
                        AddSubscribeFragment.this.priceId = priceId;
                        tv_price.setText(startPrice + "-" + endPrice + "萬元");
                        tv_price.setTextColor(txt.equals("不限") ? Color.parseColor("#bbbbbb") : Color.parseColor("#222222"));
                        AddSubscribeFragment.this.startPrice = startPrice;
                        AddSubscribeFragment.this.endPrice = endPrice;
                    } else if (type == 2) {
                        AddSubscribeFragment.this.priceId = priceId;
                        tv_price.setText(startPrice + "-" + endPrice + "萬/坪");
                        tv_price.setTextColor(txt.equals("不限") ? Color.parseColor("#bbbbbb") : Color.parseColor("#222222"));
                        AddSubscribeFragment.this.startPrice = startPrice;
                        AddSubscribeFragment.this.endPrice = endPrice;
                    } else if (type == 3) { // 自訂總價
                        AddSubscribeFragment.this.priceTotalId =priceId;
                        tv_square.setText(startPrice + "-" + endPrice + "萬元");
                        tv_square.setTextColor(txt.equals("不限") ? Color.parseColor("#bbbbbb") : Color.parseColor("#222222"));
                        AddSubscribeFragment.this.startPriceTotal  = startPrice;
                        AddSubscribeFragment.this.endPriceTotal = endPrice;
                    }
                } else {
                    // Preset ids show the dialog's own text and store only the id; the range
                    // fields keep their old values, which subSubmit ignores unless the id is "99".
                    if(type==3){
                        tv_square.setText(txt);
                        tv_square.setTextColor(txt.equals("不限") ? Color.parseColor("#bbbbbb") : Color.parseColor("#222222"));
                        AddSubscribeFragment.this.priceTotalId = priceId;
                    }else{
                        tv_price.setText(txt);
                        tv_price.setTextColor(txt.equals("不限") ? Color.parseColor("#bbbbbb") : Color.parseColor("#222222"));
                        AddSubscribeFragment.this.priceId = priceId;
                    }

                }
            }
        });
    }

    /**
     * Key "house" updates the room row and roomId, key "square" the area row and areaId; any other
     * key changes nothing.
     */
    private void showHouseDialog(String key, String id) {
        SubHouseDialog dialogHouse = new SubHouseDialog(mContext);
        dialogHouse.setType(key, id);
        dialogHouse.setOnHouseClickListener(new SubHouseDialog.OnHouseDialogClickListener() {
            @Override
            public void onHouseClick(String txt, String id, String key) {
                if (key.equals("house")) {
                    tv_house.setText(txt);
                    tv_house.setTextColor(txt.equals("不限") ? Color.parseColor("#bbbbbb") : Color.parseColor("#222222"));
                    roomId = id;
                } else if (key.equals("square")) {
                    tv_square.setText(txt);
                    tv_square.setTextColor(txt.equals("不限") ? Color.parseColor("#bbbbbb") : Color.parseColor("#222222"));
                    areaId = id;
                }
            }
        });
    }

    /**
     * Host context captured on attach. It is null before attachment, and each method here that
     * reads it assumes the fragment is attached.
     */
    private Context mContext;

    /**
     * Builds the request map from the current fields, button tags and row visibility, then posts
     * it. The overlay and the disabled button block repeat taps until the response callback
     * reverses both.
     */
    private void subSubmit(String token) {
        loadingLayout.setVisibility(View.VISIBLE);
        bt_sub_submit.setClickable(false);
        final Map<String, String> mapSub = new HashMap<>();
        final String[] typeShape = {"shape"};

        // Code arrays paired by index with the label arrays used in onCreateView; for example,
        // with rent buttons 1 and 3 selected, the sent kind is rent[1] + "," + rent[3]. Each code
        // array needs at least as many entries as its button array.
        final String[] rent = mContext.getResources().getStringArray(R.array.filter_type_rent_num);
        final String[] sale = mContext.getResources().getStringArray(R.array.filter_sub_sale_num);
        final String[] newHouse = mContext.getResources().getStringArray(R.array.filter_type_newhouse_num);
        //租屋型態
        final String[] rentShape = {"0","1", "2", "3", "4"};
        //新建案型態
        final String[] buildingShape = {"0","1", "2", "3", "4","5","6"};

        // Page-specific analytics events come first, then the type list: rent and resale send it
        // as kind, while new-build sends it as shape with type housing.
        switch (pageIndex) {
            case 0:
                if (isModify) {
                    MobclickAgent.onEvent(mContext, "wodedingyue", "xiugaidingyue_zuwu");
                    NewGaUtils.doSendEvent(mContext, "我的訂閱", "修改訂閱", "租屋");
                } else {
                    MobclickAgent.onEvent(mContext, "wodedingyue", "tianjiadingyue_zuwu");
                    NewGaUtils.doSendEvent(mContext, "我的訂閱", "添加訂閱", "租屋");
                }
                mapSub.put("kind", "" + getMutiStr(tvTypeRent, rent));
                mapSub.put("type", "rent");
                break;
            case 1:
                if (isModify) {
                    MobclickAgent.onEvent(mContext, "wodedingyue", "xiugaidingyue_zhongguwu");
                    NewGaUtils.doSendEvent(mContext, "我的訂閱", "修改訂閱", "中古屋");
                } else {
                    MobclickAgent.onEvent(mContext, "wodedingyue", "tianjiadingyue_zhongguwu");
                    NewGaUtils.doSendEvent(mContext, "我的訂閱", "添加訂閱", "中古屋");
                }
                mapSub.put("kind", "" + getMutiStr(tvTypeSale, sale));
                mapSub.put("type", "sale");
                break;
            case 2:
                if (isModify) {
                    MobclickAgent.onEvent(mContext, "wodedingyue", "xiugaidingyue_xinjianan");
                    NewGaUtils.doSendEvent(mContext, "我的訂閱", "修改訂閱", "新建案");
                } else {
                    MobclickAgent.onEvent(mContext, "wodedingyue", "tianjiadingyue_xinjianan");
                    NewGaUtils.doSendEvent(mContext, "我的訂閱", "添加訂閱", "新建案");
                }
                mapSub.put("shape", "" + getMutiStr(tvTypeNewHouse, newHouse));
                mapSub.put("type", "housing");
                break;
        }
        // Sections are joined with commas, or sent as "0" when none are chosen; for example ids
        // [3, 7] become "3,7".
        mapSub.put("regionid", regionId);
        if (sectionIdList != null && sectionIdList.size() > 0) {
            boolean isFirst = true;
            StringBuffer strSectionId = new StringBuffer();
            for (int i = 0; i < sectionIdList.size(); i++) {
                if (isFirst) {
                    strSectionId.append(sectionIdList.get(i));
                    isFirst = false;
                } else {
                    strSectionId.append("," + sectionIdList.get(i));
                }

            }
            mapSub.put("sectionid", "" + strSectionId.toString());
        } else {
            mapSub.put("sectionid", "0");
        }
        // Pages 0 and 1 send price; page 2 sends unitprice plus price for the total. The range
        // keys are added only when the matching id is "99".
        if(pageIndex==0||pageIndex==1) {
            mapSub.put("price", priceId);
            if (!TextUtils.isEmpty(priceId) && priceId.equals("99")) {
                mapSub.put("minprice", startPrice);
                mapSub.put("maxprice", endPrice);
            }
        }
        if(pageIndex==2) {
            mapSub.put("unitprice", priceId);
            if (priceId != null && priceId.equals("99")) {
                mapSub.put("unitminprice", startPrice);
                mapSub.put("unitmaxprice", endPrice);
            }
            mapSub.put("price", priceTotalId);
            if (!TextUtils.isEmpty(priceTotalId) && priceTotalId.equals("99")) {
                mapSub.put("minprice", startPriceTotal);
                mapSub.put("maxprice", endPriceTotal);
            }
        }
        // Room and area are sent only while their rows are visible, so rows hidden by the chosen
        // types drop out of the request.
        if (pageIndex==0||pageIndex==1) {

            if (ll_house.getVisibility() == View.VISIBLE) {
                mapSub.put("room", roomId);
            }
            if (ll_square.getVisibility() == View.VISIBLE) {
                mapSub.put("area", areaId);
            }
        }
        if (pageIndex==2) {
            mapSub.put("buildstatus",buildstatus);
        }
        // typeShape holds the single key "shape". Rent and resale send it only while the shape row
        // is visible, with codes "0" to "4"; new-build always sends purpose with codes "0" to "6".
        switch (pageIndex) {
            case 0:
            case 1:
                if (ll_shape.getVisibility() == View.VISIBLE) {
                    mapSub.put(typeShape[0], "" + getMutiStr(tvShapeRent, rentShape));
                }
                break;
            case 2:
                mapSub.put("purpose", "" + getMutiStr(tvShapeHouse, buildingShape));
                break;
        }
        // String concatenation turns a null token into the text "null".
        mapSub.put("device", "android");
        mapSub.put("fcm_token", token + "");
        // Editing sends the existing subscription id; a new subscription sends source instead. A
        // modify flag with an empty id is treated as a new subscription.
        if (isModify && !TextUtils.isEmpty(subId)) {
            mapSub.put("id", subId);//個別訂閱ID
        } else {
            mapSub.put("source", "5"); // 新增訂閱的來源
        }
        // user_id is added only for a logged-in user; otherwise the request carries no user id.
        if (BaseApplication.getInstance().isHouseUserLogin()) {
            mapSub.put("user_id", BaseApplication.getInstance().getHouseUserInfo().getUserId());//登入id
        }

        // The overlay is hidden and the button re-enabled before any parsing, so a malformed reply
        // still frees the form.
        HttpHelper.getUrlCommon(mContext, Urls.URL_ADD_SUBSCRIBE, mapSub, new CommonResultCallBack() {
            @Override
            public void onSuccess(String result) {
                try {
                    // 隱藏載入畫面並恢復送出按鈕
                    loadingLayout.setVisibility(View.GONE);
                    bt_sub_submit.setClickable(true);
                    JSONObject jsonObject = new JSONObject(result);
                    Integer status = (Integer) jsonObject.get("status");
                    String msg;
                    if (jsonObject.isNull("msg")) {
                        msg = null;
                    } else {
                        msg = jsonObject.getString("msg");
                    }
                    // Success needs status 1 and a data object with a non-empty id. Then a toast
                    // is shown, the list screen opens, an update event is posted and the host
                    // activity closes; with an empty id none of this happens.
                    if (status == 1) {
                        String data = null;
                        if (!jsonObject.isNull("data")) {
                            data = jsonObject.getString("data");
                        }
                        if (TextUtil.isNotNull(data)) {
                            JSONObject jsonObj = new JSONObject(data);
                            String id = JSONAnalyze.getJSONValue(jsonObj, "id");
                            if (TextUtils.isEmpty(id)) {
                            } else {
                                ToastUtil.showBaseToast(mContext, "訂閱成功", R.drawable.ic_toast_yes);
                                Intent intent = new Intent(mContext, MySubscribeListActivity.class);
                                mContext.startActivity(intent);
                                // Event type codes mirror the argument types read in onCreate: "1"
                                // rent, "2" resale, "8" new-build. New-build also clears the
                                // cached new-build list.
                                String type = "8";
                                if (AddSubscribeFragment.this.pageIndex == 0) { // 租屋更新
                                    type = "1";
                                } else if (AddSubscribeFragment.this.pageIndex == 1) { // 中古屋更新
                                    type = "2";
                                } else if (AddSubscribeFragment.this.pageIndex == 2) {
                                    ACache.get(mContext).put("newhouseList",""); // 新建案 清空快取
                                }
                                EventBus.getDefault().post(new SubUpdateEvent(type));
                                if(getActivity() != null) {
                                    getActivity().finish();
                                }
                            }
                        }
                    } else {
                        // Literal backslash-n pairs in the server message become real line breaks
                        // before the toast; an empty or missing message falls back to a generic
                        // failure toast.
                        if (msg != null && !"".equals(msg)) {
                            msg = msg.replace("\\n", "\n");
                            ToastUtil.showBaseToast(mContext, "" + msg);
                        } else {
                            ToastUtil.showBaseToast(mContext, "訂閱失敗");
                        }
                    }
                } catch (JSONException e) {

                }
            }
        });
    }

    /**
     * Joins the codes of the selected buttons with commas, in button order. Example: tags [false,
     * true, false, true] with codes [0, 1, 2, 3] give "1,3"; no selection gives "". typeStr needs
     * at least as many entries as vTypes.
     */
    private String getMutiStr(TextView[] vTypes, String[] typeStr) {
        boolean isFirst = true;
        StringBuffer codes = new StringBuffer();
        for (int i = 0; i < vTypes.length; i++) {
            if ((boolean) vTypes[i].getTag()) {
                if (isFirst) {
                    codes.append(typeStr[i]);
                    isFirst = false;
                } else {
                    codes.append("," + typeStr[i]);
                }
            }
        }
        return codes.toString();
    }
}
