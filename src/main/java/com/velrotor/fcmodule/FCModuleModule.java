/*
 * Connects uni-app JavaScript calls to a Flutter screen hosted in LeQuAct. pushToMainView copies
 * the user and device values from JS into fields, registers a data callback on FlutterFuncHandler,
 * and starts LeQuAct. When Flutter reports that it has loaded, the stored values go to
 * setupUserAndDevice, and the stored type goes to bluetoothNotification. Calls coming from Flutter
 * are routed by method name to JS callbacks registered earlier through connectBlutooth,
 * receivedBlutoothDirective and backFromSdk, so JS should register these before Flutter sends
 * events. The permission checks wrap PermissionUtil and answer JS with a small JSON object.
 */
package com.velrotor.fcmodule;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.leaf.lequ.FlutterFuncHandler;
import com.leaf.lequ.LeQuAct;
import com.leaf.lequ.LequFlutterDataCallback;
import com.leaf.lequ.LequFlutterFuncEn;
import com.leaf.lequ.LequFlutterMethod;
import com.leaf.lequ.LequNativeMethod;
import com.velrotor.fcmodule.util.PermissionUtil;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The fields hold state that one JS entry point writes and the Flutter callback reads later on the
 * same module instance.
 */
public class FCModuleModule extends UniModule {

    private static final String TAG = "FCModuleModule";

    /**
     * Static, so every module instance shares it; onActivityDestroy sets it back to true.
     */
    private static boolean sIsFirstEntry = true;

    /**
     * 用户ID
     */
    private String mUid = null;

    /**
     * 终端ID
     */
    private String mTerminalId = null;

    /**
     * 微信AppId
     */
    private String mWxAppId = null;

    /**
     * 渠道来源
     */
    private String mChannelSource = "";

    /**
     * 用户性别
     */
    private String mGender = "";

    /**
     * 硬件类型
     */
    private String mHardware = "";

    /**
     * 设备功能配置
     */
    private JSONObject mDeviceFunctions = null;

    /**
     * 类型
     */
    private int mType = 0;

    /**
     * UniJS 蓝牙连接回调
     */
    private UniJSCallback mConnectBlutoothCallback = null;

    /**
     * UniJS 接收指令回调
     */
    private UniJSCallback mReceiveDirectiveCallback = null;

    /**
     * UniJS 关闭页面回调
     */
    private UniJSCallback mCloseCallback = null;

