package com.lanvavio.android.house591.event;

/**
 * 當前縣市改變, 帶新縣市的名稱.
 */
public class RegionChangeEvent {

    private final String name;

    public RegionChangeEvent(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
