/*
 * Base Application that installs MultiDex in attachBaseContext. In onCreate it stores the
 * application context for static access, registers ActivityLifecycle and initialises the utilcode
 * Utils. The remaining overrides only log before delegating to the superclass.
 */
package com.ralvatix.frame;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.support.multidex.MultiDex;

import com.blankj.utilcode.util.Utils;
import com.ralvatix.frame.util.LogUtil;

/**
 * @describe 框架Application类
 */
public class FrameApplication extends Application {

    /**
     * Set only in init, which runs from onCreate, so getApp returns null if it is called before
     * the application has been created.
     */
    private static Context mContext;

    public static Context getApp() {
        return mContext;
    }

    @Override
    public void onCreate() {
        LogUtil.i("appframe_application", "onCreate");
        // The superclass onCreate runs before the framework setup, and the log line comes before
        // both.
        super.onCreate();
        initFrameApp();
    }

    /**
     * 初始化应用需要的内容
     */
    private void initFrameApp(){
        // 初始化框架
        init();
        // 初始化工具类
        initUtilCode();
    }

    /**
     * 初始化一些必要内容
     */
    private void init(){
        // The application context is kept rather than this, and it lives as long as the process.
        mContext = getApplicationContext();
        // 注册activity生命周期回调
        registerActivityLifecycleCallbacks(new ActivityLifecycle());
    }

    /**
     * 初始化工具类简单配置
     */
    private void initUtilCode(){
        // Utils receives the Application itself, which it needs before its helpers can be used.
        Utils.init(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // This runs before onCreate, so classes in secondary dex files are loadable by everything
        // that onCreate starts.
        MultiDex.install(this);
    }

    @Override
    public void onTerminate() {
        LogUtil.i("appframe_application", "onTerminate");
        super.onTerminate();
    }

    @Override
    public void onLowMemory() {
        LogUtil.i("appframe_application", "onLowMemory");
        super.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        LogUtil.i("appframe_application", "onTrimMemory");
        super.onTrimMemory(level);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LogUtil.i("appframe_application", "onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
    }
}
