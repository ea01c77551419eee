/*
 * Stand-in for the Baidu location SDK's LocationClientOption (vendor jar, not served by any registry): the location
 * mode, setLocationMode(mode).
 */
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode {
        Hight_Accuracy, Battery_Saving, Device_Sensors
    }

    LocationMode mode = LocationMode.Hight_Accuracy;

    public void setLocationMode(LocationMode mode) {
        this.mode = mode;
    }
}
