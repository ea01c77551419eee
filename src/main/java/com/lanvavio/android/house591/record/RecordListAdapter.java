/*
 * Backs the list of recorded houses for one listing page. Each House is bound into a recycled row,
 * and taps are passed to the fragment's OnItemRecordListener by position. The adapter also keeps
 * the edit-mode selection that deletion works on. In edit mode, onItemClickEdit, setChecked and
 * setEdit change the is_select flag on the House objects themselves. deleteCheckHouse then removes
 * the flagged houses from the list and asks RecordDbHelper to drop them for the current page. Both
 * the area text built in getView and that database call read curPageIndex, so setCurPageIndex
 * decides their format and target.
 */
package com.lanvavio.android.house591.record;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.config.Constants;
import com.lanvavio.android.house591.entity.House;
import com.lanvavio.android.house591.util.GlideUtil;
import com.android.dialog.CustomDialog;
import com.android.dialog.MyToast;

import java.util.ArrayList;
import java.util.List;

public class RecordListAdapter extends BaseAdapter {

    /**
     * Created empty in the constructor and only refilled in place by setList, so the instance
     * returned by getList() stays current across later setList calls.
     */
    List<House> mList;
    private Context mContext;

    /**
     * When true, getView shows each row's select icon; switching it off through setEdit also
     * clears every selection.
     */
    private boolean isEdit = false;
    // 开启编辑状态为true，否则为false

    RecordDbHelper mRecordDbHelper;
    /**
     * Page kind that picks the area-text format in getView and is passed to RecordDbHelper on
     * delete: 0 rent, 1 sale, 2 丁, 3 new-build, as the case comments in getView mark them; any
     * other value leaves the area text empty.
     */
    int curPageIndex = 0;
    RecordHouseFragment.OnItemRecordListener mOnItemRecordListener;

    /**
     * The list starts empty, so getCount is 0 until setList receives a non-empty list.
     */
    public RecordListAdapter(Context context, RecordDbHelper _recordDbHelper, RecordHouseFragment.OnItemRecordListener _onItemRecordListener) {
        this.mContext = context;
        this.mRecordDbHelper = _recordDbHelper;
        this.mOnItemRecordListener = _onItemRecordListener;

        this.mList = new ArrayList<>();
    }

