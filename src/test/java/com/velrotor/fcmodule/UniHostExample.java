/*
 * Runs one full round under Robolectric with no assertions: the module is placed on a plain
 * Activity, three JS callbacks are registered, and pushToMainView starts LeQuAct, whose engine
 * then lists what native code sent to Dart. Calls from Dart are played back and their answers
 * shown, then an audio permission check is answered by the host with a denial.
 */
package com.velrotor.fcmodule;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import com.alibaba.fastjson.JSONObject;
import com.leaf.lequ.FlutterFuncHandler;
import com.leaf.lequ.LeQuAct;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: plays the uni-app host and the Dart page around FCModuleModule, printing each step.
 */
@RunWith(RobolectricTestRunner.class)
public class UniHostExample {

    /**
     * Both methods print the same way, so the output can't show whether the module kept a callback
     * alive.
     */
    static UniJSCallback printing(String name) {
        return new UniJSCallback() {
            @Override
            public void invoke(Object data) {
                System.out.println("JS " + name + " got: " + data);
            }

            @Override
            public void invokeAndKeepAlive(Object data) {
                invoke(data);
            }
        };
    }

    @Test
    public void run() {
        System.out.println("host: opens a page and creates FCModuleModule on it");
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        FCModuleModule module = new FCModuleModule();
        module.mUniSDKInstance = new UniSDKInstance(page);

        System.out.println("JS: registers connectBlutooth, receivedBlutoothDirective and backFromSdk");
        module.connectBlutooth(printing("connectBlutooth"));
        module.receivedBlutoothDirective(printing("receivedBlutoothDirective"));
        module.backFromSdk(printing("backFromSdk"));

        JSONObject params = JSONObject.parseObject("{\"uid\":\"u1001\",\"terminalId\":\"t42\","
                + "\"channelSource\":\"store\",\"gender\":\"female\",\"hardware\":\"ring\","
                + "\"deviceFunctions\":{\"heartRate\":true},\"type\":2}");
        System.out.println("JS: pushToMainView " + params);
        module.pushToMainView(params);

        System.out.println("host: opens the LeQuAct Intent that the page started");
        // Takes the first Intent started from page, where openStarted in FCModuleModuleTest keeps
        // the last.
        LeQuAct act = Robolectric.buildActivity(LeQuAct.class, shadowOf(page).getNextStartedActivity())
                .setup().get();
        DartExecutor dart = act.getFlutterEngine().getDartExecutor();
        // Each call the module sent while the page opened, in send order, with its channel name.
        for (Map.Entry<String, MethodCall> sent : dart.received) {
            System.out.println("Dart received on " + sent.getKey() + ": " + sent.getValue().method
                    + " " + sent.getValue().arguments);
        }

        String channel = FlutterFuncHandler.CHANNEL_NAME;
        System.out.println("Dart: connectBluetooth answered \""
                + dart.callFromDart(channel, "connectBluetooth", "{\"mac\":\"AA:BB\"}") + "\"");
        System.out.println("Dart: receiveDirective answered \""
                + dart.callFromDart(channel, "receiveDirective", "{\"cmd\":\"start\"}") + "\"");
        // Null arguments become an empty string in FlutterFuncHandler before the data callback
        // runs, and closeFlutterPage finishes LeQuAct, so the next line prints true.
        System.out.println("Dart: closeFlutterPage answered \""
                + dart.callFromDart(channel, "closeFlutterPage", null) + "\"");
        System.out.println("LeQuAct finishing: " + act.isFinishing());

        System.out.println("JS: checkAudioPermission");
        // The microphone was never granted to the shadow application here, so this check requests
        // RECORD_AUDIO and prints nothing until the result below.
        module.checkAudioPermission(printing("checkAudioPermission"));
        System.out.println("host: the user denies the microphone; the host forwards the result");
        // The callback should print the same result-false microphone message that
        // FCModuleModuleTest expects as DENIED_AUDIO.
        module.onRequestPermissionsResult(2024, new String[]{Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_DENIED});
    }
}
