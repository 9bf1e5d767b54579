/*
 * Downloads one URL to a file, first asking for storage read and write permission through the
 * activity or fragment it was created with. start picks how permission is requested, permissionOk
 * makes the target folder, download subscribes to the HTTP response, and the observer writes the
 * body to disk. Errors are reported through ProgressManager under the same URL, so a progress
 * listener registered for that URL learns of the failure. Instances made by the no-argument create
 * skip permission and lifecycle binding entirely.
 */
package com.ralvatix.frame.util.download;

import android.Manifest;
import android.app.Dialog;
import android.support.annotation.Nullable;

import io.reactivex.Observable;
import io.reactivex.Observer;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.FileIOUtils;
import com.ralvatix.frame.impl.ITipsDialog;
import com.ralvatix.frame.request.HttpRequest;
import com.ralvatix.frame.util.LogUtil;
import com.ralvatix.frame.util.OtherUtil;
import com.ralvatix.util.PermissionHelper;
import com.ralvatix.util.PermissionSettings;
import com.ralvatix.util.impl.PermissionCallback;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.trello.rxlifecycle2.components.support.RxFragment;
import com.trello.rxlifecycle2.components.support.RxFragmentActivity;

import java.io.File;
import java.lang.ref.WeakReference;

import me.jessyan.progressmanager.ProgressManager;

import okhttp3.ResponseBody;

/**
 * 下载文件
 *
 */

public class DownloadFileUtil {
    private static final String TAG = "DownloadFileUtil";
    /**
     * Both owners are held weakly, so a download kept alive by a running request does not keep a
     * destroyed screen in memory; either may read as null later.
     */
    private final WeakReference<RxFragmentActivity> mActivity;
    private final WeakReference<RxFragment> mFragment;

    private DownloadFileUtil() {
        this(null, null);
    }

    private DownloadFileUtil(RxFragmentActivity activity) {
        this(activity, null);
    }

    /**
     * The fragment's host activity is stored too, which is what lets start and download treat the
     * pair as the fragment case.
     */
    private DownloadFileUtil(RxFragment fragment) {
        this((RxFragmentActivity) fragment.getActivity(), fragment);
    }

    private DownloadFileUtil(RxFragmentActivity activity, RxFragment fragment) {
        mActivity = new WeakReference<>(activity);
        mFragment = new WeakReference<>(fragment);
    }

    public static DownloadFileUtil create(RxFragmentActivity activity) {
        return new DownloadFileUtil(activity);
    }

    public static DownloadFileUtil create(RxFragment fragment) {
        return new DownloadFileUtil(fragment);
    }

    public static DownloadFileUtil create() {
        return new DownloadFileUtil();
    }

