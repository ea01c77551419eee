/*
 * Builds the rows of a user's own house listings. The owning fragment's list id and index id
 * choose each row's layout and what each text slot means. mapperItems turns server maps into House
 * objects and fills the generic attr fields with different keys per list id; getView reads those
 * same slots back with matching labels, so the two must change together. Both methods read the
 * fragment's current ids at call time, so items mapped under one list id should be shown while
 * that id is still current. Taps on a row's action buttons go back to the fragment through
 * callBackAction with the row position.
 */
package com.lanvavio.android.house591.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvavio.android.baselib.base.BaseBaseAdapter;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.base.BaseApplication;
import com.lanvavio.android.house591.config.Constants;
import com.lanvavio.android.house591.entity.House;
import com.lanvavio.android.house591.fragment.UserHouseFragment;
import com.lanvavio.android.house591.interfaces.ICallBackListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserHouseAdapter extends BaseBaseAdapter<House> {
	private LayoutInflater mInflater;
	/**
	 * Must be a UserHouseFragment, because getView and mapperItems cast it to read mCurrentListId
	 * and mCurrentIndexId; a listener of any other type fails with ClassCastException.
	 */
	private final ICallBackListener callback;

	public UserHouseAdapter(Context c,ICallBackListener callback) {
		super(c);
		this.mContext = c;
		this.callback = callback;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup barents) {
		ViewHolder viewHolder;
		House entity = mList.get(position);
		Button[] houseActionBtnArr = null;
		UserHouseFragment mHouseListFragment = (UserHouseFragment)callback;
		// The layout and button setup are chosen only when a row is created, so a recycled row
		// keeps the layout and button tags it was built with.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_user_house, null);
			
			// Only list ids starting with "1" get a special layout and action buttons; other ids
			// keep item_user_house, leave houseActionBtnArr null and bind no clicks.
			// mCurrentListId must be non-empty, since substring(0, 1) throws on an empty string.
			if (mHouseListFragment.mCurrentListId.substring(0, 1).equals("1")) {
				if (mHouseListFragment.mCurrentListId.equals("11")) {
					convertView = mInflater.inflate(R.layout.item_user_house_open, null);
					if (mHouseListFragment.mCurrentIndexId.equals("2")||mHouseListFragment.mCurrentIndexId.equals("3")) {
							Button mvipHouseBtn = (Button) convertView.findViewById(R.id.mvip_house_btn);
							// For index ids "2" and "3" the promotion and update buttons lose
							// their background and are tagged "hidez"; the binding loop below
							// skips that tag, so these buttons get no click listener.
							mvipHouseBtn.setBackgroundDrawable(null);
							mvipHouseBtn.setTag("hidez");
							Button updateHouseBtn = (Button) convertView.findViewById(R.id.update_house_btn);
							updateHouseBtn.setBackgroundDrawable(null);
							updateHouseBtn.setTag("hidez");
						}
						if(mHouseListFragment.mCurrentIndexId.equals("3")){
							Button delHouseBtn=(Button)convertView.findViewById(R.id.deal_house_btn);
							// Index "3" changes only this button's label, so its id and its
							// listener binding stay the same.
							delHouseBtn.setText("結案");
						}
				} else if (mHouseListFragment.mCurrentListId.equals("12")) {
					convertView = mInflater.inflate(R.layout.item_user_house_close, null);
					if (mHouseListFragment.mCurrentIndexId.equals("2")) {
						Button delHouseBtn=(Button)convertView.findViewById(R.id.del_house_btn);
						// Index "2" retags the delete button as "close_deal_house" and relabels
						// it; the tag travels with the view passed to callBackAction.
						delHouseBtn.setTag("close_deal_house");
						delHouseBtn.setText("下架");
					}
				} else if (mHouseListFragment.mCurrentListId.equals("13")) {
					convertView = mInflater.inflate(R.layout.item_user_house_deal, null);
				}
				// Action buttons are collected when a row is inflated and kept in the holder, so a
				// recycled row rebinds their listeners with the current position.
				LinearLayout houseActionLayout = (LinearLayout)convertView.findViewById(R.id.house_action_layout);
				int houseActionBtnlen = houseActionLayout.getChildCount();
				if(houseActionBtnlen>0){
					houseActionBtnArr = new Button[houseActionBtnlen];
					for (int i = 0; i < houseActionBtnlen; i++) {
						// Every child of house_action_layout is cast to Button, so that layout
						// must hold only buttons.
						houseActionBtnArr[i] = (Button)houseActionLayout.getChildAt(i);
					}
				}
			}
			viewHolder.price = (TextView) convertView.findViewById(R.id.price);
			viewHolder.area = (TextView) convertView.findViewById(R.id.view_list_view_item);
			viewHolder.address = (TextView) convertView.findViewById(R.id.commAndAddress);
			viewHolder.title = (TextView) convertView.findViewById(R.id.title);
			viewHolder.photoSrc = (ImageView) convertView.findViewById(R.id.image);
			// Each list id fills a different set of holder fields, and any slot left null here
			// must not be touched in the binding code for that id. For "12" and "13", attr3 holds
			// the open button, which is used only for its tag.
			if (mHouseListFragment.mCurrentListId.substring(0, 1).equals("1")) {
				if (mHouseListFragment.mCurrentListId.equals("11")) {
					viewHolder.houseCode = (TextView)convertView.findViewById(R.id.house_code);
					viewHolder.attr1 = (TextView) convertView.findViewById(R.id.attr1);
					viewHolder.attr2 = (TextView) convertView.findViewById(R.id.attr2);
					viewHolder.attr3 = (TextView) convertView.findViewById(R.id.attr3);
					viewHolder.attr4 = (Button)convertView.findViewById(R.id.mvip_house_btn);
				} else if (mHouseListFragment.mCurrentListId.equals("12")) {
					viewHolder.houseCode = (TextView)convertView.findViewById(R.id.house_code);
					viewHolder.attr1 = (TextView) convertView.findViewById(R.id.attr1);
					viewHolder.attr2 = (TextView) convertView.findViewById(R.id.attr2);
					viewHolder.attr3 = (TextView)convertView.findViewById(R.id.open_house_btn);
				} else if (mHouseListFragment.mCurrentListId.equals("13")) {
					viewHolder.houseCode = (TextView)convertView.findViewById(R.id.house_code);
					viewHolder.attr1 = (TextView) convertView.findViewById(R.id.attr1);
					viewHolder.attr2 = (TextView) convertView.findViewById(R.id.attr2);
					viewHolder.attr3 = (TextView)convertView.findViewById(R.id.open_house_btn);
				}
			}
			viewHolder.actionBtns = houseActionBtnArr;
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
			houseActionBtnArr = viewHolder.actionBtns;
		}
		// Housing entries show build_type in the area slot, and every other type shows area.
		if (entity.getHouseType().equals(Constants.CHANNEL_KEY_MAP.get("housing"))) {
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
		if (mHouseListFragment.mCurrentListId.substring(0, 1).equals("1")) {
			if (mHouseListFragment.mCurrentListId.equals("11")) {
				// The labels follow mapperItems: for "11", attr1 is the browse count, attr2 the
				// remaining days and attr3 the update time, so attr2 "5" shows 剩餘:5天.
				viewHolder.houseCode.setText("編號:"+entity.getHouseCode());
				viewHolder.attr1.setText("瀏覽人數:" + entity.getAttr1()+"人");
				viewHolder.attr2.setText("剩餘:"+entity.getAttr2()+"天");
				viewHolder.attr3.setText("最後更新時間:" + entity.getAttr3());
				// The promotion button is disabled only when is_mvip was "1". It is re-enabled in
				// every other case because a recycled row may still carry an earlier disabled
				// state.
				if(entity.getAttr5()!=null&&entity.getAttr5().equals("1")){
					viewHolder.attr4.setEnabled(false);
				}else{
					viewHolder.attr4.setEnabled(true);
				}
			} else if (mHouseListFragment.mCurrentListId.equals("12")) {
				viewHolder.houseCode.setText("編號:"+entity.getHouseCode());
				viewHolder.attr1.setText("關閉原因:" + entity.getAttr1());
				viewHolder.attr2.setText("關閉時間:" + entity.getAttr2());
				// The open button's tag joins a prefix with open_tag, so open_tag "1" gives
				// "open_house_1" for the fragment to read from the clicked view.
				viewHolder.attr3.setTag("open_house_" + entity.getAttr3());
			} else if (mHouseListFragment.mCurrentListId.equals("13")) {
				viewHolder.houseCode.setText("編號:"+entity.getHouseCode());
				viewHolder.attr1.setText(entity.getAttr1() + "天成交");
				viewHolder.attr2.setText("成交時間:" + entity.getAttr2());
				viewHolder.attr3.setTag("open_house_" + entity.getAttr3());
			}
		}

		// The price color follows the house type: sale, housing (which also recolors the area
		// slot), or rent for any other type.
		if (entity.getHouseType().equals(Constants.CHANNEL_KEY_MAP.get("sale"))) {
			ColorStateList color = mContext.getResources().getColorStateList(R.color.price_sale);
			viewHolder.price.setTextColor(color);
		} else if (entity.getHouseType().equals(Constants.CHANNEL_KEY_MAP.get("housing"))) {
			ColorStateList color = mContext.getResources().getColorStateList(R.color.price_housing);
			ColorStateList color2 = mContext.getResources().getColorStateList(R.color.build_type);
			viewHolder.price.setTextColor(color);
			viewHolder.area.setTextColor(color2);

		} else {
			ColorStateList color = mContext.getResources().getColorStateList(R.color.price_rent);
			viewHolder.price.setTextColor(color);
		}

		// 设置图片
		String imageUrl = entity.getPhotoSrc();
		// With a null URL, the image view is cleared so a recycled row shows no old picture.
		if (imageUrl != null) {
			// The URL is kept as the view's tag, and the placeholder shows until ImageLoader
			// delivers the picture.
			viewHolder.photoSrc.setTag(imageUrl);
			viewHolder.photoSrc.setImageResource(R.drawable.loading_holder);
			ImageLoader.getInstance().displayImage(imageUrl, viewHolder.photoSrc, BaseApplication.getListOptions());
		} else {
			ImageLoader.getInstance().cancelDisplayTask(viewHolder.photoSrc);
			viewHolder.photoSrc.setTag(null);
			viewHolder.photoSrc.setImageDrawable(null);
		}
		// Listeners are set on every bind and replace the previous one, so pos always matches the
		// row's current position.
		if(houseActionBtnArr!=null&&houseActionBtnArr.length>0){
			final int pos = position;
			for(int i=0;i<houseActionBtnArr.length;i++){
				Button houseActionBtn = houseActionBtnArr[i];
				String houseActionBtnActionStatus = houseActionBtn.getTag()!=null?(String)houseActionBtn.getTag():"";
				// Buttons tagged "hidez" are left without a listener.
				if(houseActionBtnActionStatus.equals("hidez")){
				}else{
					houseActionBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Both the clicked button and the row position go to the callback, so
							// the receiver tells actions apart by the view.
							callback.callBackAction(v,pos);
						}
					});
				}
			}
		}
		House house = mList.get(position);
		// The House bound to the row is stored on the title view, replacing any House from an
		// earlier use of the row.
		viewHolder.title.setTag(house);
		return convertView;
	}
	public interface BtnClickCallback {
		void imageLoaded(int position);
	}

	/**
	 * Holds the row's looked-up views so a recycled row skips findViewById; fields not used by the
	 * row's list id stay null.
	 */
	private static class ViewHolder {
		public TextView price;
		public TextView area;
		public TextView address;
		public TextView title;
		public TextView attr1;
		public TextView attr2;
		public TextView attr3;
		public Button attr4;
		public TextView houseCode;
		public ImageView photoSrc;
		public Button[] actionBtns;
	}

	/**
   * 映射
   * */
	public List<House> mapperItems(List<HashMap<String, String>> items) {
		// Each map becomes one House, and missing keys leave null fields. Null or empty input
		// yields an empty list, never null.
		UserHouseFragment mHouseListFragment = (UserHouseFragment)callback;
		List<House> list = new ArrayList<House>();
		if (items != null && items.size() > 0) {
			for (int i = 0; i < items.size(); i++) {
				HashMap<String, String> item = items.get(i);
				House entity = new House();
				entity.setHouseCode(item.get("houseid"));
				entity.setTitle(item.get("title"));
				entity.setKind(item.get("kind"));
				entity.setPrice(item.get("price"));
				entity.setBuild_type(item.get("build_type"));
				entity.setArea(item.get("area"));
				entity.setAddress(item.get("address"));
				entity.setPhotoSrc(item.get("photo_src"));
				// The attr slots take different keys per list id; for "12", close_reason,
				// close_time and open_tag go to attr1, attr2 and attr3. Ids other than 11, 12 and
				// 13 fill no attr slot.
				if (mHouseListFragment.mCurrentListId.substring(0, 1).equals("1")) {
					if (mHouseListFragment.mCurrentListId.equals("11")) {
						entity.setAttr1(item.get("browsenum"));
						entity.setAttr2(item.get("remain_day"));
						entity.setAttr3(item.get("updatetime"));
						entity.setAttr4(item.get("open_tag"));
						entity.setAttr5(item.get("is_mvip"));
					} else if (mHouseListFragment.mCurrentListId.equals("12")) {
						entity.setAttr1(item.get("close_reason"));
						entity.setAttr2(item.get("close_time"));
						entity.setAttr3(item.get("open_tag"));
					} else if (mHouseListFragment.mCurrentListId.equals("13")) {
						entity.setAttr1(item.get("deal_total"));
						entity.setAttr2(item.get("deal_day"));
						entity.setAttr3(item.get("open_tag"));
					}
				}
				list.add(entity);
			}
			return list;
		}
		return list;
	}
}
