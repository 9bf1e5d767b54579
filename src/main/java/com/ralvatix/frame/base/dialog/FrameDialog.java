/*
 * Base for app dialogs: construction inflates getLayoutId into content sized by getWidth, makes
 * the window full width with height, gravity and animation taken from the getters, binds views,
 * then calls initView with the root view. On an RxFragmentActivity it also observes the activity
 * lifecycle so it can dismiss itself on destroy, and show skips display while a FrameActivity host
 * is finishing.
 */
package com.ralvatix.frame.base.dialog;

import android.app.Dialog;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.ralvatix.frame.R;
import com.ralvatix.frame.base.activity.FrameActivity;
import com.ralvatix.frame.impl.IActivityLifecycleObserver;
import com.ralvatix.frame.impl.IDialog;
import com.trello.rxlifecycle2.components.support.RxFragmentActivity;

/**
 * 弹窗基类
 */
public abstract class FrameDialog extends Dialog implements IActivityLifecycleObserver, IDialog {

    private Context mContext;

    public FrameDialog(@NonNull Context context) {
        super(context, R.style.LoadingDialogStyle);
        init(context);
    }

    public FrameDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    /**
     * Called from the constructors, so for a subclass it runs before that subclass's field
     * initializers: overrides and initView must not rely on subclass fields, and fields set in
     * initView must have no initializer or it would reset them.
     */
    private void init(Context mContext) {
        this.mContext = mContext;
        // With any other context no observer is added, so nothing dismisses the dialog on destroy.
        if (mContext instanceof RxFragmentActivity)
            ((RxFragmentActivity) mContext).getLifecycle().addObserver(this);

        setCancelable(isCancelable());
        setCanceledOnTouchOutside(isCanceledOnTouchOutside());

        // 获取渲染View
        View rootView = LayoutInflater.from(mContext).inflate(getLayoutId(), null);
        setContentView(rootView, new LinearLayout.LayoutParams(getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
        // Must follow setContentView, since views are looked up in the content just set.
        ButterKnife.bind(this);

        // 获取弹窗的窗体
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = getWindowHeight();
        dialogWindow.setAttributes(layoutParams);
        dialogWindow.setGravity(setGravity());
        dialogWindow.setWindowAnimations(setAnimationStyle());

        initView(this, rootView);
    }

    @Override
    public void show() {
        boolean isFinishing = false;
        // Only FrameActivity hosts are checked; any other context always shows.
        if (mContext instanceof FrameActivity) isFinishing = ((FrameActivity) mContext).isFinishing();
        if (!isFinishing) super.show();
    }

    @Override
    public void onLifecycleChanged(LifecycleOwner owner, Lifecycle.Event event) {
        if (event.equals(Lifecycle.Event.ON_DESTROY)) {
            // A dialog still on screen is dismissed, and only in that case is this observer
            // removed from the owner's lifecycle.
            if (isShowing()) {
                dismiss();
                owner.getLifecycle().removeObserver(this);
            }
        }
    }

    protected abstract int getLayoutId();

    protected abstract void initView(Dialog dialog, View contentView);

    // 设置点击事件
    public FrameDialog setOnClickListener(int[] viewIds, View.OnClickListener l) {
        // A null listener or a null or empty array does nothing; each id must exist in the content
        // view, or findViewById returns null and this throws. Returns this for chaining.
        if (l != null && viewIds != null && viewIds.length != 0)
            for (int viewId : viewIds)
                findViewById(viewId).setOnClickListener(l);

        return this;
    }

    @Override
    public boolean isCancelable() {
        // 是否可以取消
        return true;
    }

    @Override
    public boolean isCanceledOnTouchOutside() {
        // 点击空白是否可以取消
        return true;
    }

    @Override
    public int getWidth() {
        // 宽度
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getWindowHeight() {
        // 高度
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public int setAnimationStyle() {
        // 动画
        return 0;
    }

    @Override
    public int setGravity() {
        // 窗口位置
        return Gravity.CENTER;
    }

}
