/*
 * Sets up the Flutter engine by adding seven local plugins, starting the FlurryAgent with logging
 * enabled, and opening the "flurry_plugin" channel backed by the shared FlurryLogHandler. The
 * build-generated plugins are registered last. Plugins see the engine in the order they are added
 * here.
 */
package com.example;

import android.os.Bundle;

import com.example.config.ServiceConfig;
import com.example.packageinfo.AppResourcePlugin;
import com.example.packageinfo.AppUsagePlugin;
import com.example.packageinfo.IntentPlugin;
import com.example.packageinfo.PackageInfoPlugin;
import com.example.packageinfo.PathPlugin;
import com.example.packageinfo.PermissionPlugin;
import com.example.packageinfo.StoragePlugin;
import com.flurry.android.FlurryAgent;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugins.GeneratedPluginRegistrant;

public final class MainActivity extends FlutterActivity {
    public static final int FLAGS = 0;

    @Override public void configureFlutterEngine(FlutterEngine flutterEngine) {
        super.configureFlutterEngine(flutterEngine);
        flutterEngine.getPlugins().add(new StoragePlugin());
        flutterEngine.getPlugins().add(new PathPlugin());
        flutterEngine.getPlugins().add(new PackageInfoPlugin());
        flutterEngine.getPlugins().add(new IntentPlugin());
        flutterEngine.getPlugins().add(new AppUsagePlugin());
        flutterEngine.getPlugins().add(new AppResourcePlugin());
        flutterEngine.getPlugins().add(new PermissionPlugin());

        // The agent key comes from ServiceConfig, so this relies on Application.onCreate having
        // called ServiceConfig.init before the activity configures its engine.
        new FlurryAgent.Builder().withLogEnabled(true).build(this, ServiceConfig.getValue("FLURRY_KEY"));
        new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "flurry_plugin")
                .setMethodCallHandler(FlurryLogHandler.instance);

        // Runs after the local plugins and the analytics channel are in place, so generated
        // plugins are registered on the same engine last.
        GeneratedPluginRegistrant.registerWith(flutterEngine);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
