/*
 * Initialises ServiceConfig with this application once at process start, before any activity is
 * created.
 */
package com.example;

import io.flutter.app.FlutterApplication;

import com.example.config.ServiceConfig;

public final class Application extends FlutterApplication {

    @Override public void onCreate() {
        super.onCreate();
        ServiceConfig.init(this);
    }
}
