// Stand-in for the Flutter engine's DartExecutor. No Dart runs: a caller playing the Dart side
// calls a method on a channel by name and gets the reply, and receives what plugins send to it.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

public final class DartExecutor implements BinaryMessenger {
    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
    private final Map<String, Consumer<MethodCall>> dartHandlers = new HashMap<>();

    public BinaryMessenger getBinaryMessenger() { return this; }

    @Override public void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) handlers.remove(channel);
        else handlers.put(channel, handler);
    }

    @Override public void send(String channel, MethodCall call) {
        Consumer<MethodCall> handler = dartHandlers.get(channel);
        if (handler != null) handler.accept(call);
    }

    /** The Dart side's handler for the calls that plugins make on the channel. */
    public void setDartHandler(String channel, Consumer<MethodCall> handler) { dartHandlers.put(channel, handler); }

    /** A call from the Dart side; a channel with no handler replies not-implemented. */
    public void call(String channel, String method, Object arguments, MethodChannel.Result reply) {
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler == null) reply.notImplemented();
        else handler.onMethodCall(new MethodCall(method, arguments), reply);
    }
}
