package com.lanvavio.android.house591.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import com.lanvavio.android.baselib.util.InfoUtils;
import com.lanvavio.android.baselib.util.JsonUtils;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.base.BaseActivity;
import com.lanvavio.android.house591.base.BaseApplication;
import com.lanvavio.android.house591.config.Urls;
import com.lanvavio.android.house591.entity.House;
import com.lanvavio.android.house591.entity.Plan;
import com.lanvavio.android.house591.interfaces.ICallBackListener;
import com.lanvavio.android.house591.interfaces.OnPostValueItemListener;
import com.lanvavio.android.house591.util.DebugUtil;
import com.lanvavio.android.house591.util.HttpUtils;
import com.lanvavio.android.house591.util.NewGaUtils;
import com.lanvavio.android.house591.util.PrefUtils;
import com.lanvavio.android.house591.widget.ToastUtil;
import com.android.util.NetWorkType;
import com.umeng.analytics.MobclickAgent;
import java.util.HashMap;
import java.util.Map;

/**
 * 房源刊登
 */
public class HousePostActivity extends BaseActivity implements ICallBackListener, OnPostValueItemListener {

	private House mHouse = new House();

	private TextView addressTv;
	private Context mContext;
	private LinearLayout listLoadingLayout;
	private ScrollView scrollView;
	private TextView tv_owner;
	private TextView tv_agent;
	private LinearLayout ll_manage;
	private TextView tv_farming;
	private TextView tv_residence;
	private TextView tv_processing_plant;
	private TextView tv_enterprises;
	private TextView tv_tech_industry;
	private TextView tv_workshop;
	private TextView tv_advertising;
	private TextView tv_warehouse;
	private TextView tv_shop;
	private TextView tv_fourth_units;
	private TextView tv_network;
	private TextView tv_management_fee;
	private TextView tv_water_bill;
	private TextView tv_electricity;
	private TextView tv_gas_bill;
	private TextView tv_cleaning_fee;
	private TextView tv_intermediary;
	
	private BaseApplication mApp;
	private boolean isLoginTimeOut = true;
	private Map<String, String> mPostData = new HashMap<String, String>();
	private String mPostTypeId = "";
	private String mPostKindId = "";
	private String rentIncludesValue = "";
	private Dialog mDialog = null;
	private boolean isSavePost = true;

	public class HouseDetailTask extends AsyncTask<String, Integer, Map<String, Object>> {
		String houseId = "";

		public HouseDetailTask(String houseId) {
			this.houseId = houseId;
		}

