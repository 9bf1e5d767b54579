package com.ralvatix.util;

import android.support.annotation.IntRange;

import java.text.DecimalFormat;

/**
 * <p>
 * 该类提供数字类的转换以及格式化等功能
 * </p>
 */

public class NumberUtils {
    /**
     * 该方法用于字符串-&gt;int类型；<br/> 如果字符串可以转化为int类型， 则返回该int值；<br/> 否则，返回-1
     *
     * @param s 字符串
     * @return int
     */
    public static int parseInt(String s) {
        // Any failure, including null input, maps to -1, so a real -1 cannot be told apart from an
        // error.
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return -1;
        }

    }

    /**
     * 该方法用于字符串-&gt;long类型；<br/> 如果字符串可以转化为long类型， 则返回该long值；<br/> 否则，返回-1
     *
     * @param s 字符串
     * @return long
     */
    public static long parseLong(String s) {
        try {
            return Long.parseLong(s);
        } catch (Exception e) {
            return -1;
        }

    }

    /**
     * 该方法用于字符串-&gt;double类型；<br/> 如果字符串可以转化为double类型， 则返回该double值；<br/> 否则，返回-1
     *
     * @param s 字符串
     * @return double
     */
    public static double parseDouble(String s) {
        // Double.parseDouble trims surrounding whitespace, unlike the int and long parsers.
        try {
            return Double.parseDouble(s);
        } catch (Exception e) {
            return -1;
        }

    }

    /**
     * 该方法用于字符串-&gt;float类型；<br/> 如果字符串可以转化为float类型， 则返回该float值；<br/> 否则，返回-1
     *
     * @param s 字符串
     * @return float
     */
    public static float parseFloat(String s) {
        try {
            return Float.parseFloat(s);
        } catch (Exception e) {
            return -1;
        }

    }

    /**
     * 其它类型转化为字符串，如int-&gt;string,float-&gt;string等
     *
     * @param obj Object
     * @return string
     */
    public static String toStringValue(Object obj) {
        // A null obj gives the text "null", which then fails every toXxx parse and yields -1.
        return String.valueOf(obj);
    }

    /**
     * 将定制的数字对象转化为int整型值
     *
     * @param obj Object
     * @return int
     */
    public static int toInt(Object obj) {
        try {
            // Integer.parseInt rejects "3.0", so a Double or Float argument always returns -1.
            return Integer.parseInt(toStringValue(obj));
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * 将定制的数字对象转化为long类型值
     *
     * @param obj Object
     * @return long
     */
    public static long toLong(Object obj) {
        try {
            return Long.parseLong(toStringValue(obj));
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * 将定制的数字对象转化为float类型值
     *
     * @param obj Object
     * @return float
     */
    public static float toFloat(Object obj) {
        try {
            return Float.parseFloat(toStringValue(obj));
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * 将定制的数字对象转化为double类型值
     *
     * @param obj Object
     * @return double
     */
    public static double toDouble(Object obj) {
        try {
            return Double.parseDouble(toStringValue(obj));
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * 格式化保留两位有效小数
     * <p>
     * 如2.340的格式化结果为2.34、2.0236的格式化结果为2.02
     * </p>
     *
     * @param number Object
     * @return String
     */
    public static String formatTwoDecimals(Object number) {
        // HALF_EVEN rounding applies.
        DecimalFormat df = new DecimalFormat("0.00");
        return df.format(toDouble(number));
    }

    /**
     * 格式化以千位分隔符显示数字，并可选择保留小数位
     * <p>
     * 如10000保留0位小数的格式化结果为10,000、1000保留2位小数的格式化结果为1,000.00
     * </p>
     *
     * @param number  Object
     * @param decimal 保留小数位数(0,1,2)
     * @return String
     */
    public static String formatWithGrouping(Object number, @IntRange(from = 0, to = 2) int decimal) {
        String format = null;
        if (decimal == 0) {
            DecimalFormat df = new DecimalFormat(",###");
            // Unparseable input becomes -1 and is shown as "-1".
            format = df.format(toDouble(number));
        } else if (decimal == 1) {
            DecimalFormat df = new DecimalFormat(",##0.0");
            format = df.format(toDouble(number));
        } else if (decimal == 2) {
            DecimalFormat df = new DecimalFormat(",##0.00");
            format = df.format(toDouble(number));
        } else {
            // Any decimal outside 0..2 skips formatting and returns the plain string value.
            format = toStringValue(number);
        }
        return format;
    }
}
