package com.zenrelix.weihui.gz.permission;

/**
 * Result of PermissionManager.requestPermissions.
 */
public interface PermissionCallback {

    /**
     * Every requested permission is granted.
     */
    void onGranted();

    /**
     * The first requested permission that was refused.
     */
    void onDenied(String permission);
}
