/*
 * Drives the account screens by clicking real views, waits for backend replies, then checks
 * toasts, PreferenceHelper values and which activity was started next. SMS codes are read back
 * with BackendServer.lastSmsCode only after a code has been requested and its toast or record
 * seen. The static helpers chain screens the way a user would: register goes from the login screen
 * to a logged-in new user, resetWithCode finishes a forget screen, and openFromPersonal opens a
 * row of the personal screen. register and openFromPersonal are package-visible.
 */
package com.zenrelix.weihui.gz.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.gartarex.ksbk.baseprojectlib.util.PreferenceHelper;
import com.zenrelix.weihui.gz.AppTest;
import com.zenrelix.weihui.gz.Account.ForgetActivity;
import com.zenrelix.weihui.gz.Account.LoginActivity;
import com.zenrelix.weihui.gz.Account.RegisterActivity;
import com.zenrelix.weihui.gz.Fragment_My.My_Activity.MyCashFinishActivity;
import com.zenrelix.weihui.gz.Fragment_My.My_Activity.MyWalletActivity;
import com.zenrelix.weihui.gz.MainActivity;
import com.zenrelix.weihui.gz.R;
import com.zenrelix.weihui.gz.Util.WebActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** api1 jobs 4-10: log in, WeChat / QQ login, register, forgotten login and pay passwords, change the login password */
public class AccountTest extends AppTest {

    /**
     * The mobile that registerRefusesBadInput and the successful registration both use.
     */
    static final String NEW_USER = "13900000001";

    @Test
    public void loginFromTheMyTabSavesTheUserAndShowsTheName() {
        // setup() creates, starts and resumes the activity; the idle lets its first requests
        // finish before the tab is switched.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        idle(300);
        ((TabLayout) main.get().findViewById(R.id.tablayout_main)).getTabAt(3).select();
        idle(100);
        // Before login, the name slot shows the login prompt rather than a user name.
        assertEquals("登录", text(main.get(), R.id.my_name));
        main.get().findViewById(R.id.my_personal_lay).performClick();
        Activity login = next(main.get());
        type(login, R.id.login_username, BUYER);
        type(login, R.id.login_password, PASSWORD);
        login.findViewById(R.id.login).performClick();
        // The login screen finishing is the signal that the login succeeded.
        waitUntil(login::isFinishing);
        PreferenceHelper prefs = PreferenceHelper.getInstance(app);
        // A successful login stores the status flag, the user id 1001 and a payPassword value of 1
        // taken from the reply.
        assertTrue(prefs.get("loginStats", Boolean.class));
        assertEquals(1001L, (long) prefs.get("id", Long.class));
        assertEquals(1, (int) prefs.get("payPassword", Integer.class));
        // The My tab shows the stored name only after a pause and resume cycle.
        main.pause().resume();
        assertEquals("王小明", text(main.get(), R.id.my_name));
    }

    @Test
    public void loginRefusesEmptyFieldsAndAWrongPassword() {
        LoginActivity login = start(LoginActivity.class);
        // Both fields are empty, so the check fails locally and the toast is already there.
        login.findViewById(R.id.login).performClick();
        assertEquals("请输入账号和密码", toast());
        type(login, R.id.login_username, BUYER);
        type(login, R.id.login_password, "654321");
        login.findViewById(R.id.login).performClick();
        // A wrong password needs a round trip, hence the wait instead of a direct assert.
        waitUntil(() -> toast().equals("密码错误"));
        assertFalse(login.isFinishing());
        assertFalse(PreferenceHelper.getInstance(app).get("loginStats", Boolean.class));
    }

    @Test
    public void weixinAndQqLoginSignNobodyIn() {
        LoginActivity login = start(LoginActivity.class);
        // Both buttons are clicked before anything is checked; only the latest toast is compared.
        login.findViewById(R.id.login_weixin).performClick();
        login.findViewById(R.id.login_qq).performClick();
        idle(300);
        assertEquals("已取消授权", toast());
        assertFalse(login.isFinishing());
        // No secretKey was stored, so neither route left a session behind.
        assertEquals("", PreferenceHelper.getInstance(app).get("secretKey", String.class));
    }

