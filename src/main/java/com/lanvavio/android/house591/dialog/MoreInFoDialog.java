/*
 * Shows a bottom-sheet dialog of option TextViews for extra listing details and reports the
 * confirmed choices to an OnPostValueItemListener as a map of maps. The details are parking,
 * orientation, facilities, tenant identity, decoration, sex and nearby amenities. Each option's
 * selected state lives in its view tag, "1" for selected and "0" otherwise, and its text colour
 * and background change along with it. onClick toggles tags, doRadio keeps four groups
 * single-choice, and the OK button walks every option through ergodicTextView to build the result.
 * mList keeps the labels of the last confirmed or preselected options, and the dismiss listener
 * uses it to repaint that state whenever the dialog closes without OK.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.interfaces.OnPostValueItemListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements View.OnClickListener itself so the constructor can register this one handler on all
 * option views; the OK and reset buttons get their own anonymous listeners instead.
 */
public class MoreInFoDialog implements View.OnClickListener {
    private LinearLayout ll_cartplace;//停車空間
    private LinearLayout ll_orientation;//方位
    private LinearLayout ll_additional;//增設
    private LinearLayout ll_identity;//身份
    private LinearLayout ll_decorate;//裝潢
    private LinearLayout ll_sex;//性別
    private LinearLayout ll_relate;//生活機能
    private TextView tv_plane_addition;//平面增加
    private TextView tv_plane_money;//平面收費
    private TextView tv_mechanics_addition;//機械增加
    private TextView tv_mechanics_money;//機械收費
    private TextView tv_towards_west;//朝西
    private TextView tv_east;//朝东
    private TextView tv_face_north;//面朝北
    private TextView tv_face_south;//面朝南
    private TextView tv_northwest;//西北
    private TextView tv_towards_southeast;//朝東南
    private TextView tv_southwest_korea;//西南
    private TextView tv_northeast_korea;//東北
    private TextView tv_elevator;//電梯
    private TextView tv_cook;//可以煮飯
    private TextView tv_pet;//寵物
    private TextView tv_students;//學生
    private TextView tv_office_worker;//上班族
    private TextView tv_family;//家庭
    private TextView tv_decorate_never;//無裝潢
    private TextView tv_decorate_easy;//簡裝
    private TextView tv_decorate_mid;//中裝
    private TextView tv_decorate_top;//精裝
    private TextView tv_man;//男
    private TextView tv_woman;//女
    private TextView tv_relate_company;//大公司
    private TextView tv_relate_hospital;//醫院
    private TextView tv_relate_market;//超市
    private TextView tv_relate_night;//夜市
    private TextView tv_relate_park;//公園
    private TextView tv_relate_school;//學校
    private TextView tv_relate_shop;//百貨商場
    /**
     * Receives the result map from the OK button; when it is null, the OK button skips building
     * the map and only clears mList and dismisses.
     */
    private OnPostValueItemListener mListener;
    private Dialog mDialog;
    /**
     * Labels of the options that count as confirmed. selectTextView fills it during preselection
     * and ergodicTextView fills it on OK; it is cleared at the start of each OK and read by the
     * dismiss listener to restore selections. It holds label texts, not views, so restoring
     * matches options by their visible text.
     */
    private List<String> mList;
    /**
     * Set by the OK button just before it dismisses, so the dismiss listener can tell a confirmed
     * close from a cancel; the listener sets it back to false, so each OK affects only the one
     * dismissal that follows it.
     */
    private boolean isClickOk = false;

