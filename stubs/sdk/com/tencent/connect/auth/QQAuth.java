/*
 * Stand-in for the QQ Connect SDK's authorisation holder: keeps the QQToken (app id, open id,
 * access token) of this app. No QQ server is reached.
 */
package com.tencent.connect.auth;

import android.content.Context;

public class QQAuth {

    private final QQToken qqToken;

    private QQAuth(String appId) {
        qqToken = new QQToken(appId);
    }

    public static QQAuth createInstance(String appId, Context context) {
        return new QQAuth(appId);
    }

    public void setOpenId(String openId) {
        qqToken.setOpenId(openId);
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        qqToken.setAccessToken(accessToken, expiresIn);
    }

    public QQToken getQQToken() {
        return qqToken;
    }
}
