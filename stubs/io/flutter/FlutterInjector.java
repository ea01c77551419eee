/*
 * Stand-in for Flutter's FlutterInjector (the Flutter engine is a host program, not served by Maven Central): the
 * process-wide holder of the FlutterLoader, which the app may swap before the engine starts.
 */
package io.flutter;

import io.flutter.embedding.engine.loader.FlutterLoader;

public final class FlutterInjector {
    private static FlutterInjector instance;

    private final FlutterLoader flutterLoader;

    private FlutterInjector(FlutterLoader flutterLoader) {
        this.flutterLoader = flutterLoader;
    }

    public static synchronized FlutterInjector instance() {
        if (instance == null) {
            instance = new Builder().build();
        }
        return instance;
    }

    public static synchronized void setInstance(FlutterInjector injector) {
        instance = injector;
    }

    public static synchronized void reset() {
        instance = null;
    }

    public FlutterLoader flutterLoader() {
        return flutterLoader;
    }

    public static final class Builder {
        private FlutterLoader flutterLoader;

        public Builder setFlutterLoader(FlutterLoader flutterLoader) {
            this.flutterLoader = flutterLoader;
            return this;
        }

        public FlutterInjector build() {
            return new FlutterInjector(flutterLoader != null ? flutterLoader : new FlutterLoader());
        }
    }
}
