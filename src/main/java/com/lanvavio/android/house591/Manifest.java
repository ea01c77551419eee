/*
 * Holds the app's custom C2D_MESSAGE permission name as a compile-time string constant.
 */
package com.lanvavio.android.house591;

public final class Manifest {
    public static final class permission {
        
        public static final java.lang.String C2D_MESSAGE = "com.lanvavio.android.house591.permission.C2D_MESSAGE";
        
        public permission() {
            super();
        }
    }
}
