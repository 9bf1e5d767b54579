package com.ralvatix.frame;

import com.ralvatix.frame.config.BaseConfig;
import com.ralvatix.frame.impl.ITokenError;

/**
 * @describe 默认配置类
 */
public final class FrameConfig {

    /** 默认配置类 */
    private final FrameOptions mFrameOptions = FrameOptions.getCleanInstance();

    /**
     * 设置根目录
     *
     * @param folderName 文件夹名
     */
    public FrameConfig appFolderName(final String folderName) {
        // The folder name is written before initFolder runs, so the folder is created under the
        // new name.
        mFrameOptions.appFolderName = folderName;
        // Calling appFolderName twice creates folders for both names; order among the other
        // setters does not matter.
        BaseConfig.initFolder();
        return this;
    }

    /**
     * 设置okhttp的ReadTimeout
     *
     * @param readTimeout ReadTimeout
     */
    public FrameConfig okhttpReadTimeout(final int readTimeout) {
        // Timeouts are stored as plain ints; the default is 30 with no unit fixed here.
        mFrameOptions.okhttpReadTimeout = readTimeout;
        return this;
    }

    /**
     * 设置okhttp的ConnTimeout
     *
     * @param connTimeout ConnTimeout
     */
    public FrameConfig okhttpConnTimeout(final int connTimeout) {
        mFrameOptions.okhttpConnTimeout = connTimeout;
        return this;
    }

    /**
     * 设置okhttp的WriteTimeout
     *
     * @param writeTimeout WriteTimeout
     */
    public FrameConfig okhttpWriteTimeout(final int writeTimeout) {
        mFrameOptions.okhttpWriteTimeout = writeTimeout;
        return this;
    }

    /**
     * 设置下拉刷新的颜色
     *
     * @param swipeRefreshColor 下拉刷新颜色
     */
    public FrameConfig swipeRefreshColor(final int swipeRefreshColor) {
        // Takes a colour resource id, like the default in FrameOptions; the swipe views resolve it.
        mFrameOptions.swipeRefreshColor = swipeRefreshColor;
        return this;
    }

    /**
     * 设置immersionBarEnabled
     *
     * @param immersionBarEnabled immersionBarEnabled
     */
    public FrameConfig immersionBarEnabled(final boolean immersionBarEnabled) {
        mFrameOptions.immersionBarEnabled = immersionBarEnabled;
        return this;
    }

    /**
     * 设置是否日志打印
     *
     * @param debug 是否Debug模式
     */
    public FrameConfig debug(final boolean debug) {
        // Only stores the flag; nothing here applies it to logging.
        mFrameOptions.debug = debug;
        return this;
    }

    /**
     * 设置token错误回调
     *
     * @param iTokenError iTokenError
     */
    public FrameConfig ITokenError(final ITokenError iTokenError) {
        // May be set to null, which is also the reset value.
        mFrameOptions.iTokenError = iTokenError;
        return this;
    }

}
