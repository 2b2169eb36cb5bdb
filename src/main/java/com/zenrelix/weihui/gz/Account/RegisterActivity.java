/*
 * Registration screen taking a phone number, an SMS code, a password and an optional inviter code.
 * When LoginActivity launches it after a third-party login, the intent also carries wxNo or qqNo,
 * which is sent along with the registration. Tapping get-code checks the phone number, starts a 60
 * s countdown, requests a code (type 0) and looks up an inviter code to fill in and lock. The
 * agreement checkbox enables or disables the register button. Submit validates the form and posts
 * it; on success the server response is returned to the caller as "result" with RESULT_OK.
 */
package com.zenrelix.weihui.gz.Account;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.gartarex.ksbk.baseprojectlib.Base.ToolbarActivity;
import com.gartarex.ksbk.baseprojectlib.util.StringUtils;
import com.gartarex.ksbk.baseprojectlib.util.ToastUtil;
import com.gartarex.ksbk.baseprojectlib.util.http.RequestParams;
import com.zenrelix.weihui.gz.R;
import com.zenrelix.weihui.gz.UI.TextEditText;
import com.zenrelix.weihui.gz.Util.ApiClient;
import com.zenrelix.weihui.gz.Util.WebActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends ToolbarActivity implements View.OnClickListener {
    private TextEditText telephoneInput, verificationInput, setPasswordInput, confirmPasswordInput, introduceIdInput;
    private TextView ruleLink;
    private CheckBox agreeCheckBox;
    private Button getCodeButton, registerButton;
    private CountDownTimer codeTimer; //验证码倒计时
    /**
     * null when started without extras, as when LoginActivity opens plain phone registration; ""
     * when only qqNo was found.
     */
    private String wxNo; //微信openid
    private String qqNo; //qqopenid


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.register_get_verification:
                // Same phone rules as ForgetActivity: the trimmed value must be non-empty, and the
                // untrimmed text must match the 11-digit pattern.
                if (StringUtils.isAnyEmpty(telephoneInput.getText().toString().trim())) {
                    ToastUtil.show(context, R.string.phone_hint);

                } else if (!telephoneInput.getText().toString().matches("^1(3[0-9]|4[57]|5[0-35-9]|8[0-9]|7[06-8])\\d{8}$")) {
                    ToastUtil.show(context, R.string.phone_mistake);

                } else {
                // 倒计时
                getCodeButton.setEnabled(false);
                // 60000 ms in total, ticking every 1000 ms; 59999 ms remaining shows as "59".
                codeTimer = new CountDownTimer(60 * 1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        getCodeButton.setText(String.valueOf(millisUntilFinished / 1000));
                    }

                    @Override
                    public void onFinish() {
                        getCodeButton.setEnabled(true);
                        getCodeButton.setText(getResources().getString(R.string.security_code_get));

                    }
                }.start();
                requestVerificationCode(telephoneInput.getText().toString().trim());
                // Runs in parallel with the code request; its answer may fill in the inviter
                // field.
                fillInviteCode(telephoneInput.getText().toString().trim());
                }
                break;

            case R.id.register_check_rule:
                // 是否同意协议
                if(agreeCheckBox.isChecked()){
                    registerButton.setEnabled(true);
                }else{
                    registerButton.setEnabled(false);
                }
                break;

            case R.id.register_rule_content:
                Intent intent = new Intent(context, WebActivity.class);
                // Opens the agreement page, using the enum value WebActivity.PageType.Regitster as
                // named.
                intent.putExtra("type", WebActivity.PageType.Regitster);
                startActivity(intent);
                break;

            case R.id.register:  // 注册按钮点击事件
                submitForm();
                break;
        }
    }


    // 申请注册
    private void requestRegister(String mobile, String pwd, String confirmPwd, String code, String fatherCode) {
        // Required fields go on first; fatherCode may be "".
        RequestParams requestParams = ApiClient.createRequest(("/app/user/regist.api"))
                .addParam("mobile", mobile)
                .addParam("password", pwd)
                .addParam("confirmPwd", confirmPwd)
                .addParam("code", code)
                .addParam("fatherCode", fatherCode)
                .addParam("deviceToken", JPushInterface.getRegistrationID(context));

        // Both null and "" are skipped, which covers a plain launch (null) and the unused one of
        // the pair from LoginActivity ("").
        if (wxNo != null && !wxNo.equals("")) {
            requestParams.addParam("wxNo", wxNo);
        }

        if (qqNo != null && !qqNo.equals("")) {
            requestParams.addParam("qqNo", qqNo);
        }
        requestParams.execute(new ApiClient.ApiCallback() {
            // Does not call super, so a fault only shows the server message.
            @Override
            public void onFault(String statusCode, String content) {
                ToastUtil.show(context, content);
            }

            @Override
            public void onResult(String content) {
                // The launching intent is reused as the result; LoginActivity reads "result" and
                // saves the user from it.
                Intent intent = getIntent();
                intent.putExtra("result", content);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    // 填写介绍人信息
    private void fillInviteCode(String phone) {
        ApiClient.createRequest("/app/user/identifyMobile.api")
                .addParam("mobile", phone)
                .execute(new ApiClient.ApiCallback() {

                    @Override
                    public void onResult(String content) {
                        try {

                            JSONObject json = new JSONObject(content);
                            String inviteCode = "";

                            // fatherCode is optional in the response. When it is present and
                            // non-empty, the field is filled and its inner EditText disabled so
                            // the value cannot be edited; otherwise the field stays as it was.
                            if (json.has("fatherCode")) {
                                inviteCode = json.getString("fatherCode");
                            }

                            if (!inviteCode.equals("")) {
                                introduceIdInput.setText(inviteCode);
                                introduceIdInput.getEdit_et().setEnabled(false);
                            }


                        } catch (JSONException e) {
                            ToastUtil.printError(e);
                        }
                    }
                });
    }

    // 绑定视图
    private void bindViews() {
        enableHomeAsUp();
        setNavigationIconRes(R.drawable.arrow_left);
        setTitle(R.string.register);

        telephoneInput = (TextEditText) findViewById(R.id.register_telephone);
        setPasswordInput = (TextEditText) findViewById(R.id.register_set_password);
        confirmPasswordInput = (TextEditText) findViewById(R.id.register_confirm_password);
        verificationInput = (TextEditText) findViewById(R.id.register_verification);
        introduceIdInput = (TextEditText) findViewById(R.id.register_introduce_id);
        getCodeButton = (Button) findViewById(R.id.register_get_verification);
        registerButton = (Button) findViewById(R.id.register);
        ruleLink = (TextView) findViewById(R.id.register_rule_content);
        agreeCheckBox = (CheckBox) findViewById(R.id.register_check_rule);
    }

    // 请求验证码
    private void requestVerificationCode(String phone) {
        ApiClient.createRequest("/app/user/getRandCode.api")
                .addParam("mobile", phone)
                .addParam("type", 0)
                .execute(new ApiClient.ApiCallback() {
                    @Override
                    public void onFault(String statusCode, String content) {
                        ToastUtil.show(context, content);
                    }

                    @Override
                    public void onResult(String content) {
                        ToastUtil.show(context, R.string.security_code_send);
                    }
                });
    }

    // 设置标签文字
    private void setupFieldLabels() {
        telephoneInput.setTitle(getResources().getString(R.string.register_telephone));
        telephoneInput.setHint(getResources().getString(R.string.register_telephone_hint));
        setPasswordInput.setTitle(getResources().getString(R.string.register_set_password));
        setPasswordInput.setHint(getResources().getString(R.string.register_set_password_hint));
        confirmPasswordInput.setTitle(getResources().getString(R.string.register_confirm_password));
        confirmPasswordInput.setHint(getResources().getString(R.string.register_confirm_password_hint));
        verificationInput.setTitle(getResources().getString(R.string.register_verification));
        verificationInput.setHint(getResources().getString(R.string.register_verification_hint));
        introduceIdInput.setTitle(getResources().getString(R.string.register_introduce_id));
        introduceIdInput.setHint(getResources().getString(R.string.register_introduce_id_hint));
        // Underlines the agreement link, the same way LoginActivity underlines its links.
        ruleLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        ruleLink.getPaint().setAntiAlias(true);
    }

    // 注册表单提交
    private void submitForm() {
        // 获取校验数据
        String mobile = telephoneInput.getText().toString().trim();
        String pwd = setPasswordInput.getText().toString().trim();
        String confirmPwd = confirmPasswordInput.getText().toString().trim();
        String code = verificationInput.getText().toString().trim();
        // fatherCode is not in the empty check below, which keeps it optional.
        String fatherCode = introduceIdInput.getText().toString().trim();

        // 数据校验
        if (StringUtils.isAnyEmpty(mobile, pwd, confirmPwd, code)) {
            ToastUtil.show(context, R.string.can_not_empty);

        } else if (!telephoneInput.getText().toString().matches("^1(3[0-9]|4[57]|5[0-35-9]|8[0-9]|7[06-8])\\d{8}$")) {
            ToastUtil.show(context, R.string.phone_mistake);

        } else if (pwd.length() > 16) {
            ToastUtil.show(context, R.string.passwd_long);

        } else if (pwd.length() < 6) {
            ToastUtil.show(context, R.string.passwd_short);

        } else if (!pwd.matches("[a-zA-Z0-9]{6,16}")) {
            ToastUtil.show(context, R.string.passwd_length_mistake);

        } else if (!pwd.equals(confirmPwd)) {
            ToastUtil.show(context, R.string.passwd_notsame);

        } else {
            requestRegister(mobile, pwd, confirmPwd, code, fatherCode);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        // 获取qq、微信授权方式
        qqNo = getIntent().getStringExtra("qqNo");
        wxNo = getIntent().getStringExtra("wxNo");

        bindViews();  // 绑定视图

        setupFieldLabels(); // 设置编辑标签文字

        // Listeners are attached only after bindViews has assigned the views.
        registerButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        agreeCheckBox.setOnClickListener(this);
        ruleLink.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops pending ticks from touching the button after destroy.
        if (codeTimer != null) codeTimer.cancel();
    }
}
