/*
 * Base activity that fixes the startup order and shared behaviour for its subclasses. onCreate
 * runs initBefore ahead of the platform's onCreate, then sets the layout, binds views, registers
 * for EventBus if the subclass opts in, and calls initCommon, init, the optional immersion-bar
 * setup and initData in that order. It also keeps one reusable loading dialog and adds slide
 * transitions on start and finish. A one-time release step unregisters the bus and cancels
 * requests tracked for this activity.
 */
package com.ralvatix.frame.base.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Window;

import butterknife.ButterKnife;

import com.ralvatix.frame.FrameOptions;
import com.ralvatix.frame.R;
import com.ralvatix.frame.base.dialog.LoadingDialog;
import com.ralvatix.frame.impl.IActivity;
import com.ralvatix.frame.mvp.BaseView;
import com.ralvatix.frame.mvp.bean.EventBean;
import com.ralvatix.frame.request.RxAPIManager;
import com.ralvatix.frame.util.OtherUtil;
import com.ralvatix.frame.util.SimpleImmersionOwner;
import com.trello.rxlifecycle2.components.support.RxFragmentActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class FrameActivity extends RxFragmentActivity implements IActivity, BaseView, SimpleImmersionOwner {

    protected Activity mContext = this;
    /**
     * Prefix plus the runtime subclass name, for example ProjectLogMainActivity.
     */
    protected String TAG = "ProjectLog" + getClass().getSimpleName();
    protected LoadingDialog progressDialog;
    /**
     * Lets release() run only once, although both onPause (when finishing) and onDestroy call it.
     */
    private boolean isDestroyed = false;

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Only this single-argument overload gets the right-in/left-out slide.
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    protected abstract int getLayoutId();

    protected abstract void init(Bundle savedInstanceState);

    protected abstract void initData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Hook for work that must come before the platform's onCreate.
        initBefore(savedInstanceState);
        super.onCreate(savedInstanceState);
        initCreate(savedInstanceState);
    }

    private void initCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getLayoutId());
        // Binding needs the inflated views, so it must follow setContentView.
        ButterKnife.bind(this);
        if (isRegisterEventBus()) {
            EventBus.getDefault().register(this);
        }
        // Runs before init so that helpers set up by subclasses in initCommon, such as state views
        // and the presenter, are ready when init runs.
        initCommon();
        init(savedInstanceState);
        // The immersion bar is set up only when both the global FrameOptions switch and this
        // activity's own switch are on.
        if (FrameOptions.getInstance().immersionBarEnabled&&immersionBarEnabled()) {
            initImmersionBar();
        }

        initData();
    }

    @Override
    public void initBefore(Bundle bundle) {

    }

    @Override
    public void initCommon() {

    }

    @Override
    public boolean isRegisterEventBus() {
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusCome(EventBean event) {
        if (event != null) {
            receiveEvent(event);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onStickyEventBusCome(EventBean event) {
        if (event != null) {
            receiveStickyEvent(event);
            // Removes the sticky event after handling it, so it is not redelivered to later
            // registrations.
            EventBus.getDefault().removeStickyEvent(event);
        }
    }

    @Override
    public void receiveEvent(EventBean event) {
    }

    @Override
    public void receiveStickyEvent(EventBean event) {
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflates without a parent and passes the view on. Subclasses that override
        // setContentView(int), as the swipe activity does, can wrap the view first.
        super.setContentView(LayoutInflater.from(mContext).inflate(layoutResID, null));
    }

    @Override
    public boolean immersionBarEnabled() {
        return true;
    }

    @Override
    public void initImmersionBar() {

    }

    @Override
    public void showLoadingDialog(Object msgOrResId, boolean cancel) {
        // Message choice: null gives a fixed request text, a String is used as is, an Integer is
        // resolved as a string resource, and any other type keeps the default text.
        String msg = "玩命加载中...";
        if (msgOrResId == null) {
            msg = "请求中...";
        } else if (msgOrResId instanceof String) {
            msg = (String) msgOrResId;
        } else if (msgOrResId instanceof Integer) {
            msg = OtherUtil.getResString((Integer) msgOrResId);
        }
        // The dialog is created lazily and reused, so repeated calls only update its text and
        // cancelability.
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(mContext);
        }
        progressDialog.setMsg(msg);
        progressDialog.setCancelDialog(cancel);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    @Override
    public void dismissLoadingDialog() {
        // Dismissal is skipped when the activity is finishing.
        if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Closes the loading dialog before the default back handling runs.
            dismissLoadingDialog();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleanup runs as soon as a finishing activity pauses instead of waiting for onDestroy.
        if (isFinishing()) {
            release();
        }
    }

    private void release() {
        if (isDestroyed) {
            return;
        }

        isDestroyed = true;

        if (isRegisterEventBus()) {
            EventBus.getDefault().unregister(this);
        }

        // Cancels the requests registered under this activity in RxAPIManager.
        RxAPIManager.getManager().cancel(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        release();
    }
}
