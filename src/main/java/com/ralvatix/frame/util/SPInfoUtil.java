/*
 * Stores and reads the login token and a server time in milliseconds through
 * SharedPreferencesUtil, using private string and long helpers with fixed keys held in SPKey. A
 * saved non-blank token counts as logged in. When nothing was saved, the getters fall back to an
 * empty string or zero.
 */
package com.ralvatix.frame.util;

public class SPInfoUtil {
    /**
     * 封装存储key-value
     * @param key key
     * @param value value
     */
    private static void setStrSP(String key, String value) {
        SharedPreferencesUtil.putString(key, value);
    }

    /**
     * 封装获取key-value
     * @param key key
     * @return value
     */
    private static String getStrSP(String key, String defaultValue) {
        return SharedPreferencesUtil.getString(key, defaultValue);
    }

    /**
     * 封装存储key-value
     * @param key key
     * @param value value
     */
    private static void setLongSP(String key, long value) {
        SharedPreferencesUtil.putLong(key, value);
    }

    /**
     * 封装获取key-value
     * @param key key
     * @return value
     */
    private static long getLongSP(String key, long defaultValue) {
        return SharedPreferencesUtil.getLong(key, defaultValue);
    }

    /**
     * True only when the stored token is not blank after trimming; with no saved token getToken
     * returns the empty default, so this gives false.
     */
    public static boolean isLogin() {
        return getToken() != null && !getToken().trim().equals("");
    }

    public static void setToken(String token) {
        setStrSP(SPKey.TOKEN, token);
    }

    public static String getToken() {
        return getStrSP(SPKey.TOKEN, "");
    }

    public static void setCurrentTimeMill(long currentTimeMill) {
        LogUtil.i("当前服务器时间", currentTimeMill + "");
        setLongSP(SPKey.CURRENT_TIME, currentTimeMill);
    }

    public static long getCurrentTimeMill() {
        return getLongSP(SPKey.CURRENT_TIME, 0L);
    }

    /**
     * Key names under which the token and the time are saved; renaming them leaves values saved
     * under the old names unread.
     */
    private abstract static class SPKey {
        private static String CURRENT_TIME = "CURRENT_TIME";
        private static String TOKEN = "TOKEN";
    }

}
