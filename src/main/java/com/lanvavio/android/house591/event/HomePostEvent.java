/*
 * Immutable event pairing a target class with a Bundle of arguments for it. Both references are
 * stored as given and returned directly.
 */
package com.lanvavio.android.house591.event;

import android.os.Bundle;

import java.io.Serializable;

public class HomePostEvent implements Serializable {

    private final Class<?> target;
    private final Bundle bundle;

    public HomePostEvent(Class<?> target, Bundle bundle) {
        this.target = target;
        this.bundle = bundle;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public Class<?> getTarget() { return target; }
}
