/*
 * Drives the new-house list filter bar: four tabs (area, unit price, total price, more) each open
 * their own panel in one shared drop-down PopupWindow. The constructor wires the tabs found in the
 * activity layout and builds the four panel objects around a single SharedPreferencesUtil on the
 * "newhouse_filter_cache" file, so their selections persist in one place. curLocation records
 * which panel is open. onClick either closes the panel of the tab that was tapped again or
 * switches to another tab's panel, and each panel reloads its saved state before it is shown. The
 * public set and synch methods forward outside values to the matching panel, and clearCache writes
 * the reset values into the shared preferences.
 */
package com.lanvavio.android.newhouse.view.manager;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.widget.SupportPopupWindow;
import com.lanvavio.android.newhouse.interfaces.ListSearchActionListener;
import com.lanvavio.android.newhouse.model.Constants;
import com.android.util.SharedPreferencesUtil;
import com.android.util.TextUtil;

import java.util.List;

public class ListFilterWidget implements View.OnClickListener {
    private Activity mActivity;
    private SharedPreferencesUtil mSharePre;
    /**
     * One window is reused for every panel. showPopupWindow swaps its content view to the tapped
     * tab's panel each time.
     */
    private SupportPopupWindow mPopupWindow;

    /**
     * Reset to 0 only in dismissPopwindow, and only when the window was actually showing.
     */
    private int curLocation = 0; //0不显示，1展示的是地区 2展示的是单位预算 3展示的是总预算 4展示的是更多
    private TextView tv_area;
    private ImageView iv_area;
    private ImageView iv_unit_price;
    private ImageView iv_total_price;
    private ImageView iv_more;

    private ListFilterAreaView mListFilterArea;
    private ListFilterMoreView mListFilterMore;
    private ListFilterPriceView mListFilterUnitPrice;
    private ListFilterPriceView mListFilterTotalPrice;

    public ListFilterWidget(Activity mActivity, ListSearchActionListener listener) {
        this.mActivity = mActivity;
        this.mPopupWindow = new SupportPopupWindow(mActivity);
        // This one preferences instance is handed to all four panels, so a choice saved by one
        // panel is visible to the others and to clearCache.
        this.mSharePre = new SharedPreferencesUtil("newhouse_filter_cache", this.mActivity);
        this.tv_area = (TextView) mActivity.findViewById(R.id.tv_area);
        this.iv_area = (ImageView) mActivity.findViewById(R.id.iv_area);
        this.iv_unit_price = (ImageView) mActivity.findViewById(R.id.iv_unit_price);
        this.iv_total_price = (ImageView) mActivity.findViewById(R.id.iv_total_price);
        this.iv_more = (ImageView) mActivity.findViewById(R.id.iv_more);

        mActivity.findViewById(R.id.ll_newhouse_area).setOnClickListener(this);
        mActivity.findViewById(R.id.ll_newhouse_unit_price).setOnClickListener(this);
        mActivity.findViewById(R.id.ll_newhouse_total_price).setOnClickListener(this);
        mActivity.findViewById(R.id.ll_newhouse_more).setOnClickListener(this);

        // Every panel receives the same activity, preferences and caller listener. The two price
        // panels differ only in their type string.
        mListFilterArea = new ListFilterAreaView(mActivity, mSharePre, listener);
        mListFilterUnitPrice = new ListFilterPriceView(mActivity, mSharePre, listener, "unit_price");
        mListFilterTotalPrice = new ListFilterPriceView(mActivity, mSharePre, listener, "total_price");
        mListFilterMore = new ListFilterMoreView(mActivity, mSharePre, listener);

        mListFilterMore.seDefaultMore();
    }