    @Test
    public void registerWithTheSmsCodeAndAnInviterLogsTheNewUserIn() {
        Activity agreement = start(RegisterActivity.class);
        // The agreement link and a direct start of WebActivity must load the same bundled asset
        // page.
        agreement.findViewById(R.id.register_rule_content).performClick();
        assertEquals("file:///android_asset/register_protocol.html",
                shadowOf((WebView) next(agreement).findViewById(R.id.webview)).getLastLoadedUrl());
        assertEquals("file:///android_asset/register_protocol.html",
                shadowOf((WebView) start(WebActivity.class).findViewById(R.id.webview)).getLastLoadedUrl());
        // The inviter code W1001 must resolve to user 1001, which is then stored as fatherId.
        register(NEW_USER, "W1001");
        PreferenceHelper prefs = PreferenceHelper.getInstance(app);
        assertTrue(prefs.get("loginStats", Boolean.class));
        assertEquals(1001, (int) prefs.get("fatherId", Integer.class));
        assertEquals("用户0001", prefs.get("name", String.class));
    }

    @Test
    public void registerRefusesBadInput() {
        Activity register = start(RegisterActivity.class);
        type(register, R.id.register_telephone, "12345");
        // The phone format is checked before any code is requested.
        register.findViewById(R.id.register_get_verification).performClick();
        assertEquals("手机号格式不正确", toast());
        Button submit = (Button) register.findViewById(R.id.register);
        // Empty fields are refused before any password rule is checked.
        submit.performClick();
        assertEquals("内容不能为空", toast());
        type(register, R.id.register_telephone, NEW_USER);
        type(register, R.id.register_verification, "000000");
        // Five characters, one below the minimum length.
        type(register, R.id.register_set_password, "abc12");
        type(register, R.id.register_confirm_password, "abc12");
        submit.performClick();
        assertEquals("密码不能少于6位", toast());
        type(register, R.id.register_set_password, "abc123");
        submit.performClick();
        assertEquals("两次输入的密码不一致", toast());
        type(register, R.id.register_confirm_password, "abc123");
        submit.performClick();
        // Every local check now passes, so it is the server that rejects the made-up code.
        waitUntil(() -> toast().equals("验证码错误"));
        register.findViewById(R.id.register_get_verification).performClick();
        // Once a real code is in place, the only remaining failure is the unknown inviter below.
        waitUntil(() -> BackendServer.lastSmsCode(NEW_USER) != null);
        type(register, R.id.register_verification, BackendServer.lastSmsCode(NEW_USER));
        type(register, R.id.register_introduce_id, "W9999");
        submit.performClick();
        waitUntil(() -> toast().equals("邀请码不存在"));
        ((CheckBox) register.findViewById(R.id.register_check_rule)).performClick();
        assertFalse(submit.isEnabled());
        assertFalse(register.isFinishing());
    }

    @Test
    public void forgottenLoginPasswordIsResetWithTheSmsCode() {
        LoginActivity login = start(LoginActivity.class);
        login.findViewById(R.id.login_find_password).performClick();
        Activity forget = next(login);
        type(forget, R.id.forget_telephone, BUYER);
        type(forget, R.id.forget_set_password, "abc123");
        type(forget, R.id.forget_confirm_password, "abc123");
        // A made-up code, rejected by the server before a real one is requested.
        type(forget, R.id.forget_verification, "000000");
        forget.findViewById(R.id.forget_submit).performClick();
        waitUntil(() -> toast().equals("验证码错误"));
        // resetWithCode sets 654321, the password used on the still-open login screen below.
        resetWithCode(forget, BUYER);
        type(login, R.id.login_username, BUYER);
        type(login, R.id.login_password, "654321");
        login.findViewById(R.id.login).performClick();
        waitUntil(login::isFinishing);
    }

    /** the pay-password dialog of a withdrawal: "forget" resets it, then the new one pays */
    @Test
    public void forgottenPayPasswordIsResetFromThePayPasswordDialog() {
        login(SELLER);
        Activity wallet = start(MyWalletActivity.class);
        // The backend balance must be stored before a withdrawal of 100 is attempted.
        waitUntil(() -> PreferenceHelper.getInstance(app).get("wallet", Float.class) == 500f);
        wallet.findViewById(R.id.wallet_cash).performClick();
        Activity cash = next(wallet);
        ((EditText) cash.findViewById(R.id.cash_input)).setText("100");
        cash.findViewById(R.id.cash_recharge).performClick();
        // The withdrawal asks for the pay password in a dialog, not in a new activity.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.forget_password).performClick();
        // The dialog's forget link starts the forget screen from the cash screen, and the dialog
        // stays open.
        Activity forget = next(cash);
        assertEquals(ForgetActivity.class, forget.getClass());
        resetWithCode(forget, SELLER);
        ((EditText) dialog.findViewById(R.id.passwd_et)).setText("654321");
        waitUntil(() -> {
            // peek does not consume the started intent, so each poll sees the latest one.
            Intent started = shadowOf(cash).peekNextStartedActivity();
            return started != null && started.getComponent().getClassName().equals(MyCashFinishActivity.class.getName());
        });
    }

