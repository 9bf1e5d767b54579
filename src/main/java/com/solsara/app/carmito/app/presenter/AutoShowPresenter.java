/*
 * Presenter bound to a BaseRequestView that adds nothing beyond passing the view to BasePresenter.
 */
package com.solsara.app.carmito.app.presenter;

import com.ralvatix.frame.mvp.BasePresenter;
import com.ralvatix.frame.mvp.BaseRequestView;

/**
 * 车展：页面由 AutoShowFragment 直接抓取解析，暂无接口请求
 */
public class AutoShowPresenter extends BasePresenter<BaseRequestView> {

    public AutoShowPresenter(BaseRequestView v) {
        super(v);
    }
}
