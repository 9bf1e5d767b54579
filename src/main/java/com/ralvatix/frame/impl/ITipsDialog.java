/*
 * Confirm and cancel callbacks for a tips dialog, each given that dialog.
 */
package com.ralvatix.frame.impl;

import android.app.Dialog;

public interface ITipsDialog {

    void onSure(Dialog mDialog);

    void onCancel(Dialog mDialog);
}
