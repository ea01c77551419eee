/*
 * Turns a map of JSON listing records, keyed by row position, into recommendation rows, and opens
 * the matching detail screen when a row is tapped. getView inflates or reuses a row through
 * ViewHolder. It then fills the images, tags, price and ad badges, and greys the title of items
 * that HaveReadDbHelper has already recorded. Each bind also installs a click listener that sends
 * analytics events, starts a detail activity and records the item as read. The listener reads
 * whereFrom only when the tap happens, so setWhereFrom must be called before rows are tapped for
 * source-specific events and extras to be sent.
 */
package com.lanvavio.android.house591.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.entity.House;
import com.lanvavio.android.house591.util.AdUtil;
import com.lanvavio.android.house591.util.GlideUtil;
import com.lanvavio.android.house591.util.NewGaUtils;
import com.lanvavio.android.newhouse.database.HaveReadDbHelper;
import com.lanvavio.android.newhouse.model.JSONAnalyze;
import com.lanvavio.android.newhouse.plus.detail.NewHouseDetailPlusActivity;
import com.lanvavio.android.newhouse.view.NewHouseDetailActivity;
import com.lanvavio.android.rent.detail.RentDetailActivity;
import com.lanvavio.android.sale.ui.SaleHouseDetailActivity;
import com.android.util.TextUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves two record shapes: records with a build_id use the cover, feature flags and call count,
 * and all other records use houseid and photo_src.
 */
