/*
 * Shows every photo of one building project, grouped by category, as a horizontal strip of
 * category tabs above a vertical scroll of per-category thumbnail grids. onCreate reads the house
 * detail and contact numbers from the launching Intent, initView attaches the vertical scroll
 * listeners, and initData builds one tab and one grid section for each non-empty category. The
 * tabs and sections are kept in parallel arrays indexed by category. Tapping a tab scrolls to its
 * section, and scrolling highlights the matching tab through refreshGuideTitle. Tapping a
 * thumbnail returns its overall photo index with result code 1 and closes the screen, and the
 * bottom button opens a dialog for choosing a number to call.
 */
package com.lanvavio.android.sale.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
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
import com.lanvavio.android.house591.widget.ToastUtil;
import com.lanvavio.android.newhouse.model.NewHouseDetail;
import com.lanvavio.android.newhouse.util.DialTelephone;
import com.android.dialog.MyToast;
import com.android.util.MemoryUtil;
import com.android.util.ScreenSize;
import com.android.view.BorderScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 建案全部照片頁面
 */
public class SaleHouseBuildAllPhotoActivity extends BaseActivity implements View.OnClickListener {
    private Activity mActivity;// 当前Activity
    private NewHouseDetail mHouse;// 房屋详情
    /**
     * Maps each category key from keyArray to that category's photo rows; each row is a string map
     * read for "name", "smallphoto" and the flags "is_video", "is_sky" and "is_full".
     */
    private Map<String, ArrayList<HashMap<String, String>>> mMapBannerList;// 图片的URL地址列表

    private LinearLayout llItemName;
    private LinearLayout ll_all_photo;
    private BorderScrollView bsv_photo_detail;
    private HorizontalScrollView hsv_scroll;
    private String mobile = "";
    private String telephone = "";
    private boolean isHideTel;
    private String isVideoTag = "";
    /**
     * Category order. initData sizes the arrays below by its length, so index i in every one of
     * them refers to the same category.
     */
    private String[] keyArray = null;
    /**
     * Entries stay null for categories that have no photos; both loops that walk this array skip
     * those nulls.
     */
    private TextView[] textViewArray = null;
    private LinearLayout[] LyViewArray = null;
    /**
     * Section views in category order; their heights drive the tab highlighting in the scroll
     * listener, and their tops are the targets of tab taps.
     */
    private View[] photoViewArray = null;
    /**
     * initData allocates this array but never fills it; addNameViewToLayout only checks whether it
     * is non-null.
     */
    private String[] nameArray = null;
    /**
     * Set to true by the scroll listener before it calls refreshGuideTitle, and reset by a tab
     * tap; the first highlight pass in refreshGuideTitle runs only while it is true.
     */
    private Boolean isScrollViewTag = false;
    private int lastGuideIndex = 0;
    /**
     * Together with lastGuideIndex, this keeps refreshGuideTitle from repainting the tabs on every
     * scroll event; the lock is released only when the computed index changes.
     */
    private Boolean isTabChangeLock = false;
    /**
     * Tracks whether the vertical view sits at its bottom edge, as reported by the border listener
     * set in initView.
     */
    private Boolean isBottom = false;

