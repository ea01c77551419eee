/*
 * Stand-in for GalleryPick's ImageLoader (com.yancy.gallerypick, not served by any registry): how the picker shows
 * a picture file, supplied by the app.
 */
package com.yancy.gallerypick.inter;

import android.app.Activity;
import android.content.Context;

import com.yancy.gallerypick.widget.GalleryImageView;

import java.io.Serializable;

public interface ImageLoader extends Serializable {
    void displayImage(Activity activity, Context context, String path, GalleryImageView galleryImageView, int width,
            int height);

    void clearMemoryCache();
}
