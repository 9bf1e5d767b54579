/*
 * Presenter that submits feedback as a single multipart upload while a loading dialog is shown.
 */
package com.solsara.app.carmito.app.presenter;

import com.solsara.app.carmito.api.ApiUrls;
import com.ralvatix.frame.mvp.BaseModel;
import com.ralvatix.frame.mvp.BasePresenter;
import com.ralvatix.frame.mvp.BaseRequestView;
import com.ralvatix.frame.mvp.bean.BaseBean;
import com.ralvatix.frame.mvp.bean.FileInfoBean;

import java.util.List;

/**
 * 意见反馈
 */
public class FeedbackPresenter extends BasePresenter<BaseRequestView> {

    public FeedbackPresenter(BaseRequestView v) {
        super(v);
    }

    /**
     * 提交反馈：文字和图片一起上传（multipart），图片的key为 files
     */
    public void postFeedback(String content, String contact, String versionName, String appVersion, List<FileInfoBean> files) {
        // The four text fields are sent together with the files, and every file in the list is
        // sent under the same part name, files.
        createRequestBuilder()
                .setLoadStyle(BaseModel.LoadStyle.DIALOG)
                .setMsgType("提交中...")
                .setRequestTag("postFeedBack")
                .putParam("content", content)
                .putParam("contact", contact)
                .putParam("versionName", versionName)
                .putParam("appVersion", appVersion)
                .setMultiFileKey("files")
                .setFileInfoBeans(files)
                .create()
                .uploadFile(ApiUrls.FEEDBACK, BaseBean.class);
    }
}
