/*
 * Backs a photo-picker grid in which each row map supplies a "file_path" to load with Glide and an
 * "is_checked" flag of "1" or "0". Tapping a photo flips that flag in the shared row map, updates
 * the indicator and tint in place, and reports the position and new state to the listener.
 * Selection is capped by the size of the checked list passed in, which the adapter reads but never
 * changes.
 */
package com.lanvavio.android.house591.adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.util.GlideUtil;
import com.lanvavio.android.house591.util.ViewHolderUtil;
import com.lanvavio.android.house591.widget.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;

public class GridPhotoAdapter extends BaseAdapter {
    private OnImageDataSetChangedListener mListener;
    private ArrayList<LinkedHashMap<String, String>> mData;
    private Context mContext;
    private ArrayList<String> mCheckedList;

    /**
     * The data and checked lists are held by reference, so the caller's changes to them show up on
     * the next getView or click.
     */
    public GridPhotoAdapter(Context _context, ArrayList<LinkedHashMap<String, String>> _data, ArrayList<String> _checkedData, OnImageDataSetChangedListener listener) {
        this.mCheckedList = _checkedData;
        this.mListener = listener;
        this.mContext = _context;
        this.mData = _data;
    }

    public int getCount() {
        return this.mData.size();
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(this.mContext).inflate(R.layout.grid_item_photo, null);
        }

        final ImageView mainImage = (ImageView) ViewHolderUtil.get(convertView, R.id.iv_grid_main);
        final ImageView indicatorImage = (ImageView) ViewHolderUtil.get(convertView, R.id.iv_grid_indicator);

        // Each map must contain "is_checked", since both the click handler and the binding below
        // read and cast it unconditionally.
        final LinkedHashMap data = mData.get(position);

        String imagePath = data.containsKey("file_path") ? (String) data.get("file_path") : "";
        if (!TextUtils.isEmpty(imagePath)) {
            imagePath = imagePath.replace("file://", "");
            GlideUtil.INSTANCE.loadUriImage(mContext.getApplicationContext(), Uri.fromFile(new File(imagePath)), mainImage);
        }

        mainImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deselecting is always allowed, while selecting happens only when the checked
                // list holds fewer than 15 entries.
                if (((String) data.get("is_checked")).equals("1")) {
                    indicatorImage.setVisibility(View.INVISIBLE);
                    mainImage.setColorFilter(null);
                    mData.get(position).put("is_checked", "0");
                    mListener.onImageDataSetChanged(position, false);
                } else {
                    // at most 15 photos may be selected
                    if (mCheckedList.size() < 15) {
                        indicatorImage.setVisibility(View.VISIBLE);
                        mainImage.setColorFilter(Color.parseColor("#77000000"));
                        mData.get(position).put("is_checked", "1");
                        mListener.onImageDataSetChanged(position, true);
                    } else {
                        ToastUtil.showBaseToast(mContext, "最多只能選擇15張");
                    }
                }
            }
        });

        // Recycled views keep the previous row's indicator and tint, so both are reset on every
        // bind.
        if (((String) data.get("is_checked")).equals("1")) {
            indicatorImage.setVisibility(View.VISIBLE);
            mainImage.setColorFilter(Color.parseColor("#77000000"));
        } else {
            indicatorImage.setVisibility(View.INVISIBLE);
            mainImage.setColorFilter(null);
        }

        return convertView;
    }

    /**
     * Every row reports id 0 and a null item, so callers must read rows through the data list they
     * supplied.
     */
    public long getItemId(int position) {
        return 0;
    }

    public Object getItem(int position) {
        return null;
    }

    /**
     * Called after the row map has been updated, with isChecked matching the new flag.
     */
    public interface OnImageDataSetChangedListener {
        void onImageDataSetChanged(int position, boolean isChecked);
    }
}
