/*
 * Price filter popup where the user either taps a preset price row or drags a two-thumb slider to
 * a custom range, and the choice is reported through the filter listener. Slider values count in
 * steps of 100 元 from 0 to 801, and 801 means no upper bound, shown as 無限. Dragging only changes
 * the pending pair (mLowPriceTemp/mHighPriceTemp). tv_ok copies the pending pair into
 * mLowPrice/mHighPrice, and show puts the committed pair back on the slider, so an unconfirmed
 * drag is dropped on reopen. initView must run before initSelectData, which builds the adapter
 * that setData uses.
 */
package com.lanvavio.lib_widget.filter.popupwindow;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvavio.android.house591.util.ACache;
import com.lanvavio.lib_widget.R;
import com.lanvavio.lib_widget.filter.adapter.PopupSingleAdapter;
import com.lanvavio.lib_widget.filter.base.BasePopupWindow;
import com.lanvavio.lib_widget.filter.bean.BaseFilterBean;
import com.lanvavio.lib_widget.filter.bean.FilterResultBean;
import com.lanvavio.lib_widget.filter.listener.OnFilterToViewListener;
import com.lanvavio.lib_widget.filter.view.SeekBarPressure;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Summary：控件 - 价格（新版）
 */

public class PriceUprightSelectNewPopupWindow extends BasePopupWindow {
    private View rootView;
    private RecyclerView rv_content;
    private TextView tv_reset, tv_ok, tv_self_price, tv_know;
    private SeekBarPressure sbp_seekbar;
    /**
     * Committed range and pending range, both in slider units; the pair 0 and 801 together means
     * no price limit.
     */
    private int mLowPrice = 0, mHighPrice = 801, mLowPriceTemp = 0, mHighPriceTemp = 801;
    private PopupSingleAdapter mAdapter;
    private RelativeLayout rl_show_msg;
    private int mHeight;//控件高度
    /**
     * Passed back with each onFilterToView call so the listener knows which tab produced the
     * result.
     */
    private int mTabPostion;

    public PriceUprightSelectNewPopupWindow(Context context, List data, int type, int tabPostion, OnFilterToViewListener listener) {
        super(context, data, type, tabPostion, listener);
        this.mTabPostion = tabPostion;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The null check covers a dismiss that runs before initView has inflated the tip bar.
        if (rl_show_msg != null) {
            rl_show_msg.setVisibility(View.GONE);
        }
    }

