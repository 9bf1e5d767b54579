/*
 * Builds a SpannableString in which the characters of a keyword are coloured, and optionally
 * resized, wherever they occur in a content string. colorize does the work. colorizeDefaultSize
 * calls it with size 0, so only colour is applied.
 */
package com.ralvatix.util;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SpanUtils {

    /**
     * brief 对字符串中的部分文字进行变色处理
     * param color    需要变成的字体颜色
     * param textSize     字体大小（dp）；小于等于0时不改变字号
     * param content  需要进行变色的内容
     * param keyword  需要变色的关键字
     * return the spannable
     */
    public static SpannableString colorize(int color, int textSize, String content, String keyword) {
        SpannableString spanString = new SpannableString(content);
        try {
            if (!keyword.isEmpty()) {
                // Each keyword character is matched on its own, not the keyword as a whole:
                // keyword "ab" in "banana" colours every b and every a.
                List<String> list = Arrays.asList(keyword.split(""));
                for (String info : list) {
                    if (content.contains(info)) {
                        // The character is matched literally, so "." or "(" colour only themselves.
                        Pattern p = Pattern.compile(Pattern.quote(info));
                        Matcher m = p.matcher(spanString);
                        while (m.find()) {
                            int start = m.start();
                            int end = m.end();
                            ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
                            spanString.setSpan(colorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            if (textSize > 0) {
                                AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(textSize, true);
                                spanString.setSpan(sizeSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, such as a null keyword, is only printed. Spans set before it stay on
            // the returned string.
            e.printStackTrace();
        }
        return spanString;
    }


    public static SpannableString colorizeDefaultSize(int color, String content, String keyword) {
        return  colorize(color, 0, content, keyword);
    }
}
