/*
 * Fills the sale-detail screen of a second-hand listing from one JSON object, with the fields and
 * labels chosen by the listing kind. initViews sets the price, then either a unit price or a room
 * layout, then an area figure. It turns the "info" array, plus a parking entry, into name/value
 * maps and passes them to addContentView1, which lays them out two per row in the detail grid.
 * Both a grid cell and the building-area block can open showAreaDialog, which lists the
 * "area_intro_arr" entries in a bottom sheet. The context must be an Activity, and the unit-price
 * popup is built once and shared.
 */
package com.lanvavio.android.house591.ui.details;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.util.JsonUtil;
import com.lanvavio.android.newhouse.model.JSONAnalyze;
import com.lanvavio.android.newhouse.view.dialog.DetailUpInfoDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *中古屋包含住宅　辦公　套房　廠房　土地　車位　其他
 */

public class SaleHouseSNormalStrategy implements PropertyStrategy {
    /**
     * Inflates every row and builds both dialogs; the constructor casts it to Activity.
     */
    private Context mContext;
    /**
     * Listing type label, compared with fixed Chinese type names such as 住宅 or 車位 to choose which
     * fields initViews shows and how the area figure is labelled.
     */
    private String kind;
    /**
     * Built once in the constructor and reused by the header unit-price icon and by any grid row
     * named 單價.
     */
    private DetailUpInfoDialog mDetailUpInfoDialog;

    /**
     * Passing a Context that is not an Activity throws ClassCastException when the popup is
     * created.
     */
    public SaleHouseSNormalStrategy(Context mContext, String kind) {
        this.mContext = mContext;
        this.kind = kind;
        mDetailUpInfoDialog = new DetailUpInfoDialog((Activity) mContext,
                R.layout.dialog_info_up_full);
    }

