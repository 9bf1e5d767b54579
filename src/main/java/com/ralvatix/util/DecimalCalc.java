package com.ralvatix.util;

import java.math.BigDecimal;

/**
 * <p>
 * 用于BigDecimal的对象运算的工具类<br/>
 * 该工具类目前提供加、减、乘、除、取余以及四舍五入运算
 * </p>
 */

public class DecimalCalc {

    /**
     * 基于BigDecimal的对象加法计算
     *
     * @param v1      字符串
     * @param v2      字符串
     * @param mScale  保留的小数位
     * @param roundUp 是否四舍五入
     * @return string
     */
    public static String addDecimal(String v1, String v2, int mScale, boolean roundUp) {
        // A scale of zero is accepted; only negative values are rejected, whatever the message
        // says.
        if (mScale < 0) {
            throw new IllegalArgumentException("保留的小数位数必须大于零");
        }
        // Both strings must be valid BigDecimal text; null or malformed input throws and is not
        // caught.
        BigDecimal result = (new BigDecimal(v1)).add(new BigDecimal(v2));
        // ROUND_FLOOR goes toward negative infinity, not toward zero: "-1.239" at scale 2 becomes
        // "-1.24", while "1.239" becomes "1.23".
        return result.setScale(mScale, roundUp ? BigDecimal.ROUND_HALF_UP : BigDecimal.ROUND_FLOOR).toString();
    }

    /**
     * 基于BigDecimal的对象减法计算,返回值为String
     *
     * @param v1      字符串
     * @param v2      字符串
     * @param mScale  保留的小数位
     * @param roundUp 是否四舍五入
     * @return string
     */
    public static String subtractDecimal(String v1, String v2, int mScale, boolean roundUp) {
        if (mScale < 0) {
            throw new IllegalArgumentException("保留的小数位数必须大于零");
        }
        BigDecimal result = new BigDecimal(v1).subtract(new BigDecimal(v2));
        return result.setScale(mScale, roundUp ? BigDecimal.ROUND_HALF_UP : BigDecimal.ROUND_FLOOR).toString();
    }

    /**
     * 基于BigDecimal的对象乘法计算,返回值为String
     *
     * @param v1      字符串
     * @param v2      字符串
     * @param mScale  保留的小数位
     * @param roundUp 是否四舍五入
     * @return string
     */
    public static String multiplyDecimal(String v1, String v2, int mScale, boolean roundUp) {
        if (mScale < 0) {
            throw new IllegalArgumentException("保留的小数位数必须大于零");
        }
        BigDecimal result = new BigDecimal(v1).multiply(new BigDecimal(v2));
        return result.setScale(mScale, roundUp ? BigDecimal.ROUND_HALF_UP : BigDecimal.ROUND_FLOOR).toString();
    }

    /**
     * 基于BigDecimal的对象除法计算,返回值为String
     *
     * @param v1      字符串
     * @param v2      字符串
     * @param mScale  保留的小数位
     * @param roundUp 是否四舍五入
     * @return string
     */
    public static String divideDecimal(String v1, String v2, int mScale, boolean roundUp) {
        if (mScale < 0) {
            throw new IllegalArgumentException("保留的小数位数必须大于零");
        }
        // Scale and rounding are passed to divide itself, so non-terminating results such as 1/3
        // do not throw; "1"/"3" at scale 2 gives "0.33". A zero divisor still throws
        // ArithmeticException.
        BigDecimal result = new BigDecimal(v1).divide(new BigDecimal(v2), mScale, roundUp ? BigDecimal.ROUND_HALF_UP : BigDecimal.ROUND_FLOOR);
        return result.toString();
    }

    /**
     * 将字符串格式的小数字进行保留小数、四舍五入等运算
     *
     * @param v       字符串
     * @param mScale  保留的小数位
     * @param roundUp 是否四舍五入
     * @return string
     */
    public static String roundDecimal(String v, int mScale, boolean roundUp) {
        if (mScale < 0) {
            throw new IllegalArgumentException("保留的小数位数必须大于零");
        }
        BigDecimal result = new BigDecimal(v);
        return result.setScale(mScale, roundUp ? BigDecimal.ROUND_HALF_UP : BigDecimal.ROUND_FLOOR).toString();
    }

    /**
     * 获取相除之后的余数
     *
     * @param v1      字符串
     * @param v2      字符串
     * @param mScale  保留的小数位
     * @param roundUp 是否四舍五入
     * @return string
     */
    public static String remainderDecimal(String v1, String v2, int mScale, boolean roundUp) {
        if (mScale < 0) {
            throw new IllegalArgumentException("保留的小数位数必须大于零");
        }
        // The remainder carries the sign of v1: "-7" remainder "3" is "-1" before scaling.
        BigDecimal result = new BigDecimal(v1).remainder(new BigDecimal(v2));
        return result.setScale(mScale, roundUp ? BigDecimal.ROUND_HALF_UP : BigDecimal.ROUND_FLOOR).toString();
    }

    /**
     * 判断v1是否比v2大
     *
     * @param v1 字符串
     * @param v2 字符串
     * @return boolean
     */
    public static boolean isGreaterThan(String v1, String v2) {
        BigDecimal d1 = new BigDecimal(v1);
        BigDecimal d2 = new BigDecimal(v2);
        // compareTo ignores scale, so "2.0" is not greater than "2".
        return d1.compareTo(d2) > 0;
    }
}
