/*
 * Immutable event carrying a chosen city's name and id, plus a type code that tells subscribers
 * what the change is for. The two-argument constructor delegates with EVENT_TYPE_NORMAL, so only
 * callers that need another type pass one.
 */
package com.lanvavio.android.house591.event;

public class CityEvent {

    public static final int EVENT_TYPE_NORMAL = 0; //一般類型.
    public static final int EVENT_TYPE_SEARCH = 1; //搜尋類型.
    public static final int EVENT_TYPE_NEWS = 2; //最新消息類型.
    public static final int EVENT_TYPE_BUINESS = 3; //業務管理類型.
    public static final int EVENT_TYPE_UPATE_DATA = 4; //需要reload Data.

    private final String cityName;
    private final String cityId;
    /**
     * Any int is accepted; values outside 0 to 4 match none of the constants above.
     */
    private final int type;

    public CityEvent(String cityName, String cityId) {
        this(cityName, cityId, EVENT_TYPE_NORMAL);
    }

    public CityEvent(String cityName, String cityId, int type) {
        this.cityName = cityName;
        this.cityId = cityId;
        this.type = type;
    }

    public String getCityId() {
        return cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public int getType() { return type; }
}
