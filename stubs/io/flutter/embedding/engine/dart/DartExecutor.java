// Stand-in for the Flutter engine's Dart executor. No Dart runs here, so it stands for the Dart
// page: it keeps each channel's native handler, records every call that native code sends to
// Dart, and plays calls from Dart into the native handlers.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DartExecutor implements BinaryMessenger {
    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();

    /** Each call that Dart received: the channel and the call, in the order they were sent. */
    public final List<Map.Entry<String, MethodCall>> received = new ArrayList<>();

    @Override
    public void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        handlers.put(channel, handler);
    }

    @Override
    public void send(String channel, MethodCall call) {
        received.add(new AbstractMap.SimpleEntry<>(channel, call));
    }

    /** Plays a call from Dart into the channel's native handler and returns its answer. */
    public Object callFromDart(String channel, String method, Object arguments) {
        final Object[] answer = {null};
        handlers.get(channel).onMethodCall(new MethodCall(method, arguments), new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                answer[0] = result;
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                answer[0] = "error " + errorCode + ": " + errorMessage;
            }
        });
        return answer[0];
    }
}
