/*
 * Extends the Material BottomSheetDialog so its window height can be capped. A positive max height
 * lays the window out at full width with that height, anchored to the bottom. The cap is applied
 * in onCreate, or at once by setMaxHeight(int) if the dialog has already been created; before
 * creation the value is only stored. Zero or a negative value leaves the window layout untouched.
 */
package com.lanvavio.android.house591.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public class StrongBottomSheetDialog extends BottomSheetDialog {

    /**
     * Set in onCreate so setMaxHeight(int) knows whether the window layout can be changed
     * immediately or must wait.
     */
    private boolean mCreated;
    private int mMaxHeight;
    /**
     * Captured from getWindow() in each constructor; the four-argument constructor reaches it
     * through the two-argument one.
     */
    private Window mWindow;

    public StrongBottomSheetDialog(@NonNull Context context) {
        super(context);
        mWindow = getWindow();
    }

    public StrongBottomSheetDialog(@NonNull Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mWindow = getWindow();
    }

    public StrongBottomSheetDialog(@NonNull Context context, @StyleRes int theme) {
        super(context, theme);
        mWindow = getWindow();

    }

    public StrongBottomSheetDialog(@NonNull Context context, @StyleRes int theme, int maxHeight) {
        this(context, theme);
        mMaxHeight = maxHeight;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCreated = true;
        setMaxHeight();
    }

    private void setMaxHeight() {
        // A zero or negative height is ignored, so this can never shrink the window to nothing.
        if (mMaxHeight <=0 ) return;
        mWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, mMaxHeight);
        mWindow.setGravity(Gravity.BOTTOM);
    }

    /**
     * Stores the height and applies it once created. After creation, passing zero does not undo an
     * earlier cap.
     */
    public void setMaxHeight(int maxHeight) {
        mMaxHeight = maxHeight;
        if (mCreated) {
            setMaxHeight();
        }
    }
}
