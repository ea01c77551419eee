package com.lanvavio.android.house591.widget;

import android.view.View;

/**
 * Toast接口类
 */
public interface IToast {
	/**
	 * Show the view for the specified duration.
	 */
	public void show();
	
	/**
	 * Close the view if it's showing, or don't show it if it isn't showing yet.
	 */
	public void cancel();

	/**
	 * Set how long to show the view for.
	 */
	public IToast setDuration(long duration);
	
	/**
	 * Set the margins of the view.
	 * 
	 * @param horizontalMargin The horizontal margin, in percentage of the container width, between the container's edges and the notification
	 * @param verticalMargin The vertical margin, in percentage of the container height, between the container's edges and the notification
	 * */
	public IToast setMargin(float horizontalMargin,float verticalMargin);
	
	/**
	 * Set where the "view" will show 
	 * @param gravity  the position
	 * @param xOffset X-axis offset, in pixel, to apply to the gravity's location
	 * @param yOffset Y-axis offset, in pixel, to apply to the gravity's location
	 * */
	public IToast setGravity(int gravity,int xOffset,int yOffset);

	/**
	 * Update the text shown in the view.
	 * @param s The new text for the View.
	 */
	public IToast setText(CharSequence s);
	
	/**
	 * Set the view to show.
	 */
	public IToast setView(View view);

}
