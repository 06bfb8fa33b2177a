package com.leaf.lequ

/**
 * native提供的方法名称
 */
enum class LequNativeMethod {
    /**
     * Renaming a constant changes its name string, so keep lowerCamel spelling.
     */
    connectBluetooth,
    receiveDirective,
    configureAudioSession,
    closeFlutterPage //关闭 flutter 相关页面
}
