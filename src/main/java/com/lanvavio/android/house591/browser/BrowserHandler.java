/*
 * Carries out, on the app side, the actions a web page inside a WebView asks for: leaving the
 * page, logging the house user in or out, and opening the house detail or recommendation screens.
 * Each do-method receives the JSON text passed from the page. Most parse it with JsonUtils into a
 * map, act only when its status is "1", and read their fields from the nested data map. Results go
 * back to the page by loading javascript: URLs into the shared WebView. New screens start from the
 * held Context, which doMsgExit and doUserLogin cast to Activity.
 */
package com.lanvavio.android.house591.browser;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.Toast;

import com.lanvavio.android.baselib.util.JsonUtils;
import com.lanvavio.android.baselib.util.NetworkUtils;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.base.BaseApplication;
import com.lanvavio.android.house591.entity.House;
import com.lanvavio.android.house591.entity.User;
import com.lanvavio.android.house591.tool.UserHelper;
import com.lanvavio.android.house591.ui.HouseDetailActivity;
import com.lanvavio.android.house591.ui.HouseRecommendActivity;
import com.lanvavio.android.house591.ui.UserLoginActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * APP互動Handler
 *
 */
public class BrowserHandler {

	/**
	 * Application singleton that holds the house user's login state and stored account.
	 */
	private BaseApplication mApp = BaseApplication.getInstance();
	private Context mContext;
	private WebView mWebView;
	/**
	 * Created only when automatic login starts and dismissed in the login callback; kept as a
	 * field so the callback can reach it.
	 */
	private ProgressDialog progressDialog;/* 讀取圈圈 */
	/**
	 * Request code sent with the login screen start, so the hosting Activity can tell that result
	 * apart in onActivityResult.
	 */
	protected static final int REQUEST_CODE = 1001;
	static final String TAG = "BrowserHandler";

	/**
	 * The context must be an Activity, because doMsgExit and doUserLogin cast it; the WebView
	 * receives the javascript callbacks.
	 */
	public BrowserHandler(Context context, WebView webview) {
		this.mContext = context;
		this.mWebView = webview;
	}

