/*
 * Screen that resets either the login password or the payment password by SMS code. onCreate reads
 * the intent extra "type" into flowType, binds the views and sets the field labels. The get-code
 * button checks the phone number, starts a 60 s countdown on itself and requests a code. Submit
 * validates the form and, depending on flowType, calls one of two reset endpoints; on success the
 * activity finishes. codeTimer is shared between onClick and onDestroy so a running countdown can
 * be cancelled.
 */
package com.zenrelix.weihui.gz.Account;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;

import com.gartarex.ksbk.baseprojectlib.Base.ToolbarActivity;
import com.gartarex.ksbk.baseprojectlib.util.StringUtils;
import com.gartarex.ksbk.baseprojectlib.util.ToastUtil;
import com.zenrelix.weihui.gz.R;
import com.zenrelix.weihui.gz.UI.TextEditText;
import com.zenrelix.weihui.gz.Util.ApiClient;

public class ForgetActivity extends ToolbarActivity implements View.OnClickListener {
    private TextEditText telephoneInput, verificationInput, passwordInput, confirmPasswordInput;
    private Button getCodeButton, submitButton;
    /**
     * Replaced each time a countdown starts; the button stays disabled while it runs, so this
     * button can start at most one at a time.
     */
    private CountDownTimer codeTimer;  // 验证码倒计时

    /**
     * 1 selects the login-password reset; any other value selects the payment-password reset. Set
     * from the intent in onCreate, with a default of 1.
     */
    int flowType = 1;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.forget_get_verification:
                // Only the trimmed number is checked for emptiness, so a field holding only spaces
                // counts as empty.
                if (StringUtils.isAnyEmpty(telephoneInput.getText().toString().trim())) {
                    ToastUtil.show(context, R.string.phone_hint);

                } else if (!telephoneInput.getText().toString().matches("^1(3[0-9]|4[57]|5[0-35-9]|8[0-9]|7[06-8])\\d{8}$")) {
                    ToastUtil.show(context, R.string.phone_mistake);

                } else {
                    // The button is disabled before the timer starts so repeated taps cannot
                    // request more codes until onFinish enables it again.
                    getCodeButton.setEnabled(false);
                    // 60000 ms in total, ticking every 1000 ms.
                    codeTimer = new CountDownTimer(60 * 1000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            // Integer division floors the value, so 59999 ms remaining shows as
                            // "59".
                            getCodeButton.setText(String.valueOf(millisUntilFinished / 1000));
                        }

                        @Override
                        public void onFinish() {
                            getCodeButton.setEnabled(true);
                            getCodeButton.setText(getResources().getString(R.string.security_code_get));
                        }
                    }.start();

