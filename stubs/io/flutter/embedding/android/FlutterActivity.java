// Stand-in for the Flutter engine's FlutterActivity: it makes an engine, attaches it to this
// activity, lets the subclass configure it, and hands permission results to the plugins. No Dart
// runs and no Flutter view is drawn.
package io.flutter.embedding.android;

import android.app.Activity;
import android.os.Bundle;

import io.flutter.embedding.engine.FlutterEngine;

public class FlutterActivity extends Activity {
    private FlutterEngine flutterEngine;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flutterEngine = new FlutterEngine(this);
        flutterEngine.attachToActivity(this);
        configureFlutterEngine(flutterEngine);
    }

    public void configureFlutterEngine(FlutterEngine flutterEngine) { }

    public FlutterEngine getFlutterEngine() { return flutterEngine; }

    @Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        flutterEngine.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override protected void onDestroy() {
        flutterEngine.detachFromActivity();
        super.onDestroy();
    }
}
