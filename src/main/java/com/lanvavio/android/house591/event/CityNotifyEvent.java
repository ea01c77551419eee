/*
 * Event asking a subscriber to show a city notice, either as a toast or as a popup window, chosen
 * by the string code. The constructor overwrites both field defaults, so null arguments leave the
 * fields null.
 */
package com.lanvavio.android.house591.event;

public class CityNotifyEvent {

    public static final String TYPE_TOAST = "0"; // Toast類型.
    public static final String TYPE_POP_WINDOW = "1"; // PopWindow 類型.

    private String notifyType = TYPE_TOAST; // Toast or PopWindow 類型.
    private String cityName = ""; // City name

    public CityNotifyEvent(String notifyType, String cityName) {
        this.notifyType = notifyType;
        this.cityName = cityName;
    }

    public String getCityName() { return cityName; }

    public String getNotifyType() { return notifyType; }
}
