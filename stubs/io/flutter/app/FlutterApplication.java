// Stand-in for the Flutter engine's FlutterApplication (the engine is not served by any registry).
package io.flutter.app;

import android.app.Application;

public class FlutterApplication extends Application { }
