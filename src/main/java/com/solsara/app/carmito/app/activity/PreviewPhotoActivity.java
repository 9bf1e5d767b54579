/*
 * Shows a swipeable preview of photos handed over through MemoryCache, with like, download and
 * set-as-wallpaper actions for the photo on screen. start stores the list under "fileList" and
 * puts the start position and an optional category id in the intent; initData reads them back,
 * fills the pager and uses refreshCounts to keep the counters in step with the page shown. Likes
 * and downloads are reported through the presenter, and their replies arrive in requestSuccess,
 * which writes the new values back to the list entry and posts a sticky EventBus event. Downloads
 * and wallpaper setting first ask for storage and wallpaper permissions in handleAction. Download
 * progress arrives through ProgressManager, and a cropped wallpaper image comes back in
 * onActivityResult.
 */
package com.solsara.app.carmito.app.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.UriUtils;
import com.blankj.utilcode.util.FileUtils;
import com.solsara.app.carmito.R;
import com.solsara.app.carmito.app.adapter.PreviewPhotoAdapter;
import com.solsara.app.carmito.app.bean.PreviewPhotoBean;
import com.solsara.app.carmito.app.bean.event.EventDataBean;
import com.solsara.app.carmito.app.presenter.PreviewPhotoPresenter;
import com.solsara.app.carmito.helper.MemoryCache;
import com.solsara.app.carmito.helper.TitleBarHelper;
import com.solsara.app.carmito.helper.WallpaperHelper;
import com.solsara.app.carmito.util.ToastUtil;
import com.ralvatix.frame.base.activity.FrameRequestActivity;
import com.ralvatix.frame.config.BaseConfig;
import com.ralvatix.frame.impl.ITipsDialog;
import com.ralvatix.frame.mvp.BaseModel;
import com.ralvatix.frame.mvp.BasePresenter;
import com.ralvatix.frame.mvp.bean.BaseBean;
import com.ralvatix.frame.mvp.bean.EventBean;
import com.ralvatix.frame.util.LogUtil;
import com.ralvatix.frame.util.OtherUtil;
import com.ralvatix.frame.util.download.DownloadFileUtil;
import com.ralvatix.immersionbar.lib.ImmersionBarBuilder;
import com.ralvatix.util.ActivityNavigator;
import com.ralvatix.util.PermissionHelper;
import com.ralvatix.util.PermissionSettings;
import com.ralvatix.util.impl.PermissionCallback;
import com.ralvatix.widget.CustomShapeTextView;
import com.ralvatix.widget.ControlScrollViewPager;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import me.jessyan.progressmanager.ProgressListener;
import me.jessyan.progressmanager.ProgressManager;
import me.jessyan.progressmanager.body.ProgressInfo;

import org.greenrobot.eventbus.EventBus;

/**
 * 预览图片界面
 */
public class PreviewPhotoActivity extends FrameRequestActivity {
    @BindView(R.id.photo_vp)
    ControlScrollViewPager photoVp;

    @BindView(R.id.collect_cb)
    CheckBox collectCb;
    @BindView(R.id.collectCount_tv)
    TextView collectCountTv;
    @BindView(R.id.collect_ll)
    LinearLayout collectLl;

    @BindView(R.id.downloadCount_tv)
    TextView downloadCountTv;
    @BindView(R.id.download_ll)
    LinearLayout downloadLl;

    @BindView(R.id.set_cstv)
    CustomShapeTextView setCstv;

    @BindView(R.id.topLayout_ll)
    LinearLayout topLayoutLl;
    @BindView(R.id.bottomLayout_ll)
    LinearLayout bottomLayoutLl;
    private ArrayList<PreviewPhotoBean> photoList; // 图片由外部传进来

