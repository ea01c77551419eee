/*
 * Lays out design works as rows holding a title, an id line and a ScaleImageView sized from each
 * work's stored width and height. Images come through ImageCacheManager as Volley image requests.
 * Each row's ViewHolder keeps its pending request, so a recycled row cancels it before starting
 * the next one.
 */
package com.lanvavio.android.house591.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvavio.android.baselib.base.BaseBaseAdapter;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.data.ImageCacheManager;
import com.lanvavio.android.house591.entity.Works;
import com.lanvavio.android.house591.widget.ScaleImageView;
import com.android.volley.toolbox.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class WorksAdapter extends BaseBaseAdapter<Works> {
	protected LayoutInflater mInflater;


	public WorksAdapter(Context c) {
		super(c);
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// With no items, no row is built and null is returned.
		if (getCount() == 0) {
			return null;
		}
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_design_works, null);
			holder = new ViewHolder();
			holder.titleTv = (TextView) convertView.findViewById(R.id.title_tv);
			holder.posttimeTv = (TextView) convertView.findViewById(R.id.post_time_tv);
			holder.photoSrcIv = (ScaleImageView) convertView.findViewById(R.id.photo_src_iv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Cancelling the old request keeps a late response for an earlier item from landing in
		// this recycled row.
		if(holder.imageRequest != null) {
			holder.imageRequest.cancelRequest();
		}
		Works entity = mList.get(position);
		holder.titleTv.setText(entity.getTitle());
		holder.posttimeTv.setText(entity.getWorksId());
		holder.titleTv.setTag(entity);
		// An empty width or height falls back to 100, so "" gives 100 and "640" gives 640. A
		// non-numeric value throws NumberFormatException.
		holder.photoSrcIv.setImageWidth(entity.getWidth().equals("") ? 100 : Integer.parseInt(entity.getWidth()));
		holder.photoSrcIv.setImageHeight(entity.getHeight().equals("") ? 100 : Integer.parseInt(entity.getHeight()));
		String imagePath = entity.getPhotoSrc();
		Drawable defaultImageDrawable = mContext.getResources().getDrawable(R.drawable.ic_works_loading); 
		Drawable errorImageDrawable = mContext.getResources().getDrawable(R.drawable.loading_error);
		// The returned container is kept in the holder so the next bind of this row can cancel it.
		holder.imageRequest = ImageCacheManager.loadImage(imagePath,
				ImageCacheManager.getImageListener(holder.photoSrcIv, defaultImageDrawable, errorImageDrawable),
				320, 240);
		return convertView;
	}

	private static class ViewHolder {
		private TextView titleTv;
		private TextView posttimeTv;
		private ScaleImageView photoSrcIv;
		private ImageLoader.ImageContainer imageRequest;

	}

	/**
	 * Fades an image in over 500 ms the first time its URI finishes loading. The static
	 * synchronized list is shared by all instances, so a URI already shown anywhere appears
	 * without the fade, and the list grows by one entry per new URI.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	/**
	 * Returns null for any input, including a non-empty list.
	 */
	public List<Works> mapperItems(List<HashMap<String, String>> items) {
		return null;
	}

}