		@Override
		protected Map<String, Object> doInBackground(String... params) {
			// Without a network the task returns null, and onPostExecute shows the network error
			// instead of parsing.
			if (!NetWorkType.isNetworkConnected(mContext)) {
				return null;
			}
			String url = Urls.URL_HOUSE_MDY_ACTION //
					+ "&access_token=" + mApp.getHouseUserInfo().getAccessToken() //
					+ "&houseId=" + houseId;
			String content = HttpUtils.GetContentFromUrl(mContext, url);
			return JsonUtils.mapperJson(content);
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(Map<String, Object> result) {
			// The form is shown and the loader hidden before any checks, so every early return
			// below still leaves the screen usable.
			scrollView.setVisibility(View.VISIBLE);
			listLoadingLayout.setVisibility(View.GONE);
			hideRefreshAnimation();
			if (!NetWorkType.isNetworkConnected(mContext)) {
				ToastUtil.showBaseToast(mContext, getString(R.string.sys_network_error));
				return;
			}
			// A null result returns with no toast. Only a missing network gives feedback.
			if (result != null && !result.equals("null")) {
				if (result.equals("") || !result.containsKey("status")){
					return;
				}
				String is_login_time_out = "";
				if(result.containsKey("is_login_time_out")){
					is_login_time_out = (String)result.get("is_login_time_out");
				}
				/*登录超时之后，自动重新登录，重新进行一次请求*/
				if(!TextUtils.isEmpty(is_login_time_out) && is_login_time_out.equals("1") && isLoginTimeOut){
					isLoginTimeOut = !mApp.doHouseUserLogin();
					if(!isLoginTimeOut){
						new HouseDetailTask(mHouse.getHouseCode()).execute();
					}
					return;
				}
				String status = (String) result.get("status");
				HashMap<String, Object> data;
				if(result.containsKey("data")){
					data = (HashMap<String, Object>) result.get("data");
				}else{
					data = new HashMap<String, Object>();
				}
				// Any status other than "1" or "0" is ignored without feedback.
				if (status.equals("1")) {
					HashMap<String, HashMap<String, Object>> files;
					if(data.containsKey("files")){
						files = (HashMap<String, HashMap<String, Object>>) data.get("files");
					}else{
						files = new HashMap<String, HashMap<String, Object>>();
					}
					assignDetail(files);
				} else if (status.equals("0")) {
					String msg;
					if(data.containsKey("msg")){
						msg = (String) data.get("msg"); 
					}else{
						msg = "詳細資訊讀取錯誤！";
					}
					String error_code = null;
					if(data.containsKey("error_code")){
						error_code = (String) data.get("error_code");
					}
					if (error_code != null && error_code.equals("nologin")) {
						mApp.doHouseUserLogout();
						ToastUtil.showBaseToast(mContext,getString(R.string.sys_user_nologin));
					}else{
						ToastUtil.showBaseToast(mContext,msg);
					}
				}
			}
		}
	}

	// 異步任務：新增|更新房屋資訊
	public class HouseAddTask extends AsyncTask<Map<?, ?>, Integer, String> {
		private Map<String, String> map;