    /**
     * Clears the bluetooth and directive callbacks; the matching onData branches skip a null
     * callback, so later Flutter events of those kinds reach no JS function.
     */
    @Override
    public void onActivityDestroy() {
        Log.d(TAG, "onActivityDestroy: 模块销毁");
        super.onActivityDestroy();
        sIsFirstEntry = true;
        mConnectBlutoothCallback = null;
        mReceiveDirectiveCallback = null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d(TAG, "onRequestPermissionsResult: 权限请求结果, requestCode=" + requestCode);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the system result on to the PermissionUtil singleton after the base handling, so
        // it sees the results of the requests it started.
        PermissionUtil.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 检查是否开启音频权限
     * @param jsCallback 结果回调
     */
    @UniJSMethod
    public void checkAudioPermission(final UniJSCallback jsCallback) {
        Log.d(TAG, "checkAudioPermission: 检查音频权限");
        // When the context is not an Activity, no request is made and jsCallback is never invoked,
        // so JS gets no answer.
        if (mUniSDKInstance.getContext() instanceof Activity) {
            Activity activity = (Activity) mUniSDKInstance.getContext();
            PermissionUtil.getInstance().requestAudioPermission(activity, new PermissionUtil.OnPermissionListener(){

                @Override
                public void onCompleted(boolean allGranted, String errorMessage) {
                    Log.d(TAG, "checkAudioPermission 结果: " + allGranted + ", msg: " + errorMessage);
                    if (jsCallback != null) {
                        JSONObject result = new JSONObject();
                        // The reply has the shape {result: boolean, msg: string}; for example, a
                        // full grant gives result true and whatever message PermissionUtil passed.
                        result.put("result", allGranted);
                        result.put("msg", errorMessage);
                        jsCallback.invoke(result);
                    }
                }
            });
        }
    }

    /**
     * 检查是否开启相册权限
     * @param jsCallback 结果回调
     */
    @UniJSMethod
    public void checkAlbumPermission(final UniJSCallback jsCallback) {
        Log.d(TAG, "checkAlbumPermission: 检查相册权限");
        // Same flow as checkAudioPermission but for album access; a non-Activity context again
        // leaves the callback uninvoked.
        if (mUniSDKInstance.getContext() instanceof Activity) {
            Activity activity = (Activity) mUniSDKInstance.getContext();

            PermissionUtil.getInstance().requestAlbumPermission(activity, new PermissionUtil.OnPermissionListener(){

                @Override
                public void onCompleted(boolean allGranted, String errorMessage) {
                    Log.d(TAG, "checkAlbumPermission 结果: " + allGranted + ", msg: " + errorMessage);
                    if (jsCallback != null) {
                        JSONObject result = new JSONObject();
                        result.put("result", allGranted);
                        result.put("msg", errorMessage);
                        jsCallback.invoke(result);
                    }
                }
            });
        }
    }

    /**
     * 初始化Flutter环境
     */
    @UniJSMethod
    public void setupFlutter() {
        // Only logs; no setup work happens here.
        Log.d(TAG, "setupFlutter: 初始化Flutter环境");
    }

    /**
     * 跳转到主界面
     * @param params 跳转参数
     */
    @UniJSMethod
    public void pushToMainView(JSONObject params) {
        Log.d(TAG, "pushToMainView: 跳转到主界面, params=" + params);
        // A null params does nothing: no callback is registered and LeQuAct is not started.
        if (params != null) {
            // Each key overwrites its field only when it is present, so an absent key keeps the
            // value from an earlier call or the initial null or empty default.
            if (params.containsKey("uid")) {
                mUid = params.getString("uid");
                Log.d(TAG, "pushToMainView: 设置用户ID=" + mUid);
            }
            if (params.containsKey("terminalId")) {
                mTerminalId = params.getString("terminalId");
                Log.d(TAG, "pushToMainView: 设置终端ID=" + mTerminalId);
            }
            if (params.containsKey("channelSource")) {
                mChannelSource = params.getString("channelSource");
                Log.d(TAG, "pushToMainView: 设置渠道来源=" + mChannelSource);
            }
            if (params.containsKey("gender")) {
                mGender = params.getString("gender");
                Log.d(TAG, "pushToMainView: 设置用户性别=" + mGender);
            }
            if (params.containsKey("hardware")) {
                mHardware = params.getString("hardware");
                Log.d(TAG, "pushToMainView: 设置用户硬件=" + mHardware);
            }
            if (params.containsKey("deviceFunctions")) {
                mDeviceFunctions = params.getJSONObject("deviceFunctions");
                Log.d(TAG, "pushToMainView: 设置设备功能配置=" + mDeviceFunctions);
            }
            if (params.containsKey("type")) {
                // getIntValue returns a primitive int, so a present but null type becomes 0.
                mType = params.getIntValue("type");
                Log.d(TAG, "pushToMainView: 设置类型=" + mType);
            }

            // The callback is registered before the activity starts so that it is in place when
            // Flutter loads; each call to pushToMainView registers a new callback object.
            FlutterFuncHandler.INSTANCE.registerDataCallback(new LequFlutterDataCallback() {
                @Override
                public void onData(String method, Object argument, Function1<Object, Unit> onResult, Function1<? super String, Unit> onError) {
                    Log.d(TAG, "onData: 收到Flutter调用, method=" + method + ", data=" + argument);

                    // Routing uses the exact enum name. An unmatched method, or a matched one
                    // whose JS callback was never set, reaches no JS function.
                    if (method.equals(LequNativeMethod.connectBluetooth.name())) {
                        if (mConnectBlutoothCallback != null) {
                            Log.d(TAG, "onData: 触发蓝牙连接回调");
                            // invokeAndKeepAlive keeps the JS callback usable, so repeated
                            // bluetooth events reach the same JS function.
                            mConnectBlutoothCallback.invokeAndKeepAlive(argument);
                        }
                    } else if (method.equals(LequNativeMethod.receiveDirective.name())) {
                        if (mReceiveDirectiveCallback != null) {
                            Log.d(TAG, "onData: 触发接收指令回调");
                            mReceiveDirectiveCallback.invokeAndKeepAlive(argument);
                        }
                    } else if (method.equals(LequNativeMethod.configureAudioSession.name())) {
                        Log.d(TAG, "onData: 配置音频会话（未实现）");
                    } else if (method.equals(LequNativeMethod.closeFlutterPage.name())) {
                        if (mCloseCallback != null) {
                            Log.d(TAG, "onData: 触发关闭页面回调");
                            mCloseCallback.invokeAndKeepAlive(argument);
                        }
                    }
                    // Flutter always gets an empty-string success reply, whichever branch ran and
                    // even when no JS callback existed.
                    onResult.invoke("");
                }

                @Override
                public void onMethodRegistered(Map<String, ? extends LequFlutterMethod> map) {
                    Log.d(TAG, "onMethodRegistered: Flutter方法注册完成");
                }

                @Override
                public void onLoaded() {
                    Log.d(TAG, "onLoaded: Flutter加载完成，初始化数据");
                    // The fields are read when Flutter loads, not when the callback is registered,
                    // so the values sent are the ones current at load time.
                    Map<String, Object> data = new HashMap<>();
                    data.put("uid", mUid);
                    data.put("terminalId", mTerminalId);
                    data.put("channelSource", mChannelSource);
                    data.put("gender", mGender);
                    data.put("hardware", mHardware);
                    // type is not part of this map; it is sent separately through
                    // blutoothNotification, after the user data.
                    data.put("deviceFunctions", mDeviceFunctions);
                    Log.d(TAG, "onLoaded: 调用Flutter setupUserAndDevice 方法");
                    FlutterFuncHandler.INSTANCE.callFlutterMethod(LequFlutterFuncEn.setupUserAndDevice, data);
                    Log.d(TAG, "onLoaded: 调用蓝牙通知方法, type=" + mType);
                    blutoothNotification(mType);
                }
            });
            Log.d(TAG, "pushToMainView: 启动LeQuAct");
            Intent intent = new Intent(mUniSDKInstance.getContext(), LeQuAct.class);
            mUniSDKInstance.getContext().startActivity(intent);
        }
    }

    /**
     * 蓝牙通知
     * @param type 蓝牙状态
     */
    @UniJSMethod
    public void blutoothNotification(int type) {
        Log.d(TAG, "blutoothNotification: 发送蓝牙通知, type=" + type);

        Map<String, Object> argument = new HashMap<>();
        // The type is sent as a string; for example, type 2 becomes {"type": "2"}.
        argument.put("type", String.valueOf(type));
        FlutterFuncHandler.INSTANCE.callFlutterMethod(LequFlutterFuncEn.bluetoothNotification, argument);
    }

    /**
     * 连接蓝牙
     * @param jsCallback 蓝牙连接回调
     */
    @UniJSMethod
    public void connectBlutooth(UniJSCallback jsCallback) {
        Log.d(TAG, "connectBlutooth: 设置蓝牙连接回调");
        // Only the latest callback is kept: a second call replaces the first, and
        // onActivityDestroy clears it.
        mConnectBlutoothCallback = jsCallback;
    }

    /**
     * 监听流程结束
     */
    @UniJSMethod
    public void backFromSdk(UniJSCallback jsCallback) {
        Log.d(TAG, "backFromSdk: 设置关闭页面回调");
        // Invoked when Flutter sends closeFlutterPage; replaces any earlier close callback.
        mCloseCallback = jsCallback;
    }

    /**
     * 接收蓝牙指令
     */
    @UniJSMethod
    public void receivedBlutoothDirective(UniJSCallback jsCallback) {
        Log.d(TAG, "receivedBlutoothDirective: 设置接收指令回调");
        // Invoked from onData when Flutter sends receiveDirective; replaces any earlier callback.
        mReceiveDirectiveCallback = jsCallback;
    }

    /**
     * 调用Flutter方法
     * @param method 方法名称
     * @param data 方法参数
     */
    @UniJSMethod
    public void callFlutterMethod(String method, JSONObject data) {
        Log.d(TAG, "callFlutterMethod: 调用Flutter方法, method=" + method + ", params=" + data);
        // The match ignores case, so SETUPUSERANDDEVICE selects setupUserAndDevice. Any other
        // name, including null, falls through to bluetoothNotification with data unchanged.
        if ("setupUserAndDevice".equalsIgnoreCase(method)) {
            FlutterFuncHandler.INSTANCE.callFlutterMethod(LequFlutterFuncEn.setupUserAndDevice, data);
        } else {
            FlutterFuncHandler.INSTANCE.callFlutterMethod(LequFlutterFuncEn.bluetoothNotification, data);
        }
    }
}
