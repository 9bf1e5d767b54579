/*
 * An InputFilter that checks each edit of a text field against one regular expression and shows
 * the configured message as a toast when it rejects an edit. filter returns null to keep the edit
 * and an empty string to drop it. The numeric-decimal pattern is handed to filterDecimal instead,
 * which also caps decimals at two and the value at 999999999. matchPattern compiles the pattern
 * anew on every call.
 */
package com.ralvatix.util;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import com.blankj.utilcode.util.ToastUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexInputFilter implements InputFilter {
    /**
     * 支持的中文；字母；数字；下划线；连字符；标点
     */
    public final static String REGEX_VALID_TEXT = "[A-Za-z0-9_\\-\\u4e00-\\u9fa5\\p{P}]+";
    public final static String REGEX_EMOJI = "[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27FF]";
    public final static String REGEX_CHINESE = "[\\u4e00-\\u9fa5]";//中文
    public final static String REGEX_ID_CHECK_CHAR = "[X0-9]"; //身份证最后一位是数字或者是X
    public final static String REGEX_DIGIT = "[0-9]"; //数字
    public final static String REGEX_ALPHANUMERIC = "[A-Za-z0-9]"; //英文字符数字
    public final static String REGEX_NUMERIC_DECIMAL = "[0-9]*\\.?[0-9]*"; //数字和中间的点、不输入开头是0

    /**
     * Toast text shown when a non-decimal edit is rejected.
     */
    private String message = "";
    private String pattern = "";

    public RegexInputFilter( String message, String pattern) {
        this.message = message;
        this.pattern = pattern;
    }

    /**
     * startIndex           CharSequence中第一个字符的索引
     * endIndex             CharSequence中最后一个字符后面的索引
     * dstart               目标（目的）字符中将被替换的新文本的开始位置
     * dend                 目标字符中将被替换新文本的结束位置。
     * Spanned              目标字符，输入内容在EditText中
     */
    @Override
    public CharSequence filter(CharSequence source, int startIndex, int endIndex, Spanned dest, int dstart, int dend) {
        // Empty source, as sent for deletions, always passes. The decimal route compares the
        // pattern string itself, so only a filter built with REGEX_NUMERIC_DECIMAL takes it.
        if (source.length() > 0) {
            //数字和小数点单独校验
            if(pattern.equals(REGEX_NUMERIC_DECIMAL)){
                return filterDecimal(source, startIndex, endIndex, dest, dstart, dend);
            }

            // Accepted only when nothing is left once every match is removed, so each character
            // of pasted text must be valid.
            if (matchPattern(source.toString(), pattern).replaceAll("").isEmpty()){
                return null; //支持
            }else {
                ToastUtils.showShort(message);
                return ""; //不支持
            }
        }
        return null;
    }

    /**
     * 数字和小数点的输入校验
     */
    private CharSequence filterDecimal(CharSequence source, int startIndex, int endIndex, Spanned dest, int dstart, int dend) {
        boolean digits= false;
        String sourceText = source.toString();
        String destText = dest.toString();

        //验证删除等按键
        if (TextUtils.isEmpty(sourceText)) {
            return "";
        }
        // True for digits with at most one dot, or an empty string; anything else rejects the
        // whole change.
        digits = matchPattern(source.toString(), REGEX_NUMERIC_DECIMAL).matches();

        //已经输入小数点的情况
        if (destText.contains(".")) {
            if (!digits) {
                return "";
            }
            if (sourceText.contains(".")) {
                return "";
            }
            //小数点后已超过两位时不接受新输入
            if (dend - destText.indexOf(".") > 2) {
                // Example: with dest "12.34" and the cursor at the end, dend 5 minus dot index 2
                // is 3, which exceeds 2. The replaced range, here empty, is returned and the new
                // text is dropped. With "12.3" the result is 4-2=2, so a second decimal is still
                // accepted.
                return dest.subSequence(dstart, dend);
            }
        } else {
            if (!digits) {
                return "";
            }
            // A leading dot is refused. After a lone "0" only a dot may follow, so "0" then "5" is
            // refused, while "0" then "." gives "0.".
            if (".".equals(source.toString()) && TextUtils.isEmpty(destText)) {
                return "";
            }
            if (!".".equals(source.toString()) && "0".equals(destText)) {
                return "";
            }
        }

        // The new text is joined after the whole of dest, whatever the cursor position. dest
        // "99999999" plus "9" gives 999999999 and passes. One more digit exceeds the limit, so the
        // replaced range is returned instead.
        double sumText = Double.parseDouble(destText + sourceText);
        if (sumText > 999999999) {
            return dest.subSequence(dstart, dend);
        }

        return null;
    }

    /**
     * 正则匹配
     */
    private Matcher matchPattern(String str, String pattern){
        Pattern regex = Pattern.compile(pattern);
        return regex.matcher(str);
    }
}
