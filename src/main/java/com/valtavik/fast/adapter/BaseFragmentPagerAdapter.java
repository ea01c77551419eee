/*
 * Feeds FragmentPagerAdapter its pages from one ordered list: list order is page order, getCount
 * reports its size, getItem returns the entry at a position, and the other methods edit that list.
 */
package com.valtavik.fast.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:继承FragmentPagerAdapter,实现将Fragment管理交给FragmentPagerAdapter
 */
public class BaseFragmentPagerAdapter extends FragmentPagerAdapter {
    /**
     * Null after setList(null); edits then do nothing, except addList, which makes a new list.
     */
    private List<Fragment> list = new ArrayList<>();

    public BaseFragmentPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    public void addFragment(Fragment fragment) {
        if (list != null) list.add(fragment);
    }

    public void addList(List<Fragment> data) {
        if (list == null) list = new ArrayList<>();
        for (Fragment fragment : data) {
            // Skips fragments already present; addFragment does not.
            if (!list.contains(fragment)) list.add(fragment);
        }
    }

    public void clearList() {
        if (list != null) list.clear();
    }

    @Override
    public int getCount() {
        if (list != null) return list.size();
        return 0;
    }

    @Override
    public Fragment getItem(int position) {
        // Positions past the end return null.
        if (list != null && list.size() > position) {
            return list.get(position);
        }
        return null;
    }

    public void removeFragment(Fragment fragment) {
        if (list != null) list.remove(fragment);
    }

    public void setList(List<Fragment> list) {
        // Keeps the caller's list itself, so the caller's later changes to it show up as pages.
        this.list = list;
    }

    public void addFragment(Fragment fragment, int index) {
        if (list != null) list.add(index, fragment);
    }

    public void removeFragment(int index) {
        if (list != null && list.size() > index) list.remove(index);
    }
}
