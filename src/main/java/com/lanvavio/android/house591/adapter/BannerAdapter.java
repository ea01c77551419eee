/*
 * Feeds a ViewPager banner from a list of maps, each carrying a prebuilt ImageView under "image",
 * an image source under "photoSrc", a target under "view" and string extras under "bundle".
 * instantiateItem chooses how to fill the ImageView from the form of photoSrc, attaches that same
 * view to the pager and returns it as the page key. Touching a page pauses the auto-scroll held by
 * HomeActivity's helper, and lifting the finger resumes it. A click starts either an activity
 * inside this app, found by class name, or an outside URI.
 */
package com.lanvavio.android.house591.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.lanvavio.android.baselib.util.NetworkUtils;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.entity.House;
import com.lanvavio.android.house591.ui.HomeActivity;
import com.lanvavio.android.house591.ui.HouseDetailActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class BannerAdapter extends PagerAdapter {
	private ArrayList<HashMap<String, Object>> mList;
	private Context mContext;
	
	public BannerAdapter(Context c, ArrayList<HashMap<String, Object>> list) {
		mList = list;
		// The cast throws ClassCastException unless the adapter is built from a HomeActivity.
		mContext = (HomeActivity) c;
	}
	
	@Override
	public int getCount() {
		// A null list yields zero pages rather than failing.
		return mList != null ? mList.size() : 0;
	}
	
	@Override
	public void finishUpdate(View container) {
	}
	
	@Override
	public Object instantiateItem(View container, int position) {
		
		final HashMap<String, Object> map = mList.get(position);
		ImageView imageView = (ImageView) map.get("image");
		String imagePath = (String) map.get("photoSrc");
		if (!TextUtils.isEmpty(imagePath)) {
			// The scheme is matched anywhere in the string, not only as a prefix.
			if (imagePath.indexOf("http://") != -1 || imagePath.indexOf("https://") != -1) {
				// 判斷網路是否連線
				boolean isNetworkAvailable = NetworkUtils
						.isNetworkConnected(mContext);
				// The placeholder is set first, so with no connection no load starts and the
				// placeholder stays.
				imageView.setImageResource(R.drawable.loading_holder);
				if (imagePath != null && !imagePath.equals("")
						&& isNetworkAvailable) {
					// The image is cached in memory only, decoded as ARGB_8888 and downsampled by
					// a whole-number factor.
					DisplayImageOptions options = new DisplayImageOptions.Builder()
							.cacheInMemory(true).cacheOnDisk(false)
							.bitmapConfig(Bitmap.Config.ARGB_8888)
							.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
							.build();
					ImageLoader.getInstance().displayImage(imagePath, imageView,
							options);
				}
			} else if (imagePath.contains("R.drawable.")) {
				// For example "R.drawable.banner005" becomes "banner005", which is then looked up
				// by name among this app's drawables.
				String imageName = imagePath.replace("R.drawable.", "");
				int icon = mContext.getResources().getIdentifier(imageName,
						"drawable", mContext.getPackageName());
				imageView.setImageResource(icon);
			} else {
				if (imagePath.indexOf("/") == -1) {
					try {
						// A value with no slash is read as a numeric resource id; a non-number or
						// an id with no drawable throws, and the error image is shown instead.
						int res = Integer.parseInt(imagePath);
						imageView.setImageDrawable(mContext.getResources().getDrawable(res));
					} catch (Exception e) {
						imageView.setImageResource(R.drawable.loading_error);
					}
				} else {
					imageView.setImageResource(R.drawable.loading_error);
				}
			}
		} else {
			imageView.setImageResource(R.drawable.loading_error);
		}
		
		// Returning false leaves the touch unconsumed, so the click listener below still fires.
		imageView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent even) {
				if (even.getAction() == MotionEvent.ACTION_DOWN) {
					// Auto-scroll halts while a finger is down and restarts on release with the
					// helper's interval.
					HomeActivity.getHomeHelper().getVps().stop();
				} else if (even.getAction() == MotionEvent.ACTION_UP) {
					HomeActivity.getHomeHelper().getVps().setInterval(HomeActivity.getHomeHelper().getDuration());
				}
				
				return false;
			}
		});
		
		imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final String view = (String) map.get("view");
				Bundle bundle = null;
				
				// 無限輪播廣告處理
				HashMap<String, String> tagTmp = (HashMap<String, String>) map
						.get("bundle");
				String photoSrc = (String) map.get("photoSrc");
				// This one banner opens a detail page for a House built here instead of following
				// its "view" target and extras.
				if (photoSrc.equals("R.drawable.banner005")) {
					House entity = new House();
					entity.setHouseCode("H103581");
					entity.setTitle("範例建案");
					entity.setPrice("單價待定");
					entity.setAddress("範例市範例路");
					entity.setPhotoSrc("http://images.example/photo.jpg");
					Intent intent = new Intent();
					intent.setClass(mContext, HouseDetailActivity.class);
					Bundle bundle2 = new Bundle();
					bundle2.putSerializable("house", entity);
					intent.putExtras(bundle2);
					mContext.startActivity(intent);
				} else {
					bundle = new Bundle();
					// Every entry of the "bundle" map becomes a string extra; a null or empty map
					// gives no extras.
					if (tagTmp != null && tagTmp.size() > 0) {
						Iterator<Map.Entry<String, String>> iter = tagTmp
								.entrySet().iterator();
						while (iter.hasNext()) {
							Map.Entry<String, String> entry = iter.next();
							String key = entry.getKey();
							String val = entry.getValue();
							bundle.putString(key, val);
						}
					}
					// A target containing this app's package name, such as a fully qualified
					// activity class, starts through an explicit intent; any other target goes to
					// the system as a URI.
					boolean isHouse591 = view != null
							&& view.contains(mContext.getPackageName());
					if (isHouse591) {
						try {
							Class<?> clazz = Class.forName(view);
							HomeActivity.setNearMode("0");
							Intent intent = new Intent();
							intent.setClass(mContext, clazz);
							intent.putExtras(bundle);
							mContext.startActivity(intent);
						} catch (ClassNotFoundException e) {
							// An unknown class name is only logged, so the click opens nothing.
							e.printStackTrace();
						}
					} else {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(view));
						mContext.startActivity(intent);
					}
				}
			}
		});
		
		((ViewPager) container).removeView(imageView);
		((ViewPager) container).addView(imageView);
		// The removal just before the add keeps a map-held view that is still attached from
		// throwing in addView; the returned key is that ImageView, matched by identity in
		// isViewFromObject.
		return imageView;
	}
	
	/**
	 * The ImageView stays in the map, so the next instantiateItem for this position reuses it.
	 */
	@Override
	public void destroyItem(View container, int position, Object object) {
		( (ViewPager) container ).removeView((View) object);
	}
	
	@Override
	public boolean isViewFromObject(View container, Object object) {
		return container == object;
	}
	
	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}
	
	@Override
	public Parcelable saveState() {
		return null;
	}
	
	@Override
	public void startUpdate(View container) {
		
	}
	
}
