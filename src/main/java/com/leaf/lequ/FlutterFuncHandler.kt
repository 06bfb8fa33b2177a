package com.leaf.lequ

import android.app.Activity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel

/**
 * native 与 flutter 之间的方法调用
 */
object FlutterFuncHandler {
    const val CHANNEL_NAME = "com.leaf.lequ/flutter"

    var dataCallback: LequFlutterDataCallback? = null
        private set

    private var channelMap: Map<String, LequFlutterMethod> = emptyMap()

    /**
     * Keeps only the latest callback.
     */
    fun registerDataCallback(callback: LequFlutterDataCallback) {
        dataCallback = callback
    }

    /**
     * Opens the channel on the engine of the page: calls from flutter go to the data callback.
     */
    fun configureFlutterEngine(activity: Activity, flutterEngine: FlutterEngine) {
        val channel = MethodChannel(flutterEngine.dartExecutor, CHANNEL_NAME)
        channel.setMethodCallHandler { call, result ->
            dataCallback?.onData(call.method, call.arguments ?: "", { result.success(it) },
                { result.error(call.method, it, null) })
            if (call.method == LequNativeMethod.closeFlutterPage.name) {
                activity.finish()
            }
        }
        channelMap = mapOf(CHANNEL_NAME to object : LequFlutterMethod {
            override fun callMethod(method: String, data: Any?): Any = channel.invokeMethod(method, data)
        })
        dataCallback?.onMethodRegistered(channelMap)
    }

    /**
     * Does nothing before a flutter page is open.
     */
    fun callFlutterMethod(func: LequFlutterFuncEn, data: Any?) {
        channelMap[CHANNEL_NAME]?.callMethod(func.name, data)
    }
}
