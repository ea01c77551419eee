/*
 * Wires the widgets of a new-house detail screen to their data: a bottom sheet offering a
 * call-back request or a direct call, a jump to the map screen, the favourite icon, and the market
 * section. The market section pairs room-type tabs with a line chart and four horizontal table
 * rows. They stay in step through two fields: selectTab, the chosen tab, and selectX, the chosen
 * chart x. Every market view is looked up through mActivity.findViewById, so mActivity must be set
 * and its layout inflated before updateMarketData runs.
 */
package com.lanvavio.android.newhouse.view.manager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.lanvavio.android.community.market.CommunityMarketRealPriceSalesControlActivity;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.entity.House;
import com.lanvavio.android.house591.interfaces.OnRequestListener;
import com.lanvavio.android.house591.record.RecordDbHelper;
import com.lanvavio.android.house591.ui.MapAndRimActivity;
import com.lanvavio.android.house591.util.NewGaUtils;
import com.lanvavio.android.house591.widget.FreePhoneDialog;
import com.lanvavio.android.newhouse.adapter.NewHouseDetailMarketTabAdapter;
import com.lanvavio.android.newhouse.adapter.NewHouseDetailMarketTableAdapter;
import com.lanvavio.android.newhouse.model.NewHouseDetail;
import com.lanvavio.android.newhouse.model.NewHouseDetailMarketBean;
import com.lanvavio.android.newhouse.util.DialTelephone;
import com.lanvavio.android.newhouse.util.NewHouseCountUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import java.util.ArrayList;
import java.util.List;

public class DetailWidgetManger implements View.OnClickListener, OnRequestListener {

    private Activity mActivity;
    private House mHouse;
    private NewHouseDetail mNewHouse;
    /**
     * Set to 1 by toMapAndRimActivity just before it builds the map intent.
     */
    private int address;
    private String service_time;
    private RecordDbHelper mDialRecordDbHelper;

    public ImageView rl_detail_float_icon;
    /**
     * Index into price_trend of the selected room-type tab; starts at 0, so the first tab counts
     * as selected before any tap.
     */
    private int selectTab;
    /**
     * x value of the chart point last picked; the same x is re-highlighted when the tab changes,
     * so the selected column survives a tab switch.
     */
    private int selectX;
    //market
    private LinearLayout ll_detail_market;
    private TextView tv_more_realprice;

    /**
     * When null, the call-back option in showPhoneDialog only closes the sheet.
     */
    public FreePhoneDialog freePhoneDialog;

