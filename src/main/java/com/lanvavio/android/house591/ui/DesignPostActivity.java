/*
 * Collects a home-design request from a form, posts it to the server, and opens
 * DesignResultActivity on success. Four selection rows start HousePostCommonActivity for a result,
 * and onActivityResult writes the chosen label into that row's TextView and the chosen id into the
 * static mPostData map. The address row starts HousePostRegionActivity instead and gets its result
 * by broadcast through UpdateHouseAddressReceiver, which writes into the static addressTv and
 * mPostData. Because both are static they outlive one activity instance, so isCheck first drops
 * map entries whose label shows empty or default text, then validates. Only if isCheck passes does
 * doPostHouse build the parameter map, show a progress dialog and run HouseAddTask, whose
 * onPostExecute dismisses the dialog and acts on the JSON status.
 */
package com.lanvavio.android.house591.ui;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvavio.android.baselib.util.CommonUtils;
import com.lanvavio.android.baselib.util.JsonUtils;
import com.lanvavio.android.baselib.util.Logger;
import com.lanvavio.android.baselib.util.NetworkUtils;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.base.BaseActivity;
import com.lanvavio.android.house591.base.BaseApplication;
import com.lanvavio.android.house591.config.Constants;
import com.lanvavio.android.house591.config.Urls;
import com.lanvavio.android.house591.util.HttpUtils;
import com.android.dialog.MyToast;
import com.android.util.LogUtil;
import com.android.util.SystemBarTintManager;

import java.util.HashMap;
import java.util.Map;

public class DesignPostActivity extends BaseActivity {
	/**
	 * Shared by all four picker rows; onActivityResult tells the rows apart by the postKey in the
	 * result extras, not by this code.
	 */
	protected static final int REQUEST_CODE = 0;
	final static String TAG = "DesignPostActivity";
	/**
	 * Passed to the region picker as callBackAction so the address choice comes back as a
	 * broadcast, handled by UpdateHouseAddressReceiver, instead of through onActivityResult.
	 */
	final static String UPDATE_ADDRESS_ACTION = "com.lanvavio.android.house591.ui.updateDesignPostAddress";
	
	private Context mContext;
	private BaseApplication mApp;
	
	private ImageButton headLeftBtn;

	/**
	 * Selected ids keyed by nature, housetype, houseshape, expectstart, regionId, sectionId and
	 * streetId. It is static so the static receiver can write to it, which also means entries
	 * persist after this activity is destroyed and are reconciled against the labels in isCheck.
	 */
	private static Map<String, String> mPostData = new HashMap<String, String>();
	private EditText roomEt;
	private EditText hallEt;
	private EditText toiletEt;
	private EditText areaEt;
	private EditText houseageEt;
	private EditText costEt;
	private EditText remarkEt;
	private EditText mobileEt;
	private EditText linkmanEt;
	private TextView natureNameTv;
	private TextView housetypeNameTv;
	private TextView houseshapeNameTv;
	private TextView expectstartNameTv;
	/**
	 * Static for the same receiver. It holds the view of the most recently created instance, and
	 * is cleared when that instance is destroyed.
	 */
	private static TextView addressTv;
	
