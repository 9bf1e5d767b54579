/*
 * Settings a dialog supplies: width, animation, cancelability, gravity, height and outside-touch
 * cancel.
 */
package com.ralvatix.frame.impl;

public interface IDialog {

    int getWidth();

    int setAnimationStyle();

    boolean isCancelable();

    int setGravity();

    int getWindowHeight();

    /**
     * 点击外部是否能取消
     */
    boolean isCanceledOnTouchOutside();
}
