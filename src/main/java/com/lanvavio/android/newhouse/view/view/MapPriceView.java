/*
 * Draws a horizontal price axis with the start and end prices at its ends, and places a marker on
 * it for each entry of a list of string maps. init loads the marker bitmaps and setMapValue
 * supplies the range and list. onDraw and onTouchEvent share those maps: drawing writes each
 * bubble's left x into its map under "x", and a touch reads those values to pick the tapped bubble
 * and marks it clicked under "click_state". onRelease recycles the bitmaps.
 */
package com.lanvavio.android.newhouse.view.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lanvavio.android.house591.R;
import com.android.util.MemoryUtil;
import com.android.util.ScreenSize;

import java.util.List;
import java.util.Map;

/**
 * 地圖橫條聯動View
 *
 */
public class MapPriceView extends View {

	/**
	 * Drawing uses these sizes from init rather than the measured size, so they should match the
	 * view's real size in pixels.
	 */
	private float mWidth = 0;
	private float mHeight = 0;
	private Paint mPaint = new Paint();
	/** 開始結束金額 */
	private int mStart = 0;
	private int mEnd = 0;
	private String map_price_unit = "";
	private String map_price_unit_wan = "";
	/**
	 * Owned by the caller but mutated here: onDraw adds "x", and onTouchEvent sets "click_state"
	 * and reorders entries.
	 */
	private List<Map<String, String>> mList = null;

	private Bitmap bmCurBuild = null;
	private Bitmap bgDownBuildWrite = null;
	private Bitmap bgDownBuildBlue = null;

	private String key_x = "x";
	private String key_state = "click_state";

	public MapPriceView(Context context) {
		super(context);
	}

