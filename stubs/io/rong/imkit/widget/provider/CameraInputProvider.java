/*
 * Stand-in for RongCloud IMKit's CameraInputProvider (RongCloud IMKit 2.x, not served by any registry): the input
 * bar's camera button; this stand-in's conversation screen offers text only, so the button is kept and not shown.
 */
package io.rong.imkit.widget.provider;

import io.rong.imkit.RongContext;

public class CameraInputProvider extends InputProvider.ExtendProvider {
    public CameraInputProvider(RongContext context) {
        super(context);
    }
}
