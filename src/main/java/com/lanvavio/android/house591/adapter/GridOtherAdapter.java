/*
 * Fills grid cells from a list of maps supplied through AbsAdapter, which provides mContext, mData
 * and mLayout. Each cell's height is set relative to the screen, and its text comes from the
 * "title" key. Its icon comes from "photoSrc". For one specific title that key holds a URL; for
 * every other title it holds a drawable resource id.
 */
package com.lanvavio.android.house591.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.util.ViewHolderUtil;
import com.android.util.ScreenAdapter;
import com.android.util.ScreenSize;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;
import java.util.Map;

public class GridOtherAdapter extends AbsAdapter{

	private final LayoutInflater inflater;

	public GridOtherAdapter(Context context, List<Map<String, Object>> data, int layout) {
		super(context, data, layout);
		inflater = LayoutInflater.from(mContext);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(mLayout, parent, false);
		}

		Map<String, Object> map = mData.get(position);

		RelativeLayout layout = ViewHolderUtil.get(convertView, R.id.tv_grid_layout);
		// Width is passed as -1, and height as 10% of the screen height.
		ScreenAdapter.setRelativeLayoutSize(layout, -1.0f, ScreenSize.height*0.1f);

		ImageView iv = ViewHolderUtil.get(convertView, R.id.iv_grid_item);
		TextView tv = ViewHolderUtil.get(convertView, R.id.tv_grid_item);
		// A missing title becomes an empty string, so the equals check below never runs on null.
		String title = map.containsKey("title") ? (String) map.get("title") : "";
		tv.setText(title);
		
		// Only this title treats photoSrc as an image URL. It is loaded through ImageLoader with
		// memory caching, no disk caching, ARGB_8888 colour and IN_SAMPLE_INT scaling.
		if(title.equals("捷運好宅")){
			DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisk(false)
			.bitmapConfig(Bitmap.Config.ARGB_8888)
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			.build();
			ImageLoader imageLoader = ImageLoader.getInstance();		
			imageLoader.displayImage((String)map.get("photoSrc"), iv, options);
		}else{
			// Here photoSrc must be an Integer resource id; a missing key passes 0.
			iv.setImageResource(map.containsKey("photoSrc") ? (Integer) map.get("photoSrc") : 0);
		}
		
		return convertView;
	}

}
