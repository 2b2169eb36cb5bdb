/*
 * Two callbacks: onStart receives the request URL, and onMessage receives a label and a text.
 */
package com.gartarex.ksbk.baseprojectlib.util.http;

/**
 * 请求进度：开始时与收到结果时各通知一次
 */
public interface ProgressListener {

    void onStart(String url);

    void onMessage(String label, String message);
}
