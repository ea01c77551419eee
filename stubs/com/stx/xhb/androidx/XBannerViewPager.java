/*
 * Stand-in for XBanner's XBannerViewPager (com.xhb:xbanner, androidx flavour, not served by any registry): the
 * banner's pager; setBannerCurrentItemInternal moves to a page with or without the slide.
 */
package com.stx.xhb.androidx;

import android.content.Context;

import androidx.viewpager.widget.ViewPager;

public class XBannerViewPager extends ViewPager {

    public XBannerViewPager(Context context) {
        super(context);
    }

    public void setBannerCurrentItemInternal(int position, boolean smoothScroll) {
        if (getAdapter() != null && position >= 0 && position < getAdapter().getCount()) {
            setCurrentItem(position, smoothScroll);
        }
    }
}