	private ProgressDialog progressDialog;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置透明状态栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
		setContentView(R.layout.activity_design_post);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			SystemBarTintManager mTintManager = new SystemBarTintManager(this);
			mTintManager.setStatusBarTintEnabled(true);
			mTintManager.setNavigationBarTintEnabled(false);
			// 设置状态栏和导航栏的颜色
			mTintManager.setStatusBarTintColor(getResources().getColor(
					R.color.head_layout_bg));
			mTintManager.setNavigationBarTintColor(getResources().getColor(
					R.color.bottom_layout_bg));
		}
		
		mContext = this;
		mApp = (BaseApplication)getApplication();
		// 初始化
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The context check means that when an older instance is destroyed after a newer one was
		// created, the newer instance's view stays in place.
		if (addressTv != null && addressTv.getContext() == this) {
			addressTv = null;
		}
	}

	private void initViews() {
		// 顶部按钮
		headLeftBtn = (ImageButton) findViewById(R.id.head_left_btn);
		// Going back only finishes the activity; whatever is in mPostData is left as it is.
		headLeftBtn.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		roomEt = (EditText) findViewById(R.id.room);
		hallEt = (EditText) findViewById(R.id.hall);
		toiletEt = (EditText) findViewById(R.id.toilet);
		areaEt = (EditText) findViewById(R.id.area);
		houseageEt = (EditText) findViewById(R.id.houseage);
		costEt = (EditText) findViewById(R.id.cost);
		remarkEt = (EditText) findViewById(R.id.remark);
		mobileEt = (EditText) findViewById(R.id.mobile);
		linkmanEt = (EditText) findViewById(R.id.linkman);
          
 		natureNameTv = (TextView) findViewById(R.id.nature_name);
 		LinearLayout natureLayout = (LinearLayout) findViewById(R.id.design_nature_layout);
		// Each picker row hides the keyboard, then passes its map key and the id of the label to
		// update; the picker's result is applied in onActivityResult.
		natureLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//隐藏软键盘
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
		        boolean isOpen = imm.isActive();  
		        if (isOpen) {  
		        	imm.hideSoftInputFromWindow(natureLayout.getWindowToken(), 0);
		        }
		        
		        Intent intent = new Intent(); 
				intent.setClass(DesignPostActivity.this, HousePostCommonActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("postKey", "nature");
				bundle.putInt("postTvId", R.id.nature_name);
				intent.putExtras(bundle);
				startActivityForResult(intent,REQUEST_CODE);
			}
		});
		
 		housetypeNameTv = (TextView) findViewById(R.id.housetype_name);
 		LinearLayout housetypeLayout = (LinearLayout) findViewById(R.id.design_housetype_layout);
		housetypeLayout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						//隐藏软键盘
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
				        boolean isOpen = imm.isActive();  
				        if (isOpen) {  
				        	imm.hideSoftInputFromWindow(housetypeLayout.getWindowToken(), 0);
				        }
				        
				        Intent intent = new Intent(); 
						intent.setClass(DesignPostActivity.this, HousePostCommonActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("postKey", "housetype");
						bundle.putInt("postTvId", R.id.housetype_name);
						intent.putExtras(bundle);
						startActivityForResult(intent,REQUEST_CODE);
					}
				});
		
 		houseshapeNameTv = (TextView) findViewById(R.id.houseshape_name);
 		LinearLayout houseshapeLayout = (LinearLayout) findViewById(R.id.design_houseshape_layout);
		houseshapeLayout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						//隐藏软键盘
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
				        boolean isOpen = imm.isActive();  
				        if (isOpen) {  
				        	imm.hideSoftInputFromWindow(houseshapeLayout.getWindowToken(), 0);
				        }
				        
				        Intent intent = new Intent(); 
						intent.setClass(DesignPostActivity.this, HousePostCommonActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("postKey", "houseshape");
						bundle.putInt("postTvId", R.id.houseshape_name);
						intent.putExtras(bundle);
						startActivityForResult(intent,REQUEST_CODE);
					}
				});
		
		
		expectstartNameTv = (TextView) findViewById(R.id.expectstart_name);
		LinearLayout expectstartLayout = (LinearLayout) findViewById(R.id.design_expectstart_layout);
		expectstartLayout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						//隐藏软键盘
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
				        boolean isOpen = imm.isActive();  
				        if (isOpen) {  
				        	imm.hideSoftInputFromWindow(expectstartLayout.getWindowToken(), 0);
				        }
				        
				        Intent intent = new Intent(); 
						intent.setClass(DesignPostActivity.this, HousePostCommonActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("postKey", "expectstart");
						bundle.putInt("postTvId", R.id.expectstart_name);
						intent.putExtras(bundle);
						startActivityForResult(intent,REQUEST_CODE);
					}
				});
		
		// Reassigning the static view here makes the receiver update this instance's label from
		// now on.
		addressTv = (TextView) findViewById(R.id.address);
		LinearLayout addressLayout = (LinearLayout) findViewById(R.id.design_address_layout);
		addressLayout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						//隐藏软键盘
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
				        boolean isOpen = imm.isActive();  
				        if (isOpen) {  
				        	imm.hideSoftInputFromWindow(addressLayout.getWindowToken(), 0);
				        }
				        
				        // 地址选择结果通过广播回传
				        Intent intent = new Intent(); 
						intent.setClass(DesignPostActivity.this, HousePostRegionActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("postKey", "address");
						bundle.putInt("postTvId", R.id.address);
						bundle.putString("callBackAction", UPDATE_ADDRESS_ACTION);
						intent.putExtras(bundle);
						// Started without requesting a result, since the address arrives by
						// broadcast; onActivityResult never sees this picker.
						startActivity(intent);
					}
				});
	
		initSubmit();
	}

	private void initSubmit() {
		
		final Button submitBtn = (Button)findViewById(R.id.user_login_btn);
		submitBtn.setOnClickListener(new View.OnClickListener() {
					
			@Override
			public void onClick(View v) {
				//隐藏软键盘
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
		        boolean isOpen = imm.isActive();  
		        if (isOpen) {  
		        	imm.hideSoftInputFromWindow(submitBtn.getWindowToken(), 0);
		        }  
		        
				// The connection is checked here and again in doPostHouse and HouseAddTask; with
				// no connection only a toast is shown and the form is not validated.
				boolean network_avilable = NetworkUtils.isNetworkConnected(mContext);
				if (!network_avilable) {
					MyToast.showToastShort(mContext,getString(R.string.sys_network_error),Constants.TOAST_LOCATION);
				} else {
					doPostHouse();
				}
			}
		});
	}
	
	private void doPostHouse(){
		boolean network_avilable = NetworkUtils.isNetworkConnected(mContext);
		if (!network_avilable) {
			MyToast.showToastShort(mContext,getString(R.string.sys_network_error),Constants.TOAST_LOCATION);
		} else {
			if(isCheck()){
				// Starts from the map CommonUtils.getPostParams returns for the design-add action,
				// then adds the token, the ids from mPostData and the raw text of each field.
				Map<String, String> postParams = CommonUtils.getPostParams("https://www.house-portal.example/api.php", Urls.DO_DESIGN_ADD_ACTION);
				postParams.put("access_token", mApp.getHouseUserInfo().getAccessToken());
				postParams.put("nature", mPostData.get("nature"));
				postParams.put("housetype", mPostData.get("housetype"));
				// isCheck does not require houseshape, so this value is null when no shape was
				// chosen.
				postParams.put( "houseshape",mPostData.get("houseshape"));
				postParams.put("room", roomEt.getText().toString());
				postParams.put("hall", hallEt.getText().toString());
				postParams.put("toilet", toiletEt.getText().toString());
				postParams.put("area", areaEt.getText().toString());
				postParams.put("houseage", houseageEt.getText().toString());
				postParams.put("cost", costEt.getText().toString());
				postParams.put("expectstart", mPostData.get("expectstart"));
				postParams.put("regionid", mPostData.get("regionId"));
				postParams.put("sectionid", mPostData.get("sectionId"));
				postParams.put("streetid", mPostData.get("streetId"));
				postParams.put("remark", remarkEt.getText().toString());
				postParams.put("mobile", mobileEt.getText().toString());
				postParams.put("linkman", linkmanEt.getText().toString());
				progressDialog = ProgressDialog.show(mContext, "", "正在提交資訊...", true);
				// The dialog cannot be cancelled, so the form stays blocked until the task
				// finishes.
				progressDialog.setCancelable(false);
				// The task receives the map as params[0]; the dialog is dismissed in
				// onPostExecute.
				new HouseAddTask().execute(postParams);
			}
		}
	}
	
	/**
	 * Validates in a fixed order: nature, housetype, room, hall, toilet, area, house age, cost,
	 * expected start, address, mobile, contact person. It stops at the first failure with a toast
	 * and returns false, and for text fields it also moves focus to the empty field. A text field
	 * passes when it is non-empty, and picker labels are compared against their default resource
	 * strings.
	 */
	private boolean isCheck() {

		// 地址未选择时清除地址参数
		String addVal = addressTv.getText().toString();
	   	// If the label still shows the default prompt, the region ids are removed so a selection
	   	// left in the static map cannot pass the address check below.
	   	if(addVal==null || addVal.equals("") || addVal.equals(this.getResources().getString(R.string.post_address_default_text))){
            	mPostData.remove("regionId");
            	mPostData.remove("sectionId");
            	mPostData.remove("streetId");
            }
		
		boolean bflag = false;
		String natureNameVal = natureNameTv.getText().toString();
	   	// Same reconciliation for each picker: an empty or default label means nothing is
	   	// selected, whatever mPostData held.
	   	if(natureNameVal==null || natureNameVal.equals("") || natureNameVal.equals(this.getResources().getString(R.string.post_nature_default_text))){
            	mPostData.remove("nature");
            }
	   	if (!mPostData.containsKey("nature") || mPostData.get("nature")==null || mPostData.get("nature").equals("")) {
            MyToast.showToastShort(mContext,"請選擇用途！",Constants.TOAST_LOCATION);
            return bflag;
		}
	   	
	   	
		String housetypeNameVal = housetypeNameTv.getText().toString();
	   	if(housetypeNameVal==null || housetypeNameVal.equals("") || housetypeNameVal.equals(this.getResources().getString(R.string.post_housetype_default_text))){
            	mPostData.remove("housetype");
            }
		if (!mPostData.containsKey("housetype") || mPostData.get("housetype")==null || mPostData.get("housetype").equals("")) {
            MyToast.showToastShort(mContext,"請選擇類型！",Constants.TOAST_LOCATION);
            return bflag;
		}
	   			
		String houseshapeNameVal = houseshapeNameTv.getText().toString();
		// houseshape is cleared like the others but never required, so a missing shape does not
		// block submission.
		if(houseshapeNameVal==null || houseshapeNameVal.equals("") || houseshapeNameVal.equals(this.getResources().getString(R.string.post_houseshape_default_text))){
	       	mPostData.remove("houseshape");
	       }
		
		String room = "";
		room = roomEt.getText().toString();
		// Only emptiness is checked; any non-empty text, numeric or not, is accepted and sent as
		// is.
		if (room==null || room.equals("")){
    		roomEt.requestFocus();
    		MyToast.showToastShort(mContext,"請輸入完整格局！",Constants.TOAST_LOCATION);
    		return bflag;
    	}
		
		String hall = "";
		hall = hallEt.getText().toString();
		if (hall==null || hall.equals("")){
    		hallEt.requestFocus();
    		MyToast.showToastShort(mContext,"請輸入完整格局！",Constants.TOAST_LOCATION);
    		return bflag;
    	}
		
		String toilet = "";
		toilet = toiletEt.getText().toString();
		if (toilet==null || toilet.equals("")){
    		toiletEt.requestFocus();
    		MyToast.showToastShort(mContext,"請輸入完整格局！",Constants.TOAST_LOCATION);
    		return bflag;
    	}
		
		String area = "";
		area = areaEt.getText().toString();
		if (area==null || area.equals("")){
    		areaEt.requestFocus();
    		MyToast.showToastShort(mContext,"請輸入坪數！",Constants.TOAST_LOCATION);
    		return bflag;
    	}
		
		String houseage = "";
		houseage = houseageEt.getText().toString();
		if (houseage==null || houseage.equals("")){
			houseageEt.requestFocus();
    		MyToast.showToastShort(mContext,"請輸入屋齡！",Constants.TOAST_LOCATION);
    		return bflag;
    	}
		
		String cost = "";
		cost = costEt.getText().toString();
		if (cost==null || cost.equals("")){
    		costEt.requestFocus();
    		MyToast.showToastShort(mContext,"請輸入預算！",Constants.TOAST_LOCATION);
    		return bflag;
    	}
		
		String expectstartNameVal = expectstartNameTv.getText().toString();
		if(expectstartNameVal==null || expectstartNameVal.equals("") || expectstartNameVal.equals(this.getResources().getString(R.string.post_expectstart_default_text))){
	           	mPostData.remove("expectstart");
	           }
		if (!mPostData.containsKey("expectstart") || mPostData.get("expectstart")==null || mPostData.get("expectstart").equals("")) {
            MyToast.showToastShort(mContext,"請選擇時間！",Constants.TOAST_LOCATION);
            return bflag;
		}
		
		// All three address ids must be present and non-empty, so for example regionId "1" with an
		// empty sectionId from the broadcast still fails.
		if (!mPostData.containsKey("regionId") || mPostData.get("regionId")==null || mPostData.get("regionId").equals("")
				|| !mPostData.containsKey("sectionId") || mPostData.get("sectionId")==null || mPostData.get("sectionId").equals("")
				|| !mPostData.containsKey("streetId") || mPostData.get("streetId")==null || mPostData.get("streetId").equals("")) {
        MyToast.showToastShort(mContext,"請選擇地址！",Constants.TOAST_LOCATION);
        return bflag;
		}
		
		String mobile = "";
		mobile = mobileEt.getText().toString();
		if (mobile==null || mobile.equals("")){
    		mobileEt.requestFocus();
    		MyToast.showToastShort(mContext,"請輸入行動電話！",Constants.TOAST_LOCATION);
    		return bflag;
    	}
		
		String linkman = "";
		linkman = linkmanEt.getText().toString();
		if (linkman==null || linkman.equals("")){
    		linkmanEt.requestFocus();
    		MyToast.showToastShort(mContext,"請輸入聯絡人！",Constants.TOAST_LOCATION);
    		return bflag;
    	}
		
		bflag = true;
		return bflag;
	  }
	
	 @Override
	 // 返回值
	 protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
	  //等于-1才是返回的正确值
	  if (resultCode == RESULT_OK && requestCode == REQUEST_CODE) {
	   Bundle bundle = new Bundle();
	   bundle = intent.getExtras();
	   if (bundle != null) {
	    String postKey = bundle.getString("postKey") ;
	    int postTvId = bundle.getInt("postTvId") ;
	    String postKeyId = bundle.getString("postKeyId") ;
	    String postKeyName = bundle.getString("postKeyName") ;
	    
	    LogUtil.E(mContext, new StringBuilder().append(postKeyId).append("##").append(postKeyName).append("##").append(postTvId).toString());
	    // The label is looked up by the postTvId in the result extras, so the picker has to return
	    // the id it was given. For example, postKey "nature" with postKeyId "2" stores
	    // mPostData["nature"] = "2" and shows postKeyName in R.id.nature_name.
	    TextView tv = (TextView)findViewById(postTvId);
	    tv.setText(postKeyName);
	    mPostData.put(postKey, postKeyId);
	   }
	  }
	 }
	
	
	/**
	 * Sends the post off the main thread and handles the JSON reply on it; it is an inner class so
	 * it can reach progressDialog and start the next activity.
	 */
	public class HouseAddTask extends AsyncTask<Map<?, ?>, Integer, String> {

		@Override
		protected String doInBackground(Map<?, ?>... params) {
			String content = null;
			
			// With no connection the task returns null without sending; onPostExecute then shows
			// the network toast because it re-checks the connection itself.
			boolean network_avilable = NetworkUtils.isNetworkConnected(mContext);
			if (!network_avilable) {
				content = null;
			} else {
				Map<String, String> postParams = (Map<String, String>) params[0];
				// 日志中不输出访问令牌
				Map<String, String> logParams = new HashMap<String, String>(postParams);
				logParams.remove("access_token");
				LogUtil.E(mContext,"https://www.house-portal.example/api.php" + "?" + logParams.toString());
				// Posts the full map, token included, to the fixed endpoint; the returned content
				// is handed to onPostExecute.
				content = HttpUtils.GetContentFromPostParams(mContext, "https://www.house-portal.example/api.php",postParams);
			}
			return content;
		}

		@Override
		protected void onPostExecute(String JsonContent) {

			// Dismissed first so the dialog closes on every path, including the ones that show
			// nothing further.
			progressDialog.dismiss();
			
			boolean network_avilable = NetworkUtils.isNetworkConnected(mContext);
			if (!network_avilable) {
				MyToast.showToastShort(mContext,getString(R.string.sys_network_error),Constants.TOAST_LOCATION);
			} else {
				HashMap<String, Object> jsonList = JsonUtils.mapperJson(JsonContent);
				// A reply that does not parse or has no status field leaves the form open with no
				// message.
				if (jsonList==null || jsonList.equals("null")|| jsonList.equals("") || !jsonList.containsKey("status")) {
				  
				}else{
					String status = (String)jsonList.get("status");
					// Defaults to an empty map so the msg lookup below works when the reply has no
					// data object.
					HashMap<String, Object> data = new HashMap<String, Object>();
					if(jsonList.containsKey("data")){
						data = (HashMap<String, Object>)jsonList.get("data");
					}
					// Status "1" opens the result screen and finishes this one so back does not
					// return to the submitted form; "0" shows data.msg or a default text; any
					// other status does nothing.
					if (status.equals("1")) {
						Intent intent = new Intent();
						intent.setClass(DesignPostActivity.this,
								DesignResultActivity.class);
						startActivity(intent);
						finish();
					} else if (status.equals("0")) {
						String msg = "刊登資訊失敗！";
						if(data.containsKey("msg")){
							msg = (String)data.get("msg");
						}
						MyToast.showToastShort(mContext, msg,Constants.TOAST_LOCATION);
					} 
				}
			}
		}
	}
	
	/**
	 * Static, so it holds no reference to an activity and updates the form only through the static
	 * addressTv and mPostData.
	 */
	public static class UpdateHouseAddressReceiver extends BroadcastReceiver {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			
			Bundle bundle = intent.getExtras();
			String postKey = bundle.getString("postKey");
			int postTvId = bundle.getInt("postTvId");
			String postKeyId = bundle.getString("postKeyId");
			String postKeyName = bundle.getString("postKeyName");
			String regionId = bundle.getString("regionId");
			String regionName = bundle.getString("regionName");
			String sectionId = bundle.getString("sectionId");
			String sectionName = bundle.getString("sectionName");
			String streetId = bundle.getString("streetId");
			String streetName = bundle.getString("streetName");
			
			// When no form instance is alive addressTv is null, yet the three ids are still
			// stored; the next form keeps them until isCheck clears them because its address label
			// shows the default text.
			if (addressTv != null) {
				addressTv.setText(postKeyName);
			}
			mPostData.put("regionId", regionId);
			mPostData.put("sectionId", sectionId);
			mPostData.put("streetId", streetId);
			
	 	    Logger.initialize(context).i(TAG, new StringBuilder().append(regionId).append("##").append(sectionId).append("##").append(streetId).append("##").append(postKeyName).toString());

		}
	}
}
