/*
 * Builds HTTP requests against AppConstants.apiHost and turns each JSON reply into a result, a
 * session reset or a fault. createRequest can create a loading dialog and show it through the
 * private progressListener, then adds the stored userId and loginToken when both exist.
 * ApiCallback.onSuccess reads the "code" field: "200" reports success to the dialog and calls
 * onResult, "301" and "302" deal with the login state, and other codes go to onFault. Transport
 * failures also reach onFault, and onFault passes its message to the dialog while it is showing.
 */
package com.zenrelix.weihui.gz.Util;

import android.content.Context;
import android.content.Intent;

import okhttp3.Request;
import com.gartarex.ksbk.baseprojectlib.util.ActivityManager;
import com.gartarex.ksbk.baseprojectlib.util.PreferenceHelper;
import com.gartarex.ksbk.baseprojectlib.util.ToastUtil;
import com.gartarex.ksbk.baseprojectlib.util.http.HttpClient;
import com.gartarex.ksbk.baseprojectlib.util.http.ProgressListener;
import com.gartarex.ksbk.baseprojectlib.util.http.RequestParams;
import com.zenrelix.weihui.gz.Account.LoginActivity;
import com.zenrelix.weihui.gz.EaseChat.ChatHelper;
import com.zenrelix.weihui.gz.UI.LoadingProgressDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiClient {

    /**
     * Static, so all requests share one slot: each createRequest call with isProgess true replaces
     * it, and progressListener always acts on the dialog created most recently.
     */
    public static LoadingProgressDialog loadingDialog;
    public static abstract class ApiCallback extends HttpClient.HttpCallback {

        @Override
        public void onSuccess(String result) {
            // Runs before any parsing, so subclasses receive the raw body even when it is null or
            // not JSON.
            onRawResponse(result);
            if (result != null) {
                try {
                    ToastUtil.logDebug(result);
                    JSONObject jsonObject = new JSONObject(result);
                    // getString throws JSONException when "code" is missing; that path only logs,
                    // and neither onResult nor onFault is called.
                    String code = jsonObject.getString("code");
                    if (code.equals("200")) {
                        progressListener.onMessage("", "成功");
                        onResult(result);
                    }else if(code.equals("301")||code.equals("302")){
                        if(code.equals("301")){
                            ToastUtil.showToast(MyApplication.appContext,"请先登录账号");
                        }else {
                            // For "302" the session is reset only when loginStats is true;
                            // otherwise the reply ends here with no callback. "301" likewise only
                            // shows a toast.
                            if(PreferenceHelper.getInstance(MyApplication.appContext).get("loginStats",Boolean.class)){
                                ToastUtil.showToast(MyApplication.appContext,"账号在异地登录，请重新登录");
                                ChatHelper.logout();
                                PreferenceHelper.getInstance(MyApplication.appContext).clear();
                                // The login screen is started from whichever activity
                                // ActivityManager reports as current.
                                ActivityManager.getInstance().getCurrentActivity().startActivity(new Intent(ActivityManager.getInstance().getCurrentActivity(), LoginActivity.class));
                            }
                        }
                    }else if(code.equals("201")) {
                        // For "201" the whole body is passed as the message, while other codes
                        // pass only the "result" field.
                        onFault(code, result);
                    }else {
                        onFault(code, jsonObject.getString("result"));
                    }
                } catch (JSONException e) {
                    ToastUtil.logException(e);
                }
            }
        }


        @Override
        public void onFailure(Request call, Exception e) {
            onRawResponse(e.getMessage());
            // Transport errors go through the same fault path, with the fixed code "66966" and the
            // exception message.
            onFault("66966", e.getMessage());
        }

        /**
         * Subclasses may override this. The default logs the code and message, and shows the
         * message in the loading dialog only while that dialog is visible.
         */
        public void onFault(String code, String errMessage) {
            ToastUtil.logError("fault:" + code + "   " + errMessage);
            progressListener.onMessage("", errMessage);
        }

        public void onRawResponse(String result) {
        }

        public abstract void onResult(String result);

    }

    public static RequestParams createRequest(String url){
        return createRequest(url,false,null);
    }

    /**
     * @param url    使用api下所对应的地址
     * @param isProgess 是否在链接的时候，载入一个loading
     * @param context 创建LoadingProgressDialog所需要的context
     * @return
     */
    public static RequestParams createRequest(String url,boolean isProgess,Context context) {
        // The dialog is created only when isProgess is true, and onStart then shows it.
        if(isProgess ){
            loadingDialog =new LoadingProgressDialog(context);
            progressListener.onStart(url);
        }
        RequestParams params = HttpClient.getInstance().getClient().newRequest(AppConstants.apiHost + url);
        // The token and user id are read with the given context; the one-argument overload passes
        // null here.
        String loginToken = PreferenceHelper.getInstance(context).getPrefs().getString("secretKey",null);
        long userId = CommonUtils.getUserId(context);
        // Both credentials must be present: a token with userId 0, which getUserId returns when no
        // id is stored, sends neither.
        if (loginToken != null && userId != 0) {
            params.addParam("userId", String.valueOf(userId));
            params.addParam("loginToken", loginToken);
        }
        return params;
    }

    /**
     * onStart shows the current dialog. onMessage passes text to showError only while the dialog
     * is showing, so requests made without a dialog change nothing on screen.
     */
    private static ProgressListener progressListener = new ProgressListener() {


        public void onStart(String url) {
            if (loadingDialog  != null) {
                loadingDialog.show();

            }
        }

        public void onMessage(String label, String message) {
            if (loadingDialog  != null && loadingDialog.isShowing()) {
                loadingDialog.showError(message);
            }
        }
    };
}
