/*
 * Turns market and project data for a new-house detail page into widgets: an MPAndroidChart line
 * chart with matching price tables, a clickable timeline of updates, a one-row product list, a
 * one-time guide overlay and an explanation bottom sheet. All methods draw on the shared mActivity
 * for context, colours and navigation. Click handlers read mNewHouse, and setSkyProductData also
 * reads build_id, so these fields must be set before the user taps. The chart should get its
 * static style from setChartviewSetting, then its series from setChartviewData, which also reads
 * selectX to draw the highlighted points.
 */
package com.lanvavio.android.newhouse.view.manager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.adapter.SkyProductInfoAdapter;
import com.lanvavio.android.house591.interfaces.OnRequestListener;
import com.lanvavio.android.house591.util.ACache;
import com.lanvavio.android.house591.util.NewGaUtils;
import com.lanvavio.android.house591.util.StatusBarSpecial;
import com.lanvavio.android.house591.util.ViewUtil;
import com.lanvavio.android.house591.widget.StrongBottomSheetDialog;
import com.lanvavio.android.newhouse.adapter.DynamicTimeLineAdapter;
import com.lanvavio.android.newhouse.adapter.NewHouseDetailMarketTableAdapter;
import com.lanvavio.android.newhouse.model.DynamicBean;
import com.lanvavio.android.newhouse.model.JSONAnalyze;
import com.lanvavio.android.newhouse.model.NewHouseDetail;
import com.lanvavio.android.newhouse.model.NewHouseDetailMarketBean;
import com.lanvavio.android.newhouse.view.KinesisInfoActivity;
import com.lanvavio.android.newhouse.view.NewHouseDetailActivity;
import com.android.util.ScreenSize;
import com.android.util.TextUtil;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.umeng.analytics.MobclickAgent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONObject;

public class DetailWidgetManger implements View.OnClickListener, OnRequestListener {
    /**
     * Created lazily on the first qualifying showMarketGuide call, then reused; its content view
     * is set again each time it is shown.
     */
    private Dialog guideDialog;
    /**
     * Both flags must be true before showMarketGuide does anything, so the guide appears only
     * after scrolling has stopped and the finger is lifted.
     */
    private boolean isScrollFinish, isHandUp;
    private Activity mActivity;

    private LinearLayout ll_detail_market;
    private NewHouseDetail mNewHouse;
    /**
     * Written by setSkyProductData and read later by that list's click listener, so it always
     * holds the build_id of the last sky object bound.
     */
    private String build_id;
    /**
     * X index of the point to emphasise on the chart; -1 turns off the extra highlight data sets
     * in setChartviewData.
     */
    private int selectX;