    /**
     * Only writes to preferences and does not refresh any panel. The price panels read these keys
     * in initPricePosition, which runs the next time they are opened. The price positions and the
     * first area level get -1, while the second and third area levels get 0.
     */
    public void clearCache() {
        if (mSharePre == null) {
            return;
        }
        //进行默认选中设置
        mSharePre.setInt("newhouse_area_first_position", -1);
        mSharePre.setInt("newhouse_area_second_position", 0);
        mSharePre.setInt("newhouse_area_third_position", 0);

        mSharePre.setInt("newhouse_unit_price_position", -1);
        mSharePre.setBoolean("newhouse_unit_price_is_custom", false);
        mSharePre.setString("newhouse_unit_price_custom_min", "");
        mSharePre.setString("newhouse_unit_price_custom_max", "");

        mSharePre.setInt("newhouse_total_price_position", -1);
        mSharePre.setBoolean("newhouse_total_price_is_custom", false);
        mSharePre.setString("newhouse_total_price_custom_min", "");
        mSharePre.setString("newhouse_total_price_custom_max", "");

        List<String> specialBtnList = Constants.FilterConstants.FILTER_MORE_LIST;
        // A null or empty list skips the loop. Otherwise every key in the list is set to the
        // string "0".
        if (specialBtnList != null && specialBtnList.size() > 0) {
            for (int i = 0; i < specialBtnList.size(); i++) {
                String s = specialBtnList.get(i);
                mSharePre.setString(s, "0");
            }
        }
    }

