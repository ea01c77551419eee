/*
 * Stand-in for Matisse's ImageEngine (com.zhihu.android:matisse, not served by any registry): the picture loader
 * the picker is given.
 */
package com.zhihu.matisse.engine;

public interface ImageEngine {
}
