/*
 * Callback receiving a photo item's position, image URL and name.
 */
package com.lanvavio.android.newhouse.interfaces;

public interface BuildPhotoActionListener {
    public void onClickPhotoItemListener(int position, String imgUrl,String name);
}
