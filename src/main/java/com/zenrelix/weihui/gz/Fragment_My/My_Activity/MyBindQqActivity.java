/*
 * Binds a QQ or WeChat account to the signed-in user. Each row shows its bound state from the qqNo
 * and wxNo preferences and is clickable only while unbound; a click starts QQ login through
 * QqLoginHelper or sends a WeChat auth request. The screen then waits for a local broadcast on the
 * login action carrying a type and an openid, posts them to bindQqOrWeixin, and on success marks
 * that account bound in preferences and in the UI. The receiver is registered in onCreate and
 * unregistered in onDestroy.
 */
package com.zenrelix.weihui.gz.Fragment_My.My_Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartarex.ksbk.baseprojectlib.Base.ToolbarActivity;
import com.gartarex.ksbk.baseprojectlib.util.PreferenceHelper;
import com.gartarex.ksbk.baseprojectlib.util.ToastUtil;
import com.gartarex.ksbk.baseprojectlib.util.http.RequestParams;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.zenrelix.weihui.gz.R;
import com.zenrelix.weihui.gz.Util.CommonUtils;
import com.zenrelix.weihui.gz.Util.AppConstants;
import com.zenrelix.weihui.gz.Util.ApiClient;
import com.zenrelix.weihui.gz.Util.QqLoginHelper;
import com.zenrelix.weihui.gz.wxapi.WXEntryActivity;

public class MyBindQqActivity extends ToolbarActivity implements View.OnClickListener {
    private LinearLayout qqLayout;
    private LinearLayout wxLayout;
    private IUiListener qqListener;
    private QqLoginHelper thirdPartyLogin;
    private TextView qqStatus;
    private TextView wxStatus;
    private IWXAPI wxApi;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The QQ login result comes back through this activity's result, so it is forwarded to the
        // Tencent SDK with the listener taken from QqLoginHelper in onCreate.
        Tencent.onActivityResultData(requestCode, resultCode, data, qqListener);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_bind_qq);
        enableHomeAsUp();
        setTitleText(getString(R.string.Personal_bind_account));
        setNavigationIconRes(R.drawable.arrow_left);

        qqLayout = (LinearLayout) findViewById(R.id.bind_qq);
        wxLayout = (LinearLayout) findViewById(R.id.bind_wx);
        qqStatus = (TextView) findViewById(R.id.bind_qq_status);
        wxStatus = (TextView) findViewById(R.id.bind_wx_status);

        wxApi = WXAPIFactory.createWXAPI(this, WXEntryActivity.APP_ID);
        // The receiver field is set up when the instance is created, so it already exists when
        // onCreate registers it.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter(AppConstants.loginBroadcast));

        // Only the exact string 1 counts as bound; a missing key reads as an empty string and
        // gives the unbound state with a click handler.
        if (PreferenceHelper.getInstance(context).getPrefs().getString("qqNo", "").equals("1")) {
            qqStatus.setText(getString(R.string.bind_already));
            qqLayout.setOnClickListener(null);
        } else {
            qqStatus.setText(getString(R.string.bind_no));
            qqLayout.setOnClickListener(this);
        }

        if (PreferenceHelper.getInstance(context).getPrefs().getString("wxNo", "").equals("1")) {
            wxStatus.setText(getString(R.string.bind_already));
            wxLayout.setOnClickListener(null);
        } else {
            wxStatus.setText(getString(R.string.bind_no));
            wxLayout.setOnClickListener(this);
        }

        thirdPartyLogin = new QqLoginHelper(this);
        // Must be set before any QQ login result arrives, because onActivityResult passes this
        // listener to the SDK.
        qqListener = thirdPartyLogin.getLoginListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String type = intent.getStringExtra("type");
            String openid = intent.getStringExtra("openid");
            // Type qq maps to 1 and wx to 0; any other type sends the request without a type
            // parameter.
            RequestParams params = ApiClient.createRequest("/app/user/bindQqOrWeixin.api")
                    .addParam("userId", new String[]{CommonUtils.getUserId(context) + ""})
                    .addParam("no", new String[]{openid});
            if (type.equals("qq")) {
                params.addIntParam("type", new int[]{1});
            } else if (type.equals("wx")) {
                params.addIntParam("type", new int[]{0});
            }

            params.execute(new ApiClient.ApiCallback() {
                @Override
                public void onFault(String code, String errorMessage) {
                    super.onFault(code, errorMessage);
                    ToastUtil.showToast(MyBindQqActivity.this, errorMessage);
                }

                @Override
                public void onResult(String json) {
                    // The same type decides which preference is set to 1 and which row is locked,
                    // matching the checks in onCreate so the bound state still shows after a
                    // restart.
                    if (type.equals("qq")) {
                        PreferenceHelper.getInstance(MyBindQqActivity.this).put("qqNo", "1");
                        qqStatus.setText(getString(R.string.bind_already));
                        qqLayout.setOnClickListener(null);
                    } else if (type.equals("wx")) {
                        PreferenceHelper.getInstance(MyBindQqActivity.this).put("wxNo", "1");
                        wxStatus.setText(getString(R.string.bind_already));
                        wxLayout.setOnClickListener(null);
                    }
                }
            });
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only rows in the unbound state have this listener, so a click here always starts a
            // new binding.
            case R.id.bind_qq:
                thirdPartyLogin.startLogin();
                break;
            case R.id.bind_wx:
                // Asks for the user-info scope with a fixed state value; this class does not
                // handle the reply and reacts only to the login broadcast.
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "wxauth";
                wxApi.sendReq(req);
                break;
        }
    }
}
