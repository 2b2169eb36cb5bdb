/*
 * Shows a transfer account and a description fetched from the server, lets the user copy the
 * account, paste a trade number, and submit that number. onCreate reads orderNo and type from the
 * intent, binds the views, then calls loadSettings, whose callback fills the account and
 * description views. On submit, type picks which endpoint receives the trade number, together with
 * the user id and the order number. A reply from either endpoint finishes the activity with
 * RESULT_OK.
 */
package com.zenrelix.weihui.gz.PayModel;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.gartarex.ksbk.baseprojectlib.Base.ToolbarActivity;
import com.gartarex.ksbk.baseprojectlib.util.ToastUtil;
import com.google.gson.Gson;
import com.zenrelix.weihui.gz.R;
import com.zenrelix.weihui.gz.Util.ApiClient;
import com.zenrelix.weihui.gz.Util.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AlipayTransferActivity extends ToolbarActivity implements View.OnClickListener{

    Button copyButton;
    Button pasteButton;
    Button submitButton;
    EditText orderIdEdit;
    String orderNo;

    ClipboardManager clipboard;
    TextView describeText;
    TextView accountText;
    /**
     * Starts empty and is replaced when the settings arrive; the copy button copies whatever it
     * holds at click time.
     */
    String account = "";
    /**
     * Null until the loadSettings callback parses a response.
     */
    AlipaySettings settings;

    /**
     * 1 sends the trade number to the recharge endpoint and 2 sends it to the order endpoint; any
     * other value makes submit do nothing.
     */
    int type;

    private void loadSettings() {
        // The callback parses the response's "data" field into settings and then shows it; a JSON
        // error is only logged and leaves the views unchanged.
        ApiClient.createRequest("/app/sysParams/getList.api")
                .addParam("", new String[]{""})
                .execute(new ApiClient.ApiCallback() {
                    @Override
                    public void onResult(String result) {
                        try {
                            JSONObject json = new JSONObject(result);
                            settings = new Gson().fromJson(json.getString("data"), AlipaySettings.class);
                            applySettings();
                        } catch (JSONException e) {
                            ToastUtil.logException(e);
                        }
                    }
                });
    }

    /**
     * Must run after settings is assigned; it also copies the account into the field that the copy
     * button reads.
     */
    private void applySettings() {
        account = settings.getAccount();

        describeText.setText(settings.getDescribe());
        accountText.setText(account);
    }

    private void initViews() {
        // Fetched once here and shared by the copy and paste branches of onClick.
        clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

        copyButton = findViewById(R.id.copy_button);
        pasteButton = findViewById(R.id.paste_button);
        submitButton = findViewById(R.id.submit_button);

        orderIdEdit = findViewById(R.id.order_id);
        describeText = findViewById(R.id.describe);
        accountText = findViewById(R.id.alipay_account);

        copyButton.setOnClickListener(this);
        pasteButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        // This runs before loadSettings, so it writes the initial value of account, not the loaded
        // one.
        orderIdEdit.setText(account);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.copy_button:
                ClipData clip = ClipData.newPlainText("text", account);
                clipboard.setPrimaryClip(clip);
                break;
            case R.id.paste_button:
                // Only the first clip item is used; an empty clipboard or an item without text
                // leaves the edit box unchanged.
                ClipData clipData = clipboard.getPrimaryClip();
                if (clipData != null && clipData.getItemCount() > 0) {
                    ClipData.Item item = clipData.getItemAt(0);
                    if (item.getText() != null) {
                        String content = item.getText().toString();
                        orderIdEdit.setText(content);
                    }
                }
                break;
            case R.id.submit_button:
                // The trade number is the edit box text after trimming, sent as entered.
                if (type == 1) {
                    ApiClient.createRequest("/app/userRecharge/alipayFree.api")
                            .addParam("userId", new String[]{String.valueOf(CommonUtils.getUserId(context))})
                            .addParam("rechargeNo", new String[]{orderNo})
                            .addParam("tradeNo", new String[]{orderIdEdit.getText().toString().trim()})
                            .execute(new ApiClient.ApiCallback() {
                                @Override
                                public void onResult(String result) {
                                    // Any reply reaching onResult closes the screen and reports
                                    // RESULT_OK to the activity that started it.
                                    AlipayTransferActivity.this.setResult(RESULT_OK);
                                    AlipayTransferActivity.this.finish();
                                }
                            });
                } else if(type == 2){
                    // Same request as the recharge branch, except the order number is sent under
                    // "orderNo" instead of "rechargeNo".
                    ApiClient.createRequest("/app/order/alipayFree.api")
                            .addParam("userId", new String[]{String.valueOf(CommonUtils.getUserId(context))})
                            .addParam("orderNo", new String[]{orderNo})
                            .addParam("tradeNo", new String[]{orderIdEdit.getText().toString().trim()})
                            .execute(new ApiClient.ApiCallback() {
                                @Override
                                public void onResult(String result) {
                                    AlipayTransferActivity.this.setResult(RESULT_OK);
                                    AlipayTransferActivity.this.finish();
                                }
                            });
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alipay_transfer);

        // Both extras are read before initViews and loadSettings; type falls back to 2 when
        // absent.
        orderNo = getIntent().getStringExtra("orderNo");
        type = getIntent().getIntExtra("type",2);

        enableHomeAsUp();
        setNavigationIconRes(R.drawable.arrow_left);
        setTitle(R.string.pay);

        // initViews must come first because applySettings writes into describeText and
        // accountText.
        initViews();
        loadSettings();
    }
}
