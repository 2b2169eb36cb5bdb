/*
 * Stand-in for the QQ Connect SDK's user-info request: there is no QQ server in this build, so
 * getUserInfo answers onError on the listener.
 */
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class UserInfo {

    private final QQToken qqToken;

    public UserInfo(Context context, QQToken qqToken) {
        this.qqToken = qqToken;
    }

    public void getUserInfo(IUiListener listener) {
        if (qqToken == null || !qqToken.isSessionValid()) {
            listener.onError(new UiError(-1, "未登录QQ", "no valid access token"));
            return;
        }
        listener.onError(new UiError(-1, "无法连接QQ服务器", "no QQ server in this build"));
    }
}
