/*
 * Restricts what can be typed into an EditText by installing a regex filter chosen by a numeric
 * type code alongside a length limit. Attribute values read in loadAttributes go through
 * setMaxLength and setFilterType. setMaxLength first installs the length filter alone and then
 * reapplies the type, so either setter ends with the length limit in place and, for a recognized
 * type, the regex filter ahead of it.
 */
package com.ralvatix.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.EditText;

import com.ralvatix.util.RegexInputFilter;

@SuppressLint("AppCompatCustomView")
public class InputFilterEditText extends EditText {

    /**
     * Limit of 100 characters when no attribute or setter supplies one.
     */
    private int maxLength = 100;

    private int filterType;//0：无，1：不能输入表情，2:只能输入表情，3:只能输入中文，4：只能输入数字和X
    // 5:只能输入数字，6：只能输入数字和英文

    private Context context;

    public InputFilterEditText(Context context) {
        super(context);
    }

    public InputFilterEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        loadAttributes(attrs);
    }

    public InputFilterEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        loadAttributes(attrs);
    }

    private void loadAttributes(AttributeSet attrs) {
        if (attrs != null) {
            final TypedArray tA = context.obtainStyledAttributes(attrs, R.styleable.InputFilterEditText);
            maxLength = tA.getInteger(R.styleable.InputFilterEditText_ifet_maxLength, 100);
            //设置输入类型
            filterType = tA.getInteger(R.styleable.InputFilterEditText_ifet_filterType, 0);

            // Each setter installs the length limit together with the type's regex filter.
            setMaxLength(maxLength);
            setFilterType(filterType);
            tA.recycle();
        }
    }

    /**
     * Types outside 1 to 6 leave the pattern empty, so no filters are installed and whatever
     * filters were set before remain.
     */
    private void setFilterValues(int type) {
        String key = "";
        String msg = "";
        switch (type) {
            case 1:
                key = "[A-Za-z0-9_\\-\\u4e00-\\u9fa5\\p{P}]+";    //仅用于过滤表情
                msg = "不能输入表情";
                break;
            case 2:
                key = "[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27ff]";
                msg = "只能输入表情";
                break;
            case 3:
                key = "[\\u4e00-\\u9fa5]";
                msg = "只能输入中文";
                break;
            case 4:
                key = "[X0-9]";
                msg = "输入正确的身份证号码";
                break;
            case 5:
                key = "[0-9]";
                msg = "只能输入数字";
                break;
            case 6:
                key = "[A-Za-z0-9]";
                msg = "只能输入英文和数字";
                break;
        }
        if (!key.isEmpty() && !msg.isEmpty()) {
            // setFilters replaces the whole filter list, so the regex filter runs first and the
            // length filter second; the message goes to RegexInputFilter together with the
            // pattern.
            setFilters(new InputFilter[]{new RegexInputFilter(msg, key), new InputFilter.LengthFilter(maxLength)});
        }
    }

    public void setMaxLength(int length) {
        maxLength = length;
        // Replaces the installed filters with this length limit, then puts the type's regex filter
        // back beside it.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        setFilterType(filterType);
    }

    public void setFilterType(int type) {
        filterType = type;
        // Type 0 installs nothing, so filters already present, such as the length filter from
        // setMaxLength, are kept.
        if (type != 0) {
            setFilterValues(type);
        }
    }
}
