/*
 * Stand-in for RongCloud's ParcelUtils (RongCloud IM SDK 2.x, not served by any registry): writes and reads a
 * nullable string in a Parcel.
 */
package io.rong.common;

import android.os.Parcel;

public final class ParcelUtils {
    private ParcelUtils() {
    }

    public static void writeToParcel(Parcel out, String value) {
        out.writeInt(value == null ? 0 : 1);
        if (value != null) {
            out.writeString(value);
        }
    }

    public static String readFromParcel(Parcel in) {
        return in.readInt() == 1 ? in.readString() : null;
    }
}
