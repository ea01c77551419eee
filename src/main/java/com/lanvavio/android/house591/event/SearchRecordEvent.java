/*
 * Empty event class with no fields or methods; carries no data.
 */
package com.lanvavio.android.house591.event;

public class SearchRecordEvent {
}
