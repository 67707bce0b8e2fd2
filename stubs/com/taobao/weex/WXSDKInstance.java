// Stand-in for uni-app's Weex runtime (the host that loads this plug-in): only what the module calls.
package com.taobao.weex;

import android.content.Context;

/**
 * One page of the host, made on the Context that shows it.
 */
public class WXSDKInstance {
    private final Context mContext;

    public WXSDKInstance(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }
}
