/*
 * Binds the in-memory list of favorited House objects to list rows and keeps that list in step
 * with FavDbHelper when favorites are removed. Callers fill it with setList, switch edit mode with
 * setEdit, and change selection with onItemClickEdit or setChecked. Rows are removed through
 * cancelFav, deleteCheckFav or deleteOverdueFav. Each removal edits mList first, refreshes the
 * view, then deletes from the database, and calls OnClearAllFavListener once the list is empty.
 * Selection state lives on each House's is_select flag, which getView reads together with isEdit.
 * Row taps and long taps go to the listener, and a tap on the remarks area opens
 * FavRemarksActivity.
 */
package com.lanvavio.android.house591.favorite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.config.Constants;
import com.lanvavio.android.house591.entity.House;
import com.lanvavio.android.house591.util.GlideUtil;
import com.lanvavio.android.house591.util.NewGaUtils;
import com.android.dialog.CustomDialog;
import com.android.dialog.MyToast;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器
 */
public class FavListAdapter extends BaseAdapter {

    /**
     * Used to inflate rows, show toasts and dialogs, and start FavRemarksActivity; deleteCheckFav
     * casts it to Activity, so it must be an Activity whenever more than one row can be selected.
     */
    private Context mContext;
    /**
     * Created in the constructor and afterwards only cleared or edited in place, so the reference
     * returned by getList stays the live list.
     */
    private List<House> mList = null;
    /**
     * When true, getView shows each row's selection icon; setEdit(false) also clears every
     * selection.
     */
    private boolean isEdit = false;
    /**
     * May be null; every removal path checks it and then only updates the on-screen list.
     */
    private FavDbHelper mFavDbHelper;
    /**
     * Receives row clicks and long clicks and is told when a removal empties the list; the removal
     * methods call it without a null check, so it must be set whenever a removal can leave zero
     * rows.
     */
    private FavHouseFragment.OnItemFavListener mOnItemFavListener;

    public FavListAdapter(Context mContext, FavDbHelper mFavDbHelper, FavHouseFragment.OnItemFavListener mOnItemFavListener) {
        this.mContext = mContext;
        this.mFavDbHelper = mFavDbHelper;
        this.mOnItemFavListener = mOnItemFavListener;
        mList = new ArrayList<>();
    }

