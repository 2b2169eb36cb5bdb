/*
 * Wallet screen: it shows the balance cached in preferences at once, then refreshes it from the
 * server on every resume and caches the new value. Its three buttons open the cash, recharge and
 * trade-details screens. When no withdrawal type is stored, the cash button opens the binding
 * screen instead.
 */
package com.zenrelix.weihui.gz.Fragment_My.My_Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gartarex.ksbk.baseprojectlib.Base.ToolbarActivity;
import com.gartarex.ksbk.baseprojectlib.util.PreferenceHelper;
import com.gartarex.ksbk.baseprojectlib.util.ToastUtil;
import com.zenrelix.weihui.gz.R;
import com.zenrelix.weihui.gz.Util.ApiClient;

import org.json.JSONException;
import org.json.JSONObject;

public class MyWalletActivity extends ToolbarActivity implements View.OnClickListener {

    private Button cashButton;
    private Button rechargeButton;
    private Button tradeDetailsButton;
    private TextView balanceView;

    /**
     * Reads the cached float under wallet, so the first draw needs no network round trip.
     */
    private void showBalance() {
        balanceView.setText(String.format(getString(R.string.wallet_balance), PreferenceHelper.getInstance(context).get("wallet", Float.class)));
    }

    private void bindViews() {
        cashButton = (Button) findViewById(R.id.wallet_cash);
        rechargeButton = (Button) findViewById(R.id.wallet_recharge);
        tradeDetailsButton = (Button) findViewById(R.id.wallet_trade_details);
        balanceView = (TextView) findViewById(R.id.wallet_balance);
    }

    /**
     * Runs from onResume, so the balance is fetched again each time this screen returns to the
     * front.
     */
    private void loadBalance() {
        ApiClient.createRequest("/app/user/getNums.api")
                .addParam("userId", PreferenceHelper.getInstance(context).get("id", Long.class) + "")
                .execute(new ApiClient.ApiCallback() {
                    @Override
                    public void onFault(String errorCode, String message) {
                        super.onFault(errorCode, message);
                        ToastUtil.show(context, message);
                    }

                    @Override
                    public void onResult(String result) {
                        JSONObject data;
                        try {
                            data = new JSONObject(result);
                            JSONObject info = data.getJSONObject("data");
                            // The server value is read as a double from data.wallet and cached as
                            // a float, the type showBalance reads back.
                            double cash = info.getDouble("wallet");
                            PreferenceHelper.getInstance(context).put("wallet", (float) cash);
                            balanceView.setText(String.format(getString(R.string.wallet_balance), cash));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * A stored withdrawalType of 0 counts as none set; any other value counts as set.
     */
    public boolean hasWithdrawalType() {
        return PreferenceHelper.getInstance(context).get("withdrawalType", Integer.class) != 0;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.wallet_cash:
                // Without a withdrawal type the user goes to MyBindActivity instead of
                // MyCashActivity.
                if (hasWithdrawalType()) {
                    startActivity(new Intent(MyWalletActivity.this, MyCashActivity.class));
                } else {
                    Intent intent = new Intent(MyWalletActivity.this, MyBindActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.wallet_recharge:
                startActivity(new Intent(MyWalletActivity.this, MyRechargeActivity.class));
                break;
            case R.id.wallet_trade_details:
                startActivity(new Intent(MyWalletActivity.this, MyTradeDetailsActivity.class));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wallet);
        enableHomeAsUp();
        setNavigationIconRes(R.drawable.arrow_left);
        setTitle(R.string.my_wallet);
        // Views must be bound before showBalance writes into balanceView.
        bindViews();
        showBalance();
        cashButton.setOnClickListener(this);
        tradeDetailsButton.setOnClickListener(this);
        rechargeButton.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadBalance();
    }
}