    /**
     * Lays out the entries as rows of two cells and adds each finished row to detailBuild. An even
     * index inflates a new row and fills its left cell. The next odd index fills the right cell of
     * that same row and then adds it. For five entries the rows are (0,1), (2,3) and (4 with its
     * right cell hidden).
     */
    private void addContentView1(LinearLayout detailBuild, List<HashMap<String, String>> build, JSONArray areaIntroArray) {
        View view = null;
        for (int i = 0; i < build.size(); i++) {
            // The inflater is fetched again on every pass; it does not depend on i.
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            HashMap<String, String> buildMap = build.get(i);
            // A null entry is skipped, but pairing still follows the index i rather than the
            // number of cells drawn.
            if (buildMap != null) {
                String name = buildMap.containsKey("name") ? buildMap.get("name") : "";
                String value = buildMap.containsKey("value") ? buildMap.get("value") : "";
                // Even index: start a new row. The view is kept in the local so the following odd
                // index can fill its right half.
                if (i % 2 == 0) {
                    view = inflater.inflate(R.layout.item_sale_detail_build, null);
                    TextView leftName = (TextView) view.findViewById(R.id.tv_detail_build_left_name);
                    TextView leftContent = (TextView) view.findViewById(R.id.tv_detail_build_left_content);
                    ImageView ivUp = (ImageView) view.findViewById(R.id.iv_up);
                    if (!TextUtils.isEmpty(name)) {
                        leftName.setText(name);
                    }
                    // An empty value shows the placeholder 暫無 instead of a blank cell.
                    if (TextUtils.isEmpty(value)) {
                        value = "暫無";
                    }
                    // Only a left-cell entry named 單價 gets the info icon and the explanatory
                    // popup.
                    if ("單價".equals(name)) {
                        ivUp.setVisibility(View.VISIBLE);
                        ivUp.setOnClickListener(v -> mDetailUpInfoDialog.showPopupWindowNew(ivUp,
                                "中古屋單價由591根據刊登者發佈的房源數據計算得出  \n單價=售金/權狀坪數 \n備註：以上售金與權狀坪數，皆已扣除車位數據"));
                    }
                    leftContent.setText(value);
                    // With an odd count, the last entry has no partner, so its right cell is
                    // hidden and the row is added here. Otherwise the row would never be attached.
                    if (i == build.size() - 1) {
                        RelativeLayout rightLayout = (RelativeLayout) view.findViewById(R.id.ll_detail_build_right);
                        rightLayout.setVisibility(View.GONE);
                        detailBuild.addView(view);
                    }
                } else {
                    // Odd index: reuses the view inflated on the previous pass, so this branch
                    // relies on the even entry before it having been drawn.
                    TextView rightName = (TextView) view.findViewById(R.id.tv_detail_build_right_name);
                    TextView rightContent = (TextView) view.findViewById(R.id.tv_detail_build_right_content);
                    TextView areaName = (TextView) view.findViewById(R.id.tv_detail_build_right_area_name);
                    ImageView iconImageView = (ImageView) view.findViewById(R.id.iv_right_detail);
                    RelativeLayout areaNameLayout = (RelativeLayout) view.findViewById(R.id.ll_detail_build_right);

                    // Only a right-cell entry with this exact name becomes a link. It hides the
                    // name and value and opens the area dialog with the array passed in.
                    if (!TextUtils.isEmpty(name) && name.equals("查看坪數說明")) {
                        rightName.setVisibility(View.GONE);
                        rightContent.setVisibility(View.GONE);
                        areaName.setVisibility(View.VISIBLE);
                        iconImageView.setVisibility(View.VISIBLE);
                        areaNameLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showAreaDialog(areaIntroArray);
                            }
                        });
                    } else {
                        if (!TextUtils.isEmpty(name)) {
                            rightName.setText(name);
                        }
                        if (TextUtils.isEmpty(value)) {
                            value = "暫無";
                        }
                        rightContent.setText(value);
                    }

                    // The row is attached only after both halves are filled.
                    detailBuild.addView(view);
                }
            }
        }
    }

    /**
     * Replaced by a new Dialog on every showAreaDialog call; the close listener cancels whichever
     * dialog this field holds when it is tapped.
     */
    private Dialog areaDialog;

    /**
     * Builds and shows a bottom-sheet dialog listing the area breakdown. It is called from a grid
     * cell or from the building-area block. A null array, or one whose length is not exactly six,
     * shows the dialog with only its close icon and no rows.
     */
    private void showAreaDialog(JSONArray arr) {
        areaDialog = new Dialog(mContext, R.style.ActionSheet);
        areaDialog.setContentView(R.layout.dialog_area_introduce);
        LinearLayout areaIntroLayout = (LinearLayout) areaDialog.findViewById(R.id.ll_area);
        LinearLayout areaIntroLayout1 = (LinearLayout) areaDialog.findViewById(R.id.ll_area_2);
        ImageView areaCloseIv = (ImageView) areaDialog.findViewById(R.id.iv_area_close);

        // Rows are added only for exactly six entries; the split below assumes that count.
        if (arr != null && arr.length() == 6) {
            for (int i = 0; i < arr.length(); i++) {
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view = inflater.inflate(R.layout.item_sale_detail_area_build, null);
                TextView areaName = (TextView) view.findViewById(R.id.tv_detail_build_name);
                TextView areaValue = (TextView) view.findViewById(R.id.tv_detail_build_content);

                JSONObject json = JSONAnalyze.getJSONObject(arr, i);
                areaName.setText(JSONAnalyze.getJSONValue(json, "name"));
                String areaValueStr = JSONAnalyze.getJSONValue(json, "value");
                // A missing value shows "-".
                if (TextUtils.isEmpty(areaValueStr)) {
                    areaValueStr = "-";
                }
                areaValue.setText(areaValueStr);
                // Indices 0 and 1 go to the first section. Indices 2 to 5 go to the second section
                // with their names greyed (0xFF999999).
                if (i < 2) {
                    areaIntroLayout.addView(view);
                } else {
                    areaName.setTextColor(0xFF999999);
                    areaIntroLayout1.addView(view);
                }
            }
        }

        areaCloseIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                areaDialog.cancel();
            }
        });

        // Makes the window full width, pins it to the bottom and applies the slide animation
        // before showing it.
        WindowManager.LayoutParams lp = areaDialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM;
        lp.windowAnimations = R.style.dialog_animation;
        areaDialog.show();
    }

    /**
     * Fills the header fields and the detail grid from rootObject. The branch depends on kind: 住宅,
     * 套房, 住辦 and 其他 show a room layout; every other kind, including an empty one, shows a unit
     * price. Both branches then build the same info grid, parking entry and building-area block.
     */
    @Override
    public void initViews(JSONObject rootObject, View rootView) {
        JSONArray info;
        // Container that addContentView1 appends rows to. It is not cleared here, so rows
        // accumulate if this runs twice on one view.
        LinearLayout detailBuild = rootView.findViewById(R.id.ll_detail_build);

        //售價
        TextView tvSalePrice = (TextView) rootView.findViewById(R.id.tv_sale_price);
        //第二個值　“住宅，套房，住辦，其他 格局 其餘類型 單價”
        TextView tvSaleTwo = (TextView) rootView.findViewById(R.id.tv_sale_two);
        TextView tvSaleTwoContent = (TextView) rootView.findViewById(R.id.tv_sale_twocontent);
        ImageView ivUp = (ImageView) rootView.findViewById(R.id.iv_up);
        // The listener is always attached, but the icon's visibility is decided later by the kind
        // branch.
        ivUp.setOnClickListener(v -> mDetailUpInfoDialog.showPopupWindowNew(ivUp,
                "中古屋單價由591根據刊登者發佈的房源數據計算得出  \n單價=售金/權狀坪數 \n備註：以上售金與權狀坪數，皆已扣除車位數據"));
        //第三個值　"住宅，套房，店面，辦公，廠房 權狀坪數 車位 車位坪數 土地 基地面積"
        TextView tvSaleThree = (TextView) rootView.findViewById(R.id.tv_sale_three);
        TextView tvSaleThreeContent = (TextView) rootView.findViewById(R.id.tv_sale_threecontent);

        //大樓面積
        LinearLayout lyBuildingArea = (LinearLayout) rootView.findViewById(R.id.ly_sale_building_area);
        // Tapping this opens the area dialog, but only when area_intro_arr is non-empty.
        LinearLayout lyArea = (LinearLayout) rootView.findViewById(R.id.ly_see_area);
        TextView tvBuildingArea = (TextView) rootView.findViewById(R.id.tv_sale_building_area_name_content);
        // Separate parking row, shown only for a parking text other than 無 or 有.
        RelativeLayout rlParking = (RelativeLayout) rootView.findViewById(R.id.rl_parking_new);
        TextView tvParkingValue = (TextView) rootView.findViewById(R.id.tv_parking_value);

        //售價
        String price = JsonUtil.getValueByKey(rootObject, "price");
        // Shortens the unit suffix, e.g. "1,288萬元" becomes "1,288萬". An empty price leaves the
        // layout text as is.
        if (!TextUtils.isEmpty(price)) {
            tvSalePrice.setText(price.replace("萬元", "萬"));
        }

        //依類型顯示
        if (TextUtils.isEmpty(kind) || !(kind.equals("住宅") || kind.equals("套房") || kind.equals("住辦") || kind.equals("其他"))) {
            //非住宅類：單價
            String unitprice = JsonUtil.getValueByKey(rootObject, "unitprice");
            // An empty unitprice leaves the second label, value and icon in their layout state.
            if (!TextUtils.isEmpty(unitprice)) {
                tvSaleTwo.setText("單價");
                tvSaleTwoContent.setText(unitprice);
                ivUp.setVisibility(View.VISIBLE);
            }
            //坪數
            String area = JsonUtil.getValueByKey(rootObject, "area");
            if (!TextUtils.isEmpty(area)) {
                // Only 店面, 辦公, 廠房, 車位 and 土地 get a label here. Any other non-residential kind
                // keeps the label from the layout, though the area value is still set.
                if (!TextUtils.isEmpty(kind) && (kind.equals("店面") || kind.equals("辦公") || kind.equals("廠房"))) {
                    tvSaleThree.setText("權狀坪數");
                }
                if (!TextUtils.isEmpty(kind) && kind.equals("車位")) {
                    tvSaleThree.setText("車位坪數");
                }
                if (!TextUtils.isEmpty(kind) && kind.equals("土地")) {
                    tvSaleThree.setText("基地面積");
                }
                tvSaleThreeContent.setText(area);
            }
            // Any parsing or view failure in this block is logged and skipped, so the grid can be
            // left partly filled.
            try {
                info = JSONAnalyze.getJSONArray(rootObject, "info");
                List<HashMap<String, String>> build = null;
                // An empty or missing info array skips the grid, the parking entry and the
                // building-area block entirely. Visibility is then not changed either way.
                if (info != null && info.length() > 0) {
                    build = new ArrayList<HashMap<String, String>>();
                    for (int i = 0; i < info.length(); i++) {
                        JSONObject infoJson = JSONAnalyze.getJSONObject(info, i);
                        HashMap<String, String> buildMap = new HashMap<String, String>();
                        // The entry 法定用途 is shown under the shorter name 用途. All other names pass
                        // through unchanged.
                        if(JSONAnalyze.getJSONValue(infoJson, "name").equals("法定用途")) {
                            buildMap.put("name", "用途");
                            buildMap.put("value", JSONAnalyze.getJSONValue(infoJson, "value"));
                        } else {
                            buildMap.put("name", JSONAnalyze.getJSONValue(infoJson, "name"));
                            buildMap.put("value", JSONAnalyze.getJSONValue(infoJson, "value"));
                        }
                        build.add(buildMap);
                    }

                    // Parking is not reported for 車位 or 土地 listings, nor when kind is empty.
                    if (!TextUtils.isEmpty(kind) && !kind.equals("車位") && !kind.equals("土地")) {
                        String parking = JsonUtil.getValueByKey(rootObject, "parking_new");
                        // A detailed text such as a parking type goes to its own row. 有, 無 or an
                        // empty value is added as a grid entry named 車位, with empty becoming 無.
                        if (!TextUtils.isEmpty(parking) && !"無".equals(parking) && !"有".equals(parking)) {
                            rlParking.setVisibility(View.VISIBLE);
                            tvParkingValue.setText(parking);
                        } else {
                            HashMap<String, String> buildMap = new HashMap<String, String>();
                            buildMap.put("name", "車位");
                            if (TextUtils.isEmpty(parking)) {
                                parking = "無";
                            }
                            buildMap.put("value", parking);
                            build.add(buildMap);
                        }
                    }

                    // The same array feeds both the grid's link cell and the building-area block,
                    // so both open identical dialogs.
                    JSONArray areaIntroArray = JSONAnalyze.getJSONArray(rootObject, "area_intro_arr");

                    addContentView1(detailBuild, build, areaIntroArray);
                    // The building-area block shows the mainarea text and is hidden when there is
                    // no breakdown to open.
                    if (areaIntroArray != null && areaIntroArray.length() > 0) {
                        lyBuildingArea.setVisibility(View.VISIBLE);
                        tvBuildingArea.setText(JsonUtil.getValueByKey(rootObject, "mainarea"));

                        lyArea.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showAreaDialog(areaIntroArray);
                            }
                        });
                    } else {
                        lyBuildingArea.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                Log.e("SaleHouseSNormalStrategy", "Failed to build info grid", e);
            }
        } else {
            //住宅、套房、住辦、其他：格局
            ivUp.setVisibility(View.GONE);
            // A residential kind always shows the 格局 label, even when layout2 is empty.
            String layout2 = JsonUtil.getValueByKey(rootObject, "layout2");
            tvSaleTwo.setText("格局");
            tvSaleTwoContent.setText(layout2);

            //坪數
            String area = JsonUtil.getValueByKey(rootObject, "area");
            // Here the area label is always 權狀坪數, whatever the residential kind.
            if (!TextUtils.isEmpty(area)) {
                tvSaleThree.setText("權狀坪數");
                tvSaleThreeContent.setText(area);
            }
            // Mirrors the grid building of the other branch. The difference is that parking is
            // checked for every residential kind.
            try {
                info = JSONAnalyze.getJSONArray(rootObject, "info");
                List<HashMap<String, String>> build = null;
                if (info != null && info.length() > 0) {
                    build = new ArrayList<HashMap<String, String>>();
                    for (int i = 0; i < info.length(); i++) {
                        JSONObject infoJson = JSONAnalyze.getJSONObject(info, i);
                        HashMap<String, String> buildMap = new HashMap<String, String>();
                        if(JSONAnalyze.getJSONValue(infoJson, "name").equals("法定用途")) {
                            buildMap.put("name", "用途");
                            buildMap.put("value", JSONAnalyze.getJSONValue(infoJson, "value"));
                        } else {
                            buildMap.put("name", JSONAnalyze.getJSONValue(infoJson, "name"));
                            buildMap.put("value", JSONAnalyze.getJSONValue(infoJson, "value"));
                        }
                        build.add(buildMap);
                    }

                    // Unlike the other branch, there is no kind check here, so the parking entry
                    // is handled for every residential listing.
                    String parking = JsonUtil.getValueByKey(rootObject, "parking_new");
                    if (!TextUtils.isEmpty(parking) && !"無".equals(parking) && !"有".equals(parking)) {
                        rlParking.setVisibility(View.VISIBLE);
                        tvParkingValue.setText(parking);
                    } else {
                        HashMap<String, String> buildMap = new HashMap<String, String>();
                        buildMap.put("name", "車位");
                        if (TextUtils.isEmpty(parking)) {
                            parking = "無";
                        }
                        buildMap.put("value", parking);
                        build.add(buildMap);
                    }

                    JSONArray areaIntroArray = JSONAnalyze.getJSONArray(rootObject, "area_intro_arr");

                    addContentView1(detailBuild, build, areaIntroArray);
                    if (areaIntroArray != null && areaIntroArray.length() > 0) {
                        lyBuildingArea.setVisibility(View.VISIBLE);
                        tvBuildingArea.setText(JsonUtil.getValueByKey(rootObject, "mainarea"));

                        lyArea.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showAreaDialog(areaIntroArray);
                            }
                        });
                    } else {
                        lyBuildingArea.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                // As in the other branch, a failure is only logged, so rows added before it stay
                // on screen.
                Log.e("SaleHouseSNormalStrategy", "Failed to build info grid", e);
            }
        }
    }
}
