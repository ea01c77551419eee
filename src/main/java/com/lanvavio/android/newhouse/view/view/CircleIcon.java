package com.lanvavio.android.newhouse.view.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.android.util.ScreenSize;

/**
 * Circular badge: a white disc with a coloured inner disc and optional short white text on top.
 * Nothing is drawn until init() has been called.
 */
public class CircleIcon extends View {

	private Paint mPaint;
	private float mDiameter;// 直径
	private int mColor;
	private String text = "";


	public CircleIcon(Context context) {
		super(context);
	}

	public CircleIcon(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircleIcon(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * This must run before anything is drawn, because onDraw() uses the paint created here. The view
	 * does not size itself, so give it a layout size of at least mDiameter.
	 */
	public void init(String text, float mDiameter, int color) {
		this.text = text;
		this.mColor = color;
		this.mDiameter = mDiameter;
		mPaint = new Paint();// 创建一个画笔
		mPaint.setDither(true);// 获取更清晰的图像采样
		mPaint.setAntiAlias(true);// 设置抗锯齿
		mPaint.setStyle(Paint.Style.FILL);// 设置画笔的样式为实心
		invalidate();
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!isInEditMode() && mPaint != null) {
			float radius = mDiameter / 2;
			mPaint.setColor(Color.WHITE);
			canvas.drawCircle(radius, radius, radius, mPaint);
			mPaint.setColor(mColor);
			// The inner disc has 85% of the radius, which leaves a white ring. For example,
			// diameter 40 gives radius 20 and a 3px ring.
			canvas.drawCircle(radius, radius, radius * 0.85f, mPaint);
			if (!TextUtils.isEmpty(text)) {
				mPaint.setColor(Color.WHITE);
				mPaint.setTextSize(ScreenSize.spToPx(getContext(), 12));
				// A single character starts at 7sp from the left and longer text at 3sp. The
				// baseline sits 2sp plus one text size below the top.
				canvas.drawText(text, ScreenSize.spToPx(getContext(), text.length() == 1 ? 7 : 3),
						ScreenSize.spToPx(getContext(), 2) + mPaint.getTextSize(), mPaint);
			}
		}
	}

	public void setColor(int color) {
		this.mColor = color;
		invalidate();
	}
}
