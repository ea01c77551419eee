/*
 * Renders company rows for a list. BaseBaseAdapter supplies the context and the mList of Company
 * entities. getView inflates or recycles a row, caches its views in a ViewHolder, then fills them
 * from the entity at the given position. The three counters each get a coloured label prefix built
 * as HTML, and the photo is loaded through ImageLoaderUtils.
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
import com.lanvavio.android.baselib.util.ImageLoaderUtils;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.entity.Company;

import java.util.HashMap;
import java.util.List;

public class CompanyAdapter extends BaseBaseAdapter<Company> {
	protected ImageLoaderUtils mImageLoaderUtils;
	protected LayoutInflater mInflater;

	public CompanyAdapter(Context c) {
		super(c);
		// 初始化ImageLoader
		mImageLoaderUtils = new ImageLoaderUtils(mContext);
		mInflater = (LayoutInflater) mContext
				.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// With no items the method returns no view at all rather than an empty row.
		if (this.getCount() == 0) {
			return null;
		}
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_design_company, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.title_tv);
			holder.address = (TextView) convertView
					.findViewById(R.id.address_tv);
			holder.worksnum = (TextView) convertView
					.findViewById(R.id.works_num_tv);
			holder.gebotsum = (TextView) convertView
					.findViewById(R.id.gebot_sum_tv);
			holder.browsenum = (TextView) convertView
					.findViewById(R.id.browse_num_tv);
			holder.photo = (ImageView) convertView.findViewById(R.id.photo_iv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final Company entity = mList.get(position);

		holder.title.setText(entity.getTitle());
		// The entity is stored on the title view so code holding the row can read back which
		// company it shows.
		holder.title.setTag(entity);
		holder.address.setText(entity.getAddress());
		// Only the label sits inside the font tag passed to Html.fromHtml, so the label is
		// coloured and the count after it keeps the default text colour.
		String worksnum = "<font color=\"#f74400\">作品:</font>"
				+ entity.getWorksNum();
		holder.worksnum.setText(Html.fromHtml(worksnum));
		String gebotsum = "<font color=\"#f74400\">競標:</font>"
				+ entity.getGebotSum();
		holder.gebotsum.setText(Html.fromHtml(gebotsum));
		String browsenum = "<font color=\"#f74400\">人氣:</font>"
				+ entity.getBrowseNum();
		holder.browsenum.setText(Html.fromHtml(browsenum));

		String imagePath = entity.getPhotoSrc();
		mImageLoaderUtils.loadImage(imagePath, holder.photo);
		return convertView;
	}

	/**
	 * Holds the six looked-up views of one row. It is stored in the row's tag when the row is
	 * inflated and fetched back when the row is recycled.
	 */
	private static class ViewHolder {
		private TextView title;
		private TextView address;
		private TextView worksnum;
		private TextView gebotsum;
		private TextView browsenum;
		private ImageView photo;
	}

	public List<Company> mapperItems(List<HashMap<String, String>> items) {
		return null;
	}
}
