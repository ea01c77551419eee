/*
 * Turns one building-detail JSON response into view updates on a DetailWidgetManger and into
 * fields on a NewHouseDetail. updateBannerList splits the photoalt string into category keys,
 * builds a list of photo maps per key from the data object into the shared mMapBannerList, counts
 * video and sky entries, and hands the map with the top-level media values to the manager.
 * updateDetailData reads the remaining sections, calls the manager's update methods in a fixed
 * order, then fills detail and a NewHouseList summary before showBigLayout. Both are synchronized
 * on the instance and stop once the manager reports isExit.
 */
package com.lanvavio.android.newhouse.model;

import android.text.TextUtils;

import com.lanvavio.android.house591.util.GsonUtil;
import com.lanvavio.android.newhouse.view.manager.DetailWidgetManger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps one banner map that each updateBannerList call refills, and forwards every parsed section
 * to the single DetailWidgetManger given at construction.
 */
public class DetailDataList {

	/**
	 * Maps each category key from photoalt to that category's photo entries; cleared and refilled
	 * by updateBannerList, and this same instance is handed to the detail and the manager.
	 */
	private Map<String, ArrayList<HashMap<String, String>>> mMapBannerList;
	/**
	 * Receives every parsed section; must be non-null, since both public methods call isExit on
	 * it.
	 */
	private DetailWidgetManger mWidgetManger;

	public DetailDataList(DetailWidgetManger widgetManger) {
		super();
		this.mWidgetManger = widgetManger;
		mMapBannerList = new HashMap<>();
	}

	/**
	 * Builds one map per entry of the array under key. For base_key
	 * [{"key":"address","name":"Address"}] with top-level "address":"No. 5", the map gets key
	 * address, name Address, content No. 5.
	 */
	private List<HashMap<String, String>> getListData(JSONObject jsonObject,
			String key) {

		List<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();

		JSONArray jsonArray = JSONAnalyze.getJSONArray(jsonObject, key);

		// A missing array yields an empty list rather than null, so callers can pass the result
		// straight to the manager.
		if (jsonArray != null) {

			for (int i = 0; i < jsonArray.length(); i++) {

				JSONObject object = JSONAnalyze.getJSONObject(jsonArray, i);

				String key_key = JSONAnalyze.getJSONValue(object, "key");
				String key_name = JSONAnalyze.getJSONValue(object, "name");

				// Looks up the outer jsonObject, not the entry, because the entry holds only the
				// field name whose value sits at the top level.
				String key_content = JSONAnalyze.getJSONValue(jsonObject,
						key_key);

				HashMap<String, String> map = new HashMap<String, String>();
				map.put("key", key_key);
				map.put("name", key_name);
				map.put("content", key_content);

				// Every map gets these six extra keys whether or not the entry has them, so all
				// list kinds share one shape.
				String key_title = JSONAnalyze.getJSONValue(object, "title");
				String key_layout = JSONAnalyze.getJSONValue(object, "layout");
				String key_total_price = JSONAnalyze.getJSONValue(object,
						"total_price");
				String key_photo = JSONAnalyze.getJSONValue(object, "photo");
				String key_maxphoto = JSONAnalyze.getJSONValue(object,
						"maxphoto");
				String key_acreage_facing = JSONAnalyze.getJSONValue(
						object, "acreage_facing");

				map.put("title", key_title);
				map.put("layout", key_layout);
				map.put("total_price", key_total_price);
				map.put("photo", key_photo);
				map.put("maxphoto", key_maxphoto);
				map.put("acreage_facing", key_acreage_facing);

				dataList.add(map);
			}

		}

		return dataList;
	}

