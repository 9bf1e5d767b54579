/*
 * Popup settings, each one applied in FramePopupwindow's constructor: width, animation,
 * cancelability.
 */
package com.ralvatix.frame.impl;

public interface IPopup {

    int getWidth();

    int setAnimationStyle();

    boolean isCancelable();
}