    private PreviewPhotoAdapter adapter;
    /**
     * Index into photoList of the page on screen; refreshCounts and the action handlers read the
     * entry at this index.
     */
    private int currentPosition = 0;
    /**
     * downloadCount, likeCount, liked and currentNid mirror the entry at currentPosition:
     * refreshCounts copies them in, and the request replies write them back to the list.
     */
    private long downloadCount = 0;
    private long likeCount = 0;
    private boolean liked = false;
    /**
     * Set only inside the permission success callback of handleAction, so downloadPicture and the
     * wallpaper path both run after it has a value.
     */
    private String wallpaperDir;
    private String currentNid = "";
    private int likePosition = 0; // 发出喜欢请求时的图片位置
    /**
     * Latest download progress report seen, compared by id so that reports from an older request
     * are ignored; it is a field, so it carries over between downloads.
     */
    private ProgressInfo progressInfo;
    public String currentPicUrl = null;
    private final Set<String> listenedUrls = new HashSet<>(); // 已注册下载进度监听的图片地址
    private boolean barsVisible = false; // 顶部和底部导航栏是否显示

    @Override
    protected BasePresenter setPresenter() {
        // mPresenter is cast to PreviewPhotoPresenter throughout this class, so the presenter must
        // come from createPresenter.
        return createPresenter();
    }

    /**
     * 启动预览界面
     *
     * @param photoList      图片列表
     * @param position       点击的图片的位置
     * @param currentDirName 分类标识，可传null
     */
    public static void start(Context context, ArrayList<PreviewPhotoBean> photoList, int position, String currentDirName) {
        // 通过内存缓存传递图片列表
        MemoryCache.getInstance().put("fileList", photoList);
        // Only the start position and the category id go in the bundle; whether currentCid is
        // empty later decides which event requestSuccess posts.
        Bundle bundle = new Bundle();
        bundle.putInt("current", position);
        bundle.putString("currentCid", currentDirName);
        // The context is cast to Activity, so start must be given an Activity context.
        new ActivityNavigator.NavigatorBuilder((Activity) context).setTargetClass(PreviewPhotoActivity.class)
                .setExtras(bundle).setSingleTop(false).build();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_preview_photo;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        TitleBarHelper.initTitleBar(mContext, "", R.color.c_00000000, R.mipmap.back_white);
    }

    @Override
    public void initImmersionBar() {
        ImmersionBarBuilder.with(this).init();
    }

