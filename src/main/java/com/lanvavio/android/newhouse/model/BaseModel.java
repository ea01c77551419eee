/*
 * Serializable base with one public int item_type, defaulting to 0 and reachable directly or
 * through its accessors.
 */
package com.lanvavio.android.newhouse.model;

import java.io.Serializable;

public class BaseModel implements Serializable {

    public static final long serialVersionUID = 1L;

    public int item_type;

    public int getItem_type() {
        return item_type;
    }

    public void setItem_type(int item_type) {
        this.item_type = item_type;
    }
}
