/*
 * A base popup that, in its constructor, inflates the subclass's layout, binds ButterKnife views
 * to it and hands it to the subclass for setup. It then applies full width, wrap-content height, a
 * transparent background, cancelability, animation and keyboard resizing. Subclasses supply the
 * layout and setup code, and may override the three IPopup settings.
 */
package com.ralvatix.frame.base.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import butterknife.ButterKnife;

import com.ralvatix.frame.R;
import com.ralvatix.frame.impl.IPopup;

public abstract class FramePopupwindow extends Solve7PopupWindow implements IPopup {

    protected abstract int getLayoutId();

    protected abstract void initView(PopupWindow mPopupWindow, View mRootView);

    public View mRootView;

    public FramePopupwindow(Context context) {
        // getLayoutId and initView run inside this super constructor, before any subclass field
        // initializers, so they must not rely on subclass fields.
        mRootView = LayoutInflater.from(context).inflate(getLayoutId(), null);
        setContentView(mRootView);
        // Binding comes before initView so that the bound fields are ready there.
        ButterKnife.bind(this,mRootView);
        initView(this, mRootView);
        setWidth(getWidth());
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(isCancelable());
        setTouchable(isCancelable());
        // A popup that is not cancelable also gets no touches or focus.
        setFocusable(isCancelable());
        // Zero skips the call and keeps the default PopupWindow animation.
        if (setAnimationStyle() != 0) {
            setAnimationStyle(setAnimationStyle());
        }
        setInputMethodMode(INPUT_METHOD_NEEDED);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public int getWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int setAnimationStyle() {
        return R.style.DialogStyleBg;
    }

    @Override
    public boolean isCancelable() {
        return true;
    }
}
