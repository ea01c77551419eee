/*
 * Stand-in for the Baidu location SDK's LocationClientOption (obfuscated name j in the tree; vendor jar, not served
 * by any registry): the location mode, a(mode).
 */
package com.baidu.location;

public class j {
    public enum a_2 {
        Hight_Accuracy, Battery_Saving, Device_Sensors
    }

    a_2 mode = a_2.Hight_Accuracy;

    public void a(a_2 mode) {
        this.mode = mode;
    }
}
