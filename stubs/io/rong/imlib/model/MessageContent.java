/*
 * Stand-in for RongCloud's MessageContent (RongCloud IM SDK 2.x, not served by any registry): the body of a message,
 * which knows how to encode itself.
 */
package io.rong.imlib.model;

import android.os.Parcelable;

public abstract class MessageContent implements Parcelable {
    public abstract byte[] encode();
}
