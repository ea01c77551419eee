/*
 * Registers the device with Google Cloud Messaging and reports the registration id to the server.
 * The singleton's constructor stores the application context in a static field that every static
 * method uses, so getInstance must run before register, unregister or displayMessage. initGCM
 * listens for status broadcasts and checks the device and manifest. It then either asks
 * GCMRegistrar for a new id or saves the existing one and posts it on a background thread,
 * dropping the GCM registration if posting fails. GCMOnDestroy removes the receiver and the
 * registrar state.
 */
package com.lanvavio.android.house591.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.lanvavio.android.baselib.util.Base64Utils;
import com.lanvavio.android.baselib.util.CommonUtils;
import com.lanvavio.android.baselib.util.InfoUtils;
import com.lanvavio.android.baselib.util.SharedPreferencesUtils;
import com.lanvavio.android.house591.base.BaseApplication;
import com.lanvavio.android.house591.config.Urls;
import com.lanvavio.android.house591.util.HttpUtils;
import com.android.util.DeviceInfo;
import com.android.util.LogUtil;
import com.google.android.gcm.GCMRegistrar;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class GCMUtils{
	/**
	 * Base delay before the first retry; register adds up to 999 ms of random jitter and doubles
	 * it after each failure.
	 */
	private static final int BACKOFF_MILLI_SECONDS = 2000;
	private static final int MAX_ATTEMPTS = 5;
	public static Context mContext;
	static final String TAG = "GCMHelper";
	public  static final String DISPLAY_MESSAGE_ACTION = "com.lanvavio.android.house591.DISPLAY_MESSAGE";
	public static final String EXTRA_MESSAGE = "message";
	/**
	 * Null until initGCM or GCMOnDestroy runs; initGCM sets it to true once the receiver is
	 * registered.
	 */
	private Boolean isRegister;
	private static GCMUtils mInstance;
	private SharedPreferencesUtils mPrefs;
	public static GCMUtils getInstance(){

		if(mInstance==null){
			mInstance = new GCMUtils();
		}
		return mInstance;	
   }
	
    public Boolean getIsRegister(){
		return isRegister;
	}
	  	
	public GCMUtils(){
		// mContext is static, so each construction overwrites the context seen by all static
		// methods.
		mContext = (BaseApplication) BaseApplication.getInstance().getApplicationContext();
		mPrefs = new SharedPreferencesUtils(mContext,"house591");
	}
	
	/** 接收GCM訊息廣播的Receiver */
	private final BroadcastReceiver mHandleMessageReceiver =
            new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
                intent.getExtras().getString(EXTRA_MESSAGE);
        }
	};
	
  
    
  private static final Random random = new Random();
    
  /**
   * Register this account/device pair within the server.
   *
   */

  public static boolean register(final Context context, final String regId) {
	boolean registered = false;
	
	String imei = DeviceInfo.getDeviceId(context);
	
	//發送GCM ID到伺服器
	Map<String, String> params = new HashMap<String, String>();
	try{    
		 params.put("imei", imei);
		 params.put("register_id", regId);
		 params.put("module", "pushMsg");
   		 params.put("action", "Collect_RegisterId");
   		 params.put("device_type", "1");
	}
	catch(Exception e)
	{}
    
    long backoff = BACKOFF_MILLI_SECONDS + random.nextInt(1000);
    // Once GCM returns a registration id, we need to register it in the
    // server. As the server might be down, we will retry it a couple
    // times.
    for (int i = 1; i <= MAX_ATTEMPTS; i++) {

      try {
    	  
          // The two numbers are joined with no separator, so the second attempt sends
          // "server_registering25".
          displayMessage(mContext, "server_registering" + i + MAX_ATTEMPTS);
                    
          HttpUtils.doPost("https://www.rental-portal.example/api.php", params);
          
          // if ok then 
          GCMRegistrar.setRegisteredOnServer(mContext, true);
          
          displayMessage(mContext, "server_registered");
		  registered = true;
		  LogUtil.E(mContext,"注册GCM_ID " + regId);
		  return registered;
      } catch (Exception e) {
    	  // retrying on any error
    	  if (i == MAX_ATTEMPTS) {
    		  break;
    	  }
    	  try {
    		  Thread.sleep(backoff); 
    	  } catch (InterruptedException e1) {
    		  // interrupted - exit.
    		  Thread.currentThread().interrupt();
    		  // Restores the thread's interrupt flag and gives up at once, without sending the
    		  // final error broadcast.
    		  return false;
    	  }
    	  // increase backoff exponentially
    	  backoff *= 2;
      }
    }

    // After all attempts fail, the broadcast text is "server_register_error5".
    String message = "server_register_error" + MAX_ATTEMPTS;
    displayMessage(mContext, message);
    
    return registered;

  }
  
  /**
   * Posts an "unreg" request with the user id, registration id, app id and encoded user agent,
   * then marks the registrar as no longer registered on the server. Only an IOException is caught,
   * and either outcome is reported through displayMessage.
   */
  public static void unregister(final Context context, final String regId) {
	String userAgent = InfoUtils.getInstance().getUserAgent();
	userAgent = Base64Utils.encode(String.valueOf(userAgent.replace("/", "@")).getBytes());
    Map<String, String> params = CommonUtils.getPostParams("https://www.rental-portal.example/api.php",Urls.DO_APP_GCM_ACTION);
	params.put("act", "unreg");
	params.put("userId", BaseApplication.getInstance().getHouseUserInfo().getUserId());
	params.put("regId", regId);
	params.put("appId",InfoUtils.getInstance().getAppId());
	params.put("userAgent", userAgent);

    try {
      HttpUtils.doPost("https://www.rental-portal.example/api.php", params);
      GCMRegistrar.setRegisteredOnServer(mContext, false);
      
      displayMessage(mContext, "server_unregistered");
    } catch (IOException e) {
      String message = "server_unregister_error" + e.getMessage();
      displayMessage(mContext, message);
    }
  }
  
  
  
    /**
     * Sends through the static mContext, whatever context is passed, and swallows any exception so
     * that a failed status broadcast never interrupts registration.
     */
    public static void displayMessage(Context context, String message) {
        try {
            Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
            intent.putExtra(EXTRA_MESSAGE, message);
            mContext.sendBroadcast(intent);
        } catch (Exception e) {
        }
    }
	public void GCMOnDestroy(){

		try{

			// unregisterReceiver throws if initGCM never registered the receiver; the catch then
			// skips the registrar cleanup and leaves isRegister unchanged.
			mContext.unregisterReceiver(mHandleMessageReceiver);
			GCMRegistrar.onDestroy(mContext);
			isRegister = false;
			
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}

	/****************************   initial GCM **************************/

	public void initGCM(){
		
		try{
			
			// The receiver is registered before any registration work, so it is already listening
			// for the broadcasts sent from the background thread below.
			mContext.registerReceiver(mHandleMessageReceiver,new IntentFilter(DISPLAY_MESSAGE_ACTION));

			isRegister = true;
			// Make sure the device has the proper dependencies.

			GCMRegistrar.checkDevice(mContext);
			
			// Make sure the manifest was properly set.
			
			GCMRegistrar.checkManifest(mContext);
			
			// GCMRegistrar returns an empty string when no id is stored, which selects the branch
			// that requests a new id.
			final String regId = GCMRegistrar.getRegistrationId(mContext);
	
			if (regId.equals("")) {
				
				// Registration is not present, register now with GCM
				
				GCMRegistrar.register(mContext,"YOUR_GCM_SENDER_ID");
			}
			else {
				// The existing id is saved locally before it is posted, so it is kept even when
				// the server post later fails.
				mPrefs.set("APP_GCM_ID", regId);
				mPrefs.save();
	
				
				// register sleeps between retries and does network I/O, so it runs on its own
				// thread rather than the caller's.
				new Thread() {
					
					@Override
					public void run() {
						boolean registered = GCMUtils.register(mContext, regId);
						if (!registered) {
							// When the server never accepted the id, the GCM registration is
							// dropped so the device is not left registered with GCM while unknown
							// to the server.
							GCMRegistrar.unregister(mContext);
							LogUtil.E(mContext,"注销GCM_ID" + regId);
						}
					}
				}.start();
			}
		}catch(Exception e){
			
			e.printStackTrace();
		}
	} 
	
}
