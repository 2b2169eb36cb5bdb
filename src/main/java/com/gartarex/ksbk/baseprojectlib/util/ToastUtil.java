/*
 * All logging goes through the private print gate, which applies the threshold set by setLogLevel.
 * The public log methods are mostly aliases that differ only in priority and tag. Plain-message
 * methods write at DEBUG, trace writes at VERBOSE and logInfo at INFO. The Throwable and Exception
 * methods write the full stack trace at ERROR.
 */
package com.gartarex.ksbk.baseprojectlib.util;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

/**
 * 提示与日志工具：带context的show/showToast弹出Toast，其余方法只写日志
 */
public class ToastUtil {

    /**
     * Default tag for every log line; only log(tag, message) and logInfo let the caller choose a
     * different tag.
     */
    private static final String TAG = "ToastUtil";

    /** 0 关闭日志，否则只输出不低于此级别的日志 */
    private static int logLevel = Log.VERBOSE;

    /**
     * Any int is accepted without checks. For example, Log.WARN (5) drops DEBUG (3) and INFO (4)
     * messages but keeps ERROR (6).
     */
    public static void setLogLevel(int level) {
        logLevel = level;
    }

    // ----toast----
    public static void show(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, int resId) {
        // The resource id is turned into text through the given context before the Toast is built,
        // so an id that does not resolve fails inside getString.
        show(context, context.getString(resId));
    }

    public static void showToast(Context context, String message) {
        show(context, message);
    }

    public static void showToast(Context context, int resId) {
        show(context, resId);
    }

    public static void showToastRes(Context context, int resId) {
        show(context, resId);
    }

    // ----log----
    private static void print(int priority, String tag, String message) {
        // Worked case with logLevel set to Log.INFO (4): a DEBUG (3) call is skipped and an ERROR
        // (6) call is printed. String.valueOf makes a null message print as the text null instead
        // of reaching Log.println as null.
        if (logLevel != 0 && priority >= logLevel)
            Log.println(priority, tag, String.valueOf(message));
    }

    private static void print(int priority, Throwable e) {
        // The throwable is rendered as text with its cause chain and always written under TAG,
        // whatever tag other calls use.
        print(priority, TAG, Log.getStackTraceString(e));
    }

    /**
     * Unlike show(Context, String), this overload shows no Toast and only writes a DEBUG log line.
     */
    public static void show(String message) {
        print(Log.DEBUG, TAG, message);
    }

    public static void show(Throwable e) {
        print(Log.ERROR, e);
    }

    public static void showMessage(String message) {
        print(Log.DEBUG, TAG, message);
    }

    public static void showLog(String message) {
        print(Log.DEBUG, TAG, message);
    }

    public static void log(String message) {
        print(Log.DEBUG, TAG, message);
    }

    public static void log(String tag, String message) {
        print(Log.DEBUG, tag, message);
    }

    public static void logDebug(String message) {
        print(Log.DEBUG, TAG, message);
    }

    public static void debug(String message) {
        print(Log.DEBUG, TAG, message);
    }

    /**
     * VERBOSE is the lowest priority, so trace output is the first to disappear when setLogLevel
     * raises the threshold.
     */
    public static void trace(String message) {
        print(Log.VERBOSE, TAG, message);
    }

    public static void logInfo(String tag, String message) {
        print(Log.INFO, tag, message);
    }

    public static void logResponse(String response) {
        print(Log.DEBUG, TAG, response);
    }

    public static void logError(String message) {
        print(Log.ERROR, TAG, message);
    }

    public static void logError(Exception e) {
        print(Log.ERROR, e);
    }

    public static void logException(Exception e) {
        print(Log.ERROR, e);
    }

    public static void showError(Exception e) {
        print(Log.ERROR, e);
    }

    public static void showException(Exception e) {
        print(Log.ERROR, e);
    }

    public static void printError(Exception e) {
        print(Log.ERROR, e);
    }

    public static void handleException(Exception e) {
        print(Log.ERROR, e);
    }
}
