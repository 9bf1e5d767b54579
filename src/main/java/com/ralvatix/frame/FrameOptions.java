/*
 * Process-wide mutable settings held in one lazily created instance. getCleanInstance restores
 * defaults on that same instance, and FrameConfig then writes its fields one by one. Because every
 * caller shares the instance, a clean call discards earlier settings for all readers.
 */
package com.ralvatix.frame;

import android.support.annotation.ColorRes;

import com.ralvatix.frame.impl.ITokenError;

/**
 * @describe 默认配置管理类
 */
final public class FrameOptions {

    // 主文件夹名
    public String appFolderName;
    // okhttp读取超时时长
    public int okhttpReadTimeout;
    // okhttp连接超时时长
    public int okhttpConnTimeout;
    // okhttp写入超时时长
    public int okhttpWriteTimeout;
    // 下拉刷新颜色
    @ColorRes
    public int swipeRefreshColor;
    // 是否开启ImmersionBar
    public boolean immersionBarEnabled;
    // Debug模式
    public boolean debug;
    // token错误回调
    public ITokenError iTokenError;

    private FrameOptions(){}

    /**
     * 静态内部类单例模式
     */
    private static final class InstanceHolder{
        /**
         * The holder class loads on the first getInstance call, and JVM class initialisation makes
         * that single creation thread-safe.
         */
        private static final FrameOptions INSTANCE = new FrameOptions();
    }

    /**
     * 获得实例
     * @return FrameOptions
     */
    public static FrameOptions getInstance(){
        return InstanceHolder.INSTANCE;
    }

    /**
     * 获得实例并重置配置
     * @return FrameOptions
     */
    public static FrameOptions getCleanInstance() {
        final FrameOptions options = getInstance();
        // reset works on the shared instance, not a copy, so any values set earlier are
        // overwritten here.
        options.reset();
        return options;
    }

    /**
     * 设置默认参数
     */
    private void reset(){
        appFolderName = "APPFRAME";
        okhttpReadTimeout = 30;
        okhttpConnTimeout = 30;
        okhttpWriteTimeout = 30;
        // This stores a colour resource id, not a resolved colour.
        swipeRefreshColor = R.color.color_6DC281;
        immersionBarEnabled = false;
        debug = false;
        // null means no token-error callback is set until FrameConfig supplies one.
        iTokenError = null;
    }

}
