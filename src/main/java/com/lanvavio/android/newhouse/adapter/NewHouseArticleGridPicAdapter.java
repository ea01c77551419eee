/*
 * Shows article pictures as grid cells, each an image with a title, taken from a copy of the list
 * passed to the constructor. The isOnlyData flag picks a single-column layout. It decides the cell
 * width when a cell is first inflated and which image variant getView loads, so setOnlyData must
 * be called before cells are created for their size to match.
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
import com.lanvavio.android.newhouse.model.NewHouseArticleBean;
import com.android.util.ScreenSize;

import java.util.ArrayList;
import java.util.List;

public class NewHouseArticleGridPicAdapter extends BaseAdapter {

	private Context mContext;
	private List<NewHouseArticleBean.Pic> pics = new ArrayList<>();
	private boolean isOnlyData=false;

	/**
	 * Copies the given pictures into the adapter's own list; null leaves the grid empty.
	 */
	public NewHouseArticleGridPicAdapter(Context c, List<NewHouseArticleBean.Pic> pics) {
		this.mContext = c;
		if(pics!=null){
			this.pics.addAll(pics);
		}
	}

	@Override
	public int getCount() {
		if (pics != null)
			return pics.size();
		else
			return 0;
	}

	@Override
	public Object getItem(int position) {
		return pics.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int cont, View convertView, ViewGroup parent) {
		NewHouseArticleBean.Pic gridPic = pics.get(cont);
		GridPicHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_house_open_box_grid_pic_holder,
					null);
            // Single mode uses the screen width less 20dp; otherwise the width is half of the
            // screen width less 30dp, e.g. 1080px at 3px per dp gives (1080 - 90) / 2 = 495px.
            int width;
            if(isOnlyData){//如果只显示一行
                width = (ScreenSize.getScreenWidth(mContext) - ScreenSize.dipToPx(mContext, 20));
            }else{
                width = (ScreenSize.getScreenWidth(mContext) - ScreenSize.dipToPx(mContext, 30))/2;
            }
            // The height is two thirds of the width, so a 495px cell is 330px tall.
            int height = width * 2 / 3;
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(width, height);
            // The size is set only when a cell is inflated; recycled cells keep the size they were
            // created with.
            convertView.setLayoutParams(params);
            holder = new GridPicHolder(convertView);
            holder.grid_image = (ImageView) convertView.findViewById(R.id.native_open_box_grid_pic);
            holder.grid_image_text = (TextView) convertView.findViewById(R.id.native_open_box_grid_pic_title);
            convertView.setTag(holder);
        } else {
            holder = (GridPicHolder) convertView.getTag();
        }
        try{
            // Any exception, such as a null url object, is swallowed and the image is cleared.
            GlideUtil.INSTANCE.loadImage(mContext.getApplicationContext(), isOnlyData?gridPic.getUrl().get405_270()+"":gridPic.getUrl().get200_150()+"", holder.grid_image);
        }catch(Exception e){
            // Clearing the drawable stops a recycled cell from showing the previous picture.
            holder.grid_image.setImageDrawable(null);
        }
        holder.grid_image_text.setText(gridPic.getTitle());
        return convertView;
    }

	public boolean isOnlyData() {
		return isOnlyData;
	}

	public void setOnlyData(boolean onlyData) {
		isOnlyData = onlyData;
	}

	private class GridPicHolder {
		private ImageView grid_image;
		private TextView grid_image_text;

        public GridPicHolder(View view) {
            grid_image = (ImageView) view.findViewById(R.id.native_open_box_grid_pic);
            grid_image_text = (TextView) view.findViewById(R.id.native_open_box_grid_pic_title);
        }
	}
}
