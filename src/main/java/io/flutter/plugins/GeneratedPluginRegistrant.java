package io.flutter.plugins;

import com.example.plugin.OperaAdsPlugin;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * Registers the plugins declared for the Flutter project.
 */
public final class GeneratedPluginRegistrant {
    public static void registerWith(FlutterEngine flutterEngine) {
        flutterEngine.getPlugins().add(new OperaAdsPlugin());
    }
}