                    // The request goes out at once; the countdown does not wait for its response.
                    requestVerificationCode(telephoneInput.getText().toString().trim());
                }
                break;

            case R.id.forget_submit:
                submitForm();
                break;
        }
    }

    // 发送验证码
    private void requestVerificationCode(String phone) {
        // Type 1 marks a reset code (registration sends 0). Only onResult is overridden, so
        // failures fall to ApiCallback's default handling.
        ApiClient.createRequest("/app/user/getRandCode.api")
                .addParam("mobile", phone)
                .addParam("type", 1)
                .execute(new ApiClient.ApiCallback() {
                    @Override
                    public void onResult(String content) {
                        ToastUtil.show(context, R.string.security_code_send);
                    }
                });
    }

    // 找回登录密码
    private void requestPasswordReset(String mobile, String pwd, String confirmPwd, String code) {
        ApiClient.createRequest("/app/user/resetPwd.api")
                .addParam("mobile", mobile)
                .addParam("pwd", pwd)
                .addParam("confirmPwd", confirmPwd)
                .addParam("code", code)
                .execute(new ApiClient.ApiCallback() {

                    @Override
                    public void onFault(String statusCode, String content) {
                        // Keeps the base fault handling, then shows the server's message text.
                        super.onFault(statusCode, content);
                        ToastUtil.show(context, content);
                    }

                    @Override
                    public void onResult(String content) {
                        ToastUtil.show(ForgetActivity.this, R.string.apply_success);
                        // Closes the screen once the server accepts the reset.
                        finish();
                    }
                });
    }

    // 找回支付密码
    private void requestPayPwdReset(String mobile, String pwd, String confirmPwd, String code) {
        // Same parameters as the login-password reset, sent to the payment-password endpoint.
        ApiClient.createRequest("/app/user/resetPayPwd.api")
                .addParam("mobile", mobile)
                .addParam("pwd", pwd)
                .addParam("confirmPwd", confirmPwd)
                .addParam("code", code)
                .execute(new ApiClient.ApiCallback() {

                    @Override
                    public void onFault(String statusCode, String content) {
                        super.onFault(statusCode, content);
                        ToastUtil.show(context, content);
                    }

                    @Override
                    public void onResult(String content) {
                        ToastUtil.show(ForgetActivity.this, R.string.apply_success);
                        finish();
                    }
                });
    }

    // 设置标签文字
    private void setupFieldLabels() {
        // Must run after bindViews has assigned the fields and after onCreate has read flowType.
        telephoneInput.setTitle(getResources().getString(R.string.register_telephone));
        telephoneInput.setHint(getResources().getString(R.string.forget_input_telephone));

        verificationInput.setTitle(getResources().getString(R.string.register_verification));
        verificationInput.setHint(getResources().getString(R.string.register_get_verification));

        passwordInput.setTitle(getResources().getString(R.string.register_set_password));
        confirmPasswordInput.setTitle(getResources().getString(R.string.register_confirm_password));
        confirmPasswordInput.setHint(getResources().getString(R.string.register_confirm_password_hint));

        // In the payment flow both password fields are capped at 6 characters, and setFilters
        // replaces any filters they had before. Combined with submitForm's 6..16 rule, a payment
        // password must be exactly 6 letters or digits.
        if (1 == flowType) {
            passwordInput.setHint(getResources().getString(R.string.register_set_password_hint));
        } else {
            passwordInput.getEdit_et().setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
            confirmPasswordInput.getEdit_et().setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        }
    }

    // 绑定视图
    private void bindViews() {
        // Sets up the toolbar, then looks up every view the other methods use.
        enableHomeAsUp();
        setNavigationIconRes(R.drawable.arrow_left);
        setTitle(R.string.forget_find_password);

        telephoneInput = (TextEditText) findViewById(R.id.forget_telephone);
        verificationInput = (TextEditText) findViewById(R.id.forget_verification);
        passwordInput = (TextEditText) findViewById(R.id.forget_set_password);
        confirmPasswordInput = (TextEditText) findViewById(R.id.forget_confirm_password);
        getCodeButton = (Button) findViewById(R.id.forget_get_verification);
        submitButton = (Button) findViewById(R.id.forget_submit);
    }

    // 忘记密码逻辑
    private void submitForm() {
        // 获取校验数据
        String mobile = telephoneInput.getText().toString().trim();
        // All values are trimmed, so spaces at the ends never reach the server.
        String pwd = passwordInput.getText().toString().trim();
        String confirmPwd = confirmPasswordInput.getText().toString().trim();
        String code = verificationInput.getText().toString().trim();

        // 数据校验
        if (StringUtils.isAnyEmpty(mobile, pwd, confirmPwd, code)) {
            // Any blank field stops the submit here.
            ToastUtil.show(context, R.string.can_not_empty);

        } else if (pwd.length() > 16) {
            // The length checks come first to give specific messages. The regex then rejects other
            // characters: "abc!12" has length 6, passes both length checks and fails here.
            ToastUtil.show(context, R.string.passwd_long);

        } else if (pwd.length() < 6) {
            ToastUtil.show(context, R.string.passwd_short);

        } else if (!pwd.matches("[a-zA-Z0-9]{6,16}")) {
            ToastUtil.show(context, R.string.passwd_length_mistake);

        } else if (!pwd.equals(confirmPwd)) {
            // Compares the trimmed values, so "abc123 " matches "abc123".
            ToastUtil.show(context, R.string.passwd_notsame);

        } else if (1 == flowType) { //找回登录密码
            // Both pwd and confirmPwd are sent even though they are already known to be equal.
            requestPasswordReset(mobile, pwd, confirmPwd, code);
        } else {
            requestPayPwdReset(mobile, pwd, confirmPwd, code);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget);
        // Read before setupFieldLabels, which depends on it.
        flowType = getIntent().getIntExtra("type", 1);//1找回登录密码 ｜其他找回支付密码

        // bindViews must come first: the label setup and the listeners use the fields it assigns.
        bindViews();
        setupFieldLabels();
        getCodeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks touching the button after the activity is destroyed.
        if (codeTimer != null) codeTimer.cancel();
    }
}
