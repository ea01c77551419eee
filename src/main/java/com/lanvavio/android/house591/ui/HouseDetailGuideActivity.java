/*
 * Shows a full-screen guide overlay that closes on the first touch. onCreate drops the title bar
 * and, on KitKat and later, makes the status bar translucent and tints it. It then decodes the
 * hand image into a Bitmap and hands it to the FluctuateView. The activity keeps that Bitmap in a
 * field so that onDestroy can recycle it once the screen is gone.
 */
package com.lanvavio.android.house591.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.base.BaseActivity;
import com.android.util.SystemBarTintManager;
import com.android.view.FluctuateView;

public class HouseDetailGuideActivity extends BaseActivity {

	private FluctuateView guideView;

	private Bitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView below, or Android throws an
		// exception.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		setContentView(R.layout.activity_house_detail_guide);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			// The tint manager is only set up on the API levels where the translucent status flag
			// was added above, so the tint colour fills the area under the status bar.
			SystemBarTintManager mTintManager = new SystemBarTintManager(this);
			mTintManager.setStatusBarTintEnabled(true);
			mTintManager.setNavigationBarTintEnabled(false);
			mTintManager.setStatusBarTintColor(getResources().getColor(
					R.color.head_layout_bg));
			mTintManager.setNavigationBarTintColor(getResources().getColor(
					R.color.bottom_layout_bg));
		}

		guideView = (FluctuateView) findViewById(R.id.guide_view);
		bitmap = BitmapFactory
				.decodeResource(getResources(), R.drawable.hand_image);
		guideView.setBitmap(bitmap);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only ACTION_DOWN closes the screen. The isFinishing check keeps finish from being called
		// again while the activity is already closing.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (!isFinishing()) {
				finish();
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (bitmap != null) {
			synchronized (bitmap) {
				// The isRecycled check means the Bitmap is recycled at most once.
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
			}

		}

	}
}
