/*
 * Pages a caller-supplied list of views and adds one extra trailing page, inflated from
 * viewpager_adapter_hint. The hint page's image and text views are left in the public imageView
 * and textView fields for the caller to fill. Positions below the list size reuse the listed view,
 * and the last position inflates a fresh hint view each time it is instantiated.
 */
package com.lanvavio.android.newhouse.plus.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.lanvavio.android.house591.R;

import java.util.ArrayList;
import java.util.List;

public class SlideBannerPagerAdapter extends PagerAdapter {
    public ImageView imageView;
    public TextView textView;

    private List<View> list;

    public SlideBannerPagerAdapter(List<View> mViewList) {
        if (null != mViewList) {
            // The caller's list is kept, not copied, so changes to it change the pages.
            list = mViewList;
        } else {
            list = new ArrayList<>();
        }
    }

    @Override
    public int getCount() {
        // One more than the list size, so an empty list still shows the hint page.
        return list.size()+1;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (list.size() > position) {
            View view = list.get(position);
            if (null != view) {
                container.removeView(view);
            }
        } else if (object instanceof View) {
            container.removeView((View) object);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (list.size() > position) {
            View view = list.get(position);
            if (null != view) {
                container.addView(view, 0);
                return list.get(position);
            }
        } else {
            View vView = LayoutInflater.from(container.getContext()).inflate(R.layout.viewpager_adapter_hint, container, false);
            imageView = vView.findViewById(R.id.iv_hint);
            textView = vView.findViewById(R.id.tv_hint);

            container.addView(vView);
            return vView;
        }
        // Reached only for a null listed view; the pager then gets null as that page's key.
        return null;
    }


}