	/**
	 * 離開頁面詢問
	 */
	public void doMsgExit(String txt) {

		// msg stays empty unless status is "1" and data holds msg. For example,
		// {"status":"1","data":{"msg":"Leave?"}} shows a dialog, and any other input closes the
		// page at once.
		HashMap<String, Object> content = JsonUtils.mapperJson(txt);
		String msg = "";
		if (content != null && !content.equals("null") && !content.equals("")) {

			if (content.containsKey("status")) {
				String status = (String) content.get("status");
				HashMap<String, String> data;
				if (content.containsKey("data")) {
					// Unchecked cast that assumes data is a map of strings to strings.
					data = (HashMap<String, String>) content.get("data");
				} else {
					data = new HashMap<String, String>();
				}
				if (status.equals("1")) {
					if (data.containsKey("msg")) {
						msg = data.get("msg");
					}
				}
			}
		}
		// With no message the Activity finishes right away; otherwise it finishes only after the
		// user taps OK in the dialog.
		if (msg.equals("")) {
			((Activity) mContext).finish();
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			AlertDialog alertDialog = builder
					.setMessage(msg)
					.setTitle("溫馨提示")
					.setNegativeButton(R.string.sys_btn_text_ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									((Activity) mContext).finish();
								}
							}).show();
		}
	}

	/**
	 * 登入App
	 */
	public void doUserLogin(String txt) {

		/* 取得網路狀態 */
		boolean isNetworkAvailable = NetworkUtils.isNetworkConnected(mContext);/* 判斷網路是否連線 */
		// Without a network only a toast is shown, and the page gets no callback.
		if (!isNetworkAvailable) {
			Toast.makeText(mContext, R.string.sys_network_error,
					Toast.LENGTH_SHORT).show();
		} else {

			/* 取得使用者登入狀態 */
			boolean isUserLogin = BaseApplication.getInstance()
					.isHouseUserLogin();
			// A logged-out user with a stored name and password is logged in automatically;
			// otherwise the login screen opens.
			if (isUserLogin == false) {
				// The stored account takes the automatic path only when both its name and its
				// password are non-empty.
				User user = mApp.getHouseUserInfo();
				// 判斷是否有登入資料
				if (isNetworkAvailable && user.getUserName() != null
						&& !user.getUserName().equals("")
						&& user.getPassWord() != null
						&& !user.getPassWord().equals("")) {
					// 進入自動登入流程
					progressDialog = ProgressDialog.show(mContext, "",
							"帳號登入中...", true);/* 顯示讀取進度畫面 */
					// Lets the user dismiss the spinner while the login runs.
					progressDialog.setCancelable(true);/* 設定讀取進度畫面可消除 */
					UserHelper userHelper = UserHelper.getInstance(mContext);
					// Passes null as the first argument; the callback decides what to do from the
					// JSON reply.
					userHelper
							.doUserLogin(null, new UserHelper.UserHelperCallback() {
								// 登入後執行動作
								@Override
								public void onPostExecute(String result) {
									// Dismissed before parsing, so the spinner goes away for every
									// reply, including empty or malformed ones.
									progressDialog.dismiss();/* 取消讀取畫面 */
									if (result != null
											&& !result.equals("")
											&& !result.equals("null")) {
										try {
											JSONObject jsonObject = new JSONObject(
													result);
											String status = jsonObject
													.getString("status");
											if (status != null) {
												if (status.equals("1")) {// 登入成功
													// On status "1", the page's doUserLoginCallBack
													// receives the id of the user who is now logged in.
													mWebView.loadUrl("javascript:doUserLoginCallBack('"
															+ BaseApplication
																	.getInstance()
																	.getHouseUserInfo()
																	.getUserId()
															+ "')");
												} else {
													// Any other status clears the login state before the
													// failure toast is shown.
													mApp.doHouseUserLogout();
													Toast.makeText(mContext,
															"帳號登入失敗",
															Toast.LENGTH_SHORT)
															.show();
												}
											}
										} catch (JSONException e) {
											// A reply with no status key ends here; the stack
											// trace is printed and the page gets no callback.
											e.printStackTrace();
										}

									}
								}
							});
				} else {
					// 導至登入頁面
					Intent intent_userLogin = new Intent();
					// The login screen's result comes back to the hosting Activity under
					// REQUEST_CODE, and no page callback is made from here.
					intent_userLogin.setClass(mContext,
							UserLoginActivity.class);
					Bundle b = new Bundle();
					intent_userLogin.putExtras(b);
					((Activity) mContext).startActivityForResult(
							intent_userLogin, REQUEST_CODE);
					// Records an analytics event for the path that opens the login screen.
					MobclickAgent.onEvent(mContext, "HouseReview_Action_Click", "autologin");
				}
			} else {
				// The user is already logged in, so the page receives the user id at once.
				mWebView.loadUrl("javascript:doUserLoginCallBack('"
						+ BaseApplication.getInstance().getHouseUserInfo()
								.getUserId() + "')");
			}
		}
	}
	
	
	/**
	 * 登出App
	 */
	public void doUserLogout(String txt) {
		// Logout runs first, so the id sent to the page is read from the user info after logout.
		mApp.doHouseUserLogout();
		mWebView.loadUrl("javascript:doUserLogoutCallBack('"
				+ BaseApplication.getInstance().getHouseUserInfo().getUserId()
				+ "')");
	}

	/**
	 * 瀏覽房屋詳細頁面
	 */
	public void doHouseDetail(String txt) {

		// The same parse-and-status check as doMsgExit; nothing happens unless status is "1".
		HashMap<String, Object> content = JsonUtils.mapperJson(txt);
		if (content != null && !content.equals("null") && !content.equals("")) {
			if (content.containsKey("status")) {
				String status = (String) content.get("status");
				HashMap<String, String> data;
				if (content.containsKey("data")) {
					data = (HashMap<String, String>) content.get("data");
				} else {
					data = new HashMap<String, String>();
				}
				if (status.equals("1")) {
					// Default house code used when data has no houseid; the other fields default
					// to empty strings.
					String houseid = "R0000";
					if (data.containsKey("houseid")) {
						houseid = data.get("houseid");
					}
					String price = "";
					if (data.containsKey("price")) {
						price = data.get("price");
					}
					String area = "";
					if (data.containsKey("area")) {
						area = data.get("area");
					}
					String address = "";
					if (data.containsKey("address")) {
						address = data.get("address");
					}
					String title = "";
					if (data.containsKey("title")) {
						title = data.get("title");
					}

					String thumb = "";
					if (data.containsKey("thumb")) {
						thumb = data.get("thumb");
					}
					String mvip = "";
					if (data.containsKey("mvip")) {
						mvip = data.get("mvip");
					}

					// 設定物件資料
					House entity = new House();
					// Only the fields sent by the page are set; the detail screen receives this
					// House, serialized under the key "house".
					entity.setHouseCode(houseid);
					entity.setTitle(title);
					entity.setPrice(price);
					entity.setArea(area);
					entity.setAddress(address);
					entity.setIsMvip(mvip);
					entity.setPhotoSrc(thumb);
					
					Intent toHouseDetail = new Intent();
					toHouseDetail.setClass(mContext, HouseDetailActivity.class);
					Bundle b = new Bundle();
					b.putSerializable("house", entity);
					toHouseDetail.putExtras(b);
					mContext.startActivity(toHouseDetail);
				}
			}
		}
	}
	
	/**
	 * 瀏覽推薦物件列表頁面
	 */
	public void doRecommendList(String txt) {
		// The same parse-and-status check as doMsgExit, but this method reads the camel-case key
		// houseId.
		HashMap<String, Object> content = JsonUtils.mapperJson(txt);
		if (content != null && !content.equals("null") && !content.equals("")) {
			if (content.containsKey("status")) {
				String status = (String) content.get("status");
				HashMap<String, String> data;
				if (content.containsKey("data")) {
					data = (HashMap<String, String>) content.get("data");
				} else {
					data = new HashMap<String, String>();
				}
				if (status.equals("1")) {
					
					String houseId = "";
					if (data.containsKey("houseId")) {
						houseId = data.get("houseId");
					}
					
					// A missing or empty houseId opens nothing.
					if(!houseId.equals("")){
						Intent toHouseRecommendList = new Intent();
						toHouseRecommendList.setClass(mContext, HouseRecommendActivity.class);
						Bundle b = new Bundle();
						b.putString("houseId", houseId);
						toHouseRecommendList.putExtras(b);
						mContext.startActivity(toHouseRecommendList);
					}

				}
			}
		}
		
	}

}
