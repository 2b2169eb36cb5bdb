/*
 * Stand-in for the WeChat SDK (legacy com.tencent.mm.sdk): makes the IWXAPI handle. The handle
 * answers as if WeChat were not installed: registerApp keeps the app id, sendReq sends nothing
 * and returns false (no sign-in or payment happens), and no intent comes from WeChat, so
 * handleIntent hands nothing to the handler and returns false.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {

    private static final String TAG = "WXAPI";

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(Context context, final String appId, boolean checkSignature) {
        return new IWXAPI() {
            private String registeredAppId = appId;

            @Override
            public boolean registerApp(String appId) {
                registeredAppId = appId;
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                Log.i(TAG, "WeChat is not installed: request of type " + req.getType() + " for app "
                        + registeredAppId + " not sent");
                return false;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                return false;
            }
        };
    }
}