    /**
     * The dialog, its content and all listeners are built once here, so the same instance can be
     * shown repeatedly and keeps its selections between showings.
     */
    public MoreInFoDialog(Context context, OnPostValueItemListener listener) {
        this.mListener = listener;
        mList = new ArrayList<>();
        mDialog = new Dialog(context, R.style.ActionSheet);
        mDialog.setContentView(R.layout.item_post_info);
        // Cancelable, so the back key dismisses without OK and goes through the restore branch of
        // the dismiss listener below.
        mDialog.setCancelable(true);
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // After OK the views already show the confirmed state, so only the flag is
                // cleared; any other dismissal throws away clicks that were never confirmed.
                if (isClickOk) {
                    isClickOk = false;
                } else {
                    // dismissed without confirming: restore the last confirmed selection
                    reset();
                    // reset first sets every option to "0", then each confirmed label re-marks the
                    // option whose text equals it; with two labels in mList the loop runs twice,
                    // each pass checking all 31 options, leaving those two selected and the rest
                    // cleared.
                    for (int i = 0; i < mList.size(); i++) {
                        String text = mList.get(i).toString();
                        MoreInFoDialog.this.setTextBackground(tv_plane_addition, text);
                        MoreInFoDialog.this.setTextBackground(tv_plane_money, text);
                        MoreInFoDialog.this.setTextBackground(tv_mechanics_addition, text);
                        MoreInFoDialog.this.setTextBackground(tv_mechanics_money, text);
                        MoreInFoDialog.this.setTextBackground(tv_cook, text);
                        MoreInFoDialog.this.setTextBackground(tv_pet, text);
                        MoreInFoDialog.this.setTextBackground(tv_east, text);
                        MoreInFoDialog.this.setTextBackground(tv_face_south, text);
                        MoreInFoDialog.this.setTextBackground(tv_towards_west, text);
                        MoreInFoDialog.this.setTextBackground(tv_face_north, text);
                        MoreInFoDialog.this.setTextBackground(tv_towards_southeast, text);
                        MoreInFoDialog.this.setTextBackground(tv_southwest_korea, text);
                        MoreInFoDialog.this.setTextBackground(tv_northwest, text);
                        MoreInFoDialog.this.setTextBackground(tv_northeast_korea, text);
                        MoreInFoDialog.this.setTextBackground(tv_elevator, text);
                        MoreInFoDialog.this.setTextBackground(tv_students, text);
                        MoreInFoDialog.this.setTextBackground(tv_office_worker, text);
                        MoreInFoDialog.this.setTextBackground(tv_family, text);
                        MoreInFoDialog.this.setTextBackground(tv_decorate_never, text);
                        MoreInFoDialog.this.setTextBackground(tv_decorate_easy, text);
                        MoreInFoDialog.this.setTextBackground(tv_decorate_mid, text);
                        MoreInFoDialog.this.setTextBackground(tv_decorate_top, text);
                        MoreInFoDialog.this.setTextBackground(tv_man, text);
                        MoreInFoDialog.this.setTextBackground(tv_woman, text);
                        MoreInFoDialog.this.setTextBackground(tv_relate_company, text);
                        MoreInFoDialog.this.setTextBackground(tv_relate_hospital, text);
                        MoreInFoDialog.this.setTextBackground(tv_relate_market, text);
                        MoreInFoDialog.this.setTextBackground(tv_relate_night, text);
                        MoreInFoDialog.this.setTextBackground(tv_relate_park, text);
                        MoreInFoDialog.this.setTextBackground(tv_relate_school, text);
                        MoreInFoDialog.this.setTextBackground(tv_relate_shop, text);
                    }
                }
            }
        });
        // The section containers are looked up only so the hide* methods can collapse whole
        // groups; the option views are looked up alongside them.
        ll_cartplace = (LinearLayout) mDialog.findViewById(R.id.ll_cartplace);
        tv_plane_addition = (TextView) mDialog.findViewById(R.id.tv_plane_addition);
        tv_plane_money = (TextView) mDialog.findViewById(R.id.tv_plane_money);
        tv_mechanics_addition = (TextView) mDialog.findViewById(R.id.tv_mechanics_addition);
        tv_mechanics_money = (TextView) mDialog.findViewById(R.id.tv_mechanics_money);

        ll_orientation = (LinearLayout) mDialog.findViewById(R.id.ll_orientation);
        tv_east = (TextView) mDialog.findViewById(R.id.tv_east);
        tv_face_south = (TextView) mDialog.findViewById(R.id.tv_face_south);
        tv_towards_west = (TextView) mDialog.findViewById(R.id.tv_towards_west);
        tv_face_north = (TextView) mDialog.findViewById(R.id.tv_face_north);
        tv_towards_southeast = (TextView) mDialog.findViewById(R.id.tv_towards_southeast);
        tv_southwest_korea = (TextView) mDialog.findViewById(R.id.tv_southwest_korea);
        tv_northwest = (TextView) mDialog.findViewById(R.id.tv_northwest);
        tv_northeast_korea = (TextView) mDialog.findViewById(R.id.tv_northeast_korea);
        ll_additional = (LinearLayout) mDialog.findViewById(R.id.ll_additional);
        tv_elevator = (TextView) mDialog.findViewById(R.id.tv_elevator);
        tv_cook = (TextView) mDialog.findViewById(R.id.tv_cook);
        tv_pet = (TextView) mDialog.findViewById(R.id.tv_pet);
        ll_identity = (LinearLayout) mDialog.findViewById(R.id.ll_identity);
        tv_students = (TextView) mDialog.findViewById(R.id.tv_students);
        tv_office_worker = (TextView) mDialog.findViewById(R.id.tv_office_worker);
        tv_family = (TextView) mDialog.findViewById(R.id.tv_family);
        ll_decorate = (LinearLayout) mDialog.findViewById(R.id.ll_decorate);
        tv_decorate_never = (TextView) mDialog.findViewById(R.id.tv_decorate_never);
        tv_decorate_easy = (TextView) mDialog.findViewById(R.id.tv_decorate_easy);
        tv_decorate_mid = (TextView) mDialog.findViewById(R.id.tv_decorate_mid);
        tv_decorate_top = (TextView) mDialog.findViewById(R.id.tv_decorate_top);
        ll_sex = (LinearLayout) mDialog.findViewById(R.id.ll_sex);
        tv_man = (TextView) mDialog.findViewById(R.id.tv_man);
        tv_woman = (TextView) mDialog.findViewById(R.id.tv_woman);
        ll_relate = (LinearLayout) mDialog.findViewById(R.id.ll_relate);
        tv_relate_company = (TextView) mDialog.findViewById(R.id.tv_relate_company);
        tv_relate_school = (TextView) mDialog.findViewById(R.id.tv_relate_school);
        tv_relate_shop = (TextView) mDialog.findViewById(R.id.tv_relate_shop);
        tv_relate_night = (TextView) mDialog.findViewById(R.id.tv_relate_night);
        tv_relate_hospital = (TextView) mDialog.findViewById(R.id.tv_relate_hospital);
        tv_relate_market = (TextView) mDialog.findViewById(R.id.tv_relate_market);
        tv_relate_park = (TextView) mDialog.findViewById(R.id.tv_relate_park);

        // Every option shares this object's onClick, which toggles it and, for the single-choice
        // groups, clears the other options of its group.
        tv_plane_addition.setOnClickListener(this);
        tv_plane_money.setOnClickListener(this);
        tv_mechanics_addition.setOnClickListener(this);
        tv_mechanics_money.setOnClickListener(this);
        tv_east.setOnClickListener(this);
        tv_face_south.setOnClickListener(this);
        tv_towards_west.setOnClickListener(this);
        tv_face_north.setOnClickListener(this);
        tv_towards_southeast.setOnClickListener(this);
        tv_southwest_korea.setOnClickListener(this);
        tv_northwest.setOnClickListener(this);
        tv_northeast_korea.setOnClickListener(this);
        tv_elevator.setOnClickListener(this);
        tv_cook.setOnClickListener(this);
        tv_pet.setOnClickListener(this);
        tv_students.setOnClickListener(this);
        tv_office_worker.setOnClickListener(this);
        tv_family.setOnClickListener(this);
        tv_decorate_never.setOnClickListener(this);
        tv_decorate_easy.setOnClickListener(this);
        tv_decorate_mid.setOnClickListener(this);
        tv_decorate_top.setOnClickListener(this);
        tv_man.setOnClickListener(this);
        tv_woman.setOnClickListener(this);
        tv_relate_company.setOnClickListener(this);
        tv_relate_market.setOnClickListener(this);
        tv_relate_school.setOnClickListener(this);
        tv_relate_shop.setOnClickListener(this);
        tv_relate_park.setOnClickListener(this);
        tv_relate_hospital.setOnClickListener(this);
        tv_relate_night.setOnClickListener(this);


        // Every option starts with the String tag "0"; onClick and ergodicTextView cast the tag to
        // String and call equals on it, so an option left without a tag here would throw a
        // NullPointerException there.
        tv_plane_addition.setTag("0");
        tv_plane_money.setTag("0");
        tv_mechanics_addition.setTag("0");
        tv_mechanics_money.setTag("0");
        tv_east.setTag("0");
        tv_face_south.setTag("0");
        tv_towards_west.setTag("0");
        tv_face_north.setTag("0");
        tv_towards_southeast.setTag("0");
        tv_southwest_korea.setTag("0");
        tv_northwest.setTag("0");
        tv_northeast_korea.setTag("0");
        tv_elevator.setTag("0");
        tv_cook.setTag("0");
        tv_pet.setTag("0");
        tv_students.setTag("0");
        tv_office_worker.setTag("0");
        tv_family.setTag("0");
        tv_decorate_never.setTag("0");
        tv_decorate_easy.setTag("0");
        tv_decorate_mid.setTag("0");
        tv_decorate_top.setTag("0");
        tv_man.setTag("0");
        tv_woman.setTag("0");
        tv_relate_company.setTag("0");
        tv_relate_night.setTag("0");
        tv_relate_hospital.setTag("0");
        tv_relate_shop.setTag("0");
        tv_relate_school.setTag("0");
        tv_relate_market.setTag("0");
        tv_relate_park.setTag("0");


        mDialog.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap is ignored unless the dialog is showing, so a second tap while it is
                // closing does nothing.
                if (null != mDialog && mDialog.isShowing()) {
                    // mList is emptied and then rebuilt from the options tagged "1" by the
                    // ergodicTextView calls below, so it ends up holding just the labels confirmed
                    // by this OK.
                    mList.clear();
                    // Must be set before dismiss() below, because the dismiss listener reads it to
                    // skip the restore.
                    isClickOk = true;
                    if (null != mListener) {
                        // Outer keys name a feature or group, such as "orientation" or
                        // "cartplace"; each value holds "name" (the option's label), "id" (its
                        // code) and "key". Options that share an outer key overwrite one another,
                        // so if several of them are tagged "1" the one visited last in this order
                        // wins.
                        HashMap<String, Map<String, String>> maps = new HashMap<>();
                        ergodicTextView(tv_plane_addition, maps);
                        ergodicTextView(tv_plane_money, maps);
                        ergodicTextView(tv_mechanics_addition, maps);
                        ergodicTextView(tv_mechanics_money, maps);

                        ergodicTextView(tv_east, maps);
                        ergodicTextView(tv_face_south, maps);
                        ergodicTextView(tv_towards_west, maps);
                        ergodicTextView(tv_face_north, maps);
                        ergodicTextView(tv_towards_southeast, maps);
                        ergodicTextView(tv_southwest_korea, maps);
                        ergodicTextView(tv_northwest, maps);
                        ergodicTextView(tv_northeast_korea, maps);

                        ergodicTextView(tv_elevator, maps);
                        ergodicTextView(tv_cook, maps);
                        ergodicTextView(tv_pet, maps);

                        ergodicTextView(tv_students, maps);
                        ergodicTextView(tv_office_worker, maps);
                        ergodicTextView(tv_family, maps);

                        ergodicTextView(tv_decorate_never, maps);
                        ergodicTextView(tv_decorate_easy, maps);
                        ergodicTextView(tv_decorate_mid, maps);
                        ergodicTextView(tv_decorate_top, maps);

                        ergodicTextView(tv_man, maps);
                        ergodicTextView(tv_woman, maps);

                        ergodicTextView(tv_relate_school, maps);
                        ergodicTextView(tv_relate_shop, maps);
                        ergodicTextView(tv_relate_park, maps);
                        ergodicTextView(tv_relate_market, maps);
                        ergodicTextView(tv_relate_hospital, maps);
                        ergodicTextView(tv_relate_night, maps);
                        ergodicTextView(tv_relate_company, maps);


                        if (null != mListener) {
                            mListener.onMoreInfo(maps);
                        }
                    }
                    // Dismissing runs the dismiss listener, which sees isClickOk and leaves the
                    // current selection on screen.
                    mDialog.dismiss();
                }
            }
        });

        // Reset only repaints and untags the options and leaves mList alone, so closing without OK
        // afterwards brings back the last confirmed selection, while OK confirms the cleared
        // state.
        mDialog.findViewById(R.id.btn_reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reset();
            }
        });
    }

    /**
     * Adds one selected option to the result map and records its label in mList; options not
     * tagged "1" and null arguments are skipped.
     */
    private void ergodicTextView(TextView view, Map<String, Map<String, String>> maps) {
        if (null != view && maps != null) {
            // A tag of "1" means selected; the cast relies on the String tags set in the
            // constructor, onClick and the select helpers.
            if (((String) view.getTag()).equals("1")) {
                String title = view.getText().toString();
                // The contains check keeps mList free of duplicate labels, for example when a
                // preselected option is confirmed again.
                if (!mList.contains(title)) {
                    mList.add(title);
                }
                Map<String, String> map = new HashMap<>();
                map.put("name", view.getText().toString());
                // The id codes match the inputs of the select* methods, so a result can be fed
                // back: orientation 1 to 8, decoration 1 to 4, parking 11 to 14, sex 1 or 2,
                // identity 1 to 3 and amenities 1 to 7. For example tv_northwest yields id "5" and
                // key "" under "orientation", and selectDirection("5") selects tv_northwest again.
                switch (view.getId()) {
                    // Cook, lift and pet each get their own outer key, with id "1" and a "key"
                    // equal to that outer key.
                    case R.id.tv_cook:
                        map.put("id", "1");
                        map.put("key", "cook");
                        maps.put("cook", map);
                        break;
                    // The decoration options all share the outer key "decorate"; doRadio lets a
                    // click leave at most one of them selected.
                    case R.id.tv_decorate_easy:
                        map.put("id", "2");
                        map.put("key", "");
                        maps.put("decorate", map);
                        break;
                    case R.id.tv_decorate_mid:
                        map.put("id", "3");
                        map.put("key", "");
                        maps.put("decorate", map);
                        break;

                    case R.id.tv_decorate_never:
                        map.put("id", "1");
                        map.put("key", "");
                        maps.put("decorate", map);
                        break;

                    case R.id.tv_decorate_top:
                        map.put("id", "4");
                        map.put("key", "");
                        maps.put("decorate", map);
                        break;
                    case R.id.tv_east:
                        map.put("id", "2");
                        map.put("key", "");
                        maps.put("orientation", map);
                        break;
                    case R.id.tv_elevator:
                        map.put("id", "1");
                        map.put("key", "lift");
                        maps.put("lift", map);
                        break;
                    case R.id.tv_face_north:
                        map.put("id", "3");
                        map.put("key", "");
                        maps.put("orientation", map);
                        break;
                    case R.id.tv_face_south:
                        map.put("id", "4");
                        map.put("key", "");
                        maps.put("orientation", map);
                        break;
                    case R.id.tv_family:
                        map.put("id", "3");
                        map.put("key", "");
                        maps.put("family", map);
                        break;
                    case R.id.tv_man:
                        map.put("id", "1");
                        map.put("key", "");
                        maps.put("sex", map);
                        break;
                    // The four parking options all go under "cartplace", with "key" set to
                    // "cartplace" and codes 11 to 14.
                    case R.id.tv_mechanics_addition:
                        map.put("id", "13");
                        map.put("key", "cartplace");
                        maps.put("cartplace", map);
                        break;
                    case R.id.tv_mechanics_money:
                        map.put("id", "14");
                        map.put("key", "cartplace");
                        maps.put("cartplace", map);
                        break;
                    case R.id.tv_northeast_korea:
                        map.put("id", "6");
                        map.put("key", "");
                        maps.put("orientation", map);
                        break;
                    case R.id.tv_northwest:
                        map.put("id", "5");
                        map.put("key", "");
                        maps.put("orientation", map);
                        break;
                    // The identity options use three different outer keys ("students", "worker",
                    // "family"), so several can be reported together, matching selectDegree, which
                    // can select more than one.
                    case R.id.tv_office_worker:
                        map.put("id", "2");
                        map.put("key", "");
                        maps.put("worker", map);
                        break;
                    case R.id.tv_pet:
                        map.put("id", "1");
                        map.put("key", "pet");
                        maps.put("pet", map);
                        break;
                    case R.id.tv_plane_addition:
                        map.put("id", "11");
                        map.put("key", "cartplace");
                        maps.put("cartplace", map);
                        break;
                    case R.id.tv_plane_money:
                        map.put("id", "12");
                        map.put("key", "cartplace");
                        maps.put("cartplace", map);
                        break;
                    // Each amenity option has its own outer key, so any combination of them can be
                    // reported at once.
                    case R.id.tv_relate_company:
                        map.put("id", "1");
                        map.put("key", "");
                        maps.put("company", map);

                        break;
                    case R.id.tv_relate_hospital:
                        map.put("id", "7");
                        map.put("key", "");
                        maps.put("hospital", map);

                        break;
                    case R.id.tv_relate_market:
                        map.put("id", "3");
                        map.put("key", "");
                        maps.put("market", map);
                        break;
                    case R.id.tv_relate_night:
                        map.put("id", "4");
                        map.put("key", "");
                        maps.put("night", map);

                        break;
                    case R.id.tv_relate_park:
                        map.put("id", "5");
                        map.put("key", "");
                        maps.put("park", map);

                        break;
                    case R.id.tv_relate_school:
                        map.put("id", "6");
                        map.put("key", "");
                        maps.put("school", map);

                        break;
                    case R.id.tv_relate_shop:
                        map.put("id", "2");
                        map.put("key", "");
                        maps.put("shop", map);
                        break;
                    case R.id.tv_southwest_korea:
                        map.put("id", "8");
                        map.put("key", "");
                        maps.put("orientation", map);
                        break;
                    case R.id.tv_students:
                        map.put("id", "1");
                        map.put("key", "");
                        maps.put("students", map);
                        break;
                    case R.id.tv_towards_southeast:
                        map.put("id", "7");
                        map.put("key", "");
                        maps.put("orientation", map);
                        break;
                    case R.id.tv_towards_west:
                        map.put("id", "1");
                        map.put("key", "");
                        maps.put("orientation", map);
                        break;
                    case R.id.tv_woman:
                        map.put("id", "2");
                        map.put("key", "");
                        maps.put("sex", map);
                        break;
                }
            }
        }
    }

    /**
     * Only acts when the dialog is not already showing.
     */
    public void showDialog() {
        if (null != mDialog && !mDialog.isShowing()) {
            Window dialogWindow = mDialog.getWindow();
            // Full width, content height, bottom gravity and the animation style make the dialog
            // appear as a bottom sheet; these are set before show() on every call.
            dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.gravity = Gravity.BOTTOM;
            lp.windowAnimations = R.style.dialog_animation;
            mDialog.show();
        }
    }

    /**
     * Marks every option unselected (tag "0" and the default look) without touching mList; the
     * reset button uses it, and it is the first step of restoring after a cancel.
     */
    private void reset() {
        restoreDefaultBackground(tv_plane_addition);
        restoreDefaultBackground(tv_plane_money);
        restoreDefaultBackground(tv_mechanics_addition);
        restoreDefaultBackground(tv_mechanics_money);
        restoreDefaultBackground(tv_cook);
        restoreDefaultBackground(tv_pet);
        restoreDefaultBackground(tv_east);
        restoreDefaultBackground(tv_face_south);
        restoreDefaultBackground(tv_towards_west);
        restoreDefaultBackground(tv_face_north);
        restoreDefaultBackground(tv_towards_southeast);
        restoreDefaultBackground(tv_southwest_korea);
        restoreDefaultBackground(tv_northwest);
        restoreDefaultBackground(tv_northeast_korea);
        restoreDefaultBackground(tv_elevator);
        restoreDefaultBackground(tv_students);
        restoreDefaultBackground(tv_office_worker);
        restoreDefaultBackground(tv_family);
        restoreDefaultBackground(tv_decorate_never);
        restoreDefaultBackground(tv_decorate_easy);
        restoreDefaultBackground(tv_decorate_mid);
        restoreDefaultBackground(tv_decorate_top);
        restoreDefaultBackground(tv_man);
        restoreDefaultBackground(tv_woman);
        restoreDefaultBackground(tv_relate_company);
        restoreDefaultBackground(tv_relate_hospital);
        restoreDefaultBackground(tv_relate_park);
        restoreDefaultBackground(tv_relate_night);
        restoreDefaultBackground(tv_relate_shop);
        restoreDefaultBackground(tv_relate_school);
        restoreDefaultBackground(tv_relate_market);
    }

    /**
     * Same look as recoveryColor with isChange true: the tag is always cleared.
     */
    private void restoreDefaultBackground(TextView textView) {
        if (textView != null) {
            textView.setTag("0");
            textView.setTextColor(Color.parseColor("#b2b2b2"));
            textView.setBackgroundResource(R.drawable.shape_furniture_tag_bg);
        }
    }

    /**
     * Multi-select: each digit found anywhere in the string selects its option, so "1,3" selects
     * students and family. Nothing is cleared first, so earlier selections stay, and since
     * contains is used the separator does not matter.
     */
    public void selectDegree(String degree) {
        if (degree.contains("1")) {
            selectTextView(tv_students);
        }
        if (degree.contains("2")) {
            selectTextView(tv_office_worker);
        }
        if (degree.contains("3")) {
            selectTextView(tv_family);
        }
    }

    /**
     * Single value: "1" selects tv_man, "2" selects tv_woman, and anything else does nothing. Like
     * the other select* methods it only adds a selection, so calls made before showDialog become
     * part of the confirmed state through mList.
     */
    public void selectSex(String sex) {
        if (sex.equals("1")) {
            selectTextView(tv_man);
        } else if (sex.equals("2")) {
            selectTextView(tv_woman);
        }
    }

    /**
     * Exact match on codes 1 to 4, from no decoration up to the top level; these are the same
     * codes ergodicTextView reports under "decorate".
     */
    public void selectFitment(String value) {
        if (value.equals("1")) {
            selectTextView(tv_decorate_never);
        } else if (value.equals("2")) {
            selectTextView(tv_decorate_easy);
        } else if (value.equals("3")) {
            selectTextView(tv_decorate_mid);
        } else if (value.equals("4")) {
            selectTextView(tv_decorate_top);
        }
    }

    /**
     * Exact match on the orientation codes 1 to 8 that ergodicTextView reports under
     * "orientation"; for example "7" selects tv_towards_southeast, and an unknown code selects
     * nothing.
     */
    public void selectDirection(String value) {
        if (value.equals("1")) {
            selectTextView(tv_towards_west);
        } else if (value.equals("2")) {
            selectTextView(tv_east);
        } else if (value.equals("3")) {
            selectTextView(tv_face_north);
        } else if (value.equals("4")) {
            selectTextView(tv_face_south);
        } else if (value.equals("5")) {
            selectTextView(tv_northwest);
        } else if (value.equals("6")) {
            selectTextView(tv_northeast_korea);
        } else if (value.equals("7")) {
            selectTextView(tv_towards_southeast);
        } else if (value.equals("8")) {
            selectTextView(tv_southwest_korea);
        }
    }

    /**
     * Parking codes start at 11, not 1: "11" and "12" are the two plane options, and "13" and "14"
     * are the two mechanical ones.
     */
    public void selectCartplace(String value) {
        if (value.equals("11")) {
            selectTextView(tv_plane_addition);
        } else if (value.equals("12")) {
            selectTextView(tv_plane_money);
        } else if (value.equals("13")) {
            selectTextView(tv_mechanics_addition);
        } else if (value.equals("14")) {
            selectTextView(tv_mechanics_money);
        }
    }

    /**
     * Lift, cook and pet take no argument because each is a single on/off option.
     */
    public void selectLift() {
        selectTextView(tv_elevator);
    }

    public void selectCook() {
        selectTextView(tv_cook);
    }

    public void selectPet() {
        selectTextView(tv_pet);
    }

    /**
     * Like selectDegree, each digit 1 to 7 found in the string selects one amenity, so "2,6"
     * selects the shop and school options.
     */
    public void selectLiving(String value) {
        if (value.contains("1")) {
            selectTextView(tv_relate_company);
        }
        if (value.contains("2")) {
            selectTextView(tv_relate_shop);
        }
        if (value.contains("3")) {
            selectTextView(tv_relate_market);
        }
        if (value.contains("4")) {
            selectTextView(tv_relate_night);
        }
        if (value.contains("5")) {
            selectTextView(tv_relate_park);
        }
        if (value.contains("6")) {
            selectTextView(tv_relate_school);
        }
        if (value.contains("7")) {
            selectTextView(tv_relate_hospital);
        }
    }

    /**
     * The shared preselection step: it marks the option selected and records its label in mList,
     * so the dismiss listener treats it as confirmed. Unlike a click, it does not clear the other
     * options of a single-choice group.
     */
    private void selectTextView(TextView textView) {
        if (textView != null) {
            textView.setTag("1");
            textView.setTextColor(Color.WHITE);
            textView.setBackgroundResource(R.drawable.shape_post_tag_select_bg);
            String text = textView.getText().toString();
            // Skipping labels already present keeps mList free of duplicates when the same option
            // is preselected twice.
            if (!mList.contains(text)) {
                mList.add(text);
            }
        }
    }

    /**
     * Re-marks one option when its label equals text. It never clears an option and never touches
     * mList, so the caller has to reset first; empty text matches nothing.
     */
    private void setTextBackground(TextView textView, String text) {
        if (textView != null && !TextUtils.isEmpty(text)) {
            if (textView.getText().toString().equals(text)) {
                textView.setTag("1");
                textView.setTextColor(Color.WHITE);
                textView.setBackgroundResource(R.drawable.shape_post_tag_select_bg);
            }
        }
    }

    /**
     * Hiding only changes visibility; the options inside keep their tags, and ergodicTextView
     * still reports any of them that are selected.
     */
    public void hideOrientation() {
        if (ll_orientation != null) {
            ll_orientation.setVisibility(View.GONE);
        }
    }

    public void hideAdditional() {
        if (ll_additional != null) {
            ll_additional.setVisibility(View.GONE);
        }
    }

    public void hideRelate() {
        if (ll_relate != null) {
            ll_relate.setVisibility(View.GONE);
        }
    }

    /**
     * Hides only the elevator option, not the whole ll_additional section.
     */
    public void hideElevator() {
        if (tv_elevator != null) {
            tv_elevator.setVisibility(View.GONE);
        }
    }

    public void hideIdentity() {
        if (ll_identity != null) {
            ll_identity.setVisibility(View.GONE);
        }
    }

    public void hideSex() {
        if (ll_sex != null) {
            ll_sex.setVisibility(View.GONE);
        }
    }

    public void hideDecorate() {
        if (ll_decorate != null) {
            ll_decorate.setVisibility(View.GONE);
        }
    }

    public void hideCartplace() {
        if (ll_cartplace != null) {
            ll_cartplace.setVisibility(View.GONE);
        }
    }

    // single-choice groups: clear the other options of the clicked view's group
    private void doRadio(TextView v) {
        // Only the parking, orientation, sex and decoration groups are single-choice; identity,
        // amenity, elevator, cook and pet options match no case and toggle independently.
        switch (v.getId()) {
            case R.id.tv_plane_addition:
            case R.id.tv_plane_money:
            case R.id.tv_mechanics_addition:
            case R.id.tv_mechanics_money:
                // Every option in the group is repainted as unselected, but only the options other
                // than v lose their "1" tag; v keeps its tag so onClick can decide whether the tap
                // selects or deselects it. With tv_east selected, tapping tv_face_north clears
                // tv_east and onClick selects tv_face_north; tapping tv_east again keeps its "1",
                // so onClick turns it off.
                recoveryColor(tv_plane_addition, tv_plane_addition.getId() != v.getId());
                recoveryColor(tv_plane_money, tv_plane_money.getId() != v.getId());
                recoveryColor(tv_mechanics_addition, tv_mechanics_addition.getId() != v.getId());
                recoveryColor(tv_mechanics_money, tv_mechanics_money.getId() != v.getId());
                break;
            case R.id.tv_east:
            case R.id.tv_face_south:
            case R.id.tv_towards_west:
            case R.id.tv_face_north:
            case R.id.tv_towards_southeast:
            case R.id.tv_southwest_korea:
            case R.id.tv_northwest:
            case R.id.tv_northeast_korea:
                recoveryColor(tv_east, tv_east.getId() != v.getId());
                recoveryColor(tv_face_south, tv_face_south.getId() != v.getId());
                recoveryColor(tv_towards_west, tv_towards_west.getId() != v.getId());
                recoveryColor(tv_face_north, tv_face_north.getId() != v.getId());
                recoveryColor(tv_towards_southeast, tv_towards_southeast.getId() != v.getId());
                recoveryColor(tv_southwest_korea, tv_southwest_korea.getId() != v.getId());
                recoveryColor(tv_northwest, tv_northwest.getId() != v.getId());
                recoveryColor(tv_northeast_korea, tv_northeast_korea.getId() != v.getId());
                break;
            case R.id.tv_man:
            case R.id.tv_woman:
                recoveryColor(tv_man, tv_man.getId() != v.getId());
                recoveryColor(tv_woman, tv_woman.getId() != v.getId());
                break;
            case R.id.tv_decorate_never:
            case R.id.tv_decorate_easy:
            case R.id.tv_decorate_mid:
            case R.id.tv_decorate_top:
                recoveryColor(tv_decorate_never, tv_decorate_never.getId() != v.getId());
                recoveryColor(tv_decorate_easy, tv_decorate_easy.getId() != v.getId());
                recoveryColor(tv_decorate_mid, tv_decorate_mid.getId() != v.getId());
                recoveryColor(tv_decorate_top, tv_decorate_top.getId() != v.getId());
                break;
        }
    }

    /**
     * With isChange false the tag is kept and only the look changes, which is why doRadio passes
     * false for the tapped view.
     */
    private void recoveryColor(TextView textView, boolean isChange) {
        if (null != textView) {
            if (isChange) {
                textView.setTag("0");
            }
            textView.setTextColor(Color.parseColor("#b2b2b2"));
            textView.setBackgroundResource(R.drawable.shape_furniture_tag_bg);
        }
    }

    /**
     * The shared handler for all option views. doRadio must run before the tag check, because it
     * also repaints the tapped view, which is then repainted according to its toggled tag.
     */
    @Override
    public void onClick(View v) {
        if (v instanceof TextView) {
            TextView textView = (TextView) v;
            doRadio(textView);
            // Toggle: a "0" option becomes selected with white text and the selected background,
            // and any other becomes unselected. Clicks change only tags and colours; mList and the
            // listener are untouched until OK.
            if (((String) v.getTag()).equals("0")) {
                v.setTag("1");
                textView.setTextColor(Color.WHITE);
                v.setBackgroundResource(R.drawable.shape_post_tag_select_bg);
            } else {
                v.setTag("0");
                textView.setTextColor(Color.parseColor("#b2b2b2"));
                v.setBackgroundResource(R.drawable.shape_furniture_tag_bg);
            }
        }
    }
}
