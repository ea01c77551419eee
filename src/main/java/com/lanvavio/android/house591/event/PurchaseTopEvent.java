/*
 * Event carrying one boolean purchase flag, fixed at construction and read back through
 * getIsPurchaseTop.
 */
package com.lanvavio.android.house591.event;

public class PurchaseTopEvent {

    private boolean isPurchaseTop;

    public PurchaseTopEvent(boolean isPurchaseTop) {
        this.isPurchaseTop = isPurchaseTop;
    }

    public boolean getIsPurchaseTop() {
        return isPurchaseTop;
    }
}