    /**
     * Replaces the rows with a copy of listData's elements; a null or empty argument is ignored,
     * so the previous rows stay on screen rather than being cleared.
     */
    public void setList(List<House> listData) {
        if (listData != null && listData.size() > 0) {
            mList.clear();
            mList.addAll(listData);
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the adapter's own list, not a copy; changes made through it are not followed by
     * notifyDataSetChanged.
     */
    public List<House> getList() {
        return mList;
    }

    /**
     * Used for select-all or clear-all: every row gets the same flag, then the view redraws once.
     */
    public synchronized void setChecked(boolean isSelect) {
        for (int i = 0; i < mList.size(); i++) {
            House mHouse = mList.get(i);
            mHouse.setIs_select(isSelect);
        }
        notifyDataSetChanged();
    }

    /*********
     * 删除房子
     ************/
    public void cancelFav(House mHouse) {
        // Only a house present in the list is removed and deleted; presence is decided by
        // House.equals.
        if (mList.contains(mHouse)) {
            mList.remove(mHouse);
            notifyDataSetChanged();
            // The database delete runs on the calling thread, after the view has already been
            // refreshed.
            if (mFavDbHelper != null) {
                mFavDbHelper.cancelFav(mHouse);
            }
            // Checked after the removal, so the listener fires only when this call took out the
            // last row.
            if (mList.size() == 0) {
                mOnItemFavListener.OnClearAllFavListener();
            }
        }
    }

    /*******
     * 清除选中的
     ******/
    public synchronized void deleteCheckFav() {
        // Collects the selected rows first so the list is not modified while it is being scanned.
        final List<House> temp = new ArrayList<>();
        for (int i = 0; i < mList.size(); i++) {
            House mHouse = mList.get(i);
            if (mHouse.is_select()) {
                temp.add(mHouse);
            }
        }
        // More than one selected row asks for confirmation; exactly one is removed at once; none
        // shows a hint toast.
        if (temp.size() > 1) {
            // Nothing is removed until the confirm button is pressed; cancelling leaves the list
            // and the selections unchanged.
            final CustomDialog mDialog = new CustomDialog((Activity) mContext, R.style.wyq_dialog_style, R.layout.custom_dialog);
            mDialog.setCancelable(true);
            mDialog.showDialog();
            mDialog.getTitleTv().setText("温馨提示");
            mDialog.getMessageTv().setText("是否删除选中的" + temp.size() + "笔物件？");
            mDialog.getCancelBtn().setText("否");
            mDialog.getConfirmBtn().setText("是");
            mDialog.getConfirmBtn().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // temp was captured when the dialog opened, so if the list changed meanwhile
                    // and no longer holds every selected row, none is removed from the view, while
                    // the database delete below still runs for all of them.
                    if (mList.containsAll(temp)) {
                        mList.removeAll(temp);
                    }
                    notifyDataSetChanged();
                    if (mList.size() == 0) {
                        mOnItemFavListener.OnClearAllFavListener();
                    }

                    // The batch delete runs on a new background thread, after the view has already
                    // been updated.
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            if (mFavDbHelper != null) {
                                mFavDbHelper.cancelFavList(temp);
                            }
                        }
                    }).start();

                    // The dialog closes right after the thread starts, without waiting for the
                    // delete to finish.
                    mDialog.cancel();
                }
            });

            mDialog.getCancelBtn().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mDialog.cancel();
                }
            });
        } else if (temp.size() == 1) {
            // Same all-or-nothing removal as the confirmed path above.
            if (mList.containsAll(temp)) {
                mList.removeAll(temp);
            }
            notifyDataSetChanged();

            if (mList.size() == 0) {
                mOnItemFavListener.OnClearAllFavListener();
            }

            // For a single row the delete runs on the calling thread, unlike the background thread
            // used for a batch.
            if (mFavDbHelper != null) {
                mFavDbHelper.cancelFavList(temp);
            }
            MyToast.showToastShort(mContext, "刪除選中物件成功~", Constants.TOAST_LOCATION);
        } else {
            MyToast.showToastShort(mContext, "請先選中要刪除的物件~", Constants.TOAST_LOCATION);
        }
    }

    /*******
     * 清除过期的
     ******/
    public synchronized void deleteOverdueFav() {
        // Collects rows whose expired flag reads "1"; the "" + prefix turns a null flag into the
        // text "null", so a null flag counts as not expired.
        final List<House> temp = new ArrayList<>();
        for (int i = 0; i < mList.size(); i++) {
            House mHouse = mList.get(i);
            if (("" + mHouse.getIs_expired()).equals("1")) {
                temp.add(mHouse);
            }
        }
        // No confirmation is asked here, whatever the number of expired rows.
        if (temp.size() > 0) {
            if (mList.containsAll(temp)) {
                mList.removeAll(temp);
            }
            notifyDataSetChanged();

            if (mList.size() == 0) {
                mOnItemFavListener.OnClearAllFavListener();
            }

            // Expired rows are deleted from the database on a background thread; the success toast
            // below appears without waiting for it.
            new Thread(new Runnable() {

                @Override
                public void run() {
                    if (mFavDbHelper != null) {
                        mFavDbHelper.cancelFavList(temp);
                    }
                }
            }).start();

            MyToast.showToastShort(mContext, "清除過期物件成功~", Constants.TOAST_LOCATION);
        } else {
            MyToast.showToastShort(mContext, "暫無過期物件~", Constants.TOAST_LOCATION);
        }
    }

    /**
     * Leaving edit mode clears every selection and redraws, so the next edit session starts with
     * nothing checked; entering it only sets the flag, and the icons appear on the next redraw the
     * caller triggers.
     */
    public void setEdit(boolean edit) {
        isEdit = edit;
        //非编辑状态
        if (!edit && mList != null) {
            for (int i = 0; i < mList.size(); i++) {
                House mHouse = mList.get(i);
                mHouse.setIs_select(false);
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Passes position straight to List.get, so an out-of-range position throws; getHouse below
        // returns null instead.
        return (mList != null ? mList.get(position) : null);
    }

    /**
     * Bounds-checked lookup: returns null for any position at or beyond the list size.
     */
    public House getHouse(int position) {
        if (mList != null && mList.size() > position) {
            return mList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so they shift when rows above are removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row and its ViewHolder when possible; the binding below resets every
        // view it touches so no state from the previously shown house remains.
        View rowView = convertView;
        final ViewHolder holder;

        if (rowView == null) {
            // Inflated with a null parent, so the layout params of the row's root element are not
            // applied.
            rowView = LayoutInflater.from(mContext).inflate(R.layout.item_fav_house_list, null);
            holder = new ViewHolder(rowView);
            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }

        // For a position past the list end or a null House the row is returned with whatever it
        // last showed.
        if (mList != null && mList.size() > position) {
            House mHouse = mList.get(position);

            if (null != mHouse) {

                String imageid = mHouse.getPhotoSrc();

                if (!TextUtils.isEmpty(imageid)) {
                    // An empty photo source skips loading and clears the image of a recycled row.
                    GlideUtil.INSTANCE.loadImage(mContext.getApplicationContext(), imageid, holder.iv_icon);
                } else {
                    holder.iv_icon.setImageDrawable(null);
                }

                String is_expired = mHouse.getIs_expired();

                // Expired houses get a title prefix and one muted color on every text field;
                // others get per-field colors, which must be set explicitly because the row may be
                // a recycled expired one.
                if (("" + is_expired).equals("1")) {
                    holder.tv_title.setText("(已過期)" + mHouse.getTitle());
                    holder.tv_title.setTextColor(Color.parseColor("#a6a6a6"));
                    holder.tv_address.setTextColor(Color.parseColor("#a6a6a6"));
                    holder.tv_area.setTextColor(Color.parseColor("#a6a6a6"));
                    holder.tv_price.setTextColor(Color.parseColor("#a6a6a6"));
                    holder.tv_build_type.setTextColor(Color.parseColor("#a6a6a6"));
                } else {
                    holder.tv_title.setText(mHouse.getTitle());
                    holder.tv_title.setTextColor(Color.parseColor("#333333"));
                    holder.tv_address.setTextColor(Color.parseColor("#888888"));
                    holder.tv_area.setTextColor(Color.parseColor("#888888"));
                    holder.tv_price.setTextColor(Color.parseColor("#ff4400"));
                    holder.tv_build_type.setTextColor(Color.parseColor("#999999"));
                }

                // The building-type label is hidden when the house has none.
                if (!TextUtils.isEmpty(mHouse.getBuild_type_name())) {
                    holder.tv_build_type.setText(mHouse.getBuild_type_name());
                    holder.tv_build_type.setVisibility(View.VISIBLE);
                } else {
                    holder.tv_build_type.setVisibility(View.GONE);
                }

                String dial_number = mHouse.getDial_number();

                // An empty call count or "0" hides the call line; otherwise the count is shown
                // with a suffix.
                if (!TextUtils.isEmpty(dial_number) && !dial_number.equals("0")) {
                    holder.ll_tel.setVisibility(View.VISIBLE);
                    holder.tv_tel.setText(dial_number + "通");
                } else {
                    holder.ll_tel.setVisibility(View.GONE);
                }

                holder.tv_address.setText(mHouse.getAddress());
                String roomStr = mHouse.getRoom();
                String kindStr = mHouse.getKind();
                String layoutStr = mHouse.getLayout();
                String areaStr = mHouse.getArea();
                String areaStr2 = "";
                // Reset first because only house type "8" can show it; other types would otherwise
                // keep a recycled row's icon.
                holder.iv_full.setVisibility(View.GONE);

                // Builds the area line per house type; getHouseType() must not be null here, since
                // equals is called on it. For types "1" and "6": room "R" with area "30" gives "R
                // 30坪"; room "0" with kind "K" and area "30坪" gives "K 30坪", the unit not being
                // doubled.
                if (mHouse.getHouseType().equals("1") || mHouse.getHouseType().equals("6")) {
                    if (!TextUtils.isEmpty(roomStr) && !roomStr.equals("0"))
                        areaStr2 += (roomStr + " ");

                    if (TextUtils.isEmpty(areaStr2) && !TextUtils.isEmpty(kindStr))
                        areaStr2 += (kindStr + " ");

                    if (!TextUtils.isEmpty(areaStr)) {
                        if (areaStr.contains("坪")) {
                            areaStr2 += (areaStr);
                        } else {
                            areaStr2 += (areaStr + "坪");
                        }
                    }

                } else if (mHouse.getHouseType().equals("2")) {
                    // Type "2" prefers the layout text and only without it falls back to room,
                    // then kind, as above; layout "L" with area "20" gives "L 20坪".
                    if (!TextUtils.isEmpty(layoutStr)) {
                        areaStr2 += (layoutStr + " ");
                    } else {
                        if (!TextUtils.isEmpty(roomStr) && !roomStr.equals("0"))
                            areaStr2 += (roomStr + " ");

                        if (TextUtils.isEmpty(areaStr2) && !TextUtils.isEmpty(kindStr))
                            areaStr2 += (kindStr + " ");
                    }

                    if (!TextUtils.isEmpty(areaStr)) {
                        if (areaStr.contains("坪")) {
                            areaStr2 += (areaStr);
                        } else {
                            areaStr2 += (areaStr + "坪");
                        }
                    }

                } else if (mHouse.getHouseType().equals("8")) {

                    // Type "8" joins area and room with " | " and never appends the unit, and a
                    // room of "待定" counts as no room: area "30坪" with room "R" gives "30坪 | R",
                    // and room "待定" with area "30坪" gives "30坪".
                    if (!TextUtils.isEmpty(roomStr) && !roomStr.equals("待定")) {
                        if (!TextUtils.isEmpty(areaStr)) {
                            areaStr2 += (areaStr + " | " + roomStr);
                        } else {
                            areaStr2 += roomStr;
                        }
                    } else if (!TextUtils.isEmpty(areaStr))
                        areaStr2 += areaStr;

                    if (!TextUtils.isEmpty(mHouse.getIv_full()) && mHouse.getIv_full().equals("1")) {
                        holder.iv_full.setVisibility(View.VISIBLE);
                    } else {
                        holder.iv_full.setVisibility(View.GONE);
                    }
                }

                // Any other house type leaves the area line empty.
                holder.tv_area.setText(areaStr2);
                holder.tv_price.setText(mHouse.getPrice());
                // The selection icon appears only in edit mode, but its checked state is refreshed
                // from the House on every bind.
                holder.iv_select.setVisibility(isEdit ? View.VISIBLE : View.GONE);
                holder.iv_select.setImageResource(mHouse.is_select() ? R.drawable.icon_checked : R.drawable.icon_unchecked);
                // Listeners are reattached on every bind so the captured position matches the
                // house now shown in this recycled row.
                holder.ll_fav.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnItemFavListener != null) {
                            mOnItemFavListener.OnItemClickListener(position);
                        }
                    }
                });
                holder.ll_fav.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (mOnItemFavListener != null) {
                            mOnItemFavListener.OnItemLongClickListener(position);
                        }
                        // Returning true consumes the long press, so the click listener does not
                        // also fire.
                        return true;
                    }
                });

                List<String> tags = mHouse.getBuild_tags();

                if (tags != null && tags.size() > 0) {
                    // Fills at most four slots in order and hides the unused ones; three tags fill
                    // slots 0 to 2 and hide slot 3, and a fifth tag is not shown.
                    for (int i = 0; i < holder.tv_tags.length; i++) {
                        if (i < tags.size()) {
                            holder.tv_tags[i].setText(tags.get(i));
                            holder.tv_tags[i].setVisibility(View.VISIBLE);
                            holder.tv_tags[i].setTextColor(Color.parseColor("#95abc2"));
                            holder.tv_tags[i].setBackgroundColor(Color.parseColor("#f2f6fa"));
                        } else {
                            holder.tv_tags[i].setVisibility(View.GONE);
                        }
                    }
                } else {
                    for (int i = 0; i < holder.tv_tags.length; i++) {
                        holder.tv_tags[i].setVisibility(View.GONE);
                    }
                }

                // The remarks listener is attached once in ViewHolder, so each bind hands it the
                // current House through the view tag.
                holder.rl_remarks.setTag(mHouse);

                if (!TextUtils.isEmpty(mHouse.getRemarks())) {
                    holder.tv_remarks.setText("備註：" + mHouse.getRemarks());
                    holder.rl_remarks.setVisibility(View.VISIBLE);
                } else {
                    holder.rl_remarks.setVisibility(View.GONE);
                }
            }
        }
        return rowView;
    }

    /**
     * Flips one row's selection; out-of-range positions are ignored, and a null House still
     * triggers a redraw.
     */
    public void onItemClickEdit(int position) {
        if (mList != null && mList.size() > position) {
            House mHouse = mList.get(position);
            if (mHouse != null) {
                mHouse.setIs_select(!mHouse.is_select());
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Holds the row's child views, looked up once per inflated row, so getView avoids repeated
     * findViewById calls.
     */
    private class ViewHolder {
        private ImageView iv_select;
        private ImageView iv_icon;
        private ImageView iv_full;
        private TextView tv_title;
        private TextView tv_tel;
        private TextView tv_address;
        private TextView tv_area;
        private TextView tv_price;
        private TextView tv_build_type;
        private TextView[] tv_tags;
        private LinearLayout ll_tel;
        private LinearLayout ll_fav;
        private RelativeLayout rl_remarks;
        private TextView tv_remarks;

        public ViewHolder(View rowView) {
            iv_select = (ImageView) rowView.findViewById(R.id.iv_select);
            iv_icon = (ImageView) rowView.findViewById(R.id.iv_icon);
            tv_title = (TextView) rowView.findViewById(R.id.tv_title);
            tv_build_type = (TextView) rowView.findViewById(R.id.tv_build_type);
            tv_address = (TextView) rowView.findViewById(R.id.tv_address);
            tv_area = (TextView) rowView.findViewById(R.id.tv_area);
            tv_price = (TextView) rowView.findViewById(R.id.tv_price);
            tv_tel = (TextView) rowView.findViewById(R.id.tv_tel);
            iv_full = (ImageView) rowView.findViewById(R.id.iv_full);
            ll_tel = (LinearLayout) rowView.findViewById(R.id.ll_tel);
            ll_fav = (LinearLayout) rowView.findViewById(R.id.ll_fav);
            // Fixed at four slots; getView loops over this length when showing tags.
            tv_tags = new TextView[4];
            tv_tags[0] = (TextView) rowView.findViewById(R.id.tv_tag1);
            tv_tags[1] = (TextView) rowView.findViewById(R.id.tv_tag2);
            tv_tags[2] = (TextView) rowView.findViewById(R.id.tv_tag3);
            tv_tags[3] = (TextView) rowView.findViewById(R.id.tv_tag4);
            tv_remarks = (TextView) rowView.findViewById(R.id.tv_remarks);
            rl_remarks = (RelativeLayout) rowView.findViewById(R.id.rl_remarks);
            // Set once per row; it reads the House from the tag that getView sets, so it relies on
            // the row having been bound before it is tapped.
            rl_remarks.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    House mHouse = (House) v.getTag();
                    // Passes the extras "title" and "house_id", the keys FavRemarksActivity reads;
                    // the house code becomes the key of the remarks record.
                    Intent mIntent = new Intent(mContext, FavRemarksActivity.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putString("title", mHouse.getTitle());
                    mBundle.putString("house_id", mHouse.getHouseCode());
                    mIntent.putExtras(mBundle);
                    mContext.startActivity(mIntent);

                    // After the screen is launched, the view-remarks action is reported to both
                    // analytics services.
                    Bundle gaBundle = new Bundle();
                    gaBundle.putString("action_name", "收藏備註");
                    gaBundle.putString("label_name", "查看備註");
                    MobclickAgent.onEvent(mContext, "shoucang", "shoucangbeizhu_chakanbeizhu");
                    NewGaUtils.doSendEvent(mContext, gaBundle, "GaFav");
                }
            });
        }
    }
}
