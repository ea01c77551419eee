/*
 * Lets the user pick photos from the device image store in a grid and returns the chosen file
 * paths to the caller. Once the permission at index 5 of UserPermissionsUtil.ARRAY_PERMISSION is
 * granted, either at once or in onRequestPermissionsResult, initData, initViews and LoadImageTask
 * run in that order. The task queries MediaStore off the main thread, then on the main thread
 * marks rows whose path contains a caller-supplied path as checked and fills mData. Selections are
 * kept as paths in mCheckedList and as grid positions in poList. The right header button saves the
 * positions to preferences and sets the result, but only after loading finishes.
 */
package com.lanvavio.android.house591.ui;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.MediaStore.MediaColumns;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.adapter.GridPhotoAdapter;
import com.lanvavio.android.house591.base.BaseActivity;
import com.lanvavio.android.house591.util.NewGaUtils;
import com.lanvavio.android.house591.util.StatusBarSpecial;
import com.lanvavio.android.house591.util.UserPermissionsUtil;
import com.lanvavio.android.house591.widget.HeadManage;
import com.android.util.MemoryUtil;
import com.android.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;

public class PhotoGalleryActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Preference key for the selected positions, saved as one comma-joined string.
	 */
	public static final String KEY_POSITION = "key_position";
	/**
	 * Shown as the denominator of the header counter, e.g. "完成(2/15)".
	 */
	public static final int LIMIT_NUMBER = 15;
	private HeadManage headManage;
	private GridView mGridView;
	private LinearLayout loading_layout;
	private ArrayList<LinkedHashMap<String, String>> mData = new ArrayList<LinkedHashMap<String, String>>();
	private GridPhotoAdapter mAdapter;
	/**
	 * Paths preselected by the caller through the "path_list" extra; null when the extra is
	 * absent.
	 */
	private ArrayList<String> path_list;
	private ArrayList<String> mCheckedList = new ArrayList<String>();
	private SharedPreferencesUtil spUtil;
	/**
	 * Grid positions of the selected rows as decimal strings, added in selection order.
	 */
	private ArrayList<String> poList;
	/**
	 * True until the first load completes; the Done button only saves and sets a result while this
	 * is false.
	 */
	private boolean isLoading = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		StatusBarSpecial.applyStatusBarStyle(this);
		setContentView(R.layout.activity_photo_gallery);
		StatusBarSpecial.applyViewTop(this);
		// Android 6.0 權限的處理方式
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
	      // When the permission is missing, the UI and the load are deferred until
	      // onRequestPermissionsResult reports code 5.
	      if(ContextCompat.checkSelfPermission(this, UserPermissionsUtil.ARRAY_PERMISSION[5]) != PackageManager.PERMISSION_GRANTED){ 
	    	// The return value is ignored; the request below is made either way.
	    	ActivityCompat.shouldShowRequestPermissionRationale(this, UserPermissionsUtil.ARRAY_PERMISSION[5]);
		          //还没有获取到权限，跳转到后台的权限请求对话框
		        UserPermissionsUtil.requestUserPermissions(PhotoGalleryActivity.this, 5);
	       }else{  
	    	   	// initViews must run before the task, whose constructor shows loading_layout, and
	    	   	// initData before onPostExecute, which reads path_list and poList.
	    	   	initData();
	   			initViews();
	            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
	   				// Runs on the shared thread pool instead of the default serial executor used
	   				// from Honeycomb on.
	   				new LoadImageTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	   			}else{
	   				new LoadImageTask().execute();
	   			}
	      }  
	    }else{
	    	initData();
   			initViews();
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
   				new LoadImageTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
   			}else{
   				new LoadImageTask().execute();
   			}
	    }
	}

	/**
	 * url数据准备
	 */
	private void initData() {
		path_list = getIntent().getStringArrayListExtra("path_list");
		//位置储存在本地
		spUtil = new SharedPreferencesUtil(PhotoGalleryActivity.class.getSimpleName(), this);
		// Starts empty on each init; previously saved positions are not read back here.
		poList = new ArrayList<String>();
	}

	/**
	 * 视图初始化，及数据传递给imageAdapter
	 */
	private void initViews() {
		// top tool bar
		headManage = new HeadManage(this);
		headManage.ib_back.setOnClickListener(this);
		headManage.setTitle("選擇圖片");
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		headManage.bt_right.setLayoutParams(params);
		headManage.bt_right.setOnClickListener(this);
		headManage.setRightText("完成(" + mCheckedList.size() + "/" + LIMIT_NUMBER +")");
		loading_layout = (LinearLayout) findViewById(R.id.loading_layout);
		mGridView = (GridView) findViewById(R.id.grid_photo_gallery);
		mAdapter = new GridPhotoAdapter(this, mData, mCheckedList,new GridPhotoAdapter.OnImageDataSetChangedListener() {
			@Override
			public void onImageDataSetChanged(int position, boolean isChecked) {
				String filePath = mData.get(position).get("file_path").replace("file://", "");
				if (isChecked) {
					// The contains check keeps a repeated check report from adding the path or its
					// position twice.
					if (!mCheckedList.contains(filePath)) {
						mCheckedList.add(filePath);
						poList.add(position +"");
					}
				} else {
					if (mCheckedList.contains(filePath)) {
						mCheckedList.remove(filePath);
						// Drops the position string that equals this row from poList.
						for (int i=0;i<poList.size();i++){
							if (poList.get(i).equals(position + "")){
								poList.remove(i);
							}
						}
					}
				}
				headManage.setRightText("完成(" + mCheckedList.size() + "/" + LIMIT_NUMBER +")");
			}
		});
		mGridView.setAdapter(mAdapter);
	}

	@Override
	public void onClick(View v) {
		NewGaUtils.doSendEvent(v);
		switch (v.getId()) {
		case R.id.ib_back:
			finish();
			break;
		case R.id.bt_right:
			try {
				// While the images are still loading, tapping Done only closes the screen without
				// setting a result.
				if (!isLoading){
					if(mData != null) {
						synchronized (mData) {
							// Positions 3 and 7 produce "3,7," with a trailing comma.
							StringBuffer buffer = new StringBuffer();
							for (String pos : poList) {
								buffer.append(pos + ",");
							}
							if (spUtil != null) {
								spUtil.setString(KEY_POSITION, buffer.toString());
							}
						}
					}
					Intent intent = new Intent(this, HousePostActivity.class);
					intent.putStringArrayListExtra("photo_list", mCheckedList);
					setResult(RESULT_OK, intent);
					// A further tap before the activity is gone skips saving and setting the
					// result again.
					isLoading = true;
				}
			}catch (Exception e){
			}
			// Reached in every case, including a swallowed exception or a tap during loading.
			finish();
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		if(headManage != null){
			headManage.destroyResource();
		}
		if(mData != null){
			mData.clear();
		}
		if(mCheckedList != null){
			mCheckedList.clear();
		}
		if(path_list !=null){
			path_list.clear();
		}
		MemoryUtil.releaseViewGroup(loading_layout);
		MemoryUtil.releaseViewGroup(mGridView);
		super.onDestroy();
	}
	
	@SuppressLint("Override")
	// Android 6.0 權限的處理方式
	@Override
	public void onRequestPermissionsResult(int requestCode,String[]permissions, int[]grantResults){
	    // An empty result array, which a cancelled request gives, or a denial closes the screen.
	    if(grantResults.length > 0&& grantResults[0] == PackageManager.PERMISSION_GRANTED){
	        // Activity中调用处理
	        switch(requestCode){
	          // Matches the request code 5 used in onCreate.
	          case 5:
	        	  initData();
	  			initViews();
	  			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
	  				new LoadImageTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	  			}else{
	  				new LoadImageTask().execute();
	  			}
	  			break;
	          default:
	        	  super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	        }
	     }else{  
	        //未获取到授权
	          finish();
	     }  
	  }
		
	/**
	 * 加载检测
	 * 
	 */
	private class LoadImageTask extends
			AsyncTask<Void, Void, ArrayList<LinkedHashMap<String, String>>>{
		/**
		 * Only the file path column is fetched.
		 */
		private String[] projections = { MediaColumns.DATA };

		private Uri uriImage = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

		/**
		 * Runs on the thread that creates the task, which is the main thread here, so
		 * loading_layout must already be set by initViews.
		 */
		public LoadImageTask() {
			loading_layout.setVisibility(View.VISIBLE);
		}
		
		@Override
		protected ArrayList<LinkedHashMap<String, String>> doInBackground(Void... params) {
			isLoading = true;
			ArrayList<LinkedHashMap<String, String>> loadedImages = new ArrayList<LinkedHashMap<String, String>>();
			ContentResolver cr = getContentResolver();
			Cursor cursor = null;
			try {
				// No selection or sort order, so rows come in the provider's default order.
				cursor = cr.query(uriImage, projections, null, null, null);
				if (cursor != null) {
					while (cursor.moveToNext()) {
						String path = cursor.getString(cursor
								.getColumnIndex(MediaColumns.DATA));
						LinkedHashMap<String, String> photoMap = new LinkedHashMap<String, String>();
						photoMap.put("is_checked", "0");
						photoMap.put("file_path", "file://" + path);
						loadedImages.add(photoMap);
					}
					// Shows rows in the opposite of cursor order, e.g. cursor A, B, C becomes C,
					// B, A.
					Collections.reverse(loadedImages);
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			// Returns an empty list when the query gives no cursor.
			return loadedImages;
		}

		@Override
		protected void onPostExecute(ArrayList<LinkedHashMap<String, String>> datas) {
			mData.clear();
			if (datas != null) {
				if (path_list != null && path_list.size() > 0){
					for (int i=0;i<datas.size();i++) {
						for (int j=0;j<path_list.size();j++) {
							LinkedHashMap<String, String> photoMap = datas.get(i);
							if (photoMap != null) {
								String path = photoMap.containsKey("file_path") ? photoMap.get("file_path") : "";
								if (path.contains(path_list.get(j))){
									photoMap.put("is_checked", "1");
									poList.add(i+ "");
								}
							}
						}
					}
					// Adds the caller's paths as given, so a path that matched no row still counts
					// toward the total.
					mCheckedList.addAll(path_list);
					headManage.setRightText("完成(" + mCheckedList.size() + "/" + LIMIT_NUMBER + ")");
				}
				mData.addAll(datas);
			}
			// Enables the Done button, then shows the rows.
			isLoading = false;
			mAdapter.notifyDataSetChanged();
			loading_layout.setVisibility(View.GONE);
		}
	}
}
