/*
 * Lays out a title TextView and an InputFilterEditText inside a container inflated from
 * view_edit_textview, and styles both from XML attributes. initView reads every attribute once,
 * with defaults, and applies each through its public setter, so the fields hold the last value
 * given to the views. Colour arguments are resource ids resolved through Resources, text sizes are
 * in pixels, and padding goes to the inner container. The text getters return the stored field
 * values.
 */
package com.ralvatix.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;

/**
 * 自定义编辑布局
 */
public class EditTextView extends RelativeLayout {

    /**
     * 处理项目属性
     */
    private Context context;
    /**
     * The container receives the background colour and the padding, rather than this
     * RelativeLayout.
     */
    private LinearLayout container;
    private TextView titleView;
    private InputFilterEditText editView;
    /**
     * title和edit属性控件
     */
    private int bgColor;
    /**
     * Padding is in pixels, with defaults of 18 dp left and right and 16 dp top and bottom.
     */
    private int paddingLeft, paddingRight, paddingTop, paddingBottom;
    private String titleText;
    private float titleTextSize;
    private int titleTextColor;
    /**
     * These are drawable resource ids, and 0 means no icon.
     */
    private int titleLeftIcon;
    private int titleRightIcon;
    private int titleDrawPadding;
    private String editText;
    private float editTextSize;
    private int editTextColor;
    private String editTextHint;
    private int editTextHintColor;
    /**
     * 1 means editable and 0 not. It is kept as an int because the XML attribute is read with
     * getInt.
     */
    private int isEdit;
    /**
     * 0 means no filter type is applied.
     */
    private int filterType;
    private int maxLength;

    /**
     * @param context 上下文
     */
    public EditTextView(Context context) {
        super(context);
        this.context = context;
        // With no attrs the layout is inflated and the children are found, but no attribute is
        // applied.
        initView(null);
    }

