/*
 * Hosts the Flutter page: configuring its engine opens the channel through FlutterFuncHandler, and
 * once the Flutter UI shows, the registered data callback hears onLoaded.
 */
package com.leaf.lequ

import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine

/**
 * 展示 flutter 页面
 */
class LeQuAct : FlutterActivity() {
    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        FlutterFuncHandler.configureFlutterEngine(this, flutterEngine)
    }

    override fun onFlutterUiDisplayed() {
        super.onFlutterUiDisplayed()
        FlutterFuncHandler.dataCallback?.onLoaded()
    }
}
