/*
 * Answers the "logEvent" call from Dart by passing the event name and its string-to-string
 * parameter map to FlurryAgent, then reports success with no value. Any other method name is
 * reported as not implemented, and one shared instance serves every caller.
 */
package com.example;

import com.flurry.android.FlurryAgent;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

public final class FlurryLogHandler implements MethodChannel.MethodCallHandler {
    private FlurryLogHandler() { }

    public static final FlurryLogHandler instance = new FlurryLogHandler();

    @Override public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if ("logEvent".equals(call.method)) {
            String name = call.<String>argument("name");
            Map<String, String> parameters = call.<Map<String, String>>argument("parameters");
            FlurryAgent.logEvent(name, parameters);
            result.success(null);
        } else result.notImplemented();
    }
}
