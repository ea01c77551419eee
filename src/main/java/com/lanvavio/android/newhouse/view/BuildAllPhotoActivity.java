/*
 * Shows every photo of a new-house listing in titled grid sections, with a horizontal strip of
 * section tabs that follows the vertical scroll and a bottom bar for contacting the sales site.
 * onCreate reads the listing and service-time extras, initView wires the scroll view's callbacks,
 * and initData builds one grid section and one tab for each photo group that has photos, storing
 * both in parallel arrays indexed by key position. Scrolling picks the section at the top edge and
 * refreshGuideTitle highlights and centres its tab, while tapping a tab scrolls to its section.
 * Tapping a photo opens BuildPhotoActivity at that photo's overall index and closes this screen,
 * and call dialogs and polling go through FreePhoneDialog.
 */
package com.lanvavio.android.newhouse.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.base.BaseActivity;
import com.lanvavio.android.house591.util.ACache;
import com.lanvavio.android.house591.util.GlideUtil;
import com.lanvavio.android.house591.util.NewGaUtils;
import com.lanvavio.android.house591.util.StatusBarSpecial;
import com.lanvavio.android.house591.util.UserPermissionsUtil;
import com.lanvavio.android.house591.view.DragView;
import com.lanvavio.android.house591.view.VerticalViewFlipper;
import com.lanvavio.android.house591.widget.FreePhoneDialog;
import com.lanvavio.android.house591.widget.ToastUtil;
import com.lanvavio.android.newhouse.model.NewHouseDetail;
import com.lanvavio.android.newhouse.util.DialTelephone;
import com.lanvavio.android.newhouse.view.view.CustomView;
import com.android.dialog.MyToast;
import com.android.util.MemoryUtil;
import com.android.util.ScreenSize;
import com.android.view.BorderScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BuildAllPhotoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Listing passed in under the "post_id" extra; it supplies the photo keys, the photo map, the
     * phone number and the call count.
     */
    private NewHouseDetail mHouse;
    private LinearLayout llItemName;
    private LinearLayout ll_all_photo;
    private BorderScrollView bsv_photo_detail;
    private HorizontalScrollView hsv_scroll;
    private VerticalViewFlipper vvp_msg;
    private FreePhoneDialog freePhoneDialog;
    /**
     * Photo group keys in display order; textViewArray and photoViewArray use the same index, so
     * slot i of each belongs to keyArray[i].
     */
    private String[] keyArray = null;
    private TextView[] textViewArray = null;
    private View[] photoViewArray = null;
    private String[] nameArray = null;
    private Activity mActivity;
    private Map<String, ArrayList<HashMap<String, String>>> mMapBannerList;
    private String service_time = "";
    private String service_time_start = "";
    private String service_time_end = "";
    private String service_title = "";
    /**
     * Set to true by every scroll callback and to false by a tab tap; refreshGuideTitle only
     * restyles tabs from the scroll position while it is true.
     */
    private Boolean isScrollViewTag = false;
    /**
     * Index of the tab last highlighted by refreshGuideTitle, compared against each new position
     * to release isTabChangeLock.
     */
    private int lastGuideIndex = 0;
    /**
     * Stops refreshGuideTitle from restyling the same tab on every scroll event; it is released
     * only when the position differs from lastGuideIndex.
     */
    private Boolean isTabChangeLock = false;
    /**
     * Tracks whether the scroll view last reported its bottom border (true) or its top border
     * (false).
     */
    private Boolean isBottom = false;
    private boolean isHideTel = false;
    public ImageView rl_detail_float_icon;
    /**
     * keyArray index of the tab last tapped; at the bottom border it overrides the scroll-derived
     * tab.
     */
    private int click_position = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        StatusBarSpecial.applyStatusBarFlags(this);
        setContentView(R.layout.activity_newhouse_build_all_photo);
        StatusBarSpecial.applyStatusBarColor(this, Color.BLACK);
        mActivity = this;
        // Each extra falls back to null, empty or false when missing; without a bundle or a
        // listing a toast is shown and setup continues with null data.
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            mHouse = bundle.containsKey("post_id") ? (NewHouseDetail) bundle.getSerializable("post_id") : null;
            service_time = bundle.containsKey("service_time") ? bundle.getString("service_time") : "";
            isHideTel = bundle.containsKey("is_hide_tel") ? bundle.getBoolean("is_hide_tel") : false;
            service_time_start = bundle.containsKey("service_time_start") ? bundle.getString("service_time_start") : "";
            service_time_end = bundle.containsKey("service_time_end") ? bundle.getString("service_time_end") : "";
            service_title = bundle.containsKey("service_title") ? bundle.getString("service_title") : "";
            if (mHouse != null) {
                keyArray = mHouse.getPhotoKeyArray();
                mMapBannerList = mHouse.getMapBanner();
            } else {
                MyToast.showToastShort(mActivity, "參數錯誤！", 2);
            }
        } else {
            MyToast.showToastShort(mActivity, "參數錯誤！", 2);
        }

        // initView must run first, because initData adds views into llItemName, ll_all_photo and
        // vvp_msg, which initView looks up.
        initView();
        initData();
    }

    private void initData() {
        // Locking the map keeps the sections consistent while they are built; if either the map or
        // the keys are missing, no sections or tabs are built at all.
        if (null != mMapBannerList && null != keyArray) {
            synchronized (mMapBannerList) {
                int count = keyArray.length;
                // Running count of photos in earlier sections, so each adapter knows its first
                // overall index. Example: group sizes 3, 0, 5 give start positions 0, skipped, and
                // 3.
                int start_position = 0;
                nameArray = new String[count];
                textViewArray = new TextView[count];
                photoViewArray = new View[count];
                ArrayList<HashMap<String, String>> list = null;
                for (int i = 0; i < count; i++) {
                    list = null;
                    // The arrays are sized by keyArray, which is read by the same index; keys
                    // without a non-empty list are skipped.
                    if (mMapBannerList.containsKey(keyArray[i])) {
                        list = mMapBannerList.get(keyArray[i]);
                    }
                    if (list != null && list.size() > 0) {
                        // Skipped groups leave null slots in photoViewArray and textViewArray,
                        // which the scroll and tab loops skip.
                        addPhotoViewToLayout(ll_all_photo, list, i, start_position);
                        addNameViewToLayout(llItemName, list, i);
                        start_position += list.size();
                    }
                }
            }
        }
        LinearLayout ll_photo_bottom = (LinearLayout) findViewById(R.id.ll_photo_bottom);
        LinearLayout ll_photo_bottom_left = (LinearLayout) findViewById(R.id.ll_photo_bottom_left);
        //撥打電話的數量
        String call_num = mHouse != null ? mHouse.getCall_num() : null;
        // A hidden phone option removes the whole bottom bar, but the call-count logic below still
        // runs on the hidden views.
        if (isHideTel) {
            ll_photo_bottom.setVisibility(View.GONE);
        }

        // With no call count, or a count of "0", the left counter area is hidden and the weight
        // sum drops to 1, so the right button takes the full bar.
        if (TextUtils.isEmpty(call_num) || call_num.equals("0")) {
            ll_photo_bottom.setWeightSum(1);
            ll_photo_bottom_left.setVisibility(View.GONE);

        } else {
            ll_photo_bottom.setWeightSum(2);
            ll_photo_bottom_left.setVisibility(View.VISIBLE);
            // The flipper cycles these lines every 3000 ms: always the call count, and the service
            // hours only when both start and end are present.
            ArrayList<View> views = new ArrayList<>();
            views.add(CustomView.getColorStytleView(mActivity, "累計", call_num,
                    "通來電",
                    getResources().getColor(com.lanvavio.log.R.color.color_808080),
                    getResources().getColor(com.lanvavio.log.R.color.color_2478d2),
                    15)); //累計
            if (!TextUtils.isEmpty(service_time_start) && !TextUtils.isEmpty(service_time_end))
                views.add(CustomView.getColorStytleView(mActivity, "服務時間：",
                        service_time_start + "-",
                        service_time_end,
                        getResources().getColor(com.lanvavio.log.R.color.color_808080),
                        getResources().getColor(com.lanvavio.log.R.color.color_808080),
                        15));
            vvp_msg.setViews(views);
            vvp_msg.startViewInterval(3 * 1000);
        }

        findViewById(R.id.iv_del).setOnClickListener(this);
        findViewById(R.id.ll_photo_bottom_right).setOnClickListener(this);

        // The dialog gets the phone number with dashes removed, e.g. "02-1234" becomes "021234";
        // without a listing freePhoneDialog stays null.
        if (mHouse != null) {
            String phomeNum = mHouse.getPhone().replace("-", "");
            freePhoneDialog = new FreePhoneDialog(this, mHouse.getHousePostId(),
                    service_time_start, service_time_end, service_title, mHouse.getTitle(), phomeNum);
        }

        // Floating icon that starts hidden; DragView places it 30 px from the left and top and
        // lets it be dragged, snapping to an edge because near-edge is enabled.
        rl_detail_float_icon = new ImageView(this);
        rl_detail_float_icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        rl_detail_float_icon.setImageResource(R.drawable.floaticon);
        rl_detail_float_icon.setVisibility(View.GONE);
        rl_detail_float_icon.setOnClickListener(this);

        new DragView.Builder()
                .setActivity(this)
                .setDefaultLeft(30)
                .setDefaultTop(30)
                .setNeedNearEdge(true)
                .setView(rl_detail_float_icon)
                .build();

        // This listener replaces the activity listener set a few lines above, so a tap on the icon
        // goes straight to the connect dialog.
        rl_detail_float_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.showBaseToast(BuildAllPhotoActivity.this, "点击");
                freePhoneDialog.showConnectDialog();
            }
        });
    }

    private void initView() {
        llItemName = (LinearLayout) mActivity.findViewById(R.id.ll_photo_item_name);
        ll_all_photo = (LinearLayout) mActivity.findViewById(R.id.ll_all_photo);
        bsv_photo_detail = (BorderScrollView) mActivity.findViewById(R.id.bsv_photo_detail);
        hsv_scroll = (HorizontalScrollView) mActivity.findViewById(R.id.hsv_scroll);
        vvp_msg = (VerticalViewFlipper) mActivity.findViewById(R.id.vvp_msg);

        // Works out which section is at the top: it adds section heights in order and picks the
        // first section whose running bottom, less 30 px, is still below scrollY. Example: heights
        // 400 and 600 with scrollY 500 skip section 0 (500 is not below 370) and pick section 1
        // (500 is below 970).
        bsv_photo_detail.setOnScrollChanged(new BorderScrollView.OnScrollChanged() {
            @Override
            public void onScroll(int l, int t, int oldl, int oldt) {
                // Does nothing until initData has filled both arrays with equal lengths, which
                // also covers the case where no sections were built.
                if (photoViewArray == null || photoViewArray.length <= 0 || textViewArray == null || textViewArray.length <= 0 || photoViewArray.length != textViewArray.length) {
                    return;
                }
                isScrollViewTag = true;
                int count_height = 0;
                for (int i = 0; i < photoViewArray.length; i++) {
                    if (photoViewArray[i] == null) {
                        continue;
                    }
                    count_height += photoViewArray[i].getHeight();
                    int current_scroll_top_position = bsv_photo_detail.getScrollY();
                    if (current_scroll_top_position < (count_height - 30)) {
                        refreshGuideTitle(i);
                        break;
                    }
                }
            }
        });

        // Only the top and bottom borders matter here; refreshGuideTitle and the tab taps read
        // isBottom to decide which tab to highlight.
        bsv_photo_detail.setOnBorderListener(new BorderScrollView.OnBorderListener() {
            @Override
            public void onTop() {
                isBottom = false;
            }

            @Override
            public void onBottom() {
                isBottom = true;
            }

            @Override
            public void SLIDE() {

            }
        });
    }

    private void addPhotoViewToLayout(LinearLayout layout, ArrayList<HashMap<String, String>> list, int index, int position) {
        // Inflating with a null parent means the root's XML layout params are not applied until
        // addView gives it the defaults of the LinearLayout.
        View view = LayoutInflater.from(this).inflate(R.layout.layout_newhouse_all_photo, null);
        TextView tv_photo_type = (TextView) view.findViewById(R.id.tv_photo_type);
        RecyclerView rv_photo = (RecyclerView) view.findViewById(R.id.rv_photo);
        // Four photos per row; the section title comes from the "name" value of the first photo in
        // the group.
        rv_photo.setLayoutManager(new GridLayoutManager(this, 4));
        GridPhotoAdapter adapter = new GridPhotoAdapter(list, position);
        rv_photo.setAdapter(adapter);
        tv_photo_type.setText(list.get(0).get("name"));
        // Stores the section by key index so tab taps and scroll tracking can find its top and
        // height.
        photoViewArray[index] = view;
        layout.addView(view);
    }

    private void addNameViewToLayout(LinearLayout layout, ArrayList<HashMap<String, String>> list, int index) {
        if (layout != null && list != null && list.size() > 0) {
            TextView textView = new TextView(mActivity);
            // Each tab is 33dp tall and as wide as its text plus 10dp of padding on each side, and
            // reads like "name(5)", the group name followed by its photo count.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ScreenSize.dipToPx(BuildAllPhotoActivity.this, 33));
            textView.setLayoutParams(params);
            textView.setSingleLine(true);
            textView.setTextSize(12);
            textView.setGravity(Gravity.CENTER);
            textView.setText(list.get(0).get("name") + "(" + list.size() + ")");
            textView.setPadding(ScreenSize.dipToPx(BuildAllPhotoActivity.this, 10), 0,
                    ScreenSize.dipToPx(BuildAllPhotoActivity.this, 10), 0);
            // The tag holds the key index that the click handler uses to find this tab's section.
            textView.setTag(index);
            // Only the tab for key index 0 starts highlighted, so if that group has no photos, no
            // tab is highlighted at first.
            if (index == 0) {
                textView.setTextColor(Color.parseColor("#ffffff"));
                textView.setBackgroundResource(R.drawable.bg_conner_565656);
            } else {
                textView.setTextColor(Color.parseColor("#666666"));
                textView.setBackgroundColor(getResources().getColor(com.lanvavio.im.R.color.transparent));
            }
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isScrollViewTag = false;
                    click_position = (int) textView.getTag();
                    // Records that a tab was tapped; refreshGuideTitle checks for this entry
                    // before it lets click_position override the highlight at the bottom.
                    ACache.get(BuildAllPhotoActivity.this).put("build_photo_click", "build_photo_click", 1);
                    // At the bottom border the scroll view may not move far enough to bring the
                    // tapped section to the top, so the tab is highlighted here instead of waiting
                    // for scroll tracking.
                    if (isBottom) {
                        int move_x = 0;
                        for (int i = 0; i < textViewArray.length; i++) {
                            if (textViewArray[i] == null) {
                                continue;
                            }
                            move_x += textViewArray[i].getWidth();
                            if (click_position == i) {
                                // move_x is the total width of tabs up to and including this one,
                                // so subtracting half of ScreenSize.width brings this tab's right
                                // edge to the middle. Example: widths 100 and 120 give 220 for the
                                // second tab.
                                hsv_scroll.smoothScrollTo(move_x - ScreenSize.width / 2, 0);
                                textViewArray[i].setTextColor(Color.parseColor("#ffffff"));
                                textViewArray[i].setBackgroundResource(R.drawable.bg_conner_565656);
                            } else {
                                textViewArray[i].setTextColor(Color.parseColor("#666666"));
                                textViewArray[i].setBackgroundColor(getResources().getColor(com.lanvavio.im.R.color.transparent));
                            }
                        }
                    }
                    // Scrolls the photo list so the tapped section's top meets the top edge, which
                    // then fires the scroll callback.
                    bsv_photo_detail.smoothScrollTo(0, photoViewArray[click_position].getTop());
                }
            });
            textViewArray[index] = textView;
            layout.addView(textView);
        }
    }

    private void refreshGuideTitle(int position) {
        // A new position releases the lock, so each section change restyles the tabs once and
        // later scroll events at the same position do nothing.
        if (lastGuideIndex != position) {
            isTabChangeLock = false;
        }
        if (!isTabChangeLock) {
            isTabChangeLock = true;
            // The tabs are restyled from the scroll only while isScrollViewTag is true;
            // lastGuideIndex is updated only in that case.
            if (isScrollViewTag) {
                int move_x = 0;
                for (int i = 0; i < textViewArray.length; i++) {
                    if (textViewArray[i] == null) {
                        continue;
                    }
                    move_x += textViewArray[i].getWidth();
                    if (position == i) {
                        hsv_scroll.smoothScrollTo(move_x - ScreenSize.width / 2, 0);
                        textViewArray[i].setTextColor(Color.parseColor("#ffffff"));
                        textViewArray[i].setBackgroundResource(R.drawable.bg_conner_565656);
                    } else {
                        textViewArray[i].setTextColor(Color.parseColor("#666666"));
                        textViewArray[i].setBackgroundColor(getResources().getColor(com.lanvavio.im.R.color.transparent));
                    }
                }
                lastGuideIndex = position;
            }
        }
        // At the bottom border, once any tab has been tapped, the tapped tab's highlight and strip
        // position are applied again on every call, replacing the scroll-derived one.
        String value = ACache.get(BuildAllPhotoActivity.this).getAsString("build_photo_click");
        if (isBottom && !TextUtils.isEmpty(value)) {
            int move_x = 0;
            for (int i = 0; i < textViewArray.length; i++) {
                if (textViewArray[i] == null) {
                    continue;
                }
                move_x += textViewArray[i].getWidth();
                if (click_position == i) {
                    hsv_scroll.smoothScrollTo(move_x - ScreenSize.width / 2, 0);
                    textViewArray[i].setTextColor(Color.parseColor("#ffffff"));
                    textViewArray[i].setBackgroundResource(R.drawable.bg_conner_565656);
                } else {
                    textViewArray[i].setTextColor(Color.parseColor("#666666"));
                    textViewArray[i].setBackgroundColor(getResources().getColor(com.lanvavio.im.R.color.transparent));
                }
            }
            lastGuideIndex = position;
        }
    }

    private void showPhoneDialog(final String phomeNum) {
        final Dialog dialog = new Dialog(BuildAllPhotoActivity.this, R.style.ActionSheet);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.layout_dialog_note_action, null);
        // Both buttons and cancel dismiss the dialog after logging an analytics event.
        layout.setMinimumWidth(10000);

        TextView tv_title = (TextView) layout.findViewById(com.lihang.R.id.title);
        TextView add = (TextView) layout.findViewById(com.lihang.R.id.add);
        TextView importt = (TextView) layout.findViewById(R.id.importt);
        TextView cancel = (TextView) layout.findViewById(R.id.cancel);
        tv_title.setText("請選擇您的詢訪方式");
        add.setText(R.string.dia_tel_name);
        // Commas in the number are shown as "轉", the reverse of the replacement the caller made
        // before passing the number in.
        importt.setText(phomeNum.replace(",", "轉"));
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewGaUtils.doSendEvent(BuildAllPhotoActivity.this.mActivity, "新建案詳情頁", "詢訪案場", "請案場聯絡我點擊");
                // Shows the connect dialog while the floating icon is visible, otherwise
                // FreePhoneDialog's own dialog.
                if (rl_detail_float_icon.getVisibility() == View.VISIBLE) {
                    freePhoneDialog.showConnectDialog();
                } else {
                    freePhoneDialog.showDialog();
                }
                dialog.dismiss();
            }
        });
        importt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dials the site number through DialTelephone, passing service_time along.
                DialTelephone.doDialBuildTelephone(BuildAllPhotoActivity.this.mActivity,
                        phomeNum, "建案電話", service_time);
                NewGaUtils.doSendEvent(BuildAllPhotoActivity.this.mActivity, "新建案詳情頁", "詢訪案場", "轉接電話點擊");
                dialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewGaUtils.doSendEvent(BuildAllPhotoActivity.this.mActivity, "新建案詳情頁", "詢訪案場", "取消");
                dialog.dismiss();
            }
        });

        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = -1000;
        // Bottom gravity anchors the sheet to the bottom of the window, and a tap outside closes
        // it.
        lp.gravity = Gravity.BOTTOM;
        dialog.onWindowAttributesChanged(lp);

        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(layout);

        dialog.show();
    }

    /**
     * Grid adapter for one photo section. start_position is the overall index of the section's
     * first photo, so a tap sends that index plus the item position to the viewer.
     */
    class GridPhotoAdapter extends RecyclerView.Adapter<GridPhotoAdapter.Holder> {
        private ArrayList<HashMap<String, String>> list;
        private int start_position;
        private GridPhotoAdapter(ArrayList<HashMap<String, String>> list, int position) {
            this.list = list;
            start_position = position;
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mActivity).inflate(R.layout.item_newhouse_all_photo, parent, false);
            return new Holder(view);
        }

        @Override
        public void onBindViewHolder(final Holder holder, final int position) {
            // Binding is skipped for positions past the end of the list; a null item keeps its old
            // images but still gets a click listener.
            if (null != list && list.size() > position) {
                if (list.get(position) != null) {
                    GlideUtil.INSTANCE.loadImage(mActivity, list.get(position).get("smallphoto"), holder.iv_image);
                    // Only one overlay icon is shown, chosen in this order: video, then "sky",
                    // then "full" when its flag is "1"; otherwise the overlay is hidden, which
                    // also clears an overlay left by a recycled holder.
                    if (!TextUtils.isEmpty(list.get(position).get("is_video"))
                            && "1".equals(list.get(position).get("is_video"))) {
                        holder.iv_full.setVisibility(View.VISIBLE);
                        GlideUtil.INSTANCE.loadLocalImage(mActivity, R.drawable.icon_video_play, holder.iv_full);
                    } else if (!TextUtils.isEmpty(list.get(position).get("is_sky"))
                            && "1".equals(list.get(position).get("is_sky"))) {
                        holder.iv_full.setVisibility(View.VISIBLE);
                        GlideUtil.INSTANCE.loadLocalImage(mActivity, R.drawable.icon_detail_sky, holder.iv_full);
                    } else if (!TextUtils.isEmpty(list.get(position).get("is_full"))
                            && "1".equals(list.get(position).get("is_full"))) {
                        holder.iv_full.setVisibility(View.VISIBLE);
                        GlideUtil.INSTANCE.loadLocalImage(mActivity, R.drawable.icon_detail_pan, holder.iv_full);
                    } else {
                        holder.iv_full.setVisibility(View.GONE);
                    }
                }
                holder.iv_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes on the same extras this activity received plus the overall photo
                        // position, then finishes this screen so the viewer replaces it. Example:
                        // item 3 in a section starting at 3 opens position 6.
                        Intent intent = new Intent(mActivity, BuildPhotoActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("post_id", mHouse);
                        bundle.putInt("position", start_position + position);
                        bundle.putString("service_time", service_time);
                        bundle.putBoolean("is_hide_tel", isHideTel);
                        bundle.putString("service_time_start", service_time_start);
                        bundle.putString("service_time_end", service_time_end);
                        bundle.putString("service_title", service_title);
                        intent.putExtras(bundle);
                        mActivity.startActivity(intent);
                        BuildAllPhotoActivity.this.finish();
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // The count comes straight from the list, which the constructor requires to be
            // non-null.
            return list.size();
        }

        class Holder extends RecyclerView.ViewHolder {
            private ImageView iv_image;
            private ImageView iv_full;

            public Holder(View itemView) {
                super(itemView);
                iv_image = (ImageView) itemView.findViewById(R.id.iv_image);
                iv_full = (ImageView) itemView.findViewById(R.id.iv_full);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Hangs up through the dialog when its code is 3 or 7, then finishes without calling the
        // superclass back handling.
        if (freePhoneDialog != null) {
            if (freePhoneDialog.code == 3 || freePhoneDialog.code == 7) {
                freePhoneDialog.handUp();
            }
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        // Every click on a view handled here is logged through NewGaUtils before the id is
        // checked.
        NewGaUtils.doSendEvent(v);
        switch (v.getId()) {
            case R.id.iv_del:
                if (freePhoneDialog != null) {
                    if (freePhoneDialog.code == 3 || freePhoneDialog.code == 7) {
                        freePhoneDialog.handUp();
                    }
                }
                // The isFinishing check stops finish from running a second time on an activity
                // that is already closing.
                if (null != mActivity && !mActivity.isFinishing()) {
                    mActivity.finish();
                }
                break;
            case R.id.ll_photo_bottom_right:
                NewGaUtils.doSendEvent(BuildAllPhotoActivity.this.mActivity, "新建案詳情頁", "新建案相冊", "詢訪案場");
                if (null != mHouse) {
                    // Dashes are removed and "轉" becomes a comma before the dialog shows the
                    // number; showPhoneDialog turns the commas back for display.
                    final String phomeNum = mHouse.getPhone().replace("-", "").replace("轉", ",");
                    showPhoneDialog(phomeNum);
                } else {
                    ToastUtil.showBaseToast(BuildAllPhotoActivity.this, "拨号失败！");
                }
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so later getIntent calls return it; the extras are read only in
        // onCreate.
        setIntent(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The result checks only the first permission. Request code 7 with a grant places the call
        // at once, using the same number cleanup as the bottom button.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            switch (requestCode) {
                case 7:
                    final String phomeNum = mHouse.getPhone().replace("-", "").replace("轉", ",");
                    DialTelephone.doCallTelephone(mActivity, phomeNum);
                    break;
                default:
                    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        } else {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED
                    && !shouldShowRequestPermissionRationale(permissions[0])) {
                // 用户选择了"拒绝并不再提醒"按钮，或者系统权限策略禁止弹出权限框
                UserPermissionsUtil.showDeniedDialog(this);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts FreePhoneDialog's polling when its connect dialog is still showing on return to
        // this screen.
        if (freePhoneDialog != null) {
            if (freePhoneDialog.mConnectDialog != null) {
                if (freePhoneDialog.mConnectDialog.isShowing()) {
                    freePhoneDialog.StartPolling();
                }
            }
        }
        // Flipping is started here and stopped in onStop, so the message flipper only runs while
        // the activity is visible.
        if (vvp_msg != null) {
            vvp_msg.startViewFlipping();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (vvp_msg != null) {
            vvp_msg.stopViewFlipping();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Empties each photo list and the map, then drops the references; the key and name arrays
        // are nulled slot by slot.
        if (null != mMapBannerList) {
            for (String key : mMapBannerList.keySet()) {
                mMapBannerList.get(key).clear();
            }
            mMapBannerList.clear();
            mMapBannerList = null;
        }
        if (null != keyArray) {
            for (int i = 0; i < keyArray.length; i++) {
                keyArray[i] = null;
            }
            keyArray = null;
        }
        if (null != nameArray) {
            for (int i = 0; i < nameArray.length; i++) {
                nameArray[i] = null;
            }
            nameArray = null;
        }
        // The tab strip, photo sections, both scroll views and the floating icon are passed to
        // MemoryUtil for release.
        MemoryUtil.releaseViewGroup(llItemName);
        MemoryUtil.releaseViewGroup(ll_all_photo);
        MemoryUtil.releaseViewGroup(bsv_photo_detail);
        MemoryUtil.releaseViewGroup(hsv_scroll);
        MemoryUtil.releaseImageView(rl_detail_float_icon);
    }
}
