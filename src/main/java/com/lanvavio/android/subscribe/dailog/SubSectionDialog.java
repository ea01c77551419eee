/*
 * Shows a bottom dialog listing the sections of one region as a grid of four cells per row. The
 * user can toggle any number of them, and on confirm the chosen names and ids go to a listener.
 * The constructor only builds and shows the empty dialog; setSection then fetches the region's
 * sections through getSectionListData, creates one cell per section in up to 11 rows, and
 * preselects earlier choices by name. Each cell's Boolean tag holds its selection. setSeclctNum
 * mirrors the count on the confirm label, and getSection collects the tagged cells when confirm is
 * tapped.
 */
package com.lanvavio.android.subscribe.dailog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.tool.HouseAreaHelper;
import com.lanvavio.android.house591.tool.HouseHelper;
import com.lanvavio.android.house591.util.NewGaUtils;
import com.android.util.ScreenSize;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SubSectionDialog implements View.OnClickListener {
    private Context mContext;
    private Dialog dialog;
    private TextView tv_region;
    private TextView tv_deal_sure, tv_deal_cancel;
    private LinearLayout ll_section1, ll_section2, ll_section3, ll_section4, ll_section5, ll_section6, ll_section7, ll_section8,
            ll_section9, ll_section10, ll_section11;
    /**
     * Holds only real section cells, in display order. idList holds each cell's filter value at
     * the same index, and blank padding cells are in neither list.
     */
    private List<TextView> tvList = new ArrayList<>();
    private List<String> idList = new ArrayList<>();
    /**
     * Called by getSection on every confirm, so it must be set before confirm is tapped.
     */
    public OnSectionDialogClickListener onSectionDialogClickListener;

    public interface OnSectionDialogClickListener {
        void onSectionClick(List<String> nameList, List<String> idList);
    }

    public SubSectionDialog(Context context) {
        this.mContext = context;
        initDialog();
    }

    /**
     * Collects the names and ids of tagged cells in display order. It always calls the listener,
     * passing two empty lists when nothing is selected or setSection never ran.
     */
    private void getSection() {
        List<String> sectionList = new ArrayList<>();
        List<String> sectionIdList = new ArrayList<>();
        for (int i = 0; i < tvList.size(); i++) {
            if ((boolean) tvList.get(i).getTag()) {
                sectionList.add(tvList.get(i).getText().toString().trim());
                sectionIdList.add(idList.get(i));
            }
        }
        onSectionDialogClickListener.onSectionClick(sectionList, sectionIdList);
    }

    /**
     * Counts the cells whose tag is true and shows that count on the confirm cell, so three
     * selected cells give "確定(3)". With none selected, the plain label is restored. It runs after
     * every toggle and at the end of setSection.
     */
    private void setSeclctNum() {
        int sectionNum = 0;
        for (int i = 0; i < tvList.size(); i++) {
            if ((boolean) tvList.get(i).getTag()) {
                sectionNum++;
            }
        }
        if (sectionNum != 0) {
            tv_deal_sure.setText("確定(" + sectionNum + ")");
        } else {
            tv_deal_sure.setText("確定");
        }
    }

    /**
     * Finds the buttons, the region title and the 11 row containers. Rows receive cells, and
     * become visible, only in setSection. Only the two buttons use this object as their click
     * listener.
     */
    protected void initDialog() {
        dialog = new Dialog(mContext, R.style.Action_dialog);
        dialog.setContentView(R.layout.dialog_subscribe_section);
        tv_deal_sure = (TextView) dialog.findViewById(R.id.tv_deal_sure);
        tv_deal_cancel = (TextView) dialog.findViewById(R.id.tv_deal_cancel);
        tv_region = (TextView) dialog.findViewById(R.id.tv_region);
        ll_section1 = (LinearLayout) dialog.findViewById(R.id.ll_section1);
        ll_section2 = (LinearLayout) dialog.findViewById(R.id.ll_section2);
        ll_section3 = (LinearLayout) dialog.findViewById(R.id.ll_section3);
        ll_section4 = (LinearLayout) dialog.findViewById(R.id.ll_section4);
        ll_section5 = (LinearLayout) dialog.findViewById(R.id.ll_section5);
        ll_section6 = (LinearLayout) dialog.findViewById(R.id.ll_section6);
        ll_section7 = (LinearLayout) dialog.findViewById(R.id.ll_section7);
        ll_section8 = (LinearLayout) dialog.findViewById(R.id.ll_section8);
        ll_section9 = (LinearLayout) dialog.findViewById(R.id.ll_section9);
        ll_section10 = (LinearLayout) dialog.findViewById(R.id.ll_section10);
        ll_section11 = (LinearLayout) dialog.findViewById(R.id.ll_section11);
        tv_deal_cancel.setOnClickListener(this);
        tv_deal_sure.setOnClickListener(this);
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ScreenSize.getScreenWidth(mContext);
        lp.gravity = Gravity.BOTTOM;
        dialog.show();
    }

    /**
     * Shows the region name in the title, loads that region's sections, lays them out as cells and
     * preselects the names found in sectionNameList.
     */
    public void setSection(String name, String id, List<String> sectionNameList, List<String> sectionIdList) {
        tv_region.setText(name);
        HashMap<String, String> regionData = new HashMap<String, String>();
        regionData.put("regionId", id);
        regionData.put("regionName", name);
        List<Map<String, String>> sectionData = getSectionListData(regionData);
        // Rounds the section count up to whole rows of four, always keeping the count strictly
        // below num. Ten sections give 12, and eight sections also give 12, so the third row is
        // then all padding. Zero sections give four blank cells. With 44 or more sections no
        // branch matches and num stays 4.
        int num = 4;
        if (sectionData.size() < 4) {
            num = 4;
        } else if (sectionData.size() < 8) {
            num = 8;
        } else if (sectionData.size() < 12) {
            num = 12;
        } else if (sectionData.size() < 16) {
            num = 16;
        } else if (sectionData.size() < 20) {
            num = 20;
        } else if (sectionData.size() < 24) {
            num = 24;
        } else if (sectionData.size() < 28) {
            num = 28;
        } else if (sectionData.size() < 32) {
            num = 32;
        } else if (sectionData.size() < 36) {
            num = 36;
        } else if (sectionData.size() < 40) {
            num = 40;
        } else if (sectionData.size() < 44) {
            num = 44;
        }

        // Creates num cells. Indexes below the list size become selectable section cells; the rest
        // are blank padding, so the last row still holds four equal-width cells.
        for (int i = 0; i < num; i++) {
            final TextView textView = new TextView(mContext);
            if (i < sectionData.size()) {
                Map<String, String> map = sectionData.get(i);
                textView.setTextSize(15);
                textView.setText(map.get("filter_name"));
                textView.setGravity(Gravity.CENTER);
                textView.setLines(1);
                textView.setTextColor(Color.parseColor("#666666"));
                textView.setBackgroundResource(R.drawable.bg_conner_white3);
                // Every section cell starts with tag false, so the Boolean casts elsewhere always
                // find a tag on cells in tvList.
                textView.setTag(false);
                // Weight 1 with a 5dp left margin splits each row evenly among its four cells.
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
                param.setMargins(ScreenSize.dipToPx(mContext, 5), 0, 0, 0);
                textView.setLayoutParams(param);
                tvList.add(textView);
                idList.add(map.get("filter_val"));
                // Multi-select toggle. A tap flips this cell between the chosen and unchosen look
                // and tag without touching other cells, then refreshes the confirm count. v and
                // textView refer to the same view here.
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if ((boolean) v.getTag()) {
                            textView.setBackgroundResource(R.drawable.bg_conner_white3);
                            textView.setTextColor(Color.parseColor("#666666"));
                            v.setTag(false);
                        } else {
                            textView.setBackgroundResource(R.drawable.bg_conner_red3);
                            textView.setTextColor(Color.parseColor("#e37047"));
                            v.setTag(true);
                        }
                        setSeclctNum();
                    }
                });
            } else {
                // A padding cell has no text, tag or listener and is not added to tvList, so it is
                // never counted or reported.
                textView.setGravity(Gravity.CENTER);
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
                param.setMargins(ScreenSize.dipToPx(mContext, 5), 0, 0, 0);
                textView.setLayoutParams(param);
            }

            // Index i goes to row i / 4 + 1, so i = 9 lands in ll_section3. Each row is made
            // visible when a cell is added to it. Since num never exceeds 44, every index finds a
            // row.
            if (i < 4) {
                ll_section1.setVisibility(View.VISIBLE);
                ll_section1.addView(textView);
            } else if (i < 8) {
                ll_section2.setVisibility(View.VISIBLE);
                ll_section2.addView(textView);
            } else if (i < 12) {
                ll_section3.setVisibility(View.VISIBLE);
                ll_section3.addView(textView);
            } else if (i < 16) {
                ll_section4.setVisibility(View.VISIBLE);
                ll_section4.addView(textView);
            } else if (i < 20) {
                ll_section5.setVisibility(View.VISIBLE);
                ll_section5.addView(textView);
            } else if (i < 24) {
                ll_section6.setVisibility(View.VISIBLE);
                ll_section6.addView(textView);
            } else if (i < 28) {
                ll_section7.setVisibility(View.VISIBLE);
                ll_section7.addView(textView);
            } else if (i < 32) {
                ll_section8.setVisibility(View.VISIBLE);
                ll_section8.addView(textView);
            } else if (i < 36) {
                ll_section9.setVisibility(View.VISIBLE);
                ll_section9.addView(textView);
            } else if (i < 40) {
                ll_section10.setVisibility(View.VISIBLE);
                ll_section10.addView(textView);
            } else if (i < 44) {
                ll_section11.setVisibility(View.VISIBLE);
                ll_section11.addView(textView);
            }
        }

        // Marks the cells whose trimmed text appears in sectionNameList; a null list leaves every
        // cell unchosen. This step only marks cells and never clears them, since all cells start
        // with tag false.
        for (int j = 0; j < tvList.size(); j++) {
            String sectionName = tvList.get(j).getText().toString().trim();
            if (sectionNameList != null && sectionNameList.contains(sectionName)) {
                tvList.get(j).setBackgroundResource(R.drawable.bg_conner_red3);
                tvList.get(j).setTextColor(Color.parseColor("#e37047"));
                tvList.get(j).setTag(true);
            }
        }
        // Brings the confirm label in line with the preselected count.
        setSeclctNum();
    }

    /**
     * Builds one map per section, with keys filter_val and filter_name, in the order given by the
     * region's order data. In that data, position keys "1", "2", ... map to section values, and
     * the region's section data maps each value to its display name. Only the regionId entry of
     * the argument is read.
     */
    private ArrayList<Map<String, String>> getSectionListData(HashMap<String, String> map) {
        ArrayList<Map<String, String>> list = new ArrayList<>();
        HouseAreaHelper helper = HouseAreaHelper.getHouseAreaHelper(mContext);
        Map<String, String> sectionChineseData = helper.getSectionData(map.get("regionId"));
        Map<String, String> orderData = helper.getOrderData().get(map.get("regionId"));
        // When the region has no order data, the loop runs zero times and an empty list is
        // returned.
        int num = 0;
        if (orderData != null) {
            num = orderData.size();
        }
        HouseHelper houseHelper = new HouseHelper(mContext);
        houseHelper.getFilter("section_id");
        // Looks up position i + 1 for each i below the order map's size, so the keys must run from
        // 1 without gaps. For keys "1", "2", "4", the loop reads "1" to "3", gets an empty value
        // and name for "3", and never reads "4". A value with no display name keeps an empty name.
        for (int i = 0; i < num; i++) {
            String filterValue = "";
            String filterName = "";
            if (orderData.containsKey(String.valueOf(i + 1))) {
                filterValue = orderData.get(String.valueOf(i + 1));
            }
            if (sectionChineseData.containsKey(filterValue)) {
                filterName = sectionChineseData.get(filterValue);
            }
            Map<String, String> itemMap = new HashMap<>();
            itemMap.put("filter_val", filterValue);
            itemMap.put("filter_name", filterName);
            list.add(itemMap);
        }
        return list;
    }


    @Override
    public void onClick(View v) {
        NewGaUtils.doSendEvent(v);
        // Only confirm and cancel reach this method; section cells use their own toggle listener.
        switch (v.getId()) {
            // Confirm reports the selection, even an empty one, then dismisses; a tap after
            // dismissal does nothing.
            case R.id.tv_deal_sure:
                if (dialog != null && dialog.isShowing()) {
                    getSection();
                    dialog.dismiss();
                }
                break;
            case R.id.tv_deal_cancel:
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                break;
        }
    }

    /**
     * Holds a single listener; a later call replaces the earlier one.
     */
    public void setOnSectionClickListener(OnSectionDialogClickListener onSectionDialogClickListener) {
        this.onSectionDialogClickListener = onSectionDialogClickListener;
    }
}
