/*
 * Hooks a base activity implements: setup steps, whether it registers with EventBus, and handlers
 * for plain and sticky events.
 */
package com.ralvatix.frame.impl;

import android.os.Bundle;

import com.ralvatix.frame.mvp.bean.EventBean;

public interface IActivity {

    //初始化之前调用
    void initBefore(Bundle savedInstanceState);

    //初始化设置
    void initCommon();

    //是否注册EventBus
    boolean isRegisterEventBus();

    //接收EventBus事件
    void receiveEvent(EventBean eventBean);

    void receiveStickyEvent(EventBean mEventBean);
}
