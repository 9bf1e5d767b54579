/*
 * Builds a composite row from an inflated layout that holds a container and two text views, then
 * maps styled XML attributes onto them. Both constructors call loadAttributes, which inflates the
 * layout and looks up the children. Only when an AttributeSet is present does it read each
 * attribute with its default and pass it through the public setters. Each setter stores the value
 * in its field and pushes it to the matching child, so later setter calls and the two text getters
 * see the same state. Colors and icons are handled as resource ids, sizes and paddings as pixels.
 */
package com.ralvatix.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;

/**
 * 左或右图标，主标题和副标题组成的View
 */
public class IconTextView extends RelativeLayout {

    /**
     * Container found by id in the inflated layout; the enabled state, background and padding are
     * applied to it rather than to this view.
     */
    private LinearLayout layout;

    /**
     * The primary text view here and the secondary one below receive every text, color, size and
     * icon setter call.
     */
    private TextView title;

    private TextView title2;

    //-----------------------------------------------------------------
    private int layoutEnabled;//自定义属性值：是否可用；默认值：1（可用）

    //-----------------------------------------------------------------
    private int layoutBgColor;//自定义属性值：背景颜色；默认值：color_FFFFFF

    private int layoutPaddingLeft;//自定义属性值：左边距；默认值：18dp

    private int layoutPaddingRight;//自定义属性值：右边距；默认值：18dp

    private int layoutPaddingTop;//自定义属性值：上边距；默认值：16dp

    private int layoutPaddingBottom;//自定义属性值：下边距；默认值：16dp

    //-----------------------------------------------------------------
    private String titleText;//自定义属性值：主标题；默认值：null

    private float titleTextSize;//自定义属性值：主标题字体大小；默认值：15

    private int titleTextColor;//自定义属性值：主标题字体颜色；默认值：color_434343

    private int titleLeftIcon;//自定义属性值：主标题左边图标；默认值：无

    private int titleRightIcon;//自定义属性值：主标题右边图标；默认值：无

    private int titleDrawPadding;//自定义属性值：主标题和图标间距；默认值：5dp

    //-----------------------------------------------------------------
    private String title2Text;//自定义属性值：副标题；默认值：null

    private float title2TextSize;//自定义属性值：副标题字体大小；默认值：12

    private int title2TextColor;//自定义属性值：副标题字体颜色；默认值：color_999999

    private int title2LeftIcon;//自定义属性值：副标题左边图标；默认值：无

    private int title2RightIcon;//自定义属性值：副标题右边图标；默认值：无

    private int title2DrawPadding;//自定义属性值：副标题和图标间距；默认值：5dp

    private Context context;

    /**
     * Code-only constructor: with a null AttributeSet the layout is inflated but no defaults are
     * applied, so fields stay at 0 or null and the children keep the inflated layout's own look
     * until setters are called.
     */
    public IconTextView(Context context) {
        super(context);
        this.context = context;
        loadAttributes(null);
    }

