/*
 * Application entry point. After the framework base's own onCreate, it configures the framework
 * through a FrameConfig chain and starts analytics. It also holds static channel and launchState
 * values that other classes read and update.
 */
package com.solsara.app.carmito;

import com.blankj.utilcode.util.AppUtils;
import com.ralvatix.analytics.UmengAnalytics;
import com.ralvatix.frame.FrameApplication;
import com.ralvatix.frame.FrameConfig;

/**
 * 项目Application：配置框架和友盟统计
 */
public class StartApplication extends FrameApplication {

    /**
     * 友盟AppKey（调试、正式），发布前换成友盟后台给的值
     */
    private static final String UMENG_DEBUG_KEY = "carmito_umeng_debug_key";
    private static final String UMENG_RELEASE_KEY = "carmito_umeng_release_key";

    /**
     * 渠道，请求启动信息时上传
     */
    public static String channel = "official";
    /**
     * 启动信息（版本检查）状态：0 未请求或失败，1 请求中，2 已完成；每次启动只成功检查一次
     */
    public static int launchState = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        // The built FrameConfig is not kept; the chain is used only for its setter calls. The
        // debug flag follows AppUtils.isAppDebug().
        new FrameConfig()
                .appFolderName("Carmito")
                .okhttpReadTimeout(30)
                .okhttpConnTimeout(30)
                .okhttpWriteTimeout(30)
                .swipeRefreshColor(R.color.color_6DC281)
                .immersionBarEnabled(true)
                .debug(AppUtils.isAppDebug());
        // Both keys and the debug flag are passed, and the choice between the keys is left to
        // UmengAnalytics.
        UmengAnalytics.initUmeng(this, UMENG_DEBUG_KEY, UMENG_RELEASE_KEY, channel, AppUtils.isAppDebug());
    }
}
