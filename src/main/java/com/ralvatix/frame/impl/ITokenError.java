/*
 * A token-error callback; FrameRequestPopupwindow calls it with its Activity, the error code and
 * the flag.
 */
package com.ralvatix.frame.impl;

import android.app.Activity;

public interface ITokenError {

    void onCallBack(Activity activity, int errCode, Object flag);
}
