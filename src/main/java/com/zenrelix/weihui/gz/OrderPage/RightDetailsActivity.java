/*
 * Shows the refund-rights record for one order. It reads shop id, order id and viewer type from
 * the intent, then posts them with the user id to the server in one request. The reply's data
 * object fills four labels through format strings. A numeric status code becomes a readable word
 * through statusName. On a server fault only a toast appears, and the labels keep their layout
 * text.
 */
package com.zenrelix.weihui.gz.OrderPage;

import android.os.Bundle;
import android.widget.TextView;

import com.gartarex.ksbk.baseprojectlib.Base.ToolbarActivity;
import com.gartarex.ksbk.baseprojectlib.util.ToastUtil;
import com.zenrelix.weihui.gz.R;
import com.zenrelix.weihui.gz.Util.ApiClient;
import com.zenrelix.weihui.gz.Util.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 维权详情：退款金额、原因、处理状态和申请时间。type 0 买家查看，1 商家查看
 */
public class RightDetailsActivity extends ToolbarActivity {

    private TextView statusText;
    private TextView amountText;
    private TextView reasonText;
    private TextView timeText;

    int shopId;
    int orderId;
    int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_right_details);
        enableHomeAsUp();
        setNavigationIconRes(R.drawable.arrow_left);
        setTitle(R.string.order_legal_detail);

        // Missing extras default to 0, so the request is sent with shopId 0, orderId 0 and type 0
        // (buyer).
        shopId = getIntent().getIntExtra("shopId", 0);
        orderId = getIntent().getIntExtra("orderId", 0);
        type = getIntent().getIntExtra("type", 0);

        statusText = (TextView) findViewById(R.id.right_status);
        amountText = (TextView) findViewById(R.id.right_amount);
        reasonText = (TextView) findViewById(R.id.right_reason);
        timeText = (TextView) findViewById(R.id.right_time);
        loadDetail();
    }

    /**
     * Loads once from onCreate. There is no reload, so the labels only change if the activity is
     * created again.
     */
    private void loadDetail() {
        ApiClient.createRequest("/app/order/rightDetail.api")
                .addParam("userId", String.valueOf(CommonUtils.getUserId(context)))
                .addParam("orderId", String.valueOf(orderId))
                .addParam("shopId", String.valueOf(shopId))
                .addParam("type", String.valueOf(type))
                .execute(new ApiClient.ApiCallback() {
                    @Override
                    public void onFault(String code, String msg) {
                        super.onFault(code, msg);
                        ToastUtil.show(context, msg);
                    }

                    @Override
                    public void onResult(String result) {
                        try {
                            // A missing data object or key throws JSONException and ends filling
                            // at that point. Labels already set keep their new text, and the rest
                            // keep the layout's text.
                            JSONObject data = new JSONObject(result).getJSONObject("data");
                            // Status is turned into a word before formatting, e.g. "1" gives the
                            // agree string, and an unknown "5" is shown as 5.
                            statusText.setText(String.format(getString(R.string.right_status), statusName(data.getString("status"))));
                            amountText.setText(String.format(getString(R.string.right_amount), data.getDouble("amount")));
                            reasonText.setText(String.format(getString(R.string.right_reason), data.getString("reason")));
                            timeText.setText(String.format(getString(R.string.right_time), data.getString("createTime")));
                        } catch (JSONException e) {
                            // A parse error is only logged. The user sees no message.
                            ToastUtil.logException(e);
                        }
                    }
                });
    }

    // 0 处理中，1 已同意，2 已拒绝；其他值原样显示
    private String statusName(String status) {
        switch (status) {
            case "0":
                return getString(R.string.right_status_wait);
            case "1":
                return getString(R.string.right_status_agree);
            case "2":
                return getString(R.string.right_status_refuse);
            default:
                return status;
        }
    }
}