	/**
	 * Rebuilds the banner map from photoalt and data, counts video and sky entries, then passes
	 * everything to the manager unless it is exiting; detail must be non-null because setMapBanner
	 * is called on every non-exit path.
	 */
	public synchronized void updateBannerList(JSONObject jsonObject,
			NewHouseDetail detail, boolean showVideoTip) {
		// Running totals over the categories named in photoalt; they stay 0 when photoalt or data
		// is absent.
		int videoCount = 0;
		int skyCount = 0;

		// When jsonObject is null these empty strings are what the manager receives.
		String url3d = "";
		String skyUrl = "";
		String img_rate = "";
		String is_video = "";
		String video_type = "";
		String video_url = "";

		if (jsonObject != null) {

			url3d = JSONAnalyze.getJSONValue(jsonObject, "3d_url");// 3d
			skyUrl = JSONAnalyze.getJSONValue(jsonObject, "sky_url");// 天空下
			img_rate = JSONAnalyze.getJSONValue(jsonObject, "img_rate");// 动图
			is_video = JSONAnalyze.getJSONValue(jsonObject, "is_video");// 视频
			video_type = JSONAnalyze.getJSONValue(jsonObject, "video_type");// 视频类型
			video_url = JSONAnalyze.getJSONValue(jsonObject, "video_url");// 视频网址

			String photoAlt = JSONAnalyze.getJSONValue(jsonObject,
					Constants.KEY_PHTOT_PHOTOALT);

			if (!TextUtils.isEmpty(photoAlt)) {
				String[] keys = photoAlt.split(",");

				// The length check matters for input such as ",", which splits to an empty array
				// and so sets no key array.
				if (keys != null && keys.length > 0) {
					detail.setPhotoKeyArray(keys);

					JSONObject object = JSONAnalyze.getJSONObject(jsonObject,
							Constants.KEY_DATA);

					// When data is absent, or photoalt is empty, the map is not cleared, so the
					// previous call's entries are what gets passed on below.
					if (object != null) {

						mMapBannerList.clear();

						for (int i = 0; i < keys.length; i++) {
							ArrayList<HashMap<String, String>> list = new ArrayList<>();

							JSONArray jsonArray = JSONAnalyze.getJSONArray(
									object, keys[i]);

							// An absent or empty array still leaves an empty list stored under its
							// key below, so every key from photoalt appears in the map.
							if (jsonArray != null && jsonArray.length() > 0) {

								for (int j = 0; j < jsonArray.length(); j++) {

									HashMap<String, String> map = new HashMap<>();
									JSONObject jObject = JSONAnalyze
											.getJSONObject(jsonArray, j);

									String photo = JSONAnalyze.getJSONValue(
											jObject, Constants.KEY_PHTOT);
									String mixPhoto = JSONAnalyze
											.getJSONValue(
													jObject,
													Constants.KEY_PHTOT_MAXPHTOT);
									String name = JSONAnalyze.getJSONValue(
											jObject, Constants.KEY_PHTOT_NAME);
									String photoalt = JSONAnalyze
											.getJSONValue(
													jObject,
													Constants.KEY_PHTOT_PHOTOALT);
									String smallphotoalt = JSONAnalyze
											.getJSONValue(
													jObject,
													Constants.KEY_PHTOT_SMALLPHTOT);

									// 全景
									String is_full = JSONAnalyze
											.getJSONValue(
													jObject,
													Constants.KEY_IS_FULL_NAME);

									// 天空
									String is_sky = JSONAnalyze.getJSONValue(
											jObject,
											Constants.KEY_IS_SKY_NAME);
									// 视频
									String isVideo = JSONAnalyze
											.getJSONValue(
													jObject,
													Constants.KEY_IS_VIDEO_NAME);

									map.put(Constants.KEY_PHTOT, photo);
									map.put(Constants.KEY_PHTOT_MAXPHTOT,
											mixPhoto);
									map.put(Constants.KEY_PHTOT_PHOTOALT,
											photoalt);
									map.put(Constants.KEY_PHTOT_SMALLPHTOT,
											smallphotoalt);
									map.put(Constants.KEY_PHTOT_NAME, name);
									map.put(Constants.KEY_IS_FULL_NAME, is_full);
									map.put(Constants.KEY_IS_SKY_NAME, is_sky);
									map.put(Constants.KEY_IS_VIDEO_NAME,
											isVideo);

									list.add(map);
								}

							}

							// With "sky,fullhousing,video" holding 2, 1 and 3 items, skyCount ends
							// at 3 and videoCount at 3.
							if ("video".equals(keys[i]) && jsonArray != null) {
								videoCount = videoCount + jsonArray.length();
							}

							if (("sky".equals(keys[i])
									|| "fullhousing".equals(keys[i])) && jsonArray != null) {
								skyCount = skyCount + jsonArray.length();
							}

							// A repeated key in photoalt replaces the earlier list, though its
							// entries were already added to the counts.
							mMapBannerList.put(keys[i], list);
						}
					}

				}
			}
		}

		// Names are loose: vUrl carries the is_video flag, vContent the video_url, vTipStr the
		// video_type, URl the sky URL and img the img_rate.
		final String url = url3d;
		final String URl = skyUrl;
		final String img = img_rate;
		final String vUrl = is_video;
		final String vContent = video_url;
		final String vTipStr = video_type;
		final int vCount = videoCount;
		final int skyVideoCount = skyCount;
		
		// Checked after parsing, so an exiting manager leaves detail untouched and the map
		// emptied.
		if(mWidgetManger.isExit()){
			mMapBannerList.clear();
			return;
		}
		
		detail.setMapBanner(mMapBannerList);
		
		// Argument order is 3D URL, sky URL, img_rate, is_video, video_type, video_url, then the
		// two counts and the tip flag.
		mWidgetManger.updateBannerView(mMapBannerList, detail, url, URl, img,
				vUrl, vTipStr, vContent, vCount, skyVideoCount, showVideoTip);
	}

