/*
 * Shows a borderless pop-up dialog with one promotional image and a close button. init must be
 * called before the dialog is shown, because it stores the context, image path, click listener and
 * preferences in static fields that onCreateView and setPopClick read. The image path can be a web
 * URL, an "R.drawable.name" string or a numeric resource id; any other form shows an error image.
 * Closing the dialog writes a timestamped marker to preferences.
 */
package com.lanvavio.android.house591.fragment;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.lanvavio.android.baselib.util.ImageLoaderUtils;
import com.lanvavio.android.baselib.util.InfoUtils;
import com.lanvavio.android.baselib.util.NetworkUtils;
import com.lanvavio.android.baselib.util.SharedPreferencesUtils;
import com.lanvavio.android.house591.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class HomePopFragment extends DialogFragment{
	private static Context mContext;
	@SuppressWarnings("unused")
	static final String TAG = "HomePopFragment";
	private static String imagePath;
	/**
	 * Built when the fragment is constructed, so it captures the static mContext as it stands
	 * then, before init on this instance has run.
	 */
	private ImageLoaderUtils mImageLoaderUtils = new ImageLoaderUtils(mContext);
	private ImageView popwinIv;
	private static View.OnClickListener clickListener;
	private static SharedPreferencesUtils mPrefs = null;

	public static HomePopFragment newInstance(){
	  
		HomePopFragment frag = new HomePopFragment();
		return frag;
	}
	/**
	 * All four values are static, so they outlive this instance and the most recent call wins for
	 * every instance.
	 */
	public void init(Context context,String imageUrl,View.OnClickListener listener){
		mContext = context;
		imagePath = imageUrl;
		clickListener = listener;
		mPrefs = new SharedPreferencesUtils(mContext,"house591");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setStyle(DialogFragment.STYLE_NO_TITLE, 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
											Bundle savedInstanceState) {
	    View view = inflater.inflate(
	                R.layout.fragment_home_popwin, null);
	    // A fully transparent background leaves only the inflated layout visible, with no dialog
	    // frame around it.
	    getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));

	    ImageButton closeBtn = (ImageButton) view.findViewById(R.id.close_btn);
	    closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dismiss();
				// Runs after dismiss, so the close is recorded in preferences even though the
				// dialog is already going away.
				setPopClick();
			}
		});
	    popwinIv = (ImageView) view.findViewById(R.id.popwin_iv);
	    setImageView(imagePath);
	    popwinIv.setOnClickListener(clickListener);
	    return view;
	}
	
	public ImageView getImageView(){
		return popwinIv;
	}
	
	public void setImageView(String imagePath){
		
		// A null or empty path goes straight to the error image.
		if(!TextUtils.isEmpty(imagePath)){
			
			// The scheme is matched anywhere in the string, not only at the start; when the device
			// is offline, the view keeps whatever the layout set.
			if(imagePath.indexOf("http://") != -1 || imagePath.indexOf("https://") != -1){
				boolean isNetworkAvailable = NetworkUtils.isNetworkConnected(mContext);
				if(imagePath != null && !imagePath.equals("") && isNetworkAvailable){
					Drawable cachedImage = mImageLoaderUtils.loadDrawable(imagePath, new ImageLoaderUtils.ImageCallback() {

						@Override
						public void imageLoaded(Drawable imageDrawable, String imageUrl) 
						{  
							popwinIv.setImageDrawable(imageDrawable);
						}
						});
					
					// The placeholder is set after loadDrawable returns, so a drawable returned
					// directly replaces it at once, and the callback replaces it when the image
					// arrives later.
					popwinIv.setImageResource(R.drawable.loading_holder);

					if (cachedImage != null) {
						popwinIv.setImageDrawable(cachedImage);
					}
				}
			}else if(imagePath.contains("R.drawable.")){
				// For example "R.drawable.banner003" is looked up by the name "banner003" in this
				// package; getIdentifier returns 0 when no such drawable exists.
				String imageName = imagePath.replace("R.drawable.", "");
				int icon = mContext.getResources().getIdentifier(imageName, "drawable", mContext.getPackageName());    
				popwinIv.setImageResource(icon);
			}else if(imagePath.indexOf("/") == -1){
				try{
					int res = Integer.parseInt(imagePath);
					popwinIv.setImageDrawable(mContext.getResources().getDrawable(res));
				}catch(Exception e){
					popwinIv.setImageResource(R.drawable.loading_error);
				}
				
			}else{
				popwinIv.setImageResource(R.drawable.loading_error);
			}
		}else{
			popwinIv.setImageResource(R.drawable.loading_error);
		}
		
	}
	
	public void setPopClick(){
		
		// The pattern gives a 14-digit timestamp, year down to second, with no separators.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss", Locale.TAIWAN);

		String timeNow = formatter.format(new Date()).toString();

		// The value is the timestamp, the app version and a trailing 1, joined by dots.
		String bannerClick = timeNow + "." +InfoUtils.getInstance().getVersion() + ".1";

		// mPrefs is set only by init, so this needs init to have been called first.
		mPrefs.set("banner_click", bannerClick);
		mPrefs.save();
	}
}
