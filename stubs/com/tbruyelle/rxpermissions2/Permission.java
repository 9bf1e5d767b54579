/*
 * Stands in for com.tbruyelle.rxpermissions2.Permission of RxPermissions 2, which no registry serves:
 * a small replacement written for this project, with only the members it calls.
 */
package com.tbruyelle.rxpermissions2;

/**
 * 一次权限申请的结果（requestEachCombined时为所有权限合并的结果）
 */
public class Permission {

    /**
     * true only when every permission asked for is granted
     */
    public final boolean granted;
    /**
     * true when a denied permission may be asked again (the user did not tick "don't ask again")
     */
    public final boolean shouldShowRequestPermissionRationale;

    /**
     * Takes no name, unlike the Permission of RxPermissions, which also carries it.
     */
    public Permission(boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.granted = granted;
        this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
    }
}
