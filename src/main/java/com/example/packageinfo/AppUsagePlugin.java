/*
 * A Flutter plugin with empty attach and detach callbacks; adding it to an engine registers no
 * channels.
 */
package com.example.packageinfo;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public final class AppUsagePlugin implements FlutterPlugin {
    @Override public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) { }

    @Override public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) { }
}
