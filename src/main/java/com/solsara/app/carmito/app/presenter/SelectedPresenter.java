/*
 * Presenter that pages through one category's image list using GET.
 */
package com.solsara.app.carmito.app.presenter;

import com.solsara.app.carmito.api.ApiUrls;
import com.solsara.app.carmito.app.bean.HomeImageListBean;
import com.ralvatix.frame.mvp.BaseModel;
import com.ralvatix.frame.mvp.BasePresenter;
import com.ralvatix.frame.mvp.BaseRequestView;

/**
 * 分类图片列表
 */
public class SelectedPresenter extends BasePresenter<BaseRequestView> {

    public SelectedPresenter(BaseRequestView v) {
        super(v);
    }

    /**
     * 获取图片列表
     *
     * @param isReRequest 首次加载/重新请求为true（第1页全屏加载），下拉刷新为false（不显示加载）
     * @param cid         分类id，或 chosen（精选）、all（最新）
     * @param page        页码，从1开始；大于1为加载更多
     */
    public void loadNewsList(boolean isReRequest, String cid, int page) {
        // Full-page loading is used only for a first page that is also a re-request. Page 1 from
        // pull-to-refresh (isReRequest false) and every page above 1 load silently, and pages
        // above 1 use LOAD_MODE instead of FIRST.
        createRequestBuilder()
                .setLoadStyle(page == 1 && isReRequest ? BaseModel.LoadStyle.ROOT_VIEW : BaseModel.LoadStyle.NONE)
                .setLoadMode(page > 1 ? BaseModel.LoadMode.LOAD_MODE : BaseModel.LoadMode.FIRST)
                .setRequestTag("getNewsList")
                .putGetParam("cid", cid)
                .putGetParam("page", page)
                .create()
                .get(ApiUrls.NEWS_LIST, HomeImageListBean.class);
    }
}
