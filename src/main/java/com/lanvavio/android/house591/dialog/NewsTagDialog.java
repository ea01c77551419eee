/*
 * Shows a panel aligned with a tapped list row that lets the user drop that listing, offering four
 * reasons. Each constructor binds one list adapter and builds the dialog. A public showDialog
 * overload stores the row's House or NewHouseList and a type string, then the private showDialog
 * sizes a spacer so the panel lines up with the anchor view. onClick either closes on a spacer
 * tap, or removes the row from the bound adapter, refreshes it, sends an analytics event chosen by
 * type and closes.
 */
package com.lanvavio.android.house591.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.entity.House;
import com.lanvavio.android.house591.util.NewGaUtils;
import com.lanvavio.android.newhouse.adapter.NewHouseListAdapter;
import com.lanvavio.android.newhouse.adapter.NewHouseOldListAdapter;
import com.lanvavio.android.newhouse.model.NewHouseList;
import com.lanvavio.android.rent.adapter.RentHouseListAdapter;
import com.lanvavio.android.sale.adapter.SaleHouseListAdapter;
import com.android.util.ScreenSize;

public class NewsTagDialog implements View.OnClickListener {
    /**
     * Only one of the four adapters is non-null per instance, set by whichever constructor was
     * used, and onClick picks its removal branch from it.
     */
    private RentHouseListAdapter mRentAdapter;
    private NewHouseOldListAdapter mNewHouseAdapter;
    private NewHouseListAdapter mNewHouse2Adapter;
    private SaleHouseListAdapter mSaleAdapter;
    private Context mContext;
    private Dialog mDialog;
    private House mHouse;
    /**
     * Set by the public showDialog overloads. "rent", "sale" and "newhouse" each pick an analytics
     * category, and any other value sends no event.
     */
    private String type;
    /**
     * One-based row number as text, used only with NewHouseListAdapter to remove by index.
     */
    private String position;
    private NewHouseList mNewHouse;
    private TextView tvTagGap;
    private RelativeLayout rl_build_tag;

    public NewsTagDialog(Context context, NewHouseOldListAdapter newHouseAdapter) {
        mHouse = null;
        type = "";
        position = "0";
        mNewHouse = null;
        mContext = context;
        mNewHouseAdapter = newHouseAdapter;
        initDialog();
    }

    public NewsTagDialog(Context context, NewHouseListAdapter newHouse2Adapter, String position) {
        mHouse = null;
        type = "";
        this.position = "0";
        mNewHouse = null;
        mContext = context;
        mNewHouse2Adapter = newHouse2Adapter;
        // Replaces the "0" default set just above. For example, "3" later removes list index 2.
        this.position = position;
        initDialog();
    }

    public NewsTagDialog(Context context, SaleHouseListAdapter saleAdapter) {
        mHouse = null;
        type = "";
        position = "0";
        mNewHouse = null;
        mContext = context;
        mSaleAdapter = saleAdapter;
        initDialog();
    }

    public NewsTagDialog(Context context, RentHouseListAdapter rentAdapter) {
        mHouse = null;
        type = "";
        position = "0";
        mNewHouse = null;
        mContext = context;
        mRentAdapter = rentAdapter;
        initDialog();
    }


    private void closeDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    private void initDialog() {
        // Both spacer views and all four reason labels send their clicks to this object's onClick.
        mDialog = new Dialog(mContext, R.style.ActionSheet);
        mDialog.setContentView(R.layout.dialog_news_tag);
        mDialog.setCancelable(true);
        tvTagGap = mDialog.findViewById(R.id.tv_tag_gap);
        tvTagGap.setOnClickListener(this);
        mDialog.findViewById(R.id.tv_tag_bottom_gap).setOnClickListener(this);
        mDialog.findViewById(R.id.tv_not_look).setOnClickListener(this);
        mDialog.findViewById(R.id.tv_tag_bottom_gap).setOnClickListener(this);
        mDialog.findViewById(R.id.tv_not_meets).setOnClickListener(this);
        mDialog.findViewById(R.id.tv_not_interested).setOnClickListener(this);
        mDialog.findViewById(R.id.tv_repeat).setOnClickListener(this);
        // Its measured height is the panel height used in showDialog.
        rl_build_tag = mDialog.findViewById(R.id.rl_build_tag);
    }

