/*
 * Binds community listing rows to a list view. Callers change the data through
 * addCommunityTypeHouseList or clearCommunityTypeHouseList; each edits the list and calls
 * notifyDataSetChanged, and the framework then calls getView for each visible position. getView
 * reuses a recycled row through the ViewHolder kept in its tag. It fills each text and the image
 * only when the matching field passes isNotNull. The constructor stores the caller's list
 * reference, so the adapter and its caller work on one list object.
 */
package com.lanvavio.android.house591.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.base.BaseApplication;
import com.lanvavio.android.house591.entity.CommunityTypeHouse;
import com.android.util.ScreenAdapter;
import com.android.util.ScreenSize;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CommunityTypeHouseAdapter extends BaseAdapter {
	private List<CommunityTypeHouse> mList;
	private Context mContext;

	public CommunityTypeHouseAdapter(Context context,
			List<CommunityTypeHouse> list) {
		mList = list;
		mContext = context;
	}

	/**
	 * A null list changes nothing, not even on refresh. A non-empty list is appended only when at
	 * least one of its items is missing from the current list. In that case the whole incoming
	 * list is appended, including items already present. Both list-editing methods are
	 * synchronized on the adapter, so a clear and an add cannot run at the same time.
	 */
	public synchronized void addCommunityTypeHouseList(
			List<CommunityTypeHouse> list, boolean isRefresh) {
		if (list != null) {
			if (isRefresh) {
				mList.clear();
			}
			if (list.size() > 0 && !mList.containsAll(list)) {
				mList.addAll(list);
			}
			notifyDataSetChanged();
		}
	}

	public synchronized void clearCommunityTypeHouseList() {
		if (mList != null) {
			mList.clear();
			notifyDataSetChanged();
		}
	}

	public int getCount() {
		return mList.size();
	}

	public Object getItem(int i) {
		return mList.get(i);
	}

	public long getItemId(int i) {
		return i;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ViewHolder viewHolder;
		if (v == null) {
			// The row is inflated without a parent. The ViewHolder looks up its views once and is
			// stored in the tag, so later recycles skip the findViewById calls.
			v = LayoutInflater.from(mContext).inflate(
					R.layout.item_community_type_house, null);
			viewHolder = new ViewHolder(v);
			v.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) v.getTag();
		}
		// A position past the end of the list leaves the row as it was and returns it unchanged.
		if (mList != null && position < mList.size()) {
			CommunityTypeHouse cHouse = mList.get(position);
			if (cHouse != null) {
				String imgePath = cHouse.getImg();

				if (isNotNull(imgePath)) {
					// The placeholder is set first so a recycled row does not keep showing the
					// previous row's image while the new one loads.
					viewHolder.img_icon
							.setImageResource(R.drawable.loading_holder);
					ImageLoader.getInstance().displayImage(imgePath,
							viewHolder.img_icon, BaseApplication.getListOptions());
				}

				String communityName = cHouse.getName();
				if (isNotNull(communityName)) {
					viewHolder.tv_communityName.setText(communityName);
				}

				String communityAddress = cHouse.getAddress();
				if (isNotNull(communityAddress)) {
					// Addresses longer than ten characters are cut: a 14-character address becomes
					// its first 10 characters followed by an ellipsis.
					if(communityAddress.length()>10){
						communityAddress = communityAddress.substring(0, 10)+"…";
					}
					viewHolder.tv_communityAddress.setText(communityAddress);
				}

				String communitySetup = cHouse.getSetup();
				if (isNotNull(communitySetup)) {
					viewHolder.tv_community_setup.setText(communitySetup);
				}

				String communityArea = cHouse.getArea();
				if (isNotNull(communityArea)) {
					viewHolder.tv_community_area.setText(communityArea);
				}

				String communityPrice = cHouse.getPrice();
				if (isNotNull(communityPrice)) {
					viewHolder.tv_communityPrice.setText(communityPrice);
					String type = cHouse.getType();
					// Listings whose type is exactly "rent" get one price colour; any other or
					// missing type gets the other.
					if (!TextUtils.isEmpty(type) && type.equals("rent")) {
						viewHolder.tv_communityPrice
								.setTextColor(Color.parseColor("#ff6600"));
					} else {
						viewHolder.tv_communityPrice
								.setTextColor(Color.parseColor("#0E870B"));
					}
				}
			}
		}
		return v;
	}

	/**
	 * 判断传入的字符串是否为空
	 * 
	 * @param str 要判断的字符串
	 * @return true 代表不空,false 代表空
	 */
	private boolean isNotNull(String str) {
		// Besides null and empty text, the literal four-letter string "null" also counts as empty.
		if (!TextUtils.isEmpty(str) && !str.equals("") && !str.equals("null")) {
			return true;
		} else {
			return false;
		}
	}

	class ViewHolder {
		private ImageView img_icon;
		private TextView tv_communityName;
		private TextView tv_communityAddress;
		private TextView tv_communityPrice;
		private TextView tv_community_setup;
		private TextView tv_community_area;

		public ViewHolder(View v) {
			img_icon = (ImageView) v
					.findViewById(R.id.item_community_type_house_icon);
			// The icon is sized relative to the screen, at about 27.8% of its width and 12.1% of
			// its height.
			ScreenAdapter.setRelativeLayoutSize(img_icon,
					ScreenSize.width * 0.27777f,
					ScreenSize.height * 0.1211f);

			tv_communityName = (TextView) v
					.findViewById(R.id.item_community_type_house_name);
			tv_communityAddress = (TextView) v
					.findViewById(R.id.item_community_type_house_address);
			tv_communityPrice = (TextView) v
					.findViewById(R.id.item_community_type_house_price);
			tv_community_setup = (TextView) v
					.findViewById(R.id.item_community_type_house_setup);
			tv_community_area = (TextView) v
					.findViewById(R.id.item_community_type_house_area);
		}
	}

}
