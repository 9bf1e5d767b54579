/*
 * Builds a three-state background for this LinearLayout from XML attributes. Each of the normal,
 * unable and press states is described by the same set of shape, size, corner, stroke, colour and
 * gradient values. The two-argument constructor reads all three sets and lets the unable and press
 * geometry fall back to the normal geometry when it is left wholly unset. It then turns each set
 * into a GradientDrawable through createGradientDrawable and hands the three drawables to
 * setStateBackgrounds, which wraps them in a StateListDrawable and installs it as the background.
 * pressEnable, read from XML before any drawable is built, decides whether the press drawable
 * takes part at all.
 */
package com.ralvatix.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.blankj.utilcode.util.SizeUtils;

/**
 * 自定义形状图形
 * 1、默认状态：一般显示状态
 * 2、不可用状态：不可点击状态
 * 3、点击状态：单击时被点击后显示的状态
 */
public class CustomShapeView extends LinearLayout {

    /**
     * 是否启用点击状态背景
     */
    private boolean pressEnable = false;

    /**
     * 处理项目属性
     */
    private Context context;
    /**
     * 默认状态属性
     */
    private int normalShape, normalWidth, normalHeight;
    /**
     * Radii are in pixels. A non-zero normalRadius rounds all four corners and overrides the four
     * per-corner values, which are used only when normalRadius is 0.
     */
    private int normalRadius, normalRadiusTopLeft, normalRadiusTopRight, normalRadiusBottomLeft, normalRadiusBottomRight;
    /**
     * Stroke width is in pixels. The stroke colour and the colour fields below hold resource ids,
     * not colour values, and createGradientDrawable resolves them through Resources.
     */
    private int normalStrokeWidth, normalStrokeColor;
    /**
     * normalGradientAngle only tells 45 apart from every other value; createGradientDrawable makes
     * no finer use of it.
     */
    private int normalColor, normalGradientStart, normalGradientEnd, normalGradientAngle;
    /**
     * 不可用状态属性
     */
    private int unableShape, unableWidth, unableHeight;
    /**
     * These have the same meaning as the normal fields, but initAttributes may overwrite them with
     * the normal geometry when none of them is set.
     */
    private int unableRadius, unableRadiusTopLeft, unableRadiusTopRight, unableRadiusBottomLeft, unableRadiusBottomRight;
    private int unableStrokeWidth, unableStrokeColor;
    private int unableColor, unableGradientStart, unableGradientEnd, unableGradientAngle;
    /**
     * 点击状态属性
     */
    private int pressShape, pressWidth, pressHeight;
    /**
     * These have the same meaning as the normal fields, and the same fallback to normal geometry
     * applies in initAttributes.
     */
    private int pressRadius, pressRadiusTopLeft, pressRadiusTopRight, pressRadiusBottomLeft, pressRadiusBottomRight;
    private int pressStrokeWidth, pressStrokeColor;
    private int pressColor, pressGradientStart, pressGradientEnd, pressGradientAngle;

    /**
     * CustomShapeView
     *
     * @param context 上下文对象
     */
    public CustomShapeView(Context context) {
        super(context);
        this.context = context;
        // Without an AttributeSet, initAttributes does nothing, so this class builds no background
        // and pressEnable stays false until setStateBackgrounds is called.
        initAttributes(null);
    }

