/*
 * Stand-in for RongCloud IMKit's ImageInputProvider (RongCloud IMKit 2.x, not served by any registry): the input
 * bar's picture button; this stand-in's conversation screen offers text only, so the button is kept and not shown.
 */
package io.rong.imkit.widget.provider;

import io.rong.imkit.RongContext;

public class ImageInputProvider extends InputProvider.ExtendProvider {
    public ImageInputProvider(RongContext context) {
        super(context);
    }
}
