/*
 * Supplies the three pages of a view pager, each a ToppingActionOrComputerFragment built from one
 * of the first three lists in orderArray, with the same postId and firstIntoSelect and its own
 * type number 1, 2 or 3. The fragments are created once in the constructor, and getItem returns
 * those same instances for positions 0 to 2.
 */
package com.lanvavio.android.house591.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.lanvavio.android.house591.ui.top.ToppingActionOrComputerFragment;

import java.util.ArrayList;
import java.util.HashMap;

public class ToppingViewPagerAdapter extends FragmentPagerAdapter {
    private ToppingActionOrComputerFragment topActionAndComputer, topAction, topComputer;

    /**
     * Starts at 3 and is changed only by the constructor, which sets it to 0 when there is no
     * data.
     */
    private int count = 3;
    private String postId = "";

    public ToppingViewPagerAdapter(Context context, FragmentManager fm, ArrayList<ArrayList<HashMap<String, String>>> orderArray, String postId, String firstIntoSelect) {
        super(fm);
        // With fewer than three lists no fragments are created, so getCount reports 0 and no
        // page is requested.
        if (orderArray != null && orderArray.size() > 2) {
            topActionAndComputer = new ToppingActionOrComputerFragment(orderArray.get(0), postId, firstIntoSelect, 1);
            topAction = new ToppingActionOrComputerFragment(orderArray.get(1), postId, firstIntoSelect, 2);
            topComputer = new ToppingActionOrComputerFragment(orderArray.get(2), postId, firstIntoSelect, 3);
            // postId is stored only when the pages exist; otherwise it stays an empty string.
            this.postId = postId;
        } else {
            count = 0;
        }
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return topActionAndComputer;
            case 1:
                return topAction;
            case 2:
                return topComputer;
        }
        // Positions outside 0 to 2 return null, but getCount keeps the pager from asking for them.
        return null;
    }

    @Override
    public int getCount() {
        return count;
    }
}
