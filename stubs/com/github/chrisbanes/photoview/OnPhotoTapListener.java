/*
 * Stand-in for PhotoView 2's OnPhotoTapListener (com.github.chrisbanes:PhotoView 2.x, not served by any registry;
 * PhotoView 1.x is served): a tap on the photo, x and y as fractions of its size.
 */
package com.github.chrisbanes.photoview;

import android.widget.ImageView;

public interface OnPhotoTapListener {
    void onPhotoTap(ImageView view, float x, float y);
}
