/*
 * Event holding one class reference; the constructor's target argument is stored and returned by
 * getSrc.
 */
package com.lanvavio.android.house591.event;

public class ModifySubscribeEvent {

    private final Class<?> src;

    public ModifySubscribeEvent(Class<?> target) {
        this.src = target;
    }

    public Class<?> getSrc() {
        return src;
    }
}
