/*
 * Prints info and error logs only while FrameOptions.debug is true; the flag is read on each call,
 * so changing it takes effect at once.
 */
package com.ralvatix.frame.util;

import android.util.Log;

import com.ralvatix.frame.FrameOptions;

/**
 * 日志：只在FrameOptions.debug为true（FrameConfig.debug(true)）时打印
 */
public class LogUtil {

    public static void i(String tag, String msg) {
        if (FrameOptions.getInstance().debug) Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (FrameOptions.getInstance().debug) Log.e(tag, msg);
    }
}
