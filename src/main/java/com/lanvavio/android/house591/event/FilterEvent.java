/*
 * Event passing one filter text string to subscribers; a null text is stored as given.
 */
package com.lanvavio.android.house591.event;

public class FilterEvent {

    private String text;

    public FilterEvent(String text) { this.text = text; }

    public String getText() {
        return this.text;
    }
}
