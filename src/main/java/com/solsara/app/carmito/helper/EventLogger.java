/*
 * Static wrappers that send analytics events under fixed event ids. Ad clicks and user actions
 * carry a single label, and feedback carries its four fields as a map.
 */
package com.solsara.app.carmito.helper;

import android.content.Context;

import com.ralvatix.analytics.UmengAnalytics;

import java.util.HashMap;
import java.util.Map;

/**
 * 友盟事件统计
 */
public class EventLogger {

    /**
     * 广告点击
     */
    public static void logAdEvent(Context context, String label) {
        UmengAnalytics.onEvent(context, "ad_click", label);
    }

    /**
     * 用户操作（下载、安装等）
     */
    public static void logUserEvent(Context context, String label) {
        UmengAnalytics.onEvent(context, "user_event", label);
    }

    /**
     * 意见反馈
     */
    public static void logFeedback(Context context, String content, String contact, String versionName, String appVersion) {
        // A new map is built on each call to hold the feedback event's key/value attributes.
        Map<String, Object> map = new HashMap<>();
        map.put("content", content);
        map.put("contact", contact);
        map.put("versionName", versionName);
        map.put("appVersion", appVersion);
        UmengAnalytics.onEvent(context, "feedback", map);
    }
}
