/*
 * Shows a swipeable image gallery in one of two modes chosen from the intent extras. With a "url"
 * extra, WorksLoadTask downloads a JSON list of works photos into photoList, and showWorkImages
 * displays them with a per-photo title and share support. Otherwise a comma-separated "paths"
 * extra is shown directly with an "n/total" counter. The pager stays hidden behind a loading
 * layout until images are ready. currentIndex holds the starting page, and position holds the
 * entry shareWork looks up.
 */
package com.lanvavio.android.house591.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvavio.android.baselib.util.InfoUtils;
import com.lanvavio.android.baselib.util.JsonUtils;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.base.BaseActivity;
import com.lanvavio.android.house591.util.HttpUtil;
import com.lanvavio.android.house591.widget.ToastUtil;
import com.android.util.NetworkUtil;
import com.android.util.StatusBarTint;

import java.util.ArrayList;
import java.util.HashMap;

import ru.truba.touchgallery.GalleryWidget.GalleryViewPager;
import ru.truba.touchgallery.GalleryWidget.UrlPagerAdapter;

public class GalleryActivity extends BaseActivity {

	/**
	 * position is the index into photoList that shareWork reads. It starts equal to currentIndex,
	 * and the page-change listeners are handed this activity.
	 */
	int position;
	ArrayList<HashMap<String, String>> photoList;
	private Context context;
	private GalleryViewPager viewPager;
	/**
	 * The start page comes from the "index" extra, or from index_id after a works load;
	 * showWorkImages resets it to 0 when it falls outside the loaded list.
	 */
	private int currentIndex;
	private String worksUrl;
	TextView titleView;
	private String imagePaths;
	public String isHideActionBar = "0";
	private RelativeLayout headLeftContainer;
	private RelativeLayout headRightContainer;
	private GalleryViewPager galleryPager;
	private LinearLayout loadingLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		setContentView(R.layout.activity_gallery);
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			StatusBarTint tintManager = new StatusBarTint(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setNavigationBarTintEnabled(false);
			tintManager.setStatusBarTintColor(getResources().getColor(R.color.head_layout_bg));
			tintManager.setNavigationBarTintColor(getResources().getColor(R.color.bottom_layout_bg));
		}

