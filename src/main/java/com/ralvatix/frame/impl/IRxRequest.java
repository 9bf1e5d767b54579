/*
 * Request callbacks: onStart, then onSuccess with the bean, or onFail with the bean, a load-more
 * flag and the cause.
 */
package com.ralvatix.frame.impl;

import com.ralvatix.frame.mvp.bean.BaseBean;

public interface IRxRequest<B extends BaseBean> {

    void onStart();

    void onSuccess(B basebean);

    /**
     * @param isLoadmore 是否是加载更多
     */
    void onFail(B basebean, boolean isLoadmore, Throwable throwable);
}
