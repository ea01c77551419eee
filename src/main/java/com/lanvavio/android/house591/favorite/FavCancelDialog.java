/*
 * Shows a dialog styled by R.style.wyq_dialog_style that inflates its layout in onCreate, exposes
 * two text views for callers, and sizes its root to a share of the screen width. The getters
 * return null until onCreate has run, so callers must create or show the dialog before attaching
 * listeners.
 */
package com.lanvavio.android.house591.favorite;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvavio.android.house591.R;
import com.android.util.ScreenAdapter;
import com.android.util.ScreenSize;

/******************************************************************************************************
 * 詢問對話框
 ******************************************************************************************************/
public class FavCancelDialog extends Dialog {
	private TextView tv_cancel_fav, tv_add_remarks;

	public FavCancelDialog(Context context) {
		super(context, R.style.wyq_dialog_style);
	}

	public TextView getTv_add_remarks() {
		return tv_add_remarks;
	}
	
	public TextView getTv_cancel_fav() {
		return tv_cancel_fav;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.item_fav_share_dialog);
		tv_cancel_fav = (TextView) this.findViewById(R.id.tv_cancel_fav);
		tv_add_remarks = (TextView) this.findViewById(R.id.tv_add_remarks);
		// 設置尺寸
		if (ScreenSize.width > 0 && ScreenSize.height > 0) {
			// Width is 65% of the cached screen width, e.g. 1080 px gives 702 px; height wraps
			// content. The size is only applied when both cached screen dimensions are positive.
			ScreenAdapter.setViewGroupLayoutSizew(
					(LinearLayout) this.findViewById(R.id.ll_dialog),
					ScreenSize.width * 0.65f, LayoutParams.WRAP_CONTENT);
		}
	}
}
