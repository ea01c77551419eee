/*
 * Stand-in for Flutter's FlutterApplicationInfo (the Flutter engine is a host program, not served by Maven Central):
 * where the app's compiled Dart code lives.
 */
package io.flutter.embedding.engine.loader;

public final class FlutterApplicationInfo {
    public final String aotSharedLibraryName;

    public FlutterApplicationInfo(String aotSharedLibraryName) {
        this.aotSharedLibraryName = aotSharedLibraryName;
    }
}
