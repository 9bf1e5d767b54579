package com.ralvatix.util.impl;

public interface PermissionCallback {
    void permissionSuccess();

    /**
     * neverAskAgain is true when the user chose not to be asked again.
     */
    void permissionRefuse(boolean neverAskAgain);
}
