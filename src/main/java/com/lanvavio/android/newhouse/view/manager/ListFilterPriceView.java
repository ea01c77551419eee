/*
 * Builds one price drop-down panel for the new-house list filter, for either per-unit or total
 * price depending on mType, and keeps its selection in shared preferences. The constructor
 * inflates the panel, fills a ListFilterAdapter with the normal price ranges, and gives the
 * adapter, the min/max buttons, the preferences and the listener to a CustomPriceDialog. Picking a
 * row, or calling setPrice, stores the position under the type's keys, clears the custom min/max
 * state, resets the dialog, and reports the choice to ListSearchActionListener together with a URL
 * fragment. initPricePosition reads those keys back before the panel is shown. setPriceData swaps
 * in a region's price ranges and resets the stored positions to 0.
 */
package com.lanvavio.android.newhouse.view.manager;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.newhouse.adapter.ListFilterAdapter;
import com.lanvavio.android.newhouse.interfaces.ListSearchActionListener;
import com.lanvavio.android.newhouse.interfaces.OnListItemClickListener;
import com.lanvavio.android.newhouse.model.ListPriceData;
import com.lanvavio.android.newhouse.view.dialog.CustomPriceDialog;
import com.android.dialog.MyToast;
import com.android.util.SharedPreferencesUtil;

import java.util.List;
import java.util.Map;

public class ListFilterPriceView implements View.OnClickListener {
    private Activity mActivity;
    private ListFilterAdapter mAdapter;
    private SharedPreferencesUtil mSharePre;
    private ListSearchActionListener mActionListener;

    /**
     * Inflated once in the constructor and returned by getViewPrice, so the same view instance is
     * placed in the popup each time this panel opens.
     */
    private View viewPrice;

    private ListView lv_price;
    private Button btn_price_min;
    private Button btn_price_max;

    /**
     * Expected to be "unit_price" or "total_price". It picks the data set, the header text, which
     * marker is shown, the preference keys and the URL parameter. Any other value matches no
     * branch, so no list data is set in the constructor and parentType stays -1 in the click
     * paths.
     */
    private String mType = "";
    /**
     * Shares this panel's adapter and min/max buttons. restoreDefault is called after a fixed row
     * is chosen, and updatePriceView is called when a saved custom range is restored.
     */
    private CustomPriceDialog mDialog;