    /**
     * Builds a bottom action sheet with up to four rows: title, call-back request, dial, and
     * cancel. With isCompanyPhone true, the title and call-back rows are hidden, leaving only dial
     * and cancel.
     */
    private void showPhoneDialog(String tel, boolean isCompanyPhone) {
        final Dialog dialog = new Dialog(mActivity, R.style.ActionSheet);
        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout lay_dialog = (LinearLayout) inflater.inflate(R.layout.layout_dialog_note_action, null);
        // A minimum width far beyond any screen lets the sheet take the whole width the window
        // allows instead of wrapping its content.
        lay_dialog.setMinimumWidth(10000);
        //title
        TextView t1 = (TextView) lay_dialog.findViewById(com.lihang.R.id.title);
        //postMessage
        TextView t2 = (TextView) lay_dialog.findViewById(com.lihang.R.id.add);
        //importt
        TextView t3 = (TextView) lay_dialog.findViewById(R.id.importt);
        //cancel
        TextView t4 = (TextView) lay_dialog.findViewById(R.id.cancel);
        t1.setText("請選擇您的詢問方式");
        t2.setText(R.string.dia_tel_name);
        t1.setVisibility(isCompanyPhone ? View.GONE : View.VISIBLE);
        t2.setVisibility(isCompanyPhone ? View.GONE : View.VISIBLE);
        // Only the shown text swaps commas for 轉; the dial handler below still passes the
        // unmodified tel.
        t3.setText(tel.replace(",", "轉"));
        //留言
        t2.setOnClickListener(v -> {
            // Each option first reports its own count code and event, then acts and closes the
            // sheet, so every path ends with dismiss.
            if (mHouse != null) {
                NewHouseCountUtil.INSTANCE.sendCount(mActivity, "9", mHouse.getRegionId(), mHouse.getHousePostId());
            }
            NewGaUtils.doSendEvent(mActivity, "新建案詳情頁", "詢問案場", "請案場聯絡我點擊");
            // The float icon is only read when freePhoneDialog exists, thanks to short-circuit
            // evaluation. Its visibility picks showConnectDialog over showDialog.
            if (freePhoneDialog != null && rl_detail_float_icon.getVisibility() == View.VISIBLE) {
                freePhoneDialog.showConnectDialog();
            } else if (freePhoneDialog != null) {
                freePhoneDialog.showDialog();
            }
            dialog.dismiss();
        });
        //撥打
        t3.setOnClickListener(v -> {
            if (mHouse != null) {
                NewHouseCountUtil.INSTANCE.sendCount(mActivity, "3", mHouse.getRegionId(), mHouse.getHousePostId());
            }
            // service_time goes along with the number and label; the house is then written to the
            // dial record store when that helper exists.
            DialTelephone.doDialBuildTelephone(mActivity, tel, "建案電話", service_time);
            NewGaUtils.doSendEvent(mActivity, "新建案詳情頁", "詢問案場", "轉接電話點擊");
            if (mDialRecordDbHelper != null) {
                mDialRecordDbHelper.addHouseRecord(this.mHouse);
            }
            dialog.dismiss();
        });
        //cancel
        t4.setOnClickListener(v -> {
            NewGaUtils.doSendEvent(mActivity, "新建案詳情頁", "詢問案場", "取消");
            dialog.dismiss();
        });
        //設置参数
        final Window win = dialog.getWindow();
        // Position and gravity are changed on the window's own attributes and pushed back through
        // onWindowAttributesChanged before content is set and the dialog is shown.
        final WindowManager.LayoutParams lp = win.getAttributes();
        lp.x = 0; //新位置X坐标
        lp.y = -1000; //新位置Y坐标
        lp.gravity = Gravity.BOTTOM;
        dialog.onWindowAttributesChanged(lp);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(lay_dialog);
        dialog.show();
    }

    /**
     * Opens the map screen at the project's coordinates. Returns at once when mNewHouse is null.
     */
    private void toMapAndRimActivity() {
        try {
            if (mNewHouse == null) {
                return;
            }
            address = 1;
            Bundle bundle = new Bundle();
            // Lat and lng arrive as strings. A null or non-numeric value makes parseDouble throw,
            // the empty catch swallows it, and nothing is started.
            bundle.putDouble("lat", Double.parseDouble(mNewHouse.getLat()));// 纬度
            bundle.putDouble("lng", Double.parseDouble(mNewHouse.getLng()));// 经度
            bundle.putString("choose_type", "buss");
            Intent intent = new Intent();
            intent.setClass(mActivity, MapAndRimActivity.class);
            intent.putExtras(bundle);
            mActivity.startActivity(intent);
        } catch (Exception e) {
        }
    }

    private boolean isFav;
    private ImageButton ibCollect;

    /**
     * Shows the filled or outline heart to match isFav. ibCollect must already be assigned before
     * this is called.
     */
    private void updateFavState() {
        if (isFav) {
            ibCollect.setImageResource(R.drawable.ic_favorite_white);
        } else {
            ibCollect.setImageResource(R.drawable.ic_favorite_border_white);
        }
    }

