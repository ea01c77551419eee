package com.lanvavio.android.house591.event;

/**
 * Finish event.
 */
public class FinishEvent {
}
