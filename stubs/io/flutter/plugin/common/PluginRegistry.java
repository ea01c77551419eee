/*
 * Stand-in for Flutter's PluginRegistry (the Flutter engine is a host program, not served by Maven Central): only
 * the activity-result listener a plugin registers.
 */
package io.flutter.plugin.common;

import android.content.Intent;

public interface PluginRegistry {

    interface ActivityResultListener {
        boolean onActivityResult(int requestCode, int resultCode, Intent data);
    }
}
