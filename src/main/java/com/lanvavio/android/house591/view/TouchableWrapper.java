package com.lanvavio.android.house591.view;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * 包在地圖外面的一層: 用戶手指離開地圖 (拖動或縮放結束) 時, 通知實現了 UpdateMapAfterUserInterection 的頁面.
 */
public class TouchableWrapper extends FrameLayout {
    private final UpdateMapAfterUserInterection mListener;

    public interface UpdateMapAfterUserInterection {
        void onUpdateMapAfterUserInterection();
    }

    public TouchableWrapper(Context context) {
        super(context);
        mListener = context instanceof UpdateMapAfterUserInterection ? (UpdateMapAfterUserInterection) context : null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (mListener != null && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            mListener.onUpdateMapAfterUserInterection();
        }
        return super.dispatchTouchEvent(ev);
    }
}
