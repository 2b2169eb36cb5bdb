/*
 * Startup hooks that register the app with WeChat using WXEntryActivity.APP_ID and start JPush,
 * each as a static method taking a Context.
 */
package com.zenrelix.weihui.gz.Util;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.gartarex.ksbk.baseprojectlib.util.ToastUtil;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zenrelix.weihui.gz.wxapi.WXEntryActivity;

public class SdkInitializer {

    /**
     * The IWXAPI instance is local: it is created and registered with the same
     * WXEntryActivity.APP_ID, and nothing keeps a reference to it.
     */
    public static void registerWeChat(Context context) {
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        IWXAPI wxApi = WXAPIFactory.createWXAPI(context, WXEntryActivity.APP_ID);

        // 将应用的appId注册到微信
        wxApi.registerApp(WXEntryActivity.APP_ID);
    }

    public static void initJPush(Context context) {
        // Debug mode is set to false before init, and the log line runs after init returns.
        JPushInterface.setDebugMode(false);
        JPushInterface.init(context);
        ToastUtil.logInfo("JPush","finish");
    }

}
