/*
 * Collects a feedback message, an optional contact and picked pictures, and sends them through
 * FeedbackPresenter. The add button opens the picker; picker results with request code 88 are
 * compressed, kept in selectedFiles and shown as removable rows at the top of uploadListLl. The
 * add button is hidden while three or more pictures are held. submitFeedback checks the message
 * before posting, and on the "postFeedBack" success callback the fragment shows a toast, logs the
 * event and finishes the activity. needResertLogin runs submitFeedback again after the base
 * handling.
 */
package com.solsara.app.carmito.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import id.zelory.compressor.Compressor;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.AppUtils;
import com.solsara.app.carmito.R;
import com.solsara.app.carmito.app.presenter.FeedbackPresenter;
import com.solsara.app.carmito.helper.EventLogger;
import com.solsara.app.carmito.helper.TitleBarHelper;
import com.solsara.app.carmito.util.ToastUtil;
import com.ralvatix.analytics.UmengAnalytics;
import com.ralvatix.frame.FrameApplication;
import com.ralvatix.frame.base.fragment.FrameRequestFragment;
import com.ralvatix.frame.mvp.BaseModel;
import com.ralvatix.frame.mvp.BasePresenter;
import com.ralvatix.frame.mvp.bean.BaseBean;
import com.ralvatix.frame.mvp.bean.FileInfoBean;
import com.ralvatix.frame.util.GlideImageUtil;
import com.ralvatix.pictureselector.PictureSelector;
import com.ralvatix.pictureselector.app.bean.LocalMediaBean;
import com.ralvatix.util.EditTextUtil;
import com.ralvatix.widget.CustomShapeTextView;
import com.ralvatix.widget.CustomShapeView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FeedbackFragment extends FrameRequestFragment {

    @BindView(R.id.addPic_csv)
    CustomShapeView addPicCsv;
    @BindView(R.id.uploadList_ll)
    LinearLayout uploadListLl;
    @BindView(R.id.submit_cstv)
    CustomShapeTextView submitCstv;
    @BindView(R.id.content_et)
    EditText contentEt;
    @BindView(R.id.contact_et)
    EditText contactEt;
    /**
     * Created in initData; each FileInfoBean in it is also the tag of its row's delete icon, which
     * is how a row finds its entry on removal.
     */
    private List<FileInfoBean> selectedFiles = null;

    @Override
    protected BasePresenter setPresenter() {
        return createPresenter();
    }

    @Override
    protected void initData() {
        selectedFiles = new ArrayList<>();

    }

    private void addUploadItem(File file) {
        // The compressed copy replaces the picked file when compression works; otherwise the
        // original is uploaded.
        file = compressImage(file);
        FileInfoBean fileInfo = new FileInfoBean("", file);
        selectedFiles.add(fileInfo);
        // Inflated with a null parent, so the layout params on the item layout's root are not
        // applied when the row is added.
        LinearLayout itemView = (LinearLayout) LayoutInflater.from(mActivity)
                .inflate(R.layout.item_upload, null);
        ImageView photoIv = itemView.findViewById(R.id.photo_iv);
        ImageView deleteIv = itemView.findViewById(R.id.delete_iv);
        // The tag holds this same FileInfoBean instance, so removeUploadItem can remove it from
        // selectedFiles.
        deleteIv.setTag(fileInfo);
        deleteIv.setOnClickListener(view -> removeUploadItem(itemView, view));
        // Index 0 puts the newest picture first, ahead of earlier rows and the add button's
        // position in the list.
        uploadListLl.addView(itemView, 0);
        GlideImageUtil.showImage(mActivity, file, photoIv);

        // With three pictures held, for example, the add button is hidden; the check runs after
        // each single add.
        if (selectedFiles.size() >= 3) {
            addPicCsv.setVisibility(View.GONE);
        } else {
            addPicCsv.setVisibility(View.VISIBLE);
        }
    }

    private void removeUploadItem(LinearLayout itemView, View view) {
        itemView.removeView((View) view.getParent());
        // Removes the entry by its tag, the FileInfoBean stored when the row was added.
        selectedFiles.remove(view.getTag());

        // Same threshold as adding: going from three pictures to two shows the add button again.
        if (selectedFiles.size() >= 3) {
            addPicCsv.setVisibility(View.GONE);
        } else {
            addPicCsv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 压缩图片
     */
    private File compressImage(File file) {
        try {
            // Compressor works with the application context; its output is used only if the file
            // exists on disk.
            File finalFile = new Compressor(FrameApplication.getApp())
                    .compressToFile(file);
            if (finalFile.exists()) {
                return finalFile;
            }
        } catch (Exception e) {
            // A compression error is reported to analytics and the uncompressed file is returned,
            // so picking a picture never fails here.
            UmengAnalytics.reportException(FrameApplication.getApp(), e);
            return file;
        }
        return file;
    }

    @Override
    protected void init(Bundle savedInstanceState) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_feedback;
    }

    @Override
    public void requestSuccess(BaseBean data, BaseModel.LoadMode loadMode, Object object, int requestCode) {
        // The request tag from the presenter picks the branch; other tags are ignored.
        switch (object.toString()) {
            case "postFeedBack":
                ToastUtil.showToast("反馈成功，感谢您的参与!");
                // The logged values are read from the fields before the activity finishes.
                EventLogger.logFeedback(mActivity,
                        EditTextUtil.getText(contentEt),
                        EditTextUtil.getText(contactEt)
                        , AppUtils.getAppVersionName(), TitleBarHelper.getAppVersion()
                );
                mActivity.finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void reRequest() {

    }

    @OnClick({R.id.addPic_csv, R.id.submit_cstv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.addPic_csv:
                TitleBarHelper.openPicker(this);
                break;
            case R.id.submit_cstv:
                submitFeedback();
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Only RESULT_OK results with request code 88 are read as picker results; each
                // selected path becomes one upload row.
                case 88:
                    // 图片、视频、音频选择结果回调
                    List<LocalMediaBean> selectList = PictureSelector.obtainMultipleResult(data);
                    for (int i = 0; i < selectList.size(); i++) {
                        addUploadItem(new File(selectList.get(i).getPath()));
                    }
                    break;
            }
        }
    }

    /**
     * 提交反馈
     */
    private void submitFeedback() {
        // Checks run in order: an empty message first, then a length under 10 characters of the
        // text EditTextUtil returns, such as an 8-character message, which is refused with a
        // toast.
        if (TextUtils.isEmpty(EditTextUtil.getText(contentEt))) {
            ToastUtil.showToast("请输入反馈内容");
            return;
        }

        if (EditTextUtil.getText(contentEt).length() < 10) {
            ToastUtil.showToast("请输入至少10字及以上的反馈内容");
            return;
        }

        ((FeedbackPresenter) mPresenter).postFeedback(EditTextUtil.getText(contentEt),
                EditTextUtil.getText(contactEt), AppUtils.getAppVersionName(), TitleBarHelper.getAppVersion(),
                selectedFiles);

    }

    protected FeedbackPresenter createPresenter() {
        return new FeedbackPresenter(this);
    }

    @Override
    public void needResertLogin(int requestCode, Object object) {
        super.needResertLogin(requestCode, object);
        // Calls submitFeedback again after the base handling, so the same checks run before the
        // second post.
        submitFeedback();
    }
}
