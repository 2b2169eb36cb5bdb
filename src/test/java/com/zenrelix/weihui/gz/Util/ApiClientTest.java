/*
 * Sends requests built by ApiClient.createRequest and records which callback each reply reaches,
 * waiting on the recorded list. A successful login supplies secretKey and id, which are stored in
 * PreferenceHelper before the next request. The tests cover three cases: a reply that reaches
 * onResult, replies that reach onFault, and a 301 reply that reaches neither.
 */
package com.zenrelix.weihui.gz.Util;

import com.gartarex.ksbk.baseprojectlib.util.PreferenceHelper;
import com.zenrelix.weihui.gz.AppTest;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The network layer: ApiClient's requests over the base library's HttpClient, and its reply rules. */
public class ApiClientTest extends AppTest {

    /** Records what reached the caller: "result:<body>" or "fault:<code>:<message>". */
    private static class Recorder extends ApiClient.ApiCallback {
        /**
         * Entries are added in arrival order, and the tests poll this list until it is non-empty.
         * A test that expects no callback must idle for a fixed time instead of polling.
         */
        final List<String> calls = new ArrayList<>();

        @Override
        public void onResult(String result) {
            calls.add("result:" + result);
        }

        @Override
        public void onFault(String code, String message) {
            // The base handling runs first, then the fault is recorded.
            super.onFault(code, message);
            calls.add("fault:" + code + ":" + message);
        }
    }

    /**
     * params alternates names and values, so send(p, "a", "1", "b", "2") adds a=1 and b=2. An odd
     * count throws ArrayIndexOutOfBoundsException on the unpaired name.
     */
    private static Recorder send(String path, String... params) {
        Recorder recorder = new Recorder();
        com.gartarex.ksbk.baseprojectlib.util.http.RequestParams request = ApiClient.createRequest(path);
        for (int i = 0; i < params.length; i += 2)
            request.addParam(params[i], params[i + 1]);
        // Returns as soon as the request is sent; the reply lands in the recorder later.
        request.execute(recorder);
        return recorder;
    }

    @Test
    public void formParametersReachTheBackendAndCode200ReachesOnResult() throws Exception {
        Recorder login = send("/app/user/login.api", "mobile", BUYER, "pwd", PASSWORD, "deviceToken", "");
        waitUntil(() -> !login.calls.isEmpty());
        String reply = login.calls.get(0);
        assertTrue(reply, reply.startsWith("result:"));
        // Strips the prefix so the body parses as JSON; its user object supplies the credentials
        // stored next.
        JSONObject user = new JSONObject(reply.substring("result:".length())).getJSONObject("user");

        // logged in: createRequest adds userId and the token by itself
        PreferenceHelper.getInstance(app).put("secretKey", user.getString("secretKey")).put("id", user.getLong("id"));
        Recorder own = send("/app/user/getNums.api");
        waitUntil(() -> !own.calls.isEmpty());
        assertTrue(own.calls.get(0), own.calls.get(0).startsWith("result:"));
    }

    @Test
    public void refusedRepliesReachOnFaultByTheirCodes() throws Exception {
        Recorder wrong = send("/app/user/login.api", "mobile", BUYER, "pwd", "654321", "deviceToken", "");
        Recorder unknownOpenid = send("/app/user/wxLogin.api", "wxNo", "nobody", "deviceToken", "");
        // A path the backend does not serve, so the request fails in transport rather than with a
        // reply code.
        Recorder noServer = send("/no/such/page");
        // All three requests are sent before this wait, so one wait covers them all.
        waitUntil(() -> !wrong.calls.isEmpty() && !unknownOpenid.calls.isEmpty() && !noServer.calls.isEmpty());
        // any other code: its "result"; 201: the whole reply; a transport failure: 66966
        assertEquals("fault:500:密码错误", wrong.calls.get(0));
        // For 201 the message is the whole JSON reply, hence the "{" right after the code.
        assertTrue(unknownOpenid.calls.get(0), unknownOpenid.calls.get(0).startsWith("fault:201:{"));
        assertTrue(noServer.calls.get(0), noServer.calls.get(0).startsWith("fault:66966:"));
    }

    @Test
    public void code301ReachesNeitherCallbackAndAsksForLogin() {
        // Credentials the backend will not accept, which produce the 301 reply.
        PreferenceHelper.getInstance(app).put("secretKey", "stale").put("id", 1L);
        Recorder stale = send("/app/user/getNums.api");
        // No callback arrives, so there is nothing to poll; the fixed idle gives the reply time to
        // come back before silence is asserted.
        idle(1500);
        assertTrue(stale.calls.toString(), stale.calls.isEmpty());
        // This toast is the only visible effect of a 301 reply.
        assertEquals("请先登录账号", toast());
    }
}
