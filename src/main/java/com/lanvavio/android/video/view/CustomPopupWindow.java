/*
 * Fills the layout's three radio buttons with list entries 0 to 2 on the first call, checks the
 * one at selected and wires a selection handler; every call then drops the popup below the anchor.
 * The handler writes the chosen label into tv_play_td, sends an analytics event, asks the listener
 * to switch to that index and dismisses the popup. Because setup runs only while popupWindow is
 * null, the list, label, listener and selection from the first call stay in use on later calls.
 */
package com.lanvavio.android.video.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import drarilix.ycj.videolibrary.listener.ExoPlayerListener;
import drarilix.ycj.videolibrary.widget.BaseBelowView;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.util.NewGaUtils;

import java.util.List;

/**
 * Quality picker shown below the player; contentView and popupWindow come from the base view, and
 * popupWindow holds the popup, built once on first show.
 */
public class CustomPopupWindow extends BaseBelowView {
    private Context mContext;
    /**
     * Picks the analytics category in the selection handler: "1" selects the first label, any
     * other value the second.
     */
    private String type;

    public CustomPopupWindow(Context context, String type) {
        super(context, R.layout.custom_exo_belowview);
        mContext = context;
        this.type = type;
    }

    public void showBelowView(View anchor, List<String> list, int selected, TextView tv_play_td, ExoPlayerListener listener) {
        if (popupWindow == null) {
            RadioGroup radioGroup = contentView.findViewById(R.id.mRadioGroup);
            RadioButton mRadioButton = contentView.findViewById(R.id.mRadioButton);
            // list must hold at least three entries, or get throws IndexOutOfBoundsException.
            mRadioButton.setText(list.get(0));
            RadioButton mRadioButton1 = contentView.findViewById(R.id.mRadioButton1);
            mRadioButton1.setText(list.get(1));
            RadioButton mRadioButton2 = contentView.findViewById(R.id.mRadioButton2);
            mRadioButton2.setText(list.get(2));
            // A selected value outside 0 to 2 leaves no button checked.
            switch (selected) {
                case 0:
                    mRadioButton.setChecked(true);
                    break;
                case 1:
                    mRadioButton1.setChecked(true);
                    break;
                case 2:
                    mRadioButton2.setChecked(true);
                    break;
                default:
                    break;
            }
            radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
                // An unmatched checkedId falls back to index 0.
                int index = 0;
                switch (checkedId) {
                    case R.id.mRadioButton:
                        index = 0;
                        break;
                    case R.id.mRadioButton1:
                        index = 1;
                        break;
                    case R.id.mRadioButton2:
                        index = 2;
                        break;
                }
                tv_play_td.setText(list.get(index));
                if (mContext != null) {
                    NewGaUtils.doSendEvent(mContext, "1".equals(type) ? "新版租屋詳情頁" : "线上赏屋", "播放器", "畫質" + list.get(index));
                }
                if (listener != null) listener.switchUri(index);
                popupWindow.dismiss();
            });
            // Fills the parent in both directions without taking focus; the transparent background
            // together with setOutsideTouchable lets outside touches close it.
            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
            popupWindow.setSoftInputMode(0);
            int[] itemLocation = new int[2];
            anchor.getLocationOnScreen(itemLocation);

            // The content fills the popup, so a tap away from the radio buttons dismisses it.
            contentView.setOnClickListener(view -> popupWindow.dismiss());
        }
        popupWindow.showAsDropDown(anchor);
    }

}
