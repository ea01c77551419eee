/*
 * Binds House entities into rows of item_house_list, caching each row's views in a ViewHolder
 * stored as the view's tag. The channel id fixed at construction chooses whether the second text
 * shows build type or area, the house type chooses the price colour, the photo is loaded
 * asynchronously through the shared ImageLoader, and HouseDbHelper decides whether the title is
 * greyed as already read. mapperItems turns raw response maps into House objects for the list.
 */
package com.lanvavio.android.house591.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvavio.android.baselib.base.BaseBaseAdapter;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.base.BaseApplication;
import com.lanvavio.android.house591.config.Constants;
import com.lanvavio.android.house591.database.HouseDbHelper;
import com.lanvavio.android.house591.entity.House;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SubscribeListAdapter extends BaseBaseAdapter<House> {
	/**
	 * Compared with the "housing" value of CHANNEL_KEY_MAP to choose what the area view shows.
	 */
	private String mCurrentChannelId;
	private LayoutInflater mInflater;

	private HouseDbHelper mDbHelper;

	public SubscribeListAdapter(Context c, String channelId) {
		super(c);
		mCurrentChannelId = channelId;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Queried once for every bound row to look up its read state.
		mDbHelper = new HouseDbHelper(mContext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// mList comes from the base adapter and must hold an entry for every position it reports.
		House entity = mList.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_house_list, null);
			viewHolder = new ViewHolder();
			viewHolder.price = (TextView) convertView.findViewById(R.id.price);
			viewHolder.area = (TextView) convertView.findViewById(R.id.view_list_view_item);
			viewHolder.address = (TextView) convertView.findViewById(R.id.commAndAddress);
			viewHolder.title = (TextView) convertView.findViewById(R.id.title);
			viewHolder.isMvip = (ImageView) convertView.findViewById(R.id.is_mvip);
			viewHolder.photoSrc = (ImageView) convertView.findViewById(R.id.image);
			// Saves the area view's colours as inflated, so a recycled row can be reset before the
			// housing branch recolours it.
			viewHolder.areaColors = viewHolder.area.getTextColors();

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		if (mCurrentChannelId.equals(Constants.CHANNEL_KEY_MAP.get("housing"))) {
			viewHolder.price.setText(entity.getPrice());
			viewHolder.area.setText(entity.getBuild_type());
			viewHolder.address.setText(entity.getAddress());
			viewHolder.title.setText(entity.getTitle());
		} else {
			viewHolder.price.setText(entity.getPrice());
			viewHolder.area.setText(entity.getArea());
			viewHolder.address.setText(entity.getAddress());
			viewHolder.title.setText(entity.getTitle());
		}

		// getIsMvip must be non-null here; mapperItems defaults it to "0" when the key is absent.
		if (entity.getIsMvip().equals("1")) {
			viewHolder.isMvip.setVisibility(View.VISIBLE);
		} else {
			viewHolder.isMvip.setVisibility(View.GONE);
		}
		ColorStateList csl;
		// Without this reset, a view that last showed a housing row would keep the build_type
		// colour for a sale or rent row.
		viewHolder.area.setTextColor(viewHolder.areaColors);
		// getHouseType must be non-null; any value other than the sale or housing channel values
		// gets the rent colour.
		if (entity.getHouseType().equals(Constants.CHANNEL_KEY_MAP.get("sale"))) {// sale
			csl = mContext.getResources().getColorStateList(R.color.price_sale);
			viewHolder.price.setTextColor(csl);
		} else if (entity.getHouseType().equals(Constants.CHANNEL_KEY_MAP.get("housing"))) {// housing
			csl = mContext.getResources().getColorStateList(R.color.price_housing);
			// Only housing rows recolour the area field; other rows keep its default colour.
			ColorStateList csl1 = mContext.getResources().getColorStateList(R.color.build_type);
			viewHolder.area.setTextColor(csl1);
			viewHolder.price.setTextColor(csl);
		} else {// rent
			csl = mContext.getResources().getColorStateList(R.color.price_rent);
			viewHolder.price.setTextColor(csl);
		}

		// Setting the image url.
		String imageUri = entity.getPhotoSrc();
		if (imageUri != null) {
			viewHolder.photoSrc.setTag(imageUri);

			// 在加載圖片之前，先放一張loading的圖片在ImageView上
			viewHolder.photoSrc.setImageResource(R.drawable.loading_holder);

			// 通过universal Image加載網路圖片
			ImageLoader.getInstance().displayImage(imageUri, viewHolder.photoSrc, BaseApplication.getListOptions());
		} else {
			// Cancelling the pending load stops an earlier request for this recycled ImageView
			// from filling it after it has been cleared.
			ImageLoader.getInstance().cancelDisplayTask(viewHolder.photoSrc);
			viewHolder.photoSrc.setTag(null);
			viewHolder.photoSrc.setImageDrawable(null);
		}

		House house = mList.get(position);
		// Keeps the row's House on the title view so code holding that view can reach the entity.
		viewHolder.title.setTag(house);

		// Read rows draw the title in light grey (0xFFC0C0C0), unread ones in opaque black.
		if (mDbHelper.isRead(house)) {
			viewHolder.title.setTextColor(0xFFC0C0C0);
		} else {
			viewHolder.title.setTextColor(0xFF000000);
		}
		return convertView;
	}

	private static class ViewHolder {
		public TextView title;
		public TextView price;
		public TextView area;
		public TextView address;
		public ImageView isMvip;
		public ImageView photoSrc;
		public ColorStateList areaColors;
	}

	/**
	 * 组装数据
	 */
	public List<House> mapperItems(List<HashMap<String, String>> items) {
		// Always returns a new list; null or empty input gives an empty list rather than null.
		List<House> list = new ArrayList();
		if (items != null && items.size() > 0) {
			for (int i = 0; i < items.size(); i++) {
				HashMap<String, String> item = items.get(i);
				House entity = new House();
				entity.setHouseCode(item.get("houseid"));
				entity.setTitle(item.get("title"));
				entity.setPrice(item.get("price"));
				entity.setArea(item.get("area"));
				entity.setBuild_type(item.get("build_type"));
				entity.setAddress(item.get("address"));
				// A missing is_mvip defaults to "0" and a missing ownerid to "-1"; other absent
				// keys leave their field null, and a null photo_src later clears the row's image.
				String is_mvip = item.containsKey("is_mvip") ? item.get("is_mvip") : "0";
				entity.setIsMvip(is_mvip);
				String ownerid = item.containsKey("ownerid") ? item.get("ownerid") : "-1";
				entity.setOwnerid(ownerid);
				entity.setPhotoSrc(item.get("photo_src"));
				list.add(entity);
			}
			return list;
		}
		return list;
	}
}
