/*
 * Shared static settings: the backend and image hosts, taken from system properties with
 * fallbacks; broadcast action names; a selection cap; a mutable shared category list; order status
 * codes; and a default index.
 */
package com.zenrelix.weihui.gz.Util;

import com.zenrelix.weihui.gz.JavaBean.Sort;

import java.util.ArrayList;
import java.util.List;

public class AppConstants {
    /** The backend's address and the image host: settings, read here only */
    public static final String apiHost = System.getProperty("weihui.api", "http://app.sample.example");
    public static final String imgHost = System.getProperty("weihui.img", "http://img.shop.example/");
    public static String loginBroadcast = "login_broadcast";
    public static String exitBroadcast = "exit_broadcast";
    public static int maxSelectCount = 9;

    //分类获取的list
    public static List<Sort> sortList = new ArrayList<>();

    /**
     * The status codes run from 0 through 3 and are boxed as Integer.
     */
    public static final Integer statusPending = 0;
    public static final Integer statusPaid = 1;
    public static final Integer statusShipped = 2;
    public static final Integer statusDone = 3;

    public static int defaultIndex = 1;
}
