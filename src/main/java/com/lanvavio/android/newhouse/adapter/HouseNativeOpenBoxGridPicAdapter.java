/*
 * Grid adapter that shows pictures, each cell holding an image loaded through GlideUtil and a
 * title. The constructor copies the given list, so later changes to the caller's list are not
 * seen. The only-data flag switches between two-column sizing and one wide cell, and it picks
 * which key of the picture's URL object is loaded. Set it before cells are created, because the
 * size is applied only when a view is inflated.
 */
package com.lanvavio.android.newhouse.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.util.GlideUtil;
import com.lanvavio.android.newhouse.model.NewHouseOpenNotePicModel;
import com.android.util.ScreenSize;

import java.util.ArrayList;
import java.util.List;

public class HouseNativeOpenBoxGridPicAdapter extends BaseAdapter {

    private List<NewHouseOpenNotePicModel> pics = new ArrayList<NewHouseOpenNotePicModel>();
    private Context mContext;
    private boolean isOnlyData;

    public HouseNativeOpenBoxGridPicAdapter(Context context, List<NewHouseOpenNotePicModel> pics) {
        this.mContext = context;
        if (pics != null) {
            this.pics.addAll(pics);
        }
    }

    @Override
    public int getCount() {
        return pics != null ? pics.size() : 0;
    }

    @Override
    public Object getItem(int arg0) {
        return pics.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup arg2) {

        NewHouseOpenNotePicModel pic = pics.get(position);
        GridPicHolder gridHolder = null;
        if (null == convertView) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_house_open_box_grid_pic_holder, null);
            // Two cells per row: the screen width minus 30dp, halved. E.g. a 1080px screen at 3x
            // density gives (1080 - 90) / 2 = 495px wide and 495 * 2 / 3 = 330px high.
            int width = (ScreenSize.getScreenWidth(mContext) - ScreenSize.dipToPx(mContext, 30)) / 2;
            if (isOnlyData) {
                // One cell spans the screen less 20dp; at the same density, 1080 - 60 = 1020px
                // wide and 680px high.
                width = ScreenSize.getScreenWidth(mContext) - ScreenSize.dipToPx(mContext, 20);
            }
            convertView.setLayoutParams(new AbsListView.LayoutParams(width, width * 2 / 3));
            gridHolder = new GridPicHolder(convertView);
            gridHolder.grid_image = (ImageView) convertView.findViewById(R.id.native_open_box_grid_pic);
            gridHolder.grid_image_text = (TextView) convertView.findViewById(R.id.native_open_box_grid_pic_title);
            convertView.setTag(gridHolder);
        } else {
            // A reused view keeps its first size and holder; only the image and title are bound
            // again below.
            gridHolder = (GridPicHolder) convertView.getTag();
        }
        // The key chosen here selects which entry of the picture's URL object is loaded.
        String key = "200_150";
        if (isOnlyData) {
            key = "405_270";
        }
        // A missing key or bad URL data is swallowed, and that cell's image is cleared so a reused
        // view does not show an earlier row's picture.
        try {
            GlideUtil.INSTANCE.loadImage(mContext.getApplicationContext(), pic.getUrl().getString(key), gridHolder.grid_image );
        } catch (Exception e) {
            gridHolder.grid_image.setImageDrawable(null);
        }
        gridHolder.grid_image_text.setText(pic.getTitle());
        return convertView;
    }

    private class GridPicHolder {

        private ImageView grid_image;
        private TextView  grid_image_text;

        public GridPicHolder(View v) {
            grid_image = (ImageView) v.findViewById(R.id.native_open_box_grid_pic);
            grid_image_text = (TextView) v.findViewById(R.id.native_open_box_grid_pic_title);
        }
    }

    public boolean isOnlyData() {
        return isOnlyData;
    }

    public void setOnlyData(boolean onlyData) {
        this.isOnlyData = onlyData;
    }

}
