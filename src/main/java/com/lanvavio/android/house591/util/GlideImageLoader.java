/*
 * Lets the gallery picker load local image files through GlideUtil.
 */
package com.lanvavio.android.house591.util;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.yancy.gallerypick.inter.ImageLoader;
import com.yancy.gallerypick.widget.GalleryImageView;

import java.io.File;

public class GlideImageLoader implements ImageLoader {

    @Override
    public void displayImage(Activity activity, Context context, String path, GalleryImageView galleryImageView, int width, int height) {
        // The file path becomes a file Uri, loaded with the application context so the request
        // does not hold the Activity; width and height are ignored.
        GlideUtil.INSTANCE.loadUriImage(context.getApplicationContext(), Uri.fromFile(new File(path)), galleryImageView);
    }

    /**
     * Left empty, so clearing does nothing.
     */
    @Override
    public void clearMemoryCache() {
    }
}