		context = this;
		
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			worksUrl = extras.containsKey("url") ? extras.getString("url") : "";
			currentIndex = extras.containsKey("index") ? extras.getInt("index") : 0;
			position = currentIndex;
			imagePaths = extras.containsKey("paths") ? extras.getString("paths") : "";
			isHideActionBar = extras.containsKey("isHideActionBar") ? extras.getString("isHideActionBar") : "0";
		}
		this.initViews();
	}

	private void initViews(){
		//返回按钮
		this.headLeftContainer = (RelativeLayout) findViewById(R.id.head_left_container);
		this.headLeftContainer.setOnClickListener(new GalleryBackListener(this));
		//分享按钮
		this.headRightContainer = (RelativeLayout) findViewById(R.id.head_right_container);
		this.headRightContainer.setOnClickListener(new GalleryShareListener(this));
		
		this.galleryPager = (GalleryViewPager) findViewById(R.id.viewer);
		this.galleryPager.setVisibility(View.GONE);
		
		this.loadingLayout = (LinearLayout) findViewById(R.id.body_loading_layout);
		this.loadingLayout.setVisibility(View.VISIBLE);
		
		this.titleView = (TextView)findViewById(R.id.head_laout_title);
		
		//判断是否显示导航条
		if(this.isHideActionBar.equals("1")){
			((RelativeLayout) findViewById(R.id.head_layout)).setVisibility(View.GONE);
		}
		
		// A non-empty url takes priority; paths is used only when url is missing or empty.
		if(worksUrl != null && !worksUrl.equals("")){
			this.loadingLayout.setBackgroundColor(Color.BLACK);
			new WorksLoadTask().execute();
		}else if(imagePaths != null && !imagePaths.equals("")){
			ArrayList<String> paths = new ArrayList<String>();
			// Empty entries are dropped, e.g. "a.jpg,,b.jpg" gives two images. A string of only
			// commas such as ",," splits to a zero-length array, so the pager stays hidden and the
			// loading layout stays visible.
			String[] paths_arr = imagePaths.split(",");
			int paths_length = paths_arr.length;
			if(paths_length > 0){
				for (int i = 0; i < paths_length; i++) {
					String image_url = paths_arr[i];
					if(image_url != null && !image_url.equals("")){
						paths.add(String.valueOf(image_url));
					}
				}
				this.galleryPager.setVisibility(View.VISIBLE);
				this.loadingLayout.setVisibility(View.GONE);
				showImages(paths);
			}
		}
	}
	
	private void showImages(ArrayList<String> images) {
		// The counter is one-based: index 2 with five images reads "3/5".
		String title = (this.position + 1) + "/" + images.size();
		this.titleView.setText(title);
		UrlPagerAdapter galleryadapter = new UrlPagerAdapter(this, images);
		galleryadapter.setOnItemChangeListener(new GalleryPageChangeListener(this,images));
		viewPager =(GalleryViewPager)findViewById(R.id.viewer);
		// Keeps up to three pages on each side of the current page in memory.
		viewPager.setOffscreenPageLimit(3);
		viewPager.setAdapter(galleryadapter);
		viewPager.setCurrentItem(this.currentIndex);
	}
	
	private void showWorkImages(ArrayList<HashMap<String, String>> images) {
		ArrayList<String> paths = new ArrayList<String>();
		int length = images.size();
		for (int i = 0; i < length; i++) {
			// Photos without a photoSrc are skipped here. handleWorksResult already drops those,
			// so paths normally matches photoList one-to-one.
			String image_url = images.get(i).containsKey("photoSrc") ? images.get(i).get("photoSrc") : "";
			if(image_url != null && !image_url.equals("")){
				paths.add(String.valueOf(image_url));
			}
		}
		// An out-of-range start, e.g. index_id 7 with five photos, falls back to the first photo.
		if (this.currentIndex < 0 || this.currentIndex >= images.size()) {
			this.currentIndex = 0;
		}
		this.position = this.currentIndex;
		// An empty list leaves the title blank instead of reading photoList.
		String title = images.isEmpty() ? "" : this.photoList.get(this.position).get("title");
		this.titleView.setText(title);
		UrlPagerAdapter galleryadapter = new UrlPagerAdapter(this, paths);
		galleryadapter.setOnItemChangeListener(new WorksPageChangeListener(this));
		viewPager =(GalleryViewPager)findViewById(R.id.viewer);
		viewPager.setOffscreenPageLimit(3);
		viewPager.setAdapter(galleryadapter);
		viewPager.setCurrentItem(this.currentIndex);
	}
	
	public void shareWork(){
		// Looks up the works id of the photo at position and builds the public works page URL,
		// with the app version as a query parameter. It then offers that URL through the system
		// share chooser.
		String worksId = this.photoList.get(this.position).get("worksId");
		String url = "http://design.listings.example/works/" + worksId + ".html?v=" + InfoUtils.getInstance().getVersion();
		String shareString = "分享很讚的設計作品！鏈接："+url+" （分享自樣板網Android版）";
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, "分享資訊");
		sendIntent.putExtra(Intent.EXTRA_TEXT, shareString);
		context.startActivity(Intent.createChooser(sendIntent, "分享給好友"));
	}
	
	/**
	 * Fetches worksUrl in doInBackground and builds the gallery in onPostExecute on the UI thread.
	 * It needs no arguments, since the URL is read from the activity.
	 */
	public class WorksLoadTask extends AsyncTask<String, Object, HashMap<String, Object>> {
		
		@Override
		protected void onPostExecute(HashMap<String, Object> result) {
			this.handleWorksResult(result);
		}
		
		@Override
		protected HashMap<String, Object> doInBackground(String... aurl) {
			return this.loadWorks(aurl);
		}
		
		protected HashMap<String, Object> loadWorks(String... params){
			HashMap<String, Object> result = null;
			// When offline it returns null without making a request; handleWorksResult then checks
			// the network again and shows the network error toast.
			if (!NetworkUtil.isNetworkAvailable(context))
				return result;
			result = JsonUtils.mapperJson(HttpUtil.get(worksUrl));
			return result;
		}
		
		protected void handleWorksResult(HashMap<String, Object> result){
			// The loading layout is hidden before the result is checked, so it also goes away on
			// failure.
			galleryPager.setVisibility(View.VISIBLE);
			loadingLayout.setVisibility(View.GONE);
			if(!NetworkUtil.isNetworkAvailable(context)){
				ToastUtil.show(context,getString(R.string.sys_network_error));
 			}else if(result != null && !result.equals("null") && !result.equals("")) {
				if(result.containsKey("status") ) {
					String status = (String)result.get("status");
					
					HashMap<String,Object> data_object = null; 
					if(result.containsKey("data")) 
						data_object = (HashMap<String,Object>)result.get("data");
					else
						data_object = new HashMap<String,Object>(); 
	
					if (status.equals("1") ) {
						ArrayList<HashMap<String, String>> photos = null;
						if (data_object.containsKey("items")) {
							photos = (ArrayList<HashMap<String, String>>) data_object.get("items");
						} else {
							photos = new ArrayList<HashMap<String, String>>();
						}
						ArrayList<HashMap<String, String>> paths = new ArrayList<HashMap<String, String>>();
						// index_id arrives as a string and sets the start page; without it the
						// gallery opens at page 0.
						String index_id = (data_object.containsKey("index_id") ) ? (String)data_object.get("index_id") : "0";
						currentIndex = Integer.parseInt(index_id);
						int length = photos.size();
						for (int i = 0; i < length; i++) {
							HashMap<String, String> map = new HashMap<String, String>();
							String title = photos.get(i).containsKey("title") ? photos.get(i).get("title") : "";
							String photo_id = photos.get(i).containsKey("photo_id") ? photos.get(i).get("photo_id") : "";
							String photo_src = photos.get(i).containsKey("photo_src") ? photos.get(i).get("photo_src") : "";
							// Each item is copied under new keys (photo_src becomes photoSrc, and
							// so on). Missing fields become empty strings, except works_id, which
							// defaults to "0000". Items with no photo_src are left out.
							String works_id = photos.get(i).containsKey("works_id") ? photos.get(i).get("works_id") : "0000";
							if(photo_src != null && !photo_src.equals("")){
								map.put("title", title);
								map.put("photoId", photo_id);
								map.put("photoSrc", photo_src);
								map.put("worksId", works_id);
								paths.add(map);
							}
						}
						photoList = paths;
						showWorkImages(photoList);
					} else if (status.equals("0") ) {
						String message = "獲取資訊失敗！";
						if (data_object.containsKey("msg"))
							message = (String) data_object.get("msg");
						ToastUtil.show(context,message);
					}
				}
			}  
		}
	}
}
