/*
 * Stand-in for PhotoView 2's PhotoView (com.github.chrisbanes:PhotoView 2.x, not served by any registry): an image
 * view whose pinch-zoom, pan and taps are handled by the PhotoViewAttacher of the served PhotoView 1.2.4
 * (uk.co.senab.photoview), reported through PhotoView 2's listener types.
 */
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import uk.co.senab.photoview.PhotoViewAttacher;

public class PhotoView extends ImageView {
    private PhotoViewAttacher attacher;
    private ScaleType pendingScaleType;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        super.setScaleType(ScaleType.MATRIX);
        attacher = new PhotoViewAttacher(this);
        if (pendingScaleType != null) {
            attacher.setScaleType(pendingScaleType);
            pendingScaleType = null;
        }
    }

    public float getScale() {
        return attacher.getScale();
    }

    public void setOnPhotoTapListener(final OnPhotoTapListener listener) {
        attacher.setOnPhotoTapListener(listener == null ? null
                : (view, x, y) -> listener.onPhotoTap(PhotoView.this, x, y));
    }

    public void setOnScaleChangeListener(final OnScaleChangedListener listener) {
        attacher.setOnScaleChangeListener(listener == null ? null : listener::onScaleChange);
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        if (attacher == null) {
            pendingScaleType = scaleType;
        } else {
            attacher.setScaleType(scaleType);
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (attacher != null) {
            attacher.update();
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        if (attacher != null) {
            attacher.update();
        }
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        if (attacher != null) {
            attacher.update();
        }
    }
}
