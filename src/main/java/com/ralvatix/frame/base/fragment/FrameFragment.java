/*
 * Base fragment that inflates its layout in onCreateView, then in onActivityCreated runs the setup
 * chain initCommon, init and initData, optionally registered on the default EventBus. Visibility,
 * hidden state, configuration and destroy events are forwarded to a SimpleImmersionProxy.
 * EventBean posts reach the receiveEvent and receiveStickyEvent hooks on the main thread, and one
 * LoadingDialog is created lazily and reused by showLoadingDialog and dismissLoadingDialog.
 */
package com.ralvatix.frame.base.fragment;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.ralvatix.frame.base.dialog.LoadingDialog;
import com.ralvatix.frame.impl.IFragment;
import com.ralvatix.frame.mvp.BaseView;
import com.ralvatix.frame.mvp.bean.EventBean;
import com.ralvatix.frame.util.OtherUtil;
import com.ralvatix.frame.util.SimpleImmersionOwner;
import com.ralvatix.frame.util.SimpleImmersionProxy;
import com.trello.rxlifecycle2.components.support.RxFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fragment基类
 */
public abstract class FrameFragment extends RxFragment implements IFragment, BaseView, SimpleImmersionOwner {

    /**
     * Uses the runtime class, so each subclass gets its own tag, e.g. a subclass HomeFragment logs
     * as ProjectLogHomeFragment.
     */
    protected String TAG= "ProjectLog"+getClass().getSimpleName();
    protected View rootView;
    /**
     * Set in onCreateView from getActivity and null before it; the loading dialog and subclasses
     * use it as their context.
     */
    protected Activity mActivity;
    protected LoadingDialog progressDialog;
    private SimpleImmersionProxy mSimpleImmersionProxy = new SimpleImmersionProxy(this);

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        mSimpleImmersionProxy.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mSimpleImmersionProxy.onActivityCreated(savedInstanceState);
        // Runs after the view exists, so init and initData can touch rootView and bound views.
        initCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mSimpleImmersionProxy.onDestroy();
        // Unregistering in onDestroy rather than with the view keeps the subscription across view
        // recreation; isRegisterEventBus must return the same value here as at registration.
        if (isRegisterEventBus()) EventBus.getDefault().unregister(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        mSimpleImmersionProxy.onHiddenChanged(hidden);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mSimpleImmersionProxy.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean immersionBarEnabled() {
        return true;
    }

    @Override
    public void initImmersionBar() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        initCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    private void initCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        this.rootView = inflater.inflate(getLayoutId(), container, false);
        this.mActivity = getActivity();
        ButterKnife.bind(this, rootView);
    }

    private void initCreate(@Nullable Bundle savedInstanceState) {
        // Registers before initCommon, init and initData, so sticky events can arrive while the
        // subclass is still setting up. A view made again (back from the back stack) finds the
        // fragment still registered.
        if (isRegisterEventBus() && !EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        initCommon();
        init(savedInstanceState);
        initData();
    }

    // 获取布局
    protected abstract int getLayoutId();

    // 初始化
    protected abstract void init(Bundle savedInstanceState);

    // 初始化数据
    protected abstract void initData();

    // 重载方法初始化,初始化一些方法
    @Override
    public void initCommon() {

    }

    @Override
    public boolean isRegisterEventBus() {
        return false;
    }

    /**
     * MAIN delivers on the UI thread, so receiveEvent may update views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusCome(EventBean eventBean) {
        if (eventBean != null) {
            receiveEvent(eventBean);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onStickyEventBusCome(EventBean eventBean) {
        if (eventBean != null) {
            receiveStickyEvent(eventBean);
            // Removing the event after handling means later registrants no longer receive it; the
            // library drops it only if it is still the stored EventBean sticky. A postSticky made
            // while registered also reaches onEventBusCome.
            EventBus.getDefault().removeStickyEvent(eventBean);
        }
    }

    /**
     * 接受eventbus的消息并进行处理
     *
     * @param bean eventbus的bean
     */
    @Override
    public void receiveEvent(EventBean bean) {

    }

    /**
     * 接受 eventbus的 Sticky消息并进行处理
     *
     * @param bean sticky模式下的eventbus的bean
     */
    @Override
    public void receiveStickyEvent(EventBean bean) {

    }

    @Override
    public void showLoadingDialog(Object msg, boolean cancelable) {
        // null gives the request text, a String is used as is, an Integer is read as a string
        // resource id, and any other type keeps the default.
        String strMsg = "玩命加载中...";
        if (msg == null) {
            strMsg = "请求中...";
        } else if (msg instanceof String) {
            strMsg = (String) msg;
        } else if (msg instanceof Integer) {
            strMsg = OtherUtil.getResString((Integer) msg);
        }

        // mActivity must be set, so call this only after onCreateView. Each call updates text and
        // cancel mode even when the dialog is already up.
        if (progressDialog == null) progressDialog = new LoadingDialog(mActivity);
        progressDialog.setMsg(strMsg);
        progressDialog.setCancelDialog(cancelable);
        if (!progressDialog.isShowing()) progressDialog.show();
    }

    @Override
    public void dismissLoadingDialog() {
        // Does nothing if no dialog was ever created or it is hidden; the instance is kept for
        // reuse.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

}
