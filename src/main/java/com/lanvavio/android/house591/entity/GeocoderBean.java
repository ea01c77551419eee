/*
 * Plain holder with public fields: an untyped result list and status string.
 */
package com.lanvavio.android.house591.entity;

import java.util.List;

public class GeocoderBean {
    public List<Object> results;
    public String status;
}
