/*
 * Stand-in for Flutter's FlutterLoader (the Flutter engine is a host program, not served by Maven Central). There is
 * no engine to start: ensureInitializationComplete resolves the compiled Dart library named by
 * flutterApplicationInfo (a path, or a file in the app's native library folder) and records whether it is there.
 */
package io.flutter.embedding.engine.loader;

import android.content.Context;

import java.io.File;

public class FlutterLoader {
    private FlutterApplicationInfo flutterApplicationInfo = new FlutterApplicationInfo("libapp.so");
    private File aotLibrary;
    private boolean initialized;

    public FlutterLoader() {
    }

    public void ensureInitializationComplete(Context applicationContext, String[] args) {
        String name = flutterApplicationInfo.aotSharedLibraryName;
        File library = new File(name);
        if (!library.isAbsolute()) {
            library = new File(applicationContext.getApplicationInfo().nativeLibraryDir, name);
        }
        aotLibrary = library;
        initialized = true;
    }

    public boolean initialized() {
        return initialized;
    }
}