    /**
     * 显示popupWindow的公共方法
     */
    private void showPopupWindow(View contentView, View parent) {
        // A null content view is ignored, and the window is left as it was.
        if (mPopupWindow != null && contentView != null) {
            // 设置popwindow显示view
            mPopupWindow.setContentView(contentView);
            mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // 可触摸，不获取焦点
            mPopupWindow.setTouchable(true);
            // Touchable but not focusable, so the window does not take focus away from the
            // activity. onClick relies on the tab bar still taking taps while a panel is open.
            mPopupWindow.setFocusable(false);
            // 不拦截触摸事件
            mPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });
            // On any dismiss, every arrow is set back to normal regardless of which tab was open,
            // and the area panel is asked to restore its current position.
            mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                public void onDismiss() {
                    iv_area.setBackgroundResource(R.drawable.arrow_down_normal);
                    iv_more.setBackgroundResource(R.drawable.arrow_down_normal);
                    iv_unit_price.setBackgroundResource(R.drawable.arrow_down_normal);
                    iv_total_price.setBackgroundResource(R.drawable.arrow_down_normal);

                    mListFilterArea.restoreCurPosition();
                }
            });
            // 设置背景
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            mPopupWindow.setAnimationStyle(com.lanvavio.log.R.style.popupwindow_animation);
            // Anchored directly below the tab view that was tapped (or the area tab, for
            // showAreaPopwindow).
            mPopupWindow.showAsDropDown(parent);
        }
    }

    public void dismissPopwindow() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
            curLocation = 0;
        }
    }

    @Override
    public void onClick(View view) {
        // In every case, a second tap on the open tab only dismisses. A tap on any other tab first
        // dismisses, then marks that tab's arrow, reloads the panel's saved state, shows it, and
        // records the new curLocation.
        switch (view.getId()) {
            case R.id.ll_newhouse_area:
                //如果本身已经展开，则关闭
                if (curLocation == 1) {
                    dismissPopwindow();
                    return;
                } else {
                    // The dismiss must come first, because its listener resets every arrow to
                    // normal and would undo a pressed arrow set before it.
                    dismissPopwindow();
                    iv_area.setBackgroundResource(R.drawable.arrow_down_presssed_newhouse);
                    mListFilterArea.initAreaPosition();
                    showPopupWindow(mListFilterArea.getViewArea(), view);
                    curLocation = 1;
                }
                break;
            case R.id.ll_newhouse_unit_price:
                //如果本身已经展开，则关闭
                if (curLocation == 2) {
                    dismissPopwindow();
                    return;
                } else {
                    dismissPopwindow();
                    iv_unit_price.setBackgroundResource(R.drawable.arrow_down_presssed_newhouse);
                    mListFilterUnitPrice.initPricePosition();
                    showPopupWindow(mListFilterUnitPrice.getViewPrice(), view);
                    curLocation = 2;
                }
                break;
            case R.id.ll_newhouse_total_price:
                //如果本身已经展开，则关闭
                if (curLocation == 3) {
                    dismissPopwindow();
                    return;
                } else {
                    dismissPopwindow();
                    iv_total_price.setBackgroundResource(R.drawable.arrow_down_presssed_newhouse);
                    mListFilterTotalPrice.initPricePosition();
                    showPopupWindow(mListFilterTotalPrice.getViewPrice(), view);
                    curLocation = 3;
                }
                break;
            case R.id.ll_newhouse_more:
                //如果本身已经展开，则关闭
                if (curLocation == 4) {
                    dismissPopwindow();
                    return;
                } else {
                    dismissPopwindow();
                    iv_more.setBackgroundResource(R.drawable.arrow_down_presssed_newhouse);
                    mListFilterMore.initMorePosition();
                    showPopupWindow(mListFilterMore.getViewMore(), view);
                    curLocation = 4;
                }
                break;
            default:
                break;
        }
    }

    /**
     * 选中指定更多位置
     */
    public void setFilterMore(String more_id, String more_value) {
        mListFilterMore.setFilterMore(more_id, more_value);
    }

    // 同步更多选中状态
    public void setFilterMoreTag(boolean[] text_tag) {
        mListFilterMore.setFilterMoreTag(text_tag);
    }

    /**
     * 同步预算，前面是标识预算的类型，后面是"unit_price（单位预算）"或者"total_price（总预算）"
     *
     * @param position  预算项
     * @param priceType 单位或者总预算
     */
    public void setFilterPrice(String position, String priceType) {
        // Each price type goes to its own panel instance. A null, empty or unknown priceType is
        // ignored.
        if (!TextUtils.isEmpty(priceType) && priceType.equals("unit_price")) {
            mListFilterUnitPrice.setPrice(position, priceType);
        } else if (!TextUtils.isEmpty(priceType) && priceType.equals("total_price")) {
            mListFilterTotalPrice.setPrice(position, priceType);
        }
    }

    /**
     * 同步价格区间
     */
    public void setPriceData(String country) {
        // Both price panels are updated together, since each one resets both stored position keys
        // to 0.
        if (mListFilterTotalPrice != null && mListFilterUnitPrice != null) {
            mListFilterUnitPrice.setPriceData(country);
            mListFilterTotalPrice.setPriceData(country);
        }
    }

    /**
     * 设置选中的地区位置
     */
    public void setSelectAreaPosition(String areaId, String markId) {
        // The tab text, arrow and colour change only when TextUtil.isNotNull accepts the returned
        // name. Otherwise the tab is left as it was.
        String selectArea = mListFilterArea.getSelectArea(areaId, markId);
        if (tv_area != null && TextUtil.isNotNull(selectArea)) {
            tv_area.setText(selectArea);
            iv_area.setBackgroundResource(R.drawable.arrow_down_presssed_newhouse);
            tv_area.setTextColor(mActivity.getResources().getColor(R.color.new_house_theme_color));
        }
    }

    /**
     * Opens the area panel even if it was already open, first dismissing whatever was showing. The
     * anchor is looked up from the activity because no tapped view is available here.
     */
    public void showAreaPopwindow() {
        dismissPopwindow();
        iv_area.setBackgroundResource(R.drawable.arrow_down_presssed_newhouse);
        mListFilterArea.initAreaPosition();
        showPopupWindow(mListFilterArea.getViewArea(), mActivity.findViewById(R.id.ll_newhouse_area));
        curLocation = 1;
    }

    /**
     * 地铁路线
     *
     * @param line_id    路线id
     * @param station_id 站点id
     */
    public void synchFilterSubwayValue(String line_id, String station_id) {
        mListFilterArea.synchFilterSubwayValue(line_id, station_id);
    }

    /**
     * 同步地区
     *
     * @param city_id 城市
     * @param area_id 地区
     */
    public void synchFilterAreaValue(String city_id, String area_id) {
        mListFilterArea.synchFilterAreaValue(city_id, area_id);
    }
}
