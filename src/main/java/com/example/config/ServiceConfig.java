/*
 * Loads key-value settings from an app asset into one static Properties table; init must run
 * before getValue, which returns null for a key the asset does not define.
 */
package com.example.config;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The app's service settings, read once from the asset service_config.properties.
 */
public final class ServiceConfig {
    private ServiceConfig() { }

    private static final Properties values = new Properties();

    public static void init(Context context) {
        try (InputStream in = context.getAssets().open("service_config.properties")) {
            values.load(in);
        } catch (IOException e) {
            // A missing or unreadable asset ends init with an unchecked error.
            throw new IllegalStateException("service_config.properties is missing", e);
        }
    }

    public static String getValue(String key) { return values.getProperty(key); }
}
