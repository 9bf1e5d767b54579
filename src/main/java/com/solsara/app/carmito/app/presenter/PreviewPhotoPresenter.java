/*
 * Presenter for the photo preview actions, each a form POST keyed by nid. Liking and download
 * counting show a loading dialog, while the wallpaper record is sent without any load style set.
 */
package com.solsara.app.carmito.app.presenter;

import com.solsara.app.carmito.api.ApiUrls;
import com.ralvatix.frame.mvp.BaseModel;
import com.ralvatix.frame.mvp.BasePresenter;
import com.ralvatix.frame.mvp.BaseRequestView;
import com.ralvatix.frame.mvp.bean.BaseBean;

/**
 * 图片预览：喜欢、设为壁纸、下载计数
 */
public class PreviewPhotoPresenter extends BasePresenter<BaseRequestView> {

    public PreviewPhotoPresenter(BaseRequestView v) {
        super(v);
    }

    /**
     * 喜欢/取消喜欢
     *
     * @param type 1 喜欢，-1 取消
     */
    public void likeImage(int type, String nid) {
        // Uses the same tag and endpoint as CollectPresenter.deleteLikes.
        createRequestBuilder()
                .setLoadStyle(BaseModel.LoadStyle.DIALOG)
                .setRequestTag("postLike")
                .putParam("nid", nid)
                .putParam("type", type)
                .create()
                .postForm(ApiUrls.LIKE, BaseBean.class);
    }

    /**
     * 记录设为壁纸；不显示加载，设置壁纸时的加载框由裁剪结果关闭
     *
     * @param type 1 设为壁纸，-1 移除
     */
    public void setWallpaper(int type, String nid) {
        // There is no setLoadStyle call, so the builder's default style applies.
        createRequestBuilder()
                .setRequestTag("postSetWallpaper")
                .putParam("nid", nid)
                .putParam("type", type)
                .create()
                .postForm(ApiUrls.SET_WALLPAPER, BaseBean.class);
    }

    /**
     * 下载计数；请求时显示加载框，完成后关闭
     */
    public void downloadImage(String nid) {
        // Only nid is sent with this request.
        createRequestBuilder()
                .setLoadStyle(BaseModel.LoadStyle.DIALOG)
                .setRequestTag("postDownload")
                .putParam("nid", nid)
                .create()
                .postForm(ApiUrls.DOWNLOAD, BaseBean.class);
    }
}
