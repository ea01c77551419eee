/*
 * Stand-in for the dart_native Flutter plugin's DartNativePlugin (a Flutter plugin, not served by any registry):
 * keeps the native library path the app sets; there is no Dart engine here to hand it to.
 */
package com.dartnative.dart_native;

public class DartNativePlugin {
    private static String soPath = "";

    public static void setSoPath(String path) {
        soPath = path == null ? "" : path;
    }
}
