/*
 * Requests runtime permissions through RxPermissions for an activity or a fragment and reports the
 * outcome to a PermissionCallback. requestEachCombined folds all requested permissions into one
 * Permission, so the callback fires once for the whole set. dispatchResult maps that result to
 * success or to one of two refusal calls.
 */
package com.ralvatix.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.ralvatix.util.impl.PermissionCallback;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

public class PermissionHelper {

    private PermissionHelper() {

    }

    public static void requestPermissions(FragmentActivity activity, final PermissionCallback permissionCallback, String... permissions) {
        RxPermissions rxPermissions = new RxPermissions(activity);
        rxPermissions.requestEachCombined(permissions)
                .subscribe(permission -> dispatchResult(permissionCallback, permission));
    }

    public static void requestPermissions(Fragment fragment, final PermissionCallback permissionCallback, String... permissions) {
        RxPermissions rxPermissions = new RxPermissions(fragment);
        rxPermissions.requestEachCombined(permissions)
                .subscribe(permission -> dispatchResult(permissionCallback, permission));
    }

    /**
     * Order matters here: granted is checked first. A denial that still allows a rationale then
     * gives false, and any other denial gives true.
     */
    private static void dispatchResult(PermissionCallback callback, Permission permission) throws Exception {
        // 已授权
        if (permission.granted) {
            callback.permissionSuccess();
        } else if (permission.shouldShowRequestPermissionRationale) { // 权限拒绝
            callback.permissionRefuse(false);
        } else { //权限拒绝且不再提示
            callback.permissionRefuse(true);
        }
    }

}
