/*
 * Stand-in for WheelView's IWheelEntity (com.zyyoona7:wheelview, not served by any registry): the text an item
 * shows on the wheel.
 */
package com.zyyoona7.wheel;

public interface IWheelEntity {
    String getWheelText();
}
