/*
 * Starts each kind of payment and reports the outcome to the waiting payment screen as a
 * broadcast. Wallet payment first makes sure a pay password is set, then asks for it in a dialog
 * and sends it to the server. The server's answer decides between onPaySuccess and onPayFailed.
 * Card payment and transfer payment open other screens, which handle the outcome themselves. Every
 * broadcast is limited to this app's package.
 */
package com.zenrelix.weihui.gz.PayModel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.gartarex.ksbk.baseprojectlib.util.PreferenceHelper;
import com.gartarex.ksbk.baseprojectlib.util.ToastUtil;
import com.zenrelix.weihui.gz.Bank.BankPayActivity;
import com.zenrelix.weihui.gz.Bank.BindHFActivity;
import com.zenrelix.weihui.gz.Bank.OpenAccountActivity;
import com.zenrelix.weihui.gz.Fragment_My.My_Activity.MyRechargeActivity;
import com.zenrelix.weihui.gz.Fragment_My.My_Activity.ResetPayPwdActivity;
import com.zenrelix.weihui.gz.PayModel.wxpay.WxPayManager;
import com.zenrelix.weihui.gz.R;
import com.zenrelix.weihui.gz.UI.PayPasswordDialog;
import com.zenrelix.weihui.gz.Util.ApiClient;
import com.zenrelix.weihui.gz.Util.CommonUtils;

/**
 * 所有支付的入口。支付结果以广播 "yunge_pay_result"（boolean extra "result"）通知支付页面。
 */
public class PayChecker {

    /**
     * 还没有设置支付密码时转到设置支付密码页面并返回 true，调用者此时不再要求输入密码；已设置时返回 false。
     */
    public static boolean check(Context context) {
        // The stored value 0 means no pay password yet. Any other value lets payment go on.
        if (PreferenceHelper.getInstance(context).get("payPassword", Integer.class) == 0) {
            Intent intent = new Intent(context, ResetPayPwdActivity.class);
            intent.putExtra("pay", 0);
            context.startActivity(intent);
            return true;
        }
        return false;
    }

    // 没有支付宝SDK：按未支付处理
    public static void payByAlipay(Activity activity, String orderNo, double price) {
        onPayFailed(activity);
    }

    // 钱包支付：输入支付密码后由服务器从钱包扣款
    public static void payByWallet(final Activity activity, final String orderNo, double price) {
        // When the set-password screen was opened, no result broadcast is sent, so the payment
        // screen keeps waiting.
        if (check(activity)) {
            return;
        }
        PayPasswordDialog dialog = new PayPasswordDialog(activity, activity.getString(R.string.pay), null,
                PreferenceHelper.getInstance(activity).get("headImg", String.class), price, "");
        dialog.setOnPasswordListener(new PayPasswordDialog.PasswordListener() {
            @Override
            public void onResult(boolean ok, String password) {
                // A cancelled or failed dialog reports failure right away, without contacting the
                // server.
                if (ok) {
                    walletPay(activity, orderNo, password);
                } else {
                    onPayFailed(activity);
                }
            }
        });
        dialog.show();
    }

    /**
     * The password goes to the server as typed. The server checks it and debits the wallet.
     */
    private static void walletPay(final Activity activity, String orderNo, String payPwd) {
        ApiClient.createRequest("/app/order/walletPay.api")
                .addParam("userId", String.valueOf(CommonUtils.getUserId(activity)))
                .addParam("orderNo", orderNo)
                .addParam("payPwd", payPwd)
                .execute(new ApiClient.ApiCallback() {
                    // Calls the base handling first, then shows the server's message and
                    // broadcasts failure.
                    @Override
                    public void onFault(String code, String msg) {
                        super.onFault(code, msg);
                        ToastUtil.show(activity, msg);
                        onPayFailed(activity);
                    }

                    @Override
                    public void onResult(String result) {
                        onPaySuccess(activity);
                    }
                });
    }

    /**
     * 支付宝转账：充值（充值中心，或会员升级 PayActivity type 3 的充值单号）为 type 1，订单为 type 2
     */
    public static void startAlipayTransfer(Activity activity, String orderNo, String amount) {
        // Example: from MyRechargeActivity, or from a PayActivity whose type is 3, the extra is 1.
        // From a PayActivity of any other type, or from any other activity, it is 2.
        boolean recharge = activity instanceof MyRechargeActivity
                || (activity instanceof PayActivity && ((PayActivity) activity).type == 3);
        Intent intent = new Intent(activity, AlipayTransferActivity.class);
        intent.putExtra("orderNo", orderNo);
        intent.putExtra("type", recharge ? 1 : 2);
        activity.startActivity(intent);
    }

    /**
     * 微信支付。WxPayManager 不返回请求是否发出，应用里也没有接收微信支付结果的页面，所以按未支付处理。
     */
    public static void payByWeixin(Context context, String prepayId) {
        // The result is broadcast right after starting the request, without waiting for any reply.
        new WxPayManager(context).pay(prepayId);
        sendPayResult(context, false);
    }

    /**
     * 汇付银行卡支付：ifBindHf 0 未开户，1 已开户未绑卡，2 已绑卡
     */
    public static void payByHf(Context context, String orderNo, double price) {
        // Only 2 opens the payment screen and only 1 opens card binding. Any other stored value,
        // including unexpected ones, leads to account opening.
        int ifBindHf = PreferenceHelper.getInstance(context).get("ifBindHf", Integer.class);
        if (ifBindHf == 2) {
            Intent intent = new Intent(context, BankPayActivity.class);
            intent.putExtra("orderNo", orderNo);
            // The amount is passed as text from String.valueOf, e.g. 12.5 becomes "12.5" and 100
            // becomes "100.0".
            intent.putExtra("amount", String.valueOf(price));
            context.startActivity(intent);
        } else if (ifBindHf == 1) {
            context.startActivity(new Intent(context, BindHFActivity.class));
        } else {
            context.startActivity(new Intent(context, OpenAccountActivity.class));
        }
    }

    /**
     * Public so screens outside this class can report the outcome with the same broadcast.
     */
    public static void onPaySuccess(Activity activity) {
        sendPayResult(activity, true);
    }

    public static void onPayFailed(Activity activity) {
        sendPayResult(activity, false);
    }

    private static void sendPayResult(Context context, boolean result) {
        Intent intent = new Intent("yunge_pay_result");
        // 接收者以 RECEIVER_NOT_EXPORTED 注册，只发给本应用
        intent.setPackage(context.getPackageName());
        intent.putExtra("result", result);
        context.sendBroadcast(intent);
    }
}
