// Stand-in for the Flutter engine's BinaryMessenger: it carries method calls in-process, with no
// codec.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    /** Sets the handler of the calls that the Dart side makes on the channel. */
    void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler);

    /** Sends a call to the Dart side of the channel. */
    void send(String channel, MethodCall call);
}
