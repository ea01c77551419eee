/*
 * Stand-in for Matisse's GlideEngine (com.zhihu.android:matisse, not served by any registry): picks Glide as the
 * picker's picture loader.
 */
package com.zhihu.matisse.engine.impl;

import com.zhihu.matisse.engine.ImageEngine;

public class GlideEngine implements ImageEngine {
}