	/**
	 * Parses the non-banner fields, drives the manager's update methods in a fixed order, then
	 * fills detail; a null jsonObject does nothing. detail must be non-null and already carry its
	 * house code, which updateUI_3 receives through getHouseCode.
	 */
	public synchronized void updateDetailData(final boolean showVideoTip,
			JSONObject jsonObject, final NewHouseDetail detail) {
		
		// Unlike updateBannerList, the exit check comes before any parsing, so nothing is read or
		// set on detail.
		if(mWidgetManger.isExit()){
			return;
		}
		
		if (jsonObject != null) {

			String phone = JSONAnalyze.getJSONValue(jsonObject, "phone");// 电话

			String buildName = JSONAnalyze.getJSONValue(jsonObject,
					"build_name");

			String buildIsDeal = JSONAnalyze.getJSONValue(jsonObject,
					"build_is_deal");
			String browseNum = JSONAnalyze.getJSONValue(jsonObject, "browsenum");// 浏览次数
			String onePrice = JSONAnalyze.getJSONValue(jsonObject, "one_price");
			String onePriceUnit = JSONAnalyze.getJSONValue(jsonObject,
					"one_price_unit");
			final String totalPrice = JSONAnalyze.getJSONValue(jsonObject,
					"total_price");
			final String defautTotalPrice = JSONAnalyze.getJSONValue(jsonObject,
					"defaut_total_price");
			final String totalPriceUnit = JSONAnalyze.getJSONValue(jsonObject,
					"total_price_unit");
			// 标签
			JSONArray jsonArray1 = JSONAnalyze.getJSONArray(jsonObject, "tag");

			// 楼盘用途
			String keyPurpose = JSONAnalyze.getJSONValue(jsonObject, "purpose");

			// The same list reference goes to updateUI_1, updateUI_3 and detail.setBuild_tags.
			List<String> tagArrayList = new ArrayList<String>();
			if (jsonArray1 != null) {
				for (int i = 0; i < jsonArray1.length(); i++) {
					String value = JSONAnalyze.getJSONValue(jsonArray1, i);
					tagArrayList.add(value);
				}
			}
			
			
			// These copies are listed in declaration order, but updateUI_1 takes them differently:
			// onePrice and its unit come before totalPrice, and build_is_deal travels as
			// ui1TotalDetailPrice.
			final String ui1BuildName = buildName;
			final String ui1UsageName = keyPurpose;
			final String ui1BrowseNum = browseNum;
			final String ui1TotalDetailPrice = buildIsDeal;
			final String ui1TotalPrice = totalPrice;
			final String ui1MensuPrice = onePrice;
			final String ui1MensuPriceUnit = onePriceUnit;
			final String ui1TotalPriceUnit = totalPriceUnit;
			final List<String> ui1ArrayList = tagArrayList;
			final String ui1DefautTotalPrice = defautTotalPrice;
			
			mWidgetManger.updateUI_1(ui1BuildName, ui1UsageName,
					ui1BrowseNum, ui1TotalDetailPrice, ui1MensuPrice,
					ui1MensuPriceUnit, ui1TotalPrice, ui1TotalPriceUnit,
					ui1ArrayList,ui1DefautTotalPrice);

			final String ai1RegionRank = JSONAnalyze.getJSONValue(jsonObject,
					"region_rank");
			final String ai1SectionRank = JSONAnalyze.getJSONValue(jsonObject,
					"section_rank");
			final String ai1RegionId = JSONAnalyze.getJSONValue(jsonObject,
					"regionid");
			final String ai1SectionId = JSONAnalyze.getJSONValue(jsonObject,
					"sectionid");

			final String ai1RegionName = JSONAnalyze.getJSONValue(jsonObject,
					"region_name");
			final String ai1SectionName = JSONAnalyze.getJSONValue(jsonObject,
					"sectionid_name");
			
			mWidgetManger.updateAISelect(ai1RegionRank, ai1SectionRank,
					ai1RegionId, ai1SectionId, ai1RegionName,
					ai1SectionName);

			// 6 BASE KEY
			List<HashMap<String, String>> baseKeyList = getListData(
					jsonObject, "base_key");
			mWidgetManger.updateUI_2(baseKeyList);
			
			// 7 LAYOUT KEY
			List<HashMap<String, String>> layoutDataList = getListData(
					jsonObject, "layout_data");

			// 8 TAG + LAYOUT
			String address = JSONAnalyze.getJSONValue(jsonObject, "address");

			String shareContent1 = JSONAnalyze.getJSONValue(jsonObject,
					"share1");
			String shareContent2 = JSONAnalyze.getJSONValue(jsonObject,
					"share2");
			String shareContent3 = JSONAnalyze.getJSONValue(jsonObject,
					"share3");
			String shareImg = JSONAnalyze.getJSONValue(jsonObject,
					"photo_src");
			mWidgetManger.setShareContent(shareContent1,shareContent2,shareContent3,shareImg);
			
			// Passes the same buildName and tags as updateUI_1, plus the layout list, the phone
			// and the house code read from detail.
			mWidgetManger.updateUI_3(layoutDataList, tagArrayList, buildName,
					detail.getHouseCode(), phone);

			// 9 AREA
			// 13 DETAIL
			// 14 DESIGN
			List<HashMap<String, String>> areaKeyList = getListData(jsonObject,
					"area_key");
			List<HashMap<String, String>> detailKeyList = getListData(
					jsonObject, "detail_key");
			List<HashMap<String, String>> designKeyList = getListData(
					jsonObject, "design_key");

			mWidgetManger.updateUI_5(areaKeyList, detailKeyList, designKeyList);

			String maxPhoto = JSONAnalyze.getJSONValue(jsonObject,
					"maxphoto");

			List<HashMap<String, String>> ambitusKeyList = getListData(
					jsonObject, "ambitus_key");

			mWidgetManger.updateUI_6(maxPhoto,ambitusKeyList);

			// 10 ICON + MAP
			final String lat = JSONAnalyze.getJSONValue(jsonObject, "lat");
			final String lng = JSONAnalyze.getJSONValue(jsonObject, "lng");
			detail.setPhone(phone);
			detail.setLat(lat);
			detail.setLng(lng);
			// 12 LOCATION
			final String service_time = JSONAnalyze.getJSONValue(jsonObject,
					"service_time");
			mWidgetManger.setService_time(service_time);
			
			List<HashMap<String, String>> payinfoKeyList = getListData(
					jsonObject, "pay_info_key");
			
			mWidgetManger.updateUI_PayInfo(payinfoKeyList);
			
			// Map Navigation+Location
			String buildaddress = JSONAnalyze.getJSONValue(jsonObject,
					"reception_address");// 售楼处地址
			JSONObject location = JSONAnalyze.getJSONObject(jsonObject,
					"reception_map");// 售楼处位置

			String buildaddrLat = JSONAnalyze.getJSONValue(location, "lat");
			String buildaddrLng = JSONAnalyze.getJSONValue(location, "lng");
			
			// Passes the reception address first and the building address second, then the
			// reception coordinates.
			mWidgetManger.updateUI_MapNavigation(buildaddress,address,buildaddrLat,buildaddrLng);
			
			// 新房动态
			JSONObject newsObject = JSONAnalyze.getJSONObject(jsonObject,
                    "newsInfo");
			
			String market = JSONAnalyze.getJSONValue(jsonObject,
					"market");
			// market arrives as a JSON string and is turned into a NewHouseDetailMarketBean
			// through Gson before going to updateDynamicInfo with newsInfo.
			NewHouseDetailMarketBean marketBean = GsonUtil.GsonToBean(market,
					NewHouseDetailMarketBean.class);
			
			mWidgetManger.updateDynamicInfo(newsObject,marketBean);
                      
			// 新房相关信息
			JSONObject relevancyBuildObject = JSONAnalyze.getJSONObject(
					jsonObject, "relevancy_build");
			
			mWidgetManger.updateSkyProductInfo(relevancyBuildObject);
			
			// 拨打电话次数
			String phone_num = JSONAnalyze.getJSONValue(jsonObject, "call_num");
			// 最近拨打电话次数
			final String l_num = JSONAnalyze.getJSONValue(jsonObject,
					"call_num_recent_left");
			final String r_num = JSONAnalyze.getJSONValue(jsonObject,
					"call_num_recent_right");
			final String c_num = JSONAnalyze.getJSONValue(jsonObject,
					"call_num_recent");
			final String recent_browse = JSONAnalyze.getJSONValue(jsonObject,
					"browsenum_recent");

			// call_num is used twice: stored raw here, and below as the dial number, with "0" when
			// it is empty.
			detail.setCall_num(phone_num);
			
			mWidgetManger.updateUI_Foot(phone_num,l_num,c_num,r_num,recent_browse);

			JSONObject carObject = JSONAnalyze.getJSONObject(jsonObject,
					"car_activity");

			String car_img = JSONAnalyze.getJSONValue(carObject, "img");
			String car_url = JSONAnalyze.getJSONValue(carObject, "url");
			// regionid is read again here, the same field as ai1RegionId, and later stored on
			// detail as the region id.
			String region_id = JSONAnalyze.getJSONValue(jsonObject, "regionid");
			
			mWidgetManger.updateCarAct(car_img,car_url,region_id);

			// Summary copy of the building in list form, stored on detail next to the full fields.
			NewHouseList housedetail = new NewHouseList();
			housedetail.setAddress(address);
			housedetail.setBuild_name(buildName);
			housedetail.setPrice(onePrice);
			housedetail.setPrice_unit(onePriceUnit);

			String buildTypeName = JSONAnalyze.getJSONValue(jsonObject,
					"build_type_name");// 建筑类型

			housedetail.setBuild_type_name(buildTypeName);
			String photoSrc = JSONAnalyze
					.getJSONValue(jsonObject, "photo_src");
			housedetail.setPhoto_src(photoSrc);
			String area = JSONAnalyze.getJSONValue(jsonObject, "area");
			housedetail.setArea(area);

			detail.setHouse_list(housedetail);
			// Plain string join: one_price "35" with unit "/m2" becomes "35/m2".
			detail.setPrice(onePrice + onePriceUnit);
			String priceValue = JSONAnalyze.getJSONValue(jsonObject,
					"price_min");
			detail.setPrice_value(priceValue);

			String areaStr = JSONAnalyze.getJSONValue(jsonObject, "area_str");
			detail.setArea(areaStr);
			String areaMin = JSONAnalyze.getJSONValue(jsonObject, "area_min");
			detail.setArea_value(areaMin);
			detail.setTitle(buildName);
			detail.setAddress(address);

			String layout = JSONAnalyze.getJSONValue(jsonObject, "layout");
			detail.setLayout(layout);
			String room = JSONAnalyze.getJSONValue(jsonObject, "room");
			detail.setRoom(room);
			detail.setBuild_type_name(buildTypeName);
			String buildType = JSONAnalyze.getJSONValue(jsonObject,
					"build_type");
			detail.setBuild_type(buildType);
			detail.setPhoto_src(photoSrc);
			detail.setRegionId(region_id);
			String openSaleDate = JSONAnalyze.getJSONValue(jsonObject,
					"open_sell_date");
			String browse_number = JSONAnalyze.getJSONValue(jsonObject,
					"browsenum");// 浏览次数
			String use_licence = JSONAnalyze.getJSONValue(jsonObject,
					"use_license");
			detail.setUse_license(use_licence);
			// TextUtils.isEmpty treats null and "" alike, so a missing open_sell_date, browsenum
			// or call_num each becomes "0".
			if (TextUtils.isEmpty(openSaleDate)) {
				detail.setOpen_sales("0");
			} else {
				detail.setOpen_sales(openSaleDate);
			}
			if (TextUtils.isEmpty(browse_number)) {
				detail.setBrowse_number("0");
			} else {
				detail.setBrowse_number(browse_number);
			}
			if (TextUtils.isEmpty(phone_num)) {
				detail.setDial_number("0");
			} else {
				detail.setDial_number(phone_num);
			}
			detail.setBuild_tags(tagArrayList);
			// Called last so the manager sees detail with every field above already set.
			mWidgetManger.showBigLayout(showVideoTip,detail);
		}
	}

}
