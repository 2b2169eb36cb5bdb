/*
 * Wraps the Tencent QQ SDK login for one activity. The constructor creates the QQAuth and Tencent
 * instances and the login listener, and startLogin then calls tencent.login with scope "all". When
 * the reply has ret 0, the listener stores the openid and access token on the Tencent instance,
 * asks for the user profile, and sends a local broadcast with type "qq" and the openid. An error
 * and a cancel show the same toast.
 */
package com.zenrelix.weihui.gz.Util;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.Toast;

import com.gartarex.ksbk.baseprojectlib.util.ToastUtil;
import com.zenrelix.weihui.gz.R;

import org.json.JSONObject;

public class QqLoginHelper {

    Activity activity;

    /**
     * initListeners must run before startLogin because it sets scope and loginListener; the
     * constructor calls both init methods in this order.
     */
    public QqLoginHelper(Activity activity) {
        this.activity = activity;
        initTencent();
        initListeners();
    }

    private void fetchUserInfo() {
        com.tencent.tauth.IUiListener userInfoListener = new com.tencent.tauth.IUiListener() {
            @Override
            public void onComplete(Object response) {
                try {
                    // The profile reply is cast and logged. A bad cast or a missing field is
                    // printed as a stack trace and is not thrown.
                    JSONObject obj = (JSONObject) response;
                    Log.i("Log", obj.toString());
                    String nickname = obj.getString("nickname");
                    String avatarUrl = obj.getString("figureurl_qq_2");

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(com.tencent.tauth.UiError uiError) {

            }

            @Override
            public void onCancel() {

            }
        };

        // Uses the token that the login listener stored with setOpenId and setAccessToken, so this
        // runs only after a ret 0 login.
        com.tencent.connect.UserInfo userInfo = new com.tencent.connect.UserInfo(activity, tencent.getQQToken());
        userInfo.getUserInfo(userInfoListener);
    }


    public com.tencent.connect.auth.QQAuth qqAuth;

    private com.tencent.tauth.Tencent tencent;

    private String scope;

    public com.tencent.tauth.IUiListener getLoginListener() {
        return loginListener;
    }

    private com.tencent.tauth.IUiListener loginListener;

    /**
     * 开发者身份appid
     */
    public String appId = "YOUR_QQ_APP_ID";

    public void initTencent() {
        qqAuth = com.tencent.connect.auth.QQAuth.createInstance(appId, activity
                .getApplicationContext());
        tencent = com.tencent.tauth.Tencent.createInstance(appId, activity);
    }

    public void initListeners() {
        // Replaces the Tencent instance that initTencent created with a new one for the same appId
        // and activity.
        tencent = com.tencent.tauth.Tencent.createInstance(appId, activity);
        scope = "all";
        loginListener = new com.tencent.tauth.IUiListener() {

            @Override
            public void onComplete(Object response) {
                if (response != null) {
                    try {
                        JSONObject jsonResponse = (JSONObject) response;
                        // Only ret 0 is handled. Any other value does nothing at all, without a
                        // toast or a broadcast.
                        int ret = jsonResponse.getInt("ret");
                        if (ret == 0) {
                            Toast.makeText(activity, "登录成功", Toast.LENGTH_LONG).show();
                            String openid = jsonResponse.getString("openid");
                            String access_token = jsonResponse.getString("access_token");
                            String expires_in = jsonResponse.getString("expires_in");
                            tencent.setOpenId(openid);
                            tencent.setAccessToken(access_token, expires_in);
                            fetchUserInfo();

                            // Receivers registered with LocalBroadcastManager for
                            // AppConstants.loginBroadcast get the type "qq" and the openid; the
                            // access token is not included.
                            Intent broadcast = new Intent(AppConstants.loginBroadcast);
                            broadcast.putExtra("type", "qq");
                            broadcast.putExtra("openid", openid);
                            LocalBroadcastManager.getInstance(activity).sendBroadcast(broadcast);

                        }
                    } catch (Exception e) {
                        ToastUtil.logException(e);
                    }
                }
            }

            @Override
            public void onError(com.tencent.tauth.UiError e) {
                // onError and onCancel both show the disagree_already string.
                ToastUtil.showToast(activity, R.string.disagree_already);
            }

            @Override
            public void onCancel() {
                ToastUtil.showToast(activity, R.string.disagree_already);
            }
        };
    }

    public void startLogin() {
        tencent.login(activity, scope, loginListener);

    }

}
