/*
 * Callback that receives data calls by method name; only onData must be implemented.
 */
package com.leaf.lequ

interface LequFlutterDataCallback {
    /**
     * Reply through exactly one of success or fail.
     */
    fun onData(
        method: String,
        data: Any,
        success: (Any) -> Unit,
        fail: (String) -> Unit
    )

    fun onMethodRegistered(channelMap: Map<String, LequFlutterMethod>) {

    }

    fun onLoaded() {

    }
}
