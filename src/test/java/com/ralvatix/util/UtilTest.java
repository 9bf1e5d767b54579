/*
 * Runs the text, number, decimal, span, input-filter, image-URL and JSON helpers under
 * Robolectric, so Android classes such as EditText, Spanned and Color work without a device. Every
 * instant comes from a fixed wall-clock string through at, and "now" is passed to friendlyTime
 * explicitly, so no expectation depends on the real clock. Span results and typed input are
 * reduced to plain strings by spans and typed, so each check is a string comparison. The tests
 * share only the pattern constant and these helpers, never any mutable state.
 */
package com.ralvatix.util;

import android.graphics.Color;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;

import com.blankj.utilcode.util.SizeUtils;
import com.ralvatix.util.image.ImageUrls;
import com.ralvatix.util.image.OssImageUrl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.Map;

import static org.junit.Assert.*;

/** Jobs 20 (text and numbers), 22 (image URLs) and the JSON part of 19, through their public calls. */
@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    /**
     * Also the format expected when formatMillis gets a null or empty pattern, so changing it
     * changes those expectations too.
     */
    private static final String P = "yyyy-MM-dd HH:mm:ss";

    private static long at(String s) {
        // A string that does not match P comes back as -1 (asserted below), which would quietly
        // turn an expectation into an instant just before the epoch.
        return DateUtils.parseToMillis(s, P);
    }

    /** The coloured spans of a text: "start-end colour;" each. */
    private static String spans(Spanned s) {
        StringBuilder b = new StringBuilder();
        // The output keeps the order getSpans returns, so each expected string fixes that order as
        // well as the ranges; Color.RED prints as ffff0000 (alpha first).
        for (ForegroundColorSpan c : s.getSpans(0, s.length(), ForegroundColorSpan.class)) {
            b.append(s.getSpanStart(c)).append('-').append(s.getSpanEnd(c)).append(' ')
                    .append(Integer.toHexString(c.getForegroundColor())).append(';');
        }
        return b.toString();
    }

    /**
     * Each key is appended as its own edit, so the filter sees one insertion at a time against the
     * text typed so far; a key of several characters behaves like a paste.
     */
    private static EditText typed(RegexInputFilter filter, String... keys) {
        EditText et = new EditText(RuntimeEnvironment.getApplication());
        // Replaces the view's filters with this one alone, so only the filter under test decides
        // what is kept.
        et.setFilters(new android.text.InputFilter[]{filter});
        for (String k : keys) et.append(k);
        return et;
    }

    @Test
    public void job20_textAndNumbers() {
        long base = at("2021-03-31 13:05:00");
        // 5 * 60_000 ms is exactly five minutes before base.
        assertEquals("5分钟前", DateUtils.friendlyTime(base - 5 * 60_000L, base));
        assertEquals("星期三", DateUtils.getChineseWeekday(base));
        assertEquals("2021/03/31", DateUtils.convertFormat("2021-03-31 13:05:00", P, "yyyy/MM/dd"));
        // 1000 with scale 2 gets both a thousands separator and two trailing zeros.
        assertEquals("1,000.00", NumberUtils.formatWithGrouping(1000, 2));
        // Adding the decimal strings gives exactly 0.30, not the double sum 0.30000000000000004,
        // then pads to scale 2.
        assertEquals("0.30", DecimalCalc.addDecimal("0.1", "0.2", 2, true));
        // Each keyword character gets its own one-character span, at offsets 0 and 1, rather than
        // one span over 0-2.
        assertEquals("0-1 ffff0000;1-2 ffff0000;", spans(SpanUtils.colorizeDefaultSize(Color.RED, "宝马X5", "宝马")));
        // The letter fails the digit pattern, so only 1 and 2 reach the text.
        EditText et = typed(new RegexInputFilter("只能输入数字", RegexInputFilter.REGEX_DIGIT), "1", "a", "2");
        assertEquals("12", et.getText().toString());
    }

    @Test
    public void dates_cachedFormatsFriendlyTimeAndMonthArithmetic() {
        long t = at("2021-01-15 13:00:00");
        // the per-thread format cache: a null/empty pattern is the default one, whatever came before
        assertEquals("2021", DateUtils.formatMillis(t, "yyyy"));
        assertEquals("2021-01-15 13:00:00", DateUtils.formatMillis(t, (String) null));
        assertEquals("2021", DateUtils.formatMillis(t, "yyyy"));
        assertEquals("2021-01-15 13:00:00", DateUtils.formatMillis(t, ""));
        assertEquals("2021-01-15 13:00:00", DateUtils.formatMillis(t, P));
        // failures
        assertEquals(-1, DateUtils.parseToMillis("15/01/2021", P));
        assertNull(DateUtils.parseDate("", P));
        assertNull(DateUtils.convertFormat("15/01/2021", P, "yyyy/MM/dd"));
        // friendly time: each band, the future, and beyond 30 days (24-hour clock, year only when it differs)
        long base = at("2021-03-31 13:05:00");
        // An instant one minute after base still gives the same text as one just before it; the
        // future never shows as a negative count.
        assertEquals("刚刚", DateUtils.friendlyTime(base + 60_000L, base));
        // 59_999 ms is 59.999 s, cut to 59 seconds, just under the one-minute band.
        assertEquals("59秒前", DateUtils.friendlyTime(base - 59_999L, base));
        assertEquals("2小时前", DateUtils.friendlyTime(base - 2 * 3600_000L, base));
        assertEquals("29天前", DateUtils.friendlyTime(at("2021-03-02 13:05:00"), base));
        // t is 75 days before base and in the same year, so it prints month, day and 24-hour time
        // without the year.
        assertEquals("01-15 13:00:00", DateUtils.friendlyTime(t, base));
        assertEquals("2020-12-31 13:00:00", DateUtils.friendlyTime(at("2020-12-31 13:00:00"), base));
        // The second instant is 90 minutes before the first, a signed difference of -1.5 hours,
        // and the expected result is -1.
        assertEquals(-1, DateUtils.diffTime(base, base - 90 * 60_000L, DateUtils.TimeUnit.Hours));
        assertEquals(29, DateUtils.diffTime(at("2021-03-02 13:05:00"), base, DateUtils.TimeUnit.Days));
        // month arithmetic stays inside the target month
        assertArrayEquals(new int[]{2021, 2, 28}, DateUtils.subtractDate(base, 1, Calendar.MONTH));
        // Four months back is November, which has 30 days, so the 31st becomes the 30th.
        assertArrayEquals(new int[]{2020, 11, 30}, DateUtils.subtractDate(base, 4, Calendar.MONTH));
        assertArrayEquals(new int[]{2021, 2, 28}, DateUtils.addDate(at("2021-01-31 00:00:00"), 1, Calendar.MONTH));
        // Adding a year keeps January 31 because that day exists in 2022.
        assertArrayEquals(new int[]{2022, 1, 31}, DateUtils.addDate(at("2021-01-31 00:00:00"), 1, Calendar.YEAR));
    }

    @Test
    public void numbers_parsingAndFormats() {
        // A fractional string is not an int, so the -1 sentinel comes back instead of an
        // exception; null gives the same for long.
        assertEquals(-1, NumberUtils.parseInt("1.5"));
        assertEquals(-1, NumberUtils.parseLong(null));
        // Surrounding spaces are accepted.
        assertEquals(2.5, NumberUtils.parseDouble(" 2.5 "), 0);
        assertEquals("2.34", NumberUtils.formatTwoDecimals("2.340"));
        // 2.0236 keeps two places; the third digit, 3, rounds down.
        assertEquals("2.02", NumberUtils.formatTwoDecimals(2.0236));
        assertEquals("0.50", NumberUtils.formatTwoDecimals(0.5));
        // 16777217 is 2^24 + 1, the first integer a float cannot hold, so an exact result shows
        // the value is never narrowed to float.
        assertEquals("16777217.00", NumberUtils.formatTwoDecimals(16777217));
        assertEquals("10,000", NumberUtils.formatWithGrouping(10000, 0));
        assertEquals("123,456,789", NumberUtils.formatWithGrouping("123456789", 0));
        assertEquals("0.5", NumberUtils.formatWithGrouping(0.5, 1));
        assertEquals("0.25", NumberUtils.formatWithGrouping("0.25", 2));
        assertEquals("12,345,678.9", NumberUtils.formatWithGrouping(12345678.9, 1));
        assertEquals("1,234,567.89", NumberUtils.formatWithGrouping(1234567.89, 2));
        // Text that cannot be parsed gives the string "-1", not an exception.
        assertEquals("-1", NumberUtils.formatWithGrouping("abc", 0));
        assertEquals("1234.5", NumberUtils.formatWithGrouping(1234.5, 3));
    }

    @Test
    public void decimals_scaleRoundingAndErrors() {
        // 1/3 is 0.333…, cut to 0.33; the 2/3 pair shows that true rounds half up (0.67) and false
        // drops the extra digits (0.66).
        assertEquals("0.33", DecimalCalc.divideDecimal("1", "3", 2, true));
        assertEquals("0.67", DecimalCalc.divideDecimal("2", "3", 2, true));
        assertEquals("0.66", DecimalCalc.divideDecimal("2", "3", 2, false));
        // The string 2.345 is exact in decimal, so half-up really meets a 5 and gives 2.35, which
        // a double 2.345 would not guarantee.
        assertEquals("2.35", DecimalCalc.roundDecimal("2.345", 2, true));
        assertEquals("2.34", DecimalCalc.roundDecimal("2.345", 2, false));
        assertEquals("-0.20", DecimalCalc.subtractDecimal("0.1", "0.3", 2, true));
        // The remainder of -7 by 3 takes the dividend's sign: -1, written to two places.
        assertEquals("-1.00", DecimalCalc.remainderDecimal("-7", "3", 2, true));
        // Values are compared numerically, so 2.0 and 2 count as equal despite their different
        // scales.
        assertFalse(DecimalCalc.isGreaterThan("2.0", "2"));
        assertTrue(DecimalCalc.isGreaterThan("2.01", "2"));
        try {
            // A zero divisor throws rather than returning a sentinel string.
            DecimalCalc.divideDecimal("1", "0", 2, true);
            fail("divide by zero");
        } catch (ArithmeticException expected) {
        }
        try {
            // A negative scale is rejected with IllegalArgumentException.
            DecimalCalc.addDecimal("1", "2", -1, true);
            fail("negative scale");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void spans_keywordCharactersAndSegments() {
        // every character of the keyword is coloured where it occurs, taken literally
        Spanned s = SpanUtils.colorize(Color.RED, 20, "奔驰S.宝马(奔", "奔.(");
        // The character 奔 sits at 0 and 7, the dot at 3 and the parenthesis at 6; spans come
        // grouped by keyword character, and the dot and parenthesis match only themselves, not as
        // regex.
        assertEquals("0-1 ffff0000;7-8 ffff0000;3-4 ffff0000;6-7 ffff0000;", spans(s));
        AbsoluteSizeSpan[] sizes = s.getSpans(0, s.length(), AbsoluteSizeSpan.class);
        // One size span goes with each of the four coloured characters.
        assertEquals(4, sizes.length);
        // A size of 20 is given in dp, not pixels.
        assertTrue(sizes[0].getDip());
        // a keyword character missing from the content does not put the later ones out of step
        assertEquals("2-3 ffff0000;", spans(SpanUtils.colorize(Color.RED, 0, "宝马X5", "奥X")));
        assertEquals("", spans(SpanUtils.colorizeDefaultSize(Color.RED, "宝马", "")));
        assertEquals(0, SpanUtils.colorizeDefaultSize(Color.RED, "宝马", "奔驰")
                .getSpans(0, 2, ForegroundColorSpan.class).length);
        // segments: colour and dp size per text part; mismatched arrays give null
        Spanned seg = TextSpanUtils.buildSpannable(new String[]{"#ff0000", "#00ff00"}, new int[]{12, 16},
                new String[]{"ab", "cde"});
        assertEquals("abcde", seg.toString());
        assertEquals("0-2 ffff0000;2-5 ff00ff00;", spans(seg));
        // One colour for two sizes is a length mismatch, so the result is null rather than a
        // partial text.
        assertNull(TextSpanUtils.buildSpannable(new String[]{"#ff0000"}, new int[]{12, 16}, new String[]{"ab"}));
        Spanned html = TextSpanUtils.buildHtmlSpans(new String[]{"#ff0000", "#0000ff"}, new int[]{12, 16},
                new String[]{"ab", "cd"});
        assertEquals("abcd", html.toString());
        assertEquals("0-2 ffff0000;2-4 ff0000ff;", spans(html));
        // Takes the last size span over the second part and expects the raw value 16.
        AbsoluteSizeSpan[] px = html.getSpans(2, 4, AbsoluteSizeSpan.class);
        assertEquals(16, px[px.length - 1].getSize());
    }

    @Test
    public void regexFilter_decimalRulesAndPatterns() {
        RegexInputFilter dec = new RegexInputFilter("", RegexInputFilter.REGEX_NUMERIC_DECIMAL);
        // A dot as the first character is refused.
        assertEquals("", typed(dec, ".").getText().toString());
        // After a leading 0, a further digit is refused, so "05" cannot be formed.
        assertEquals("0", typed(dec, "0", "5").getText().toString());
        assertEquals("0.5", typed(dec, "0", ".", "5", ".").getText().toString());
        // Only two decimal places are kept, so the 4 is dropped.
        assertEquals("1.23", typed(dec, "1", ".", "2", "3", "4").getText().toString());
        assertEquals("12", typed(dec, "1", "a", "2").getText().toString());
        // Nine integer digits are accepted and the tenth is refused.
        assertEquals("999999999", typed(dec, "999999999", "9").getText().toString());
        // a second dot is dropped, whether typed or pasted
        assertEquals("1.", typed(dec, "1", "..", ".", "5.").getText().toString());
        // typing over a selection replaces it
        EditText et = typed(dec, "123");
        // Replacing offsets 1-3 of "123" with "4" goes through the filter with a selected range in
        // dest and leaves "14".
        et.getText().replace(1, 3, "4");
        assertEquals("14", et.getText().toString());
        // regex path: rejected input is dropped, deletion always allowed
        et = typed(new RegexInputFilter("只能输入中文", RegexInputFilter.REGEX_CHINESE), "汽", "a", "车");
        assertEquals("汽车", et.getText().toString());
        // A deletion has an empty source and passes even under the Chinese-only pattern.
        et.getText().delete(0, 1);
        assertEquals("车", et.getText().toString());
        // Lowercase x and the brace are refused; uppercase X and the digit pass.
        assertEquals("X1", typed(new RegexInputFilter("", RegexInputFilter.REGEX_ID_CHECK_CHAR), "x", "X", "1", "{")
                .getText().toString());
        // pasted text passes only when every character is allowed
        assertEquals("123", typed(new RegexInputFilter("", RegexInputFilter.REGEX_DIGIT), "1", "2a", "23")
                .getText().toString());
    }

    @Test
    public void job22_imageUrls() {
        String u = "https://img.example.com/a.jpg";
        // Sizes are converted with dp2px exactly as the helper does, so the expected URL holds at
        // any test density.
        int w = SizeUtils.dp2px(100), h = SizeUtils.dp2px(50);
        assertEquals(u + "?x-oss-process=image/resize,m_fill,w_" + w + ",h_" + h + "/format,webp",
                ImageUrls.urlResize(OssImageUrl.ResizeMode.m_fill_w_h_, 100, 50, u));
        // The width-only fit mode writes just w_ even though a height of 50 is passed; the 8 dp
        // radius is converted to pixels as well.
        assertEquals(u + "?x-oss-process=image/resize,m_lfit,w_" + w + "/rounded-corners,r_" + SizeUtils.dp2px(8)
                        + "/format,png",
                ImageUrls.urlResizeFormatRadius(OssImageUrl.ResizeMode.m_lfit_w_, OssImageUrl.ImageFormat.png, 100, 50, 8, u));
    }

    @Test
    public void imageUrls_modesAndQueries() {
        String u = "https://img.example.com/a.jpg";
        // With no options, only the webp format is added.
        assertEquals(u + "?x-oss-process=image/format,webp", ImageUrls.url(u));
        assertEquals(u + "?x-oss-process=image/format,gif", ImageUrls.urlFormat(OssImageUrl.ImageFormat.gif, u));
        assertEquals(u + "?x-oss-process=image/resize,h_" + SizeUtils.dp2px(50) + "/format,jpg",
                ImageUrls.urlResizeFormat(OssImageUrl.ResizeMode.h_, OssImageUrl.ImageFormat.jpg, 100, 50, u));
        // The later setResize with none replaces the earlier width mode, so only the corner step
        // is left; a radius of 0 is still written, and the builder adds no format of its own.
        assertEquals(u + "?x-oss-process=image/rounded-corners,r_0",
                new OssImageUrl.Builder().setResize(OssImageUrl.ResizeMode.w_, 10, 20)
                        .setResize(OssImageUrl.ResizeMode.none, 10, 20).setRadius(0).build().toUrl(u));
        // a signed url keeps its query and gets the processing as one more parameter
        assertEquals(u + "?Expires=1&x-oss-process=image/resize,w_10,h_20",
                new OssImageUrl.Builder().setResize(OssImageUrl.ResizeMode.w_h_, 10, 20).build().toUrl(u + "?Expires=1"));
    }

    /**
     * Boxed fields so they can hold null; Gson reads and writes them by reflection even though
     * they are package-private.
     */
    public static class Bean {
        String name;
        Integer count;
        Long size;
        Double price;
    }

    @Test
    public void json_nullsDefaultsAndTypes() throws Exception {
        // nulls are written as "" / 0 and read back as such
        String json = GsonUtil.toJson(new Bean());
        // Null String becomes "", null numbers become 0, and Double prints as 0.0.
        assertEquals("{\"name\":\"\",\"count\":0,\"size\":0,\"price\":0.0}", json);
        // A number into a String field, "" and null into numbers, and a numeric string into a
        // Double are all turned into the field's type.
        Bean b = GsonUtil.fromJson("{\"name\":12,\"count\":\"\",\"size\":null,\"price\":\"2.5\"}", Bean.class);
        assertEquals("12", b.name);
        assertEquals(Integer.valueOf(0), b.count);
        assertEquals(Long.valueOf(0), b.size);
        assertEquals(2.5, b.price, 0);
        // a value of the wrong kind becomes the default and the fields after it are still read
        assertEquals("{\"name\":\"\",\"count\":2,\"size\":0,\"price\":0.0}", GsonUtil.toJson(
                GsonUtil.fromJson("{\"name\":{\"a\":[1]},\"count\":2,\"size\":\"x\",\"price\":[1.5]}", Bean.class)));
        // b comes from the earlier read, so count is 0; in the map it is a Double (0.0), as Gson
        // gives for untyped numbers.
        Map<String, Object> map = GsonUtil.toMap(b);
        assertEquals("12", map.get("name"));
        assertEquals(0.0, map.get("count"));
        // Reads the nested object under the named key into the class.
        assertEquals("a", GsonUtil.fromJsonField("contact", new org.json.JSONObject("{\"contact\":{\"name\":\"a\"}}"),
                Bean.class).name);
        // 2 means object and 1 means array; an empty string and non-JSON text both give 0.
        assertEquals(2, GsonUtil.getJsonType("{\"a\":1}"));
        assertEquals(1, GsonUtil.getJsonType("[1]"));
        assertEquals(0, GsonUtil.getJsonType(""));
        assertEquals(0, GsonUtil.getJsonType("x"));
    }
}