    public IconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        loadAttributes(attrs);
    }

    /**
     * 初始化view和属性值
     *
     * @param attrs 属性
     */
    private void loadAttributes(AttributeSet attrs) {
        //加载XML布局
        LayoutInflater.from(context).inflate(R.layout.view_icon_textview, this);
        //加载组件
        layout = findViewById(R.id.layout_itv);
        title = findViewById(R.id.title_itv);
        title2 = findViewById(R.id.title2_itv);
        if (attrs != null) {
            // The TypedArray is read in full and recycled only after all setters have run; none of
            // the setters use it.
            final TypedArray tA = context.obtainStyledAttributes(attrs, R.styleable.IconTextView);
            //-----------------------------------------------------------------------
            layoutEnabled = tA.getInt(R.styleable.IconTextView_itv_layout_enabled, 1);
            //-----------------------------------------------------------------------
            layoutBgColor = tA.getResourceId(R.styleable.IconTextView_itv_layout_bgColor, R.color.color_FFFFFF);
            // Dimension attributes come back as whole pixels, truncated; the 18dp default becomes,
            // for example, 54px at a density of 3.
            layoutPaddingLeft = tA.getDimensionPixelOffset(R.styleable.IconTextView_itv_layout_paddingLeft, SizeUtils.dp2px(18.0F));
            layoutPaddingRight = tA.getDimensionPixelOffset(R.styleable.IconTextView_itv_layout_paddingRight, SizeUtils.dp2px(18.0F));
            layoutPaddingTop = tA.getDimensionPixelOffset(R.styleable.IconTextView_itv_layout_paddingTop, SizeUtils.dp2px(16.0F));
            layoutPaddingBottom = tA.getDimensionPixelOffset(R.styleable.IconTextView_itv_layout_paddingBottom, SizeUtils.dp2px(16.0F));
            //-----------------------------------------------------------------------
            titleText = tA.getString(R.styleable.IconTextView_itv_title_text);
            // Text sizes are kept in pixels: the 15sp default is converted with the display
            // metrics, e.g. to 30px when the scaled density is 2, and setTitleTextSize applies it
            // as COMPLEX_UNIT_PX so it is not scaled a second time.
            titleTextSize = tA.getDimension(R.styleable.IconTextView_itv_title_textSize, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics()));
            // Colors are read as resource ids, not color values; the setters resolve them later.
            titleTextColor = tA.getResourceId(R.styleable.IconTextView_itv_title_textColor, R.color.color_434343);
            // 0 means no icon; the icon setters treat it as a request to clear that side.
            titleLeftIcon = tA.getResourceId(R.styleable.IconTextView_itv_title_leftIcon, 0);
            titleRightIcon = tA.getResourceId(R.styleable.IconTextView_itv_title_rightIcon, 0);
            titleDrawPadding = tA.getDimensionPixelOffset(R.styleable.IconTextView_itv_title_drawPadding, SizeUtils.dp2px(5.0F));
            //-----------------------------------------------------------------------
            title2Text = tA.getString(R.styleable.IconTextView_itv_title2_text);
            title2TextSize = tA.getDimension(R.styleable.IconTextView_itv_title2_textSize, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
            title2TextColor = tA.getResourceId(R.styleable.IconTextView_itv_title2_textColor, R.color.color_999999);
            title2LeftIcon = tA.getResourceId(R.styleable.IconTextView_itv_title2_leftIcon, 0);
            title2RightIcon = tA.getResourceId(R.styleable.IconTextView_itv_title2_rightIcon, 0);
            title2DrawPadding = tA.getDimensionPixelOffset(R.styleable.IconTextView_itv_title2_drawPadding, SizeUtils.dp2px(5.0F));
            //-----------------------------------------------------------------------
            setLayoutEnabled(layoutEnabled == 1);
            // Only an attribute value of exactly 1 enables the container; 0 or any other integer
            // disables it.
            setLayoutBgColor(layoutBgColor);
            setLayoutPadding(layoutPaddingLeft, layoutPaddingTop, layoutPaddingRight, layoutPaddingBottom);
            //-----------------------------------------------------------------------
            setTitleText(titleText);
            setTitleTextSize(titleTextSize);
            setTitleTextColor(titleTextColor);
            // Each icon setter keeps the icon on the opposite side, so left and right can be
            // applied in either order.
            setTitleLeftIcon(titleLeftIcon);
            setTitleRightIcon(titleRightIcon);
            setTitleDrawPadding(titleDrawPadding);
            //-----------------------------------------------------------------------
            setTitle2Text(title2Text);
            setTitle2TextSize(title2TextSize);
            setTitle2TextColor(title2TextColor);
            setTitle2LeftIcon(title2LeftIcon);
            setTitle2RightIcon(title2RightIcon);
            setTitle2DrawPadding(title2DrawPadding);
            tA.recycle();
        }
    }

    ///初始化布局属性begin
    public void setLayoutEnabled(boolean enabled) {
        // The flag is stored as 1 or 0 to match the integer form read from the attribute.
        layoutEnabled = enabled ? 1 : 0;
        layout.setEnabled(enabled);
    }

    public void setLayoutBgColor(int color) {
        layoutBgColor = color;
        // The argument is a resource id; the color itself is looked up through Resources before
        // being set.
        layout.setBackgroundColor(context.getResources().getInteger(color));
    }

    public void setLayoutPadding(int left, int top, int right, int bottom) {
        layoutPaddingLeft = left;
        layoutPaddingTop = top;
        layoutPaddingRight = right;
        layoutPaddingBottom = bottom;
        // Arguments follow View.setPadding order (left, top, right, bottom), not the order the
        // fields are declared in.
        layout.setPadding(left, top, right, bottom);
    }

    ///初始化主标题属性begin
    public void setTitleText(String text) {
        titleText = text;
        title.setText(text);
    }

    public void setTitleTextColor(int color) {
        titleTextColor = color;
        // As with the background, the argument is a resource id resolved through Resources, so a
        // raw color integer is not what this expects.
        title.setTextColor(context.getResources().getInteger(color));
    }

    public void setTitleTextSize(float size) {
        titleTextSize = size;
        // The size is taken as pixels; a caller holding an sp value must convert it first, as
        // loadAttributes does.
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    public void setTitleLeftIcon(int icon) {
        titleLeftIcon = icon;
        // Compound drawables are indexed left, top, right, bottom; index 2, the current right
        // icon, is passed back so only the left slot changes. Top and bottom are always set to
        // null here.
        if (icon == 0) {
            // 只移除左边图标，保留右边图标
            title.setCompoundDrawables(null, null, title.getCompoundDrawables()[2], null);
        } else {
            Drawable dra = context.getResources().getDrawable(titleLeftIcon);
            // setCompoundDrawables draws with the drawable's own bounds, so they are set from its
            // minimum width and height; without this the icon would have empty bounds and not
            // appear.
            dra.setBounds(0, 0, dra.getMinimumWidth(), dra.getMinimumHeight());
            title.setCompoundDrawables(dra, null, title.getCompoundDrawables()[2], null);
        }
    }

    public void setTitleRightIcon(int icon) {
        titleRightIcon = icon;
        // Index 0, the current left icon, is kept while the right slot is cleared or replaced.
        if (icon == 0) {
            // 只移除右边图标，保留左边图标
            title.setCompoundDrawables(title.getCompoundDrawables()[0], null, null, null);
        } else {
            Drawable dra = context.getResources().getDrawable(titleRightIcon);
            dra.setBounds(0, 0, dra.getMinimumWidth(), dra.getMinimumHeight());
            title.setCompoundDrawables(title.getCompoundDrawables()[0], null, dra, null);
        }
    }

    public void setTitleDrawPadding(int padding) {
        titleDrawPadding = padding;
        // Gap in pixels between the text and its side icons.
        title.setCompoundDrawablePadding(padding);
    }

    ///初始化副标题属性begin
    public void setTitle2Text(String text) {
        title2Text = text;
        title2.setText(text);
    }

    public void setTitle2TextColor(int color) {
        title2TextColor = color;
        // Same resource-id rule as setTitleTextColor.
        title2.setTextColor(context.getResources().getInteger(color));
    }

    public void setTitle2TextSize(float size) {
        title2TextSize = size;
        title2.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    public void setTitle2LeftIcon(int icon) {
        title2LeftIcon = icon;
        // Mirrors setTitleLeftIcon on the secondary text view; index 2 keeps its right icon.
        if (icon == 0) {
            // 只移除左边图标，保留右边图标
            title2.setCompoundDrawables(null, null, title2.getCompoundDrawables()[2], null);
        } else {
            Drawable dra = context.getResources().getDrawable(title2LeftIcon);
            dra.setBounds(0, 0, dra.getMinimumWidth(), dra.getMinimumHeight());
            title2.setCompoundDrawables(dra, null, title2.getCompoundDrawables()[2], null);
        }
    }

    public void setTitle2RightIcon(int icon) {
        title2RightIcon = icon;
        // Index 0 keeps the secondary text view's left icon.
        if (icon == 0) {
            // 只移除右边图标，保留左边图标
            title2.setCompoundDrawables(title2.getCompoundDrawables()[0], null, null, null);
        } else {
            Drawable dra = context.getResources().getDrawable(title2RightIcon);
            dra.setBounds(0, 0, dra.getMinimumWidth(), dra.getMinimumHeight());
            title2.setCompoundDrawables(title2.getCompoundDrawables()[0], null, dra, null);
        }
    }

    public void setTitle2DrawPadding(int padding) {
        title2DrawPadding = padding;
        title2.setCompoundDrawablePadding(padding);
    }

    ///主标题、副标题获取文本
    public String getTitleText() {
        // Returns the last value passed to setTitleText, not text read back from the TextView;
        // null if the attribute was absent or no text was ever set.
        return titleText;
    }

    public String getTitle2Text() {
        return title2Text;
    }

}
