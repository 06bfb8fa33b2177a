/*
 * Checks that a data callback registered before LeQuAct opens is handed the channel map, and that
 * calling the map's entry reaches Dart. Robolectric's setup creates the activity, whose engine
 * configuration passes the map to onMethodRegistered; the test then calls through that entry and
 * reads the last call recorded by the DartExecutor.
 */
package com.leaf.lequ;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class FlutterFuncHandlerTest {

    @Test
    public void callbackRegisteredBeforeThePageGetsTheChannelMap() {
        Map<String, LequFlutterMethod> registered = new HashMap<>();
        FlutterFuncHandler.INSTANCE.registerDataCallback(new LequFlutterDataCallback() {
            @Override
            public void onData(String method, Object data, Function1<Object, Unit> success,
                               Function1<? super String, Unit> fail) {
            }

            @Override
            public void onMethodRegistered(Map<String, ? extends LequFlutterMethod> channelMap) {
                registered.putAll(channelMap);
            }
        });
        LeQuAct act = Robolectric.buildActivity(LeQuAct.class).setup().get();
        DartExecutor dart = act.getFlutterEngine().getDartExecutor();

        // The map is keyed by CHANNEL_NAME; if onMethodRegistered had not run, get returns null
        // and this line throws NullPointerException.
        registered.get(FlutterFuncHandler.CHANNEL_NAME).callMethod("ping", 7);

        MethodCall sent = dart.received.get(dart.received.size() - 1).getValue();
        assertEquals("ping", sent.method);
        assertEquals(7, sent.arguments);
    }
}
