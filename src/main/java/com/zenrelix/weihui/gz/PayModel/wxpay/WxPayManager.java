/*
 * Builds and sends a WeChat Pay client request for a prepay id obtained elsewhere. pay fills the
 * PayReq fields, collects six of them as name-value pairs, signs them with buildSign, and hands
 * the request to the IWXAPI created for the app id in the constructor.
 */
package com.zenrelix.weihui.gz.PayModel.wxpay;

import android.content.Context;
import android.util.Log;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zenrelix.weihui.gz.wxapi.WXEntryActivity;

import java.util.LinkedList;
import java.util.List;
import java.util.Random;

public class WxPayManager {
    private IWXAPI wxApi ;
    public WxPayManager(Context context){
        wxApi = WXAPIFactory.createWXAPI(context,WXEntryActivity.APP_ID);
    }

    /**
     * The nonce is the hex digest of the decimal text of a random number from 0 to 9999.
     */
    private String createNonceStr(){
        return DigestUtil.hexDigest (String.valueOf(new Random().nextInt(10000)).getBytes());
    }

    /**
     * Joins the pairs in list order as "k1=v1&k2=v2&...&", appends "key=" and the configured key,
     * digests the text with DigestUtil.hexDigest, and upper-cases the result. Callers must pass
     * the pairs in the order the signature expects.
     */
    private String buildSign(List<NameValuePair> params){
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < params.size(); i++) {
            builder.append(params.get(i).getKey());
            builder.append('=');
            builder.append(params.get(i).getValue());
            builder.append('&');
        }
        builder.append("key=");
        builder.append("YOUR_WXPAY_API_KEY");
        String result = DigestUtil.hexDigest (builder.toString().getBytes()).toUpperCase();
        Log.e("orion",result);
        return result;
    }

    public void pay(String prepayId){
        PayReq payReq = new PayReq();
        payReq.appId = WXEntryActivity.APP_ID;
        payReq.partnerId = "YOUR_PARTNER_ID";
        payReq.prepayId = prepayId;
        payReq.packageValue = "Sign=WXPay";
        payReq.nonceStr = createNonceStr();
        // This is seconds since the epoch: 1700000000999 ms becomes "1700000000".
        payReq.timeStamp = String.valueOf(System.currentTimeMillis()/1000);

        // The pairs are added in ascending key order, appid through timestamp. They must carry the
        // same values as payReq, or the sign will not match the fields that are sent.
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        params.add(new NameValuePair("appid", payReq.appId));
        params.add(new NameValuePair("noncestr", payReq.nonceStr));
        params.add(new NameValuePair("package", payReq.packageValue));
        params.add(new NameValuePair("partnerid", payReq.partnerId));
        params.add(new NameValuePair("prepayid", payReq.prepayId));
        params.add(new NameValuePair("timestamp", payReq.timeStamp));

        payReq.sign = buildSign(params);
        Log.e("orion",payReq.toString());
        wxApi.sendReq(payReq);

    }
    private class NameValuePair {
        private String key ;
        private String value ;
        public NameValuePair(String key, String value) {
            this.key = key;
            this.value = value;
        }
        public String getKey() {
            return key;
        }
        public String getValue() {
            return value;
        }
    }
}
