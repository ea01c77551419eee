/*
 * Pages through a fixed list of RentShopFragment instances and removes a fragment when its page is
 * destroyed, instead of using the base class's detach. Removals are queued on one shared
 * FragmentTransaction that finishUpdate commits synchronously and then clears. The next
 * destroyItem opens a new one.
 */
package com.lanvavio.android.house591.ui.commercialrealestate.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import com.lanvavio.android.house591.ui.commercialrealestate.RentShopFragment;
import com.lanvavio.log.ALog;

import java.util.List;

public class CommercialRealViewPagerAdapter extends FragmentPagerAdapter {

    private List<RentShopFragment> fragments;
    private FragmentTransaction transaction;
    private FragmentManager fm;

    public CommercialRealViewPagerAdapter(@NonNull FragmentManager fm, List<RentShopFragment> fragments) {
        super(fm);
        transaction = fm.beginTransaction();
        this.fragments = fragments;
        this.fm = fm;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        ALog.v("pagerdebug", "destroyItem");

        // The field is null after every finishUpdate, so a fresh transaction is opened here when
        // needed.
        if (transaction == null)
            transaction = fm.beginTransaction();
        transaction.remove((Fragment) object);
    }

    @Override
    public void finishUpdate(@NonNull ViewGroup container) {
        // super runs first so the base adapter's own pending work is committed before the removals
        // queued here.
        super.finishUpdate(container);
        if (transaction != null) {
            // Runs the removals immediately without throwing if state was already saved; nulling
            // the field afterwards keeps an already committed transaction from being reused.
            transaction.commitNowAllowingStateLoss();
            transaction = null;
        }
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }
}
