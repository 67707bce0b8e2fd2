// Stand-in for uni-app's Weex runtime (the host that loads this plug-in): only what the module calls.
package com.taobao.weex.bridge;

/**
 * Handed in by the host with each call; invoke passes the result back to the page's script.
 */
public interface JSCallback {
    void invoke(Object data);
}
