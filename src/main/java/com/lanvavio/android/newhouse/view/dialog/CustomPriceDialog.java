/*
 * Bottom-anchored dialog for entering a custom minimum and maximum price on a new-house list
 * filter. init must run first: it inflates the layout, stores the activity and preferences, and
 * wires the confirm button. The confirm handler checks the two numbers and saves them under
 * preference keys for the chosen unit. It then passes a query fragment to the listener, copies the
 * values onto the caller's buttons and resets the adapter's selection. showDialog, restoreDefault
 * and updatePriceView all use fields that init assigns.
 */
package com.lanvavio.android.newhouse.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.newhouse.adapter.ListFilterAdapter;
import com.lanvavio.android.newhouse.interfaces.ListSearchActionListener;
import com.android.dialog.MyToast;
import com.android.util.ScreenSize;
import com.android.util.SharedPreferencesUtil;

public class CustomPriceDialog extends Dialog {

    private EditText et_price_min;
    private EditText et_price_max;
    private Activity mContext;
    private Button btn_submit;
    private TextView tv_unit_price;
    private SharedPreferencesUtil mSharePre;

    public CustomPriceDialog(Context context) {
        super(context, R.style.ActionSheet);
    }

    /**
     * unit must be non-null and is compared with "unit_price" and "total_price". Any other value
     * leaves the unit label unset, and confirming then reports type -1 with an empty query
     * fragment and saves no preferences.
     */
    public void init(final Activity context, SharedPreferencesUtil shp, final ListFilterAdapter mFilterGroupPriceAdapter, final Button minButton, final Button maxButton, final String unit, final ListSearchActionListener listener) {
        this.mContext = context;
        this.mSharePre = shp;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final View layout = inflater.inflate(
                R.layout.dialog_newhouse_custom_price, null);
        // The dialog is not cancelable, so back does not dismiss it by itself; the key listener
        // below handles back instead, while a tap outside still cancels.
        setCancelable(false);
        setCanceledOnTouchOutside(true);

        // Every dismissal path goes through closeDialog, whose isShowing check turns a repeated
        // call into a no-op.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                closeDialog();
            }
        });
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // Returning false lets the key event go on to default handling. Back arrives as
                // both key down and key up, so the second closeDialog call finds the dialog
                // already hidden.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    closeDialog();
                }
                return false;
            }
        });

        setContentView(layout);

        et_price_min = (EditText) layout
                .findViewById(R.id.et_newhouse_price_min);
        et_price_max = (EditText) layout
                .findViewById(R.id.et_newhouse_price_max);

        // Looked up on the dialog rather than on the inflated layout, which works only because
        // setContentView has already attached that layout.
        tv_unit_price = (TextView) this
                .findViewById(R.id.tv_newhouse_unit_price);

        if (unit.equals("unit_price")) {
            tv_unit_price.setText(mContext.getResources().getString(R.string.wan_level));
        } else if (unit.equals("total_price")) {
            tv_unit_price.setText(mContext.getResources().getString(R.string.wan));
        }

        btn_submit = (Button) layout
                .findViewById(R.id.bt_newhouse_confirm);

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String min = et_price_min.getText().toString();
                final String max = et_price_max.getText().toString();
                String par = "";
                int type = -1;

                // Both fields must be filled; a blank on either side stops here with a prompt to
                // enter a complete range.
                if (TextUtils.isEmpty(min) || TextUtils.isEmpty(max)) {
                    MyToast.showToastLong(mContext, "請輸入完整的金額範圍", 2);
                    return;
                }

                // Integer parsing also rejects non-digits and values beyond int range, e.g. "abc"
                // or "99999999999", which get the same prompt as an empty field. A minimum equal
                // to the maximum is accepted.
                try {
                    if (Integer.valueOf(min) > Integer.valueOf(max)) {
                        MyToast.showToastLong(mContext, "自定義範圍應由小到大", 2);
                        return;
                    }
                } catch (NumberFormatException e) {
                    MyToast.showToastLong(mContext, "請輸入完整的金額範圍", 2);
                    return;
                }

                // Example: total_price with 100 and 300 gives
                // "&minprice=100&maxprice=300&price=99" and type 2. It stores the custom flag and
                // both strings under the total-price keys.
                if (unit.equals("unit_price")) {
                    par = "&unitminprice=" + min + "&unitmaxprice=" + max + "&unitprice=99";
                    type = 1;
                    mSharePre.setBoolean("newhouse_unit_price_is_custom", true);
                    mSharePre.setString("newhouse_unit_price_custom_min", min);
                    mSharePre.setString("newhouse_unit_price_custom_max", max);
                } else if (unit.equals("total_price")) {
                    par = "&minprice=" + min + "&maxprice=" + max + "&price=99";
                    type = 2;
                    mSharePre.setBoolean("newhouse_total_price_is_custom", true);
                    mSharePre.setString("newhouse_total_price_custom_min", min);
                    mSharePre.setString("newhouse_total_price_custom_max", max);
                }

                if (listener != null) {
                    // The listener receives a range label such as "100-300" with a fixed
                    // custom-price caption, both values "99", and false as the last argument.
                    String[] values = {"99", "99"};
                    String[] keys = {min + "-" + max, "自定义价格"};
                    listener.onItemClickListener(type,keys,values,par,false);
                }

                minButton.setText(min);
                maxButton.setText(max);
                // Resets the adapter's selected position to -1 and refreshes its rows after the
                // custom range is applied.
                mFilterGroupPriceAdapter.setSelectedPosition(-1);
                mFilterGroupPriceAdapter.notifyDataSetChanged();
                closeDialog();


            }
        });
    }

    public void closeDialog() {
        if (isShowing()) {
            dismiss();
        }
    }

    /**
     * Needs init to have run, because mContext (used for the dp conversion) and et_price_min are
     * assigned there. The window is full width, 48dp tall, pinned to the bottom and uses the
     * dialog_animation style.
     */
    public void showDialog() {
        if (!isShowing()) {
            Window dialogWindow = getWindow();

            dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ScreenSize.dipToPx(mContext, 48));

            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.gravity = Gravity.BOTTOM;
            lp.windowAnimations = com.lanvavio.log.R.style.dialog_animation;

            // The keyboard is requested only once the window is shown, so showSoftInput has a
            // visible window to attach to. SHOW_IMPLICIT marks the request as not made explicitly
            // by the user.
            setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(et_price_min, InputMethodManager.SHOW_IMPLICIT);
                }
            });

            show();
        }
    }

    /**
     * Clears both inputs; like updatePriceView, it needs init to have created the fields first.
     */
    public void restoreDefault() {
        et_price_min.setText("");
        et_price_max.setText("");
    }

    /**
     * Pre-fills both inputs with the given strings, for example a range saved earlier; no
     * validation is done until confirm is pressed.
     */
    public void updatePriceView(String min, String max) {
        et_price_min.setText(min);
        et_price_max.setText(max);
    }
}
