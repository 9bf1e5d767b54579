package com.ralvatix.frame.util;

/**
 * 沉浸式页面接口
 */

public interface SimpleImmersionOwner {

    /**
     * 是否可以实现沉浸式
     * @return boolean
     */
    boolean immersionBarEnabled();

    /**
     * 当前页面沉浸式
     */
    void initImmersionBar();

}
