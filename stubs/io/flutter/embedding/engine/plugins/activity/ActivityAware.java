/*
 * Stand-in for Flutter's ActivityAware (the Flutter engine is a host program, not served by Maven Central): a plugin
 * that is told when the host's activity comes and goes.
 */
package io.flutter.embedding.engine.plugins.activity;

public interface ActivityAware {
    void onAttachedToActivity(ActivityPluginBinding binding);

    void onDetachedFromActivityForConfigChanges();

    void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding);

    void onDetachedFromActivity();
}
