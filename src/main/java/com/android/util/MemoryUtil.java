package com.android.util;

import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 页面销毁时释放控件持有的图片，减少内存占用
 */
public class MemoryUtil {

	public static void releaseViewGroup(ViewGroup viewGroup) {
		if (viewGroup != null) {
			viewGroup.setBackground(null);
		}
	}

	public static void releaseTextView(TextView textView) {
		if (textView != null) {
			textView.setBackground(null);
			textView.setCompoundDrawables(null, null, null, null);
		}
	}

	public static void releaseButton(Button button) {
		releaseTextView(button);
	}

	public static void releaseImageView(ImageView imageView) {
		if (imageView != null) {
			imageView.setImageDrawable(null);
			imageView.setBackground(null);
		}
	}

	public static void releaseImageButton(ImageButton imageButton) {
		releaseImageView(imageButton);
	}

	/**
	 * 回收 bitmap
	 */
	public static void recycleBitmap(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}
}
