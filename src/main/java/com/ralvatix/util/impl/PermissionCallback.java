package com.ralvatix.util.impl;

public interface PermissionCallback {
    void permissionSuccess();

    /**
     * back is a flag passed along with a refusal.
     */
    void permissionRefuse(boolean back);
}
