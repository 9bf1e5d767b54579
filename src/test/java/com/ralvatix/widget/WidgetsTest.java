/*
 * Builds the project's custom views in a Robolectric activity, either by inflating app layouts or
 * by constructing them with attribute sets made in code, and checks what they show: background
 * colours and radii, texts and sizes, compound icons, typed input, toasts, web-view callbacks,
 * pager tabs and radio selection. A new activity is created before each test, so no view outlives
 * its test. Attribute names are looked up as app attr resources at run time, so a misspelled name
 * only shows up when the test runs. Sizes in pixels come from SizeUtils.dp2px or from a pinned
 * density, so expectations match the configured screen.
 */
package com.ralvatix.widget;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.ralvatix.widget.tablayout.DynamicPagerIndicator;
import com.solsara.app.carmito.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Job 23 (widgets), built from the project's layouts or from attributes, asserting on what they show. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    private Activity activity;

    @Before
    public void host() {
        // setup drives the activity through create, start and resume, so it is a live context for
        // inflation, toasts and started intents.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private View inflate(int layout) {
        // With a null parent the root's XML layout params are ignored, which is enough for reading
        // content.
        return LayoutInflater.from(activity).inflate(layout, null);
    }

    private AttributeSet attrs(String... pairs) {
        org.robolectric.android.AttributeSetBuilder b = Robolectric.buildAttributeSet();
        for (int i = 0; i < pairs.length; i += 2) {
            b.addAttribute(activity.getResources().getIdentifier(pairs[i], "attr", activity.getPackageName()), pairs[i + 1]);
        }
        return b.build();
    }

    /** The colour of the shape drawable shown now for the view's state. */
    private static String shown(View v) {
        // getCurrent picks the state-list entry for the view's present state; the cast needs that
        // entry to be a GradientDrawable.
        return Integer.toHexString(((GradientDrawable) v.getBackground().getCurrent()).getColor().getDefaultColor());
    }

    private static String color(View v) {
        return Integer.toHexString(((TextView) v).getCurrentTextColor());
    }

    private static String typed(EditText et, String... keys) {
        // Keys go in one append at a time, so the view's filters judge each against the text
        // already there.
        for (String k : keys) et.append(k);
        return et.getText().toString();
    }

    @Test
    public void job23_widgetsShowTheirStatesAndTexts() {
        View guide = inflate(R.layout.activity_link_page);
        // The first dot is enabled and the second disabled, so each shows its own state colour
        // until the second is enabled.
        assertEquals("ff6dc281", shown(guide.findViewById(R.id.dot1_cstv)));
        assertEquals("ff999999", shown(guide.findViewById(R.id.dot2_cstv)));
        guide.findViewById(R.id.dot2_cstv).setEnabled(true);
        assertEquals("ff6dc281", shown(guide.findViewById(R.id.dot2_cstv)));
        // The texts of the inflated layout are compared in order.
        assertEquals(Arrays.asList("我的喜欢", "我的壁纸", "帮助与反馈", "版本更新", "清除缓存", "用户协议"),
                AppHost.texts(inflate(R.layout.fragment_mine)));
        // Filter type 5 with max length 11; the letter and the Chinese character are dropped,
        // leaving 138.
        EditTextView phone = new EditTextView(activity, attrs("etv_title_text", "手机号", "etv_edit_textHint", "请输入",
                "etv_filterType", "5", "etv_maxLength", "11"));
        // Only the title counts as text: the edit field is empty, and its hint is checked on its
        // own.
        assertEquals("[手机号]", AppHost.texts(phone).toString());
        assertEquals("请输入", phone.getEditObj().getHint().toString());
        assertEquals("138", typed(phone.getEditObj(), "1", "a", "3", "中", "8"));
    }

    @Test
    public void shape_pressedDisabledGeometryAndGradient() {
        // Press handling is on, and each state has its own colour and corner radius.
        CustomShapeView v = new CustomShapeView(activity, attrs("csv_shape_press_enable", "true",
                "csv_shape_color_normal", "@color/color_434343", "csv_shape_color_unable", "@color/color_F0F2F5",
                "csv_shape_color_press", "@color/color_FFFFFF", "csv_shape_radius_normal", "10dp",
                "csv_shape_radius_unable", "4dp", "csv_shape_radius_press", "6dp"));
        assertEquals("ff434343", shown(v));
        v.setPressed(true);
        assertEquals("ffffffff", shown(v));
        // The tolerance of 0.5 absorbs float rounding of the dp conversion.
        assertEquals(SizeUtils.dp2px(6), current(v).getCornerRadius(), 0.5);
        v.setPressed(false);
        // Pressed is cleared first so the disabled shape is what shows.
        v.setEnabled(false);
        assertEquals("fff0f2f5", shown(v));
        // each state keeps the geometry it sets, even with the rest of it unset
        assertEquals(SizeUtils.dp2px(4), current(v).getCornerRadius(), 0.5);
        // without press_enable a press shows the normal shape
        CustomShapeView plain = new CustomShapeView(activity, attrs("csv_shape_color_normal", "@color/color_434343"));
        plain.setPressed(true);
        assertEquals("ff434343", shown(plain));
        // a gradient shows instead of the solid colour
        assertArrayEquals(new int[]{0xff434343, 0xff6dc281}, current(new CustomShapeView(activity, attrs(
                "csv_shape_gradient_start_normal", "@color/color_434343",
                "csv_shape_gradient_end_normal", "@color/color_6DC281"))).getColors());
    }

    /**
     * Same lookup as shown, but returns the drawable so radius and gradient colours can be read.
     */
    private static GradientDrawable current(View v) {
        return (GradientDrawable) v.getBackground().getCurrent();
    }

    /**
     * At xhdpi, 1 sp is 2 px, so 20sp gives 40 and 14sp gives 28; scaling twice would give 80 and
     * 56.
     */
    @Test
    @Config(qualifiers = "xhdpi")
    public void iconTextAndEditText_attributes() {
        // itv_layout_enabled set to 0 disables the inner layout; only a right icon is given.
        IconTextView row = new IconTextView(activity, attrs("itv_title_text", "版本更新", "itv_title2_text", "v1.0",
                "itv_title_rightIcon", "@mipmap/back_black", "itv_layout_enabled", "0",
                "itv_title2_textColor", "@color/color_6DC281"));
        assertEquals("[版本更新, v1.0]", AppHost.texts(row).toString());
        TextView title = row.findViewById(R.id.title_itv);
        // Compound drawables are ordered left, top, right, bottom, so index 2 is the right icon.
        assertNotNull(title.getCompoundDrawables()[2]);
        assertNull(title.getCompoundDrawables()[0]);
        assertFalse(row.findViewById(R.id.layout_itv).isEnabled());
        assertEquals("ff6dc281", color(row.findViewById(R.id.title2_itv)));
        // icons on both sides of both titles stay, whichever side is set last; sizes in sp are scaled once
        IconTextView both = new IconTextView(activity, attrs("itv_title_leftIcon", "@mipmap/back_black",
                "itv_title_rightIcon", "@mipmap/back_black", "itv_title2_leftIcon", "@mipmap/back_black",
                "itv_title2_rightIcon", "@mipmap/back_black", "itv_title_textSize", "20sp", "itv_title2_textSize", "14sp"));
        assertTrue(twoIcons(both, R.id.title_itv) && twoIcons(both, R.id.title2_itv));
        // Setting the left icon after both were set must keep the right icon on each title.
        both.setTitleLeftIcon(R.mipmap.back_white);
        both.setTitle2LeftIcon(R.mipmap.back_white);
        assertTrue(twoIcons(both, R.id.title_itv) && twoIcons(both, R.id.title2_itv));
        assertEquals(40f, ((TextView) both.findViewById(R.id.title_itv)).getTextSize(), 0.5);
        assertEquals(28f, ((TextView) both.findViewById(R.id.title2_itv)).getTextSize(), 0.5);
        // The row with no size attribute shows 30 px for its title.
        assertEquals(30f, title.getTextSize(), 0.5);
        // The editor is not focusable, yet code can still append; max length 4 after three
        // characters lets "a" in and drops "b".
        EditTextView locked = new EditTextView(activity, attrs("etv_edit_text", "已绑定", "etv_edit_isEdit", "0",
                "etv_maxLength", "4"));
        assertFalse(locked.getEditObj().isFocusable());
        assertEquals("已绑定a", typed(locked.getEditObj(), "a", "b"));
        // both icons show; removing the right one keeps the left
        EditTextView icon = new EditTextView(activity, attrs("etv_title_leftIcon", "@mipmap/back_black",
                "etv_title_rightIcon", "@mipmap/back_black", "etv_title_textSize", "20sp", "etv_edit_textSize", "14sp"));
        TextView iconTitle = icon.findViewById(R.id.title_etv);
        assertTrue(twoIcons(icon, R.id.title_etv));
        icon.setTitleLeftIcon(R.mipmap.back_white);
        assertTrue(twoIcons(icon, R.id.title_etv));
        // An icon of 0 removes the right drawable only.
        icon.setTitleRightIcon(0);
        assertNotNull(iconTitle.getCompoundDrawables()[0]);
        assertEquals(40f, iconTitle.getTextSize(), 0.5);
        assertEquals(28f, icon.getEditObj().getTextSize(), 0.5);
    }

    private static boolean twoIcons(View v, int id) {
        Drawable[] icons = ((TextView) v.findViewById(id)).getCompoundDrawables();
        return icons[0] != null && icons[2] != null;
    }

    @Test
    public void inputFilter_typesLengthAndMessage() {
        // Type 3 with max length 2: the letter fails the filter and 展 would be a third character.
        InputFilterEditText chinese = new InputFilterEditText(activity, attrs("ifet_filterType", "3",
                "ifet_maxLength", "2"));
        assertEquals("汽车", typed(chinese, "汽", "a", "车", "展"));
        // The toast is posted, so the main looper must run before the latest toast exists.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[只能输入中文]", AppHost.texts(ShadowToast.getLatestToast().getView()).toString());
        InputFilterEditText any = new InputFilterEditText(activity, attrs("ifet_maxLength", "3"));
        // The emoji is a surrogate pair, two chars, so "a" plus the emoji fills a length of 3 and
        // "1" is dropped.
        assertEquals("a😀", typed(any, "a", "😀", "1"));
        any.setText("");
        // After clearing, type 1 refuses the emoji; 车ab fills three characters, so "c" is dropped.
        any.setFilterType(1);
        assertEquals("车ab", typed(any, "车", "😀", "a", "b", "c"));
        // Type 4 keeps the digit and X and drops both braces.
        assertEquals("1X", typed(new InputFilterEditText(activity, attrs("ifet_filterType", "4")), "1", "{", "X", "}"));
    }

    @Test
    public void webView_progressTitleLinksAndDownloads() {
        CustomWebView web = new CustomWebView(activity, attrs("cwv_progress_height", "4dp",
                "cwv_progress_color", "@color/color_434343"));
        View bar = web.findViewById(R.id.progress_wvpb);
        // The progress bar height is the 4 dp attribute converted to pixels.
        assertEquals(SizeUtils.dp2px(4), bar.getLayoutParams().height);
        TextView title = new TextView(activity);
        List<String> downloads = new ArrayList<>();
        // Loads the page, sends page titles to the given TextView, and passes downloads to the
        // listener, here recording the URL.
        web.loadWebPage("https://example.com/help", title, (url, agent, disposition, mime, length) -> downloads.add(url));
        ShadowWebView sw = shadowOf(web.getWebViewObj());
        assertEquals("https://example.com/help", sw.getLastLoadedUrl());
        // A partial progress shows the bar; 100 hides it, and the title arrives in the TextView.
        sw.getWebChromeClient().onProgressChanged(web.getWebViewObj(), 40);
        assertEquals(View.VISIBLE, bar.getVisibility());
        sw.getWebChromeClient().onReceivedTitle(web.getWebViewObj(), "帮助中心");
        sw.getWebChromeClient().onProgressChanged(web.getWebViewObj(), 100);
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals("帮助中心", title.getText().toString());
        // links open in the same view
        assertTrue(sw.getWebViewClient().shouldOverrideUrlLoading(web.getWebViewObj(), "https://example.com/faq"));
        assertEquals("https://example.com/faq", sw.getLastLoadedUrl());
        shadowOf(web.getWebViewObj()).getDownloadListener()
                .onDownloadStart("https://example.com/a.apk", "ua", "", "application/vnd.android.package-archive", 10);
        assertEquals("[https://example.com/a.apk]", downloads.toString());
        // a phone link opens the dialer, a new window loads here, and release destroys the view
        assertTrue(sw.getWebViewClient().shouldOverrideUrlLoading(web.getWebViewObj(), "tel:10086"));
        assertEquals("https://example.com/faq", sw.getLastLoadedUrl());
        assertEquals("tel:10086", shadowOf(activity).getNextStartedActivity().getDataString());
        // The transport must be the Message's obj, so the view can put a new WebView into it.
        WebView.WebViewTransport transport = web.getWebViewObj().new WebViewTransport();
        assertTrue(sw.getWebChromeClient().onCreateWindow(web.getWebViewObj(), false, true,
                Message.obtain(new Handler(Looper.getMainLooper()), 0, transport)));
        // A link opened in the new window's view loads in the original one.
        shadowOf(transport.getWebView()).getWebViewClient().shouldOverrideUrlLoading(transport.getWebView(), "https://example.com/new");
        assertEquals("https://example.com/new", sw.getLastLoadedUrl());
        WebView released = web.getWebViewObj();
        // Release detaches the WebView from its parent and destroys it.
        web.releaseWebView();
        assertNull(released.getParent());
        assertTrue(shadowOf(released).wasDestroyCalled());
    }

    @Test
    public void pagerIndicatorRadioGroup_followAndSelect() {
        ControlScrollViewPager pager = new ControlScrollViewPager(activity);
        final List<String> titles = Arrays.asList("精选", "最新", "宝马");
        // A minimal adapter with one TextView page per title, where getPageTitle gives the tab
        // texts.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return titles.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                return view == o;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                TextView page = new TextView(container.getContext());
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object o) {
                container.removeView((View) o);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles.get(position);
            }
        });
        DynamicPagerIndicator tabs = new DynamicPagerIndicator(activity);
        // Binding builds one tab per page title from the adapter.
        tabs.setViewPager(pager);
        assertEquals(titles, AppHost.texts(tabs));
        // The first child holds the tab views, one per page, in page order.
        LinearLayout strip = (LinearLayout) tabs.getChildAt(0);
        // The selected tab shows ff6dc281 and the others ff434343; the colours move with
        // setCurrentItem.
        assertEquals("ff6dc281 ff434343 ff434343", colors(strip));
        pager.setCurrentItem(2);
        assertEquals("ff434343 ff434343 ff6dc281", colors(strip));
        // swiping off: touches are left alone, but a tab click still turns the page
        pager.setCanScroll(false);
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0);
        assertFalse(pager.onTouchEvent(down) || pager.onInterceptTouchEvent(down));
        strip.getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals("ff434343 ff6dc281 ff434343", colors(strip));
        pager.setCanScroll(true);
        assertTrue(pager.onTouchEvent(down));

        // the bottom tabs: one button checked, nested ones included
        CustomRadioGroup group = (CustomRadioGroup) inflate(R.layout.activity_home).findViewById(R.id.radiogroup);
        LinearLayout box = new LinearLayout(activity);
        RadioButton nested = new RadioButton(activity);
        nested.setId(View.generateViewId());
        box.addView(nested);
        group.addView(box);
        // Checking one button clears all the others, nested one included.
        group.setCheckedButton(R.id.mine_rb);
        assertEquals("false false true false", checked(group));
        group.setCheckedButton(nested.getId());
        assertEquals("false false false true", checked(group));
    }

    private static String colors(LinearLayout strip) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < strip.getChildCount(); i++) b.append(i > 0 ? " " : "").append(color(strip.getChildAt(i)));
        return b.toString();
    }

    /**
     * The fourth value reads the nested button through the last child, which is the box added in
     * the test.
     */
    private static String checked(CustomRadioGroup group) {
        return ((RadioButton) group.findViewById(R.id.homepage_rb)).isChecked() + " "
                + ((RadioButton) group.findViewById(R.id.autoshow_rb)).isChecked() + " "
                + ((RadioButton) group.findViewById(R.id.mine_rb)).isChecked() + " "
                + ((RadioButton) ((ViewGroup) group.getChildAt(group.getChildCount() - 1)).getChildAt(0)).isChecked();
    }
}
