/*
 * Stand-in for RongCloud IMKit's InputProvider (RongCloud IMKit 2.x, not served by any registry): a part of a
 * conversation's input bar; ExtendProvider is an extension button.
 */
package io.rong.imkit.widget.provider;

import io.rong.imkit.RongContext;

public abstract class InputProvider {
    private final RongContext context;

    public InputProvider(RongContext context) {
        this.context = context;
    }

    public RongContext getContext() {
        return context;
    }

    public abstract static class ExtendProvider extends InputProvider {
        public ExtendProvider(RongContext context) {
            super(context);
        }
    }
}
