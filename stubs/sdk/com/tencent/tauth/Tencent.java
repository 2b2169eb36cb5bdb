/*
 * Stand-in for the QQ Connect SDK's entry point (sign-in with QQ). No QQ sign-in happens in this
 * build: login answers onCancel on the listener at once and starts no screen, so no activity
 * result belongs to it. The open id and access token set on it are kept in its QQToken.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.connect.auth.QQAuth;
import com.tencent.connect.auth.QQToken;

public class Tencent {

    private final QQAuth qqAuth;

    private Tencent(String appId, Context context) {
        qqAuth = QQAuth.createInstance(appId, context);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context);
    }

    /** Returns -1: no sign-in was started. */
    public int login(Activity activity, String scope, IUiListener listener) {
        listener.onCancel();
        return -1;
    }

    public void setOpenId(String openId) {
        qqAuth.setOpenId(openId);
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        qqAuth.setAccessToken(accessToken, expiresIn);
    }

    public QQToken getQQToken() {
        return qqAuth.getQQToken();
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}
