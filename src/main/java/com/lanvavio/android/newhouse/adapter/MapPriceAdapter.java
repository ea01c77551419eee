/*
 * Binds a list of MapPrice entries to cards that show a cover image, name, price, a combined
 * size/layout/use line, a price-difference figure, age, status and a favourite toggle. setListData
 * replaces the list, and getView refills a new or recycled card from the entry at its position,
 * setting the title size, favourite visibility and circle color from the entry's key. Clicking the
 * favourite area passes the card's House to FavDbHelper and sets the entry's flag from the
 * returned code. It may then open the help dialog based on counters kept in SharedPreferencesUtil,
 * and it redraws the list.
 */
package com.lanvavio.android.newhouse.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.entity.House;
import com.lanvavio.android.house591.favorite.FavDbHelper;
import com.lanvavio.android.house591.util.GlideUtil;
import com.lanvavio.android.house591.util.NewGaUtils;
import com.lanvavio.android.house591.widget.ToastUtil;
import com.lanvavio.android.newhouse.model.MapPrice;
import com.lanvavio.android.newhouse.view.dialog.MapPriceHelpDialog;
import com.lanvavio.android.newhouse.view.view.CircleIcon;
import com.android.util.ScreenSize;
import com.android.util.SharedPreferencesUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MapPriceAdapter extends BaseAdapter {
	private List<MapPrice> mList;
	private FavDbHelper favDbHelper;
	private MapPriceHelpDialog mapPriceHelpDialog;
	private Context mContext;
	private SharedPreferencesUtil mSharePrefer;
	/**
	 * Only stored and returned through setCurPosition and getCurPosition; nothing in this class
	 * reads it.
	 */
	private int curPosition = 0;

	public MapPriceAdapter(Context c, SharedPreferencesUtil sharePrefer,
                           MapPriceHelpDialog mapPriceHelpDialog, FavDbHelper favDbHelper) {
		this.mContext = c;
		this.mSharePrefer = sharePrefer;
		// The adapter owns this list; setListData copies entries into it rather than keeping the
		// caller's list.
		mList = new ArrayList<MapPrice>();
		this.mapPriceHelpDialog = mapPriceHelpDialog;
		this.favDbHelper = favDbHelper;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	public int getCurPosition() {
		return curPosition;
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public List<MapPrice> getList() {
		return mList;
	}

	/**
	 * Bounds-checked lookup: a negative index, or one at or past the size, returns null instead of
	 * throwing as getItem would.
	 */
	public MapPrice getMapPrice(int position) {
		if (mList != null && mList.size() > position && position >= 0) {
			return mList.get(position);
		} else {
			return null;
		}
	}

	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		ViewHolder h = null;
		// Only a new row is inflated and given a holder; a recycled row reuses its tagged holder,
		// so every view below is overwritten on each call.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_newhouse_map_price, null);
			h = new ViewHolder(convertView);
			convertView.setTag(h);
		} else {
			h = (ViewHolder) convertView.getTag();
		}
		if (mList != null && mList.size() > position) {
			final MapPrice mapPrice = mList.get(position);
			GlideUtil.INSTANCE.loadImage(mContext.getApplicationContext(), mapPrice.getCover(),R.drawable.bg_map_img_loading,h.iv_map_icon);
			// The key picks the style: "ware_build" and "ware_sale" show the favourite icon,
			// "ware_real_sale" hides it, and each sets its own title size and icon color.
			if (mapPrice.getKey().equals("ware_build")) {
				h.tv_map_title.setTextSize(16);
				h.iv_map_fav.setVisibility(View.VISIBLE);
				h.v_map_circle_icon.setColor(Color.parseColor("#2478d2"));
			} else if (mapPrice.getKey().equals("ware_sale")) {
				h.tv_map_title.setTextSize(15);
				h.iv_map_fav.setVisibility(View.VISIBLE);
				h.v_map_circle_icon.setColor(Color.parseColor("#249c6e"));
			} else if(mapPrice.getKey().equals("ware_real_sale")){
				h.tv_map_title.setTextSize(15);
				h.iv_map_fav.setVisibility(View.GONE);
				h.v_map_circle_icon.setColor(Color.parseColor("#efa340"));
			}
			h.tv_map_title.setText(mapPrice.getBuild_name());
			// One-based counter, so the third of five entries shows "3/5".
			h.tv_map_count.setText((position + 1) + "/" + mList.size());
			h.tv_map_price.setText(mapPrice.getPrice());
			h.tv_map_price_unit.setText(mapPrice.getPrice_unit());
			// Each non-empty part is appended with a trailing " | " separator, and the last one is
			// trimmed below.
			StringBuffer roomInfoBuf = new StringBuffer();
			if (!TextUtils.isEmpty(mapPrice.getArea())) {
				roomInfoBuf.append(mapPrice.getArea() + " | ");
			}
			if (!TextUtils.isEmpty(mapPrice.getLayout())) {
				roomInfoBuf.append(mapPrice.getLayout() + " | ");
			}
			if (!TextUtils.isEmpty(mapPrice.getHouse_rule())) {
				roomInfoBuf.append(mapPrice.getHouse_rule() + " | ");
			}
			if (!TextUtils.isEmpty(mapPrice.getPurpose())) {
				roomInfoBuf.append(mapPrice.getPurpose() + " | ");
			}
			String roomInfo = "";
			// The trailing separator is three characters, so area "30坪" and layout "3房" build "30坪
			// | 3房 | " and end as "30坪 | 3房"; an empty buffer leaves roomInfo empty.
			if (roomInfoBuf.length() > 3) {
				roomInfo = roomInfoBuf.subSequence(0, roomInfoBuf.length() - 3)
						.toString();
			}
			h.tv_map_room_info.setText(roomInfo);
			h.tv_cha_price_text.setText(mapPrice.getCha_price_text());
			h.tv_cha_price.setText(mapPrice.getCha_price());
			// The age gets a leading separator only when the room line has text, so the two views
			// read as one line.
			h.tv_map_house_age.setText((TextUtils.isEmpty(roomInfo)?"":" | ")
					+ mapPrice.getHouse_age());
			h.tv_map_build_status.setText(mapPrice.getBuild_status());
			// The click listener reads the House back from this tag, so it is set on every bind to
			// keep a recycled card pointing at its current entry.
			h.rl_map_fav.setTag(mapPrice.getHouse());
			if (mapPrice.isFav()) {
				h.iv_map_fav.setImageResource(R.drawable.icon_map_fav);
			} else {
				h.iv_map_fav.setImageResource(R.drawable.icon_map_unfav);
			}
			h.rl_map_fav.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					House h = (House) v.getTag();
					if (h != null) {
						// Result codes: 1 means added and 0 removed, and only these two change the
						// entry's flag; -2 (limit reached) and -1 (failure) show a toast.
						int rstCode = favDbHelper.onClickFav(h);
						switch (rstCode) {
						case 1:
							mapPrice.setFav(true);
							// While "survey" is unset, each successful favourite increments
							// browse_count. With cancel_count 0 the dialog opens at once;
							// otherwise it opens when the count reaches twice cancel_count, e.g.
							// on the 4th favourite when cancel_count is 2. Each showing resets the
							// count to 0.
							if (!mSharePrefer
									.getBoolean("survey")) {
								int listClickCount = mSharePrefer.getInt(
										"browse_count", 0) + 1;
								mSharePrefer.setInt(
										"browse_count",
										listClickCount);
								int cancelCount = mSharePrefer.getInt(
										"cancel_count", 0);
								if (cancelCount == 0) {
									mapPriceHelpDialog.showDialog();
									mSharePrefer
											.setInt("browse_count",
													0);
								} else {
									if (listClickCount >= cancelCount * 2) {
										mapPriceHelpDialog.showDialog();
										mSharePrefer
												.setInt("browse_count",
														0);
									}
								}
							}
							MobclickAgent.onEvent(mContext,
									"xinjiananxiangqingye",
									"zhoubianfangjia_shoucang");
							NewGaUtils.doSendEvent(mContext,
									"新建案詳情頁",
									"周邊房價",
									"收藏");
							break;
						case -2:
							ToastUtil.showBaseToast(mContext, "收藏上限，請先取消物件后再進行收藏!");
							break;
						case 0:
							mapPrice.setFav(false);
							break;
						case -1:
							ToastUtil.showBaseToast(mContext, "收藏失敗，请稍后重试!");
							break;
						}
						// Redraws every row so the favourite icon follows the entry's flag; this
						// runs for every result code.
						notifyDataSetChanged();
					}
				}
			});
		}
		return convertView;
	}

	public void setCurPosition(int curPosition) {
		this.curPosition = curPosition;
	}

	/**
	 * A null list is ignored and the current data stays; otherwise the contents are replaced and
	 * the view refreshed.
	 */
	public void setListData(List<MapPrice> listData) {
		if (listData != null) {
			mList.clear();
			mList.addAll(listData);
			notifyDataSetChanged();
		}
	}

	private class ViewHolder {
		// 圖片
		private ImageView iv_map_icon;
		// 標題
		private TextView tv_map_title;
		// 算總幾個
		private TextView tv_map_count;
		// 差價百分比的說明文字
		private TextView tv_cha_price_text;
		// 差價百分比
		private TextView tv_cha_price;
		// 價錢
		private TextView tv_map_price;
		// 單位
		private TextView tv_map_price_unit;
		// 房型大小
		private TextView tv_map_room_info;
		// 屋齡
		private TextView tv_map_house_age;
		// 建物狀態
		private TextView tv_map_build_status;
		private ImageView iv_map_fav;
		private RelativeLayout rl_map_fav;

		private CircleIcon v_map_circle_icon;

		public ViewHolder(View v) {
			iv_map_fav = (ImageView) v.findViewById(R.id.iv_map_fav);
			iv_map_icon = (ImageView) v.findViewById(R.id.iv_map_icon);
			tv_map_title = (TextView) v.findViewById(R.id.tv_map_title);
			tv_map_count = (TextView) v.findViewById(R.id.tv_map_count);
			tv_cha_price_text = (TextView) v
					.findViewById(R.id.tv_cha_price_text);
			tv_cha_price = (TextView) v.findViewById(R.id.tv_cha_price);
			tv_map_price = (TextView) v.findViewById(R.id.tv_map_price);
			tv_map_price_unit = (TextView) v
					.findViewById(R.id.tv_map_price_unit);
			tv_map_room_info = (TextView) v.findViewById(R.id.tv_map_room_info);
			tv_map_build_status = (TextView) v
					.findViewById(R.id.tv_map_build_status);
			rl_map_fav = (RelativeLayout) v.findViewById(R.id.rl_map_fav);
			v_map_circle_icon = (CircleIcon) v
					.findViewById(R.id.v_map_circle_icon);
			tv_map_house_age = (TextView) v.findViewById(R.id.tv_map_house_age);
			// Starts the icon with empty text, a 10dp size and the same color as "ware_build";
			// getView recolors it for each key.
			v_map_circle_icon.init(
					"",
					ScreenSize.dipToPx(mContext, 10),
					Color.parseColor("#2478d2")
							);
			// The card width is the screen width minus 60dp and the height a fixed 165dp, set once
			// when the holder is built.
			RelativeLayout rl_map_price = (RelativeLayout) v.findViewById(R.id.rl_map_price);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					ScreenSize.width - ScreenSize.dipToPx(mContext,60), ScreenSize.dipToPx(mContext,165));
			rl_map_price.setLayoutParams(params);
		}
	}
}
