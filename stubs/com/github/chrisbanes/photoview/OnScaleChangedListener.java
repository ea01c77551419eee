/*
 * Stand-in for PhotoView 2's OnScaleChangedListener (com.github.chrisbanes:PhotoView 2.x, not served by any
 * registry): each change of the zoom.
 */
package com.github.chrisbanes.photoview;

public interface OnScaleChangedListener {
    void onScaleChange(float scaleFactor, float focusX, float focusY);
}
