/*
 * Presents a bottom sheet of thirteen toggleable tag TextViews, eight in one group and five in a
 * second group, and reports the confirmed choice to an OnPostValueItemListener. Each tag keeps its
 * selection in its view tag, "0" for off and "1" for on, and a click flips it. The OK button reads
 * every tag and builds, per group, a 、-joined title string and a comma-joined id string. It also
 * stores the chosen texts in mList and then dismisses. Any other dismissal rebuilds the tags from
 * mList, so unconfirmed clicks are discarded, while the reset button clears all tags without
 * closing. Callers construct it, may preselect tags with selectTextView(String), then call
 * showDialog().
 */
package com.lanvavio.android.house591.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.interfaces.OnPostValueItemListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the shared click listener for all thirteen tags; the Dialog is held in mDialog rather
 * than subclassed.
 */
public class FurnitureEquipmentDialog implements View.OnClickListener {

    private Dialog mDialog;
    /**
     * Receives the result only when OK is pressed and this is non-null.
     */
    private OnPostValueItemListener mListener;
    /**
     * Texts of the tags selected at the last OK press or preselected through selectTextView; the
     * cancel path of the dismiss handler uses them to restore those tags, matching by displayed
     * text.
     */
    private List<String> mList;
    /**
     * Set just before OK dismisses so the dismiss handler can tell a confirmed close from a
     * cancel; the handler clears it again so the next close counts as a cancel.
     */
    private boolean isClickOk = false;
    /**
     * Each tag view stores its state as the String "0" or "1" in its view tag; onClick and
     * putValue cast getTag() to String, so every tag must be set before it is clicked or read.
     */
    private TextView tv_washing;
    private TextView tv_refrigerator;
    private TextView tv_tv;
    private TextView tv_air;
    private TextView tv_hot_water;
    private TextView tv_network;
    private TextView tv_fourth_units;
    private TextView tv_natural_gas;
    private TextView tv_bed;
    private TextView tv_wardrobe;
    private TextView tv_sofa;
    private TextView tv_table;
    private TextView tv_chair;

