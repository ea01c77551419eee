/*
 * Compound view that pairs an icon with a caption. The constructor inflates its children into this
 * LinearLayout, applies the icon and text from XML attributes, and routes clicks on the inner item
 * layout to an optional ICallBackListener. Setters change the icon, caption, tag and the inner
 * item's size after creation.
 */
package com.lanvavio.android.house591.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.interfaces.ICallBackListener;

/**
 * @info: 图文组合布局
 */
public class ImageTextLayout extends LinearLayout {
	private ImageView iconIv;
	private TextView titleTv;
	private ICallBackListener callback;
	private LinearLayout itemLayout;

	public ImageTextLayout(Context context) {
		this(context, null);
	}

	public ImageTextLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		// attachToRoot true adds the inflated views as children of this layout. That is why
		// findViewById works right after, and why itemLayout already has LayoutParams for setWidth
		// and setHeight.
		inflater.inflate(R.layout.layout_image_text, this, true);
		iconIv = (ImageView) findViewById(R.id.item_icon_iv);
		titleTv = (TextView) findViewById(R.id.item_text_tv);
		itemLayout = (LinearLayout) findViewById(R.id.item_layout);
		itemLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The callback is read at click time, so setICallBackListener may be called after
				// construction; with none set, clicks do nothing. The callback receives the
				// clicked inner view and a fixed 0.
				if (callback != null) {
					callback.callBackAction(v, 0);
				}
			}
		});
		// 获取自定义的属性
		TypedArray typedA = context.obtainStyledAttributes(attrs,
				R.styleable.ImageTextLayout);
		// Attributes are read by index into the ImageTextLayout styleable array, so these indices
		// must follow that array's declared order. With null attrs, as from the one-argument
		// constructor, both reads return null and the inflated layout's defaults stay.
		CharSequence text = typedA.getText(3);
		if (text != null) {
			titleTv.setText(text);
		}
		Drawable d = typedA.getDrawable(2);
		if (d != null) {
			iconIv.setImageDrawable(d);
		}
		// recycle returns the TypedArray to its pool, so it must not be read after this line.
		typedA.recycle();
	}

	@Override
	public void setTag(Object obj) {
		super.setTag(obj);
		// Mirroring the tag onto itemLayout lets a callback read it from the view it receives.
		itemLayout.setTag(obj);
	}

	/**
	 * 设置图标
	 * 
	 * @param imageDrawable
	 */
	public void setImageDrawable(Drawable imageDrawable) {
		iconIv.setImageDrawable(imageDrawable);
	}

	/**
	 * 
	 * 设置图标
	 * 
	 * @param resId
	 */
	public void setImageResource(int resId) {
		iconIv.setImageResource(resId);
	}

	/**
	 * 设置文字
	 * 
	 * @param text
	 */
	public void setTitle(String text) {
		titleTv.setText(text);
	}

	/**
	 * 设置item的宽度
	 * 
	 * @param width
	 */
	public void setWidth(int width) {
		ViewGroup.LayoutParams params = itemLayout.getLayoutParams();
		params.width = width;
		itemLayout.setLayoutParams(params);
	}

	/**
	 * 设置item的高度
	 * 
	 * @param height
	 */
	public void setHeight(int height) {
		ViewGroup.LayoutParams params = itemLayout.getLayoutParams();
		params.height = height;
		itemLayout.setLayoutParams(params);
	}

	public void setICallBackListener(ICallBackListener callback) {
		this.callback = callback;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
				getDefaultSize(0, heightMeasureSpec));
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

}
