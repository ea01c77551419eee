package com.lanvavio.android.house591.util;

import android.text.Editable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 列表與控件的量測工具：取 ListView 某位置的項目 View、量 View 的大小、讓 ScrollView 裡的
 * ListView 顯示全部項目，以及限制數字輸入框的整數/小數位數。
 */
public class ViewUtil {

    /**
     * 取得 ListView 第 pos 項的 View：在畫面上的直接取子 View，不在畫面上的由 adapter 產生一個。
     */
    public static View getViewByPosition(int pos, ListView listView) {
        final int firstListItemPosition = listView.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;
        if (pos < firstListItemPosition || pos > lastListItemPosition) {
            return listView.getAdapter().getView(pos, null, listView);
        }
        return listView.getChildAt(pos - firstListItemPosition);
    }

    /**
     * 量測 View（不限寬高），返回 {寬, 高}（px）。
     */
    public static int[] getViewSize(View view) {
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        return new int[]{view.getMeasuredWidth(), view.getMeasuredHeight()};
    }

    /**
     * 按全部項目的高度設定 ListView 的高度（ListView 放在 ScrollView 裡時用）。
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        if (listView == null) {
            return;
        }
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    /**
     * 限制輸入的數字最多 integerDigits 位整數、decimalDigits 位小數；超出的部分直接刪掉，
     * 開頭輸入 "." 時補成 "0."。在 TextWatcher.afterTextChanged 裡呼叫。
     */
    public static void judgeNumber(Editable edt, EditText editText, int integerDigits, int decimalDigits) {
        if (edt == null) {
            return;
        }
        String temp = edt.toString();
        if (temp.startsWith(".")) {
            edt.insert(0, "0");
            return;
        }
        int posDot = temp.indexOf(".");
        if (posDot < 0) {
            if (temp.length() > integerDigits) {
                edt.delete(integerDigits, temp.length());
            }
            return;
        }
        if (posDot > integerDigits) {
            edt.delete(integerDigits, posDot);
            return;
        }
        if (temp.length() - posDot - 1 > decimalDigits) {
            edt.delete(posDot + decimalDigits + 1, temp.length());
        }
        if (editText != null && editText.getSelectionEnd() > edt.length()) {
            editText.setSelection(edt.length());
        }
    }
}
