/*
 * Holds a type string and an untyped list of feature objects.
 */
package com.lanvavio.android.house591.entity;

import java.util.List;

public class SoilLiquefactionBean {
    public String type;
    public List<Object> features;
}