    public void showDialog(View v, House house, String type) {
        // The stored row stays set after the dialog closes, and only this overload replaces it.
        mHouse = house;
        this.type = type;
        showDialog(v);
    }

    public void showDialog(View v, NewHouseList newHouse, String type) {
        mNewHouse = newHouse;
        this.type = type;
        showDialog(v);
    }

    private void showDialog(View v) {
        // A second tap while the sheet is open is ignored, so the spacer is never resized under a
        // visible dialog.
        if (mDialog == null || mDialog.isShowing()) {
            return;
        }
        // Before the first show the panel has not been laid out and reports 0, so 151dp is taken
        // as its expected height.
        int dialogHeight = rl_build_tag.getHeight();
        if (dialogHeight <= 0) {
            dialogHeight = ScreenSize.dipToPx(mContext, 151f);
        }
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        int startY = location[1];
        int topTagGap = ScreenSize.dipToPx(mContext, 25);
        // The spacer height is the anchor's top on screen shifted down by 9dp (34dp minus 25dp).
        // For example, an anchor top of 1000 px with 9dp converting to 27 px gives 1027.
        startY = startY - topTagGap + ScreenSize.dipToPx(mContext, 34);
        // Place the tag panel above the anchor when it would run off the bottom of the screen
        if (startY + dialogHeight > (ScreenSize.height - ScreenSize.dipToPx(mContext, 25))) {
            // Example: a 453 px panel on a 1920 px screen whose 25dp margin is 75 px has startY
            // 1527 ending at 1980, past 1845, so startY becomes 1074 and the panel sits above the
            // anchor.
            startY = startY - dialogHeight;
        }
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, startY);
        // The spacer fills the space above the panel, and because a tap on it closes the dialog,
        // it behaves like tapping outside.
        tvTagGap.setLayoutParams(param);
        Window window = mDialog.getWindow();
        // With full screen height and top gravity, the spacer height works as an absolute screen Y
        // offset for the panel.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ScreenSize.height);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.TOP;
        wl.windowAnimations = R.style.dialog_animation;
        mDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_tag_gap:
            case R.id.tv_tag_bottom_gap:
                closeDialog();
                break;
            case R.id.tv_repeat:
            case R.id.tv_not_interested:
            case R.id.tv_not_meets:
            // The four reason labels are handled the same way and differ only in the label text
            // sent with the event.
            case R.id.tv_not_look:
                if (mRentAdapter != null && mHouse != null) {
                    // Removal by object drops the first element equal to the stored row. If none
                    // matches, the list is unchanged but is still refreshed.
                    mRentAdapter.getList().remove(mHouse);
                    mRentAdapter.notifyDataSetChanged();
                } else if (mSaleAdapter != null && mHouse != null) {
                    mSaleAdapter.getList().remove(mHouse);
                    mSaleAdapter.notifyDataSetChanged();
                } else if (mNewHouseAdapter != null && mNewHouse != null) {
                    mNewHouseAdapter.getList().remove(mNewHouse);
                    mNewHouseAdapter.notifyDataSetChanged();
                } else if (mNewHouse2Adapter != null && mNewHouse != null) {
                    try {
                        // A position that does not parse as an integer throws, and the catch then
                        // skips both the removal and the refresh.
                        mNewHouse2Adapter.getList().remove(Integer.parseInt(position) - 1);
                        mNewHouse2Adapter.notifyDataSetChanged();
                    } catch (Exception ignored) {
                    }

                }

                // The clicked view is cast to TextView to read its label. The catch keeps an
                // analytics failure from stopping the dialog from closing.
                try {
                    if ("rent".equals(type)) {
                        NewGaUtils.doSendEvent(mContext, "租屋列表頁", "不感興趣",
                                ((TextView) v).getText().toString());
                    } else if ("sale".equals(type)) {
                        NewGaUtils.doSendEvent(mContext, "中古屋列表頁", "不感興趣",
                                ((TextView) v).getText().toString());
                    } else if ("newhouse".equals(type)) {
                        NewGaUtils.doSendEvent(mContext, "新建案列表頁", "不感興趣",
                                ((TextView) v).getText().toString());
                    }
                } catch (Exception ignored) {
                }
                // Runs after the removal step whether or not any branch matched.
                closeDialog();
                break;
            default:
                break;
        }
    }
}
