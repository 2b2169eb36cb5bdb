/*
 * Stand-in for the Hyphenate chat SDK: the callback of its asynchronous calls (login, logout).
 */
package com.hyphenate;

public interface EMCallBack {

    void onSuccess();

    void onProgress(int progress, String status);

    void onError(int code, String message);
}
