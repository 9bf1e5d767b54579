/*
 * Helpers for TextView text and for text whose parts each get their own colour and size. The
 * getters and the setter accept any Object and act only when it is a TextView. Two builders take
 * parallel arrays of colours, sizes and texts. buildHtmlSpans writes markup with a custom myfont
 * tag and lets FontTagHandler turn each tag into spans, while buildSpannable computes span ranges
 * straight from the text lengths. Both show a toast and return null when the array lengths differ.
 */
package com.ralvatix.util;

import android.graphics.Color;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.util.Preconditions;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ToastUtils;

import java.lang.reflect.Field;
import java.util.HashMap;

import org.xml.sax.XMLReader;

/**
 * 功能简介:在TextView中设置多种文字颜色、字体大小
 */

public class TextSpanUtils {

    /**
     * Null or empty text, as judged by ObjectUtils.isNotEmpty, leaves the widget's current text
     * untouched. A null widget makes checkNotNull throw.
     */
    public static void setText(@NonNull Object widget, Object text) {
        Preconditions.checkNotNull(widget, "The widget is can not null");
        if (ObjectUtils.isNotEmpty(text) && widget instanceof TextView) {
            ((TextView) widget).setText(text.toString());
        }
    }

    /**
     * Returns an empty string for any widget that is not a TextView, rather than failing.
     */
    public static String getText(@NonNull Object widget) {
        Preconditions.checkNotNull(widget, "The widget is can not null");
        if (widget instanceof TextView) {
            return ((TextView) widget).getText().toString();
        } else {
            return "";
        }
    }

    public static String getTrimmedText(@NonNull Object widget) {
        Preconditions.checkNotNull(widget, "The widget is can not null");
        if (widget instanceof TextView) {
            return ((TextView) widget).getText().toString().trim();
        } else {
            return "";
        }
    }

