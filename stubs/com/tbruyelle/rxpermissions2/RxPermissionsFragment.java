/*
 * Stands in for com.tbruyelle.rxpermissions2.RxPermissionsFragment of RxPermissions 2, which no registry
 * serves: a small replacement written for this project.
 */
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;

import io.reactivex.ObservableEmitter;

/**
 * 无界面的Fragment：替RxPermissions向系统申请权限并接收结果
 */
public class RxPermissionsFragment extends Fragment {

    private static final int PERMISSIONS_REQUEST_CODE = 42;

    /**
     * Only one emitter is kept, so a second request made before the first is answered replaces it.
     * RxPermissions instead keeps a pending subject for each permission.
     */
    private ObservableEmitter<Permission> mEmitter;

    void request(String[] permissions, ObservableEmitter<Permission> emitter) {
        mEmitter = emitter;
        requestPermissions(permissions, PERMISSIONS_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != PERMISSIONS_REQUEST_CODE || mEmitter == null) {
            return;
        }
        boolean granted = permissions.length > 0;
        boolean shouldShowRationale = false;
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                shouldShowRationale |= shouldShowRequestPermissionRationale(permissions[i]);
            }
        }
        ObservableEmitter<Permission> emitter = mEmitter;
        mEmitter = null;
        emitter.onNext(new Permission(granted, shouldShowRationale));
        emitter.onComplete();
    }
}
