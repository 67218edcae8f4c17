/*
 * Lets Dart ask for read and write external storage permission through the "permission_plugin"
 * channel and receive one boolean answer. A call is accepted only while an activity is attached.
 * The plugin keeps the caller's Result and answers it later in onRequestPermissionsResult, which
 * the activity binding invokes. Request and answer are matched by the request code 1988, and only
 * one request may be outstanding at a time.
 */
package com.example.packageinfo;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

public final class PermissionPlugin
        implements FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware, PluginRegistry.RequestPermissionsResultListener {
    private MethodChannel channel;
    private Activity activity;
    /**
     * Result of the one outstanding storage request, held until the system reports the outcome;
     * null means nothing is waiting.
     */
    private MethodChannel.Result pendingResult;

    @Override public void onAttachedToActivity(ActivityPluginBinding binding) {
        activity = binding.getActivity();
        binding.addRequestPermissionsResultListener(this);
    }

    @Override public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {
        channel = new MethodChannel(binding.getBinaryMessenger(), "permission_plugin");
        channel.setMethodCallHandler(this);
    }

    @Override public void onDetachedFromActivity() { activity = null; }

    @Override public void onDetachedFromActivityForConfigChanges() { }

    @Override public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
        if (channel != null) channel.setMethodCallHandler(null);
        channel = null;
    }

    @Override public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        // The permission dialog needs an activity, so a call arriving while none is attached fails
        // at once instead of being queued.
        if (activity == null) {
            result.error("NO_ACTIVITY", "No activity is attached", null);
            return;
        }

        if ("requestStorage".equals(call.method)) {
            // A second request while one is outstanding is refused, because the single
            // pendingResult slot would be overwritten and the first caller never answered.
            if (pendingResult != null) {
                result.error("ALREADY_REQUESTING", "A storage request is awaiting its outcome", null);
                return;
            }
            // On API 23 and above the Activity method is called directly; older versions go
            // through ActivityCompat.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                activity.requestPermissions(
                        new String[]{ Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE },
                        1988);
            }
            else ActivityCompat.requestPermissions(activity,
                    new String[]{ Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE },
                    1988);
            pendingResult = result;
        }
        else result.notImplemented();
    }

    /**
     * Removing before re-adding keeps the listener from being registered twice on this binding.
     */
    @Override public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
        binding.removeRequestPermissionsResultListener(this);
        onAttachedToActivity(binding);
    }

    @Override public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (1988 == requestCode) {
            boolean granted = false;
            // Granted only if every entry equals PERMISSION_GRANTED: {GRANTED, DENIED} gives false
            // and a null array gives false, while an empty array passes the loop and gives true.
            if (grantResults != null) {
                granted = true;
                for (int grantResult : grantResults) {
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        granted = false;
                        break;
                    }
                }
            }
            if (pendingResult != null) pendingResult.success(granted);

            pendingResult = null;
            // Returning true marks the result as consumed; other request codes return false so
            // other listeners can take them.
            return true;
        }
        else return false;
    }
}
