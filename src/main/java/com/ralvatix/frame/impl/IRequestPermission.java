/*
 * The outcome of a permission request: success, or refusal with a boolean flag.
 */
package com.ralvatix.frame.impl;

public interface IRequestPermission {

    void permissionSuccess();

    void permissionRefuse(boolean never);
}