    /**
     * The branch depends on which references are still reachable. If neither is, because create()
     * was used or both were cleared, the download starts at once without a permission request. If
     * only the activity is set, the activity asks for permission. If both are set, the fragment
     * asks. If only the fragment is reachable, no branch runs and nothing is downloaded.
     */
    public void start(final String fileUrl, final String saveFilePath, final String saveFileName) {
        if (getActivity() == null && getFragment() == null) {
            permissionOk(fileUrl, saveFilePath, saveFileName);
        } else if (getActivity() != null && getFragment() == null) {
            PermissionHelper.requestPermissions(getActivity(), new PermissionCallback() {
                @Override
                public void permissionSuccess() {
                    permissionOk(fileUrl, saveFilePath, saveFileName);
                }

                @Override
                public void permissionRefuse(boolean hasCheckedNeverAskAgain) {
                    // A plain refusal only shows a toast. When the user has chosen never to be
                    // asked again, a dialog instead offers to open the system settings, since the
                    // permission prompt can no longer appear.
                    if (!hasCheckedNeverAskAgain) {
                        ToastUtils.showShort("您拒绝了权限申请");
                    } else {
                        OtherUtil.getTipsDialog(getActivity(), "去授权", "取消", "为了给您提供更好的服务，请设置相应权限哦！如若需要，请单击【确定】按钮前往设置中心进行权限授权。", new ITipsDialog() {
                            @Override
                            public void onSure(Dialog dialog) {
                                dialog.dismiss();
                                PermissionSettings.openSettings(getActivity(), true);
                            }

                            @Override
                            public void onCancel(Dialog dialog) {
                                dialog.dismiss();
                            }
                        });
                    }
                }
            }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        } else if (getActivity() != null && getFragment() != null) {
            // Same refusal handling as the activity case, but the request goes through the
            // fragment; the dialog and settings screen still use the host activity.
            PermissionHelper.requestPermissions(getFragment(), new PermissionCallback() {
                @Override
                public void permissionSuccess() {
                    permissionOk(fileUrl, saveFilePath, saveFileName);
                }

                @Override
                public void permissionRefuse(boolean hasCheckedNeverAskAgain) {
                    if (!hasCheckedNeverAskAgain) {
                        ToastUtils.showShort("您拒绝了权限申请");
                    } else {
                        OtherUtil.getTipsDialog(getActivity(), "去授权", "取消", "为了给您提供更好的服务，请设置相应权限哦！如若需要，请单击【确定】按钮前往设置中心进行权限授权。", new ITipsDialog() {
                            @Override
                            public void onSure(Dialog dialog) {
                                dialog.dismiss();
                                PermissionSettings.openSettings(getActivity(), true);
                            }

                            @Override
                            public void onCancel(Dialog dialog) {
                                dialog.dismiss();
                            }
                        });
                    }
                }
            }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        }
    }

    /**
     * Creates the whole target folder chain if missing, so the later file write does not fail for
     * a missing parent directory.
     */
    private void permissionOk(final String fileUrl, final String saveFilePath, final String saveFileName) {
        File filePath = new File(saveFilePath);
        if (!filePath.exists()) {
            filePath.mkdirs();
        }
        download(fileUrl, saveFilePath, saveFileName);
    }

    private void download(final String fileUrl, final String saveFilePath, final String saveFileName) {
        // The request is tied to the owner's DESTROY event when an owner exists, so the
        // subscription ends when that screen is destroyed. The branch conditions match those in
        // start, so the fragment case binds to the fragment's lifecycle.
        Observable<ResponseBody> observable = new HttpRequest().downloadFile(fileUrl);
        if (getActivity() != null && getFragment() == null) {
            observable
                    .compose(getActivity().<ResponseBody>bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(getObserver(fileUrl, saveFilePath, saveFileName));
        } else if (getActivity() != null && getFragment() != null) {
            observable
                    .compose(getFragment().<ResponseBody>bindUntilEvent(FragmentEvent.DESTROY))
                    .subscribe(getObserver(fileUrl, saveFilePath, saveFileName));
        } else {
            // Without an owner the request is not bound to any lifecycle and runs until it
            // completes or fails.
            observable.subscribe(getObserver(fileUrl, saveFilePath, saveFileName));
        }
    }

    private Observer<ResponseBody> getObserver(final String fileUrl, final String saveFilePath, final String saveFileName) {
        return new Observer<ResponseBody>() {

            @Override
            public void onError(Throwable e) {
                try {
                    ProgressManager.getInstance().notifyOnErorr(fileUrl, (Exception) e);
                } catch (Exception e1) {
                    ProgressManager.getInstance().notifyOnErorr(fileUrl, (Exception) e);
                }
                LogUtil.i(TAG, "onError：" + e.getMessage());
            }

            @Override
            public void onComplete() {
                LogUtil.i(TAG, "onComplete");
            }

            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
                LogUtil.i(TAG, "onSubscribe");
            }

            @Override
            public void onNext(ResponseBody responseBody) {
                // The whole response stream is written to saveFilePath/saveFileName in one call. A
                // success is only logged here; progress for the URL is reported by
                // ProgressManager, not by this observer.
                if (FileIOUtils.writeFileFromIS(new File(saveFilePath, saveFileName), responseBody.byteStream())) {
                    LogUtil.i(TAG, "onNext：下载中");
                } else {
                    try {
                        // A failed write is passed to ProgressManager as an error under the file
                        // URL, so URL listeners see it the same way as a network error.
                        ProgressManager.getInstance().notifyOnErorr(fileUrl, new Exception("writeFileFromIS fail"));
                    } catch (Exception e) {
                        ProgressManager.getInstance().notifyOnErorr(fileUrl, e);
                    }
                    LogUtil.i(TAG, "onNext：下载失败");
                }
            }
        };
    }

    @Nullable
    RxFragmentActivity getActivity() {
        return mActivity.get();
    }

    @Nullable
    RxFragment getFragment() {
        // Returns null when no fragment was given or it has been cleared; callers use that to tell
        // the activity case from the fragment case.
        return mFragment != null ? mFragment.get() : null;
    }
}
