/*
 * Event carrying a computed mortgage schedule: a month count and a list of maps from key name to
 * amount. The list reference is stored and returned directly, so a change made by any holder is
 * seen by all.
 */
package com.lanvavio.android.house591.event;

import java.util.ArrayList;
import java.util.HashMap;

public class MortgageDetailResultEvent {

    private ArrayList<HashMap<String, Double>> list;
    private int cal_month = 0;

    public MortgageDetailResultEvent(int cal_month, ArrayList<HashMap<String, Double>> list) {
        this.cal_month = cal_month;
        this.list = list;
    }

    public ArrayList<HashMap<String, Double>> getCalList() {
        return list;
    }

    public int getCalMonth() {
        return cal_month;
    }
}