		@SuppressWarnings("unchecked")
		@Override
		protected String doInBackground(Map<?, ?>... params) {
			if (!NetWorkType.isNetworkConnected(mContext)){
				return null;
			}
			// The request map is kept in a field so that onPostExecute can resend the same
			// parameters after an automatic re-login.
			map = (Map<String, String>) params[0];
			String content = HttpUtils.GetContentFromPostParams(mContext,
					"https://www.house-portal.example/api.php", map);
			HashMap<String, Object> result = JsonUtils.mapperJson(content);
			if (result != null ) {
				String status = "0";
				if(result.containsKey("status")){
					status = (String) result.get("status");
				}
				HashMap<String, Object> data;
				if(result.containsKey("data")){
					data = (HashMap<String, Object>) result.get("data");
				}else{
					data = new HashMap<String, Object>();
				}
				
				if (status.equals("1")) {
					HashMap<String, Object> house;
					if(data.containsKey("house")){
						house = (HashMap<String, Object>) data.get("house");
					}else{
						house = new HashMap<String, Object>();
					}
					
					House u_house = new House();
					u_house.setHouseCode((String) house.get("houseid"));
					u_house.setTitle((String) house.get("title"));
					u_house.setPrice((String) house.get("price"));
					u_house.setArea((String) house.get("area"));
					u_house.setAddress((String) house.get("address"));
					u_house.setIsMvip(house.containsKey("is_mvip") ? (String) house.get("is_mvip") : "0");
					u_house.setPhotoSrc((String) house.get("photo_src"));
					
					if(data.containsKey("open_redirect")){
						HashMap<String, Object> open_redirect = (HashMap<String, Object>) data.get("open_redirect");
						if(open_redirect!=null){
							House.OpenRedirect openRedirect = new House.OpenRedirect();
							openRedirect.url = open_redirect.containsKey("url") ? (String) open_redirect.get("url") : null;
							openRedirect.params = open_redirect.containsKey("params") ? (String) open_redirect.get("params") : "";
							u_house.setOpen_redirect(openRedirect);
						}
					}
					// This runs on the background thread, so mHouse is replaced and
					// uploadPhotoTask() starts before onPostExecute sees the response. The photo
					// upload therefore always works on the house returned by the server, not the
					// one being edited.
					mHouse = u_house;
					uploadPhotoTask();
				}
			}
			// The raw response text is returned and parsed again in onPostExecute. A null return,
			// when there is no network, is caught by the connectivity check there.
			return content;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(String result) {
			if(mDialog!=null && mDialog.isShowing())
				mDialog.cancel();
			if (!NetWorkType.isNetworkConnected(mContext)) {
				ToastUtil.showBaseToast(mContext,getString(R.string.sys_network_error));
				return;
			}
			HashMap<String, Object> map = JsonUtils.mapperJson(result);
			if (map != null && !map.equals("null")) {
				if (!map.equals("")  && map.containsKey("status")) {					
					String is_login_time_out = "";
					if(map.containsKey("is_login_time_out")){
						is_login_time_out = (String)map.get("is_login_time_out");
					}
					/*登录超时之后，自动重新登录，重新进行一次请求*/
					if(!TextUtils.isEmpty(is_login_time_out) && is_login_time_out.equals("1") && isLoginTimeOut){
						isLoginTimeOut = !mApp.doHouseUserLogin();
						if(!isLoginTimeOut){
							// On API 11 and later, execute() runs tasks one after another, so the
							// retry is sent on the thread pool to run in parallel. Older versions
							// already run execute() in parallel.
							if (Build.VERSION.SDK_INT >= 11) {
								new HouseAddTask().executeOnExecutor(
										AsyncTask.THREAD_POOL_EXECUTOR, this.map);
							} else {
								new HouseAddTask().execute(this.map);
							}
						}
						return;
					}
					String status = (String) map.get("status");
					HashMap<String, Object> data;
					if(map.containsKey("data")){
						data = (HashMap<String, Object>) map.get("data"); 
					}else{
						data = new HashMap<String, Object>();
					}
					if (status.equals("1")) {
						// Marks the post as done once the server reports success.
						isSavePost = false;
						MobclickAgent.onEvent(mContext, "kandeng","kandengchenggonglü_kandengchenggongshu");
						NewGaUtils.doSendEvent(mContext,
								"刊登", "刊登成功率", "刊登成功数");

						HashMap<String, Object> activity;
						if(data.containsKey("activity")){
							activity = (HashMap<String, Object>) data.get("activity");  
						}else{
							activity = new HashMap<String, Object>();
						}
						Plan plan = new Plan();
						plan.setIsPlan((String) activity.get("is_activity"));
						plan.setPlanName((String) activity.get("act_name"));
						plan.setHouseNumber((String) activity.get("act_hasnum"));
						plan.setLaveDate((String) activity.get("act_date"));

						String open_tag=data.containsKey("open_tag") ? (String) data.get("open_tag") :"";

						// Post type "1" with kind 5, 6, 7, 11 or 12 always opens the paid-plan web
						// page. The open_redirect and HouseOpenActivity paths below are used only
						// for other type/kind pairs.
						if (mPostTypeId!=null && mPostTypeId.equals("1")  && mPostKindId!=null && (mPostKindId.equals("5") || mPostKindId.equals("6") || mPostKindId.equals("12") || mPostKindId.equals("7") || mPostKindId.equals("11"))) {
							Intent oIntent = new Intent();
							oIntent.setClass(mContext,
									HtmlNoCacheActivity.class);
							Bundle bundle = new Bundle();
							Map<String, String> cityMap = PrefUtils.getLastCity(mContext);
							String access_token = mApp.getHouseUserInfo().getAccessToken();
							String url = "https://business.house-portal.example/home/pay/mobilePlan?access_token="+access_token
									+"&type=1"
									+"&device=android"
									+"&post_id="+mHouse.getHousePostId()
									+"&positionRegionId="+cityMap.get("id")
									+"&from=publish"
									+"&version=" + InfoUtils.getInstance().getVersion()
									+"&category=1";
							url = DebugUtil.INSTANCE.changeDebug(mContext, url);
							bundle.putString("jump_url", url);
							bundle.putString("post_id", mHouse.getHousePostId());
							bundle.putString("title", "開啟房屋廣告");
							bundle.putString("from", " ");
							oIntent.putExtras(bundle);
							startActivity(oIntent);
						}else{
							House.OpenRedirect openRedirect = mHouse.getOpen_redirect();
							if (openRedirect!=null && !TextUtils.isEmpty(openRedirect.url)) {
								Intent oIntent = new Intent();
								oIntent.setClass(HousePostActivity.this,
										HtmlNoCacheActivity.class);
								Bundle bundle = new Bundle();
								// The URL is built as url + "?post_id=" + id + params, so params
								// is appended as it stands and must carry its own "&" separators.
								// For example, url "/a", id "9" and params "&x=1" give
								// "/a?post_id=9&x=1".
								String url = openRedirect.url + "?post_id=" + mHouse.getHousePostId()+(openRedirect.params!=null?openRedirect.params:"");
								url = DebugUtil.INSTANCE.changeDebug(mContext, url);
								bundle.putString("jump_url", url);
								bundle.putString("title", "開啟房屋廣告");
								bundle.putString("from", " ");
								bundle.putString("post_id", mHouse.getHousePostId());
								oIntent.putExtras(bundle);
								startActivity(oIntent);
							} else {
								Intent oIntent = new Intent();
								oIntent.setClass(mContext,
										HouseOpenActivity.class);
								Bundle bundle = new Bundle();
								bundle.putSerializable("house", mHouse);
								bundle.putSerializable("plan", plan);
								bundle.putString("openType", open_tag);
								bundle.putString("type", ""+mPostTypeId);
								bundle.putString("mCurrentListId", "14");
								bundle.putString("postkind", ""+mPostKindId);
								bundle.putString("frontPage", "HousePostActivity");
								oIntent.putExtras(bundle);
								startActivity(oIntent);
							}
						}
					} else if (status.equals("0")) {
						String msg;
						if(data.containsKey("msg")){
							msg = (String) data.get("msg"); 
						}else{
							msg = "刊登資訊失敗！";
						}
						String error_code = null;
						if(data.containsKey("error_code")){
							error_code = (String) data.get("error_code");
						}
						// On "nologin" this task logs in again, while HouseDetailTask logs out.
						// The message text is compared as a second way to detect an expired
						// session.
						if (error_code != null && error_code.equals("nologin")) {
							mApp.doHouseUserLogin();
							ToastUtil.showBaseToast(mContext,getString(R.string.sys_user_nologin));
						}else{
							if(msg.equals("未登入或者登入超時！"))
								mApp.doHouseUserLogin();
							ToastUtil.showBaseToast(mContext,msg);
						}
					}
				}
			}
		}
	}

