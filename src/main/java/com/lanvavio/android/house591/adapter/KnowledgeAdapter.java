/*
 * Renders knowledge article rows. BaseBaseAdapter supplies the context and the mList of Knowledge
 * entities. getView inflates or recycles a row with a ViewHolder, then fills in the title,
 * description, tags and browse count. It then starts loading the photo through the shared
 * ImageLoader with the application's list options.
 */
package com.lanvavio.android.house591.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvavio.android.baselib.base.BaseBaseAdapter;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.base.BaseApplication;
import com.lanvavio.android.house591.entity.Knowledge;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;

public class KnowledgeAdapter extends BaseBaseAdapter<Knowledge> {
	protected LayoutInflater mInflater;

	public KnowledgeAdapter(Context c) {
		super(c);
		mInflater = (LayoutInflater) mContext
				.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// An empty adapter returns no view rather than an empty row.
		if (this.getCount() == 0) {
			return null;
		}		
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_design_knowledge,null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.title_tv);
			holder.description = (TextView) convertView.findViewById(R.id.description_tv);
			holder.tags = (TextView) convertView.findViewById(R.id.tags_tv);
			holder.browse = (TextView) convertView.findViewById(R.id.browse_tv);
			holder.photo = (ImageView) convertView.findViewById(R.id.photo_iv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final Knowledge entity = mList.get(position);
		// The title is parsed as HTML, so markup in it is rendered rather than shown as text. The
		// entity is then kept on the title view so the row can be mapped back to its article.
		holder.title.setText(Html.fromHtml(entity.getTitle()));
		holder.title.setTag(entity);
		holder.description.setText(entity.getDescription());
		holder.tags.setText(entity.getTags());
		holder.browse.setText(entity.getBrowseNum());

		String imagePath = entity.getPhotoSrc();
		// ImageLoader loads the photo and sets it on this view; the display options come from
		// BaseApplication.
		ImageLoader.getInstance().displayImage(imagePath, holder.photo, BaseApplication.getListOptions());

		return convertView;
	}

	/**
	 * Holds the five looked-up views of one row, kept in the row's tag between recycles.
	 */
	private static class ViewHolder {
		private TextView title;
		private TextView description;
		private TextView tags;
		private TextView browse;
		private ImageView photo;
	}

	public List<Knowledge> mapperItems(List<HashMap<String, String>> items) {
		return null;
	}
}
