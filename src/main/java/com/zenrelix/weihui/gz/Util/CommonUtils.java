/*
 * Static helpers for screens: reading the stored user id, building a spinner dialog, starting the
 * multi-image selector after a permission request, testing strings for emptiness, and opening a
 * share sheet. ApiClient uses getUserId to decide whether to attach credentials. showShareDialog
 * builds its link from apiHost and the stored inviteCode.
 */
package com.zenrelix.weihui.gz.Util;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.ProgressBar;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.gartarex.ksbk.baseprojectlib.util.PreferenceHelper;
import com.gartarex.ksbk.baseprojectlib.util.ToastUtil;
import com.zenrelix.weihui.gz.R;
import com.zenrelix.weihui.gz.permission.PermissionCallback;
import com.zenrelix.weihui.gz.permission.PermissionManager;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

public class CommonUtils {

    /**
     * Returns 0 when no "id" is stored, and ApiClient.createRequest treats 0 as having no user to
     * send.
     */
    public static long getUserId(Context context) {
        return PreferenceHelper.getInstance(context).getPrefs().getLong("id", 0);
    }

    /**
     * 得到自定义的progressDialog
     * @param context
     * @return
     */

    public static Dialog createLoadingDialog(Context context) {
        // The indeterminate ProgressBar is the whole content of the dialog. Because the dialog is
        // cancelable, the back key can dismiss it.
        ProgressBar progressBar = new ProgressBar(context);
        Dialog loadingDialog = new android.support.v7.app.AlertDialog.Builder(context,R.style.loading_dialog)
                .setView(progressBar)
                .setCancelable(true).create();// 创建自定义样式dialog;
        return loadingDialog;

    }

    public static void pickImages(final Activity activity, final int maxCount) {

        // The selector is started only from onGranted; onDenied shows a toast that points the user
        // to the app's permission settings.
        PermissionManager.getInstance().requestPermissions(activity, new String[]{
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE},
                new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        Intent intent = new Intent(activity, MultiImageSelectorActivity.class);
                        // 是否显示调用相机拍照
                        intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, true);
                        // 最大图片选择数量
                        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, maxCount);
                        // 设置模式 (支持 单选/MultiImageSelectorActivity.MODE_SINGLE 或者 多选/MultiImageSelectorActivity.MODE_MULTI)
                        if (maxCount > 1) {
                            // maxCount 9 selects multi mode with up to nine images, while 1 or
                            // less falls back to single mode.
                            intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, MultiImageSelectorActivity.MODE_MULTI);
                        } else {
                            intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, MultiImageSelectorActivity.MODE_SINGLE);
                        }
                        // The selection returns to the activity's onActivityResult with request
                        // code 1, which differs from the 29480 that ImageUtils uses.
                        activity.startActivityForResult(intent, 1);
                    }

                    @Override
                    public void onDenied(String permission) {
                        ToastUtil.showToast(activity, "请在应用信息->权限中获取对应权限");
                    }
                });
    }

    /**
     * 有一个为空就返回true
     * @param strings
     * @return
     */
    public static boolean isAnyEmpty(String ...strings) {

        // Stops at the first empty string. With no arguments it returns false, and a null element
        // throws NullPointerException from isEmpty.
        boolean isAnyEmpty = false;
        for (String s: strings) {
              if (s.isEmpty()) {
                  isAnyEmpty = true;
                  break;
              }
        }
        return isAnyEmpty;
}

    public static void showShareDialog(final Context context) {
        // For example, an inviteCode of "abc" gives apiHost + "/share/abc.wx".
        String url = AppConstants.apiHost + "/share/"+ PreferenceHelper.getInstance(context).get("inviteCode", String.class) +".wx";
        // ShareSDK is initialised on every call, before the OnekeyShare instance is built.
        ShareSDK.initSDK(context);
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // The same url serves as title link, content link and site link; the title and text are
        // fixed strings, and the site name comes from app_name.
        oks.setTitle("应用分享");
        oks.setTitleUrl(url);
        oks.setText("应用分享");
        oks.setImageUrl(AppConstants.apiHost + "/img/logo.png");
        oks.setUrl(url);
        oks.setComment("");
        oks.setSite(context.getString(R.string.app_name));
        oks.setSiteUrl(url);

        oks.show(context);
    }
}
