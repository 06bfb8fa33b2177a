// Stand-in for the Flutter engine's messenger between native code and Dart (no engine runs here).
package io.flutter.plugin.common;

public interface BinaryMessenger {
    /** Sets the native handler of calls that Dart makes on the channel. */
    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler);

    /** Sends a call from native code to Dart on the channel. */
    void send(String channel, MethodCall call);
}