	public class UpdateHouseAddressReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				Bundle bundle = intent.getExtras();
				if (bundle != null) {
					String postKeyName = bundle.getString("postKeyName");
					String regionId = bundle.getString("regionId");
					String sectionId = bundle.getString("sectionId");
					String streetId = bundle.getString("streetId");
					if(addressTv!=null){
						addressTv.setText(postKeyName);
					}
					// 將資料儲存起來
					mPostData.put("regionId", regionId);
					mPostData.put("sectionId", sectionId);
					mPostData.put("streetId", streetId);
					IsAddressInDawan(streetId);
				}
			}
		}
	}
	private class OnGroundkindClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			NewGaUtils.doSendEvent(v);
			if(v instanceof TextView){
				// Each tag keeps its on/off state in the view tag "1"/"0", so the tag must be set
				// to "0" or "1" before the first click. A null tag would throw here.
				if(((String)v.getTag()).equals("0")){
					v.setTag("1");
					((TextView) v).setTextColor(Color.WHITE);
					v.setBackgroundResource(R.drawable.shape_post_tag_select_bg);
				}else{
					v.setTag("0");
					((TextView) v).setTextColor(Color.parseColor("#b2b2b2"));
					v.setBackgroundResource(R.drawable.shape_post_tag_bg);
				}
				// The value is rebuilt from every tag on each click, so it always matches the
				// visible selection. The putValue order fixes the order of codes in the result,
				// whatever order the tags were tapped in.
				StringBuffer sBuffer = new StringBuffer();
				putValue( sBuffer, tv_farming, "8");
				putValue( sBuffer, tv_residence, "9");
				putValue( sBuffer, tv_processing_plant, "3");
				putValue( sBuffer, tv_enterprises, "2");
				putValue( sBuffer, tv_tech_industry, "1");
				putValue( sBuffer, tv_workshop, "4");
				putValue( sBuffer, tv_warehouse, "5");
				putValue( sBuffer, tv_advertising, "6");
				putValue( sBuffer, tv_shop, "7");
				// mPostData is created when the field is declared, so this check only guards
				// against it being set to null later.
				if(mPostData !=null)
					mPostData.put("groundkind", sBuffer.toString());
			}
		}

	}
	private class OnRentIncludesClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if(v instanceof TextView){
				if(((String)v.getTag()).equals("0")){
					v.setTag("1");
					((TextView) v).setTextColor(Color.WHITE);
					v.setBackgroundResource(R.drawable.shape_post_tag_select_bg);
				}else{
					v.setTag("0");
					((TextView) v).setTextColor(Color.parseColor("#b2b2b2"));
					v.setBackgroundResource(R.drawable.shape_post_tag_bg);
				}
				// For post kinds 3, 4 and 7 the management-fee row keeps its current visibility.
				// For the other kinds, the row is hidden while the fee is marked as included in
				// the rent.
				if(ll_manage!=null  && !mPostKindId.equals("3") && !mPostKindId.equals("4") && !mPostKindId.equals("7")){
					if(tv_management_fee.getTag().equals("1")){
						ll_manage.setVisibility(View.GONE);
					}else{
						ll_manage.setVisibility(View.VISIBLE);
					}
				}
				// Rebuilt from all tags on every click, in a fixed order, and also kept in
				// rentIncludesValue.
				StringBuffer sBuffer = new StringBuffer();
				putValue( sBuffer, tv_management_fee, "4");
				putValue( sBuffer, tv_cleaning_fee, "7");
				putValue( sBuffer, tv_fourth_units, "5");					
				putValue( sBuffer, tv_network, "6");	
				putValue( sBuffer, tv_water_bill, "1");
				putValue( sBuffer, tv_electricity, "2");	
				putValue( sBuffer, tv_gas_bill, "3");
				rentIncludesValue=sBuffer.toString();
				if(mPostData !=null)
					mPostData.put("priceadd", rentIncludesValue);
			}
		}

	}
	private class OnIdentityClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			NewGaUtils.doSendEvent(v);
			if(v instanceof TextView){
				// Clicking a tag that is already selected does not deselect it, so one identity
				// always stays chosen after the first click.
				if(((String)v.getTag()).equals("0")){
					v.setTag("1");
					((TextView) v).setTextColor(Color.WHITE);
					v.setBackgroundResource(R.drawable.shape_post_tag_select_bg);
				}
				switch (v.getId()) {
				// Owner and agent are mutually exclusive: selecting one clears the other and sets
				// housetype to "1" or "2".
				case R.id.tv_owner:
					tv_agent.setTag("0");
					tv_agent.setTextColor(Color.parseColor("#b2b2b2"));
					tv_agent.setBackgroundResource(R.drawable.shape_furniture_tag_bg);
					mPostData.put("housetype", "1");
					break;
				case R.id.tv_agent:
					tv_owner.setTag("0");
					tv_owner.setTextColor(Color.parseColor("#b2b2b2"));
					tv_owner.setBackgroundResource(R.drawable.shape_furniture_tag_bg);
					mPostData.put("housetype", "2");
					break;
				// Intermediary sets housetype "3" without clearing owner or agent. Whichever was
				// clicked last decides the value sent.
				case R.id.tv_intermediary:
					mPostData.put("housetype", "3");
					break; 
				}
			}
		}

	}
}