    /**
     * Builds one LineDataSet per series, plus optional single-point highlight sets at selectX. It
     * routes each series' raw price strings to the table adapter for its type and the x categories
     * to houseMarketAdapter. Axis granularity and bounds come from the observed price range and
     * the optional yAxis.
     */
    private void setChartviewData(final LineChart lineChart, List<NewHouseDetailMarketBean.Sery> serys, NewHouseDetailMarketBean.YAxis yAxis, NewHouseDetailMarketBean.XAxis xAxis, NewHouseDetailMarketTableAdapter houseMarketAdapter, NewHouseDetailMarketTableAdapter houseMarketAdapter1, NewHouseDetailMarketTableAdapter houseMarketAdapter2, NewHouseDetailMarketTableAdapter houseMarketAdapter3) {
        if (serys != null && serys.size() > 0) {
            LineData lineData = new LineData();
            // Index 0 tracks the largest non-zero price and index 1 the smallest, with 0 meaning
            // "no minimum yet"; e.g. prices "12", "abc", "30" give max 30 and min 12.
            final float[] maxandmin = {0, 0};
            final List<LegendEntry> legend = new ArrayList<>();
            // Series are added in reverse, so the first series is the last data set and is drawn
            // on top; the legend is built in the same reversed order and flipped back in run().
            for (int i = serys.size() - 1; i >= 0; i--) {
                List<String> prices = serys.get(i).getPrice();
                List<Entry> values = new ArrayList<>();
                for (int j = 0; j < prices.size(); j++) {
                    String entryString = prices.get(j);
                    // A price that fails to parse stays 0 and is then skipped like a real 0,
                    // leaving a gap. Entries keep their original index j, so later points do not
                    // shift left.
                    float entryParse = 0;
                    try {
                        entryParse = Float.parseFloat(entryString);
                    } catch (Exception ignored) {
                    }
                    if (entryParse != 0) {
                        values.add(new Entry(j, entryParse));
                        if (entryParse > maxandmin[0]) {
                            maxandmin[0] = entryParse;
                        }
                        // The extra clause lets the first non-zero value replace the 0
                        // placeholder, which could never be beaten by a positive price otherwise.
                        if (entryParse < maxandmin[1] || (maxandmin[1] == 0 && entryParse != 0)) {
                            maxandmin[1] = entryParse;
                        }
                    }
                }
                int color;
                // The type picks both the line colour and which table receives the raw price list,
                // including unparsed or zero strings. An unrecognised type still gets a colour but
                // fills no table.
                switch (serys.get(i).getType()) {
                    case "section":
                        color = ContextCompat.getColor(mActivity, com.lanvavio.log.R.color.color_48c360);
                        houseMarketAdapter3.setNewInstance(prices);
                        break;
                    case "shop":
                        color = ContextCompat.getColor(mActivity, com.lanvavio.log.R.color.color_126aff);
                        houseMarketAdapter2.setNewInstance(prices);
                        break;
                    case "community":
                        color = ContextCompat.getColor(mActivity, com.lanvavio.log.R.color.color_ff8000);
                        houseMarketAdapter1.setNewInstance(prices);
                        break;
                    default:
                        color = ContextCompat.getColor(mActivity, com.lanvavio.log.R.color.color_ff8000);
                        break;
                }



                // Normal series style: thin line with small hollow circles; highlight is vertical
                // only, because the horizontal indicator is turned off.
                LineDataSet lineDataSet = new LineDataSet(values, serys.get(i).getTitle());
                lineDataSet.setColor(color);
                lineDataSet.setCircleColor(color);
                lineDataSet.setCircleHoleColor(ContextCompat.getColor(mActivity, com.lanvavio.log.R.color.color_ffffff));
                lineDataSet.setLineWidth(1f);
                lineDataSet.setCircleRadius(4f);
                lineDataSet.setCircleHoleRadius(2f);
                lineDataSet.setHighLightColor(ContextCompat.getColor(mActivity, com.lanvavio.log.R.color.color_cccccc));
                lineDataSet.setHighlightLineWidth(1f);
                lineDataSet.setDrawHorizontalHighlightIndicator(false);
                lineData.addDataSet(lineDataSet);
                legend.add(new LegendEntry(serys.get(i).getTitle(), Legend.LegendForm.CIRCLE, 8f, 0f, null, color));
            }
            // For each series a second data set holding only the point at selectX is added, drawn
            // with bigger circles so the selected point stands out. A series whose value there is
            // 0 or unparsable is skipped. A series shorter than selectX still adds an empty set.
            if (selectX != -1) {
                for (int i = 0; i < serys.size(); i++) {
                    List<String> prices = serys.get(i).getPrice();
                    List<Entry> values = new ArrayList<>();
                    int color;
                    if (prices.size() > selectX) {
                        String entryString = prices.get(selectX);
                        float entryParse = 0;
                        try {
                            entryParse = Float.parseFloat(entryString);
                        } catch (Exception ignored) {
                        }
                        if (entryParse == 0) {
                            continue;
                        }
                        values.add(new Entry(selectX, entryParse));
                    }

                    switch (serys.get(i).getType()) {
                        case "section":
                            color = ContextCompat.getColor(mActivity, com.lanvavio.log.R.color.color_48c360);
                            break;
                        case "shop":
                            color = ContextCompat.getColor(mActivity, com.lanvavio.log.R.color.color_126aff);
                            break;
                        case "community":
                            color = ContextCompat.getColor(mActivity, com.lanvavio.log.R.color.color_ff8000);
                            break;
                        default:
                            color = ContextCompat.getColor(mActivity, com.lanvavio.log.R.color.color_ff8000);
                            break;
                    }
                    // 激活点击后圆点的颜色与对应数据集相同
                    LineDataSet lineDataSet = new LineDataSet(values, serys.get(i).getTitle());
                    lineDataSet.setCircleColor(color);
                    lineDataSet.setCircleHoleColor(ContextCompat.getColor(mActivity, com.lanvavio.log.R.color.color_ffffff));
                    lineDataSet.setCircleRadius(5f);
                    lineDataSet.setCircleHoleRadius(3f);
                    lineDataSet.setDrawHorizontalHighlightIndicator(false);
                    lineData.addDataSet(lineDataSet);
                }
            }
            // Chart data and legend are applied inside runOnUiThread, which runs at once on the UI
            // thread and is posted otherwise. The axis settings below are applied directly.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Restores the legend to the original series order, undoing the reversed loop
                    // above.
                    Collections.reverse(legend);
                    lineChart.getLegend().setCustom(legend);
                    lineChart.setData(lineData);
                    lineChart.invalidate();
                    // Called after setData so the viewport shows at most 6 x positions and the
                    // rest is reached by dragging.
                    lineChart.setVisibleXRangeMaximum(6);
                    lineChart.getLegend().setXOffset(-20f);
                }
            });
            // A spread of 80 or more forces label steps of at least 30; e.g. max 120 and min 30
            // give 90, so steps are 30. Below 80, granularity is disabled and the labels follow
            // the 6-label count.
            lineChart.getAxisLeft().setGranularity((maxandmin[0] - maxandmin[1]) >= 80 ? 30f : 1);
            lineChart.getAxisLeft().setGranularityEnabled((maxandmin[0] - maxandmin[1]) >= 80);
            // When the server supplies price bounds they replace the automatic axis range,
            // including the 20% top and bottom space set in setChartviewSetting.
            if (yAxis != null && yAxis.getPrice() != null) {
                lineChart.getAxisLeft().setAxisMinimum(yAxis.getPrice().getMin());
                lineChart.getAxisLeft().setAxisMaximum(yAxis.getPrice().getMax());
            }
        }
        // Runs even when there are no series, so the header table can fill while the chart stays
        // empty.
        if (xAxis != null && xAxis.getCategories() != null && xAxis.getCategories().size() > 0) {
            houseMarketAdapter.setNewInstance(xAxis.getCategories());
        }
    }

    /**
     * Applies static chart style only and sets no data; a null chart is ignored.
     */
    private void setChartviewSetting(final LineChart lineChart) {
        if (lineChart != null) {
            // A max visible value count of 0 keeps value text from being drawn above the points.
            lineChart.setMaxVisibleValueCount(0);
            lineChart.setDragEnabled(true);
            lineChart.setScaleEnabled(false);

            lineChart.getXAxis().setEnabled(false);
            // The range -0.05 to 5.05 frames x indices 0 to 5, matching the 6-point visible range.
            // The small margin keeps the end circles from being clipped.
            lineChart.getXAxis().setAxisMinimum(-0.05f);
            lineChart.getXAxis().setAxisMaximum(5.05f);
            lineChart.getAxisLeft().setDrawAxisLine(false);
            lineChart.getAxisLeft().setDrawGridLines(true);
            lineChart.getAxisLeft().setGridColor(ContextCompat.getColor(mActivity, com.lanvavio.log.R.color.color_e6e6e6));
            lineChart.getAxisLeft().setTextColor(ContextCompat.getColor(mActivity, com.lanvavio.log.R.color.color_999999));
            lineChart.getAxisLeft().setXOffset(7.5f);
            lineChart.getAxisLeft().setSpaceTop(20);
            lineChart.getAxisLeft().setSpaceBottom(20);
            // Forcing exactly 6 labels spreads them evenly between the axis minimum and maximum,
            // including server-supplied bounds.
            lineChart.getAxisLeft().setLabelCount(6, true);

            lineChart.getAxisRight().setEnabled(false);

            lineChart.getLegend().setForm(Legend.LegendForm.CIRCLE);
            lineChart.getLegend().setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
            lineChart.getLegend().setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
            lineChart.getLegend().setXEntrySpace(20);
            lineChart.getLegend().setFormSize(8); // 设置图例大小
            lineChart.getLegend().setFormToTextSpace(5); // 图例和文字距离
            lineChart.getLegend().setXOffset(0f);
            lineChart.getLegend().setYOffset(25f);
            lineChart.getLegend().setTextSize(12f);
            lineChart.getLegend().setWordWrapEnabled(false);
            // 设置图表描述信息
            lineChart.getDescription().setText("");
        }
    }

    /**
     * Maps each JSON item to a DynamicBean with only title and date and shows them in a vertical
     * list. Nothing happens for a null array; an empty array gives an empty list.
     */
    private void setDynamicInfoData(RecyclerView mDynamicRv, JSONArray jsonArray, String headline) {
        if (jsonArray != null) {
            List<DynamicBean> mDatas = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jj = JSONAnalyze.getJSONObject(jsonArray, i);
                DynamicBean dynamic = new DynamicBean();
                dynamic.setTitle(JSONAnalyze.getJSONValue(jj, "title"));
                dynamic.setDate(JSONAnalyze.getJSONValue(jj, "date"));

                mDatas.add(dynamic);
            }
            LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            mDynamicRv.setLayoutManager(layoutManager);
            DynamicTimeLineAdapter adapter = new DynamicTimeLineAdapter(R.layout.item_detail_info, mDatas);
            mDynamicRv.setAdapter(adapter);
            // Every row opens the same KinesisInfoActivity with the project's post id as "hid",
            // whatever position was tapped. Both analytics events are sent first.
            adapter.setOnItemClickListener((clickedAdapter, view, position) -> {
                NewGaUtils.doSendEvent(mActivity, "新建案詳情頁",
                        "更多動態資訊", "點擊量");
                MobclickAgent.onEvent(mActivity,"xinjiananxiangqingye","gengduodongtaizixun_dianjiliang");
                Intent intent = new Intent(mActivity, KinesisInfoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("hid", mNewHouse.getHousePostId());
                intent.putExtras(bundle);
                mActivity.startActivity(intent);
            });
        }
    }

    /**
     * Marks the first button as selected (blue, white text) and resets the other two to white with
     * dark text. Only the first two buttons are null-checked.
     */
    private void setFullImageButtonColor(Button mBtn1, Button mBtn2, Button mBtn3) {
        if (mBtn1 != null && mBtn2 != null) {
            mBtn1.setBackgroundResource(R.drawable.bg_conner_blue3);
            mBtn1.setTextColor(mActivity.getResources().getColor(com.lanvavio.log.R.color.color_ffffff));
            mBtn2.setBackgroundResource(R.drawable.bg_conner_white_1dp);
            mBtn2.setTextColor(mActivity.getResources().getColor(com.lanvavio.log.R.color.color_222222));
            mBtn3.setBackgroundResource(R.drawable.bg_conner_white_1dp);
            mBtn3.setTextColor(mActivity.getResources().getColor(com.lanvavio.log.R.color.color_222222));
        }
    }

    /**
     * Wraps the single sky object in a one-item list so it can use the list adapter. It also
     * stores that item's build_id for the click handler.
     */
    private void setSkyProductData(ListView mListView, final JSONObject sky) {
            List<Map<String, String>> listItems = new ArrayList<>();
            Map<String, String> map = new HashMap<>();
            map.put("area", JSONAnalyze.getJSONValue(sky, "area"));
            map.put("build_id", JSONAnalyze.getJSONValue(sky, "build_id"));
            map.put("build_name", JSONAnalyze.getJSONValue(sky, "build_name"));
            map.put("build_type", JSONAnalyze.getJSONValue(sky, "build_type"));
            map.put("photo_src", JSONAnalyze.getJSONValue(sky, "photo_src"));
            map.put("price", JSONAnalyze.getJSONValue(sky, "price"));
            map.put("purpose", JSONAnalyze.getJSONValue(sky, "purpose"));

            listItems.add(map);
            if (listItems.size() > 0) {
                build_id = listItems.get(0).get("build_id");
            }
            SkyProductInfoAdapter adapter = new SkyProductInfoAdapter(mActivity, listItems);
            mListView.setAdapter(adapter);
            // Resizes the list to the total height of its items.
            ViewUtil.setListViewHeightBasedOnChildren(mListView);

            mListView.setOnItemClickListener((parent, view, position, id) -> {
                MobclickAgent.onEvent(mActivity,"xinjiananxiangqingye","gaijianandetoutianchanpin_dianjiliang");
                NewGaUtils.doSendEvent(mActivity, "新建案詳情頁",
                        "该建案的透天產品", "點擊量");
                // Navigation is gated on the current project's post id, but the new detail page
                // receives build_id as "post_id", and only when build_id is non-empty.
                if (TextUtil.isNotNull(mNewHouse.getHousePostId())) {
                    Intent intent = new Intent(mActivity, NewHouseDetailActivity.class);
                    Bundle bundle = new Bundle();
                    if (TextUtil.isNotNull(build_id)) {
                        bundle.putString("post_id", build_id);
                    }
                    intent.putExtras(bundle);
                    mActivity.startActivity(intent);
                }
            });
    }

    /**
     * Shows the market chart guide overlay at most until it is dismissed by a tap. It requires the
     * finished-scroll flags, a visible market section and a partly on-screen tv_more_realprice. It
     * also needs no "newhouse_market_guide" entry in ACache.
     */
    private void showMarketGuide() {
        if (isScrollFinish && isHandUp && ll_detail_market != null && ll_detail_market.getVisibility() == View.VISIBLE) {
            Point outSize = new Point();
            mActivity.getWindowManager().getDefaultDisplay().getSize(outSize);
            int screenWidth = outSize.x;
            int screenHeight = outSize.y;
            Rect rect = new Rect(0, 0, screenWidth, screenHeight);
            TextView tv_more_realprice = mActivity.findViewById(R.id.tv_more_realprice);
            if (tv_more_realprice != null && tv_more_realprice.getVisibility() == View.VISIBLE) {
                // getLocalVisibleRect returns true when at least part of the view is within its
                // visible area; rect is overwritten with that area.
                if (tv_more_realprice.getLocalVisibleRect(rect)) {
                    ACache aCache = ACache.get(mActivity);
                    String newhouse_market_guide = aCache.getAsString("newhouse_market_guide");
                    if (TextUtils.isEmpty(newhouse_market_guide)) {
                        if (guideDialog == null) {
                            guideDialog = new Dialog(mActivity, R.style.Action_dialog);
                        }
                        LinearLayout ll_chart_data = mActivity.findViewById(R.id.ll_chart_data);
                        int[] location = new int[2];
                        ll_chart_data.getLocationOnScreen(location);
                        // The chart top must be lower than half the screen minus 120dp; e.g. a
                        // 2000px-tall screen at density 3 gives 1000 - 360 = 640, so a chart top
                        // at y 800 qualifies.
                        if (!guideDialog.isShowing() && location[1] > (ScreenSize.getScreenHeight(mActivity) / 2 - ScreenSize.dipToPx(mActivity, 120f))) {
                            guideDialog.setContentView(R.layout.dialog_newhouse_market_guide);
                            RelativeLayout rl_dialog = guideDialog.findViewById(R.id.rl_dialog);
                            View v_bottom = guideDialog.findViewById(R.id.v_bottom);
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) v_bottom.getLayoutParams();
                            // The bottom spacer fills from the chart's screen top to the bottom,
                            // adjusted by the status bar and 54dp. With the numbers above and a
                            // 75px status bar it is 2000 - 800 + 75 - 162 = 1113px.
                            layoutParams.height = ScreenSize.getScreenHeight(mActivity) - location[1] + StatusBarSpecial.getStatusHeight(mActivity) - ScreenSize.dipToPx(mActivity, 54f);
                            v_bottom.setLayoutParams(layoutParams);
                            rl_dialog.setOnClickListener(v -> {
                                try {
                                    if (mActivity!=null && !mActivity.isDestroyed() && !mActivity.isFinishing()) {
                                        guideDialog.dismiss();
                                        // Writing the cache key only on tap means the guide comes
                                        // back on later scrolls until the user taps it;
                                        // setCancelable(false) below removes back-key dismissal.
                                        aCache.put("newhouse_market_guide", "newhouse_market_guide");
                                    }
                                } catch (Exception e) {
                                }
                            });
                            // The window attributes are set for full screen with dimAmount 0 so
                            // the layout draws its own overlay. Failures while showing are
                            // swallowed, and show() is skipped for a finishing or destroyed
                            // activity.
                            try {
                                guideDialog.setCancelable(false);
                                Window dialogWindow = guideDialog.getWindow();
                                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                                lp.width = ScreenSize.getScreenWidth(mActivity);
                                lp.height = ScreenSize.getScreenHeight(mActivity);
                                lp.dimAmount = 0.0f;
                                if (mActivity!=null && !mActivity.isDestroyed() && !mActivity.isFinishing()) {
                                    guideDialog.show();
                                }
                            } catch (Exception ignored) {
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Opens a bottom sheet explaining the market data, created with a 610dp size value and the
     * BottomSheetDialog style.
     */
    private void showMarketHelpDialog() {
        View sheetView = LayoutInflater.from(mActivity).inflate(R.layout.layout_newhouse_market_explain, null, false);
        final StrongBottomSheetDialog dialog = new StrongBottomSheetDialog(mActivity, R.style.BottomSheetDialog,
                ScreenSize.dipToPx(mActivity, 610f));
        dialog.setContentView(sheetView);
        // The sheet container is the parent of sheetView only after setContentView, so this lookup
        // must follow it.
        final BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from((View) sheetView.getParent());
        // With a peek height of 0, a collapsed sheet would be invisible, so the sheet opens fully
        // expanded and the callback dismisses the dialog on collapse or hide.
        bottomSheetBehavior.setPeekHeight(0);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        // The cancel icon closes the dialog directly, without waiting for a sheet state change.
        sheetView.findViewById(R.id.iv_cancel).setOnClickListener(view -> dialog.dismiss());

        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull @NotNull View bottomSheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_HIDDEN || newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onSlide(@NonNull @NotNull View bottomSheet, float slideOffset) {

            }
        });

        dialog.show();
    }
}
