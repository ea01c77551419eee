/*
 * Checks a server for a newer app version, offers the update in a dialog, and downloads and
 * installs the package while showing its progress in a notification. checkAppUpdate must run first
 * because it sets the context, preferences, notification manager and file name that everything
 * else reads. CheckVersionTask requests version info and decides in onPostExecute whether to
 * prompt; confirming the prompt builds the notification and starts DownloadApkTask. The download
 * writes the APK to external storage and reports through sendMsg to the handler. That handler
 * updates the notification and, if the signature matches, launches the installer.
 * IS_CHECKING_VERSION is mirrored into MoreActivity's static field whenever it changes.
 */
package com.lanvavio.android.house591.tool;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.lanvavio.android.baselib.util.Base64Utils;
import com.lanvavio.android.baselib.util.InfoUtils;
import com.lanvavio.android.baselib.util.JsonUtils;
import com.lanvavio.android.baselib.util.NetworkUtils;
import com.lanvavio.android.baselib.util.SharedPreferencesUtils;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.config.Urls;
import com.lanvavio.android.house591.ui.MoreActivity;
import com.lanvavio.android.house591.util.GaUtils;
import com.lanvavio.android.house591.util.HttpUtils;
import com.android.dialog.CustomDialog;
import com.android.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;

import org.apache.http.client.ClientProtocolException;

public class UpdateHepler{
	private Context mContext;
	static final String TAG = "UpdateHepler";
	private SharedPreferencesUtils mPrefs = null;   
	private int IS_CHECKING_VERSION = 0;
	
	private static UpdateHepler updateHepler;

	private ProgressDialog progressDialog;
	
	/**
	 * Lazily created and then reused, so fields such as progress, notif and source carry over
	 * between checks.
	 */
	public static UpdateHepler getUpdateHepler() {
		if (updateHepler == null) {
			updateHepler = new UpdateHepler();
		}
		return updateHepler;
	}
	
	/**
	 * The context is cast to Activity when a dialog is shown, so callers must pass an Activity;
	 * source "more" adds a progress dialog and the "already latest" dialog, while "main" updates
	 * stored preference flags instead.
	 */
	public void checkAppUpdate(Context mContext,String source){
		this.mContext = mContext;
		this.source   = source;
		mPrefs = new SharedPreferencesUtils(mContext, "house591");
		MoreActivity.IS_CHECKING_VERSION = IS_CHECKING_VERSION;
		manager = (NotificationManager) mContext.getSystemService(mContext.NOTIFICATION_SERVICE);
		// Keeps only the text after the last '/', so the saved file takes the last path segment of
		// the download URL as its name.
		UPDATE_APK_NAME = "http://downloads.example/data/app/android/app.latest.apk".substring("http://downloads.example/data/app/android/app.latest.apk".lastIndexOf("/")+1);
		if(source.equals("more")){
			progressDialog = ProgressDialog.show(mContext,"","正在檢測中...",true);
			progressDialog.setCancelable(true);
		}
		new CheckVersionTask().execute();
	}
	