    /**
     * Collects every selected house first, then branches on the count: two or more need
     * confirmation in a dialog, exactly one is removed at once with a toast, and none only shows a
     * toast asking for a selection. In both delete paths the in-memory list is updated and redrawn
     * before the database call, and the listener gets OnClearAllRecordListener when nothing is
     * left.
     */
    public synchronized void deleteCheckHouse() {
        final List<House> list = new ArrayList<>();
        for (int i = 0; i < this.mList.size(); i++) {
            House h = this.mList.get(i);
            if (h.is_select()) {
                list.add(h);
            }
        }

        // Example: with three houses selected the dialog asks about deleting 3 items, and nothing
        // changes until the confirm button is pressed.
        if (list.size() > 1) {
            final CustomDialog dialog = new CustomDialog((Activity) this.mContext, R.style.wyq_dialog_style, R.layout.custom_dialog);
            dialog.setCancelable(true);
            // The dialog is only shown while the activity is not finishing; its texts and buttons
            // are set on the same dialog object either way.
            if (!((Activity) this.mContext).isFinishing()) {
                dialog.showDialog();
            }
            dialog.getTitleTv().setText("温馨提示");
            dialog.getMessageTv().setText("是否删除选中的" + list.size() + "笔物件？");
            dialog.getCancelBtn().setText("否");
            dialog.getConfirmBtn().setText("是");

            dialog.getConfirmBtn().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Runs when the user confirms, after deleteCheckHouse has already returned;
                    // the houses are removed only if all of them are still in mList, and removeAll
                    // matches them by House equality.
                    if (mList.containsAll(list)) {
                        mList.removeAll(list);
                    }
                    notifyDataSetChanged();

                    if (mList.size() == 0) {
                        mOnItemRecordListener.OnClearAllRecordListener();
                    }

                    // The database delete runs on a new background thread so the click handler
                    // returns at once; the visible list has already been updated, so the screen
                    // does not wait for it.
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            if (mRecordDbHelper != null) {
                                mRecordDbHelper.cancelRecordList(list, curPageIndex);
                            }
                        }
                    }).start();

                    dialog.cancel();
                }
            });
            dialog.getCancelBtn().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });
        } else if (list.size() == 1) {
            // Single-item path: same removal and empty-list check as the dialog path, but the
            // database delete runs on the calling thread before the toast.
            if (this.mList.containsAll(list)) {
                this.mList.removeAll(list);
            }
            notifyDataSetChanged();

            if (this.mList.size() == 0) {
                this.mOnItemRecordListener.OnClearAllRecordListener();
            }

            if (this.mRecordDbHelper != null) {
                this.mRecordDbHelper.cancelRecordList(list, this.curPageIndex);
            }
            MyToast.showToastShort(this.mContext, "刪除選中物件成功~", Constants.TOAST_LOCATION);
        } else {
            MyToast.showToastShort(this.mContext, "請先選中要刪除的物件~", Constants.TOAST_LOCATION);
        }
    }

    @Override
    public int getCount() {
        // Returns 0 when mList is null.
        if (this.mList != null) {
            return this.mList.size();
        }
        return 0;
    }

    /**
     * Bounds-checked lookup that returns null, instead of throwing, when position is past the end.
     */
    public House getHouse(int position) {
        if (this.mList != null && this.mList.size() > position) {
            return this.mList.get(position);
        }
        return null;
    }

    @Override
    public Object getItem(int position) {
        return this.mList != null ? this.mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when rows are removed.
        return position;
    }

    /**
     * Returns the live list, not a copy; changes made through it show on screen only after
     * notifyDataSetChanged.
     */
    public List<House> getList() {
        return this.mList;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        // Inflates a new row only when there is none to reuse, and caches its views in a
        // ViewHolder stored as the row's tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(this.mContext).inflate(R.layout.item_record_house_list, null);
            mViewHolder = new ViewHolder(convertView);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        if (this.mList != null && this.mList.size() > position) {
            final House h = this.mList.get(position);
            // Every view that can differ between houses is set or hidden on each bind, because a
            // recycled row still carries the previous house's state.
            if (h != null) {

                String icon_url = h.getPhotoSrc();
                if (!TextUtils.isEmpty(icon_url)) {
                    // With an empty photo URL nothing is loaded, so the image is cleared instead
                    // to keep a recycled row from showing the previous house.
                    GlideUtil.INSTANCE.loadImage(this.mContext.getApplicationContext(), icon_url, mViewHolder.iv_icon);
                } else {
                    mViewHolder.iv_icon.setImageDrawable(null);
                }

                mViewHolder.tv_title.setText(h.getTitle());
                // Colours are reset on every bind so rows look the same whichever row was
                // recycled.
                mViewHolder.tv_title.setTextColor(Color.parseColor("#333333"));
                mViewHolder.tv_address.setTextColor(Color.parseColor("#888888"));
                mViewHolder.tv_area.setTextColor(Color.parseColor("#888888"));
                mViewHolder.tv_price.setTextColor(Color.parseColor("#ff4400"));
                mViewHolder.tv_build_type.setTextColor(Color.parseColor("#999999"));

                // The building-type label is hidden rather than left with old text when the house
                // has no type name.
                if (!TextUtils.isEmpty(h.getBuild_type_name())) {
                    mViewHolder.tv_build_type.setText(h.getBuild_type_name());
                    mViewHolder.tv_build_type.setVisibility(View.VISIBLE);
                } else {
                    mViewHolder.tv_build_type.setVisibility(View.GONE);
                }

                // 是否有通话次数且不等于0
                String dial_number = h.getDial_number();
                // Example: a dial count of "5" shows the phone block with "5通"; null, empty or "0"
                // hides it.
                if (TextUtils.isEmpty(dial_number) || dial_number.equals("0")) {
                    mViewHolder.ll_tel.setVisibility(View.GONE);
                } else {
                    mViewHolder.ll_tel.setVisibility(View.VISIBLE);
                    mViewHolder.tv_tel.setText(dial_number + "通");
                }

                mViewHolder.tv_address.setText(h.getAddress());

                // areaText starts empty; each page kind appends room or kind, then area, and an
                // area that already contains 坪 is used as is while one without it gets 坪 appended
                // (except for new-build).
                String areaText = "";
                String room = h.getRoom();
                String kind = h.getKind();
                String layout = h.getLayout();
                String area = h.getArea();

                switch (this.curPageIndex) {
                    // Sale: the layout string wins when present; otherwise room is used unless it
                    // is "0", and kind only fills in when room gave nothing. Example: layout
                    // "3房2廳" with area "30" gives "3房2廳 30坪".
                    case 1:
                        // 售房
                        if (!TextUtils.isEmpty(layout)) {
                            areaText = layout + " ";
                        } else {
                            if (!TextUtils.isEmpty(room) && !room.equals("0")) {
                                areaText += room + " ";
                            }

                            if (TextUtils.isEmpty(areaText)) {
                                if (!TextUtils.isEmpty(kind)) {
                                    areaText += kind + " ";
                                }
                            }
                        }

                        if (!TextUtils.isEmpty(area)) {
                            if (area.contains("坪")) {
                                areaText += area;
                            } else {
                                areaText += area + "坪";
                            }
                        }

                        break;
                    // Same steps as rent, with no layout field consulted: room, else kind, then
                    // area. Example: room "0", kind "套房", area "8坪" gives "套房 8坪".
                    case 2:
                        // 丁房
                        if (!TextUtils.isEmpty(room) && !room.equals("0")) {
                            areaText += room + " ";
                        }

                        if (TextUtils.isEmpty(areaText)) {
                            if (!TextUtils.isEmpty(kind)) {
                                areaText += kind + " ";
                            }
                        }

                        if (!TextUtils.isEmpty(area)) {
                            if (area.contains("坪")) {
                                areaText += area;
                            } else {
                                areaText += area + "坪";
                            }
                        }

                        break;
                    // New-build: area comes first, joined to room by " | ", and room "待定" counts
                    // as no room. Example: area "25-40坪" with room "2-3房" gives "25-40坪 | 2-3房";
                    // with room "待定" only "25-40坪" shows, and no 坪 is appended here.
                    case 3:
                        // 新建案
                        if (!TextUtils.isEmpty(room) && !room.equals("待定")) {
                            if (!TextUtils.isEmpty(area)) {
                                areaText = area + " | ";
                            }

                            areaText += room;
                        } else {
                            if (!TextUtils.isEmpty(area)) {
                                areaText = area;
                            }
                        }
                        break;
                    // Rent: room unless it is "0", else kind, then area with 坪 added when missing.
                    // Example: room "2房", area "15" gives "2房 15坪".
                    case 0:
                        // 租房
                        if (!TextUtils.isEmpty(room) && !room.equals("0")) {
                            areaText += room + " ";
                        }

                        if (TextUtils.isEmpty(areaText)) {
                            if (!TextUtils.isEmpty(kind)) {
                                areaText += kind + " ";
                            }
                        }

                        if (!TextUtils.isEmpty(area)) {
                            if (area.contains("坪")) {
                                areaText += area;
                            } else {
                                areaText += area + "坪";
                            }
                        }
                        break;
                    default:
                        break;
                }
                mViewHolder.tv_area.setText(areaText);

                mViewHolder.tv_price.setText(h.getPrice());

                // The select icon appears only in edit mode, and its image follows the house's own
                // is_select flag, so selections survive scrolling and recycling.
                mViewHolder.iv_select.setVisibility(isEdit ? View.VISIBLE : View.GONE);
                mViewHolder.iv_select.setImageResource(h.is_select() ? R.drawable.icon_checked : R.drawable.icon_unchecked);

                // Listeners are replaced on every bind so a recycled row reports its current
                // position, not the one it was created for.
                mViewHolder.ll_record.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (mOnItemRecordListener != null) {
                            mOnItemRecordListener.OnItemClickListener(position);
                        }
                    }
                });

                mViewHolder.ll_record.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (mOnItemRecordListener != null) {
                            mOnItemRecordListener.OnItemLongClickListener(position);
                        }

                        // Returning true consumes the long press so the click listener does not
                        // also fire.
                        return true;
                    }
                });

                List<String> build_tags = h.getBuild_tags();
                // One tag per tag view, four at most: with six tags only the first four appear,
                // and with two tags the last two views are hidden.
                if (build_tags != null && build_tags.size() > 0) {
                    for (int i = 0; i < mViewHolder.tv_tags.length; i++) {
                        if (i < build_tags.size()) {
                            mViewHolder.tv_tags[i].setText(build_tags.get(i));
                            mViewHolder.tv_tags[i].setVisibility(View.VISIBLE);
                            mViewHolder.tv_tags[i].setTextColor(Color.parseColor("#95abc2"));
                            mViewHolder.tv_tags[i].setBackgroundColor(Color.parseColor("#f2f6fa"));
                        } else {
                            mViewHolder.tv_tags[i].setVisibility(View.GONE);
                        }
                    }
                } else {
                    for (int i = 0; i < mViewHolder.tv_tags.length; i++) {
                        mViewHolder.tv_tags[i].setVisibility(View.GONE);
                    }
                }
            }
        }

        return convertView;
    }

    /**
     * Toggles one house's selection and redraws; an out-of-range position does nothing.
     */
    public void onItemClickEdit(int position) {
        if (this.mList != null && this.mList.size() > position) {
            House h = this.mList.get(position);
            if (h != null) {
                h.setIs_select(!h.is_select());
            }

            notifyDataSetChanged();
        }
    }

    /**
     * 全选或取消所有选中
     *
     * @param isChecked 是否选中
     */
    public synchronized void setChecked(boolean isChecked) {
        // Sets the same flag on every house, then redraws once.
        for (int i = 0; i < this.mList.size(); i++) {
            House h = this.mList.get(i);
            h.setIs_select(isChecked);
        }
        notifyDataSetChanged();
    }

    public void setCurPageIndex(int _curPageIndex) {
        // Only stores the value without redrawing, so the new area format appears on the next
        // getView call.
        this.curPageIndex = _curPageIndex;
    }

    public void setEdit(boolean _isEdit) {
        // Leaving edit mode clears every selection and redraws; entering it only stores the flag,
        // so the icons appear on the next redraw.
        this.isEdit = _isEdit;

        if (!this.isEdit) {
            if (this.mList != null) {
                for (int i = 0; i < this.mList.size(); i++) {
                    House h = this.mList.get(i);
                    h.setIs_select(false);
                }

                notifyDataSetChanged();
            }
        }
    }

    public void setList(List<House> _list) {
        // A null or empty list is ignored and the current rows stay; otherwise the contents are
        // replaced in place and the list redrawn.
        if (_list != null && _list.size() > 0) {
            this.mList.clear();
            this.mList.addAll(_list);

            notifyDataSetChanged();
        }
    }

    /**
     * Holds a row's views, looked up once per inflated row so each bind skips findViewById.
     */
    private class ViewHolder {
        private ImageView iv_select;
        // 是否選中Icon
        private ImageView iv_icon;
        // 主圖
        private TextView tv_title;
        // 標題
        private TextView tv_build_type;
        // 大樓型態
        private TextView[] tv_tags;
        // 標籤最多4個
        private LinearLayout ll_tel;
        // 電話容器
        private TextView tv_tel;
        // 電話
        private TextView tv_address;
        // 地區
        private TextView tv_area;
        // 房型、坪數
        private TextView tv_price;
        // 價格
        private LinearLayout ll_record;
        // 容器

        public ViewHolder(View convertView) {
            this.iv_select = convertView.findViewById(R.id.iv_select);
            this.iv_icon = convertView.findViewById(R.id.iv_icon);

            this.tv_title = convertView.findViewById(R.id.tv_title);
            this.tv_build_type = convertView.findViewById(R.id.tv_build_type);

            this.tv_address = convertView.findViewById(R.id.tv_address);
            this.tv_area = convertView.findViewById(R.id.tv_area);
            this.tv_price = convertView.findViewById(R.id.tv_price);
            this.tv_tel = convertView.findViewById(R.id.tv_tel);
            this.ll_tel = convertView.findViewById(R.id.ll_tel);

            this.ll_record = convertView.findViewById(R.id.ll_record);

            // The array order fixes which view shows which tag: index 0 shows the first tag, up to
            // the fourth.
            this.tv_tags = new TextView[]{convertView.findViewById(R.id.tv_tag_one),
                    convertView.findViewById(R.id.tv_tag_two),
                    convertView.findViewById(R.id.tv_tag_three),
                    convertView.findViewById(R.id.tv_tag_four)};
        }
    }
}
