/*
 * Stand-in for ShareSDK (sharing to social platforms through its maker's servers): nothing to set
 * up here, since OnekeyShare hands the content to Android's own share chooser.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    public static void initSDK(Context context) {
    }
}
