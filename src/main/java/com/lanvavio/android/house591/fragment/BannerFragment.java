/*
 * Shows one home-page banner image and decides where a tap on it leads. newInstance copies chosen
 * keys from a banner map into the fragment arguments. onCreate builds the shared image options,
 * and onCreateView loads the image and installs a click handler. The handler picks its target from
 * the "title" argument: a house detail screen built from a code in the click URL, an external view
 * intent, or an in-app HTML page. Each branch also sends an analytics event.
 */
package com.lanvavio.android.house591.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.entity.House;
import com.lanvavio.android.house591.ui.HtmlActivity;
import com.lanvavio.android.house591.ui.HouseDetailActivity;
import com.lanvavio.android.house591.util.GaUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.Map;

public class BannerFragment extends Fragment {
	/**
	 * Static, so every instance's onCreate rebuilds it and all banners share the last value;
	 * onCreateView reads it after onCreate has run.
	 */
	public static DisplayImageOptions options;
	/**
	 * "photo_src" is stored as "url" and "jump_url" as "click", the names onCreateView reads back;
	 * a key missing from the map is stored as null. onCreateView reads only url, click and title.
	 */
	public static BannerFragment newInstance(Map<String, String> data){
	
		BannerFragment fragment = new BannerFragment();

		Bundle bundle = new Bundle();
		bundle.putString("url",data.get("photo_src"));
		bundle.putString("click",data.get("jump_url"));
		bundle.putString("title",data.get("title"));
		bundle.putString("house_title",data.get("house_title"));
		bundle.putString("price",data.get("price"));
		bundle.putString("address",data.get("address"));
		bundle.putString("layout",data.get("layout"));
		fragment.setArguments(bundle);

		return fragment;
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shows the stub drawable until the download finishes and caches results in memory and on
        // disk. RGB_565 keeps 2 bytes per pixel instead of 4, and IN_SAMPLE_INT shrinks large
        // images by whole-number factors.
        options = new DisplayImageOptions.Builder()
        .showStubImage(R.drawable.banner003)
        .cacheInMemory(true)
        .cacheOnDisk(true)
        .bitmapConfig(Bitmap.Config.RGB_565) 
        .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
        .build();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {
 
        View view = inflater.inflate(R.layout.fragment_banner, container, false);
        final ImageView iv = (ImageView) view.findViewById(R.id.iv_banner);
 
        Bundle bundle = getArguments();
        // A fragment made without newInstance has no arguments, so its view is returned with no
        // image and no click handler.
        if(bundle != null)
        {
			String url = bundle.getString("url");
	        ImageLoader imageLoader = ImageLoader.getInstance();
	        // 顯示圖片並快取圖片及設定
			imageLoader.displayImage(url, iv, options);
			
			final String clickUrl = bundle.getString("click");
			final String title = bundle.getString("title");
			
			iv.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// The target is chosen by exact title match; any title other than the two
					// fixed ones falls through to the HTML page.
					if(title.equals("詳細資訊") ){
						House house = new House();
						
						// Takes up to 7 characters after "houseId=" (8 chars long), stopping at
						// the next '&' or the end of the url. For "...?houseId=1234567&x=1",
						// start points at '1'. If the marker is absent, nothing is opened.
						int marker = clickUrl.indexOf("houseId=");
						if (marker < 0) {
							return;
						}
						int start = marker + 8;
						int end = clickUrl.indexOf('&', start);
						if (end < 0) {
							end = clickUrl.length();
						}
						// Worked case: for a URL ending "houseId=12345678" with no '&', end first
						// becomes the URL length, then the cap of start + 7 cuts the code to
						// "1234567".
						end = Math.min(end, start + 7);
						String houseCode = clickUrl.substring(start, end);
						house.setHouseCode(houseCode);
						// Only the house code and photo come from the banner; title, address,
						// price and build type are fixed texts shown on the detail screen.
						house.setTitle("範例建案");
						house.setAddress("範例市測試區示範路1號");
						house.setPrice("單價待定");
						house.setNewHouseBuildType("預售屋 3~4房");
						house.setPhotoSrc(url);
						Intent intent = new Intent();
						intent.setClass(getActivity(), HouseDetailActivity.class);

						Bundle bundle = new Bundle();
						// The House object travels as a Serializable extra under the key "house".
						bundle.putSerializable("house", house);
						
						intent.putExtras(bundle);
						startActivity(intent);
						GaUtils.sendEvent(getActivity(), "首页Banner", "首页Banner->"+"新房屋");
					}else if(title.equals("捷運好宅") ){
						
						// ACTION_VIEW with the raw click URL lets whichever installed app handles
						// that URI open it, outside this app.
						Intent intent = new Intent();
			            intent.setAction(Intent.ACTION_VIEW);
			            Uri content_url = Uri.parse(clickUrl);
			            intent.setData(content_url);
			            startActivity(intent);
			            GaUtils.sendEvent(getActivity(), "首页Banner", "首页Banner->"+"捷運好宅");
					}else{
						Intent intent = new Intent(getActivity(),HtmlActivity.class);
						Bundle bundle = new Bundle();
						// 在url後附加系統SDK版本
						String url = clickUrl + (clickUrl.contains("?") ? "&" : "?") + "version=" + Build.VERSION.SDK_INT;
						bundle.putString("url",url);
						bundle.putString("title",title);
						intent.putExtras(bundle);
						startActivity(intent); 
			            GaUtils.sendEvent(getActivity(), "首页Banner", "首页Banner->"+"苹果地产");
					}
					
				}
		       });
        }
 
        return view;
    }
  }
