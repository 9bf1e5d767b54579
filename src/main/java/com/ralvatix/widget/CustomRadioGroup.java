/*
 * A LinearLayout that enforces single selection over CompoundButtons at any nesting depth. It does
 * this by walking its whole subtree on each setCheckedButton call and checking only the button
 * whose id matches.
 */
package com.ralvatix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

/**
 * 单选组，RadioButton可以嵌套在任意层级中，由setCheckedButton切换选中项
 */
public class CustomRadioGroup extends LinearLayout {

    public CustomRadioGroup(Context context) {
        super(context);
    }

    public CustomRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 选中id对应的按钮，其余按钮取消选中
     *
     * @param id 按钮id
     */
    public void setCheckedButton(int id) {
        setChecked(this, id);
    }

    private void setChecked(ViewGroup group, int id) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // A CompoundButton is treated as a leaf: it is set from the id match and its own
            // children are not searched. An id that matches no button unchecks every button.
            if (child instanceof CompoundButton) {
                ((CompoundButton) child).setChecked(child.getId() == id);
            } else if (child instanceof ViewGroup) {
                // Recurses depth-first into nested view groups.
                setChecked((ViewGroup) child, id);
            }
        }
    }
}
