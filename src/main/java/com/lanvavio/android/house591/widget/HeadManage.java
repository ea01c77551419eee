/*
 * Binds the shared header views of a screen, found either through a BaseFragment or directly in an
 * Activity, and exposes them as public fields. Setters then switch the header between a title and
 * a search field, and between two image buttons and a text button on the right, and adjust its
 * color and height. Both constructors look up the same nine view ids.
 */
package com.lanvavio.android.house591.widget;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.base.BaseFragment;
import com.android.util.MemoryUtil;
import com.android.util.ScreenSize;

public class HeadManage {

    public Activity mActivity;

    public EditText et_search;
    public ImageButton ib_back, ib_right, ib_right_2;
    public TextView tv_title;
    public Button bt_right, bt_clear;
    public LinearLayout head_layout;
    public RelativeLayout rl_head;

    /**
     * Looks the views up through the fragment's findViewById; mActivity is kept only for the dip
     * conversion in setHeadHeight.
     */
    public HeadManage(BaseFragment baseFragment, Activity mActivity) {
        this.mActivity = mActivity;
        et_search = (EditText) baseFragment.findViewById(R.id.et_search);
        ib_back = (ImageButton) baseFragment.findViewById(R.id.ib_back);
        ib_right_2 = (ImageButton) baseFragment.findViewById(R.id.ib_right_2);
        ib_right = (ImageButton) baseFragment.findViewById(R.id.ib_right);
        tv_title = (TextView) baseFragment.findViewById(R.id.tv_title);
        bt_right = (Button) baseFragment.findViewById(R.id.bt_right);
        bt_clear = (Button) baseFragment.findViewById(R.id.bt_clear);
        head_layout = (LinearLayout) baseFragment.findViewById(R.id.head_layout);
        rl_head = (RelativeLayout) baseFragment.findViewById(R.id.rl_head);
    }


    /**
     * The views must already be in the activity's content, so this belongs after setContentView.
     */
    public HeadManage(Activity mActivity) {
        this.mActivity = mActivity;

        initView();
    }

    private void initView() {

        et_search = (EditText) mActivity
                .findViewById(R.id.et_search);
        ib_back = (ImageButton) mActivity
                .findViewById(R.id.ib_back);
        ib_right_2 = (ImageButton) mActivity
                .findViewById(R.id.ib_right_2);
        ib_right = (ImageButton) mActivity
                .findViewById(R.id.ib_right);
        tv_title = (TextView) mActivity
                .findViewById(R.id.tv_title);
        bt_right = (Button) mActivity
                .findViewById(R.id.bt_right);
        bt_clear = (Button) mActivity
                .findViewById(R.id.bt_clear);

        head_layout = (LinearLayout) mActivity
                .findViewById(R.id.head_layout);

        rl_head = (RelativeLayout) mActivity
                .findViewById(R.id.rl_head);


    }

    /**
     * Passes the back, right, second-right, title and right-text views to the MemoryUtil release
     * helpers and destroys the search field's drawing cache; bt_clear and the two layouts are not
     * handled here.
     */
    public void destroyResource() {
        MemoryUtil.releaseImageButton(ib_back);
        MemoryUtil.releaseImageButton(ib_right);
        MemoryUtil.releaseImageButton(ib_right_2);
        MemoryUtil.releaseTextView(tv_title);
        MemoryUtil.releaseButton(bt_right);
        et_search.destroyDrawingCache();
    }


    public void setBackgroundColor(int color) {

        rl_head.setBackgroundColor(color);
    }

    /**
     * Shows the search field in place of the title. With boo true, str becomes the hint over an
     * empty field; with it false, str becomes the text. A null str only switches visibility.
     */
    public void setEdittext(String str, boolean boo) {
        et_search.setVisibility(View.VISIBLE);
        tv_title.setVisibility(View.INVISIBLE);
        if (str != null) {
            if (boo) {
                et_search.setText("");
                et_search.setHint(str);
            } else {
                et_search.setText(str);
            }
        }
    }

    /**
     * The dip value is converted with ScreenSize.dipToPx, and the layout params are set again so
     * the change is applied.
     */
    public void setHeadHeight(int dip) {
        ViewGroup.LayoutParams params = rl_head.getLayoutParams();
        params.height = ScreenSize.dipToPx(mActivity, dip);
        rl_head.setLayoutParams(params);

    }

    /**
     * A resource id of 0 hides the matching image button; the text button is hidden in either
     * case. INVISIBLE keeps each button's space in the layout.
     */
    public void setRightImg(int resId, int resId2) {
        bt_right.setVisibility(View.INVISIBLE);
        if (resId != 0) {
            ib_right.setVisibility(View.VISIBLE);
            ib_right.setImageResource(resId);
        } else {
            ib_right.setVisibility(View.INVISIBLE);
        }
        if (resId2 != 0) {
            ib_right_2.setVisibility(View.VISIBLE);
            ib_right_2.setImageResource(resId2);
        } else {
            ib_right_2.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The opposite of setRightImg: the text button is shown and both image buttons are hidden.
     */
    public void setRightText(String str) {
        bt_right.setVisibility(View.VISIBLE);
        ib_right.setVisibility(View.INVISIBLE);
        ib_right_2.setVisibility(View.INVISIBLE);
        bt_right.setText(str);
    }

    public void setTitle(String str) {
        // A null title changes nothing, leaving the search field visible if it was.
        if (str != null) {
            et_search.setVisibility(View.INVISIBLE);
            tv_title.setVisibility(View.VISIBLE);
            tv_title.setText(str);
        }
    }
}