    @Override
    protected void initData() {
        // If the cache holds no list, an empty one is kept and the pager gets no adapter; the
        // click handlers then see size 0 and do nothing.
        photoList = (ArrayList<PreviewPhotoBean>) MemoryCache.getInstance().get("fileList");
        if (photoList == null) {
            photoList = new ArrayList<>();
            return;
        }
        // Read before refreshCounts so the counters show the tapped photo from the start.
        currentPosition = getIntent().getIntExtra("current", 0);
        refreshCounts();

        adapter = new PreviewPhotoAdapter(mContext, photoList);
        photoVp.setAdapter(adapter);
        // Each page change moves currentPosition to the new page and reloads the counters from its
        // entry.
        photoVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int pos) {
                currentPosition = pos;
                refreshCounts();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // A tap on a photo toggles both bars together; barsVisible starts false, so the first tap
        // sets them VISIBLE.
        adapter.setOnItemClickListener(new PreviewPhotoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int pos, PreviewPhotoBean bean) {
                if (barsVisible) {
                    barsVisible = false;
                    topLayoutLl.setVisibility(View.GONE);
                    bottomLayoutLl.setVisibility(View.GONE);
                } else {
                    barsVisible = true;
                    topLayoutLl.setVisibility(View.VISIBLE);
                    bottomLayoutLl.setVisibility(View.VISIBLE);
                }
            }
        });
        // Runs after the page listener is added, so moving to a page other than 0 also goes
        // through onPageSelected.
        photoVp.setCurrentItem(currentPosition);
    }

    /**
     * 刷新数量
     */
    private void refreshCounts() {
        // With an empty list the views are left as they are; otherwise currentPosition must be a
        // valid index into photoList.
        if (photoList.size() > 0) {
            downloadCount = photoList.get(currentPosition).downloadCount;
            likeCount = photoList.get(currentPosition).likeCount;
            liked = photoList.get(currentPosition).isLike;
            currentNid = photoList.get(currentPosition).nid;
            downloadCountTv.setText(String.valueOf(downloadCount));
            collectCountTv.setText(String.valueOf(likeCount));
            collectCb.setChecked(liked);
        }
    }

    /**
     * The switch on the view id picks the action; each branch does nothing while the list is
     * empty.
     */
    @OnClick({R.id.set_cstv, R.id.download_ll, R.id.collect_ll})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.set_cstv:
                if (photoList.size() > 0) {
                    // 2 selects the wallpaper branch of handleAction; 1, used for download_ll,
                    // selects downloadPicture.
                    handleAction(2);
                }
                break;
            case R.id.download_ll:
                if (photoList.size() > 0) {
                    handleAction(1);
                }
                break;
            case R.id.collect_ll:
                if (photoList.size() > 0) {
                    // liked decides the direction: -1 removes the like and 1 adds it, both for
                    // currentNid. The reply is applied to this page, kept in likePosition.
                    likePosition = currentPosition;
                    if (liked) {
                        ((PreviewPhotoPresenter) mPresenter).likeImage(-1, currentNid);
                    } else {
                        ((PreviewPhotoPresenter) mPresenter).likeImage(1, currentNid);
                    }
                }
                break;
        }
    }

    /**
     * The class casts mPresenter to PreviewPhotoPresenter, so this must return that type or a
     * subclass.
     */
    protected PreviewPhotoPresenter createPresenter() {
        return new PreviewPhotoPresenter(this);
    }

    @Override
    protected void reRequest() {

    }

    @Override
    public void requestSuccess(BaseBean data, BaseModel.LoadMode loadMode, Object tag, int id) {
        // tag names the request the reply belongs to; replies with other tags are ignored.
        switch (tag.toString()) {
            case "postLike":
                // The reply belongs to the page liked, which may no longer be shown: its values are
                // loaded first, and the page shown is loaded again at the end.
                int shownPosition = currentPosition;
                currentPosition = likePosition;
                refreshCounts();
                // The checkbox, just loaded from the liked entry, shows which way the like went:
                // checked means it was removed. likeCount never goes below 0. Example: likeCount 5
                // and checked gives 4 and unchecked; likeCount 0 and checked stays 0; likeCount 5
                // and unchecked gives 6 and checked.
                if (collectCb.isChecked()) {
                    liked = false;
                    collectCb.setChecked(false);
                    if (likeCount > 0) {
                        likeCount -= 1;
                    }
                    collectCountTv.setText(String.valueOf(likeCount));
                } else {
                    liked = true;
                    collectCb.setChecked(true);
                    likeCount += 1;
                    collectCountTv.setText(String.valueOf(likeCount));
                }
                // Writing back to the list entry makes swiping away and back show the new values.
                if (photoList.size() > 0) {
                    photoList.get(currentPosition).likeCount = likeCount;
                    photoList.get(currentPosition).isLike = liked;
                }
                // 如果是从分类进来的，就发送带数据的更新事件
                if (!TextUtils.isEmpty(getIntent().getStringExtra("currentCid"))) {
                    // Event type 1 carries the page index, like count, liked state, download count
                    // and category id; without a category id only a bare type 2 event is posted.
                    EventDataBean mEventDataBean = new EventDataBean(currentPosition, likeCount, liked, downloadCount, getIntent().getStringExtra("currentCid"));
                    EventBus.getDefault().postSticky(new EventBean(1, mEventDataBean));
                } else {
                    EventBus.getDefault().postSticky(new EventBean(2));
                }
                currentPosition = shownPosition;
                refreshCounts();
                break;
            case "postDownload":
                // Applied to the page at currentPosition when the reply arrives. Example:
                // downloadCount 7 becomes 8 on screen and in the list entry; an event is posted
                // only when a category id is present.
                downloadCount += 1;
                downloadCountTv.setText(String.valueOf(downloadCount));
                if (photoList.size() > 0) {
                    photoList.get(currentPosition).downloadCount = downloadCount;
                }
                // 如果是从分类进来的，就发送带数据的更新事件
                if (!TextUtils.isEmpty(getIntent().getStringExtra("currentCid"))) {
                    EventDataBean mEventDataBean = new EventDataBean(currentPosition, likeCount, liked, downloadCount, getIntent().getStringExtra("currentCid"));
                    EventBus.getDefault().postSticky(new EventBean(1, mEventDataBean));
                }
                break;
        }
    }

    /**
     * 申请权限后执行下载（1）或设置壁纸（2）
     */
    private void handleAction(final int action) {
        // Both actions request the same three permissions, external storage write and read and
        // SET_WALLPAPER, and run only in the success callback.
        PermissionHelper.requestPermissions((FragmentActivity) mContext,
                new PermissionCallback() {
                    @Override
                    public void permissionSuccess() {
                        // The folder is created when it does not exist yet, so the download and
                        // the wallpaper file can be written into it.
                        wallpaperDir = BaseConfig.getAppChildFolderName("file") + "wallpaper/";
                        File file = new File(wallpaperDir);
                        if (!file.exists()) {
                            FileUtils.createOrExistsDir(file);
                        }
                        if (action == 1) {
                            downloadPicture();
                        } else if (action == 2) {
                            // The file name is the part of the URL after its last '/'; for
                            // ".../img/a1.jpg" that is "a1.jpg", and a URL with no '/' is used
                            // whole, since lastIndexOf gives -1 and -1 + 1 is 0.
                            String fileName = photoList.get(currentPosition).picUrl.substring(photoList.get(currentPosition).picUrl.lastIndexOf("/") + 1);
                            // The presenter's setWallpaper is called right after the helper is
                            // started, without waiting for the wallpaper to be applied.
                            WallpaperHelper.downloadAndSet(mContext, photoList.get(currentPosition).picUrl, wallpaperDir + fileName, false, false);
                            ((PreviewPhotoPresenter) mPresenter).setWallpaper(1, currentNid);
                        }
                    }

                    @Override
                    public void permissionRefuse(boolean hasRefuseForever) {
                        // A plain refusal only shows a toast; a permanent refusal opens a dialog
                        // whose confirm button opens the permission settings.
                        if (!hasRefuseForever) {
                            ToastUtils.showShort("您拒绝了权限申请");
                        } else {
                            OtherUtil.getTipsDialog(mContext, "去授权", "取消", "为了给您提供更好的服务，请设置相应权限哦！如若需要，请单击【确定】按钮前往设置中心进行权限授权。", new ITipsDialog() {
                                        @Override
                                        public void onSure(Dialog dialog) {
                                            dialog.dismiss();
                                            PermissionSettings.openSettings(mContext, true);
                                        }

                                        @Override
                                        public void onCancel(Dialog dialog) {
                                            dialog.dismiss();
                                        }
                                    });
                        }
                    }
                },
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.SET_WALLPAPER);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles the crop result. The loading dialog is dismissed whether setting the wallpaper
        // succeeds or fails, and when the crop fails or is cancelled.
        if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            try {
                // The cropped image's Uri is turned into a file path and decoded; a null bitmap
                // means the file could not be decoded and only a toast is shown.
                Uri resultUri = UCrop.getOutput(data);
                Bitmap bitmap = BitmapFactory.decodeFile(UriUtils.uri2File(resultUri).getPath());
                if (bitmap != null) {
                    WallpaperHelper.setWallpaperBitmap(mContext, bitmap);
                } else {
                    ToastUtil.showToast("设置失败，请重试!");
                }
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.showToast("设置失败，请重试!");
                LogUtil.e("设置壁纸", "失败：" + e.getMessage());
            }
            dismissLoadingDialog();
        } else if (resultCode == UCrop.RESULT_ERROR) {
            // This branch does not check requestCode, so any result carrying UCrop.RESULT_ERROR
            // ends here.
            UCrop.getError(data);
            ToastUtil.showToast("裁剪失败，请重试!");
            dismissLoadingDialog();
        } else if (resultCode == RESULT_CANCELED && requestCode == UCrop.REQUEST_CROP) {
            dismissLoadingDialog();
        }
    }

    /**
     * 下载图片
     */
    private void downloadPicture() {
        // The download is refused only when neither check reports a connection.
        if (!NetworkUtils.isWifiConnected() && !NetworkUtils.isConnected()) {
            ToastUtil.showToast("网络开小差，无法下载资源！");
            return;
        }
        // This exact string is used both to start the download and, on the first download of the
        // URL, as the key the progress listener is registered under; listenedUrls keeps that key,
        // so a retry reuses the listener instead of adding another.
        currentPicUrl = new String(photoList.get(currentPosition).picUrl);
        // Same file-name rule as the wallpaper path in handleAction, so both actions look for the
        // same local file.
        final String fileName = currentPicUrl.substring(currentPicUrl.lastIndexOf("/") + 1);
        final File localFile = new File(wallpaperDir + fileName);
        // 如果本地存在这个图片，就不用下载了
        if (localFile.exists()) {
            // An existing file of that name counts as downloaded: nothing is fetched, the
            // presenter is not told of a download, and the file is only scanned again.
            ToastUtil.showToast("已下载");
            TitleBarHelper.scanFiles(mContext, new String[]{wallpaperDir + fileName}, null);
        } else {
            showLoadingDialog("下载中", false);
            ProgressListener listener = new ProgressListener() {
                @Override
                public void onProgress(ProgressInfo progressInfo) {
                    // The first report seen becomes the baseline that later report ids are
                    // compared with.
                    if (PreviewPhotoActivity.this.progressInfo == null) {
                        PreviewPhotoActivity.this.progressInfo = progressInfo;
                    }
                    // Lower ids are dropped and higher ids replace the stored report. Example:
                    // with stored id 5, a report with id 4 is ignored and one with id 6 becomes
                    // the new baseline.
                    if (progressInfo.getId() < PreviewPhotoActivity.this.progressInfo.getId()) {
                        return;
                    }
                    if (progressInfo.getId() > PreviewPhotoActivity.this.progressInfo.getId()) {
                        PreviewPhotoActivity.this.progressInfo = progressInfo;
                    }
                    // Once the stored report is finished the dialog is closed; success is counted
                    // only when the file size on disk equals the reported content length, for
                    // example 204800 bytes for a length of 204800, and only then is the presenter
                    // told of the download.
                    if (PreviewPhotoActivity.this.progressInfo.isFinish()) {
                        if (localFile != null && localFile.exists()) {
                            dismissLoadingDialog();
                            if (progressInfo.getContentLength() == localFile.length()) {
                                ToastUtil.showToast("下载成功");
                                TitleBarHelper.scanFiles(mContext, new String[]{wallpaperDir + fileName}, null);
                                ((PreviewPhotoPresenter) mPresenter).downloadImage(currentNid);
                            }
                        } else {
                            dismissLoadingDialog();
                        }
                    }
                }

                @Override
                public void onError(long id, Exception e) {
                    // Switches to the UI thread before closing the dialog and showing the toast.
                    PreviewPhotoActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoadingDialog();
                            ToastUtil.showToast("下载失败，请重试!");
                        }
                    });
                }
            };
            if (listenedUrls.add(currentPicUrl)) {
                ProgressManager.getInstance().addResponseListener(currentPicUrl, listener);
            }
            // Started after the listener is registered, so a fast reply cannot pass before it.
            DownloadFileUtil.create(this).start(currentPicUrl, wallpaperDir, fileName);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The cache entry is removed so the list is not held after the screen closes. photoList is
        // null from here, so no handler that reads it may run afterwards. The listener keys are let
        // go, so ProgressManager can drop the listeners.
        MemoryCache.getInstance().remove("fileList");
        photoList = null;
        currentPicUrl = null;
        listenedUrls.clear();
    }

}
