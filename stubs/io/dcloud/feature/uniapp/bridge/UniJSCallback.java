// Stand-in for the uni-app host's JS callback: the host hands one in for each JS function.
package io.dcloud.feature.uniapp.bridge;

public interface UniJSCallback {
    /** Calls the JS function once; the host then releases it. */
    void invoke(Object data);

    /** Calls the JS function and keeps it for later calls. */
    void invokeAndKeepAlive(Object data);
}