    @Override
    public View initView() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.popup_price_upright_select_new, null, false);
        rv_content = rootView.findViewById(R.id.rv_content);
        tv_reset = rootView.findViewById(R.id.tv_reset);
        tv_ok = rootView.findViewById(R.id.tv_ok);
        tv_self_price = rootView.findViewById(R.id.tv_self_price);
        sbp_seekbar = rootView.findViewById(R.id.sbp_seekbar);
        rl_show_msg = rootView.findViewById(R.id.rl_show_msg);
        tv_know = rootView.findViewById(R.id.tv_know);

        // The tip bar shows only while the cache has no rent_price_msg entry, and the entry is
        // written right away, so later inflations skip it.
        ACache aCache = ACache.get(mContext);
        if (TextUtils.isEmpty(aCache.getAsString("rent_price_msg"))) {
            rl_show_msg.setVisibility(View.VISIBLE);
            aCache.put("rent_price_msg", "rent_price_msg");
        }
        tv_know.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_show_msg.setVisibility(View.GONE);
            }
        });

        // Start at the no-limit state, low 0 and high 801, in the slider and in all four fields.
        sbp_seekbar.setMaxProgress(801);
        sbp_seekbar.setProgressLow(0);
        sbp_seekbar.setProgressHigh(801);
        mLowPrice = 0;
        mHighPrice = 801;
        mLowPriceTemp = 0;
        mHighPriceTemp = 801;
        // Tapping the area outside the panel closes the popup and hides the tip bar.
        rootView.findViewById(R.id.v_outside).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowing()) {
                    dismiss();
                    rl_show_msg.setVisibility(View.GONE);
                }
            }
        });
        return rootView;
    }

    /**
     * Restores a selection from popMap. Its values are joined with commas, the leading comma is
     * dropped, and the text is split again. A first token of 99 (the id tv_ok sends for a custom
     * range) marks a slider range. Example: values "99" and "5-20x" give "5-20" after the last
     * character is cut, so low is 5 and high is 20, shown as 500元 - 2000元. Any other first token
     * goes to the adapter as a preset selection.
     */
    @Override
    public void setData(LinkedHashMap<String, String> popMap) {
        try {
            String ids = "";
            for (String key : popMap.values()) {
                ids += "," + key;
            }
            // An empty map leaves ids empty, so substring throws and the catch skips the whole
            // update.
            ids = ids.substring(1, ids.length());
            String[] mId = ids.split(",");
            if (mId[0].equals("99")) {
                mId[1] = mId[1].substring(0, mId[1].length() - 1);
                String[] split = mId[1].split("-");
                sbp_seekbar.setProgressLow(Integer.parseInt(split[0]));
                sbp_seekbar.setProgressHigh(Integer.parseInt(split[1]));
                sbp_seekbar.setIsMesuse(false);
                // Both pairs are set so that show and tv_ok start from the restored range.
                mLowPrice = mLowPriceTemp = Integer.parseInt(split[0]);
                mHighPrice = mHighPriceTemp = Integer.parseInt(split[1]);
                if (mHighPrice == 801) {
                    tv_self_price.setText(mLowPrice * 100 + "元 - 無限");
                } else {
                    tv_self_price.setText(mLowPrice * 100 + "元 - " + mHighPrice * 100 + "元");
                }
                tv_self_price.setTextColor(ContextCompat.getColor(mContext, R.color.color_ff8000));
            } else {
                // Needs mAdapter from initSelectData; if it is still null the call throws into the
                // empty catch.
                mAdapter.setSure(popMap);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void initSelectData() {
        //开始做业务处理
        mAdapter = new PopupSingleAdapter(getContext(), getData());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        rv_content.setLayoutManager(linearLayoutManager);
        rv_content.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new PopupSingleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                try {
                    // A preset tap leaves custom mode and reports the row's id, name and selectId.
                    // It then resets the slider and both pairs to no limit, so a later reopen
                    // shows the full range.
                    mAdapter.setIsSelf(false);
                    int itemId = getData().get(position).getId();
                    String name = getData().get(position).getItemName();
                    String selectId = getData().get(position).getSelectId();
                    FilterResultBean filterResultBean = new FilterResultBean();
                    filterResultBean.setPopupType(getFilterType());
                    filterResultBean.setPopupIndex(getPosition());
                    filterResultBean.setItemId(itemId);
                    filterResultBean.setName(name);
                    filterResultBean.setSelectId(selectId);
                    getOnFilterToViewListener().onFilterToView(filterResultBean, mTabPostion);

                    sbp_seekbar.setProgressLow(0);
                    sbp_seekbar.setProgressHigh(801);
                    mLowPrice = 0;
                    mHighPrice = 801;
                    mLowPriceTemp = 0;
                    mHighPriceTemp = 801;
                    sbp_seekbar.setIsMesuse(false);

                    tv_self_price.setText("0元 - 無限");
                    tv_self_price.setTextColor(ContextCompat.getColor(mContext, R.color.color_222222));

                    dismiss();
                    rl_show_msg.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        sbp_seekbar.setOnSeekBarChangeListener(new SeekBarPressure.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBarPressure seekBar, int progressLow, int progressHigh) {
                if (progressLow != 0 || progressHigh != 801) {
                    sbp_seekbar.setIsMesuse(false);
                }
                mLowPriceTemp = progressLow;
                // A low thumb at 801 is stored as 800, so the lower bound never takes the no-limit
                // value.
                mLowPriceTemp = mLowPriceTemp == 801 ? 800 : mLowPriceTemp;
                mHighPriceTemp = progressHigh;
                // The label follows the pending pair. Low 3 and high 801 gives 300元 - 無限 in the
                // highlight color, low 3 and high 12 gives 300元 - 1200元, and 0 with 801 goes back
                // to the neutral 0元 - 無限.
                if (mLowPriceTemp != 0 || mHighPriceTemp != 801) {
                    if (mHighPriceTemp == 801) {
                        tv_self_price.setText(mLowPriceTemp * 100 + "元 - 無限");
                    } else {
                        // A low value of -1 is replaced with 100 before it is shown and stored.
                        if (mLowPriceTemp == -1) {
                            mLowPriceTemp = 100;
                        }
                        tv_self_price.setText(mLowPriceTemp * 100 + "元 - " + mHighPriceTemp * 100 + "元");
                    }
                    tv_self_price.setTextColor(ContextCompat.getColor(mContext, R.color.color_ff8000));
                } else {
                    tv_self_price.setText("0元 - 無限");
                    tv_self_price.setTextColor(ContextCompat.getColor(mContext, R.color.color_222222));
                }
            }

            @Override
            public void onProgressBefore() {

            }

            @Override
            public void onProgressAfter() {

            }
        });
        tv_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset touches only the slider and the pending pair. The committed pair stays, so
                // closing without OK brings the old range back when show runs.
                sbp_seekbar.setIsMesuse(false);
                mLowPriceTemp = 0;
                mHighPriceTemp = 801;
                sbp_seekbar.setProgressLow(0);
                sbp_seekbar.setProgressHigh(801);

                tv_self_price.setText("0元 - 無限");
                tv_self_price.setTextColor(ContextCompat.getColor(mContext, R.color.color_222222));
            }
        });
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // An untouched full range is reported as preset row 0, not as a custom range.
                    // getData() must hold at least one row, or get(0) throws into the catch.
                    if (mLowPriceTemp == 0 && mHighPriceTemp == 801) {
                        int itemId = getData().get(0).getId();
                        String name = getData().get(0).getItemName();
                        String selectId = getData().get(0).getSelectId();
                        FilterResultBean filterResultBean = new FilterResultBean();
                        filterResultBean.setPopupType(getFilterType());
                        filterResultBean.setPopupIndex(getPosition());
                        filterResultBean.setItemId(itemId);
                        filterResultBean.setName(name);
                        filterResultBean.setSelectId(selectId);
                        getOnFilterToViewListener().onFilterToView(filterResultBean, mTabPostion);

                        mAdapter.setIsSelf(false);
                        List<BaseFilterBean> filterBeanList = getData();
                        // Marks only row 0 as selected so the list matches the reported row.
                        for (int i = 0; i < filterBeanList.size(); i++) {
                            if (i == 0) {
                                filterBeanList.get(0).setSelecteStatus(1);
                            } else {
                                filterBeanList.get(i).setSelecteStatus(0);
                            }
                        }
                        mAdapter.notifyDataSetChanged();

                        sbp_seekbar.setIsMesuse(false);
                        sbp_seekbar.setProgressLow(0);
                        sbp_seekbar.setProgressHigh(801);
                        mLowPrice = 0;
                        mHighPrice = 801;
                        mLowPriceTemp = 0;
                        mHighPriceTemp = 801;

                        tv_self_price.setText("0元 - 無限");
                        tv_self_price.setTextColor(ContextCompat.getColor(mContext, R.color.color_222222));

                    } else {
                        // Commit the pending pair and build the label. High 801 gives, for
                        // example, 500以上 from low 5. Low 0 gives 2000以下 from high 20. Otherwise
                        // the label is a plain range such as 500-2000. The case of 0 with 801
                        // never reaches this branch.
                        mLowPrice = mLowPriceTemp;
                        mHighPrice = mHighPriceTemp;
                        String price = mLowPrice * 100 + "-" + mHighPrice * 100;
                        if (mHighPrice == 801) {
                            price = mLowPrice * 100 + "以上";
                        } else if (mLowPrice == 0) {
                            price = mHighPrice * 100 + "以下";
                        }
                        sbp_seekbar.setIsMesuse(false);
                        FilterResultBean filterResultBean = new FilterResultBean();
                        filterResultBean.setPopupType(getFilterType());
                        filterResultBean.setPopupIndex(getPosition());
                        // setData looks for this same id 99 when it restores a custom range.
                        filterResultBean.setItemId(99);//自定义
                        filterResultBean.setName(price);
                        getOnFilterToViewListener().onFilterToView(filterResultBean, mTabPostion);

                        // In custom mode no preset row stays selected.
                        mAdapter.setIsSelf(true);
                        List<BaseFilterBean> filterBeanList = getData();
                        for (int i = 0; i < filterBeanList.size(); i++) {
                            filterBeanList.get(i).setSelecteStatus(0);
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                    // Both branches close the popup and hide the tip bar.
                    dismiss();
                    rl_show_msg.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void show(View anchor) {
        // Each show pushes the committed range into the slider and the label, which drops any drag
        // or reset not confirmed with OK. An exception here is swallowed and leaves the popup
        // shown.
        super.show(anchor);
        try {
            sbp_seekbar.setProgressLow(mLowPrice);
            sbp_seekbar.setProgressHigh(mHighPrice);
            // Same label rule as the slider listener, applied to the committed pair.
            if (mLowPrice != 0 || mHighPrice != 801) {
                if (mHighPrice == 801) {
                    tv_self_price.setText(mLowPrice * 100 + "元 - 無限");
                } else {
                    tv_self_price.setText(mLowPrice * 100 + "元 - " + mHighPrice * 100 + "元");
                }
                tv_self_price.setTextColor(ContextCompat.getColor(mContext, R.color.color_ff8000));
            } else {
                tv_self_price.setText("0元 - 無限");
                tv_self_price.setTextColor(ContextCompat.getColor(mContext, R.color.color_222222));
            }

        } catch (Exception e) {

        }
    }

    /**
     * Empty override of a base-class hook; calling it changes nothing.
     */
    @Override
    public void refreshData() {

    }

    /**
     * Empty override; the serverData argument is ignored.
     */
    @Override
    public void refreshDataOther(String serverData) {

    }

    /**
     * Empty override; the flag is ignored and no view is shown or hidden.
     */
    @Override
    public void setViewShowHide(boolean mIsShowHide) {

    }
}