    //market
    private void updateMarketData(NewHouseDetailMarketBean data) {
        //圖表
        RecyclerView rvChartRoom = (RecyclerView) mActivity.findViewById(R.id.rv_chart_room);
        // Fills the market section from one bean. It hides the whole section when the bean or its
        // community id is missing, then sets the follow state and update note. It stops after
        // those when there is no price trend. Otherwise it builds the four table rows and the tab
        // strip, draws tab 0, and hooks up chart selection and the real-price link.
        RecyclerView rvChartData1 = (RecyclerView) mActivity.findViewById(R.id.rv_chart_data1);
        RecyclerView rvChartData2 = (RecyclerView) mActivity.findViewById(R.id.rv_chart_data2);
        RecyclerView rvChartData3 = (RecyclerView) mActivity.findViewById(R.id.rv_chart_data3);
        RecyclerView rvChartData4 = (RecyclerView) mActivity.findViewById(R.id.rv_chart_data4);
        tv_more_realprice = (TextView) mActivity.findViewById(R.id.tv_more_realprice);   //查看本案实价登录

        //訂閱
        TextView tvNewHouseMarketCollect = (TextView) mActivity.findViewById(R.id.tv_newhouse_market_collect);
        TextView tvNewHouseMarketMsg = (TextView) mActivity.findViewById(R.id.tv_newhouse_market_msg);
        ImageView ivNewHouseMarketCollect = (ImageView) mActivity.findViewById(R.id.iv_newhouse_market_collect);
        RelativeLayout rlNewHouseMarketHelp = (RelativeLayout) mActivity.findViewById(R.id.rl_newhouse_market_help);
        RelativeLayout rlEmptyRoom = (RelativeLayout) mActivity.findViewById(R.id.rl_empty_room);
        LinearLayout llNewHouseMarketCollect = (LinearLayout) mActivity.findViewById(R.id.ll_newhouse_market_collect);
        RelativeLayout rlChartRoom = (RelativeLayout) mActivity.findViewById(R.id.rl_chart_room);
        RelativeLayout rlMoreRoom = (RelativeLayout) mActivity.findViewById(R.id.rl_more_room);
        RelativeLayout rlChartPoint3 = (RelativeLayout) mActivity.findViewById(R.id.rl_chart_point_3);
        View vRoomShadow = (View) mActivity.findViewById(R.id.view_room_shadow);
        View vChartRoom3 = (View) mActivity.findViewById(R.id.v_chart_room_3);
        ll_detail_market = (LinearLayout) mActivity.findViewById(R.id.ll_detail_market);
        LineChart lcChart = (LineChart) mActivity.findViewById(R.id.lc_chart);
        // An empty community id hides the block and returns before any follow, chart or link
        // setup, so those views keep whatever state they had.
        if (data != null && !TextUtils.isEmpty(data.getCommunity_id())) {
            ll_detail_market.setVisibility(View.VISIBLE);
        } else {
            ll_detail_market.setVisibility(View.GONE);
            return;
        }
        //訂閱
        String follow_status = data.getFollow_status();
        // Only "1" counts as followed. That branch restyles the widgets and attaches no click
        // listener, so a followed project cannot be unfollowed here. The tag records the state as
        // "1" or "0".
        if (!TextUtils.isEmpty(follow_status) && "1".equals(follow_status)) {
            //已追蹤
            tvNewHouseMarketCollect.setText("已訂閱");
            tvNewHouseMarketCollect.setTextColor(ContextCompat.getColor(mActivity, com.lanvavio.log.R.color.color_999999));
            ivNewHouseMarketCollect.setBackgroundResource(R.drawable.ic_newhouse_market_collected);
            llNewHouseMarketCollect.setBackgroundResource(com.lanvavio.lib_widget.R.drawable.bg_conner_f5);
            tvNewHouseMarketCollect.setTag("1");
        } else {
            // MarketFollowClickListener receives the widgets it will restyle along with the bean,
            // so the follow request can update this block itself.
            tvNewHouseMarketCollect.setTag("0");
            //未追蹤
            llNewHouseMarketCollect.setOnClickListener(new MarketFollowClickListener(this, follow_status, tvNewHouseMarketCollect,
                    data, llNewHouseMarketCollect, ivNewHouseMarketCollect));
        }

        // Uses the bean's update month as given; a null month would show as the text "null".
        tvNewHouseMarketMsg.setText("單價已掛車位，更新至" + data.getUpdate_month());

        rlNewHouseMarketHelp.setOnClickListener(v -> {
            //幫助
            showMarketHelpDialog();
        });
        List<NewHouseDetailMarketBean.PriceTrend> price_trend = data.getPrice_trend();
        // A null or empty trend list ends the method after the header, leaving the chart and
        // tables unset.
        if (price_trend == null || price_trend.size() <= 0) {
            return;
        }
        //配置
        //數據
        rvChartData1.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        // Four rows share one item layout and differ only in colour and size: the first is 12sp in
        // dark grey, the rest 14sp in orange, blue and green. Each starts empty and is filled
        // later through setChartviewData.
        NewHouseDetailMarketTableAdapter adapterData1 = new NewHouseDetailMarketTableAdapter(R.layout.layout_newhouse_market_table_text, new ArrayList<>());
        rvChartData1.setAdapter(adapterData1);
        adapterData1.setTextStyle(ContextCompat.getColor(mActivity, com.lanvavio.log.R.color.color_222222), 12f);

        rvChartData2.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        NewHouseDetailMarketTableAdapter adapterData2 = new NewHouseDetailMarketTableAdapter(R.layout.layout_newhouse_market_table_text, new ArrayList<>());
        rvChartData2.setAdapter(adapterData2);
        adapterData2.setTextStyle(ContextCompat.getColor(mActivity, com.lanvavio.log.R.color.color_ff8000), 14f);

        rvChartData3.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        NewHouseDetailMarketTableAdapter adapterData3 = new NewHouseDetailMarketTableAdapter(R.layout.layout_newhouse_market_table_text, new ArrayList<>());
        rvChartData3.setAdapter(adapterData3);
        adapterData3.setTextStyle(ContextCompat.getColor(mActivity, com.lanvavio.log.R.color.color_126aff), 14f);

        rvChartData4.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        NewHouseDetailMarketTableAdapter adapterData4 = new NewHouseDetailMarketTableAdapter(R.layout.layout_newhouse_market_table_text, new ArrayList<>());
        rvChartData4.setAdapter(adapterData4);
        adapterData4.setTextStyle(ContextCompat.getColor(mActivity, com.lanvavio.log.R.color.color_48c360), 14f);
        // The empty state appears only for a single trend whose room and deal are both "0". Even
        // then, tab 0 is still handed to the chart below.
        if (price_trend.size() == 1 && ("0".equals(price_trend.get(0).getRoom()) && "0".equals(price_trend.get(0).getDeal()))) {
            rlEmptyRoom.setVisibility(View.VISIBLE);
            rlChartRoom.setVisibility(View.GONE);
        } else {
            rlEmptyRoom.setVisibility(View.GONE);
            rlChartRoom.setVisibility(View.VISIBLE);
            //無數據補充空數據
            if (price_trend.size() < 4) {
                // The inner size check makes the loop pad the list to exactly four. For example, 2
                // real trends get 2 placeholders, giving size 4, and 4 or more get none.
                // Placeholders have an empty room and title, so the tab click test ignores them.
                for (int i = 0; i < 4; i++) {
                    if (price_trend.size() < 4) {
                        price_trend.add(new NewHouseDetailMarketBean.PriceTrend(null, "", "", new ArrayList<>(), "",
                                null, null));
                    }
                }
            }
            // The more button and shadow only appear when there are more than four tabs, which is
            // more than the strip shows at once in this layout.
            if (price_trend.size() > 4) {
                rlMoreRoom.setVisibility(View.VISIBLE);
                vRoomShadow.setVisibility(View.VISIBLE);
            } else {
                rlMoreRoom.setVisibility(View.GONE);
                vRoomShadow.setVisibility(View.GONE);
            }
            //房型
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false);
            rvChartRoom.setLayoutManager(linearLayoutManager);
            rlMoreRoom.setOnClickListener(v -> {
                // Each press scrolls one tab past the last fully visible one. For example, with
                // tabs 0 to 3 fully shown out of 6, it scrolls to 4. It stops once the last tab is
                // fully visible.
                if (linearLayoutManager.findLastCompletelyVisibleItemPosition() < price_trend.size() - 1) {
                    rvChartRoom.smoothScrollToPosition(linearLayoutManager.findLastCompletelyVisibleItemPosition() + 1);
                }
            });
            // The adapter shares the padded price_trend list, so the indexes used in the click and
            // chart callbacks match the tab positions.
            NewHouseDetailMarketTabAdapter tabAdapter = new NewHouseDetailMarketTabAdapter(R.layout.layout_newhouse_market_tab, price_trend);
            rvChartRoom.setAdapter(tabAdapter);
            tabAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                    // Ignores taps on the current tab, on positions beyond the list, and on
                    // placeholder tabs that have neither room nor title.
                    if (selectTab != position && price_trend.size() > position && (!TextUtils.isEmpty(price_trend.get(position).getRoom()) || !TextUtils.isEmpty(price_trend.get(position).getTitle()))) {
                        selectTab = position;
                        tabAdapter.setSelectorSelectPostion(position);
                        tabAdapter.notifyDataSetChanged();
                        //修改圖表
                        if (price_trend.size() > position) {
                            List<NewHouseDetailMarketBean.Sery> series = price_trend.get(position).getSeries();
                            NewHouseDetailMarketBean.YAxis y = price_trend.get(position).getYAxis();
                            setChartviewData(lcChart, series, y, price_trend.get(position).getXAxis(),
                                    adapterData1, adapterData2, adapterData3, adapterData4);
                            // A tab with exactly two series hides the third table row, the third
                            // legend marker and the third line view. Null or other sizes keep them
                            // shown.
                            rvChartData3.setVisibility(series != null && series.size() == 2 ? View.GONE : View.VISIBLE);
                            rlChartPoint3.setVisibility(series != null && series.size() == 2 ? View.GONE : View.VISIBLE);
                            vChartRoom3.setVisibility(series != null && series.size() == 2 ? View.GONE : View.VISIBLE);
                        }
                        NewGaUtils.doSendEvent(mActivity, "新建案", "實價登錄", "格局切換");
                        // After redrawing for the new tab, the code looks for a data set that
                        // holds an entry at the old selectX, so the highlight can follow the
                        // user's column.
                        if (lcChart.getLineData() != null && selectX != -1) {
                            //切換數據 選中點位置
                            List<ILineDataSet> dataSets = lcChart.getLineData().getDataSets();
                            if (dataSets != null && dataSets.size() > 0) {
                                int index = 0;
                                boolean isExitEntry = false;
                                // isExitEntry makes the outer loop skip later sets once one
                                // matches, so index keeps the first data set with an entry at that
                                // x. Sets with selectX at or past their size are not searched.
                                for (int i = 0; i < dataSets.size(); i++) {
                                    if (!isExitEntry) {
                                        LineDataSet dataSet = (LineDataSet) dataSets.get(i);
                                        if (dataSet != null && dataSet.getValues() != null && selectX < dataSet.getValues().size()) {
                                            for (int j = 0; j < dataSet.getValues().size(); j++) {
                                                if (dataSet.getValues().get(j).getX() == selectX) {
                                                    isExitEntry = true;
                                                    index = i;
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                                if (isExitEntry) {
                                    // The final false asks MPAndroidChart not to call the
                                    // value-selected listener, so re-highlighting does not trigger
                                    // onValueSelected and another redraw.
                                    lcChart.highlightValue(selectX, index, false);
                                }
                            }
                        }
                    }
                }
            });
        }
        //圖表配置
        setChartviewSetting(lcChart);
        // The initial drawing always uses tab 0, matching selectTab's starting value.
        List<NewHouseDetailMarketBean.Sery> series = price_trend.get(0).getSeries();
        setChartviewData(lcChart, series, price_trend.get(0).getYAxis(), price_trend.get(0).getXAxis(),
                adapterData1, adapterData2, adapterData3, adapterData4);
        rvChartData3.setVisibility(series != null && series.size() == 2 ? View.GONE : View.VISIBLE);
        rlChartPoint3.setVisibility(series != null && series.size() == 2 ? View.GONE : View.VISIBLE);
        vChartRoom3.setVisibility(series != null && series.size() == 2 ? View.GONE : View.VISIBLE);
        //事件
        lcChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // Work happens only when the picked x changes. Tapping the same column again does
                // nothing.
                if (selectX != (int) e.getX()) {
                    selectX = (int) e.getX();
                    // All four table rows mark the same column as the chart point, then refresh
                    // together.
                    adapterData1.setSelectorSelectPostion(selectX);
                    adapterData2.setSelectorSelectPostion(selectX);
                    adapterData3.setSelectorSelectPostion(selectX);
                    adapterData4.setSelectorSelectPostion(selectX);
                    adapterData1.notifyDataSetChanged();
                    adapterData2.notifyDataSetChanged();
                    adapterData3.notifyDataSetChanged();
                    adapterData4.notifyDataSetChanged();
                    // The chart is redrawn from the currently selected tab's data. The bounds
                    // check guards against selectTab pointing beyond the list.
                    if (price_trend.size() > selectTab) {
                        List<NewHouseDetailMarketBean.Sery> series = price_trend.get(selectTab).getSeries();
                        NewHouseDetailMarketBean.YAxis y = price_trend.get(selectTab).getYAxis();
                        setChartviewData(lcChart, series, y, price_trend.get(selectTab).getXAxis(),
                                adapterData1, adapterData2, adapterData3, adapterData4);
                        rvChartData3.setVisibility(series != null && series.size() == 2 ? View.GONE : View.VISIBLE);
                        rlChartPoint3.setVisibility(series != null && series.size() == 2 ? View.GONE : View.VISIBLE);
                        vChartRoom3.setVisibility(series != null && series.size() == 2 ? View.GONE : View.VISIBLE);
                    }
                }
            }

            @Override
            public void onNothingSelected() {

            }
        });
        // The link is hidden when the record count is exactly "0" and shows the count in its text
        // otherwise.
        tv_more_realprice.setVisibility("0".equals(data.getPrice_num()) ? View.GONE : View.VISIBLE);
        tv_more_realprice.setText("查看本案實價登錄(" + data.getPrice_num() + "筆)");
        // Opens the real-price screen for this community. It passes a room filter, a double-tab
        // flag when has_sale_ctrl is "1", and the house's build type.
        tv_more_realprice.setOnClickListener(v -> {
            NewGaUtils.doSendEvent(mActivity, "新建案", "實價登錄", "查看實價登錄點擊");
            Intent intent = new Intent(mActivity, CommunityMarketRealPriceSalesControlActivity.class);
            intent.putExtra("post_id", data.getCommunity_id());
            intent.putExtra("type", "realprice");
            intent.putExtra("from", "community_newhouse");
            try {
                if (price_trend.size() > selectTab) {
                    String room = price_trend.get(selectTab).getRoom();
                    // Rooms of 5 or more become an empty filter, so "3" passes "3" but "5" passes
                    // "". A placeholder's empty room fails parseInt, the catch skips it, and no
                    // room extra is added.
                    intent.putExtra("room", Integer.parseInt(room) >= 5 ? "" : room);
                }
            } catch (Exception e) {

            }
            intent.putExtra("isDoubleTab", "1".equals(data.getHas_sale_ctrl()));
            intent.putExtra("housing_type", mHouse.getBuild_type());
            mActivity.startActivity(intent);
        });
    }

}
