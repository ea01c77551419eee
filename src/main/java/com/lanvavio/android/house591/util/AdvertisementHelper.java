/*
 * Fetches advertisement JSON for a fixed set of ad slots from one ad endpoint, saves each raw
 * response to local storage, and later parses the saved JSON into lists of string maps.
 * requestAdvertising builds a query from the slot's pid, a city or region id and the current date,
 * downloads it on a new thread, writes the body to the slot's storage path and then notifies the
 * listener. getAdvertising reads that path back and passes it, with the slot's data key, to
 * getADBannerMap. For the banner slot the request thread also downloads each image and keeps a
 * cropped bitmap in a shared map that getBit exposes and clearBitMap empties.
 */
package com.lanvavio.android.house591.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.lanvavio.android.house591.config.Urls;
import com.lanvavio.android.house591.interfaces.OnRequestListener;
import com.lanvavio.android.newhouse.model.JSONAnalyze;
import com.lanvavio.log.ALog;
import com.android.util.DataLocalSave;
import com.android.util.NetWorkType;
import com.android.util.TextUtil;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdvertisementHelper {
	/**
	 * Overwritten by every returnBitMap call; it only ever holds the most recent image URL.
	 */
	URL myFileUrl = null;
	/**
	 * Maps an image URL to its cropped banner bitmap. It is filled on the request thread and
	 * emptied, with each bitmap recycled, by clearBitMap.
	 */
	HashMap<String, Bitmap> map;
	private Context mContext;
	Bitmap decodedBitmap;
	public AdvertisementHelper(Context context) {
		map = new HashMap<String, Bitmap>();
		// Any environment other than "online" swaps five keys and one pid. Field initializers run
		// before this constructor body, so these values replace the defaults declared below.
		if(!"online".equals(DebugUtil.INSTANCE.getEnvironment(context))){
			AD_SEARCH_HOT_TEXT_KEY = "106";
			AD_SALE_LIST_ENTRANCE_KEY = "109";
			AD_MARKET_DETAIL_FLOAT_PID = 80;
			AD_MARKET_DETAIL_FLOAT_KEY = "122";
			AD_NEWHOUSE_WAIST_KEY_2 = "133";
			AD_SALE_DETAIL_BANK_AD_KEY = "154";
		}
		// With a null context, requestAdvertising returns false and starts no thread.
		mContext = context;
	}
	
	/**
	 * Tags passed as adType. Tags 6 and 17 only have cases in requestAdvertising, while 61/62 and
	 * 171/172 only have cases in getAdvertising, where each pair picks one of two keys inside the
	 * response fetched by the single request tag. A tag with no case gives no fetch there, or an
	 * empty list here.
	 */
	public final int 
	AD_BANNER_TAG 	=3, 
	AD_HOME_IMG_TAG 	=4,
	AD_NEWHOUSE_LIST_IMG_TAG = 5,
	AD_HOME_TEXT_TAG	=6,
	AD_HOME_TEXT_TAG_1	=61,
	AD_HOME_TEXT_TAG_2	=62,
	AD_NEWS_TAG =7,
	AD_DIALOG_TAG	 =8,
	AD_MORTGAGELIST_TAG 	=9,
	AD_NEW_HOUSE_DETAIL_RATE_TAG = 10,
	AD_NEW_HOUSE_DETAIL_BOTTOM_TAG = 11,
	AD_HOME_KEYWORD_TEXT_TAG = 12,
	AD_SEARCH_HOT_TEXT_TAG =13,
	AD_SALE_LIST_ENTRANCE_TAG = 14,
	AD_MARKET_DETAIL_FLOAT_TAG = 15,
	AD_BUSINESS_QUESTIONNAIRE_TAG = 16,
	AD_NEWHOUSE_WAIST_TAG = 17,
	AD_NEWHOUSE_WAIST_TAG1 = 171,
	AD_NEWHOUSE_WAIST_TAG2 = 172,
	AD_SALE_DETAIL_BANK_AD_TAG = 18;

	/**
	 * In each key/pid pair, the pid goes into the request query and the key names the array inside
	 * the response's "data" object.
	 */
	private String BANNER_KEY =  "67";
	private int 	BANNER_PID 	=32;

	private String IMG_KEY = "77";
	private int 	IMG_PID = 42;

	private String NEWHOUSE_LIST_IMG_KEY = "76";
	private int 	NEWHOUSE_LIST_IMG_PID = 41;

	/**
	 * Both home text keys share the one pid below, so a single response holds both arrays.
	 */
	private String HOME_TEXT_KEY_1 = "83";
	private String HOME_TEXT_KEY_2 = "84";
	private int 	HOME_TEXT_PID =44;

	private String NEWS_KEY = "95";
	private int 	NEWS_PID =54;

	private String AD_DIALOG_KEY = "92";
	private int 	AD_DIALOG_PID =51;
	
	private String BANK_FIRST_AD_PID_BY_MORTGAGELIST_KEY = "102";
	private int BANK_FIRST_AD_PID_BY_MORTGAGELIST_PID = 62;
	
	private String AD_NEW_HOUSE_DETAIL_RATE_KEY = "101";
	private int AD_NEW_HOUSE_DETAIL_RATE_PID = 61;
	


	private String AD_NEWHOUSE_DETAIL_BOTTOM_KEY = "103";
	private int AD_NEWHOUSE_DETAIL_BOTTOM_PID = 63;
	
	private String AD_HOME_KEYWORD_TEXT_KEY = "104";
	private int AD_HOME_KEYWORD_TEXT_PID = 64;
	
	private String AD_SEARCH_HOT_TEXT_KEY = "105";
	private int AD_SEARCH_HOT_TEXT_PID =  65;
	
	private String AD_SALE_LIST_ENTRANCE_KEY = "108";
	private int AD_SALE_LIST_ENTRANCE_PID = 67;
	
	private String AD_SALE_DETAIL_BANK_AD_KEY = "149";
	private int AD_SALE_DETAIL_BANK_AD_PID = 99;
	
	private String AD_MARKET_DETAIL_FLOAT_KEY = "128";
	private int  AD_MARKET_DETAIL_FLOAT_PID = 87;
	/**
	 * Unlike the other keys this one is public and final, so the constructor cannot replace it.
	 */
	public final String AD_BUSINESS_QUESTIONNAIRE_KEY = "127";
	private int AD_BUSINESS_QUESTIONNAIRE_PID = 86;
	private String AD_NEWHOUSE_WAIST_KEY_1 = "132";
	private String AD_NEWHOUSE_WAIST_KEY_2 = "143";
	private int AD_NEWHOUSE_WAIST_PID = 91;
	
	/**
	 * Storage paths for DataLocalSave, one per request tag. A new response overwrites its file,
	 * and the home text and waist files each serve two keys.
	 */
	private String AD_PATH_BANNER = "/banner_ad_json";
	private String AD_PATH_HOME_IMG= "/home_img_ad_json";
	private String AD_PATH_NEWHOUSE_LIST_IMG= "/home_newhouse_list_img_ad_json";
	private String AD_PATH_HOME_TEXT= "/home_text_ad_json";
	private String AD_PATH_NEWS= "/home_ad_news";
	private String AD_PATH_DIALOG= "/home_ad_dialog";
	private String AD_MORTGAGE_LIST= "/mortgage_list";
	private String AD_NEW_HOUSE_DETAIL_RATE = "/newhouse_detailpage";
	private String AD_NEW_HOUSE_DETAIL_BOTTOM = "/newhouse_detail_bottom";
	private String AD_HOME_KEYWORD_TEXT = "/home_keyword_text";
	private String AD_SEARCH_HOT_TEXT = "/search_hot_text";
	private String AD_SALE_LIST_ENTRANCE_TEXT = "/salelist_entrance_text";
	private String AD_SALE_DETAIL_BANK_AD_TEXT = "/saledtail_bank_ad";
	private String AD_MARKET_DETAIL_FLOAT="/market_detail_float";
	private String AD_BUSINESS_QUESTIONNAIRE_TEXT = "/questionnaire_text_business";
	private String AD_NEWHOUSE_WAIST_TEXT="/newhouse_list_waist";
	
	/**
	 * Empty until setAdRegionId is called. The new-house list image, detail rate, detail bottom,
	 * sale list entrance, market float, questionnaire and waist requests send it instead of the
	 * city id. While it is empty, their query carries "regionid=" with no value.
	 */
	private String regionid = "";
	
	
	/**
	 * Returns true only when a context exists and the network is connected, meaning a thread was
	 * started, and not whether the fetch worked. The listener is called on that background thread,
	 * and only after a non-empty body has been saved.
	 */
	public boolean requestAdvertising(final int adType,final OnRequestListener listener){
		if(mContext != null && NetWorkType.isNetworkConnected(mContext)){
			new Thread(new Runnable() {
				
				@Override
				public void run() {
						try {
							// The city is read when the thread runs, so the last city chosen at
							// that moment is used.
							String cityid=PrefUtils.getLastCity(mContext).get("id");
							// The device's current date as yyyy-MM-dd, sent as _v, so the query
							// differs from one day to the next.
							String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
							String param = "";
							String url = "";
							String path = "";
							// Each case builds param beginning with "&" and appends it directly to
							// Urls.URL_AD_BANNER. For example, the banner with city id "1" gives
							// "&device=android&regionid=1&_v=<date>&pid=32".
							switch (adType) {
							case AD_BANNER_TAG:
								param = "&device=android&regionid=" + cityid + "&_v="+date+"&pid="+BANNER_PID;
								url = Urls.URL_AD_BANNER + param;
								path = AD_PATH_BANNER;
								break;

							case AD_HOME_IMG_TAG:
								param = "&device=android&regionid=" + cityid + "&_v="+date+"&pid="+IMG_PID;
								url = Urls.URL_AD_BANNER + param;
								path = AD_PATH_HOME_IMG;

								break;

							case AD_NEWHOUSE_LIST_IMG_TAG:
								param = "&device=android&regionid=" + regionid + "&_v="+date+"&pid="+NEWHOUSE_LIST_IMG_PID;
								url = Urls.URL_AD_BANNER + param;
								path = AD_PATH_NEWHOUSE_LIST_IMG;
								break;

							case 	AD_HOME_TEXT_TAG:
								param = "&device=android&regionid=" + cityid + "&_v="+date+"&pid="+HOME_TEXT_PID;
								url = Urls.URL_AD_BANNER + param;
								path = AD_PATH_HOME_TEXT;
								break;
							case 	AD_NEWS_TAG:
								param = "&device=android&regionid=" + cityid + "&_v="+date+"&pid="+NEWS_PID;
								url = Urls.URL_AD_BANNER + param;
								path = AD_PATH_NEWS;
								break;
							case 	AD_DIALOG_TAG:
								param = "&device=android&regionid=" + cityid + "&_v="+date+"&pid="+AD_DIALOG_PID;
								url = Urls.URL_AD_BANNER + param;								
								path = AD_PATH_DIALOG;
								break;
							case 	AD_MORTGAGELIST_TAG:
								param = "&device=android&regionid=" + cityid + "&_v="+date+"&pid="+BANK_FIRST_AD_PID_BY_MORTGAGELIST_PID;
								url = Urls.URL_AD_BANNER + param;								
								path = AD_MORTGAGE_LIST;
								break;
								
							case 	AD_NEW_HOUSE_DETAIL_RATE_TAG:
								param = "&device=android&regionid=" + regionid + "&_v="+date+"&pid="+AD_NEW_HOUSE_DETAIL_RATE_PID;
								url = Urls.URL_AD_BANNER + param;								
								path = AD_NEW_HOUSE_DETAIL_RATE;
								break;
								
							case 	AD_NEW_HOUSE_DETAIL_BOTTOM_TAG:
								param = "&device=android&regionid=" + regionid + "&_v="+date+"&pid="+AD_NEWHOUSE_DETAIL_BOTTOM_PID;
								url = Urls.URL_AD_BANNER + param;								
								path = AD_NEW_HOUSE_DETAIL_BOTTOM;
								break;	
							case 	AD_HOME_KEYWORD_TEXT_TAG:
								param = "&device=android&regionid=" + cityid + "&_v="+date+"&pid="+AD_HOME_KEYWORD_TEXT_PID;
								url = Urls.URL_AD_BANNER + param;								
								path = AD_HOME_KEYWORD_TEXT;
								break;		
							case 	AD_SEARCH_HOT_TEXT_TAG:
								param = "&device=android&regionid=" + cityid + "&_v="+date+"&pid="+AD_SEARCH_HOT_TEXT_PID;
								url = Urls.URL_AD_BANNER + param;								
								path = AD_SEARCH_HOT_TEXT;
								break;		
							case	AD_SALE_LIST_ENTRANCE_TAG:
								param = "&device=android&regionid=" + regionid + "&_v="+date+"&pid="+AD_SALE_LIST_ENTRANCE_PID;
								url = Urls.URL_AD_BANNER + param;								
								path = AD_SALE_LIST_ENTRANCE_TEXT;
								break;
							case	AD_MARKET_DETAIL_FLOAT_TAG:
								param = "&device=android&regionid=" + regionid + "&_v="+date+"&pid="+AD_MARKET_DETAIL_FLOAT_PID;
								url = Urls.URL_AD_BANNER + param;								
								path = AD_MARKET_DETAIL_FLOAT;
								break;	
							case AD_SALE_DETAIL_BANK_AD_TAG:
								param = "&device=android&regionid=" + cityid + "&_v="+date+"&pid="+AD_SALE_DETAIL_BANK_AD_PID;
								url = Urls.URL_AD_BANNER + param;								
								path = AD_SALE_DETAIL_BANK_AD_TEXT;
								break;
							case AD_BUSINESS_QUESTIONNAIRE_TAG:
								param = "&device=android&regionid=" + regionid + "&_v="+date+"&pid="+AD_BUSINESS_QUESTIONNAIRE_PID;
								url = Urls.URL_AD_BANNER + param;								
								path = AD_BUSINESS_QUESTIONNAIRE_TEXT;
								break;
							case AD_NEWHOUSE_WAIST_TAG:
								param = "&device=android&regionid=" + regionid + "&_v="+date+"&pid="+AD_NEWHOUSE_WAIST_PID;
								url = Urls.URL_AD_BANNER + param;								
								path = AD_NEWHOUSE_WAIST_TEXT;
								
								break;
							}
							// A tag without a case leaves url empty, so nothing is fetched or
							// saved.
							if(TextUtil.isNotNull(url)){
								String returnValue = HttpUtils.GetContentFromUrl(mContext, url);
								// Only banner responses trigger image downloads; every other slot
								// saves only the JSON.
								if(adType == AD_BANNER_TAG && returnValue != null){
									JSONObject jsonObject = new JSONObject(returnValue);
									// A missing status counts as "0", which skips the image step.
									String status = jsonObject.isNull("status")?"0":jsonObject.getString("status");
									if(status.equals("1")){
										JSONObject json = jsonObject.getJSONObject("data");
										if(!json.isNull(BANNER_KEY)){
											// Recycles and drops the previous bitmaps before any
											// new ones are added, but only when the response
											// actually contains the banner array.
											clearBitMap();
											JSONArray jsonArray = json.getJSONArray(BANNER_KEY);
											for(int i=0;i<jsonArray.length();i++){
												JSONObject object = jsonArray.getJSONObject(i);
												String url_ad_image = JSONAnalyze.getJSONValue(object, "img");
												// Downloads synchronously on this background thread,
												// one image after another.
												Bitmap bit = returnBitMap(url_ad_image);
												int width = bit.getWidth();
												int height = bit.getHeight();
												
												// crop the banner to the band from 20% to 90% of its height
												double abilityH=(double)height;
												int y=(int) (0.2 * abilityH);

												// For a 500-pixel-tall image, y = 100 and the slice
												// height is (int)(500 * 0.7) = 350, so rows 100 to
												// 449 are kept at full width.
												Bitmap bitMapCut = Bitmap.createBitmap(bit, 0, y, width, (int)(height * 0.7), null, false);

												// Keyed by image URL, so a repeated URL replaces the
												// earlier entry.
												map.put(url_ad_image, bitMapCut);
												ALog.e("===进入", "解析");
											}
										}
									}
								}
								// The body is saved for every tag, including the banner, whatever
								// its status. The listener only learns the tag and must call
								// getAdvertising to read the data.
								if(TextUtil.isNotNull(returnValue)){
									DataLocalSave.writeData(mContext, returnValue, path);
									if(listener!=null){
										listener.onRequestOver(adType);	
									}												
								}										
							}
						} catch (Exception e) {
						}

				}
			}).start();;
			return true;
		}
		return false;
	}

	/**
	 * Reads only the locally saved response and does no network work. An unknown tag, a missing
	 * file or any exception yields an empty list.
	 */
	public List<HashMap<String,String>> getAdvertising(int AdType){
		List<HashMap<String,String>> listItem = new ArrayList<HashMap<String,String>>();
		try {
			switch (AdType) {
			case AD_BANNER_TAG:	
				listItem = getADBannerMap(DataLocalSave.readData(mContext, AD_PATH_BANNER), BANNER_KEY);
				break;
			case AD_HOME_IMG_TAG:
				listItem = getADBannerMap(DataLocalSave.readData(mContext, AD_PATH_HOME_IMG), IMG_KEY);
				break;
			case AD_NEWHOUSE_LIST_IMG_TAG:
				listItem = getADBannerMap(DataLocalSave.readData(mContext, AD_PATH_NEWHOUSE_LIST_IMG), NEWHOUSE_LIST_IMG_KEY);
				break;	
			case 	AD_SALE_DETAIL_BANK_AD_TAG:
				listItem = getADBannerMap(DataLocalSave.readData(mContext, AD_SALE_DETAIL_BANK_AD_TEXT), AD_SALE_DETAIL_BANK_AD_KEY);
				break;	
			case 	AD_HOME_TEXT_TAG_1:
				listItem = getADBannerMap(DataLocalSave.readData(mContext, AD_PATH_HOME_TEXT), HOME_TEXT_KEY_1);
				break;	
			case 	AD_HOME_TEXT_TAG_2:
				listItem = getADBannerMap(DataLocalSave.readData(mContext, AD_PATH_HOME_TEXT), HOME_TEXT_KEY_2);
				break;	
				
			case 	AD_NEWS_TAG:
				listItem = getADBannerMap(DataLocalSave.readData(mContext, AD_PATH_NEWS), NEWS_KEY);
				break;
			case 	AD_DIALOG_TAG:
				listItem = getADBannerMap(DataLocalSave.readData(mContext, AD_PATH_DIALOG), AD_DIALOG_KEY);
				break;
			case 	AD_MORTGAGELIST_TAG:
				listItem = getADBannerMap(DataLocalSave.readData(mContext, AD_MORTGAGE_LIST), BANK_FIRST_AD_PID_BY_MORTGAGELIST_KEY);
				break;
				
			case 	AD_NEW_HOUSE_DETAIL_RATE_TAG:
				listItem = getADBannerMap(DataLocalSave.readData(mContext, AD_NEW_HOUSE_DETAIL_RATE), AD_NEW_HOUSE_DETAIL_RATE_KEY);
				break;
			case 	AD_NEW_HOUSE_DETAIL_BOTTOM_TAG:
				listItem = getADBannerMap(DataLocalSave.readData(mContext, AD_NEW_HOUSE_DETAIL_BOTTOM), AD_NEWHOUSE_DETAIL_BOTTOM_KEY);
				break;
			case 	AD_HOME_KEYWORD_TEXT_TAG:
				listItem = getADBannerMap(DataLocalSave.readData(mContext, AD_HOME_KEYWORD_TEXT), AD_HOME_KEYWORD_TEXT_KEY);
				break;
			case 	AD_SEARCH_HOT_TEXT_TAG:
				listItem = getADBannerMap(DataLocalSave.readData(mContext, AD_SEARCH_HOT_TEXT), AD_SEARCH_HOT_TEXT_KEY);
				break;
			case 	AD_SALE_LIST_ENTRANCE_TAG:
				listItem = getADBannerMap(DataLocalSave.readData(mContext, AD_SALE_LIST_ENTRANCE_TEXT), AD_SALE_LIST_ENTRANCE_KEY);
				break;
			case	AD_MARKET_DETAIL_FLOAT_TAG:
				listItem = getADBannerMap(DataLocalSave.readData(mContext, AD_MARKET_DETAIL_FLOAT), AD_MARKET_DETAIL_FLOAT_KEY);
				break;
			case 	AD_BUSINESS_QUESTIONNAIRE_TAG:
				listItem = getADBannerMap(DataLocalSave.readData(mContext, AD_BUSINESS_QUESTIONNAIRE_TEXT), AD_BUSINESS_QUESTIONNAIRE_KEY);
				break;
			case	AD_NEWHOUSE_WAIST_TAG1:
				listItem = getADBannerMap(DataLocalSave.readData(mContext, AD_NEWHOUSE_WAIST_TEXT), AD_NEWHOUSE_WAIST_KEY_1);
				break;
			case	AD_NEWHOUSE_WAIST_TAG2:
				listItem = getADBannerMap(DataLocalSave.readData(mContext, AD_NEWHOUSE_WAIST_TEXT), AD_NEWHOUSE_WAIST_KEY_2);
				break;
				
			}
		} catch (Exception e) {
		}
		return listItem;
	}

	/**
	 * Parses a saved response into one map per entry of data[keys]. An empty input, a status other
	 * than "1" or a missing key yields an empty list.
	 */
	private List<HashMap<String, String>> getADBannerMap(String dataTemp , String keys){
		List<HashMap<String, String>> listTemp = new ArrayList<HashMap<String, String>>();
		try {
			if(TextUtils.isEmpty(dataTemp))return listTemp;
		} catch (Exception e) {
			return listTemp;
		}
		try {

			JSONObject jsonObject = new JSONObject(dataTemp);
			// As in the request path, a missing status is treated as "0".
			String status = jsonObject.isNull("status")?"0":jsonObject.getString("status");;
			if(status.equals("1")){
				JSONObject json = jsonObject.getJSONObject("data");
				// The array under keys is read only when present and not JSON null.
				if(!json.isNull(keys)){
					JSONArray jsonArray2 = json.getJSONArray(keys);
					for(int i=0;i<jsonArray2.length();i++){

						JSONObject object = jsonArray2.getJSONObject(i);



						// Every map gets the same fixed set of fields, each read from the entry
						// through JSONAnalyze.getJSONValue.
						String aid = JSONAnalyze.getJSONValue(object, "aid");
						String did = JSONAnalyze.getJSONValue(object, "did");
						String event_click = JSONAnalyze.getJSONValue(object, "event_click");
						String event_show = JSONAnalyze.getJSONValue(object, "event_show");
						String img = JSONAnalyze.getJSONValue(object, "img");
						String order_number = JSONAnalyze.getJSONValue(object, "order_number");
						String order_type = JSONAnalyze.getJSONValue(object, "order_type");
						String pd_id = JSONAnalyze.getJSONValue(object, "pd_id");
						String pd_type = JSONAnalyze.getJSONValue(object, "pd_type");
						String position_name = JSONAnalyze.getJSONValue(object, "position_name");
						String row = JSONAnalyze.getJSONValue(object, "row");
						String txt = JSONAnalyze.getJSONValue(object, "txt");
						String url = JSONAnalyze.getJSONValue(object, "url");
						String app_url = JSONAnalyze.getJSONValue(object, "app_open_url");
						String hls_video_url = JSONAnalyze.getJSONValue(object, "hls_video_url");
						String youtube_url = JSONAnalyze.getJSONValue(object, "youtube_url");
						String source_video_url = JSONAnalyze.getJSONValue(object, "source_video_url");
						String event_media = JSONAnalyze.getJSONValue(object, "event_media");
						String event_media_url = JSONAnalyze.getJSONValue(object, "event_media_url");
						String region_name = JSONAnalyze.getJSONValue(object, "region_name");
						String imgNew = JSONAnalyze.getJSONValue(object, "is_new_img");
						// This local map shadows the bitmap field of the same name.
						HashMap<String, String> map = new HashMap<String, String>();

						map.put("aid", aid);
						map.put("did", did);
						map.put("event_click", event_click);
						map.put("event_show", event_show);
						map.put("event_media", event_media);
						map.put("event_media_url", event_media_url);
						map.put("region_name", region_name);
						map.put("img", img);
						map.put("order_number", order_number);
						map.put("pd_id", pd_id);
						map.put("pd_type", pd_type);
						map.put("position_name", position_name);
						map.put("row", row);
						map.put("txt", txt);
						map.put("url", url);
						map.put("hls_video_url", hls_video_url);
						map.put("source_video_url", source_video_url);
						map.put("youtube_url", youtube_url);
						map.put("app_open_url", app_url);
						map.put("order_type", order_type);
						map.put("is_new_img", imgNew);
						
						// display_gap is read from the top-level response, not the entry, so every
						// map from one response carries the same value.
						String display_gap =  JSONAnalyze.getJSONValue(jsonObject, "display_gap");
						map.put("display_gap", display_gap);
						
						// HashMap equality compares all fields, so an entry identical to an
						// earlier one is dropped. Entries differing in any field are all kept, in
						// array order.
						if(!listTemp.contains(map)){
						
							listTemp.add(map);
						}
					}
				}
			}
		} catch (Exception e) {
		}
		return listTemp;
	}
	
	/**
	 * Returns the live field and not a copy: it is the instance the request thread fills and
	 * clearBitMap empties.
	 */
	public HashMap<String, Bitmap> getBit(){
		return map;
	}
	
	/**
	 * The result is kept in a local variable for each call. If a call fails with an IOException, it
	 * returns null.
	 * decodeStream itself can also yield null for data it cannot decode.
	 */
	public Bitmap returnBitMap(String url) {   
		Bitmap decodedBitmap = null;
		try {   
			myFileUrl = new URL(url);   
			
			HttpURLConnection conn = null;
			// The connection is wrapped by Firebase Performance instrumentation before use.
			conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(myFileUrl.openConnection());
			conn.setDoInput(true);   
			conn.connect();
			InputStream is = conn.getInputStream();   
			// Failures other than IOException are not caught here and reach the caller.
			decodedBitmap = BitmapFactory.decodeStream(is);
			
			is.close();   
		} catch (IOException e) {   
			e.printStackTrace();   
		}   
		
	    return decodedBitmap;
	} 
	
	/**
	 * The request thread reads regionid when it builds the query, so this value applies to
	 * requests whose thread has not yet reached that point.
	 */
	public void setAdRegionId(String id){
		this.regionid = id;
	}
	
	/**
	 * Recycled bitmaps can no longer be drawn, so anything holding bitmaps taken from getBit must
	 * stop using them once this runs.
	 */
	public void clearBitMap(){
		if(map!=null){
			for (Map.Entry<String, Bitmap> entry : map.entrySet()) {
				if(entry.getValue()!=null)
					entry.getValue().recycle();
			}
			map.clear();
		}
	}
}
