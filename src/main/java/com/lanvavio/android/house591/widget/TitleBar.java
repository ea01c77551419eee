package com.lanvavio.android.house591.widget;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvavio.android.house591.R;
import com.android.util.MemoryUtil;

/**
 * 舊版頁面的標題欄: 與 HeadManage 使用同一個頭部佈局 (返回, 標題, 搜尋框, 清除, 右側文字按鈕, 右側兩個圖標),
 * 按舊版的名稱給出這些控件. 佈局中沒有的控件為 null.
 */
public class TitleBar {

    public ImageButton backButton;
    public ImageButton leftButton;
    public ImageButton backView;
    public ImageButton leftContainer;
    public TextView titleText;
    public EditText searchEdit;
    public EditText searchEditText;
    public EditText searchInput;
    public EditText keywordInput;
    public EditText searchText;
    public Button clearButton;
    public Button rightButton;
    public Button rightContainer;
    public Button rightLayout;
    public Button addButton;
    public ImageButton favButton;
    public ImageButton favoriteButton;
    public ImageButton refreshButton;
    public ImageButton shareButton;
    public ViewGroup headLayout;
    public RelativeLayout headRoot;

    public TitleBar(Activity activity) {
        backButton = (ImageButton) activity.findViewById(R.id.ib_back);
        leftButton = backButton;
        backView = backButton;
        leftContainer = backButton;
        titleText = (TextView) activity.findViewById(R.id.tv_title);
        searchEdit = (EditText) activity.findViewById(R.id.et_search);
        searchEditText = searchEdit;
        searchInput = searchEdit;
        keywordInput = searchEdit;
        searchText = searchEdit;
        clearButton = (Button) activity.findViewById(R.id.bt_clear);
        rightButton = (Button) activity.findViewById(R.id.bt_right);
        rightContainer = rightButton;
        rightLayout = rightButton;
        addButton = rightButton;
        favButton = (ImageButton) activity.findViewById(R.id.ib_right);
        favoriteButton = favButton;
        refreshButton = favButton;
        shareButton = (ImageButton) activity.findViewById(R.id.ib_right_2);
        headLayout = (ViewGroup) activity.findViewById(R.id.head_layout);
        headRoot = (RelativeLayout) activity.findViewById(R.id.rl_head);
    }

    /**
     * 顯示標題, 隱藏搜尋框
     */
    public void setTitle(String title) {
        if (title == null) {
            return;
        }
        setVisibility(searchEdit, View.INVISIBLE);
        if (titleText != null) {
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(title);
        }
    }

    /**
     * 子頻道標題, 與 setTitle 相同
     */
    public void setChannelTitle(String title) {
        setTitle(title);
    }

    /**
     * 顯示右側文字按鈕, 隱藏右側圖標
     */
    public void setRightText(String text) {
        if (rightButton != null) {
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setText(text);
        }
        setVisibility(favButton, View.INVISIBLE);
        setVisibility(shareButton, View.INVISIBLE);
    }

    public void setRightButtonText(String text) {
        setRightText(text);
    }

    /**
     * 顯示右側圖標, 0 表示隱藏該圖標; 隱藏右側文字按鈕
     */
    public void setRightIcons(int iconRes, int iconRes2) {
        setVisibility(rightButton, View.INVISIBLE);
        setIcon(favButton, iconRes);
        setIcon(shareButton, iconRes2);
    }

    public void setRightIcon(int iconRes, int iconRes2) {
        setRightIcons(iconRes, iconRes2);
    }

    public void setIcons(int iconRes, int iconRes2) {
        setRightIcons(iconRes, iconRes2);
    }

    /**
     * 顯示搜尋框; asHint 為 true 時 text 作為提示文字, 否則作為輸入內容
     */
    public void setSearchText(String text, boolean asHint) {
        if (searchEdit == null) {
            return;
        }
        searchEdit.setVisibility(View.VISIBLE);
        setVisibility(titleText, View.INVISIBLE);
        if (text != null) {
            if (asHint) {
                searchEdit.setText("");
                searchEdit.setHint(text);
            } else {
                searchEdit.setText(text);
                searchEdit.setSelection(searchEdit.getText().length());
            }
        }
    }

    public void setSearchHint(String text, boolean asHint) {
        setSearchText(text, asHint);
    }

    public void setKeyword(String text, boolean asHint) {
        setSearchText(text, asHint);
    }

    /**
     * 頁面銷毀時釋放控件持有的圖片
     */
    public void release() {
        MemoryUtil.releaseImageButton(backButton);
        MemoryUtil.releaseImageButton(favButton);
        MemoryUtil.releaseImageButton(shareButton);
        MemoryUtil.releaseTextView(titleText);
        MemoryUtil.releaseButton(rightButton);
        if (searchEdit != null) {
            searchEdit.destroyDrawingCache();
        }
    }

    public void destroy() {
        release();
    }

    private static void setIcon(ImageButton button, int iconRes) {
        if (button == null) {
            return;
        }
        if (iconRes != 0) {
            button.setVisibility(View.VISIBLE);
            button.setImageResource(iconRes);
        } else {
            button.setVisibility(View.INVISIBLE);
        }
    }

    private static void setVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }
}
