/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package io.rong.imkit;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String C2D_MESSAGE =
                "com.lanvavio.android.house591.permission.C2D_MESSAGE";
    }
}
