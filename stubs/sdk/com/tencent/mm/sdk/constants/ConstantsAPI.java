/*
 * Stand-in for the WeChat SDK (legacy com.tencent.mm.sdk): the kinds of request and response
 * that BaseReq/BaseResp.getType() answer, for the callers that tell sign-in from payment.
 */
package com.tencent.mm.sdk.constants;

public final class ConstantsAPI {

    public static final int COMMAND_SENDAUTH = 1;
    public static final int COMMAND_PAY_BY_WX = 5;

    private ConstantsAPI() {
    }
}