	private String source;	    
	private int progress = 0;					
	private String downloadSpeed = "";
	private Notification notif;  
	private static final int NOTIFICATION_ID = 18;					     
	private NotificationManager manager = null;
	private static final int DOWNLOAD_START = 0;
	private static final int DOWNLOAD_ING 	= 1;	
	private static final int DOWNLOAD_SUCC  = 2;	
	private static final int DOWNLOAD_FAIL  = 3;			
	private int fileSize;					       
	private int downLoadFileSize;	
	private String message;	
	public String UPDATE_SERVER_URL = "http://downloads.example/data/app/android/app.latest.apk";
	public String UPDATE_APK_NAME = "";
	
	
    /**
     * Receives the download states; DOWNLOAD_SUCC and DOWNLOAD_FAIL also reset IS_CHECKING_VERSION
     * and copy it to MoreActivity.
     */
    private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
		  if(!Thread.currentThread().isInterrupted()){
			  switch (msg.what) {
				case DOWNLOAD_START:
					notif.contentView.setProgressBar(R.id.progressbar_load ,100, progress, false);  
					break;	
				case DOWNLOAD_ING:
					// Percentage of bytes written; the 100L makes the multiplication long so large
					// files do not overflow int, e.g. 512000 of 2048000 bytes gives 25. fileSize
					// is above zero here because the download reports DOWNLOAD_ING only in that
					// branch.
					progress = (int) ((downLoadFileSize * 100L) / fileSize);
					notif.contentView.setProgressBar(R.id.progressbar_load ,100, progress, false);  
					notif.contentView.setTextViewText(R.id.text_view_title, "當前進度: " + progress + "%");
					// isEmpty covers both null and "", so the speed line stays unchanged until the
					// first speed value is computed.
					if (!TextUtils.isEmpty(downloadSpeed) && !downloadSpeed.equals("")) notif.contentView.setTextViewText(R.id.text_view_speed, downloadSpeed);
					manager.notify(NOTIFICATION_ID, notif);
					break;
				case DOWNLOAD_SUCC:
					Intent intent = new Intent(Intent.ACTION_VIEW);
					// Same directory and name that DownloadApkTask wrote to, so the installer
					// opens the file just downloaded.
					String fileName = Environment.getExternalStorageDirectory()+"/"+UPDATE_APK_NAME;
					intent.setDataAndType(Uri.fromFile(new File(fileName)), "application/vnd.android.package-archive");
					mContext.startActivity(intent);
					manager.cancel(NOTIFICATION_ID);
					IS_CHECKING_VERSION = 0;
					MoreActivity.IS_CHECKING_VERSION = IS_CHECKING_VERSION;
					break;
				case DOWNLOAD_FAIL:
				    // Replaces the progress layout with the failure layout and shows the message
				    // set just before sendMsg.
				    notif.contentView = new RemoteViews(mContext.getPackageName(), R.layout.layout_check_version_fail);
				    notif.contentView.setTextViewText(R.id.download_fail_text, message);
				    manager.notify(NOTIFICATION_ID, notif);
				    IS_CHECKING_VERSION = 0;
					MoreActivity.IS_CHECKING_VERSION = IS_CHECKING_VERSION;
					break;
				  
			  }
		  }
		  super.handleMessage(msg);  
		}
	};
	
	class DownloadApkTask extends AsyncTask<String, Integer,String>{
	        
		protected String doInBackground(String... params) {
			HttpURLConnection conn = null;
			InputStream is = null;
			FileOutputStream fos = null;
			try {
				URL url = new URL(UPDATE_SERVER_URL); 
				conn = (HttpURLConnection)url.openConnection();
				conn.connect();
				int length = conn.getContentLength();	
			    is = conn.getInputStream();  
			    // getContentLength returns -1 when the length is unknown, which takes the failure
			    // branch and keeps the percentage division from using zero.
			    fileSize = length;
			    if(fileSize<=0){
			    	message = "下載更新包失敗";
			    	sendMsg(DOWNLOAD_FAIL);
			    }else{
			    	downLoadFileSize = 0;
			    	sendMsg(DOWNLOAD_START);
			    	if (is != null) {
			            File file = new File(Environment.getExternalStorageDirectory(), UPDATE_APK_NAME);  
			            fos = new FileOutputStream(file);  
			            // 1 MB read buffer; each read is written immediately and counted toward
			            // downLoadFileSize.
			            byte[] buf = new byte[1024*1024];  
			            long myTime = 0;
			            long mySize = 0;
			            while (true) {  
			                int numread = is.read(buf);                              
			                if (numread == -1) {  
			                    break;  
			                }  
			                fos.write(buf, 0, numread);
			                downLoadFileSize += numread;
			                
			                if (numread > 0) {  
				                mySize += numread;  
				                // myTime starts at 0, so the first read sets a speed at once;
				                // after that the bytes gathered since the last update are reported
				                // about once a second. For example 300000 bytes become "300/KB",
				                // and 2500000 bytes become 2500, then "2/MB".
				                if(System.currentTimeMillis() - myTime > 1000) {  
				                    mySize /= 1000;  
				                    if(mySize > 1000) {  
				                        downloadSpeed = ((mySize / 1000) + "/MB");  
				                    } else { 
				                        downloadSpeed = (mySize + "/KB");  
				                    }
				                    myTime = System.currentTimeMillis();  
				                    mySize = 0;  
				                } 
			                }
			                // Sent after every read, so the notification is refreshed once per
			                // buffer read.
			                sendMsg(DOWNLOAD_ING);
			            }
			        }
			        fos.flush();
			        if (fos != null) fos.close();
			        File apkFile = new File(Environment.getExternalStorageDirectory(), UPDATE_APK_NAME);
			        // The file is kept and installed only when its signatures equal the installed
			        // app's; otherwise it is deleted and the failure is reported.
			        if (hasSameSignature(apkFile.getPath())) {
			        	sendMsg(DOWNLOAD_SUCC);
			        } else {
			        	apkFile.delete();
			        	message = "下載更新包失敗";
			        	sendMsg(DOWNLOAD_FAIL);
			        }
			        is.close();
			    }
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				message = e.getMessage();
				sendMsg(DOWNLOAD_FAIL);
			} catch (IOException e) {
				e.printStackTrace();
				message = e.getMessage();
				sendMsg(DOWNLOAD_FAIL);
			} finally {
				if (fos != null) try { fos.close(); } catch (IOException ignored) {}
				if (is != null) try { is.close(); } catch (IOException ignored) {}
				if (conn != null) conn.disconnect();
			}
	        return null;
		}
	}

	/**
	 * Returns null when there is no network, and onPostExecute then does nothing except dismiss
	 * the progress dialog.
	 */
	class CheckVersionTask extends AsyncTask<String, Integer,HashMap<String, Object>>{   
		
		@Override
		protected HashMap<String, Object> doInBackground(String... params) {
			HashMap<String, Object> map = null;
			boolean isNetworkAvailable = NetworkUtils.isNetworkConnected(mContext);
			if(isNetworkAvailable){
				// Slashes in the user agent become '@' before Base64 encoding, and the result is
				// sent as the userAgent query parameter.
				String userAgent = Base64Utils.encode(String.valueOf(InfoUtils.getInstance().getUserAgent().replace("/", "@")).getBytes());
				String url = Urls.URL_APP_LATEST_VERSION+
						"&source="+source+
						"&clientVersionCode="+InfoUtils.getInstance().getVersionCode()+
						"&clientVersionName="+InfoUtils.getInstance().getVersionName()+
						"&userAgent="+userAgent;
				LogUtil.E(mContext, url);
				String response = HttpUtils.GetContentFromUrl(mContext, url);	
				map = JsonUtils.mapperJson(response);
			}
			return map;
		}
		
		@Override
		protected void onPostExecute(HashMap<String, Object> content){
			
			if(source.equals("more")){
				progressDialog.dismiss();
			}
				
		    if( content!= null && !content.equals("null") && !content.equals("") && content.containsKey("status")) {
		        
		    	String status = (String)content.get("status");
		    	
		    	HashMap<String, Object> data;
		    	if(content.containsKey("data")){                   
	        		// The "data" value is expected to be a nested map; without it, every field
	        		// falls back to the defaults below.
	        		data = (HashMap<String, Object>)content.get("data");
	    		}else{
	    			data = new HashMap<String, Object>();
	    		} 
		    	
		    	if(status.equals("1")){
		    		String updateLog;  
	        		if(data.containsKey("update_log")){
	        			updateLog = (String)data.get("update_log");
	    			}else{
	    				updateLog = "";
	    			} 
	        		
		    		String isVersionToUpdate;
		    		if(data.containsKey("is_version_to_update")){
	        			isVersionToUpdate = (String)data.get("is_version_to_update");
	    			}else{
	    				isVersionToUpdate = "0";
	    			}

	        		String serverVersionCodeTemp = "";
	        		int serverVersionCode = -1;
	        		if(data.containsKey("version_code")){
	        			serverVersionCodeTemp = (String)data.get("version_code");
	    			}else{
	    				// -1 cannot exceed an installed versionCode, so a missing code never leads
	    				// to an update prompt.
	    				serverVersionCodeTemp = "-1";
	    			}
		    		serverVersionCode = Integer.parseInt(serverVersionCodeTemp);

	        		String isVersionMarkNew;
		    		if(data.containsKey("is_version_mark_new")){
	        			isVersionMarkNew = (String)data.get("is_version_mark_new");
	    			}else{
	    				isVersionMarkNew = "0";
	    			} 
					if(source.equals("main")){
						mPrefs.set("is_new_version", isVersionMarkNew);
						mPrefs.save();
					}
					
					try {
		        		// Both conditions are needed: the server code must be higher, e.g. 42
		        		// against an installed 40, and the update flag must be "1".
		        		if((serverVersionCode > InfoUtils.getInstance().getVersionCode()) && isVersionToUpdate.equals("1")){
		        			if(source.equals("more")){
		        				doNewVersionUpdate(updateLog);
		        			}else if(source.equals("main")){
								// For "main", a prompt appears once per server version. If the
								// stored code is "42", server 42 is skipped; server 43 stores "43"
								// and prompts. The code is stored before the user chooses, so
								// "later" also suppresses that version.
								String strCode = mPrefs.get("new_version_code", "0");
								int iCode = Integer.parseInt(strCode);
								if (serverVersionCode > iCode){
									mPrefs.set("new_version_code", serverVersionCodeTemp);
									mPrefs.save();
									doNewVersionUpdate(updateLog);
								}
							}
		        		}else{
		        			if(source.equals("more")){
		        				notNewVersionShow();
		        			}
		        		}
					} catch (Exception e) {
						
					}
		    	}else if(status.equals("0")){
		    		
		    	}

		    }
		}
	}

	/**
	 * The dialog is not cancellable, so the buttons are the only way to close it, and both simply
	 * close it.
	 */
	private void notNewVersionShow(){     
		final CustomDialog exitDialog = new CustomDialog((Activity) mContext, R.style.wyq_dialog_style, R.layout.custom_dialog);
		exitDialog.setCancelable(false);
		exitDialog.show();
		
		exitDialog.getTitleTv().setText("版本更新");
		exitDialog.getMessageTv().setText("當前已是最新版本");
		
		exitDialog.getCancelBtn().setText("返回");
		exitDialog.getConfirmBtn().setText("确定");
		exitDialog.getCancelBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitDialog.cancel();
			}
		});
		exitDialog.getConfirmBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitDialog.cancel();
			}
		});
	}
 
    /**
     * Cancelling resets the checking flag and logs an event with the source appended. Confirming
     * builds the notification before the download task starts, because the handler reads
     * notif.contentView for every state.
     */
    private void doNewVersionUpdate(String updateLog) {
		final CustomDialog exitDialog = new CustomDialog((Activity) mContext, R.style.wyq_dialog_style, R.layout.custom_dialog);
		exitDialog.setCancelable(false);
		exitDialog.show();
		
		exitDialog.getTitleTv().setText("版本更新");
		exitDialog.getMessageTv().setText(updateLog);
		
		exitDialog.getCancelBtn().setText("以後再說");
		exitDialog.getConfirmBtn().setText("立即升級");
		exitDialog.getCancelBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IS_CHECKING_VERSION = 0;
				MoreActivity.IS_CHECKING_VERSION = IS_CHECKING_VERSION;
				exitDialog.cancel();
				GaUtils.sendEvent(mContext, "首页", "版本更新->以後再說"+source);
			}
		});
		exitDialog.getConfirmBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				notif = new Notification(R.drawable.icon,"正在下載新版本...", System.currentTimeMillis());   
			    notif.contentView = new RemoteViews(mContext.getPackageName(), R.layout.layout_check_version_notice);  
			    notif.contentIntent = PendingIntent.getActivity(mContext, 0,new Intent(mContext, DownloadApkTask.class), 0);  
				
			    new DownloadApkTask().execute();
				exitDialog.cancel();
				GaUtils.sendEvent(mContext, "首页", "版本更新->立即升級"+source);
			}
		});
	};
	  
	/**
	 * Returns false if the archive cannot be parsed, has no signatures, or if any lookup throws.
	 * Arrays.equals compares the two Signature arrays element by element, in order.
	 */
	private boolean hasSameSignature(String apkPath) {
		try {
			PackageManager pm = mContext.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
			return installed.signatures != null && Arrays.equals(archive.signatures, installed.signatures);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Calls handleMessage directly instead of queueing the message, so the handler code runs on
	 * the caller's thread. During a download that is the task's background thread, and the
	 * isInterrupted check tests that thread.
	 */
	private void sendMsg(int flag) {  
        Message msg = new Message();  
        msg.what = flag;  
        handler.handleMessage(msg);   
    }  
}
