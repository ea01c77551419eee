/*
 * Holds update, status and record strings plus rows as string arrays.
 */
package com.lanvavio.android.house591.entity;

import java.util.List;

public class PriceFilterBean {
    public String update;
    public String status;
    public String records;
    public List<String[]> data;
}