public class RecommendHouseAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Keys are the decimal strings of row positions, from "0" up to size minus one, because
	 * getCount uses the map size and lookups build the key from the position.
	 */
	private Map<String, JSONObject> map;
	private LayoutInflater mInflater;
    /**
     * Starts empty, so no source-specific analytics or intent extras are added until setWhereFrom
     * supplies one of the values the click handler checks.
     */
    private String whereFrom = "";
    /**
     * Decides the chip and tag colours, and whether the ad badge follows is_native on
     * iv_newhouse_ad or is_ads on iv_ad.
     */
    private boolean isNewhouse;
    private String type = "";
    /**
     * Created with the adapter's context; getView reads it to grey titles and the click handler
     * writes to it, so a tapped item shows as read on its next bind.
     */
    private HaveReadDbHelper readDbHelper;

	public RecommendHouseAdapter(Context mContext,Map<String, JSONObject> map,boolean isNewhouse) {
		this.mContext = mContext;
		this.map = map;
		this.isNewhouse = isNewhouse;
		this.readDbHelper = new HaveReadDbHelper(mContext);
		this.mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// A null map gives zero rows, so getView is never asked for a position.
		if (map != null) {
			return map.size();
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		if (map != null) {
			// The key is the position as a string, for example position 3 looks up "3"; an absent
			// key returns null.
			return map.get("" + position);
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		// Row ids are the positions themselves, so they are not stable across changes to the map.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Rows are recycled, so every view whose state depends on the record must be set in both
		// branches below, or it keeps the previous item's state.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_recommend_list, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (map != null) {
			JSONObject obj = null;
			if (map.containsKey("" + position)) {
				obj = map.get("" + position);
			}

			// When no record exists for this position, nothing is bound and no click listener is
			// replaced.
			if (obj != null) {
				String houseId = "";
				String product_pic = "";
				// isNull is true both for a missing key and for JSON null, so either case falls
				// through to the houseid branch.
				if (!obj.isNull("build_id")) {
					houseId = JSONAnalyze.getJSONValue(obj, "build_id");
					product_pic = JSONAnalyze.getJSONValue(obj, "cover");
					String isFull= JSONAnalyze.getJSONValue(obj, "is_full_720");
					String isFullSky = JSONAnalyze.getJSONValue(obj, "is_full_sky");
					String isVideo = JSONAnalyze.getJSONValue(obj, "is_video");
					// Each feature badge is shown only when its flag is exactly "1"; any other
					// value, or an empty one, hides it.
					if (!TextUtils.isEmpty(isVideo) && isVideo.equals("1")) {
						holder.iv_video.setVisibility(View.VISIBLE);
						GlideUtil.INSTANCE.loadLocalImage(mContext, R.drawable.icon_video, holder.iv_video);
					} else {
						holder.iv_video.setVisibility(View.GONE);
					}

					if (!TextUtils.isEmpty(isFullSky) && isFullSky.equals("1")) {
						holder.iv_sky.setVisibility(View.VISIBLE);
						GlideUtil.INSTANCE.loadLocalImage(mContext, R.drawable.icon_sky, holder.iv_sky);
					} else {
						holder.iv_sky.setVisibility(View.GONE);
					}
					if (!TextUtils.isEmpty(isFull) && isFull.equals("1")) {
						holder.iv_full.setVisibility(View.VISIBLE);
						GlideUtil.INSTANCE.loadLocalImage(mContext, R.drawable.icon_720, holder.iv_full);
					} else {
						holder.iv_full.setVisibility(View.GONE);
					}
					String tel = JSONAnalyze.getJSONValue(obj, "tel_num");
					// A count such as "12" shows as "12通" with its row visible; an empty count or
					// "0" hides the row.
					if (!TextUtils.isEmpty(tel) && !tel.equals("0") ) {
						holder.tv_tel.setText(tel+"通");
						holder.ll_tel.setVisibility(View.VISIBLE);
					} else {
						holder.tv_tel.setText("0通");
						holder.ll_tel.setVisibility(View.GONE);
					}
					holder.tv_title.setText(JSONAnalyze.getJSONValue(obj, "build_name").trim());
				} else {
					houseId = JSONAnalyze.getJSONValue(obj, "houseid");
					product_pic = JSONAnalyze.getJSONValue(obj, "photo_src");
					// These badges are hidden explicitly because a recycled row may last have
					// shown a record that had build_id.
					holder.iv_full.setVisibility(View.GONE);
					holder.iv_video.setVisibility(View.GONE);
					holder.iv_sky.setVisibility(View.GONE);
					holder.ll_tel.setVisibility(View.GONE);
					holder.tv_title.setText(JSONAnalyze.getJSONValue(obj, "title").trim());
				}
                GlideUtil.INSTANCE.loadImage(mContext.getApplicationContext(), product_pic, holder.iv_icon);
				// The colour is set in both branches so that grey from an earlier, read item is
				// not carried onto an unread one.
				if (readDbHelper != null)   {
					if (readDbHelper.isHaveRead(houseId)) {
						holder.tv_title.setTextColor(Color.GRAY);
					} else {
						holder.tv_title.setTextColor(0xff333333);
					}
				}

				holder.tv_build_type.setText(JSONAnalyze.getJSONValue(obj, "build_type"));
				String isArticle = JSONAnalyze.getJSONValue(obj, "is_article");
				if (!TextUtils.isEmpty(isArticle) && isArticle.equals("1")) {
					holder.ll_open_box.setVisibility(View.VISIBLE);
				} else {
					holder.ll_open_box.setVisibility(View.GONE);
				}

				holder.tv_address.setText(JSONAnalyze.getJSONValue(obj, "address").trim());
				String area = JSONAnalyze.getJSONValue(obj, "area");
				String room = JSONAnalyze.getJSONValue(obj, "room");
				// The separator appears only when both area and room are non-empty, for example
				// area "30" with an empty room hides it.
				if (!TextUtils.isEmpty(area) && !TextUtils.isEmpty(room)) {
					holder.v_gap.setVisibility(View.VISIBLE);
				} else {
					holder.v_gap.setVisibility(View.GONE);
				}
				holder.tv_area.setText(area);
				holder.tv_room.setText(room);
				JSONObject tagObject = JSONAnalyze.getJSONObject(obj, "tag");
				String tag_type = JSONAnalyze.getJSONValue(tagObject, "tag_type");
				JSONArray buildTagArray = JSONAnalyze.getJSONArray(tagObject, "tag");
				// tag_type "5" shows up to four chips in the horizontal scroller; any other type
				// shows a single text tag instead.
				if (tag_type.equals("5")) {
					if (isNewhouse) {
						// All slots are hidden first, then filled in order. j advances only for
						// non-empty tags, so ["A","","B"] fills slots 0 and 1, and any tags after
						// the fourth filled slot are dropped.
						for (int j = 0; j < holder.tv_tags.length; j++) {
							holder.ll_tags[j].setVisibility(View.GONE);
						}
						if (buildTagArray != null && buildTagArray.length() > 0) {
							for (int i = 0,j = 0; i < buildTagArray.length(); i++) {

								String tagString = JSONAnalyze.getJSONValue(buildTagArray, i);
								if (!TextUtils.isEmpty(tagString) && j < holder.tv_tags.length && j < holder.ll_tags.length) {
									holder.tv_tags[j].setText(tagString);
									holder.tv_tags[j].setTextColor(Color.parseColor("#4e71a5"));
									holder.tv_tags[j].setBackgroundColor(Color.parseColor("#ffffff"));
									holder.ll_tags[j].setVisibility(View.VISIBLE);
									holder.ll_tags[j].setBackgroundColor(Color.parseColor("#ffffff"));
									j++;
								}
							}
						}
					} else {
						// Same slot filling as the new-house branch, differing only in the text
						// and background colours.
						for (int j = 0; j < holder.tv_tags.length; j++) {
							holder.ll_tags[j].setVisibility(View.GONE);
						}
						if (buildTagArray != null && buildTagArray.length() > 0) {
							for (int i = 0,j = 0; i < buildTagArray.length(); i++) {
								String tagString = JSONAnalyze.getJSONValue(buildTagArray, i);
								if (!TextUtils.isEmpty(tagString) && j < holder.tv_tags.length && j < holder.ll_tags.length) {
									holder.tv_tags[j].setText(tagString);
									holder.tv_tags[j].setTextColor(Color.parseColor("#95abc2"));
									holder.tv_tags[j].setBackgroundColor(Color.parseColor("#f2f6fa"));
									holder.ll_tags[j].setVisibility(View.VISIBLE);
									holder.ll_tags[j].setBackgroundColor(Color.parseColor("#f2f6fa"));
									j++;
								}

							}
						}
					}
					holder.hsv_tags.setVisibility(View.VISIBLE);
					holder.tv_build_tag.setVisibility(View.GONE);
				} else {
					// The text is cleared first and each non-empty tag overwrites it, so the last
					// non-empty entry wins, for example ["A","B"] shows "B".
					holder.tv_build_tag.setText("");
					if (buildTagArray != null && buildTagArray.length() > 0) {
						for (int i = 0; i < buildTagArray.length(); i++) {
							String tagString = JSONAnalyze.getJSONValue(buildTagArray, i);
							if (!TextUtils.isEmpty(tagString)) {
								holder.tv_build_tag.setText(tagString);
							}
						}
					}

					// New-house rows change only the text colour. Other rows set a background for
					// tag_type "1", "2" or "3", and leave the background unchanged for any other
					// value.
					if (isNewhouse) {
						holder.tv_build_tag.setTextColor(Color.parseColor("#4e71a5"));
					} else {
						if (tag_type.equals("1")) {
							holder.tv_build_tag.setBackgroundColor(Color.parseColor("#f2ab41"));
						} else if (tag_type.equals("2")) {
							holder.tv_build_tag.setBackgroundColor(Color.parseColor("#62b461"));
						} else if (tag_type.equals("3")) {
							holder.tv_build_tag.setBackgroundColor(Color.parseColor("#8594e5"));
						}
					}
					holder.hsv_tags.setVisibility(View.GONE);
					// Visibility follows the final text, so an empty or all-blank tag array hides
					// the view.
					if (TextUtils.isEmpty(holder.tv_build_tag.getText().toString())) {
						holder.tv_build_tag.setVisibility(View.GONE);
					} else {
						holder.tv_build_tag.setVisibility(View.VISIBLE);
					}
				}

				//解析物件参数
				holder.tv_price.setText(JSONAnalyze.getJSONValue(obj, "price"));

				// The unit is set only when one is present; otherwise the view's text is
				// cleared.
				if(TextUtil.isNotNull(JSONAnalyze.getJSONValue(obj, "price_unit"))){
					holder.tv_price_unit.setText(JSONAnalyze.getJSONValue(obj, "price_unit"));
				} else {
					holder.tv_price_unit.setText("");
				}

				final String isAd = JSONAnalyze.getJSONValue(obj, "is_ads");
				final String isNative = JSONAnalyze.getJSONValue(obj, "is_native");
				// Each mode updates only its own badge and does not touch the other mode's badge
				// view.
				if(isNewhouse){
					//显示广告字样条件
					//1：是广告
					if(TextUtil.isNotNull(isNative) && isNative.equals("1")){
						holder.iv_newhouse_ad.setVisibility(View.VISIBLE);
					}else {
						holder.iv_newhouse_ad.setVisibility(View.GONE);
					}
				}else{
					if(isAd.equals("1")){
						//是广告才显示
						holder.iv_ad.setVisibility(View.VISIBLE);
					}else {
						holder.iv_ad.setVisibility(View.GONE);
					}
				}
				// Capturing this record, and the final position, ties the new listener to the
				// current binding; because the listener is replaced on every bind, a recycled row
				// opens its current item.
				final JSONObject itemData = obj;
				holder.rl_recommend.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String itemHouseId = "";
						final JSONObject itemObj = itemData;
						if (itemObj != null) {
							String isNative = JSONAnalyze.getJSONValue(itemObj, "is_native");
							// The build_id test matches the one in getView, so the tap takes the
							// same record shape that was displayed.
							if(!itemObj.isNull("build_id")){
								if(!TextUtils.isEmpty(whereFrom)){
									// Only "build_detail" and "sale_detail" add extra events here.
									// The try blocks catch the cast in the sale case when the
									// context is a different activity, so navigation still goes
									// ahead.
									switch (whereFrom) {
										case "build_detail":
											try {
												//新建案详情页
												NewGaUtils.doSendEvent(mContext, "新建案詳情頁", "推薦新建案", "點擊量");
												MobclickAgent.onEvent(mContext, "xinjiananxiangqingye", "tuijianxinjianan_dianjiliang");
												if (mContext instanceof NewHouseDetailActivity) {
													((NewHouseDetailActivity) mContext).sendNewPushBehavior();
												}
												if (mContext instanceof NewHouseDetailPlusActivity) {
													((NewHouseDetailPlusActivity) mContext).sendNewPushBehavior();
												}
											} catch (Exception e) {
											}
											break;
										case "sale_detail":
											try {
												//中古屋詳情頁-推薦新建案-點擊量
												MobclickAgent.onEvent(mContext, "zhongguwuxiangqingye", "tuijianxinjianan_dianjiliang");
												NewGaUtils.doSendEvent(mContext, "中古屋詳情頁", "推薦新建案", "點擊量");
												((SaleHouseDetailActivity) mContext).sendNewPushBehavior();
											} catch (Exception e) {
											}
											break;
									}
								}
								itemHouseId = JSONAnalyze.getJSONValue(itemData, "build_id");
								if(TextUtil.isNotNull(itemHouseId)){
									// A native ad counts the click through its event_click value,
									// and sends an event whose action joins region_name and
									// position_name.
									if(TextUtil.isNotNull(isNative) && isNative.equals("1")){
										AdUtil.addAdCount(mContext,JSONAnalyze.getJSONValue(itemData, "event_click"));
										NewGaUtils.doSendEvent(mContext, "廣告點擊-Union",
												JSONAnalyze.getJSONValue(itemData, "region_name")+
														JSONAnalyze.getJSONValue(itemData, "position_name"),
												JSONAnalyze.getJSONValue(itemData, "native_orderno"));
									}


									// The new-house detail screen gets the one-based rank
									// (position 0 becomes "1"), the source, and the build_id as
									// post_id. The extra "from" is added only for the home source.
									Intent intent = new Intent(mContext, NewHouseDetailPlusActivity.class);
									Bundle bundle = new Bundle();
									House mHouse = new House();
									mHouse.setHouseCode(itemHouseId);
									bundle.putString("recommend_position", ""+(position+1));
									bundle.putString("where_from", whereFrom);
									if(TextUtil.isNotNull(whereFrom) && whereFrom.equals("home")){
										bundle.putString("from", "hGuessingInterest");
									}
									bundle.putString("post_id", itemHouseId);
									bundle.putSerializable("house",mHouse);
									intent.putExtras(bundle);
									mContext.startActivity(intent);
								}
							}else{
								// Native ads on the houseid side count the click and send an event
								// labelled with the region name followed by a fixed suffix.
								if(TextUtil.isNotNull(isNative) && isNative.equals("1")){
									AdUtil.addAdCount(mContext,JSONAnalyze.getJSONValue(itemData, "event_click"));
									NewGaUtils.doSendEvent(mContext, "廣告瀏覽-Union",
											JSONAnalyze.getJSONValue(itemData, "region_name")+"-出售詳細頁底部推薦",
											JSONAnalyze.getJSONValue(itemData, "native_orderno"));
								}

								//出售的推薦物件分流
								itemHouseId = JSONAnalyze.getJSONValue(itemData, "houseid");
								if(TextUtil.isNotNull(itemHouseId)){
									// Routing depends on the letters in the id: an id containing
									// "R" opens the rent screen, and only otherwise does "S" open
									// the sale screen. An id with neither letter starts no
									// activity.
									if(itemHouseId.contains("R")){//租屋
										Intent intent = new Intent(mContext, RentDetailActivity.class);
										Bundle bundle = new Bundle();
										House mHouse = new House();
										mHouse.setHouseCode(itemHouseId);
										bundle.putSerializable("house",mHouse);
										bundle.putInt("resource", 22);
										// The post_id extra comes from the House object after its
										// code is set, not from the raw houseid string.
										intent.putExtra("post_id", mHouse.getHousePostId());
										intent.putExtras(bundle);
										mContext.startActivity(intent);
									}else if(itemHouseId.contains("S")){//中古屋
										Intent intent = new Intent(mContext, SaleHouseDetailActivity.class);
										Bundle bundle = new Bundle();
										House mHouse = new House();
										mHouse.setHouseCode(itemHouseId);
										bundle.putSerializable("house",mHouse);
										bundle.putInt("resource", 22);
										intent.putExtras(bundle);
										mContext.startActivity(intent);
									}
								}
							}

							// The item is marked read whenever its id is non-empty, even when no
							// activity was started, for example an id with neither "R" nor "S".
							if (readDbHelper != null && !TextUtils.isEmpty(itemHouseId)) {
								readDbHelper.addHaveRead(itemHouseId);
							}
						}
						// The home events are sent on every tap from the home source, after
						// navigation has already been started.
						if (!TextUtils.isEmpty(whereFrom) && whereFrom.equals("home") ) {
							NewGaUtils.doSendEvent_Home(mContext, "猜你喜歡", "猜你喜歡");
							MobclickAgent.onEvent(mContext, "shouye", "cainixihuan_cainixihuan");
						}
					}
				});


			}
		}
		return convertView;
	}

	/**
	 * Looks up every row view once per inflated row, so recycled rows skip findViewById; the tag
	 * slots are fixed arrays of four.
	 */
	class ViewHolder {
		private ImageView iv_icon;
		private ImageView iv_full;
		private ImageView iv_video;
		private ImageView iv_sky;
		private ImageView iv_newhouse_ad;
		private TextView tv_tel;
		private LinearLayout ll_tel;
		private TextView tv_title;
		private TextView tv_build_type;
		private LinearLayout ll_open_box;
		private TextView tv_address;
		private TextView tv_area;
		private View v_gap;
		private TextView tv_room;
		private HorizontalScrollView hsv_tags;
		private LinearLayout[] ll_tags;
		private TextView[] tv_tags;
		private TextView tv_build_tag;
		private TextView tv_price;
		private TextView tv_price_unit;
		private ImageView iv_ad;
        private RelativeLayout rl_recommend;
		public ViewHolder(View itemView) {
			iv_icon = (ImageView) itemView.findViewById(R.id.iv_icon);
			iv_full = (ImageView) itemView.findViewById(R.id.iv_full);
			iv_video = (ImageView) itemView.findViewById(R.id.iv_video);
			iv_sky = (ImageView) itemView.findViewById(R.id.iv_sky);
			iv_newhouse_ad = (ImageView) itemView.findViewById(R.id.iv_newhouse_ad);
			tv_tel = (TextView) itemView.findViewById(R.id.tv_tel);
			ll_tel = (LinearLayout) itemView.findViewById(R.id.ll_tel);
			tv_title = (TextView) itemView.findViewById(R.id.tv_title);
			tv_build_type = (TextView) itemView.findViewById(R.id.tv_build_type);
			ll_open_box = (LinearLayout) itemView.findViewById(R.id.ll_open_box);
			tv_address = (TextView) itemView.findViewById(R.id.tv_address);
			tv_area = (TextView) itemView.findViewById(R.id.tv_area);
			v_gap = itemView.findViewById(R.id.v_gap);
			tv_room = (TextView) itemView.findViewById(R.id.tv_room);
			hsv_tags = (HorizontalScrollView) itemView.findViewById(R.id.hsv_tags);
			// The tag loops in getView use these array lengths as their bounds, so adding a slot
			// needs both a new layout id and a larger array.
			ll_tags = new LinearLayout[4];
			ll_tags[0] = (LinearLayout) itemView.findViewById(R.id.ll_tag_1);
			ll_tags[1] = (LinearLayout) itemView.findViewById(R.id.ll_tag_2);
			ll_tags[2] = (LinearLayout) itemView.findViewById(R.id.ll_tag_3);
			ll_tags[3] = (LinearLayout) itemView.findViewById(R.id.ll_tag_4);
			tv_tags = new TextView[4];
			tv_tags[0] = (TextView) itemView.findViewById(R.id.tv_tag_1);
			tv_tags[1] = (TextView) itemView.findViewById(R.id.tv_tag_2);
			tv_tags[2] = (TextView) itemView.findViewById(R.id.tv_tag_3);
			tv_tags[3] = (TextView) itemView.findViewById(R.id.tv_tag_4);
			tv_build_tag = (TextView) itemView.findViewById(R.id.tv_build_tag);
			tv_price = (TextView) itemView.findViewById(R.id.tv_price);
			tv_price_unit = (TextView) itemView.findViewById(R.id.tv_price_unit);
			iv_ad =(ImageView) itemView.findViewById(R.id.iv_ad);
            rl_recommend = (RelativeLayout) itemView.findViewById(R.id.rl_recommend);
		}
	}

    /**
     * The click handler compares this value with "build_detail", "sale_detail" and "home"; null is
     * tolerated, because each check first tests for empty or null.
     */
    public void setWhereFrom(String whereFrom) {
        this.whereFrom = whereFrom;
    }

	public void setType(String type) {
		this.type = type;
	}
}
