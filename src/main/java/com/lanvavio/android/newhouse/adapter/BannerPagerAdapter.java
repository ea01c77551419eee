/*
 * A ViewPager adapter over a fixed list of prebuilt banner views, where each page's key object is
 * the view itself. instantiateItem adds that view to the container and destroyItem removes it. A
 * null list becomes empty, and a missing or null entry adds nothing and yields null.
 */
package com.lanvavio.android.newhouse.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * banner的PagerAdapter
 */

public class BannerPagerAdapter extends PagerAdapter {
	private List<View> list;

	public BannerPagerAdapter(List<View> list) {
		if (list != null)
			this.list = list;
		else
			this.list = new ArrayList<View>();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// An identity comparison works because instantiateItem returns the page view itself as its
		// key.
		return arg0 == arg1;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		if (list.size() > position) {
			View view = list.get(position);
			if (view != null) {
				container.removeView(view);
			}
		}
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		if (list.size() > position) {
			View view = list.get(position);
			if (view != null) {
				container.addView(view, 0);
				return list.get(position);
			}
		}
		return null;
	}
}
