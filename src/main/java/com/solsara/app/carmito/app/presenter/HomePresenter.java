/*
 * Presenter that loads the home screen's category list as a form POST with no parameters.
 */
package com.solsara.app.carmito.app.presenter;

import com.solsara.app.carmito.api.ApiUrls;
import com.solsara.app.carmito.app.bean.CategoryBean;
import com.ralvatix.frame.mvp.BaseModel;
import com.ralvatix.frame.mvp.BasePresenter;
import com.ralvatix.frame.mvp.BaseRequestView;

/**
 * 首页：分类
 */
public class HomePresenter extends BasePresenter<BaseRequestView> {

    public HomePresenter(BaseRequestView v) {
        super(v);
    }

    /**
     * 获取分类，全屏加载，失败显示网络错误页
     */
    public void postCategory() {
        // The ROOT_VIEW load style covers the whole page while loading; the postCategory tag names
        // this request.
        createRequestBuilder()
                .setLoadStyle(BaseModel.LoadStyle.ROOT_VIEW)
                .setRequestTag("postCategory")
                .create()
                .postForm(ApiUrls.CATEGORY, CategoryBean.class);
    }
}
