package com.ralvatix.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 自定义形状文本
 * 与CustomShapeView使用相同的csv_*属性（默认、不可用、点击状态），背景由CustomShapeView生成
 */
@SuppressLint("AppCompatCustomView")
public class CustomShapeTextView extends TextView {

    /**
     * Built from code this way, no csv_* attributes are read and the default TextView background
     * stays.
     */
    public CustomShapeTextView(Context context) {
        super(context);
    }

    public CustomShapeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // CustomShapeView reads the csv_* attributes and builds the state background; it is only
        // used here to take that background over.
        setBackground(new CustomShapeView(context, attrs).getBackground());
    }
}
