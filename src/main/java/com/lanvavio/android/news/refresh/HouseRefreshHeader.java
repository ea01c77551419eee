/*
 * Supplies a pull-to-refresh header for SmartRefreshLayout. The view inflates its own layout,
 * shows an animated GIF loaded through GlideUtil, and changes a hint label's text and visibility
 * as the refresh layout reports state changes. Its drag, release and finish callbacks are empty,
 * so only those state changes alter the view.
 */
package com.lanvavio.android.news.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.util.GlideUtil;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public class HouseRefreshHeader extends LinearLayout implements RefreshHeader {

    private TextView tv_refresh;

    /**
     * Both shorter constructors chain to the three-argument one, so inflation and GIF loading
     * happen whether the header is built in code or from XML.
     */
    public HouseRefreshHeader(Context context) {
        this(context, null);
    }

    public HouseRefreshHeader(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HouseRefreshHeader(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Passing this as the root attaches the inflated children to this LinearLayout, and the
        // returned view is this object itself.
        View view = View.inflate(context, R.layout.layout_hosue_591_refresh, this);
        // This id belongs to the com.lanvavio.im R class, not the app's own R; it has to match the id
        // in the inflated layout.
        ImageView iv_refresh = view.findViewById(com.lanvavio.im.R.id.iv_refresh);
        tv_refresh = view.findViewById(R.id.tv_refresh);
        GlideUtil.INSTANCE.loadLocalGifImage(context, R.drawable.bg_591_refresh,  R.drawable.bg_591_refresh, iv_refresh);
    }

    @NonNull
    @Override
    public View getView() {
        // The header view is this layout itself, which the refresh layout adds and moves.
        return this;
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {

    }

    @Override
    public void onInitialized(@NonNull RefreshKernel refreshKernel, int height, int maxDragHeight) {

    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {

    }

    @Override
    public void onReleased(RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    /**
     * Returning 0 tells the refresh layout not to wait before retracting the header once
     * refreshing ends.
     */
    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        return 0;
    }

    @Override
    public void setPrimaryColors(int... colors) {

    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        // Translate makes the header move down together with the content as it is pulled.
        return SpinnerStyle.Translate;
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        // Trace: pulling sets the pull hint and shows the label, passing the release threshold
        // switches the text, and letting go hides the label. The next pull shows it again, and any
        // other state leaves the label as it is.
        if (tv_refresh != null) {
            if (newState == RefreshState.PullDownToRefresh) {
                tv_refresh.setText("下拉重新整理");
                tv_refresh.setVisibility(VISIBLE);
            } else if (newState == RefreshState.ReleaseToRefresh) {
                tv_refresh.setText("釋放重新整理");
            } else if (newState == RefreshState.RefreshReleased) {
                tv_refresh.setVisibility(GONE);
            }
        }
    }
}
