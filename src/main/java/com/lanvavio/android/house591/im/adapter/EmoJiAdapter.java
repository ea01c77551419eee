package com.lanvavio.android.house591.im.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvavio.android.house591.im.emoji.EmoJi;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情面板一頁的格子：每格顯示一個表情字元，"DEL" 格顯示刪除符號。
 */
public class EmoJiAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<EmoJi> mList = new ArrayList<EmoJi>();

    public EmoJiAdapter(Context context) {
        this.mContext = context;
    }

    /** 換成新的一頁表情 */
    public void restList(List<EmoJi> list) {
        mList.clear();
        if (list != null) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public EmoJi getItem(int position) {
        return position >= 0 && position < mList.size() ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView;
        if (convertView instanceof TextView) {
            textView = (TextView) convertView;
        } else {
            textView = new TextView(mContext);
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
                    mContext.getResources().getDisplayMetrics());
            textView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        }
        EmoJi emoJi = getItem(position);
        if (emoJi == null) {
            textView.setText("");
        } else if (EmoJi.TYPE_DEL.equals(emoJi.getType())) {
            textView.setText("⌫");
        } else {
            textView.setText(new String(Character.toChars(emoJi.getCode())));
        }
        return textView;
    }
}