    public static Spanned buildHtmlSpans(@NonNull String[] colors, @NonNull int[] sizes,
                                         @NonNull String[] texts) {
        Preconditions.checkNotNull(colors, "The colors is can not null");
        Preconditions.checkNotNull(sizes, "The sizes is can not null");
        Preconditions.checkNotNull(texts, "The texts is can not null");
        StringBuffer stringBuffer;
        if (colors.length != sizes.length || colors.length != texts.length || sizes.length != texts.length) {
            ToastUtils.showShort("请设置成对属性哦！");
            return null;
        }

        stringBuffer = new StringBuffer();
        // Each entry becomes, for example, <span><myfont color='#FF0000'
        // size='14px'>Hi</myfont></span>. The px suffix is removed again in onTagClose.
        for (int i = 0; i < colors.length; i++) {
            stringBuffer.append("<span>");
            stringBuffer.append("<myfont ");
            stringBuffer.append("color='" + colors[i] + "' ");
            stringBuffer.append("size='" + sizes[i] + "px'>");
            stringBuffer.append(texts[i]);
            stringBuffer.append("</myfont>");
            stringBuffer.append("</span>");
        }
        // FROM_HTML_MODE_COMPACT needs API 24, so older devices use the overload without flags.
        // Both pass the same handler, because Html leaves unknown tags such as myfont to the
        // TagHandler.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(stringBuffer.toString(), Html.FROM_HTML_MODE_COMPACT, null,
                    new FontTagHandler("myfont"));
        } else {
            return Html.fromHtml(stringBuffer.toString(), null,
                    new FontTagHandler("myfont"));
        }
    }

    public static Spannable buildSpannable(@NonNull String[] colors, @NonNull int[] sizes,
                                           @NonNull String[] texts) {
        Preconditions.checkNotNull(colors, "The colors is can not null");
        Preconditions.checkNotNull(sizes, "The sizes is can not null");
        Preconditions.checkNotNull(texts, "The texts is can not null");
        StringBuffer stringBuffer;
        if (colors.length != sizes.length || colors.length != texts.length || sizes.length != texts.length) {
            ToastUtils.showShort("请设置成对属性哦！");
            return null;
        }

        // 计算文字总长度
        stringBuffer = new StringBuffer();
        for (int i = 0; i < texts.length; i++) {
            stringBuffer.append(texts[i]);
        }
        Spannable spannable = new SpannableString(stringBuffer.toString());
        // Span i starts at the combined length of texts 0 to i-1 and ends after text i: texts
        // {"ab", "cde"} give ranges [0,2) and [2,5). Colours go through Color.parseColor, which
        // throws on strings it cannot read. Sizes here are in dip.
        for (int i = 0; i < texts.length; i++) {
            StringBuffer stringBuffer_till;
            stringBuffer_till = new StringBuffer();
            for (int j = 0; j < i; j++) {
                stringBuffer_till.append(texts[j]);
            }
            StringBuffer stringBuffer_to;
            stringBuffer_to = new StringBuffer();
            for (int j = 0; j <= i; j++) {
                stringBuffer_to.append(texts[j]);
            }
            spannable.setSpan(new ForegroundColorSpan(Color.parseColor(colors[i])),
                    stringBuffer_till.toString().length(),
                    stringBuffer_to.toString().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new AbsoluteSizeSpan(sizes[i], true),
                    stringBuffer_till.toString().length(),
                    stringBuffer_to.toString().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        }
        return spannable;
    }

    /**
     * Keeps the start offset and the attributes in fields between the opening and closing call of
     * a tag. Attribute values are overwritten by each new tag; the map is never cleared.
     */
    public static class FontTagHandler implements Html.TagHandler {
        private String tagName;
        private int startOffset = 0;
        private int endOffset = 0;

        final HashMap<String, String> attributes = new HashMap<>();

        public FontTagHandler(String tagName) {
            this.tagName = tagName;
        }

        @Override
        public void handleTag(boolean opening, String tag, Editable output,
                              XMLReader xmlReader) {
            if (tag.equalsIgnoreCase(tagName)) {
                collectAttributes(xmlReader);
                if (opening) {
                    onTagOpen(tag, output, xmlReader);
                } else {
                    onTagClose(tag, output, xmlReader);
                }
            }
        }

        public void onTagOpen(String tag, Editable output, XMLReader xmlReader) {
            startOffset = output.length();
        }

        /**
         * The text appended since onTagOpen, from startOffset to the current length, gets the
         * spans. "14px".split("px") leaves "14". This size span is in pixels, unlike the dip sizes
         * of buildSpannable.
         */
        public void onTagClose(String tag, Editable output, XMLReader xmlReader) {
            endOffset = output.length();
            String color_str = attributes.get("color");
            String size_str_result = attributes.get("size");
            String[] results = size_str_result.split("px");
            String size_str = results[0];
            if (!TextUtils.isEmpty(color_str)) {
                int color = Color.parseColor(color_str);
                output.setSpan(new ForegroundColorSpan(color), startOffset, endOffset,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            if (!TextUtils.isEmpty(size_str)) {
                int size = Integer.parseInt(size_str);
                output.setSpan(new AbsoluteSizeSpan(size), startOffset, endOffset, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        /**
         * handleTag receives no attributes, so they are read by reflection from private fields of
         * the parser's XMLReader. Any exception leaves the map as it was.
         */
        private void collectAttributes(XMLReader xmlReader) {
            try {
                Field elementField = xmlReader.getClass().getDeclaredField("theNewElement");
                elementField.setAccessible(true);
                Object element = elementField.get(xmlReader);
                Field attsField = element.getClass().getDeclaredField("theAtts");
                attsField.setAccessible(true);
                Object atts = attsField.get(element);
                Field dataField = atts.getClass().getDeclaredField("data");
                dataField.setAccessible(true);
                String[] data = (String[]) dataField.get(atts);
                Field lengthField = atts.getClass().getDeclaredField("length");
                lengthField.setAccessible(true);
                int len = (Integer) lengthField.get(atts);

                // Attribute data holds five strings per attribute, laid out as in SAX
                // AttributesImpl: uri, local name, qualified name, type, value. So attribute i has
                // its name at i*5+1 and its value at i*5+4; for i=1 that is data[6] and data[9].
                for (int i = 0; i < len; i++) {
                    attributes.put(data[i * 5 + 1], data[i * 5 + 4]);
                }
            } catch (Exception e) {
                // ignore
            }
        }
    }
}