	public MapPriceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapPriceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}


	/**
	 * @param width
	 * @param height
	 */
	public void init(Context mContext, float width, float height) {
		this.mWidth = width;
		this.mHeight = height;

		// Replaces the field's default paint; if init is never called, onDraw still works with
		// that paint but skips every bitmap marker, since the bitmaps stay null.
		mPaint = new Paint();// 创建一个画笔
		mPaint.setDither(true);// 获取更清晰的图像采样
		mPaint.setAntiAlias(true);// 设置抗锯齿
		mPaint.setStyle(Paint.Style.FILL);// 设置画笔的样式为实心
		bmCurBuild = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.bg_map_cur_build);
		bgDownBuildWrite = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.bg_map_build_down_newwirte);
		bgDownBuildBlue = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.bg_map_build_down_newblue);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!isInEditMode()) {
			mPaint.setColor(Color.parseColor("#b3b3b3"));
			int dp10 = ScreenSize.dipToPx(getContext(), 10);

			// A 4px axis line across the vertical center, plus two 70px tick marks inset by 10dp
			// from each end.
			canvas.drawRect(0, mHeight / 2 - 2, mWidth, mHeight / 2 + 2, mPaint);
			canvas.drawRect(dp10, mHeight / 2 - 35, dp10 + 2 , mHeight / 2 + 35, mPaint);
			canvas.drawRect(mWidth - dp10 - 2, mHeight / 2 - 35, mWidth - dp10, mHeight / 2 + 35, mPaint);
			mPaint.setTextSize(ScreenSize.spToPx(getContext(), 12));
			
			mPaint.setTextAlign(Paint.Align.LEFT);
			canvas.drawText(mStart + map_price_unit, 0, mHeight / 2 + ScreenSize.dipToPx(getContext(), 30), mPaint);
			mPaint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText(mEnd + map_price_unit, mWidth, mHeight / 2 + ScreenSize.dipToPx(getContext(), 30), mPaint);

			if (mList != null) {
				// Entries with missing keys fall back to "0", and a non-numeric "intval" parses to
				// 0.
				int total = mEnd - mStart;
				for (int i = 0; i < mList.size(); i++) {
					Map<String, String> map = mList.get(i);
					String price = map.containsKey("price") ? map.get("price") : "0";
					String number = map.containsKey("number") ? map.get("number") : "0";
					String status = map.containsKey("status") ? map.get("status") : "0";
					String intVal = map.containsKey("intval") ? map.get("intval") : "0";
					String clickState = map.containsKey(key_state) ? map.get(key_state) : "0";
					int intValInt = 0;
					try {
						intValInt = Integer.parseInt(intVal);
					} catch (Exception e) {
					}
					// Position is the fraction of the range. With start 100, end 200 and intval
					// 150 the scale is 0.5; an empty range (end equals start) puts every marker at
					// scale 0 instead of dividing by zero.
					float scale = total == 0 ? 0f : ((float) (intValInt - mStart)) / total;
					int bigRadis = ScreenSize.dipToPx(getContext(), 6);
					int normalRadis = ScreenSize.dipToPx(getContext(), 10);
					// Maps the scale onto the track. Example with width 400px, dp10 20 and
					// normalRadis 20: (400-40-40)*0.5+40 = 200. Scale 0 gives 40 and scale 1 gives
					// 360.
					float startX = ((mWidth - normalRadis * 2 - dp10 * 2) * scale) + normalRadis * 2;
					// 画点
					mPaint.setColor(Color.parseColor("#333333"));
					if (status.equals("1")) {
						if (clickState.equals("0") && bgDownBuildWrite != null) {// 未点击
							// The bubble's left edge is stored so that onTouchEvent can hit-test
							// it. The value reflects the last draw, not the current list.
							map.put(key_x, "" + (startX - bgDownBuildWrite.getWidth() / 2));
							canvas.drawBitmap(bgDownBuildWrite, startX - bgDownBuildWrite.getWidth() / 2, 0, null);
							mPaint.setColor(Color.parseColor("#616161"));
							mPaint.setTextSize(ScreenSize.spToPx(getContext(), 10));
							mPaint.setTextAlign(Paint.Align.CENTER);
							canvas.drawText(price + map_price_unit_wan, startX, bgDownBuildWrite.getHeight() / 2 + ScreenSize.dipToPx(getContext(), 3), mPaint);
						} else if (clickState.equals("1") && bgDownBuildBlue != null) {// 点击
							map.put(key_x, "" + (startX - bgDownBuildBlue.getWidth() / 2));
							canvas.drawBitmap(bgDownBuildBlue, startX - bgDownBuildBlue.getWidth() / 2, 0, null);
							mPaint.setColor(Color.parseColor("#ffffff"));
							mPaint.setTextSize(ScreenSize.spToPx(getContext(), 10));
							mPaint.setTextAlign(Paint.Align.CENTER);
							canvas.drawText(price + map_price_unit_wan, startX, bgDownBuildBlue.getHeight() / 2 + ScreenSize.dipToPx(getContext(), 3), mPaint);
						}
						mPaint.setColor(Color.parseColor("#333333"));
						// A count of "1" draws a small 6dp dot; any other count draws a 10dp dot
						// with the count in the middle, lowered by a third of the text size to
						// center it visually.
						if (number.equals("1")) {
							canvas.drawCircle(startX, mHeight / 2, bigRadis, mPaint);
						} else {
							canvas.drawCircle(startX, mHeight / 2, normalRadis, mPaint);
							mPaint.setColor(Color.parseColor("#ffffff"));
							mPaint.setTextSize(ScreenSize.spToPx(getContext(), 13));
							mPaint.setTextAlign(Paint.Align.CENTER);
							canvas.drawText(number, startX, mHeight / 2 + mPaint.getTextSize() / 3, mPaint);
						}
					} else if (status.equals("2")) { // 当前建案
						// Status "2" marks the current project: a blue line from 10dp above the
						// axis to 20dp below it, with the label bitmap hanging from the lower end.
						float bCurBuildTextY = mHeight / 2 + dp10 * 2;
						mPaint.setColor(Color.parseColor("#2478d2"));
						canvas.drawLine(startX, mHeight / 2 - dp10, startX, bCurBuildTextY, mPaint);
						if (bmCurBuild != null) {
							canvas.drawBitmap(bmCurBuild, startX - bmCurBuild.getWidth() / 2, bCurBuildTextY, null);
							mPaint.setColor(Color.parseColor("#ffffff"));
							mPaint.setTextSize(ScreenSize.spToPx(getContext(), 13));
							mPaint.setTextAlign(Paint.Align.CENTER);
							canvas.drawText("當前建案", startX, bCurBuildTextY+mPaint.getTextSize()*1.5f,
									mPaint);

						}
					}
				}
			}
		}
	}

	/**
	 * After this call the bitmaps cannot be drawn, so it belongs at the end of the view's life,
	 * followed by init if the view is reused.
	 */
	public void onRelease() {
		MemoryUtil.recycleBitmap(bmCurBuild);
		MemoryUtil.recycleBitmap(bgDownBuildWrite);
		MemoryUtil.recycleBitmap(bgDownBuildBlue);
	}

	@Override
	public boolean onTouchEvent(MotionEvent motionEvent) {
		if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
			Map<String, String> mapTmp = null;
			if (mList != null) {
				for (int i = 0; i < mList.size(); i++) {
					Map<String, String> map = mList.get(i);
					// Every entry is reset to unclicked first, so at most one bubble is
					// highlighted after a tap.
					map.put(key_state, "0");
					String xStr = map.get(key_x);
					if (xStr == null) {
						continue;
					}
					try {
						float x = Float.parseFloat(xStr);
						// The hit box uses the white bitmap's size for every bubble and only the
						// strip above its height. Only the first matching entry is kept.
						if (bgDownBuildWrite != null && motionEvent.getY() < bgDownBuildWrite.getHeight() && motionEvent.getX() > x && motionEvent.getX() < x + bgDownBuildWrite.getWidth()
								&& mapTmp == null) {
							mapTmp = map;
						}
					} catch (Exception e) {
					}
				}
				if (mapTmp != null && mList.contains(mapTmp)) {
					// Moving the chosen entry to the end makes it draw last, so its blue bubble
					// covers any bubbles it overlaps.
					mList.remove(mapTmp);
					mapTmp.put(key_state, "1");
					mList.add(mapTmp);
				}

				postInvalidate();
			}
		}
		// Returning false leaves the event unconsumed, so this view gets only the ACTION_DOWN of
		// each gesture.
		return false;
	}

	public void setMapValue(int start, int end, String mapPriceUnit, String mapPriceUnitWan, List<Map<String, String>> list) {
		this.mStart = start;
		this.mEnd = end;
		map_price_unit = mapPriceUnit;
		map_price_unit_wan = mapPriceUnitWan;
		// The list is kept by reference, not copied, so changes made by either this view or the
		// caller are visible to both.
		mList = list;
		postInvalidate();
	}

}