    @Test
    public void loginPasswordIsChangedFromThePersonalScreen() {
        login(BUYER);
        Activity change = openFromPersonal(R.id.personal_modify_login_pwd_lay);
        Button submit = (Button) change.findViewById(R.id.reset_submit);
        // A wrong old password, which the server rejects only after the local checks pass.
        type(change, R.id.reset_old_password, "111111");
        type(change, R.id.rest_new_password, "abc12");
        type(change, R.id.reset_confirm_password, "abc12");
        submit.performClick();
        assertEquals("密码不能少于6位", toast());
        type(change, R.id.rest_new_password, "abc123");
        submit.performClick();
        assertEquals("两次输入的密码不一致", toast());
        type(change, R.id.reset_confirm_password, "abc123");
        submit.performClick();
        waitUntil(() -> toast().equals("原密码错误"));
        type(change, R.id.reset_old_password, PASSWORD);
        submit.performClick();
        waitUntil(change::isFinishing);
        assertEquals("修改成功", toast());
        // Success returns result code 16 to the caller.
        assertEquals(16, shadowOf(change).getResultCode());
        // Clearing the stored session lets the login screen start logged out, so the new password
        // is tested from scratch.
        PreferenceHelper.getInstance(app).clear();
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.login_username, BUYER);
        type(login, R.id.login_password, "abc123");
        login.findViewById(R.id.login).performClick();
        waitUntil(login::isFinishing);
    }

    // ---- helpers ----

    /** registers mobile (password abc123) from the login screen; the new user is then logged in */
    static void register(String mobile, String inviter) {
        // Starts from the login screen, so the register screen's result can be handed back to it.
        LoginActivity login = start(LoginActivity.class);
        login.findViewById(R.id.login_telephone_register).performClick();
        Activity register = next(login);
        type(register, R.id.register_telephone, mobile);
        register.findViewById(R.id.register_get_verification).performClick();
        // The sent toast must appear before lastSmsCode holds a code for this mobile.
        waitUntil(() -> toast().equals("验证码已发送"));
        type(register, R.id.register_verification, BackendServer.lastSmsCode(mobile));
        type(register, R.id.register_set_password, "abc123");
        type(register, R.id.register_confirm_password, "abc123");
        type(register, R.id.register_introduce_id, inviter);
        register.findViewById(R.id.register).performClick();
        waitUntil(register::isFinishing);
        // Robolectric does not pass results between activities by itself, so the register result
        // is delivered by hand; the login screen must finish on it.
        shadowOf(login).receiveResult(register.getIntent(), shadowOf(register).getResultCode(),
                shadowOf(register).getResultIntent());
        assertTrue(login.isFinishing());
    }

    /** the forget screen: a fresh SMS code and the new password 654321 */
    private static void resetWithCode(Activity forget, String mobile) {
        type(forget, R.id.forget_telephone, mobile);
        forget.findViewById(R.id.forget_get_verification).performClick();
        // Waiting for the toast ensures the backend has recorded the code read on the next line.
        waitUntil(() -> toast().equals("验证码已发送"));
        type(forget, R.id.forget_verification, BackendServer.lastSmsCode(mobile));
        type(forget, R.id.forget_set_password, "654321");
        type(forget, R.id.forget_confirm_password, "654321");
        forget.findViewById(R.id.forget_submit).performClick();
        // The forget screen closes only on success, so the toast checked next is the success
        // message.
        waitUntil(forget::isFinishing);
        assertEquals("修改成功", toast());
    }

    /** the screen that a row of the personal screen opens */
    static Activity openFromPersonal(int row) {
        // Reaches the personal screen through the My tab, then opens the given row's screen.
        Activity personal = fromMyTab(R.id.my_personal_lay);
        personal.findViewById(row).performClick();
        return next(personal);
    }
}