    /**
     * @param context 上下文
     * @param attrs   属性对象
     */
    public EditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(attrs);
    }

    /**
     * 初始化布局控件
     *
     * @param attrs 属性
     */
    private void initView(AttributeSet attrs) {
        // The layout must be inflated into this view before the children can be found by id.
        LayoutInflater.from(context).inflate(R.layout.view_edit_textview, this);
        container = findViewById(R.id.layout_etv);
        titleView = findViewById(R.id.title_etv);
        editView = findViewById(R.id.edit_etv);
        if (null != attrs) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.EditTextView);
            bgColor = typedArray.getResourceId(R.styleable.EditTextView_etv_layout_bgColor, R.color.color_FFFFFF);
            paddingLeft = typedArray.getDimensionPixelOffset(R.styleable.EditTextView_etv_layout_paddingLeft, SizeUtils.dp2px(18.0F));
            paddingRight = typedArray.getDimensionPixelOffset(R.styleable.EditTextView_etv_layout_paddingRight, SizeUtils.dp2px(18.0F));
            paddingTop = typedArray.getDimensionPixelOffset(R.styleable.EditTextView_etv_layout_paddingTop, SizeUtils.dp2px(16.0F));
            paddingBottom = typedArray.getDimensionPixelOffset(R.styleable.EditTextView_etv_layout_paddingBottom, SizeUtils.dp2px(16.0F));
            titleText = typedArray.getString(R.styleable.EditTextView_etv_title_text);
            // getDimension returns pixels, and setTitleTextSize applies the value as pixels. The
            // fallback is 15 sp.
            titleTextSize = typedArray.getDimension(R.styleable.EditTextView_etv_title_textSize, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics()));
            titleTextColor = typedArray.getResourceId(R.styleable.EditTextView_etv_title_textColor, R.color.color_434343);
            titleLeftIcon = typedArray.getResourceId(R.styleable.EditTextView_etv_title_leftIcon, 0);
            titleRightIcon = typedArray.getResourceId(R.styleable.EditTextView_etv_title_rightIcon, 0);
            titleDrawPadding = typedArray.getDimensionPixelOffset(R.styleable.EditTextView_etv_title_drawPadding, SizeUtils.dp2px(5.0F));

            editText = typedArray.getString(R.styleable.EditTextView_etv_edit_text);
            // Like the title size, this is in pixels. The fallback is 12 sp.
            editTextSize = typedArray.getDimension(R.styleable.EditTextView_etv_edit_textSize, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
            editTextColor = typedArray.getResourceId(R.styleable.EditTextView_etv_edit_textColor, R.color.color_434343);
            editTextHint = typedArray.getString(R.styleable.EditTextView_etv_edit_textHint);
            editTextHintColor = typedArray.getResourceId(R.styleable.EditTextView_etv_edit_textHintColor, R.color.color_999999);
            // The default is 1, so the field is editable unless the attribute says otherwise.
            isEdit = typedArray.getInt(R.styleable.EditTextView_etv_edit_isEdit, 1);

            filterType = typedArray.getInt(R.styleable.EditTextView_etv_filterType, 0);
            maxLength = typedArray.getInt(R.styleable.EditTextView_etv_maxLength, 100);

            setBgColor(bgColor);
            // This goes through the overridden setPadding, so the values reach the inner
            // container.
            setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
            setTitleText(titleText);
            setTitleTextSize(titleTextSize);
            setTitleTextColor(titleTextColor);
            setTitleLeftIcon(titleLeftIcon);
            // The title icons are applied left first, then right. Each setter keeps the other
            // side's icon, so both show if both are set.
            setTitleRightIcon(titleRightIcon);
            setTitleDrawPadding(titleDrawPadding);

            setEditText(editText);
            setEditTextSize(editTextSize);
            setEditTextColor(editTextColor);
            setEditTextHint(editTextHint);
            setEditTextHintColor(editTextHintColor);
            // Only exactly 1 means editable. Any other value, such as 2, makes the field
            // non-editable.
            setIsEdit(1 == isEdit);
            setEditFilterType(filterType);
            setEditMaxLength(maxLength);

            typedArray.recycle();
        }
    }

    /**
     * 设置布局背景
     *
     * @param bgColor 布局背景色
     */
    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
        // The colour is resolved from its resource id before it is set on the container.
        container.setBackgroundColor(context.getResources().getInteger(bgColor));
    }

    /**
     * Overrides View.setPadding to pad the inner container instead, so this view's own padding is
     * not changed by this method.
     */
    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;
        container.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    /**
     * 设置标题显示值
     *
     * @param titleText text值
     */
    public void setTitleText(String titleText) {
        this.titleText = titleText;
        titleView.setText(titleText);
    }

    /**
     * 设置标题显示文本色值
     *
     * @param titleTextColor 色值
     */
    public void setTitleTextColor(int titleTextColor) {
        this.titleTextColor = titleTextColor;
        titleView.setTextColor(context.getResources().getInteger(titleTextColor));
    }

    /**
     * 设置标题显示文本字体大小
     *
     * @param titleTextSize 字体大小
     */
    public void setTitleTextSize(float titleTextSize) {
        this.titleTextSize = titleTextSize;
        // The size is applied as pixels. For example, 15 sp at density 2 and font scale 1 arrives
        // as 30 px and is applied as 30 px.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
    }

    /**
     * 设置标题左边图标
     *
     * @param titleLeftIcon 标题名称左边图标
     */
    public void setTitleLeftIcon(int titleLeftIcon) {
        this.titleLeftIcon = titleLeftIcon;
        // getCompoundDrawables returns left, top, right and bottom; index 2, the right icon, is
        // kept in both branches. Top and bottom drawables are dropped.
        if (0 == this.titleLeftIcon) {
            // 只移除左边图标，保留右边图标
            titleView.setCompoundDrawables(null, null, titleView.getCompoundDrawables()[2], null);
        } else {
            Drawable drawable = context.getResources().getDrawable(this.titleLeftIcon);
            // setCompoundDrawables uses the drawable's own bounds, so the icon is sized to its
            // minimum width and height first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            titleView.setCompoundDrawables(drawable, null, titleView.getCompoundDrawables()[2], null);
        }
    }

    /**
     * 设置标题右边图标
     *
     * @param titleRightIcon 标题名称右边图标
     */
    public void setTitleRightIcon(int titleRightIcon) {
        this.titleRightIcon = titleRightIcon;
        // Index 0 of getCompoundDrawables is the left icon, which is kept in both branches, while
        // top and bottom are dropped.
        if (0 == this.titleRightIcon) {
            // 只移除右边图标，保留左边图标
            titleView.setCompoundDrawables(titleView.getCompoundDrawables()[0], null, null, null);
        } else {
            Drawable drawable = context.getResources().getDrawable(this.titleRightIcon);
            // The bounds must be set here for the same reason as in setTitleLeftIcon.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            titleView.setCompoundDrawables(titleView.getCompoundDrawables()[0], null, drawable, null);
        }
    }

    /**
     * 设置标题图标文本间距
     *
     * @param titleDrawPadding 图标文本显示间距
     */
    public void setTitleDrawPadding(int titleDrawPadding) {
        this.titleDrawPadding = titleDrawPadding;
        // The padding is in pixels and sets the gap between the title text and its icons.
        titleView.setCompoundDrawablePadding(this.titleDrawPadding);
    }

    /**
     * 设置填值
     *
     * @param editText 编辑值
     */
    public void setEditText(String editText) {
        this.editText = editText;
        // Only this field tracks the value. Typing in the field does not update it, so getEditText
        // returns this value, not the live text.
        editView.setText(editText);
    }

    /**
     * 设置编辑文本字体大小
     *
     * @param editTextSize 字体大小
     */
    public void setEditTextSize(float editTextSize) {
        this.editTextSize = editTextSize;
        editView.setTextSize(TypedValue.COMPLEX_UNIT_PX, editTextSize);
    }

    /**
     * 设置编辑文本字体色值
     *
     * @param editTextColor 字体色值
     */
    public void setEditTextColor(int editTextColor) {
        this.editTextColor = editTextColor;
        editView.setTextColor(context.getResources().getInteger(editTextColor));
    }

    /**
     * 设置填值hint
     *
     * @param editTextHint hint提示
     */
    public void setEditTextHint(String editTextHint) {
        this.editTextHint = editTextHint;
        editView.setHint(editTextHint);
    }

    /**
     * 设置编辑文本hint色值
     *
     * @param editTextHintColor hint色值
     */
    public void setEditTextHintColor(int editTextHintColor) {
        this.editTextHintColor = editTextHintColor;
        editView.setHintTextColor(context.getResources().getInteger(editTextHintColor));
    }

    /**
     * 设置编辑
     *
     * @param isEdit 是否可以编辑
     */
    public void setIsEdit(boolean isEdit) {
        this.isEdit = (isEdit ? 1 : 0);
        // While the field is not focusable, touch cannot focus it for input, but setEditText still
        // changes its text.
        editView.setFocusable(isEdit);
        editView.setFocusableInTouchMode(isEdit);
    }

    /**
     * 设置编辑输入过滤器
     *
     * @param filters 过滤对象
     */
    public void setEditFilter(InputFilter[] filters) {
        // This replaces the EditText's whole filter array with the one given.
        editView.setFilters(filters);
    }

    /**
     * 设置编辑输入过滤类型
     *
     * @param filterType 过滤类型，0为默认不设置
     */
    public void setEditFilterType(int filterType) {
        this.filterType = filterType;
        // 0 skips the call and leaves the EditText's current filters in place.
        if (0 != this.filterType) {
            editView.setFilterType(this.filterType);
        }
    }

    /**
     * 设置编辑最大长度
     *
     * @param maxLength 最大长度
     */
    public void setEditMaxLength(int maxLength) {
        this.maxLength = maxLength;
        // The length comes straight from the argument, with a default of 100 from XML.
        editView.setMaxLength(this.maxLength);
    }

    /**
     * 获取Edit对象
     *
     * @return EditText
     */
    public EditText getEditObj() {
        // The live, user-typed text is read through this object.
        return editView;
    }

    public String getTitleText() {
        return titleText;
    }

    public String getEditText() {
        // This returns the last value passed to setEditText or read from XML.
        return editText;
    }

    public String getEditTextHint() {
        return editTextHint;
    }

}
