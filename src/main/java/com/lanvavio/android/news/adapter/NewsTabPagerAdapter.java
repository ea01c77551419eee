/*
 * Feeds a tab pager with fragments built by a TabPagerListener and titles taken from a string
 * list; the list's size is the page count. notifyDataSetChanged arms a counter so that the pager's
 * next getItemPosition calls report POSITION_NONE and its pages get rebuilt.
 */
package com.lanvavio.android.news.adapter;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class NewsTabPagerAdapter extends FragmentPagerAdapter {

    private final int PAGE_COUNT;

    private Context context;

    private List<String> list;

    private TabPagerListener listener;

    private int mChildCount = 0;

    public NewsTabPagerAdapter(FragmentManager fragmentManager, int count, List<String> list, Context context) {
        super(fragmentManager);

        if (list == null || list.isEmpty()) {
            throw new ExceptionInInitializerError("list can't be null or empty");
        }
        if (count <= 0) {
            throw new ExceptionInInitializerError("count value error");
        }
        this.PAGE_COUNT = count;
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return this.list.size();
    }

    @Override
    public Fragment getItem(int position) {
        // setListener must be called before the pager asks for its first page, because the
        // listener is read here without a null check.
        return listener.getFragment(position);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Example: with 3 titles, notifyDataSetChanged sets the counter to 3, so the next 3 calls
        // return POSITION_NONE and later calls fall back to the default answer.
        if(mChildCount > 0) {
            mChildCount--;
            return POSITION_NONE; //刷新
        }
        return super.getItemPosition(object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return this.list.get(position);
    }

    @Override
    public void notifyDataSetChanged() {
        mChildCount = getCount();
        super.notifyDataSetChanged();
    }

    /**
     * This only swaps the list. Call notifyDataSetChanged afterwards so the counter and the page
     * count follow the new list.
     */
    public void setData(List<String> list) {
        this.list = list;
    }

    public void setListener(TabPagerListener listener) {
        this.listener = listener;
    }

    public interface TabPagerListener {
        Fragment getFragment(int position);
    }
}
