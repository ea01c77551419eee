/*
 * Supplies a ViewPager with a fixed list of prebuilt header views. Each page's view is added to
 * the container when requested and removed when destroyed, and the view itself is the page's key
 * object.
 */
package com.lanvavio.android.house591.ui.mine;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class MineHeadAdapter extends PagerAdapter {
    private List<View> mList;

    public MineHeadAdapter(List<View> list) {
        mList = list;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        try {
            if(container!=null && object instanceof View) {
                container.removeView((View) object);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public int getCount() {
        // A null list reports zero pages instead of failing.
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The position is expected to be below getCount(). With a null list, null is returned and
        // nothing is added.
        View itemView = mList != null ? mList.get(position) : null;
        if (itemView != null) {
            container.addView(itemView);
        }
        return itemView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // An identity comparison works because instantiateItem returns the page view itself as the
        // key object.
        return view == object;
    }
}
