/*
 * Presenter for the user's liked and wallpaper lists. loadList fetches one page of the news list,
 * using the list type as cid. The two delete methods post removals to the like and wallpaper
 * endpoints with a dialog shown. Every request goes through the BasePresenter builder under its
 * own request tag.
 */
package com.solsara.app.carmito.app.presenter;

import com.solsara.app.carmito.api.ApiUrls;
import com.solsara.app.carmito.app.bean.HomeImageListBean;
import com.ralvatix.frame.mvp.BaseModel;
import com.ralvatix.frame.mvp.BasePresenter;
import com.ralvatix.frame.mvp.BaseRequestView;
import com.ralvatix.frame.mvp.bean.BaseBean;

/**
 * 我的喜欢 / 我的壁纸
 */
public class CollectPresenter extends BasePresenter<BaseRequestView> {

    public CollectPresenter(BaseRequestView v) {
        super(v);
    }

    /**
     * 获取列表
     *
     * @param isCache true 时先保留当前界面、加载完成再显示；false 时全屏加载
     * @param type    myimg（我的壁纸）或 like（我的喜欢）
     * @param page    页码，从1开始；大于1为加载更多
     */
    public void loadList(boolean isCache, String type, int page) {
        // This style applies only to page 1. For example, isCache=true with page=1 gives
        // NONE_ROOT_VIEW and FIRST mode, while page 3 gives NONE style and LOAD_MODE whatever
        // isCache is.
        BaseModel.LoadStyle style = isCache ? BaseModel.LoadStyle.NONE_ROOT_VIEW : BaseModel.LoadStyle.ROOT_VIEW;
        createRequestBuilder()
                .setLoadStyle(page > 1 ? BaseModel.LoadStyle.NONE : style)
                .setLoadMode(page > 1 ? BaseModel.LoadMode.LOAD_MODE : BaseModel.LoadMode.FIRST)
                .setRequestTag("getNewsList")
                .putGetParam("cid", type)
                .putGetParam("page", page)
                .create()
                .get(ApiUrls.NEWS_LIST, HomeImageListBean.class);
    }

    /**
     * 删除我的壁纸
     *
     * @param type -1 移除
     * @param ids  nid，多个用逗号分隔
     */
    public void deleteMine(int type, String ids) {
        // deleteMine and deleteLikes send the same nid/type form and differ only in endpoint and
        // tag. The caller supplies type, and -1 means removal.
        createRequestBuilder()
                .setLoadStyle(BaseModel.LoadStyle.DIALOG)
                .setRequestTag("postSetWallpaper")
                .putParam("nid", ids)
                .putParam("type", type)
                .create()
                .postForm(ApiUrls.SET_WALLPAPER, BaseBean.class);
    }

    /**
     * 删除我的喜欢
     *
     * @param type -1 取消喜欢
     * @param ids  nid，多个用逗号分隔
     */
    public void deleteLikes(int type, String ids) {
        createRequestBuilder()
                .setLoadStyle(BaseModel.LoadStyle.DIALOG)
                .setRequestTag("postLike")
                .putParam("nid", ids)
                .putParam("type", type)
                .create()
                .postForm(ApiUrls.LIKE, BaseBean.class);
    }
}
