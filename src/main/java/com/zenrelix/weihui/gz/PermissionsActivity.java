/*
 * Runs first on launch and leads to MainActivity. On Android M and later it asks PermissionManager
 * for storage read and write. Only when both are granted does it open MainActivity after one
 * second; on any denial the callback does nothing and this screen stays. On older versions it
 * opens MainActivity after one second without asking. onCreate also registers WeChat, logs in to
 * chat and starts JPush, whatever the permission result.
 */
package com.zenrelix.weihui.gz;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.gartarex.ksbk.baseprojectlib.Base.BaseActivity;
import com.zenrelix.weihui.gz.EaseChat.ChatHelper;
import com.zenrelix.weihui.gz.Util.SdkInitializer;
import com.zenrelix.weihui.gz.permission.PermissionCallback;
import com.zenrelix.weihui.gz.permission.PermissionManager;

public class PermissionsActivity extends BaseActivity {
    /**
     * Results come back through onRequestPermissionsResult, which hands them to PermissionManager
     * so it can call the callback given here.
     */
    private void requestPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionManager
                    .getInstance()
                    .requestPermissions(this,
                            new String[]{
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_EXTERNAL_STORAGE
                            },
                            new PermissionCallback() {
                                @Override
                                public void onGranted() {
                                    openMainDelayed();
                                }

                                @Override
                                public void onDenied(String deniedPermission) {
                                }
                            });
        }else {
            openMainDelayed();
        }
    }

    /**
     * Starts MainActivity one second later on the thread that called it. It then finishes this
     * activity, so back from the main screen does not come back here.
     */
    private void openMainDelayed() {
        new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                startActivity(new Intent(context, MainActivity.class));
                finish();
                return true;
            }
        }).sendEmptyMessageDelayed(1, 1000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permissions);
        // The permission request is only started here and MainActivity opens at least a second
        // later, so the SDK setup calls below always run first and do not depend on the request.
        requestPermissions();
        SdkInitializer.registerWeChat(context);
        ChatHelper.login(context);
        SdkInitializer.initJPush(context);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // requestCode is ignored, so every permission result in this activity goes to
        // PermissionManager.
        PermissionManager.getInstance().onRequestPermissionsResult(permissions, grantResults);
    }

}
