/*
 * Maps a small integer to a pair of enter and exit animation resources and applies the pair to an
 * Activity through overridePendingTransition.
 */
package com.lanvavio.android.house591.util;

import android.app.Activity;

import com.lanvavio.android.house591.R;

public class ActivityAnimUtils {
	
	/**
	 * @info activity 切換動畫
	 * @param activity			需要切換動畫的activity
	 * @param animIndex			動畫編號 0-11 不在0-11範圍內無切換動畫
	 */
	public static void startActivityAnim(Activity activity,int animIndex){
		// overridePendingTransition only takes effect when called right after startActivity or
		// finish, so callers must invoke this at that point. Each case passes the incoming
		// animation first and the outgoing one second, and several cases share my_alpha_action as
		// the exit. There is no default branch, so an index such as 12 or -1 makes no call and the
		// system default transition stays.
		switch (animIndex) {
		// 淡入淡出
		case 0:
			activity.overridePendingTransition(R.anim.fade, R.anim.hold);
			break;
			// 放大跳入
		case 1:
			activity.overridePendingTransition(R.anim.my_scale_action,
					R.anim.my_alpha_action);
			break;
			// 縮放旋轉
		case 2:
			activity.overridePendingTransition(R.anim.scale_rotate,
					R.anim.my_alpha_action);
			break;
			// 放大縮小旋轉移動
		case 3:
			activity.overridePendingTransition(R.anim.scale_translate_rotate,
					R.anim.my_alpha_action);
			break;
			// 放大縮小移動
		case 4:
			activity.overridePendingTransition(R.anim.scale_translate,
					R.anim.my_alpha_action);
			break;
			// 縮放進出
		case 5:
			activity.overridePendingTransition(R.anim.hyperspace_in,
					R.anim.hyperspace_out);
			break;
			// 平移 push
		case 6:
			activity.overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
			break;
			// 上拉 push
		case 7:
			activity.overridePendingTransition(R.anim.push_up_in,
					R.anim.push_up_out);
			break;
			// 左右滑動
		case 8:
			activity.overridePendingTransition(R.anim.slide_left,
					R.anim.slide_right);
			break;
			// 放大縮小水波
		case 9:
			activity.overridePendingTransition(R.anim.wave_scale,
					R.anim.my_alpha_action);
			break;
			// 縮放進出
		case 10:
			activity.overridePendingTransition(R.anim.zoom_enter,
					R.anim.zoom_exit);
			break;
			// 上下滑動
		case 11:
			activity.overridePendingTransition(R.anim.slide_up_in,
					R.anim.slide_down_out);
			break;
		}
	}
}
