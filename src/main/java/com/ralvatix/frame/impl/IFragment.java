/*
 * The fragment counterpart of IActivity: common setup, whether to register with EventBus, and
 * event handlers.
 */
package com.ralvatix.frame.impl;

import com.ralvatix.frame.mvp.bean.EventBean;

public interface IFragment {
    //初始化设置
    void initCommon();

    //是否注册EventBus
    boolean isRegisterEventBus();

    //接收EventBus事件
    void receiveEvent(EventBean eventBean);

    void receiveStickyEvent(EventBean mEventBean);
}