    public FurnitureEquipmentDialog(Context context, OnPostValueItemListener listener) {
        mListener = listener;
        mList = new ArrayList<>();
        mDialog = new Dialog(context, R.style.ActionSheet);
        mDialog.setContentView(R.layout.item_furniture_equipment);
        mDialog.setCancelable(true);
        // Runs on every dismissal, whether from OK, the back key or a touch outside, since the
        // dialog is cancelable.
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                //点击确定
                if (isClickOk) {
                    isClickOk = false;
                } else {
                    //点击其他区域
                    //重置背景
                    restoreDefaultBackground(tv_washing);
                    restoreDefaultBackground(tv_refrigerator);
                    restoreDefaultBackground(tv_tv);
                    restoreDefaultBackground(tv_air);
                    restoreDefaultBackground(tv_hot_water);
                    restoreDefaultBackground(tv_network);
                    restoreDefaultBackground(tv_fourth_units);
                    restoreDefaultBackground(tv_natural_gas);
                    restoreDefaultBackground(tv_bed);
                    restoreDefaultBackground(tv_wardrobe);
                    restoreDefaultBackground(tv_sofa);
                    restoreDefaultBackground(tv_table);
                    restoreDefaultBackground(tv_chair);

                    // Each stored text is compared against all thirteen tags, and a tag is
                    // re-selected only on an exact text match.
                    for (int i = 0; i < mList.size(); i++) {
                        String text = mList.get(i).toString();
                        setTextBackground(tv_washing, text);
                        setTextBackground(tv_refrigerator, text);
                        setTextBackground(tv_tv, text);
                        setTextBackground(tv_air, text);
                        setTextBackground(tv_hot_water, text);
                        setTextBackground(tv_network, text);
                        setTextBackground(tv_fourth_units, text);
                        setTextBackground(tv_natural_gas, text);

                        setTextBackground(tv_bed, text);
                        setTextBackground(tv_wardrobe, text);
                        setTextBackground(tv_sofa, text);
                        setTextBackground(tv_table, text);
                        setTextBackground(tv_chair, text);
                    }
                }
            }
        });

        // The fields are filled after the dismiss listener is registered; this works because the
        // listener reads them only when it runs.
        tv_washing = (TextView) mDialog.findViewById(R.id.tv_washing);
        tv_refrigerator = (TextView) mDialog.findViewById(R.id.tv_refrigerator);
        tv_tv = (TextView) mDialog.findViewById(R.id.tv_tv);
        tv_air = (TextView) mDialog.findViewById(R.id.tv_air);
        tv_hot_water = (TextView) mDialog.findViewById(R.id.tv_hot_water);
        tv_network = (TextView) mDialog.findViewById(R.id.tv_network);
        tv_fourth_units = (TextView) mDialog.findViewById(R.id.tv_fourth_units);
        tv_natural_gas = (TextView) mDialog.findViewById(R.id.tv_natural_gas);
        tv_bed = (TextView) mDialog.findViewById(R.id.tv_bed);
        tv_wardrobe = (TextView) mDialog.findViewById(R.id.tv_wardrobe);
        tv_sofa = (TextView) mDialog.findViewById(R.id.tv_sofa);
        tv_table = (TextView) mDialog.findViewById(R.id.tv_table);
        tv_chair = (TextView) mDialog.findViewById(R.id.tv_chair);

        tv_washing.setOnClickListener(this);
        tv_refrigerator.setOnClickListener(this);
        tv_tv.setOnClickListener(this);
        tv_air.setOnClickListener(this);
        tv_hot_water.setOnClickListener(this);
        tv_network.setOnClickListener(this);
        tv_fourth_units.setOnClickListener(this);
        tv_natural_gas.setOnClickListener(this);
        tv_bed.setOnClickListener(this);
        tv_wardrobe.setOnClickListener(this);
        tv_sofa.setOnClickListener(this);
        tv_table.setOnClickListener(this);
        tv_chair.setOnClickListener(this);

        // Every tag starts unselected; without this the String cast in onClick would have no tag
        // to read.
        tv_washing.setTag("0");
        tv_refrigerator.setTag("0");
        tv_tv.setTag("0");
        tv_air.setTag("0");
        tv_hot_water.setTag("0");
        tv_network.setTag("0");
        tv_fourth_units.setTag("0");
        tv_natural_gas.setTag("0");
        tv_bed.setTag("0");
        tv_wardrobe.setTag("0");
        tv_sofa.setTag("0");
        tv_table.setTag("0");
        tv_chair.setTag("0");

        mDialog.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only while the sheet is showing.
                if (mDialog != null && mDialog.isShowing()) {
                    // mList is emptied here and refilled by putValue, which runs only when a
                    // listener is set.
                    mList.clear();
                    // Set before dismiss() so the dismiss handler keeps the current selection
                    // instead of restoring from mList.
                    isClickOk = true;
                    if (mListener != null) {
                        // First group: each putValue appends the tag's text and id only if the tag
                        // is selected. E.g. with the washing, TV and network tags selected,
                        // otherId becomes "7,4,14" and otherBuffer holds their three texts joined
                        // by 、.
                        StringBuffer otherBuffer = new StringBuffer();
                        StringBuffer otherId = new StringBuffer();
                        putValue(tv_washing, otherBuffer, otherId, "7");
                        putValue(tv_refrigerator, otherBuffer, otherId, "5");
                        putValue(tv_tv, otherBuffer, otherId, "4");
                        putValue(tv_air, otherBuffer, otherId, "6");
                        putValue(tv_hot_water, otherBuffer, otherId, "1");
                        putValue(tv_network, otherBuffer, otherId, "14");
                        putValue(tv_fourth_units, otherBuffer, otherId, "15");
                        putValue(tv_natural_gas, otherBuffer, otherId, "2");

                        // The second group has its own buffers, so the ids it shares with the
                        // first group (5, 4, 7, 1) do not clash.
                        StringBuffer furnitureBuffer = new StringBuffer();
                        StringBuffer furnitureId = new StringBuffer();
                        putValue(tv_bed, furnitureBuffer, furnitureId, "5");
                        putValue(tv_wardrobe, furnitureBuffer, furnitureId, "4");
                        putValue(tv_sofa, furnitureBuffer, furnitureId, "7");
                        putValue(tv_table, furnitureBuffer, furnitureId, "1");
                        putValue(tv_chair, furnitureBuffer, furnitureId, "3");

                        // Arguments are first-group titles, second-group titles, first-group ids
                        // and second-group ids; a group with nothing selected passes an empty
                        // string.
                        mListener.onFurnitureEquipment(otherBuffer.toString(), furnitureBuffer.toString(), otherId.toString(), furnitureId.toString());
                    }
                    mDialog.dismiss();
                }
            }
        });

        // Reset only unselects the tags on screen; it neither dismisses nor touches mList, so
        // cancelling afterwards brings back the last confirmed selection.
        mDialog.findViewById(R.id.btn_reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetTextView(tv_washing);
                resetTextView(tv_refrigerator);
                resetTextView(tv_tv);
                resetTextView(tv_air);
                resetTextView(tv_hot_water);
                resetTextView(tv_network);
                resetTextView(tv_fourth_units);
                resetTextView(tv_natural_gas);
                resetTextView(tv_bed);
                resetTextView(tv_wardrobe);
                resetTextView(tv_sofa);
                resetTextView(tv_table);
                resetTextView(tv_chair);
            }
        });
    }

    /**
     * Adds one tag to a group's output only when its view tag is "1": the text goes into
     * titleBuffer, the id into idBuffer, and the text into mList once.
     */
    private void putValue(TextView textView, StringBuffer titleBuffer, StringBuffer idBuffer, String id) {
        if (textView != null) {
            if (((String) textView.getTag()).equals("1")) {
                if (titleBuffer != null && idBuffer != null) {
                    // The separator is skipped for the first entry, so a single selection yields
                    // no leading 、 or comma.
                    if (titleBuffer.length() <= 0) {
                        titleBuffer.append(textView.getText().toString());
                    } else {
                        titleBuffer.append("、" + textView.getText().toString());
                    }
                    if (idBuffer.length() <= 0) {
                        idBuffer.append(id);
                    } else {
                        idBuffer.append("," + id);
                    }

                    String text = textView.getText().toString();
                    if (!mList.contains(text)) {
                        mList.add(text);
                    }
                }
            }
        }
    }

    /**
     * Puts a tag into the unselected state and look; used by the reset button.
     */
    private void resetTextView(TextView textView) {
        if (textView != null) {
            textView.setTag("0");
            textView.setTextColor(Color.parseColor("#b2b2b2"));
            textView.setBackgroundResource(R.drawable.shape_furniture_tag_bg);
        }
    }

    /**
     * Same effect as resetTextView; used by the cancel path of the dismiss handler.
     */
    private void restoreDefaultBackground(TextView textView) {
        if (textView != null) {
            textView.setTag("0");
            textView.setTextColor(Color.parseColor("#b2b2b2"));
            textView.setBackgroundResource(R.drawable.shape_furniture_tag_bg);
        }
    }

    /**
     * Selects a tag and records its text in mList, so a preselected tag survives a later cancel
     * even before OK is pressed.
     */
    private void selectTextView(TextView textView) {
        if (textView != null) {
            textView.setTag("1");
            textView.setTextColor(Color.WHITE);
            textView.setBackgroundResource(R.drawable.shape_post_tag_select_bg);

            String text = textView.getText().toString();
            if (!mList.contains(text)) {
                mList.add(text);
            }
        }
    }

    /**
     * Selects the tag only if its text equals the given non-empty text; it never unselects, so
     * callers clear the tags first.
     */
    private void setTextBackground(TextView textView, String text) {
        if (textView != null) {
            if (!TextUtils.isEmpty(text)) {
                if (textView.getText().toString().equals(text)) {
                    textView.setTag("1");
                    textView.setTextColor(Color.WHITE);
                    textView.setBackgroundResource(R.drawable.shape_post_tag_select_bg);
                }
            }
        }
    }

    /**
     * Flips a tag between "0" and "1" and swaps its colour and background to match; mList is not
     * touched, so the change counts only once OK is pressed.
     */
    @Override
    public void onClick(View v) {
        if (v instanceof TextView) {
            if (((String) v.getTag()).equals("0")) {
                v.setTag("1");
                ((TextView) v).setTextColor(Color.WHITE);
                v.setBackgroundResource(R.drawable.shape_post_tag_select_bg);
            } else {
                v.setTag("0");
                ((TextView) v).setTextColor(Color.parseColor("#b2b2b2"));
                v.setBackgroundResource(R.drawable.shape_furniture_tag_bg);
            }
        }
    }

    /**
     * Makes the window full width with wrap-content height and sets bottom gravity and the
     * animation style on its attributes before showing; does nothing if the sheet is already
     * showing.
     */
    public void showDialog() {
        if (mDialog != null && !mDialog.isShowing()) {
            Window window = mDialog.getWindow();
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.BOTTOM;//设置弹出在底部
            params.windowAnimations = R.style.dialog_animation;//动画

            mDialog.show();
        }
    }

    /*
     * 筛选出已经选择的条件
     */
    public void selectTextView(String text) {
        // Selects only the first tag whose text equals text, and an unmatched text changes
        // nothing; text must be non-null because equals is called on it.
        if (text.equals(tv_washing.getText().toString())) {
            selectTextView(tv_washing);
        } else if (text.equals(tv_refrigerator.getText().toString())) {
            selectTextView(tv_refrigerator);
        } else if (text.equals(tv_tv.getText().toString())) {
            selectTextView(tv_tv);
        } else if (text.equals(tv_air.getText().toString())) {
            selectTextView(tv_air);
        } else if (text.equals(tv_hot_water.getText().toString())) {
            selectTextView(tv_hot_water);
        } else if (text.equals(tv_network.getText().toString())) {
            selectTextView(tv_network);
        } else if (text.equals(tv_fourth_units.getText().toString())) {
            selectTextView(tv_fourth_units);
        } else if (text.equals(tv_natural_gas.getText().toString())) {
            selectTextView(tv_natural_gas);
        } else if (text.equals(tv_bed.getText().toString())) {
            selectTextView(tv_bed);
        } else if (text.equals(tv_wardrobe.getText().toString())) {
            selectTextView(tv_wardrobe);
        } else if (text.equals(tv_sofa.getText().toString())) {
            selectTextView(tv_sofa);
        } else if (text.equals(tv_table.getText().toString())) {
            selectTextView(tv_table);
        } else if (text.equals(tv_chair.getText().toString())) {
            selectTextView(tv_chair);
        }
    }
}