    /**
     * CustomShapeView
     *
     * @param context 上下文对象
     * @param attrs   属性对象
     */
    public CustomShapeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // context must be stored before initAttributes runs, because that method reads styled
        // attributes and resources through this field.
        this.context = context;
        initAttributes(attrs);
    }

    /**
     * initAttributes
     *
     * @param attrs 初始化属性对象
     */
    private void initAttributes(AttributeSet attrs) {
        if (null != attrs) {
            // The TypedArray is kept open until all three drawables are built and is recycled only
            // at the end of this block.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomShapeView);
            // This is read first because createStateDrawable, reached at the end of this block,
            // consults it.
            pressEnable = typedArray.getBoolean(R.styleable.CustomShapeView_csv_shape_press_enable, false);

            // Shape codes 1 to 4 select line, oval, rectangle and ring in createGradientDrawable.
            // The default 0 leaves the GradientDrawable's own default shape, a rectangle.
            normalShape = typedArray.getInt(R.styleable.CustomShapeView_csv_shape_normal, 0);
            // Every size, radius and stroke default is 0 dp, so an unset value is zero pixels.
            // That zero is what the fallback checks below test for.
            normalWidth = typedArray.getDimensionPixelOffset(R.styleable.CustomShapeView_csv_shape_width_normal, SizeUtils.dp2px(0.0F));
            normalHeight = typedArray.getDimensionPixelOffset(R.styleable.CustomShapeView_csv_shape_height_normal, SizeUtils.dp2px(0.0F));
            normalRadius = typedArray.getDimensionPixelOffset(R.styleable.CustomShapeView_csv_shape_radius_normal, SizeUtils.dp2px(0.0F));
            normalRadiusBottomLeft = typedArray.getDimensionPixelOffset(R.styleable.CustomShapeView_csv_shape_radius_bleft_normal, SizeUtils.dp2px(0.0F));
            normalRadiusTopLeft = typedArray.getDimensionPixelOffset(R.styleable.CustomShapeView_csv_shape_radius_tleft_normal, SizeUtils.dp2px(0.0F));
            normalRadiusBottomRight = typedArray.getDimensionPixelOffset(R.styleable.CustomShapeView_csv_shape_radius_bright_normal, SizeUtils.dp2px(0.0F));
            normalRadiusTopRight = typedArray.getDimensionPixelOffset(R.styleable.CustomShapeView_csv_shape_radius_tright_normal, SizeUtils.dp2px(0.0F));
            normalStrokeWidth = typedArray.getDimensionPixelOffset(R.styleable.CustomShapeView_csv_shape_stroke_width_normal, SizeUtils.dp2px(0.0F));
            // Colours are kept as resource ids, and the defaults are project colour resources.
            normalStrokeColor = typedArray.getResourceId(R.styleable.CustomShapeView_csv_shape_stroke_color_normal, R.color.color_6DC281);
            normalColor = typedArray.getResourceId(R.styleable.CustomShapeView_csv_shape_color_normal, R.color.color_6DC281);
            normalGradientStart = typedArray.getResourceId(R.styleable.CustomShapeView_csv_shape_gradient_start_normal, R.color.color_FFFFFF);
            normalGradientEnd = typedArray.getResourceId(R.styleable.CustomShapeView_csv_shape_gradient_end_normal, R.color.color_FFFFFF);
            // The default angle of 45 gives a left-to-right gradient in createGradientDrawable.
            normalGradientAngle = typedArray.getInt(R.styleable.CustomShapeView_csv_shape_gradient_angle_normal, 45);

            // The unable set is read the same way, but its stroke and fill colours fall back to a
            // different colour resource than the normal set.
            unableShape = typedArray.getInt(R.styleable.CustomShapeView_csv_shape_unable, 0);
            unableWidth = typedArray.getDimensionPixelOffset(R.styleable.CustomShapeView_csv_shape_width_unable, SizeUtils.dp2px(0.0F));
            unableHeight = typedArray.getDimensionPixelOffset(R.styleable.CustomShapeView_csv_shape_height_unable, SizeUtils.dp2px(0.0F));
            unableRadius = typedArray.getDimensionPixelOffset(R.styleable.CustomShapeView_csv_shape_radius_unable, SizeUtils.dp2px(0.0F));
            unableRadiusBottomLeft = typedArray.getDimensionPixelOffset(R.styleable.CustomShapeView_csv_shape_radius_bleft_unable, SizeUtils.dp2px(0.0F));
            unableRadiusTopLeft = typedArray.getDimensionPixelOffset(R.styleable.CustomShapeView_csv_shape_radius_tleft_unable, SizeUtils.dp2px(0.0F));
            unableRadiusBottomRight = typedArray.getDimensionPixelOffset(R.styleable.CustomShapeView_csv_shape_radius_bright_unable, SizeUtils.dp2px(0.0F));
            unableRadiusTopRight = typedArray.getDimensionPixelOffset(R.styleable.CustomShapeView_csv_shape_radius_tright_unable, SizeUtils.dp2px(0.0F));
            unableStrokeWidth = typedArray.getDimensionPixelOffset(R.styleable.CustomShapeView_csv_shape_stroke_width_unable, SizeUtils.dp2px(0.0F));
            unableStrokeColor = typedArray.getResourceId(R.styleable.CustomShapeView_csv_shape_stroke_color_unable, R.color.color_999999);
            unableColor = typedArray.getResourceId(R.styleable.CustomShapeView_csv_shape_color_unable, R.color.color_999999);
            unableGradientStart = typedArray.getResourceId(R.styleable.CustomShapeView_csv_shape_gradient_start_unable, R.color.color_FFFFFF);
            unableGradientEnd = typedArray.getResourceId(R.styleable.CustomShapeView_csv_shape_gradient_end_unable, R.color.color_FFFFFF);
            unableGradientAngle = typedArray.getInt(R.styleable.CustomShapeView_csv_shape_gradient_angle_unable, 45);

            // The press defaults are the same as the unable defaults.
            pressShape = typedArray.getInt(R.styleable.CustomShapeView_csv_shape_press, 0);
            pressWidth = typedArray.getDimensionPixelOffset(R.styleable.CustomShapeView_csv_shape_width_press, SizeUtils.dp2px(0.0F));
            pressHeight = typedArray.getDimensionPixelOffset(R.styleable.CustomShapeView_csv_shape_height_press, SizeUtils.dp2px(0.0F));
            pressRadius = typedArray.getDimensionPixelOffset(R.styleable.CustomShapeView_csv_shape_radius_press, SizeUtils.dp2px(0.0F));
            pressRadiusBottomLeft = typedArray.getDimensionPixelOffset(R.styleable.CustomShapeView_csv_shape_radius_bleft_press, SizeUtils.dp2px(0.0F));
            pressRadiusTopLeft = typedArray.getDimensionPixelOffset(R.styleable.CustomShapeView_csv_shape_radius_tleft_press, SizeUtils.dp2px(0.0F));
            pressRadiusBottomRight = typedArray.getDimensionPixelOffset(R.styleable.CustomShapeView_csv_shape_radius_bright_press, SizeUtils.dp2px(0.0F));
            pressRadiusTopRight = typedArray.getDimensionPixelOffset(R.styleable.CustomShapeView_csv_shape_radius_tright_press, SizeUtils.dp2px(0.0F));
            pressStrokeWidth = typedArray.getDimensionPixelOffset(R.styleable.CustomShapeView_csv_shape_stroke_width_press, SizeUtils.dp2px(0.0F));
            pressStrokeColor = typedArray.getResourceId(R.styleable.CustomShapeView_csv_shape_stroke_color_press, R.color.color_999999);
            pressColor = typedArray.getResourceId(R.styleable.CustomShapeView_csv_shape_color_press, R.color.color_999999);
            pressGradientStart = typedArray.getResourceId(R.styleable.CustomShapeView_csv_shape_gradient_start_press, R.color.color_FFFFFF);
            pressGradientEnd = typedArray.getResourceId(R.styleable.CustomShapeView_csv_shape_gradient_end_press, R.color.color_FFFFFF);
            pressGradientAngle = typedArray.getInt(R.styleable.CustomShapeView_csv_shape_gradient_angle_press, 45);

            // The normal drawable is built from the values exactly as read. Like every
            // createGradientDrawable call, this also sets the drawable as the view's background
            // for the moment.
            GradientDrawable gradientDrawableNormal = createGradientDrawable(normalShape, normalWidth, normalHeight, normalRadius, normalRadiusBottomLeft, normalRadiusTopLeft, normalRadiusBottomRight, normalRadiusTopRight, normalStrokeWidth, normalStrokeColor, normalColor, normalGradientStart, normalGradientEnd, normalGradientAngle);
            // Only when no unable geometry value is set at all is every one of them replaced by
            // its normal counterpart. Colours and the gradient angle are never copied, so the
            // unable state keeps its own palette.
            if (0 == unableShape
                    && 0 == unableWidth
                    && 0 == unableHeight
                    && 0 == unableRadius
                    && 0 == unableRadiusTopLeft
                    && 0 == unableRadiusTopRight
                    && 0 == unableRadiusBottomLeft
                    && 0 == unableRadiusBottomRight
                    && 0 == unableStrokeWidth
            ) {
                // Example: if only csv_shape_radius_unable is set to 8 dp, unableRadius is
                // non-zero, so nothing is copied. The unable shape then keeps a width, height and
                // stroke of 0 even though the normal ones are set.
                unableShape = normalShape;
                unableWidth = normalWidth;
                unableHeight = normalHeight;
                unableRadius = normalRadius;
                unableRadiusTopLeft = normalRadiusTopLeft;
                unableRadiusTopRight = normalRadiusTopRight;
                unableRadiusBottomLeft = normalRadiusBottomLeft;
                unableRadiusBottomRight = normalRadiusBottomRight;
                unableStrokeWidth = normalStrokeWidth;
            }
            // This is built after the fallback, so it uses the copied geometry when the copy
            // happened.
            GradientDrawable gradientDrawableUnable = createGradientDrawable(unableShape, unableWidth, unableHeight, unableRadius, unableRadiusBottomLeft, unableRadiusTopLeft, unableRadiusBottomRight, unableRadiusTopRight, unableStrokeWidth, unableStrokeColor, unableColor, unableGradientStart, unableGradientEnd, unableGradientAngle);
            // This uses the same rule as the unable block: only when no press geometry value is
            // set are all of them replaced with the normal geometry, while the press colours and
            // angle are kept.
            if (0 == pressShape
                    && 0 == pressWidth
                    && 0 == pressHeight
                    && 0 == pressRadius
                    && 0 == pressRadiusTopLeft
                    && 0 == pressRadiusTopRight
                    && 0 == pressRadiusBottomLeft
                    && 0 == pressRadiusBottomRight
                    && 0 == pressStrokeWidth
            ) {
                // Because the check covers the shape code too, setting only csv_shape_press (say
                // 2, oval) blocks the copy and leaves the press size and radii at 0.
                pressShape = normalShape;
                pressWidth = normalWidth;
                pressHeight = normalHeight;
                pressRadius = normalRadius;
                pressRadiusTopLeft = normalRadiusTopLeft;
                pressRadiusTopRight = normalRadiusTopRight;
                pressRadiusBottomLeft = normalRadiusBottomLeft;
                pressRadiusBottomRight = normalRadiusBottomRight;
                pressStrokeWidth = normalStrokeWidth;
            }
            GradientDrawable gradientDrawablePress = createGradientDrawable(pressShape, pressWidth, pressHeight, pressRadius, pressRadiusBottomLeft, pressRadiusTopLeft, pressRadiusBottomRight, pressRadiusTopRight, pressStrokeWidth, pressStrokeColor, pressColor, pressGradientStart, pressGradientEnd, pressGradientAngle);
            // The background built here replaces the one left behind by the last
            // createGradientDrawable call.
            setStateBackgrounds(gradientDrawableNormal, gradientDrawableUnable, gradientDrawablePress);

            typedArray.recycle();
        }
    }

    /**
     * 设置背景状态
     *
     * @param normalBackground 普通背景
     * @param unableBackground 不可用背景
     * @param pressBackground  点击背景
     */
    public void setStateBackgrounds(Drawable normalBackground,
                                    Drawable unableBackground,
                                    Drawable pressBackground) {
        // setBackground exists from API 16 (Jelly Bean). Older releases use setBackgroundDrawable,
        // which has the same effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // A new StateListDrawable is built on each call, using the value pressEnable has at
            // that moment.
            this.setBackground(createStateDrawable(normalBackground, unableBackground, pressBackground));
        } else {
            this.setBackgroundDrawable(createStateDrawable(normalBackground, unableBackground, pressBackground));
        }
    }

    /**
     * 创建背景状态
     *
     * @param normalBackground 默认
     * @param unableBackground 不可用状态
     * @param pressBackground  点击状态
     */
    private Drawable createStateDrawable(Drawable normalBackground,
                                         Drawable unableBackground,
                                         Drawable pressBackground) {
        // StateListDrawable picks the first entry whose state set matches the view's current
        // states, so the order of the addState calls is the priority order.
        StateListDrawable stateListDrawable = new StateListDrawable();
        // With pressEnable false there is no pressed or focused entry, so a pressed enabled view
        // still matches the enabled entry and shows the normal drawable.
        if (pressEnable) {
            // Pressed and focused share the press drawable. They are added before the enabled
            // entry so that they win while the view is also enabled.
            stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressBackground);
            stateListDrawable.addState(new int[]{android.R.attr.state_focused}, pressBackground);
        }
        // Any enabled view not caught by an earlier entry gets the normal drawable.
        stateListDrawable.addState(new int[]{android.R.attr.state_enabled}, normalBackground);
        // The empty state set matches every state, so as the last entry it catches whatever is
        // left: a view that is not enabled shows the unable drawable.
        stateListDrawable.addState(new int[]{}, unableBackground);
        return stateListDrawable;
    }

    /**
     * createGradientDrawable
     *
     * @param shape               形状
     * @param width               宽度
     * @param height              高度
     * @param radius              四角
     * @param radiusBottomLeft    左下
     * @param radiusTopLeft       左上
     * @param radiusBottomRight   右下
     * @param radiusTopRight      右上
     * @param strokeWidth         边框线宽度
     * @param strokeColor         边框色
     * @param color               颜色
     * @param gradientStart       起始渐变
     * @param gradientEnd         结束渐变
     * @param gradientAngle       渐变方向
     * @return drawable
     */
    private GradientDrawable createGradientDrawable(int shape,
                                                    int width,
                                                    int height,
                                                    int radius,
                                                    int radiusBottomLeft,
                                                    int radiusTopLeft,
                                                    int radiusBottomRight,
                                                    int radiusTopRight,
                                                    int strokeWidth,
                                                    int strokeColor,
                                                    int color,
                                                    int gradientStart,
                                                    int gradientEnd,
                                                    int gradientAngle) {
        // Only exactly 45 gives LEFT_RIGHT. Any other value, such as 0 or 90, gives TOP_BOTTOM.
        GradientDrawable.Orientation orientation = 45 == gradientAngle ? GradientDrawable.Orientation.LEFT_RIGHT : GradientDrawable.Orientation.TOP_BOTTOM;
        // The start and end colours are resolved from their resource ids. These two values feed
        // both the gradient and the equality test further down.
        int[] colors = new int[]{
                context.getResources().getInteger(gradientStart),
                context.getResources().getInteger(gradientEnd)
        };
        GradientDrawable gradientDrawable = new GradientDrawable(orientation, colors);
        // Codes outside 1 to 4, including 0, match no case and keep the default rectangle.
        switch (shape) {
            case 1:
                gradientDrawable.setShape(GradientDrawable.LINE);
                break;
            case 2:
                gradientDrawable.setShape(GradientDrawable.OVAL);
                break;
            case 3:
                gradientDrawable.setShape(GradientDrawable.RECTANGLE);
                break;
            case 4:
                gradientDrawable.setShape(GradientDrawable.RING);
                break;
        }
        // Width and height become the drawable's intrinsic size. With the zero defaults that size
        // is 0 by 0, but as a background the drawable is still stretched to the view's bounds.
        gradientDrawable.setSize(width, height);
        if (0 == radius) {
            // setCornerRadii takes eight values, an x and a y radius for each corner in the order
            // top-left, top-right, bottom-right, bottom-left. For example, a top-left radius of 8
            // px with the rest 0 rounds only the top-left corner.
            gradientDrawable.setCornerRadii(new float[]{
                    radiusTopLeft, radiusTopLeft,
                    radiusTopRight, radiusTopRight,
                    radiusBottomRight, radiusBottomRight,
                    radiusBottomLeft, radiusBottomLeft
            });
        } else {
            // One radius is applied to all four corners, and the per-corner arguments are ignored.
            gradientDrawable.setCornerRadius(radius);
        }
        gradientDrawable.setStroke(strokeWidth, context.getResources().getInteger(strokeColor));
        // setColor replaces the gradient colours passed to the constructor with one solid colour,
        // so it is applied only when the gradient start and end are the same colour, as they are
        // when both are left unset.
        if (colors[0] == colors[1]) {
            // Example: when start and end are set to two different colours, the gradient shows and
            // the color attribute has no effect at all.
            gradientDrawable.setColor(context.getResources().getInteger(color));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Building a drawable also installs it as the view's background; for the three state
            // drawables, initAttributes replaces it once all three exist.
            this.setBackground(gradientDrawable);
        } else {
            this.setBackgroundDrawable(gradientDrawable);
        }
        return gradientDrawable;
    }
}
