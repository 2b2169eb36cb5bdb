/*
 * Login screen offering mobile/password login plus QQ and WeChat sign-in. Password login and the
 * third-party logins, which arrive by local broadcast, all send their requests to loginCallback.
 * On success, saveUserInfo stores the user's fields in PreferenceHelper and logs into chat, and
 * the activity returns result 5. A fault with status 201 opens RegisterActivity with request code
 * 9, carrying the openid. When that activity returns RESULT_OK, onActivityResult saves its
 * "result" JSON the same way and finishes. The broadcast receiver is registered in onCreate and
 * unregistered in onDestroy.
 */
package com.zenrelix.weihui.gz.Account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.gartarex.ksbk.baseprojectlib.Base.ToolbarActivity;
import com.gartarex.ksbk.baseprojectlib.util.PreferenceHelper;
import com.gartarex.ksbk.baseprojectlib.util.ToastUtil;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.zenrelix.weihui.gz.EaseChat.ChatHelper;
import com.zenrelix.weihui.gz.R;
import com.zenrelix.weihui.gz.UI.TextEditText;
import com.zenrelix.weihui.gz.Util.ApiClient;
import com.zenrelix.weihui.gz.Util.AppConstants;
import com.zenrelix.weihui.gz.Util.QqLoginHelper;
import com.zenrelix.weihui.gz.wxapi.WXEntryActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends ToolbarActivity implements View.OnClickListener {
    private TextEditText usernameInput, passwordInput;           // 用户名，密码框
    private Button loginButton;                                  // 登录按钮
    private TextView telephoneRegisterLink, findPasswordLink,    // 手机注册，忘记密码，qq登录，微信登录
            qqLoginLink, weixinLoginLink;
    private ImageView visiblePasswordToggle;                     // 密码可见与不可见切换按钮
    /**
     * Created in bindViews; its listener is handed to the QQ SDK in onActivityResult.
     */
    private QqLoginHelper qqHelper;                              // qq第三方登陆帮助类
    private IUiListener qqAuth;                                  // qq登录回调监听
    private IWXAPI wxApi;                                        // 微信登录接口对象
    /**
     * false means the password is hidden; flipped on each tap of the eye toggle.
     */
    private boolean passwordVisible = false;                     // 密码可见与不可见标识



    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login:
                // 获取用户名密码
                String username = usernameInput.getText().toString();
                // Neither value is trimmed, so only an exactly empty string is rejected.
                String password = passwordInput.getText().toString();

                if (username.equals("") || password.equals("")) {
                    ToastUtil.show(context, getResources().getString(R.string.please_input_username_password));
                } else {
                    //  登录请求
                    requestLogin(username, password);
                }
                break;

            case R.id.login_telephone_register:
                // Request code 9 is what onActivityResult checks to save the returned user.
                startActivityForResult(new Intent(LoginActivity.this, RegisterActivity.class), 9);
                break;

            case R.id.login_find_password:
                // Started without a "type" extra, so ForgetActivity uses its default 1, the
                // login-password reset.
                startActivity(new Intent(LoginActivity.this, ForgetActivity.class));
                break;

            case R.id.login_qq:
                // The QQ SDK result comes back through onActivityResult, which passes it to
                // qqAuth.
                qqHelper.startLogin();
                break;

            case R.id.login_weixin:
                wxLogin();
                break;

            case R.id.login_visible_password:
                // The current flag value is passed before it is flipped. The first tap passes
                // false and shows the open-eye icon; the second passes true and restores the
                // closed-eye icon.
                if (!passwordVisible) {
                    passwordInput.setTextPassWd(passwordVisible);
                    visiblePasswordToggle.setBackgroundResource(R.drawable.eyeopen_icon);
                    passwordVisible = true;
                } else {
                    visiblePasswordToggle.setBackgroundResource(R.drawable.eyeclose_icon);
                    passwordInput.setTextPassWd(passwordVisible);
                    passwordVisible = false;
                }

                break;
        }
    }

    // 登录请求
    private void requestLogin(String mobile, String pwd) {

        // The JPush registration ID is sent as deviceToken with the credentials.
        ApiClient.createRequest("/app/user/login.api")
                .addParam("mobile", mobile)
                .addParam("pwd", pwd)
                .addParam("deviceToken", JPushInterface.getRegistrationID(context))
                .execute(loginCallback);
    }

    // 请求结果
    ApiClient.ApiCallback loginCallback = new ApiClient.ApiCallback() {
        // The one callback shared by password, WeChat and QQ login, so every path ends in the same
        // fault and success handling.
        @Override
        public void onFault(String statusCode, String content) {
            super.onFault(statusCode, content);
            // statusCode must be numeric text; otherwise Integer.valueOf throws
            // NumberFormatException.
            int code = Integer.valueOf(statusCode);
            if (code == 201) {// 跳转到注册页面
                try {
                    String wxNo = "";
                    String qqNo = "";
                    JSONObject json = new JSONObject(content);
                    // Because of the else-if, at most one of wxNo and qqNo is filled in; the other
                    // stays "". RegisterActivity only sends the non-empty one.
                    if (json.has("wxNo")) {
                        wxNo = json.getString("wxNo");
                    } else if (json.has("qqNo")) {
                        qqNo = json.getString("qqNo");
                    }

                    Intent intent = new Intent(context, RegisterActivity.class);
                    intent.putExtra("wxNo", wxNo);
                    intent.putExtra("qqNo", qqNo);
                    startActivityForResult(intent, 9);
                } catch (JSONException e) {
                    ToastUtil.printError(e);
                }


            } else {
                // Any other fault just shows the server's message.
                ToastUtil.show(context, content);
            }

        }

        @Override
        public void onResult(String content) {
            ToastUtil.log("login   success");

            // The response must contain a "user" object; see saveUserInfo.
            saveUserInfo(content);

            Intent intent = new Intent();
            // Result code 5 with an empty intent tells the caller a login happened.
            setResult(5, intent);
            finish();
        }
    };

    //  第三方登录成功跳转到注册，返回后保存用户信息
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // QQ登录回调
        Tencent.onActivityResultData(requestCode, resultCode, data, qqAuth);

        // The Tencent call runs before this check so QQ results reach qqAuth whatever the request
        // code. The check itself only reacts to a successful return from RegisterActivity.
        if (resultCode == RESULT_OK && requestCode == 9) {
            // RegisterActivity returns the server's registration response under "result".
            saveUserInfo(data.getStringExtra("result"));
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    //  保存用户信息
    public void saveUserInfo(String data) {
        try {
            //登录成功

            JSONObject json = new JSONObject(data);
            // Every field below except secretKey is required. getInt or getString throws
            // JSONException on a missing key, and since all reads happen before any put, a missing
            // key means nothing is stored, loginStats included.
            JSONObject info = json.getJSONObject("user");

            int fatherId = info.getInt("fatherId");
            String headImg = info.getString("headImg");
            Long id = info.getLong("id");
            String inviteCode = info.getString("inviteCode");
            int level = info.getInt("level");
            String name = info.getString("name");
            Integer payPassword = info.getInt("payPassword");
            Integer sex = info.getInt("sex");

            String wxNo = info.getString("wxNo");
            int shopId = info.getInt("shopId");

            int withdrawalType = info.getInt("withdrawalType");
            String region = info.getString("region");
            String alipayAccount = info.getString("alipayAccount");
            String bankAccount = info.getString("bankAccount");
            String bankName = info.getString("bankName");
            String qqNo = info.getString("qqNo");
            int ifBindHf = info.getInt("ifBindHf");
            // secretKey is optional and is only stored when present.
            if (info.has("secretKey")) {
                String secretKey = info.getString("secretKey");
                PreferenceHelper.getInstance(context).put("secretKey", secretKey);
            }

            PreferenceHelper.getInstance(context).put("payPassword", payPassword);
            // Taken from the input field, not the response, so after a third-party login or
            // registration it holds whatever was typed, possibly "".
            PreferenceHelper.getInstance(context).put("userName", usernameInput.getText().toString());
            PreferenceHelper.getInstance(context).put("headImg", headImg);
            PreferenceHelper.getInstance(context).put("id", id);
            PreferenceHelper.getInstance(context).put("name", name);
            PreferenceHelper.getInstance(context).put("sex", sex);

            PreferenceHelper.getInstance(context).put("fatherId", fatherId);
            PreferenceHelper.getInstance(context).put("inviteCode", inviteCode);
            PreferenceHelper.getInstance(context).put("level", level);
            PreferenceHelper.getInstance(context).put("shopId", shopId);

            PreferenceHelper.getInstance(context).put("withdrawalType", withdrawalType);
            PreferenceHelper.getInstance(context).put("alipayAccount", alipayAccount);
            PreferenceHelper.getInstance(context).put("bankAccount", bankAccount);
            PreferenceHelper.getInstance(context).put("bankName", bankName);
            PreferenceHelper.getInstance(context).put("region", region);
            PreferenceHelper.getInstance(context).put("qqNo", qqNo);
            PreferenceHelper.getInstance(context).put("wxNo", wxNo);
            PreferenceHelper.getInstance(context).put("ifBindHf", ifBindHf);

            // Chat login runs after the fields are stored, and loginStats is set last.
            ChatHelper.login(context);
            PreferenceHelper.getInstance(context).put("loginStats", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 绑定视图
    private void bindViews() {
        enableHomeAsUp();
        setNavigationIconRes(R.drawable.arrow_left);
        setTitle(R.string.login);
        usernameInput = (TextEditText) findViewById(R.id.login_username);
        passwordInput = (TextEditText) findViewById(R.id.login_password);
        loginButton = (Button) findViewById(R.id.login);
        telephoneRegisterLink = (TextView) findViewById(R.id.login_telephone_register);
        findPasswordLink = (TextView) findViewById(R.id.login_find_password);
        qqLoginLink = (TextView) findViewById(R.id.login_qq);
        weixinLoginLink = (TextView) findViewById(R.id.login_weixin);
        visiblePasswordToggle = (ImageView) findViewById(R.id.login_visible_password);
        // The helper is built with this activity; its listener is kept for onActivityResult.
        qqHelper = new QqLoginHelper(this);
        qqAuth = qqHelper.getLoginListener();
    }


    // 第三方登录广播接收者
    BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // type must be present: if it is missing, type.equals throws NullPointerException.
            // Values other than "wx" and "qq" are ignored.
            String type = intent.getStringExtra("type");
            String openid = intent.getStringExtra("openid");

            if (type.equals("wx")) {
                // The openid is sent as wxNo or qqNo; a 201 fault then carries that field back for
                // registration.
                ApiClient.createRequest("/app/user/wxLogin.api")
                        .addParam("wxNo", openid)
                        .addParam("deviceToken", JPushInterface.getRegistrationID(context))
                        .execute(loginCallback);

            } else if (type.equals("qq")) {
                ApiClient.createRequest("/app/user/qqLogin.api")
                        .addParam("qqNo", openid)
                        .addParam("deviceToken", JPushInterface.getRegistrationID(context))
                        .execute(loginCallback);
            }
        }
    };

    // 微信登陆
    private void wxLogin() {
        SendAuth.Req req = new SendAuth.Req();
        // Asks WeChat for user-info scope. wxApi must already exist, which onCreate ensures before
        // any click can arrive.
        req.scope = "snsapi_userinfo";
        req.state = "yunge";
        wxApi.sendReq(req);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        bindViews();

        // IWXAPI 是第三方app和微信通信的openapi接口
        wxApi = WXAPIFactory.createWXAPI(this, WXEntryActivity.APP_ID);
        //设置标签文字
        usernameInput.setTitle(getResources().getString(R.string.account));
        usernameInput.setHint(getResources().getString(R.string.username_hint));
        passwordInput.setTitle(getResources().getString(R.string.password));
        passwordInput.setHint(getResources().getString(R.string.password_hint));

        // 设置下划线
        telephoneRegisterLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // The register and forgot-password links get an underline; anti-aliasing smooths the text.
        telephoneRegisterLink.getPaint().setAntiAlias(true);
        findPasswordLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        findPasswordLink.getPaint().setAntiAlias(true);

        // 设置点击事件
        loginButton.setOnClickListener(this);
        telephoneRegisterLink.setOnClickListener(this);
        findPasswordLink.setOnClickListener(this);
        qqLoginLink.setOnClickListener(this);
        weixinLoginLink.setOnClickListener(this);
        visiblePasswordToggle.setOnClickListener(this);

        //第三方登陆接收广播（仅本应用内）
        LocalBroadcastManager.getInstance(this).registerReceiver(loginReceiver, new IntentFilter(AppConstants.loginBroadcast));
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this the receiver would stay registered after the activity is destroyed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(loginReceiver);//注销第三方登陆广播
    }
}
