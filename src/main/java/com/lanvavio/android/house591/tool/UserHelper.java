/*
 * Logs the user in against a fixed API endpoint and syncs the local favorites with the server,
 * through one lazily created singleton. doUserLogin fills missing credentials from the stored user
 * and runs UserLoginTask on a private pool. doUserAutoLogin runs the same task on AsyncTask's
 * shared pool and blocks until its result comes back. UserLoginTask posts the request, sends
 * analytics labels derived from the response's bluekai_data, and then, on the main thread, stores
 * a new User on status "1" or logs out on status "0". UserCenterSyncTask sends the local added and
 * deleted favorites and then applies the server's add and delete lists to the database under
 * _writeLock. Every callback receives the raw response string, or null.
 */
package com.lanvavio.android.house591.tool;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanvavio.android.baselib.util.CommonUtils;
import com.lanvavio.android.baselib.util.JsonUtils;
import com.lanvavio.android.house591.base.BaseApplication;
import com.lanvavio.android.house591.config.Constants;
import com.lanvavio.android.house591.config.Urls;
import com.lanvavio.android.house591.database.HouseDbHelper;
import com.lanvavio.android.house591.entity.House;
import com.lanvavio.android.house591.entity.User;
import com.lanvavio.android.house591.util.HighScoreProvider;
import com.lanvavio.android.house591.util.HttpUtils;
import com.lanvavio.android.house591.util.JsonUtil;
import com.lanvavio.android.newhouse.model.JSONAnalyze;
import com.lanvavio.android.newhouse.util.GtmUtils;
import com.android.util.MobileUtil;
import com.android.util.NetWorkType;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class UserHelper {

	private static Context mContext;
	private BaseApplication mApp;
	private HouseDbHelper mHouseDbHelper;
	/**
	 * A zero-length array used only as a monitor; it is public so that other code writing
	 * favorites can synchronize with the sync task.
	 */
	public static final byte[] _writeLock = new byte[0];

	private static UserHelper mInstance = null;
	  
	/** 获得UserHelper对象 */
	public static UserHelper getInstance(Context mContext) {
		// Lazy singleton; the context matters only on the first call.
		if (mInstance == null) {
			mInstance = new UserHelper(mContext.getApplicationContext());
		}
		return mInstance;
	}

	private UserHelper(Context mContext) {
		UserHelper.mContext = mContext.getApplicationContext();
	    this.mApp = BaseApplication.getInstance();
	    this.mHouseDbHelper = HouseDbHelper.getInstance(UserHelper.mContext);
	}

	/**
	 * Five core threads and up to 128 in total. A SynchronousQueue holds no tasks, so a task
	 * submitted while all 128 threads are busy is dropped by DiscardPolicy and its callback never
	 * runs. The keep-alive of Long.MAX_VALUE seconds means extra idle threads are in effect never
	 * reclaimed.
	 */
	private static ThreadPoolExecutor threadPool = new ThreadPoolExecutor(5, 128, Long.MAX_VALUE, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(), new ThreadPoolExecutor.DiscardPolicy());

	/**
	 * Shared by every UserLoginTask run because it lives on the helper, so keys set by an earlier
	 * login stay in the bundle.
	 */
	Bundle analyticsBundle = new Bundle();

	public void doUserLogin(Map<String, String> postInputParams, UserHelperCallback userHelperListener) {
		String urlPath = "https://www.rental-site.example/api.php";
		// Starts from the base parameters for the login action; caller entries are copied over
		// them and win on any shared key.
		Map<String, String> postParams = CommonUtils.getPostParams(urlPath, Urls.DO_USER_LOGIN_ACTION);
		if (postInputParams != null && postInputParams.size() > 0) {
			for (Map.Entry<String, String> entry : postInputParams.entrySet()) {
				postParams.put(entry.getKey(), entry.getValue());
			}
		}
		User houseUserInfo = mApp.getHouseUserInfo();

	    // Defaults fill only keys the caller left out. With an empty or null input map, the stored
	    // username, password and access token are sent; a login form that passes username and
	    // password sends its own values instead.
	    if (!postParams.containsKey("ajax")) {
	      postParams.put("ajax", "1");
	    }
	    if (!postParams.containsKey("username")) {
	      postParams.put("username", houseUserInfo.getUserName());
	    }
	    if (!postParams.containsKey("password")) {
	    	postParams.put("password", houseUserInfo.getPassWord());
	    }
	    if (!postParams.containsKey("access_token")) {
	    	postParams.put("access_token", houseUserInfo.getAccessToken());
	    }
	    if (!postParams.containsKey("login_type")) {
	    	postParams.put("login_type", "android");
	    }
	    // appId is always overwritten, even if the caller supplied one.
	    postParams.put("appId", MobileUtil.getSoleId(mContext));
		// executeOnExecutor exists only from API 11; older devices fall back to execute().
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			new UserLoginTask(postParams, userHelperListener).executeOnExecutor(threadPool);
		} else {
			new UserLoginTask(postParams, userHelperListener).execute();
		}
	}

	/**
	 * Blocks the calling thread until the request finishes and returns true only when the
	 * response's status is the string "1". The task's onPostExecute, which saves the user and
	 * calls the listener, still runs later on the main thread.
	 */
	public boolean doUserAutoLogin (Map<String, String> postInputParams, UserHelperCallback userHelperListener) {
		String urlPath = "https://www.rental-site.example/api.php";

		Map<String, String> postParams = CommonUtils.getPostParams(urlPath, Urls.DO_USER_LOGIN_ACTION);
		if (postInputParams != null && postInputParams.size() > 0) {
			for (Map.Entry<String, String> entry : postInputParams.entrySet()) {
				postParams.put(entry.getKey(), entry.getValue());
			}
		}
		boolean isLogin = false;
		User houseUserInfo = mApp.getHouseUserInfo();
		String resultStr = "";
	    if (!postParams.containsKey("ajax"))
	      postParams.put("ajax", "1");
	    if (!postParams.containsKey("username")) {
	      postParams.put("username", houseUserInfo.getUserName());
	    }
	    if (!postParams.containsKey("password")) {
	    	postParams.put("password", houseUserInfo.getPassWord());
	    }
	    if (!postParams.containsKey("access_token")) {
	    	postParams.put("access_token", houseUserInfo.getAccessToken());
	    }
	    if (!postParams.containsKey("login_type")) {
	    	postParams.put("login_type", "android");
	    }
	    postParams.put("appId", MobileUtil.getSoleId(mContext));

	    try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				// Uses AsyncTask's shared pool rather than the private one, so this request is not
				// subject to the discard policy.
				resultStr = new UserLoginTask(postParams, userHelperListener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR).get();
			} else {
				resultStr = new UserLoginTask(postParams, userHelperListener).execute().get();
			}
	    } catch (Exception ignored) {}

		if (!TextUtils.isEmpty(resultStr)) {
			HashMap<String, Object> resultListMap = JsonUtils.mapperJson(resultStr);
		    // An unparseable response or one without a status key counts as not logged in.
		    if ((resultListMap == null) || (resultListMap.equals("null")) || (resultListMap.equals("")) || (!resultListMap.containsKey("status"))) {
		    	return false;
		    }
		    String statusValue = (String) resultListMap.get("status");
		    if (statusValue.equals("1")) {
		    	isLogin = true;
			}
		}
	    return isLogin;
	}

	/**
	 * With pDoSync false, the task builds the request but sends nothing, and the listener receives
	 * null.
	 */
	public void doUserCenterSyncTask(boolean pDoSync, UserHelperCallback userHelperListener) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			new UserCenterSyncTask(pDoSync, userHelperListener).executeOnExecutor(threadPool);
		else
			new UserCenterSyncTask(pDoSync, userHelperListener).execute();
    }

	private class UserCenterSyncTask extends AsyncTask<String, Integer, String> {
	    UserHelperCallback userHelperListener;
	    boolean doSync = false;

	    public UserCenterSyncTask(boolean paramBoolean, UserHelperCallback userHelperListener) {
	      this.doSync = paramBoolean;
	      this.userHelperListener = userHelperListener;
	    }

	    /**
	     * Returns null without touching the database when the device is offline or no user is
	     * logged in.
	     */
	    protected String doInBackground(String... paramArrayOfString) {
	      HashMap<String, Object> resultListMap = null;
	      String postHousesStr = "";
	      String delHousesStr = "";
	      String serverRemoveFavIds;
	      List<Map<String, Object>> resultList;
	      String resultStr = null;
		    boolean isLogin = mApp.isHouseUserLogin();
		    if (!NetWorkType.isNetworkConnected(mContext) || !isLogin) {
		        return resultStr;
		    }
		    
		    String pushAddFavIds = null;
		    // addTime values must match this pattern; a row whose time fails to parse is skipped
		    // and appears in neither the add list nor the delete list.
		    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.TAIWAN);
		    Map<String, Object> tmpMapFav = mHouseDbHelper.loadFavData("1,2,6,8");
		    
		    if ((tmpMapFav != null) && (!tmpMapFav.equals(""))) {
		    	// The favorites come from the "listHouse" entry of the map the database helper
		    	// returns.
		    	resultList = (List<Map<String, Object>>) tmpMapFav.get("listHouse");
			    if ((resultList != null) && (resultList.size() > 0)) {
			      int listSize = resultList.size();
			      // Arrays are sized to the whole list. Each index is filled in only one pair
			      // (removals or additions), so the matching slot in the other pair stays null.
			      String[] serverRemoveArray = new String[listSize];
			      String[] serverRemoveFavIdsArray = new String[listSize];
			      String[] pushAddArray = new String[listSize];
			      String[] pushAddFavIdsArray = new String[listSize];
			      
			      for (int i = 0; i < listSize; i++) {
			    	  String isDel = (String) resultList.get(i).get("isDel");
			    	  String favId = (String) resultList.get(i).get("favId");
			    	  String houseCode = (String) resultList.get(i).get("houseCode");
			    	  String addTime = (String) resultList.get(i).get("addTime");
			          Date dateTime = null;
			          try {
			            dateTime = formatter.parse(addTime);
			          } catch (ParseException ignored) {}
			          if (dateTime == null) {
			            continue;
			          }
			          // House code joined to the add time in whole seconds; e.g. code "R123" with
			          // a parsed time of 1700000000123 ms gives "R123-1700000000".
			          String tmpPushStr = houseCode + "-" + dateTime.getTime() / 1000L;
			          // isDel "1" marks a local removal to push; any other value is pushed as an
			          // addition.
			          if (isDel.equals("1")) {
			            serverRemoveArray[i] = tmpPushStr;
			            // Each fav id is wrapped in single quotes, so the joined string reads like
			            // 'a','b'.
			            serverRemoveFavIdsArray[i] = ("'" + favId + "'");
			          } else {
			        	  pushAddArray[i] = tmpPushStr;
			        	  pushAddFavIdsArray[i] = ("'" + favId + "'");
			          }
			      }
			      delHousesStr = CommonUtils.implode(serverRemoveArray, ",");
			      serverRemoveFavIds = CommonUtils.implode(serverRemoveFavIdsArray, ",");
			      postHousesStr = CommonUtils.implode(pushAddArray, ",");
			      pushAddFavIds = CommonUtils.implode(pushAddFavIdsArray, ",");
			    } else {
			      serverRemoveFavIds = null;
			    }
		    } else {
		      serverRemoveFavIds = null;
		    }
		    
		    // Four local favorite counts joined with "-" in the order rent, sale, ding, housing;
		    // e.g. 3, 0, 1 and 2 give "3-0-1-2".
		    String oldUserFavCount = mHouseDbHelper.getFavCount(Constants.CHANNEL_KEY_MAP.get("rent")) + "-" + mHouseDbHelper.getFavCount(Constants.CHANNEL_KEY_MAP.get("sale")) + "-" + mHouseDbHelper.getFavCount(Constants.CHANNEL_KEY_MAP.get("ding")) + "-" + mHouseDbHelper.getFavCount(Constants.CHANNEL_KEY_MAP.get("housing"));
		    // Sync time in epoch seconds. It is sent as the timestamp and also written to the
		    // synced rows, so both sides share one value.
		    String newSyncDate = "" + System.currentTimeMillis() / 1000L;
		    String urlPath = "https://www.rental-site.example/api.php";
		    Map<String, String> postParams = CommonUtils.getPostParams(urlPath, Urls.DO_USER_I_HOUSE);
		    postParams.put("access_token", mApp.getHouseUserInfo().getAccessToken());
		    postParams.put("addFavStr", postHousesStr);
		    postParams.put("delFavStr", delHousesStr);
		    postParams.put("countFav", oldUserFavCount);
		    postParams.put("timestamp", newSyncDate);
		    
		    // Only a real sync hits the network; otherwise resultStr stays null.
		    if (this.doSync) {
		      resultStr = HttpUtils.GetContentFromPostParams(mContext, Urls.DO_USER_I_HOUSE, postParams);
		      resultListMap = JsonUtils.mapperJson(resultStr);
		      if ((resultListMap != null) && (!resultListMap.equals("null")) && (!resultListMap.equals("")) && (resultListMap.containsKey("status"))) {
		        String statusValue = (String) resultListMap.get("status");
		        if (statusValue.equals("1")) {
		        	HashMap<String, Object> dataList;
		        	List<HashMap<String, String>> addHouseList;
		        	List<HashMap<String, String>> delHouseList;
		    	      // A status of "1" implies a data object; a missing addHouse or delHouse list
		    	      // is treated as empty.
		    	      dataList = (HashMap<String, Object>) resultListMap.get("data");
		    	      if (dataList.containsKey("addHouse")) {
		    	    	  addHouseList = (List<HashMap<String, String>>) dataList.get("addHouse");
		    	      } else {
		    	    	  addHouseList = new ArrayList<>();
		    	      }
		    	      if (dataList.containsKey("delHouse")) {
		    	    	  delHouseList = (List<HashMap<String, String>>) dataList.get("delHouse");
		    	      } else {
		    	    	  delHouseList = new ArrayList<>();
		    	      }

		    	      // Local writes run under _writeLock so that they don't interleave with other
		    	      // code holding the same lock.
		    	      synchronized (_writeLock) {
		    	    	  	House house;
		    	    	  	HashMap<String, String> tmpMap;
				    	      // Local changes are committed only after the server answers with
				    	      // status "1": pushed additions get is_sync set to newSyncDate, and
				    	      // pushed removals are deleted locally.
				    	      mHouseDbHelper.updateFavTableByFavId(pushAddFavIds, new String[] { "is_sync" }, new String[] { newSyncDate });
				    	      mHouseDbHelper.delFavByFavId(serverRemoveFavIds);
				    	      if (addHouseList.size() > 0) {
				    	    	  for (int i = 0; i < addHouseList.size(); i++) {
				    	    		  // Each server-side addition becomes a local favorite stamped
				    	    		  // with newSyncDate; the build type is read from the key
				    	    		  // "buildtype" here.
				    	    		  tmpMap = (HashMap) addHouseList.get(i);
				    	    		  house = new House();
				    	    		  house.setHouseCode(tmpMap.get("houseid"));
				    	    		  house.setTitle(tmpMap.get("title"));
				    	    		  house.setPrice(tmpMap.get("price"));
				    	    		  house.setArea(tmpMap.get("area"));
				    	    		  house.setAddress(tmpMap.get("address"));
				    	    		  house.setPhotoSrc(tmpMap.get("photo_src"));
				    	    		  house.setBuild_type_name(tmpMap.get("buildtype"));
				    	    		  mHouseDbHelper.addFav(house, newSyncDate);
				    	      		}
				    	      	}
				    	      	if (delHouseList.size() > 0) {
				    	    	  	for (int i = 0; i < delHouseList.size(); i++) {
				    	    	  		// Server-side removals are unfavorited locally; the build
				    	    	  		// type is read from "build_type" in this list.
				    	    	  		tmpMap = delHouseList.get(i);
				    	    	  		house = new House();
				    	    	  		house.setHouseCode(tmpMap.get("houseid"));
				    	    	  		house.setTitle(tmpMap.get("title"));
				    	    	  		house.setPrice(tmpMap.get("price"));
				    	    	  		house.setArea(tmpMap.get("area"));
				    	    	  		house.setAddress(tmpMap.get("address"));
				    	    	  		house.setBuild_type_name(tmpMap.get("build_type"));
				    	    	  		house.setPhotoSrc(tmpMap.get("photo_src"));
				    	    	  		mHouseDbHelper.unFav(house, newSyncDate);
				    	    	  	}
				    	      	}
		    	      }
		          } else if (statusValue.equals("0")) {
		          }
		        }
		      }
	    	// The raw server response, or null when no request was made.
	    	return resultStr;
	    }

	    protected void onPostExecute (String result) {
	    	// Runs on the main thread and passes the raw result to the listener without checking
	    	// it.
	    	this.userHelperListener.onPostExecute(result);
	    }
	  }

	private class UserLoginTask extends AsyncTask<Map<String, String>, Integer, String> {
		Map<String, String> postParams;
        UserHelperCallback userHelperListener;

        public UserLoginTask(Map<String, String> postParams, UserHelperCallback userHelperListener) {
			this.postParams = postParams;
			this.userHelperListener = userHelperListener;
        }

		protected String doInBackground (Map<String, String>... params) {
		    String resultStr = null;
		    // Offline: no request is made, and onPostExecute forwards null to the listener.
		    if (!NetWorkType.isNetworkConnected(mContext)) {
		    	return resultStr;
		    }
		    // Always posts to this fixed endpoint with the parameters prepared by the caller.
		    resultStr = HttpUtils.GetContentFromPostParams(mContext, "https://www.rental-site.example/api.php", postParams);

			try {
				// Analytics are best-effort: any exception here is swallowed, and the returned
				// response is the same either way.
				JSONObject analyticsObj = JSONAnalyze.getJSONObject(resultStr);
			    if (analyticsObj != null) {
					JSONObject bluekaiDataObj = JSONAnalyze.getJSONObject(analyticsObj, "bluekai_data");
			    	if (bluekaiDataObj != null) {
			    		String pageName = JsonUtil.getValueByKey(bluekaiDataObj, "page_name");
			    		String identity = JsonUtil.getValueByKey(bluekaiDataObj, "identity");
			    		String publish = JsonUtil.getValueByKey(bluekaiDataObj, "publish");
			    		analyticsBundle.putString("screen_name",  "com.lanvavio.android.house591.ui.MainActivity");
					    // The label depends on identity. For "host", a publish value with a comma
					    // sends both 500 and 499, "sale" sends 500, "rent" sends 499, and an empty
					    // value sends 498. "medium" sends 501, "company" 502 and "housing" 503.
					    // Any other identity sends 497 when page_name is non-empty.
					    if ("host".equals(identity)) {
							if (publish.length() > 0) {
								if (publish.contains(",")) {
									analyticsBundle.putString("label_user_center",  "user_center_500");
									GtmUtils.doSendDimension(mContext, analyticsBundle, "GaUserCenter");
									analyticsBundle.putString("label_user_center",  "user_center_499");
									GtmUtils.doSendDimension(mContext, analyticsBundle, "GaUserCenter");
								} else if (!publish.contains(",") && "sale".equals(publish)) {
									analyticsBundle.putString("label_user_center",  "user_center_500");
									GtmUtils.doSendDimension(mContext, analyticsBundle, "GaUserCenter");
								} else if (!publish.contains(",") && "rent".equals(publish)) {
									analyticsBundle.putString("label_user_center",  "user_center_499");
									GtmUtils.doSendDimension(mContext, analyticsBundle, "GaUserCenter");
								}
							} else {
								analyticsBundle.putString("label_user_center",  "user_center_498");
								GtmUtils.doSendDimension(mContext, analyticsBundle, "GaUserCenter");
							}
			    		} else if ("medium".equals(identity)) {
							analyticsBundle.putString("label_user_center",  "user_center_501");
							GtmUtils.doSendDimension(mContext, analyticsBundle, "GaUserCenter");
			    		} else if ("company".equals(identity)) {
							analyticsBundle.putString("label_user_center",  "user_center_502");
							GtmUtils.doSendDimension(mContext, analyticsBundle, "GaUserCenter");
			    		} else if ("housing".equals(identity)) {
							analyticsBundle.putString("label_user_center",  "user_center_503");
							GtmUtils.doSendDimension(mContext, analyticsBundle, "GaUserCenter");
			    		} else if (pageName.length() > 0) {
							analyticsBundle.putString("label_user_center",  "user_center_497");
							GtmUtils.doSendDimension(mContext, analyticsBundle, "GaUserCenter");
						}

					    //Bluekai監控
						HashMap<String, String> tmpBkData = new HashMap<>();
					    // Copies every bluekai_data key, with its value as a string, into
					    // HighScoreProvider.
					    for (Iterator<String> iter = bluekaiDataObj.keys(); iter.hasNext();) {
					      String key = String.valueOf(iter.next());
					      tmpBkData.put(key, bluekaiDataObj.optString(key));
					    }
					    
					    HighScoreProvider.setDataList(tmpBkData);

					    //Firebase監控
					    Bundle bundle = new Bundle();
					    bundle.putString("device", "android"); //固定字串
					    // Logged once for each login response that carries bluekai_data, whatever
					    // the identity.
					    FirebaseAnalytics.getInstance(mContext).logEvent("gtm_event_onclick", bundle);  //固定
					}
			    }
			} catch (Exception ignored) {
			}
		    
		    return resultStr;
		  }

		  protected void onPostExecute(String resultStr) {
		    // Runs on the main thread. An empty, null or "null" response, or one without a status,
		    // goes to the listener without changing the stored user.
		    if ((resultStr == null) || (resultStr.equals("")) || (resultStr.equals("null"))) {
		    	this.userHelperListener.onPostExecute(resultStr);
		    	return;
		    }
		    HashMap<String, Object> resultListMap = JsonUtils.mapperJson(resultStr);
		    if ((resultListMap == null) || (resultListMap.equals("null")) || (resultListMap.equals("")) || (!resultListMap.containsKey("status"))) {
		    	this.userHelperListener.onPostExecute(resultStr);
		    	return;
		    }

			HashMap<String, Object> tmpHashMapObj;
			String statusValue = (String) resultListMap.get("status");
			HashMap<String,String> dataList;
			if (resultListMap.containsKey("data")) {
				tmpHashMapObj = (HashMap<String, Object>) resultListMap.get("data");
				// The data object is treated as a string-to-string map; each field below is read
				// as a string.
				dataList = (HashMap<String,String>) (HashMap) tmpHashMapObj;
			} else {
				dataList = new HashMap<>();
			}

			if (statusValue.equals("1")) {
				User user = new User();
		      	// isPassWordRemeber "0" stores empty credentials; if it is absent or has any other
		      	// value, the posted username and password are kept.
		      	if (this.postParams.get("isPassWordRemeber") != null && this.postParams.get("isPassWordRemeber").equals("0")) {
		      		user.setUserName("");
		      		user.setPassWord("");
			    } else {
		      		user.setUserName(this.postParams.get("username"));
		      		user.setPassWord(this.postParams.get("password"));
		      	} 
		      
		      	// A missing key becomes an empty string, except user_coin and expire_time, which
		      	// default to "0".
		      	String userId = dataList.containsKey("user_id") ? dataList.get("user_id") : "";
		      	String userCoin = dataList.containsKey("user_coin") ? dataList.get("user_coin") : "0";
		      	String accessToken = dataList.containsKey("access_token") ? dataList.get("access_token") : "";
		      	String expireTime = dataList.containsKey("expire_time") ? dataList.get("expire_time") : "0";
		      	String realName = dataList.containsKey("real_name") ? dataList.get("real_name") : "";
		      	String userAvatar = dataList.containsKey("user_avatar") ? dataList.get("user_avatar") : "";
		      	String userMobile = dataList.containsKey("user_mobile") ? dataList.get("user_mobile") : "";
		      	String linkMan = dataList.containsKey("link_man") ? dataList.get("link_man") : "";
		      	String chatPw = dataList.containsKey("chat_pw") ? dataList.get("chat_pw") : "";
		      	String chatReg = dataList.containsKey("chat_reg") ? dataList.get("chat_reg") : "";
		      	String role = dataList.containsKey("role") ? dataList.get("role") : "";
				String sessionId = dataList.containsKey("session_id") ? dataList.get("session_id") : "";
		      	String mySalesmanStatus = dataList.containsKey("salesman_status") ? dataList.get("salesman_status") : "";
		      
		      	user.setUserId(userId);
		      	user.setUserCoin(userCoin);
		      	user.setAccessToken(accessToken);
		      	user.setExpireTime(expireTime);
		      	user.setLinkMan(linkMan);
		      	user.setUserChatPw(chatPw);
		      	user.setIsChatReg(chatReg);
		      	user.setRealName(realName);
		      	user.setUserAvatar(userAvatar);
		      	user.setUserMobile(userMobile);
		      	user.setRole(role);
		      	user.setSalesmanStatus(mySalesmanStatus);
				user.setSessionId(sessionId);
		      	// Saves the newly built User through the application, so each field comes from
		      	// this response or its default above.
		      	mApp.saveHouseUserInfo(user);

			} else if (statusValue.equals("0")) {
		    		// Status "0" logs the user out; any other status leaves the stored user as it
		    		// was.
		    		mApp.doHouseUserLogout();
			}
		    // Reached for every response that has a status, after the user has been saved or
		    // logged out.
		    this.userHelperListener.onPostExecute(resultStr);
		}
	}
    
	/**
	 * Implemented by callers to receive the raw response string, which is null when no request was
	 * made.
	 */
	public abstract interface UserHelperCallback {
		public abstract void onPostExecute (String resultStr);
	}
}