    /**
     * 添加照片分類名稱的View到名稱導航容器
     *
     * @param imgList (照片列表)
     */
    private void addNameViewToLayout(LinearLayout itemLayout, final ArrayList<HashMap<String, String>> imgList, final int position) {
        //新建一个View
        if (itemLayout == null || imgList == null || imgList.size() <= 0) {
            // Nothing is added for an empty category, so the caller's array slot for this index
            // stays null.
            return;
        }

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(
                R.layout.item_salehouse_build_photo_tab_name, null);
        TextView tvName = layout.findViewById(R.id.tv_tag_name);
        FrameLayout fyRecommend = layout.findViewById(R.id.fy_recommend_pic);
        final LinearLayout ly_bg = layout.findViewById(R.id.ly_bg);
        tvName.setSingleLine(true);
        tvName.setTextSize(12);
        tvName.setGravity(Gravity.CENTER);

        // The label is the first row's name plus the row count, for example a category of 5 rows
        // whose first name is "X" shows "X(5)".
        tvName.setText(imgList.get(0).get("name") + "(" + imgList.size() + ")");
        tvName.setPadding(ScreenSize.dipToPx(this, 10), 0, ScreenSize.dipToPx(this, 10), 0);

        // Once initData has run, nameArray is non-null, so the badge is shown exactly when the
        // first row's name contains the fixed substring.
        if (nameArray != null) {
            if (imgList.get(0).get("name").contains("\u5f71\u7247")) {
                fyRecommend.setVisibility(View.VISIBLE);
            } else {
                fyRecommend.setVisibility(View.GONE);
            }
        }

        // The first category starts highlighted, which matches the vertical view starting at its
        // top.
        if (position == 0) {
            tvName.setTextColor(Color.parseColor("#ffffff"));
            ly_bg.setBackgroundResource(R.drawable.bg_conner_565656);
        } else {
            tvName.setTextColor(Color.parseColor("#666666"));
            ly_bg.setBackgroundColor(getResources().getColor(com.lanvavio.im.R.color.transparent));
        }

        // The tag carries the category index into the click handler below.
        tvName.setTag(position);
        tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isScrollViewTag = false;
                click_position = (int) tvName.getTag();
                // Stores the cache flag that refreshGuideTitle reads; once it is present,
                // refreshGuideTitle's bottom-edge branch also highlights tabs.
                ACache.get(SaleHouseBuildAllPhotoActivity.this).put("build_photo_click", "build_photo_click", 1);

                // The tapped tab is highlighted here only while the vertical view is at its
                // bottom; otherwise highlighting is left to the scroll listener.
                if (isBottom) {
                    int margin = 0;
                    // A category skipped for an empty list leaves a null entry here, which is
                    // passed over.
                    for (int i = 0; i < textViewArray.length; i++) {
                        if (textViewArray[i] == null) continue;
                        // Summing widths up to and including the tapped tab gives that tab's right
                        // edge, and subtracting half the screen width centres it. For example,
                        // widths 100, 120 and 80 with index 2 tapped on a 1080 px screen give 300
                        // - 540 = -240, which the scroll view clamps to 0.
                        margin += textViewArray[i].getWidth();
                        if (click_position == i) {
                            hsv_scroll.smoothScrollTo(margin - ScreenSize.width / 2, 0);
                            textViewArray[i].setTextColor(Color.parseColor("#ffffff"));
                            LyViewArray[i].setBackgroundResource(R.drawable.bg_conner_565656);
                        } else {
                            textViewArray[i].setTextColor(Color.parseColor("#666666"));
                            LyViewArray[i].setBackgroundColor(getResources().getColor(com.lanvavio.im.R.color.transparent));
                        }
                    }
                }

                // getTop is the section's offset inside ll_all_photo, so the tapped category's
                // section scrolls up to the top of the viewport.
                bsv_photo_detail.smoothScrollTo(0, photoViewArray[click_position].getTop());
            }
        });

        // Stored at the category index rather than the child position, so a skipped empty category
        // leaves a null slot between filled ones.
        textViewArray[position] = tvName;
        LyViewArray[position] = ly_bg;
        // 添加新创建的View到LinearLayout中
        itemLayout.addView(layout);
    }

    /**
     * Category index of the most recently tapped tab; it selects the section to scroll to.
     */
    private int click_position;

    /**
     * 添加有关照片和内容的View到图片详情容器
     *
     * @param allPhotoLayout (照片容器)
     */
    private void addPhotoViewToLayout(LinearLayout allPhotoLayout, final ArrayList<HashMap<String, String>> imgList, final int position, final int startPosition) {
        //新建一个View
        View view = LayoutInflater.from(this).inflate(R.layout.layout_newhouse_all_photo, null);
        TextView tv_name = view.findViewById(R.id.tv_name);
        RecyclerView rv_photo = view.findViewById(R.id.rv_photo);
        // Thumbnails are laid out in four columns.
        rv_photo.setLayoutManager(new GridLayoutManager(this, 4));
        // startPosition is the number of photos in all earlier non-empty categories; the adapter
        // adds it to its local position to get the overall index.
        rv_photo.setAdapter(new GridPhotoAdapter(imgList, startPosition));

        tv_name.setText(imgList.get(0).get("name") + "(" + imgList.size() + ")");
        photoViewArray[position] = view;
        // 添加新创建的View到LinearLayout中
        allPhotoLayout.addView(view);
    }

    /**
     * Binds one category's rows to the thumbnails of its grid; clicking a thumbnail ends this
     * screen with a result.
     */
    class GridPhotoAdapter extends RecyclerView.Adapter<GridPhotoAdapter.Holder> {
        private ArrayList<HashMap<String, String>> list;
        private int startPosition;

        private GridPhotoAdapter(ArrayList<HashMap<String, String>> list, int startPosition) {
            this.list = list;
            this.startPosition = startPosition;
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The view is inflated against the parent with attachToRoot false, so it gets layout
            // params while RecyclerView still adds it itself.
            return new Holder(LayoutInflater.from(mActivity).inflate(R.layout.item_newhouse_all_photo, parent, false));
        }

        class Holder extends RecyclerView.ViewHolder {
            private ImageView iv_image;
            private ImageView iv_full;

            public Holder(@NonNull View itemView) {
                super(itemView);
                iv_image = itemView.findViewById(R.id.iv_image);
                iv_full = itemView.findViewById(R.id.iv_full);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, final int position) {
            if (list != null && list.size() > position) {
                if (list.get(position) != null) {
                    GlideUtil.INSTANCE.loadImage(mActivity, list.get(position).get("smallphoto"), holder.iv_image);
                    // The flags are checked in the order video, sky, full, and the first one equal
                    // to "1" decides the overlay icon. For example, a row with both is_video and
                    // is_full set to "1" shows the video icon.
                    if (!TextUtils.isEmpty(list.get(position).get("is_video")) && "1".equals(list.get(position).get("is_video"))) {
                        holder.iv_full.setVisibility(View.VISIBLE);
                        GlideUtil.INSTANCE.loadLocalImage(mActivity, R.drawable.icon_video_play, holder.iv_full);
                    } else if (!TextUtils.isEmpty(list.get(position).get("is_sky")) && "1".equals(list.get(position).get("is_sky"))) {
                        holder.iv_full.setVisibility(View.VISIBLE);
                        GlideUtil.INSTANCE.loadLocalImage(mActivity, R.drawable.icon_detail_sky, holder.iv_full);
                    } else if (!TextUtils.isEmpty(list.get(position).get("is_full")) && "1".equals(list.get(position).get("is_full"))) {
                        holder.iv_full.setVisibility(View.VISIBLE);
                        GlideUtil.INSTANCE.loadLocalImage(mActivity, R.drawable.icon_detail_pan, holder.iv_full);
                    } else {
                        // Holders are recycled, so the overlay has to be hidden explicitly, or it
                        // could keep an icon from an earlier row.
                        holder.iv_full.setVisibility(View.GONE);
                    }
                }
                // The click listener is attached even when the row itself is null, as long as the
                // position is in range.
                holder.iv_image.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // 将选中照片的位置返回给上一页
                        Intent intent = new Intent(mActivity, SaleHouseBuildPhotoActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("post_id", mHouse);
                        // Converts the position to an overall index. For example, with categories
                        // of 3 and 5 photos, tapping the second photo of the second category sends
                        // 3 + 1 = 4.
                        bundle.putInt("position", startPosition + position);
                        bundle.putBoolean("is_hide_tel", isHideTel);
                        bundle.putString("isVideoTag", isVideoTag);
                        intent.putExtras(bundle);
                        // The Intent is only used as result data with code 1 and is not started;
                        // the caller receives the house, the index and the two flags.
                        setResult(1, intent);
                        finish();
                    }
                });
            }
        }
    }

    private void initData() {
        // When the extras were missing or invalid, no tabs or sections are built, but the back and
        // call buttons below still get their listeners.
        if (mMapBannerList != null && keyArray != null) {
            //图片列表进行加锁
            synchronized (mMapBannerList) {

                // The arrays are sized by keyArray, which the loop reads by the same index.
                int photo_count = keyArray.length;
                nameArray = new String[photo_count];
                textViewArray = new TextView[photo_count];
                LyViewArray = new LinearLayout[photo_count];
                photoViewArray = new View[photo_count];

                // Running total of photos in the categories already added; it becomes each
                // section's startPosition.
                int start_position = 0;

                for (int i = 0; i < photo_count; i++) {
                    //图片列表数据
                    ArrayList<HashMap<String, String>> mapList = null;
                    // Missing keys and empty lists are skipped. For example, keys A, B and C with
                    // B empty give two tabs and two sections, fill slots 0 and 2, and leave slot 1
                    // null.
                    if (mMapBannerList.containsKey(keyArray[i])) {
                        mapList = mMapBannerList.get(keyArray[i]);
                    }

                    if (mapList != null && mapList.size() > 0) {
                        // 添加有关照片和内容的View到图片详情容器
                        addPhotoViewToLayout(ll_all_photo, mapList, i, start_position);
                        // Both helpers write into the arrays allocated above, so the arrays must
                        // exist before this loop runs.
                        addNameViewToLayout(llItemName, mapList, i);
                        start_position += mapList.size();
                    }
                }
            }
        }

        findViewById(R.id.iv_photo_back).setOnClickListener(this);
        findViewById(R.id.ll_photo_bottom_right).setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to be called before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        StatusBarSpecial.applyStatusBarFlags(this);
        setContentView(R.layout.activity_salehouse_build_all_photo);
        StatusBarSpecial.applyStatusBarColor(this, Color.BLACK);

        mActivity = this;
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // 取出封装在intent对象中的数据，并将类的成员变量指定为这些数据
        if (bundle != null) {
            // Each missing key falls back to a default: null house, false, or an empty string.
            mHouse = bundle.containsKey("post_id") ? (NewHouseDetail) bundle
                    .getSerializable("post_id") : null;
            isHideTel = bundle.containsKey("is_hide_tel") ? bundle.getBoolean("is_hide_tel") : false;
            mobile = bundle.containsKey("mobile") ? bundle.getString("mobile") : "";
            telephone = bundle.containsKey("telephone") ? bundle.getString("telephone") : "";
            isVideoTag = bundle.containsKey("isVideoTag") ? bundle.getString("isVideoTag") : "";
            if (mHouse != null) {
                keyArray = mHouse.getPhotoKeyArray();
                mMapBannerList = mHouse.getMapBanner();// 获取图片的URL地址列表
            } else {
                MyToast.showToastShort(mActivity, "參數錯誤！", 2);
            }
        } else {
            MyToast.showToastShort(mActivity, "參數錯誤！", 2);
        }
        // initView must run first, because initData adds views into the containers that initView
        // looks up.
        initView();
        initData();
    }

    @Override
    public void onBackPressed() {
        // Closes the screen without setting a result; only a thumbnail tap sets one.
        finish();
    }

    private void initView() {
        llItemName = (LinearLayout) mActivity.findViewById(R.id.ll_photo_item_name);
        ll_all_photo = (LinearLayout) mActivity.findViewById(R.id.ll_all_photo);
        bsv_photo_detail = (BorderScrollView) mActivity.findViewById(R.id.bsv_photo_detail);
        hsv_scroll = (HorizontalScrollView) mActivity.findViewById(R.id.hsv_scroll);
        // On each scroll event, the section heights are summed from the top, and the first section
        // whose running bottom, minus a 30 px margin, is still below the scroll offset gets its
        // tab highlighted. For example, with heights 400 and 600, scrollY 350 picks index 0 (350 <
        // 370) and scrollY 380 picks index 1 (380 < 970).
        bsv_photo_detail.setOnScrollChanged(new BorderScrollView.OnScrollChanged() {
            @Override
            public void onScroll(int x, int y, int oldx, int oldy) {
                //滑动时回调方法
                if (photoViewArray != null && photoViewArray.length > 0
                        && textViewArray != null && textViewArray.length > 0
                        && photoViewArray.length == textViewArray.length) {

                    isScrollViewTag = true;
                    int temHeight = 0;
                    for (int i = 0; i < photoViewArray.length; i++) {
                        // Null slots from empty categories add no height and are never chosen.
                        if (photoViewArray[i] == null) continue;
                        temHeight += photoViewArray[i].getHeight();
                        if (bsv_photo_detail.getScrollY() < (temHeight - 30)) {
                            refreshGuideTitle(i);
                            break;
                        }
                    }
                }
            }
        });
        // The top and bottom edges only toggle isBottom; SLIDE is ignored.
        bsv_photo_detail.setOnBorderListener(new BorderScrollView.OnBorderListener() {
            @Override
            public void onBottom() {
                isBottom = true;
            }

            @Override
            public void onTop() {
                isBottom = false;
            }

            @Override
            public void SLIDE() {
            }
        });
    }

    /**
     * 刷新引導條的頭部
     */
    private void refreshGuideTitle(int titleIndex) {
        // A new index releases the lock, so each index change repaints the tabs once.
        if (lastGuideIndex != titleIndex) {
            isTabChangeLock = false;
        }
        if (!isTabChangeLock) {
            isTabChangeLock = true;
            if (isScrollViewTag) {

                int margin = 0;
                // The casts require each tab child to be a LinearLayout whose first child is the
                // background layout, which in turn holds the TextView first. The loop walks child
                // positions, while titleIndex comes from the section array index.
                for (int i = 0; i < llItemName.getChildCount(); i++) {
                    LinearLayout itemLayout = (LinearLayout) llItemName.getChildAt(i);
                    LinearLayout lyFrom = (LinearLayout) itemLayout.getChildAt(0);
                    TextView tvFrom = (TextView) lyFrom.getChildAt(0);
                    // As in the tap handler, the summed widths give the matched tab's right edge,
                    // and half the screen width is subtracted to centre it.
                    margin += lyFrom.getWidth();
                    if (titleIndex == i) {
                        hsv_scroll.smoothScrollTo(margin - ScreenSize.width / 2, 0);
                        tvFrom.setTextColor(Color.parseColor("#ffffff"));
                        lyFrom.setBackgroundResource(R.drawable.bg_conner_565656);
                    } else {
                        tvFrom.setTextColor(Color.parseColor("#666666"));
                        lyFrom.setBackgroundColor(getResources().getColor(com.lanvavio.im.R.color.transparent));
                    }
                }
                lastGuideIndex = titleIndex;
            }
        }

        //标签点击后的效果
        String isBuildFragmentClick = ACache.get(this).getAsString("build_photo_click");
        // At the bottom edge, after a tab tap, the highlight is reapplied on every call regardless
        // of the lock.
        if (isBottom) {
            if (!TextUtils.isEmpty(isBuildFragmentClick)) {
                int margin = 0;
                for (int i = 0; i < llItemName.getChildCount(); i++) {
                    LinearLayout itemLayout = (LinearLayout) llItemName.getChildAt(i);
                    LinearLayout lyFrom = (LinearLayout) itemLayout.getChildAt(0);
                    TextView tvFrom = (TextView) lyFrom.getChildAt(0);
                    margin += lyFrom.getWidth();
                    if (titleIndex == i) {
                        hsv_scroll.smoothScrollTo(margin - ScreenSize.width / 2, 0);
                        tvFrom.setTextColor(Color.parseColor("#ffffff"));
                        lyFrom.setBackgroundResource(R.drawable.bg_conner_565656);
                    } else {
                        tvFrom.setTextColor(Color.parseColor("#666666"));
                        lyFrom.setBackgroundColor(getResources().getColor(com.lanvavio.im.R.color.transparent));
                    }
                }
                lastGuideIndex = titleIndex;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // An analytics event is sent for every click before the click is handled.
        NewGaUtils.doSendEvent(v);
        switch (v.getId()) {
            // 返回
            case R.id.iv_photo_back:
                if (mActivity != null && !mActivity.isFinishing()) {
                    mActivity.finish();
                }
                break;
            case R.id.ll_photo_bottom_right:
                // The dialog needs only a non-null house, but the numbers it shows come from the
                // extras read in onCreate.
                if (mHouse != null) {//拨电话
                    NewGaUtils.doSendEvent(this, "中古屋詳情頁", "查看大图", "打电话");//GA流量埋点
                    showPhoneDialog(mobile, telephone);
                } else {
                    ToastUtil.showBaseToast(this, "拨号失败！");
                }
                break;
        }
    }

    private void showPhoneDialog(String mobile, String telephone) {
        final Dialog actionSheetDialog = new Dialog(this, R.style.ActionSheet);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.layout_dialog_note_action, null);
        // The very large minimum width makes the content fill the dialog's full width.
        layout.setMinimumWidth(10000);
        TextView tvTitle = layout.findViewById(com.lihang.R.id.title);
        final TextView tvPhone = layout.findViewById(com.lihang.R.id.add);
        final TextView tvTel = layout.findViewById(R.id.importt);
        TextView tvCancle = layout.findViewById(R.id.cancel);
        tvTitle.setText("撥打以下電話聯絡");
        // Three cases are handled: both numbers, only the telephone, or only the mobile. When both
        // are empty, neither view is hidden or filled, so both keep their layout text.
        if (mobile != null && mobile.length() > 0 && telephone != null && telephone.length() > 0) {
            // 當 手機、市話都存在時
            if (mobile.contains(","))
                tvPhone.setText(mobile.replace(",", "轉"));
            else tvPhone.setText(mobile);

            if (telephone.contains(","))
                tvTel.setText(telephone.replace(",", "轉"));
            else tvTel.setText(telephone);
        } else if (mobile != null && mobile.length() < 1 && telephone != null && telephone.length() > 0) {
            // 當 僅電話存在時
            tvPhone.setVisibility(View.GONE);
            if (telephone.contains(","))
                tvTel.setText(telephone.replace(",", "轉"));
            else tvTel.setText(telephone);
        } else if (mobile != null && mobile.length() > 0 && telephone != null && telephone.length() < 1) {
            // 當 僅手机号码存在时
            tvTel.setVisibility(View.GONE);
            if (mobile.contains(","))
                tvPhone.setText(mobile.replace(",", "轉"));
            else tvPhone.setText(mobile);
        }
        tvPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tvPhone.getText().toString().contains("轉")) {
                    String dialUri = "tel:" + tvPhone.getText().toString().replace("轉", ",");
                    // ACTION_DIAL opens the dialer with the number filled in but does not place
                    // the call, so no call permission is needed on this path.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(dialUri));
                    startActivity(intent);
                } else {
                    String dialUri = "tel:" + tvPhone.getText().toString();
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(dialUri));
                    startActivity(intent);
                }
                actionSheetDialog.dismiss();
            }
        });
        tvTel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tvTel.getText().toString().contains("轉")) {
                    String dialUri = "tel:" + tvTel.getText().toString().replace("轉", ",");
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(dialUri));
                    startActivity(intent);
                } else {
                    String dialUri = "tel:" + tvTel.getText().toString();
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(dialUri));
                    startActivity(intent);
                }
                actionSheetDialog.dismiss();
            }
        });
        tvCancle.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                actionSheetDialog.dismiss();
            }
        });

        Window dialogWindow = actionSheetDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = -1000;
        // Bottom gravity places the dialog as a sheet along the bottom of the screen.
        lp.gravity = Gravity.BOTTOM;
        actionSheetDialog.onWindowAttributesChanged(lp);
        actionSheetDialog.setCanceledOnTouchOutside(true);
        actionSheetDialog.setContentView(layout);
        // The dialog is shown only while the activity is alive, because showing a dialog on a
        // finished activity fails with a bad window token.
        if (!isFinishing() && !isDestroyed()) {
            actionSheetDialog.show();// 顯示PhoneDialog
        }
    }

    /**
     * 处理内存泄露
     */
    @Override
    protected void onDestroy() {
        // Empties every category list and the map, then drops the references held by this screen.
        super.onDestroy();
        if (mMapBannerList != null) {
            for (String key : mMapBannerList.keySet()) {
                mMapBannerList.get(key).clear();
            }
            mMapBannerList.clear();
            mMapBannerList = null;
        }

        if (keyArray != null) {
            for (int i = 0; i < keyArray.length; i++) {
                keyArray[i] = null;
            }
            keyArray = null;
        }
        if (nameArray != null) {
            for (int i = 0; i < nameArray.length; i++) {
                nameArray[i] = null;
            }
            nameArray = null;
        }
        // Each view container is passed to MemoryUtil.releaseViewGroup.
        MemoryUtil.releaseViewGroup(llItemName);
        MemoryUtil.releaseViewGroup(ll_all_photo);
        MemoryUtil.releaseViewGroup(bsv_photo_detail);
        MemoryUtil.releaseViewGroup(hsv_scroll);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // getIntent now returns the new Intent, but extras are read only in onCreate, so the
        // screen content is not rebuilt.
        setIntent(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first permission in the result is checked.
        if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
            switch (requestCode) {
                case 7:
                    // For request code 7, dashes are removed and 轉 becomes a comma before dialing;
                    // for example, "02-1234-5678轉12" becomes "0212345678,12".
                    String phone = mHouse.getPhone().replace("-", "").replace("轉", ",");
                    DialTelephone.doCallTelephone(mActivity, phone);
                    break;
                default:
                    // Other request codes reach the superclass a second time here.
                    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                    break;
            }
        } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
            // When a denial comes back and no rationale should be shown, which is what Android
            // reports after the user picks "don't ask again", a dialog about the denied permission
            // is shown instead.
            boolean is_rational = shouldShowRequestPermissionRationale(permissions[0]);
            if (!is_rational) {
                UserPermissionsUtil.showDeniedDialog(this);
            }
        }
    }
}
