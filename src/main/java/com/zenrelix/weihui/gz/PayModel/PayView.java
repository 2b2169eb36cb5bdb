/*
 * Compound view that inflates a list of payment methods, keeps one of them selected through
 * MyRadioGroup, and turns the selection into a payment call or a numeric pay type. Tapping a row
 * checks its radio button, and setType decides which rows are visible and which method starts
 * selected. Callers first send getPayType to the server and then call pay with the identifier and
 * amount that the server returns; pay dispatches to PayChecker by the checked button id. The fee
 * labels are filled once at construction from stored preferences.
 */
package com.zenrelix.weihui.gz.PayModel;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartarex.ksbk.baseprojectlib.util.PreferenceHelper;
import com.zenrelix.weihui.gz.R;
import com.zenrelix.weihui.gz.UI.MyRadioGroup;

public class PayView extends LinearLayout implements View.OnClickListener {

    private RadioButton alipay1Radio;
    private RadioButton alipay2Radio;
    private RadioButton weixinRadio;
    private RadioButton walletRadio;
    private RadioButton hfRadio;
    private RelativeLayout alipay1Layout;
    private RelativeLayout alipay2Layout;
    private RelativeLayout weixinLayout;
    private RelativeLayout walletLayout;
    private RelativeLayout hfLayout;
    private TextView alipayPoundageText;
    private TextView wxPoundageText;

    /**
     * Used for resource lookups and passed to PayChecker for the WeChat and hf methods.
     */
    Context context;
    private MyRadioGroup payGroup;
    /**
     * Last value given to setType; starts at 2.
     */
    int type = 2;

    /**
     * Both constructors build the layout, so the view works whether it is created in code or from
     * XML.
     */
    public PayView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public PayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // With attachToRoot true the layout is added to this LinearLayout, and the returned view
        // is this view.
        View view = LayoutInflater.from(context).inflate(R.layout.pay_view, this, true);

        payGroup = view.findViewById(R.id.recharge_myRadioGroup);
        alipay1Radio = (RadioButton) view.findViewById(R.id.alipay1);
        alipay2Radio = (RadioButton) view.findViewById(R.id.alipay2);
        weixinRadio = (RadioButton) view.findViewById(R.id.weixin_pay);
        walletRadio = (RadioButton) view.findViewById(R.id.wallet_pay);
        hfRadio = (RadioButton) view.findViewById(R.id.hf_pay);
        alipay1Layout = (RelativeLayout) view.findViewById(R.id.alipay1_lay);
        alipay2Layout = (RelativeLayout) view.findViewById(R.id.alipay2_lay);
        weixinLayout = (RelativeLayout) view.findViewById(R.id.weixin_lay);
        walletLayout = (RelativeLayout) view.findViewById(R.id.wallet_lay);
        hfLayout = view.findViewById(R.id.hf_lay);

        wxPoundageText = view.findViewById(R.id.wx_poundage);
        alipayPoundageText = view.findViewById(R.id.alipay_poundage);

        // Each label shows its own fee preference. A missing key counts as 1, and 0 shows "no
        // fee".
        if (PreferenceHelper.getInstance(context).getPrefs().getInt("wx_poundage",1)==0){
            wxPoundageText.setText(R.string.recharge_no_fee);
        }else {
            // The stored integer fills the fee format string, so a value of 3 shows that number.
            wxPoundageText.setText(String.format(context.getString(R.string.recharge_fee_1),
                    PreferenceHelper.getInstance(context).getPrefs().getInt("wx_poundage",1)));
        }

        if (PreferenceHelper.getInstance(context).getPrefs().getInt("alipay_poundage",1)==0){
            alipayPoundageText.setText(R.string.recharge_no_fee);
        }else {
            alipayPoundageText.setText(String.format(context.getString(R.string.recharge_fee_1),
                    PreferenceHelper.getInstance(context).getPrefs().getInt("alipay_poundage",1)));
        }

        // The whole row is the touch target, not just the radio button.
        alipay1Layout.setOnClickListener(this);
        alipay2Layout.setOnClickListener(this);
        weixinLayout.setOnClickListener(this);
        walletLayout.setOnClickListener(this);
        hfLayout.setOnClickListener(this);

        // The alipay1 row starts hidden, and setType never makes it visible again.
        alipay1Layout.setVisibility(GONE);

    }

    /**
     * When nothing is checked the default branch does nothing; only WeChat uses wxOrderId, and the
     * others use orderNo and price.
     */
    public void pay(Activity activity, String orderNo, double price, String wxOrderId) {
        switch (payGroup.getCheckedRadioButtonId()) {
            case R.id.alipay1:
                PayChecker.payByAlipay(activity, orderNo,  price);
                break;
            case R.id.wallet_pay:
                PayChecker.payByWallet(activity, orderNo,  price);
                break;
            case R.id.alipay2:
                // The amount is passed as text with two decimals: 12.5 becomes "12.50".
                PayChecker.startAlipayTransfer(activity, orderNo,  String.format("%1$.2f", price));
                break;
            case R.id.weixin_pay:
                // These two calls use the view's own context instead of the activity argument.
                PayChecker.payByWeixin(context, wxOrderId);
                break;
            case R.id.hf_pay:
                PayChecker.payByHf(context, orderNo, price);
                break;
            default:
                break;
        }
    }

    /**
     * alipay1 maps to PAY_TYPE_ALIPAY2 (4) and alipay2 to PAY_TYPE_ALIPAY (1); WeChat or no
     * selection gives 0.
     */
    public int getPayType() {
        int payType = 0;
        switch (payGroup.getCheckedRadioButtonId()) {
            case R.id.alipay1:
                payType = PayView.PAY_TYPE_ALIPAY2;
                break;
            case R.id.wallet_pay:
                payType = PayView.PAY_TYPE_USER_WALLET;
                break;
            case R.id.alipay2:
                payType = PayView.PAY_TYPE_ALIPAY;
                break;
            case R.id.hf_pay:
                payType = PayView.PAY_TYPE_BANKCARD;
                break;
        }
        return payType;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.alipay1_lay:
                alipay1Radio.setChecked(true);
                break;
            case R.id.wallet_lay:
                walletRadio.setChecked(true);
                break;
            case R.id.alipay2_lay:
                alipay2Radio.setChecked(true);
                break;
            case R.id.weixin_lay:
                weixinRadio.setChecked(true);
                break;
            case R.id.hf_lay:
                hfRadio.setChecked(true);
                break;
            default:
                break;
        }
    }

    /**
     * Type 1 hides the wallet row and preselects nothing; types 2 and 3 show it and check it;
     * every type hides the hf row.
     */
    public void setType(int type) {
        this.type = type;
        if(type == 1) {
            weixinLayout.setVisibility(VISIBLE);
            walletLayout.setVisibility(GONE);
        } else if(type == 2) {
            weixinLayout.setVisibility(VISIBLE);
            walletLayout.setVisibility(VISIBLE);
            walletRadio.setChecked(true);
        } else if(type == 3) {
            weixinLayout.setVisibility(VISIBLE);
            walletLayout.setVisibility(VISIBLE);
            walletRadio.setChecked(true);
        }

        hfLayout.setVisibility(GONE);
    }

    /**
     * These values are sent to the server as the pay type; there is no constant for WeChat.
     */
    public static final int PAY_TYPE_USER_WALLET = 3;
    public static final int PAY_TYPE_ALIPAY = 1;
    public static final int PAY_TYPE_BANKCARD = 5;
    public static final int PAY_TYPE_ALIPAY2 = 4;

}
