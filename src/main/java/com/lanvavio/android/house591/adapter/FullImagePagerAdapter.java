package com.lanvavio.android.house591.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.lanvavio.android.house591.fragment.FullImageViewFragment;
import com.lanvavio.android.sale.bean.PhotoBean;

import java.util.List;

/**
 * 全屏看圖: 每張圖一頁 FullImageViewFragment; photoBeans 與圖片一一對應 (可以為 null, 或比圖片少).
 */
public class FullImagePagerAdapter extends FragmentStatePagerAdapter {
    private final List<String> mPhotos;
    private final List<PhotoBean> mPhotoBeans;

    public FullImagePagerAdapter(FragmentManager fm, List<String> photos, List<PhotoBean> photoBeans) {
        super(fm);
        mPhotos = photos;
        mPhotoBeans = photoBeans;
    }

    @Override
    public Fragment getItem(int position) {
        PhotoBean bean = mPhotoBeans != null && position < mPhotoBeans.size() ? mPhotoBeans.get(position) : null;
        return FullImageViewFragment.newInstance(mPhotos.get(position), bean);
    }

    @Override
    public int getCount() {
        return mPhotos == null ? 0 : mPhotos.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
