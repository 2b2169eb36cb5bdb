/*
 * Stand-in for the Tencent Bugly SDK (crash reporting): no crash is collected or sent anywhere;
 * init only writes to the log that it was called.
 */
package com.tencent.bugly;

import android.content.Context;
import android.util.Log;

public class Bugly {

    private static final String TAG = "Bugly";

    public static void init(Context context, String appId, boolean isDebug) {
        Log.i(TAG, "init appId=" + appId + " debug=" + isDebug + ": no crash reporting in this build");
    }
}
