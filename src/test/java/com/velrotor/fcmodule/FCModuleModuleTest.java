/*
 * Drives FCModuleModule under Robolectric as the uni-app host would: setUp puts it on a plain
 * Activity and registers three recording JS callbacks. Tests that need the Flutter page call
 * pushToMainView, then openStarted builds LeQuAct from the Intent the page started. The
 * DartExecutor of that page records what native code sends to Dart and plays calls back from Dart
 * into the channel handler. Permission tests grant or deny through the shadow application and hand
 * results to onRequestPermissionsResult. Each Recorder keeps its calls as strings, so both the
 * order and the choice between invoke and invokeAndKeepAlive are compared directly.
 */
package com.velrotor.fcmodule;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.leaf.lequ.FlutterFuncHandler;
import com.leaf.lequ.LeQuAct;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FCModuleModuleTest {

    /** A JS callback that records each call: "invoke data" or "keep data". */
    static class Recorder implements UniJSCallback {
        final List<String> got = new ArrayList<>();

        @Override
        public void invoke(Object data) {
            got.add("invoke " + data);
        }

        @Override
        public void invokeAndKeepAlive(Object data) {
            got.add("keep " + data);
        }
    }

    /**
     * Compared as text with what the Recorder stores, so key order and spacing must match the
     * module's output exactly; one is a denial with result false and the microphone message, the
     * other success with an empty message.
     */
    private static final String DENIED_AUDIO = "invoke {\"result\":false,\"msg\":\"麦克风权限被禁止啦！\"}";
    private static final String GRANTED = "invoke {\"result\":true,\"msg\":\"\"}";

    private Activity page;
    private FCModuleModule module;
    private LeQuAct act;
    /**
     * One Recorder per registration made in setUp; tests read their got lists to see which calls
     * from Dart reached which JS callback.
     */
    private final Recorder connect = new Recorder();
    private final Recorder directive = new Recorder();
    private final Recorder close = new Recorder();

    /**
     * The module gets page through mUniSDKInstance, so activities it starts and permissions it
     * requests show up on page's shadow, where the tests look for them.
     */
    @Before
    public void setUp() {
        page = Robolectric.buildActivity(Activity.class).setup().get();
        module = new FCModuleModule();
        module.mUniSDKInstance = new UniSDKInstance(page);
        module.connectBlutooth(connect);
        module.receivedBlutoothDirective(directive);
        module.backFromSdk(close);
    }

    /** Opens the Intent that the page started last, as the system would. */
    private DartExecutor openStarted() {
        // Drains every Intent that page started and keeps the last; if none was started, intent
        // stays null and getComponent below throws NullPointerException.
        Intent intent = null;
        for (Intent next; (next = shadowOf(page).getNextStartedActivity()) != null; ) {
            intent = next;
        }
        assertEquals(LeQuAct.class.getName(), intent.getComponent().getClassName());
        // setup runs LeQuAct's engine configuration, so any calls the module sends as the page
        // opens are already in received when the executor is returned.
        act = Robolectric.buildActivity(LeQuAct.class, intent).setup().get();
        return act.getFlutterEngine().getDartExecutor();
    }

    /**
     * Method names only, in send order, for checking a sequence without its arguments.
     */
    private static List<String> methods(DartExecutor dart) {
        List<String> methods = new ArrayList<>();
        for (Map.Entry<String, MethodCall> sent : dart.received) {
            methods.add(sent.getValue().method);
        }
        return methods;
    }

    /**
     * pushToMainView(null) starts nothing. Dart then sees both later calls combined: uid and type
     * from the first, gender and deviceFunctions from the second, terminalId null while
     * channelSource and hardware are empty strings. The int type 3 arrives as the string "3" in a
     * separate bluetoothNotification sent after setupUserAndDevice.
     */
    @Test
    public void pushToMainViewSendsUserAndDeviceThenType() {
        module.pushToMainView(null);
        assertNull(shadowOf(page).getNextStartedActivity());

        module.pushToMainView(JSONObject.parseObject("{\"uid\":\"u1\",\"type\":3}"));
        module.pushToMainView(JSONObject.parseObject("{\"gender\":\"male\",\"deviceFunctions\":{\"a\":1}}"));
        DartExecutor dart = openStarted();

        Map<String, Object> expected = new HashMap<>();
        expected.put("uid", "u1");
        expected.put("terminalId", null);
        expected.put("channelSource", "");
        expected.put("gender", "male");
        expected.put("hardware", "");
        expected.put("deviceFunctions", JSONObject.parseObject("{\"a\":1}"));
        assertEquals(Arrays.asList("setupUserAndDevice", "bluetoothNotification"), methods(dart));
        assertEquals(expected, dart.received.get(0).getValue().arguments);
        assertEquals(Map.of("type", "3"), dart.received.get(1).getValue().arguments);
    }

    /**
     * Every call from Dart is answered with an empty string. connectBluetooth, receiveDirective
     * and closeFlutterPage reach their Recorder through invokeAndKeepAlive, so one callback serves
     * repeated calls, while configureAudioSession and unknown reach none of the three. Only
     * closeFlutterPage finishes the activity, through FlutterFuncHandler's check after the data
     * callback.
     */
    @Test
    public void callsFromDartReachTheirCallbacks() {
        module.pushToMainView(new JSONObject());
        DartExecutor dart = openStarted();
        String channel = FlutterFuncHandler.CHANNEL_NAME;

        assertEquals("", dart.callFromDart(channel, "connectBluetooth", "a"));
        assertEquals("", dart.callFromDart(channel, "connectBluetooth", "b"));
        assertEquals("", dart.callFromDart(channel, "receiveDirective", "d"));
        assertEquals("", dart.callFromDart(channel, "configureAudioSession", "s"));
        assertEquals("", dart.callFromDart(channel, "unknown", "u"));
        assertFalse(act.isFinishing());
        assertEquals("", dart.callFromDart(channel, "closeFlutterPage", "c"));

        assertTrue(act.isFinishing());
        assertEquals(Arrays.asList("keep a", "keep b"), connect.got);
        assertEquals(Arrays.asList("keep d"), directive.got);
        assertEquals(Arrays.asList("keep c"), close.got);
    }

    /**
     * After onActivityDestroy, connect and directive calls from Dart still run without throwing
     * but reach no Recorder, while the close callback still gets closeFlutterPage.
     */
    @Test
    public void onActivityDestroyDropsConnectAndDirectiveCallbacks() {
        module.pushToMainView(new JSONObject());
        DartExecutor dart = openStarted();
        module.onActivityDestroy();
        String channel = FlutterFuncHandler.CHANNEL_NAME;

        dart.callFromDart(channel, "connectBluetooth", "a");
        dart.callFromDart(channel, "receiveDirective", "d");
        dart.callFromDart(channel, "closeFlutterPage", "c");

        assertTrue(connect.got.isEmpty());
        assertTrue(directive.got.isEmpty());
        assertEquals(Arrays.asList("keep c"), close.got);
    }

    @Test
    public void blutoothNotificationAndCallFlutterMethodSendToDart() {
        module.pushToMainView(new JSONObject());
        DartExecutor dart = openStarted();
        // Drops the calls sent while the page opened, so the indexes below count only this test's
        // own sends.
        dart.received.clear();
        JSONObject data = JSONObject.parseObject("{\"k\":\"v\"}");

        // Expected: blutoothNotification(5) sends type "5" as a string; "SetupUserAndDevice" maps
        // to setupUserAndDevice with equal data, while both "other" and null fall through to
        // bluetoothNotification.
        module.blutoothNotification(5);
        module.callFlutterMethod("SetupUserAndDevice", data);
        module.callFlutterMethod("other", data);
        module.callFlutterMethod(null, data);

        assertEquals(Arrays.asList("bluetoothNotification", "setupUserAndDevice",
                "bluetoothNotification", "bluetoothNotification"), methods(dart));
        assertEquals(Map.of("type", "5"), dart.received.get(0).getValue().arguments);
        assertEquals(data, dart.received.get(1).getValue().arguments);
    }

    /**
     * With the permission already granted the callback gets GRANTED at once and nothing is
     * requested. When denied, the module requests RECORD_AUDIO with code 2024 and answers only
     * when a matching result arrives.
     */
    @Test
    public void checkAudioPermissionAnswersAtOnceOrAfterTheHostForwardsTheResult() {
        String[] audio = {Manifest.permission.RECORD_AUDIO};
        shadowOf(page.getApplication()).grantPermissions(audio);
        Recorder granted = new Recorder();
        module.checkAudioPermission(granted);
        assertEquals(Arrays.asList(GRANTED), granted.got);
        assertNull(shadowOf(page).getLastRequestedPermission());

        shadowOf(page.getApplication()).denyPermissions(audio);
        Recorder denied = new Recorder();
        module.checkAudioPermission(denied);
        ShadowActivity.PermissionsRequest request = shadowOf(page).getLastRequestedPermission();
        assertEquals(2024, request.requestCode);
        assertArrayEquals(audio, request.requestedPermissions);
        // PermissionUtil ignores another request code and an empty result.
        module.onRequestPermissionsResult(2023, audio, new int[]{PERMISSION_DENIED});
        module.onRequestPermissionsResult(2024, new String[0], new int[0]);
        assertTrue(denied.got.isEmpty());
        module.onRequestPermissionsResult(2024, audio, new int[]{PERMISSION_DENIED});
        assertEquals(Arrays.asList(DENIED_AUDIO), denied.got);

        // The shadow still denies the microphone, so this check requests again, and a granted
        // result delivers GRANTED.
        Recorder allowed = new Recorder();
        module.checkAudioPermission(allowed);
        module.onRequestPermissionsResult(2024, audio, new int[]{PERMISSION_GRANTED});
        assertEquals(Arrays.asList(GRANTED), allowed.got);
    }

    /**
     * With no storage permission granted, the album check requests write then read storage.
     * Results are matched by position, so write granted and read denied yields the read-denial
     * message.
     */
    @Test
    public void checkAlbumPermissionNamesTheFirstDeniedPermission() {
        Recorder album = new Recorder();
        module.checkAlbumPermission(album);
        String[] storage = shadowOf(page).getLastRequestedPermission().requestedPermissions;
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE}, storage);

        module.onRequestPermissionsResult(2024, storage, new int[]{PERMISSION_GRANTED, PERMISSION_DENIED});
        assertEquals(Arrays.asList("invoke {\"result\":false,\"msg\":\"存储卡读权限被禁止啦！\"}"), album.got);
        // The delivered listener is released, so a repeated result reaches it no more.
        module.onRequestPermissionsResult(2024, storage, new int[]{PERMISSION_GRANTED, PERMISSION_GRANTED});
        assertEquals(1, album.got.size());
    }
}
