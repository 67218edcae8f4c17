/*
 * Exposes one method, "getObbPath", on the "path_plugin" channel. It returns the external storage
 * root with "/Android/obb" appended. The handler is set when the engine attaches and cleared on
 * detach.
 */
package com.example.packageinfo;

import android.os.Environment;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public final class PathPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {
    private MethodChannel channel;

    @Override public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {
        channel = new MethodChannel(binding.getBinaryMessenger(), "path_plugin");
        channel.setMethodCallHandler(this);
    }

    @Override public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
        if (channel != null) channel.setMethodCallHandler(null);
        channel = null;
    }

    @Override public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        // The path is built by plain string joining, so a root of "/storage/emulated/0" gives
        // "/storage/emulated/0/Android/obb"; whether the directory exists is not checked.
        if ("getObbPath".equals(call.method)) result.success(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/obb");
        else result.notImplemented();
    }
}
