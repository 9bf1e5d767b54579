/*
 * Asks the server for launch data, caches the launch image it names, and offers an app update when
 * the served version code is above the installed one. show(boolean) starts the request, and the
 * result comes back through the BaseRequestView callbacks. requestSuccess caches the image and
 * then checks the version, and only that check shows the dialog. A confirm click asks for storage
 * permission, prepares the folder and hands the download to DownloadIntentService. A
 * ProgressManager listener keyed by downloadUrl then drives the bar and installs the APK once the
 * file on disk matches the reported length.
 */
package com.solsara.app.carmito.app.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.FileUtils;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;
import com.solsara.app.carmito.R;
import com.solsara.app.carmito.StartApplication;
import com.solsara.app.carmito.api.ApiUrls;
import com.solsara.app.carmito.app.bean.LaunchBean;
import com.solsara.app.carmito.helper.AppPrefs;
import com.solsara.app.carmito.helper.EventLogger;
import com.solsara.app.carmito.util.ToastUtil;
import com.ralvatix.frame.base.dialog.FrameDialog;
import com.ralvatix.frame.base.dialog.LoadingDialog;
import com.ralvatix.frame.config.BaseConfig;
import com.ralvatix.frame.impl.IRxThreadSwitching;
import com.ralvatix.frame.impl.ITipsDialog;
import com.ralvatix.frame.mvp.BaseModel;
import com.ralvatix.frame.mvp.BaseRequestView;
import com.ralvatix.frame.mvp.bean.BaseBean;
import com.ralvatix.frame.util.LogUtil;
import com.ralvatix.frame.util.OtherUtil;
import com.ralvatix.frame.util.RxThreadSwitchingUtil;
import com.ralvatix.frame.util.download.DownloadIntentService;
import com.ralvatix.util.GsonUtil;
import com.ralvatix.util.PermissionHelper;
import com.ralvatix.util.PermissionSettings;
import com.ralvatix.util.impl.PermissionCallback;
import com.ralvatix.widget.CustomShapeTextView;

import java.io.File;

import me.jessyan.progressmanager.ProgressListener;
import me.jessyan.progressmanager.ProgressManager;
import me.jessyan.progressmanager.body.ProgressInfo;

public class UpdateVersionDialog extends FrameDialog implements BaseRequestView<BaseBean> {


    @BindView(R.id.content_tv)
    TextView contentTv;
    @BindView(R.id.dialog_cancel_tv)
    CustomShapeTextView dialogCancelTv;
    @BindView(R.id.dialog_sure_tv)
    CustomShapeTextView dialogSureTv;
    @BindView(R.id.noForceUpdate_ll)
    LinearLayout noForceUpdateLl;
    @BindView(R.id.dialog_sure2_tv)
    CustomShapeTextView dialogSure2Tv;
    @BindView(R.id.forceUpdate_ll)
    LinearLayout forceUpdateLl;
    @BindView(R.id.download_pb)
    ProgressBar downloadPb;
    @BindView(R.id.values_tv)
    TextView valuesTv;
    @BindView(R.id.progress_ll)
    LinearLayout progressLl;
    @BindView(R.id.operation_ll)
    LinearLayout operationLl;

    /**
     * Set by checkVersionUpdate and used both as the download source and as the progress listener
     * key; it is cleared whenever the dialog is dismissed.
     */
    private String downloadUrl;
    /**
     * True for a background check: no loading dialog, no network error view, and no "latest
     * version" or failure toasts.
     */
    private boolean silent;
    /**
     * Built in checkVersionUpdate and joined to downloadDir both to start the download and to find
     * the finished file.
     */
    private String apkName;
    private String downloadDir;
    /**
     * Cast unchecked to FragmentActivity for the permission request and to Activity for
     * runOnUiThread in the error callback.
     */
    private Context context;

    public UpdateVersionDialog(@NonNull Context context) {
        super(context, R.style.DialogStyleBg);
        this.context = context;
    }


