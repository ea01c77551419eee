/*
 * Bottom sheet dialog whose window is resized after creation to fill the screen width and the
 * screen height minus a fixed gap, anchored to the bottom edge.
 */
package com.lanvavio.android.house591.view;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.android.util.ScreenSize;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public class CustomBottomSheetDialog extends BottomSheetDialog {

    public CustomBottomSheetDialog(@NonNull Context context) {
        super(context);
    }

    public CustomBottomSheetDialog(@NonNull Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int height = getScreenHeight(getContext());
        if (height == 0) {
            height = WindowManager.LayoutParams.MATCH_PARENT;
        }
        Window window = getWindow();
        assert window != null;
        // The value ScreenSize.dipToPx returns for 80 is taken off the height, leaving that gap
        // above the sheet; on a 2000 px screen where it returns 240, the window is 1760 px tall.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, height - ScreenSize.dipToPx(getContext() ,80.0f));
        window.setGravity(Gravity.BOTTOM);
    }

    private int getScreenHeight(Context context) {
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        assert manager != null;
        // Display.getSize fills the point with the display size in pixels; only the height (y) is
        // used.
        manager.getDefaultDisplay().getSize(point);
        return point.y;
    }
}
