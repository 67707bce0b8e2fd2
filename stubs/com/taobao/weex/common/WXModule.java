// Stand-in for uni-app's Weex runtime (the host that loads this plug-in): only what the module calls.
package com.taobao.weex.common;

import android.content.Intent;

import com.taobao.weex.WXSDKInstance;

/**
 * Base of a native module. The host sets mWXSDKInstance and forwards activity results to it.
 */
public class WXModule {
    public WXSDKInstance mWXSDKInstance;

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
