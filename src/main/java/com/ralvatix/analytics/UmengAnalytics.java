/*
 * Static wrappers over the Umeng SDK. The init methods configure UMConfigure with a key and
 * channel picked by the debug flag. The reporting methods pass errors, exceptions and events
 * straight to MobclickAgent.
 */
package com.ralvatix.analytics;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.Map;

/**
 * 友盟统计
 */
public class UmengAnalytics {
    public static void initUmeng(Context applicationContext, String debugKey, String releaseKey
            , String channel, boolean debug) {
        // The debug channel is fixed to "umeng", so debug runs report under that channel whatever
        // channel is passed.
        initUmengFull(applicationContext, debugKey
                , "umeng", releaseKey
                , channel, debug);
    }

    public static void initUmengFull(Context applicationContext, String debugKey, String debugChannel
            , String releaseKey, String channel, boolean debug) {
        UMConfigure.setLogEnabled(debug);
        // With debug true, debugKey and debugChannel are sent; otherwise releaseKey and channel
        // are sent. For example, debug=false with channel "store" initialises with releaseKey and
        // "store". Log output was switched on or off just before this.
        UMConfigure.init(applicationContext, debug ? debugKey : releaseKey
                , debug ? debugChannel : channel, UMConfigure.DEVICE_TYPE_PHONE, null);
        // AUTO lets the agent collect page views itself rather than relying on manual page calls.
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    }

    public static void reportError(Context context, String error) {
        MobclickAgent.reportError(context, error);
    }

    public static void reportException(Context context, Throwable e) {
        MobclickAgent.reportError(context, e);
    }

    /**
     * 事件统计
     * @param context Context
     * @param eventId 事件名称
     * @param arg 事件标签
     */
    public static void onEvent(Context context, String eventId, String arg){
        MobclickAgent.onEvent(context, eventId, arg);
    }

    /**
     * 事件统计
     * @param context Context
     * @param eventId 事件名称
     * @param map 参数
     */
    public static void onEvent(Context context, String eventId, Map<String, Object> map){
        // The map goes to onEventObject, so values may be any Object, not just strings.
        MobclickAgent.onEventObject(context, eventId, map);
    }
}
