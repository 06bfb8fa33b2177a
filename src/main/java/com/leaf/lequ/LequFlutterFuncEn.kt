package com.leaf.lequ

/**
 * 与 flutter 交互的特殊方法名称
 */
enum class LequFlutterFuncEn {
    /**
     * Renaming a constant changes its name string, so keep lowerCamel spelling.
     */
    setupUserAndDevice,
    bluetoothNotification
}
