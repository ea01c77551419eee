/*
 * Contract for filling property views under a parent from listing JSON.
 */
package com.lanvavio.android.house591.ui.details;

import android.view.View;

import org.json.JSONObject;

public interface PropertyStrategy {
    void initViews(JSONObject jsonObject, View parentView);
}