    @Override
    protected void initView(Dialog dialog, View currentView) {


        // Because the URL is cleared here, a later download needs a fresh successful check to set
        // it again.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                downloadUrl = null;
            }
        });

    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_update_dialog;
    }

    @Override
    public int setGravity() {
        return Gravity.CENTER;
    }

    /**
     * Both confirm buttons start the same permission-then-download path; cancel only closes the
     * dialog.
     */
    @OnClick({R.id.dialog_cancel_tv, R.id.dialog_sure_tv, R.id.dialog_sure2_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.dialog_cancel_tv:
                dismiss();
                break;
            case R.id.dialog_sure_tv:
            case R.id.dialog_sure2_tv:
                requestStoragePermission();
                break;
            default:
                break;
        }
    }


    /**
     * 设置升级内容
     */
    private void setContent(String content) {
        contentTv.setText(content);
    }

    /**
     * 显示操作布局
     */
    private void showOperationLayout() {
        // Swaps the non-forced button row for the forced one and keeps the progress row invisible
        // but still laid out.
        operationLl.setVisibility(View.VISIBLE);
        progressLl.setVisibility(View.INVISIBLE);
        forceUpdateLl.setVisibility(View.VISIBLE);
        noForceUpdateLl.setVisibility(View.GONE);
    }

    /**
     * 请求升级
     */
    public void show(boolean silent) {
        this.silent = silent;

        // Loading style and error display follow silent. The response is parsed as LaunchBean and
        // delivered to requestSuccess, requestFail or requestError.
        new BaseModel.Builder(this)
                .setLoadStyle(silent ? BaseModel.LoadStyle.NONE : BaseModel.LoadStyle.DIALOG)
                .setIsShowNetWorkError(!silent)
                .putParam("channel", StartApplication.channel)
                .create()
                .postForm(ApiUrls.LAUNCH, LaunchBean.class);
    }

    /**
     * 获取更新存储权限
     */
    private void requestStoragePermission() {
        PermissionHelper.requestPermissions((FragmentActivity) context, new PermissionCallback() {
            @Override
            public void permissionSuccess() {
                // A folder that already exists is emptied before the download starts; a missing
                // one is created.
                downloadDir = BaseConfig.getAppChildFolderName("file") + "安装包/";
                File file = new File(downloadDir);
                if (!file.exists()) {
                    FileUtils.createOrExistsDir(file);
                } else {
                    FileUtils.deleteFilesInDir(file);
                }
                startDownload();
            }

            @Override
            public void permissionRefuse(boolean isNeverNotAsk) {
                // When isNeverNotAsk is true the system will not prompt again, so instead of a
                // toast the user gets a tips dialog that opens the settings page.
                if (!isNeverNotAsk)
                    ToastUtils.showShort("您拒绝了权限申请");
                else
                    OtherUtil.getTipsDialog(context, "去授权", "取消", "为了给您提供更好的服务，请设置相应权限哦！" +
                            "如若需要，请单击【确定】按钮前往设置中心进行权限授权。", new ITipsDialog() {
                        @Override
                        public void onSure(Dialog dialog) {
                            dialog.dismiss();
                            //去设置中心进行授权
                            PermissionSettings.openSettings(context, true);
                        }

                        @Override
                        public void onCancel(Dialog dialog) {
                            dialog.dismiss();
                        }
                    });
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * 开始下载任务
     */
    private void startDownload() {

        if (!NetworkUtils.isWifiConnected() && !NetworkUtils.isConnected()) {
            ToastUtil.showToast("网络开小差，无法下载更新！");
            return;
        }

        // Static flag shared with the service. This class clears it on completion, on a missing
        // file and on error; while it is set, a click only shows a toast.
        if (DownloadIntentService.isDownLoadRunning) {
            ToastUtil.showToast("已经在下载啦！");
            return;
        }


        // An APK already at the target path is installed directly, with no new download.
        File file = new File(downloadDir + apkName);
        if (file.exists()) {
            AppUtils.installApp(file);
        } else {
            EventLogger.logUserEvent(context, "下载");
            ToastUtil.showToast("下载中，请稍后...");
            DownloadIntentService.openIntentService(context, downloadDir, apkName, downloadUrl, "版本更新", R.mipmap.ic_launcher, false, true);
            showDownloadProgress();
        }

    }

    /**
     * 显示下载进度条
     */
    private void showDownloadProgress() {

        progressLl.setVisibility(View.VISIBLE);
        // GONE rather than INVISIBLE, so the button area gives up its space to the progress row.
        operationLl.setVisibility(View.GONE);

        listenDownloadProgress();
    }

    /**
     * 监听下载进度
     */
    private void listenDownloadProgress() {


        // The stored progressInfo keeps the event with the highest id, so events from an older
        // request on the same URL are dropped. Example: with id 5 stored, an event with id 3
        // returns at once, another id 5 event updates the bar, and id 7 replaces the stored info.
        ProgressManager.getInstance().addResponseListener(downloadUrl, new ProgressListener() {


            @Override
            public void onProgress(final ProgressInfo progressInfo) {

                if (UpdateVersionDialog.this.progressInfo == null) {
                    UpdateVersionDialog.this.progressInfo = progressInfo;
                }


                if (progressInfo.getId() < UpdateVersionDialog.this.progressInfo.getId()) {
                    return;
                }

                if (progressInfo.getId() > UpdateVersionDialog.this.progressInfo.getId()) {
                    UpdateVersionDialog.this.progressInfo = progressInfo;
                }


                // A 42 percent event sets the bar to 42 of 100 and the text to "42%".
                downloadPb.setMax(100);
                downloadPb.setProgress(UpdateVersionDialog.this.progressInfo.getPercent());
                valuesTv.setText(UpdateVersionDialog.this.progressInfo.getPercent() + "%");

                // Finishing is not enough to install. The file must exist and its length must
                // equal the content length; otherwise only a log line is written and a later event
                // may complete the step.
                if (UpdateVersionDialog.this.progressInfo.isFinish()) {
                    File file = new File(downloadDir + apkName);
                    if (!file.exists()) {
                        // A missing file clears the running flag so the user can try again.
                        DownloadIntentService.isDownLoadRunning = false;
                        LogUtil.i("DownloadFileUtil", "下载完成，有可能文件还没及时写入内存：" + UpdateVersionDialog.this.progressInfo.getContentLength() + ":" + file.length());
                        return;
                    }

                    if (UpdateVersionDialog.this.progressInfo.getContentLength() == file.length()) {
                        EventLogger.logUserEvent(context, "安装");
                        ToastUtil.showToast("下载成功");
                        AppUtils.installApp(file);
                        DownloadIntentService.isDownLoadRunning = false;
                        // Dismissing also clears downloadUrl through the dismiss listener.
                        UpdateVersionDialog.this.dismiss();
                        LogUtil.i("DownloadFileUtil", "真正下载完成：" + UpdateVersionDialog.this.progressInfo.getContentLength() + ":" + file.length());
                    } else {
                        LogUtil.i("DownloadFileUtil", "下载完成，有可能文件还没及时写入内存：" + UpdateVersionDialog.this.progressInfo.getContentLength() + ":" + file.length());
                    }

                } else {
                    LogUtil.i("DownloadFileUtil", "已下载：" + UpdateVersionDialog.this.progressInfo.getPercent());
                }
            }

            @Override
            public void onError(long id, Exception e) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToast("下载失败，请重试!");
                        DownloadIntentService.isDownLoadRunning = false;
                        UpdateVersionDialog.this.dismiss();
                    }
                });

                LogUtil.i("DownloadFileUtil", "下载失败：" + e.getMessage());
            }
        });
    }

    private ProgressInfo progressInfo;


    /**
     * 缓存启动图片
     */
    private void cacheLaunchImage(final LaunchBean dataBean) {


        // With no image URL there is nothing to cache, and the stored launch info is left
        // unchanged.
        if (TextUtils.isEmpty(dataBean.data.img)) {
            return;
        }

        // Skipped when the stored info names the same image and a cached bitmap exists; a new URL
        // or a missing bitmap falls through.
        if (AppPrefs.getLaunchInfo() != null && dataBean.data.img.equals(AppPrefs.getLaunchInfo().data.img) && AppPrefs.getLaunchImage() != null)
            return;

        // The bean is saved first, so the URL passed below is read back from what was just
        // written.
        AppPrefs.setLaunch(GsonUtil.toJson(dataBean));

        RxThreadSwitchingUtil.start(AppPrefs.getLaunchInfo().data.img, new IRxThreadSwitching.ReturnValue() {
            @Override
            public Object onIoThread(Object object) {
                Bitmap bitmap = null;
                try {
                    // Runs on the I/O thread with Glide's disk cache off. Any failure is swallowed
                    // and yields null, which the main-thread step ignores.
                    bitmap = Glide.with(context).asBitmap().apply(new com.bumptech.glide.request.RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE))
                            .load(object.toString())
                            .submit().get();
                } catch (Exception e) {
                }
                return bitmap;
            }

            @Override
            public void onMainThread(Object object) {
                Bitmap bitmap = (Bitmap) object;
                if (bitmap != null) {
                    AppPrefs.setLaunchImage(bitmap);
                    bitmap.recycle();
                }
            }

            @Override
            public void onThrowable(Throwable t) {
            }
        });
    }


    /**
     * 检查版本
     */
    private void checkVersionUpdate(LaunchBean dataBean) {
        // An update is offered only when the server's versionCode is strictly greater; an equal
        // code counts as up to date.
        if (AppUtils.getAppVersionCode() < dataBean.data.version.versionCode) {
            downloadUrl = new String(dataBean.data.version.down_url);
            // Example: versionName "2.3.1" gives the app name followed by "V2.3.1.apk".
            apkName = OtherUtil.getResString(R.string.app_name) + "V" + dataBean.data.version.versionName + ".apk";
            // Intro lines are separated by '#': "A#B" becomes "A\nB\n".
            String[] strs = dataBean.data.version.intro.split("#");
            StringBuffer stringBuffer = new StringBuffer();
            for (String str : strs) {
                stringBuffer.append(str).append("\n");
            }
            // force_update equal to 1 blocks cancelling by the back key and by an outside touch;
            // any other value allows both.
            setCancelable(dataBean.data.version.force_update == 1 ? false : true);
            setCanceledOnTouchOutside(dataBean.data.version.force_update == 1 ? false : true);
            if (dataBean.data.version.force_update == 1) {
                showOperationLayout();
            }
            setContent(stringBuffer.toString());
            // Calls Dialog's own no-argument show, not show(boolean), so no new request is sent.
            show();
        } else {
            if (!silent)
                ToastUtil.showToast("当前版本为最新版本");
        }
    }

    @Override
    public void requestSuccess(BaseBean baseBean, BaseModel.LoadMode mode, Object obj, int id) {
        LaunchBean dataBean = (LaunchBean) baseBean;

        // launchState becomes 2 on success and 0 on failure or error.
        StartApplication.launchState = 2;
        // When data is null nothing is cached and no toast is shown, even for a non-silent check.
        if (dataBean.data != null) {
            cacheLaunchImage(dataBean);

            if (dataBean.data.version != null)
                checkVersionUpdate(dataBean);
            else {
                if (!silent)
                    ToastUtil.showToast("当前版本为最新版本");
            }

        }
    }

    @Override
    public void requestFail(BaseBean baseBean, Object obj) {

        StartApplication.launchState = 0;
        if (!silent)
            ToastUtil.showToast(baseBean.getMsg());
    }

    @Override
    public void requestError(Throwable throwable, Object obj) {

        StartApplication.launchState = 0;
    }

    @Override
    public void showLoadingView(boolean isShow) {

    }

    @Override
    public void showLoadingDialog(Object o, boolean cancelable) {
        // The message depends on the argument's type: null gives the request text, a String is
        // used as is, an Integer is read as a string resource id, and any other type keeps the
        // default.
        String msg = "玩命加载中...";
        if (o == null)
            msg = "请求中...";
        else if (o instanceof String)
            msg = (String) o;
        else if (o instanceof Integer)
            msg = context.getResources().getString((int) o);
        // One LoadingDialog is created lazily and reused. Showing it again is skipped while it is
        // visible, so repeated calls only change the text.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(context);
        }
        loadingDialog.setMsg(msg);
        if (!loadingDialog.isShowing())
            loadingDialog.show();
    }

    @Override
    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
    }

    @Override
    public void needResertLogin(int code, Object o) {

    }


    private void showMessage(String msg) {

    }

    protected LoadingDialog loadingDialog;

    @Override
    public void showEmptyView(boolean isShow) {

    }

    @Override
    public void showNetErrorView(Object o) {

    }

    @Override
    public void refreshView() {

    }
}