    public ListFilterPriceView(Activity mActivity, SharedPreferencesUtil sharePre,
                               ListSearchActionListener actionListener, String mType) {
        this.mType = mType;
        this.mActivity = mActivity;
        this.mSharePre = sharePre;
        this.mActionListener = actionListener;

        viewPrice = LayoutInflater.from(mActivity).inflate(R.layout.item_newhouse_list_price_filter, null);
        // A tap on the area outside the panel's content closes the popup through the listener,
        // without changing any selection.
        viewPrice.findViewById(R.id.v_newhouse_outside).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActionListener != null) {
                    mActionListener.closePopwindow();
                }
            }
        });

        TextView tv_newhouse_unit_price = (TextView) viewPrice.findViewById(R.id.tv_newhouse_unit_price);
        btn_price_min = (Button) viewPrice.findViewById(R.id.btn_newhouse_price_min);
        btn_price_max = (Button) viewPrice.findViewById(R.id.btn_newhouse_price_max);
        lv_price = (ListView) viewPrice.findViewById(R.id.lv_newhouse_price);

        // The adapter's own item callback and the ListView item listener both route to
        // onListItemClick, so either kind of tap stores and reports the choice the same way.
        mAdapter = new ListFilterAdapter(mActivity, new OnListItemClickListener() {
            @Override
            public void onSortItemClickListener(int position) {
                onListItemClick(position);
            }
        });

        // mType must be non-null, because equals is called on it here and in every later branch.
        if (mType.equals("unit_price")) {
            mAdapter.setListData(ListPriceData.getNormalUnitPriceData(), "filter_name");
            tv_newhouse_unit_price.setText(mActivity.getResources().getString(R.string.wan_level));
            ImageView iv_top_1 = (ImageView) viewPrice.findViewById(R.id.iv_top_1);
            iv_top_1.setVisibility(View.VISIBLE);
        } else if (mType.equals("total_price")) {
            mAdapter.setListData(ListPriceData.getNormalTotalPriceData(), "filter_name");
            tv_newhouse_unit_price.setText(mActivity.getResources().getString(R.string.wan));
            ImageView iv_top_2 = (ImageView) viewPrice.findViewById(R.id.iv_top_2);
            iv_top_2.setVisibility(View.VISIBLE);
        }
        lv_price.setAdapter(mAdapter);

        lv_price.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                onListItemClick(position);
            }
        });

        btn_price_min.setOnClickListener(this);
        btn_price_max.setOnClickListener(this);

        View bt_newhouse_confirm = viewPrice.findViewById(R.id.bt_newhouse_confirm);
        bt_newhouse_confirm.setOnClickListener(this);

        // Created last, so that init can receive the adapter and buttons that were already built
        // above.
        mDialog = new CustomPriceDialog(mActivity);
        mDialog.init(mActivity, mSharePre, mAdapter, btn_price_min, btn_price_max, mType, mActionListener);
    }

    /**
     * 列表项点击处理
     */
    private void onListItemClick(int position) {
        //设置选中
        mAdapter.setSelectedPosition(position);
        // Refreshes the list so the new highlight is drawn before the popup is closed.
        mAdapter.notifyDataSetChanged();
        //关闭下拉菜单
        if (mActionListener != null) {
            mActionListener.closePopwindow();
        }
        //回传点击项
        List<Map<String, String>> valueList = mAdapter.getListData();
        // Each row map is read for "filter_name" and "filter_val". The listener takes two-element
        // arrays, so the single choice is repeated in both slots.
        String filter_name = valueList.get(position).get("filter_name");
        String filter_val = valueList.get(position).get("filter_val");
        String[] filter_vals = {filter_val, filter_val};
        String[] filter_names = {filter_name, filter_name};

        // For example, tapping the unit-price row at position 3 gives "&unitprice=" plus that
        // row's filter_val, stores 3 under the unit-price position key, and sets parentType to 1.
        String area_filter_url_not_current_area = "";
        int parentType = -1;
        if (mType.equals("unit_price")) {
            area_filter_url_not_current_area = "&unitprice=" + filter_val;
            mSharePre.setInt("newhouse_unit_price_position", position);
            // Choosing a fixed row clears the custom-range flag and strings, so initPricePosition
            // later restores this row and not an older custom min/max.
            mSharePre.setBoolean("newhouse_unit_price_is_custom", false);
            mSharePre.setString("newhouse_unit_price_custom_min", "");
            mSharePre.setString("newhouse_unit_price_custom_max", "");
            parentType = 1;
        } else if (mType.equals("total_price")) {
            area_filter_url_not_current_area = "&price=" + filter_val;
            mSharePre.setInt("newhouse_total_price_position", position);
            mSharePre.setBoolean("newhouse_total_price_is_custom", false);
            mSharePre.setString("newhouse_total_price_custom_min", "");
            mSharePre.setString("newhouse_total_price_custom_max", "");
            parentType = 2;
        }
        // Empties the button texts and resets the dialog, so that no custom range from an earlier
        // dialog entry stays visible next to the chosen row.
        btn_price_min.setText("");
        btn_price_max.setText("");
        mDialog.restoreDefault();

        // The last argument is true only for row 0 (position 0 passes true, position 3 passes
        // false).
        mActionListener.onItemClickListener(parentType, filter_names, filter_vals, area_filter_url_not_current_area, position == 0);
    }

    public View getViewPrice() {
        return viewPrice;
    }

    /**
     * Called each time before this panel is shown. A saved custom range takes priority: its
     * min/max are copied to the buttons and the dialog. Otherwise the stored row position is
     * passed to the adapter as is, including the -1 that clearCache writes.
     */
    public void initPricePosition() {
        if (mType.equals("unit_price")) {
            boolean is_custom = mSharePre.getBoolean("newhouse_unit_price_is_custom");
            if (is_custom) {
                String custom_min = mSharePre.getString("newhouse_unit_price_custom_min");
                String custom_max = mSharePre.getString("newhouse_unit_price_custom_max");
                btn_price_min.setText(custom_min);
                btn_price_max.setText(custom_max);
                mDialog.updatePriceView(custom_min, custom_max);
            } else {
                int position = mSharePre.getInt("newhouse_unit_price_position");
                mAdapter.setSelectedPosition(position);
                mAdapter.notifyDataSetChanged();
            }
        } else if (mType.equals("total_price")) {
            boolean is_custom = mSharePre.getBoolean("newhouse_total_price_is_custom");
            if (is_custom) {
                String custom_min = mSharePre.getString("newhouse_total_price_custom_min");
                String custom_max = mSharePre.getString("newhouse_total_price_custom_max");
                btn_price_min.setText(custom_min);
                btn_price_max.setText(custom_max);
                mDialog.updatePriceView(custom_min, custom_max);
            } else {
                int position = mSharePre.getInt("newhouse_total_price_position");
                mAdapter.setSelectedPosition(position);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The min and max buttons both close the popup and then open the same dialog. The confirm
        // button is handled in the second group of cases.
        switch (v.getId()) {
            case R.id.btn_newhouse_price_min:
            case R.id.btn_newhouse_price_max:
                if (mActionListener != null) {
                    mActionListener.closePopwindow();
                }
                if (mDialog != null) {
                    mDialog.showDialog();
                }
                break;
            case R.id.bt_newhouse_confirm:
                String min_price = btn_price_min.getText().toString();
                String max_price = btn_price_max.getText().toString();

                // If either bound is empty, a toast is shown and the method returns before
                // closing, so the panel stays open. When both bounds are set, the confirm button
                // only closes the popup here.
                if (TextUtils.isEmpty(min_price) || TextUtils.isEmpty(max_price)) {
                    MyToast.showToastLong(mActivity, "請輸入完整的金額範圍", 2);
                    return;
                }

                if (mActionListener != null) {
                    mActionListener.closePopwindow();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 同步预算信息
     */
    public void setPrice(String position, String priceType) {
        // Defaults to row 0. A null or non-numeric position is swallowed by the catch, so "abc"
        // selects row 0 and is reported as the default choice.
        int selectItem = 0;
        try {
            selectItem = Integer.parseInt(position);
        } catch (Exception e) {
        }
        // The parsed position must be within the currently loaded list, which may be a region's
        // list after setPriceData. valueList.get throws for an index outside the list's size.
        List<Map<String, String>> valueList = mAdapter.getListData();
        String filter_name = valueList.get(selectItem).get("filter_name");
        String filter_val = valueList.get(selectItem).get("filter_val");
        String[] filter_vals = {filter_val, filter_val};
        String[] filter_names = {filter_name, filter_name};

        String area_filter_url_not_current_area = "";
        int parentType = -1;
        // Branches on the priceType argument rather than on mType. ListFilterWidget passes each
        // type only to the instance built for it, so the two agree on that path.
        if (!TextUtils.isEmpty(priceType) && priceType.equals("unit_price")) {
            area_filter_url_not_current_area = "&unitprice=" + filter_val;
            //保存单位预算选中
            mSharePre.setInt("newhouse_unit_price_position", selectItem);
            mSharePre.setBoolean("newhouse_unit_price_is_custom", false);
            mSharePre.setString("newhouse_unit_price_custom_min", "");
            mSharePre.setString("newhouse_unit_price_custom_max", "");
            parentType = 1;
        } else if (!TextUtils.isEmpty(priceType) && priceType.equals("total_price")) {
            area_filter_url_not_current_area = "&price=" + filter_val;
            //保存总价预算选中
            mSharePre.setInt("newhouse_total_price_position", selectItem);
            mSharePre.setBoolean("newhouse_total_price_is_custom", false);
            mSharePre.setString("newhouse_total_price_custom_min", "");
            mSharePre.setString("newhouse_total_price_custom_max", "");
            parentType = 2;
        }

        btn_price_min.setText("");
        btn_price_max.setText("");
        mDialog.restoreDefault();
        // Stores and reports the choice the same way as onListItemClick, but does not close the
        // popup or move the adapter highlight. The highlight is picked up from the saved position
        // the next time initPricePosition runs.
        mActionListener.onItemClickListener(parentType, filter_names, filter_vals,
                area_filter_url_not_current_area, selectItem == 0);
    }

    /**
     * @param country "1" 台北，"3" 新北，其他为默认价格区间
     */
    public void setPriceData(String country) {
        // country must be non-null, because a switch on a null String throws NullPointerException.
        if (mAdapter != null) {
            switch (country) {
                case "1":
                    if (mType.equals("unit_price")) {
                        mAdapter.setListData(ListPriceData.getTaipeiUnitPriceData(), "filter_name");
                    } else if (mType.equals("total_price")) {
                        mAdapter.setListData(ListPriceData.getTaipeiTotalPriceData(), "filter_name");
                    }
                    // Both the unit-price and the total-price position keys are reset to 0, not
                    // only this instance's type. The custom-range flags and the min/max strings
                    // are left as they were.
                    mSharePre.setInt("newhouse_total_price_position", 0);
                    mSharePre.setInt("newhouse_unit_price_position", 0);
                    mAdapter.notifyDataSetChanged();
                    break;
                case "3":
                    if (mType.equals("unit_price")) {
                        mAdapter.setListData(ListPriceData.getXinbeiUnitPriceData(), "filter_name");
                    } else if (mType.equals("total_price")) {
                        mAdapter.setListData(ListPriceData.getXinbeiTotalPriceData(), "filter_name");
                    }
                    mSharePre.setInt("newhouse_total_price_position", 0);
                    mSharePre.setInt("newhouse_unit_price_position", 0);
                    mAdapter.notifyDataSetChanged();
                    break;
                // Any other code, including an empty string, falls back to the normal price
                // ranges.
                default:
                    if (mType.equals("unit_price")) {
                        mAdapter.setListData(ListPriceData.getNormalUnitPriceData(), "filter_name");
                    } else if (mType.equals("total_price")) {
                        mAdapter.setListData(ListPriceData.getNormalTotalPriceData(), "filter_name");
                    }
                    mSharePre.setInt("newhouse_total_price_position", 0);
                    mSharePre.setInt("newhouse_unit_price_position", 0);
                    mAdapter.notifyDataSetChanged();
                    break;
            }
        }
    }
}
