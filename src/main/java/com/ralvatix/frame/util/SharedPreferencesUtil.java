package com.ralvatix.frame.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.ralvatix.frame.FrameApplication;
import com.ralvatix.frame.config.BaseConfig;

/**
 * SharedPreferences工具类
 */

public class SharedPreferencesUtil {
    /**
     * Created on first use from the application context, so FrameApplication must be initialised
     * before any read or write.
     */
    private static SharedPreferences mSharedPreferences;

    /**
     * 初始化SharedPreferences
     */
    @SuppressLint("CommitPrefEdits")
    private static SharedPreferences getSharedPreferences() {
        if (mSharedPreferences == null) {
            // One MODE_PRIVATE file whose name comes from BaseConfig; every helper in this class
            // reads and writes that same file.
            mSharedPreferences = FrameApplication.getApp().getSharedPreferences(BaseConfig.getSpName(), Context.MODE_PRIVATE);
        }
        return mSharedPreferences;
    }

    /**
     * 存放字符串键值对（同步）
     * @param key key
     * @param value value
     */
    @SuppressLint("ApplySharedPref")
    public static void putString(String key, String value) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putString(key, value);
        // commit writes to disk synchronously and blocks the calling thread until the write is
        // done, unlike apply.
        editor.commit();
    }

    /**
     * 获取字符串键值对
     * @param key key（获取）
     * @param defValue defValue（不存在时获取默认值）
     * @return value
     */
    public static String getString(String key, String defValue) {
        return getSharedPreferences().getString(key, defValue);
    }

    /**
     * 存放布尔键值对
     * @param key key（写入）
     * @param value value（写入）
     */
    @SuppressLint("ApplySharedPref")
    public static void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * 获取布尔键值对
     * @param key key（获取）
     * @param defValue defValue（不存在时获取默认值）
     * @return value
     */
    public static boolean getBoolean(String key, boolean defValue) {
        return getSharedPreferences().getBoolean(key, defValue);
    }

    /**
     * 存放长整型键值对
     * @param key key（写入）
     * @param value value（写入）
     */
    @SuppressLint("ApplySharedPref")
    public static void putLong(String key, Long value) {
        // The boxed Long is unboxed by putLong, so passing null throws NullPointerException.
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putLong(key, value);
        editor.commit();
    }

    /**
     * 获取长整型键值对
     * @param key key（获取）
     * @param defValue defValue（不存在时获取默认值）
     * @return value
     */
    public static Long getLong(String key, Long defValue) {
        // The default is unboxed too, so it must not be null. A key stored as another type throws
        // ClassCastException here.
        return getSharedPreferences().getLong(key, defValue);
    }

    /**
     * 存放整型键值对
     * @param key key（写入）
     * @param value value（写入）
     */
    @SuppressLint("ApplySharedPref")
    public static void putInteger(String key, int value) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * 获取整型键值对
     * @param key key（获取）
     * @param defValue defValue（不存在时获取默认值）
     * @return value
     */
    public static int getInteger(String key, int defValue) {
        return getSharedPreferences().getInt(key, defValue);
    }

    /**
     * 删除指定的key
     * @param key key（删除）
     */
    @SuppressLint("ApplySharedPref")
    public static void remove(String key) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.remove(key);
        editor.commit();
    }

    /**
     * 清除所有SP数据
     */
    @SuppressLint("ApplySharedPref")
    public static void clear() {
        // Removes every key in the file, including the token and server time kept by SPInfoUtil.
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.clear();
        editor.commit();
    }

}
