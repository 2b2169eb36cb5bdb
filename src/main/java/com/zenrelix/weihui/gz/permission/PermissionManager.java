package com.zenrelix.weihui.gz.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限申请. Permissions already granted are skipped; the rest are asked for, and the
 * activity hands the answer back through onRequestPermissionsResult, which calls the callback
 * kept from the request.
 */
public class PermissionManager {

    private static final int REQUEST_CODE = 100;
    private static PermissionManager instance;
    private PermissionCallback callback;
    private String[] requested;

    public static synchronized PermissionManager getInstance() {
        if (instance == null) {
            instance = new PermissionManager();
        }
        return instance;
    }

    public void requestPermissions(Activity activity, String[] permissions, PermissionCallback callback) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            this.callback = null;
            callback.onGranted();
            return;
        }
        this.callback = callback;
        requested = missing.toArray(new String[missing.size()]);
        ActivityCompat.requestPermissions(activity, requested, REQUEST_CODE);
    }

    public void onRequestPermissionsResult(String[] permissions, int[] grantResults) {
        PermissionCallback pending = callback;
        if (pending == null) {
            return;
        }
        callback = null;
        // An interrupted request comes back with empty arrays: nothing was granted.
        if (grantResults.length == 0) {
            pending.onDenied(requested[0]);
            return;
        }
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                pending.onDenied(permissions[i]);
                return;
            }
        }
        pending.onGranted();
    }
}
