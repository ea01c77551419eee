/*
 * Fieldless signal event; its type is the whole message to subscribers.
 */
package com.lanvavio.android.house591.event;

public class UpdateMineUIEvent {
}
