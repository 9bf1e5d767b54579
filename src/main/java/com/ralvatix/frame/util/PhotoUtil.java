/*
 * Opens the system camera or gallery from an activity or a fragment, then compresses the chosen
 * image and passes it to an IPhotoResult callback. start asks for the storage and camera
 * permissions and picks a fresh file path. It then starts an intent with request code 1 (camera)
 * or 2 (gallery), through the fragment when one is alive and otherwise through the activity. The
 * host must later pass its onActivityResult arguments to onPhotoResult on the same instance,
 * because the camera result is read back from the imagePath and imageName fields that start wrote.
 */
package com.ralvatix.frame.util;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import id.zelory.compressor.Compressor;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.UriUtils;
import com.blankj.utilcode.util.FileUtils;
import com.ralvatix.frame.FrameApplication;
import com.ralvatix.frame.config.BaseConfig;
import com.ralvatix.frame.impl.IPhotoResult;
import com.ralvatix.frame.impl.ITipsDialog;
import com.ralvatix.util.PermissionHelper;
import com.ralvatix.util.PermissionSettings;
import com.ralvatix.util.impl.PermissionCallback;
import com.trello.rxlifecycle2.components.support.RxFragment;
import com.trello.rxlifecycle2.components.support.RxFragmentActivity;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * @description 调用系统相机、相册获取照片
 */
public class PhotoUtil {
    /**
     * Request codes passed to startActivityForResult and compared again in onPhotoResult; the two
     * must differ, since onPhotoResult tests the camera code first and would treat a matching
     * gallery result as a camera result.
     */
    private int takePhotoRequestCode = 1;
    private int pickPhotoRequestCode = 2;

    /**
     * 拍摄照片的存储路径
     */
    private String imagePath = "";
    /**
     * 拍摄照片的存储名称
     */
    private String imageName = "";

    /**
     * Weak references let the host be collected while this helper is still referenced; every use
     * goes through getActivity or getFragment, which then return null, and start does nothing when
     * the activity is gone.
     */
    private final WeakReference<FragmentActivity> mActivity;
    private final WeakReference<Fragment> mFragment;

    /**
     * 调用系统相机、相册类型
     */
    public enum PhotoType {
        /**
         * 相机
         */
        TAKE("TAKE"),
        /**
         * 相册
         */
        PICK("PICK");

        /**
         * This string, not the constant itself, is matched against the literals "TAKE" and "PICK"
         * in start's switch, so a value that matches neither case makes start launch nothing.
         */
        private String mValue;

        /**
         * 构造函数
         *
         * @param value 类型值
         */
        PhotoType(String value) {
            this.mValue = value;
        }

        /**
         * 获取当前类型值
         *
         * @return 获取当前类型值
         */
        public String getValue() {
            return mValue;
        }
    }

    /**
     * The fragment reference may wrap null, which marks the activity-only form; getFragment then
     * returns null and start takes the activity path.
     */
    private PhotoUtil(FragmentActivity mActivity, Fragment mFragment) {
        this.mActivity = new WeakReference<>(mActivity);
        this.mFragment = new WeakReference<>(mFragment);
    }

    private PhotoUtil(FragmentActivity mActivity) {
        this(mActivity, null);
    }

    private PhotoUtil(Fragment mFragment) {
        // The activity is read from the fragment at creation; if the fragment is not attached yet
        // it is null, and start later does nothing.
        this(mFragment.getActivity(), mFragment);
    }

    /**
     * Only these factories are public, so callers must hand in an Rx activity or fragment even
     * though the helper stores the plain support types.
     */
    public static PhotoUtil create(RxFragmentActivity mActivity) {
        return new PhotoUtil(mActivity);
    }

    public static PhotoUtil create(RxFragment mFragment) {
        return new PhotoUtil(mFragment);
    }

    /**
     * 开始调用
     *
     * @param photoType 调用类型，用于区别是打开相机还是相册
     */
    public void start(final PhotoType photoType) {
        // Activity-only path: both the permission request and the launched intent go through the
        // activity, so the activity's onActivityResult receives the result.
        if (getActivity() != null && getFragment() == null) {
            PermissionHelper.requestPermissions(getActivity(), new PermissionCallback() {
                @Override
                public void permissionSuccess() {
                    // A new name is chosen on every grant, for example a clock reading of 1234 ms
                    // gives 1234.png, and the folder is created if it is missing; this happens for
                    // PICK too, even though only TAKE writes a file there.
                    imagePath = BaseConfig.getAppChildFolderName(BaseConfig.PHOTO_FOLDER_NAME);
                    imageName = System.currentTimeMillis() + ".png";
                    File destDir = new File(imagePath);
                    if (!destDir.exists()) {
                        FileUtils.createOrExistsDir(destDir);
                    }

                    switch (photoType.getValue()) {
                        case "TAKE":
                            // The camera writes the photo into the prepared file, and
                            // onPhotoResult later reads it from the same imagePath + imageName.
                            getActivity().startActivityForResult(takePhoto(imagePath + imageName), takePhotoRequestCode);
                            break;
                        case "PICK":
                            getActivity().startActivityForResult(pickPhoto(), pickPhotoRequestCode);
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void permissionRefuse(boolean shouldNeverAsk) {
                    // A plain refusal only shows a toast; when the system will no longer ask, a
                    // dialog offers to open the app's settings page instead.
                    if (!shouldNeverAsk) {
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
            }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        } else if (getActivity() != null && getFragment() != null) {
            // Fragment path: the same steps as above, but the request and the result go through
            // the fragment, so the fragment's onActivityResult must call onPhotoResult; the
            // refusal dialog and the settings page still use the activity.
            PermissionHelper.requestPermissions(getFragment(), new PermissionCallback() {
                @Override
                public void permissionSuccess() {
                    imagePath = BaseConfig.getAppChildFolderName(BaseConfig.PHOTO_FOLDER_NAME);
                    imageName = System.currentTimeMillis() + ".png";
                    File destDir = new File(imagePath);
                    if (!destDir.exists()) {
                        FileUtils.createOrExistsDir(destDir);
                    }

                    switch (photoType.getValue()) {
                        case "TAKE":
                            getFragment().startActivityForResult(takePhoto(imagePath + imageName), takePhotoRequestCode);
                            break;
                        case "PICK":
                            getFragment().startActivityForResult(pickPhoto(), pickPhotoRequestCode);
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void permissionRefuse(boolean shouldNeverAsk) {
                    if (!shouldNeverAsk) {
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
            }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        }
    }

    /**
     * 处理相机、相册返回的信息，同时通过此处填写IPhotoResult接口进行结果返回处理
     *
     * @param requestCode 请求码：1相机；2相册
     * @param resultCode  返回值：0为无操作
     * @param data        获取返回的信息
     * @param mPhotoResult 结果回调类
     */
    public void onPhotoResult(int requestCode, int resultCode, Intent data, IPhotoResult mPhotoResult) {
        // RESULT_CANCELED (0) returns without calling the callback, so a cancelled camera or
        // gallery produces no result at all; any other result code goes on.
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }

        // The camera case ignores the intent data and uses whatever path the latest successful
        // start on this instance chose; before any start both fields are empty.
        if (requestCode == takePhotoRequestCode) {
            //调取相机后获取拍摄到的照片文件，将其压缩处理，返回压缩后的照片文件
            compressImage(FileUtils.getFileByPath(imagePath + imageName), imagePath + imageName, mPhotoResult);
        } else if (requestCode == pickPhotoRequestCode && data != null && data.getData() != null) {
            //调取相册后获取到的照片文件，将其压缩处理，返回压缩后的照片文件
            Uri pickTarget = data.getData();
            // Gallery case: the returned content Uri is turned into a file path by OtherUtil, and
            // that same path is passed on as destPath. Other request codes, or a result without
            // data, are ignored silently.
            compressImage(new File(OtherUtil.getPathByUri(pickTarget)), OtherUtil.getPathByUri(pickTarget), mPhotoResult);
        }
    }

    /**
     * 调用系统相机类
     *
     * @param pictureName 图片路径
     */
    private Intent takePhoto(String pictureName) {
        Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The grant flags let the camera app write to the output Uri handed over in EXTRA_OUTPUT.
        intentCamera.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // file2Uri gives null for a file that does not exist yet, so the file is created first.
        FileUtils.createOrExistsFile(pictureName);
        intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, UriUtils.file2Uri(FileUtils.getFileByPath(pictureName)));
        return intentCamera;
    }

    /**
     * 调用系统相册类
     */
    private Intent pickPhoto() {
        Intent intentPick = new Intent(Intent.ACTION_PICK);
        intentPick.setType("image/*");
        return intentPick;
    }

    /**
     * 图片裁剪，可实现正方形剪裁
     *
     * @param sourceFile 需要裁剪的源文件
     * @param destFile   裁剪后需存储的文件
     */
    private Intent cropPhoto(File sourceFile, File destFile) {
        // Returns null when sourceFile is null, so a caller must check the result before launching
        // it.
        Intent intentCrop = null;
        if (sourceFile != null) {
            intentCrop = new Intent("com.android.camera.action.CROP");
            intentCrop.setDataAndType(UriUtils.file2Uri(sourceFile), "image/*");
            intentCrop.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intentCrop.putExtra("crop", "true");
            // aspectX aspectY 是宽高的比例
            intentCrop.putExtra("aspectX", 1);
            intentCrop.putExtra("aspectY", 1);
            // The cropped image is written to destFile through a file Uri, and return-data set to
            // false keeps the image out of the result intent.
            intentCrop.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(destFile));
            intentCrop.putExtra("scale", true);
            intentCrop.putExtra("return-data", false);
            intentCrop.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
            intentCrop.putExtra("noFaceDetection", true);
        }
        return intentCrop;
    }

    /**
     * 压缩后返回文件，压缩失败时返回源文件
     *
     * @param sourceFile 需要压缩的源文件
     * @param destPath   原图片路径，随结果一同返回
     * @param mPhotoResult 结果回调类
     */
    private void compressImage(File sourceFile, String destPath, IPhotoResult mPhotoResult) {
        // Compression runs on the caller's thread. The callback gets the compressed file when that
        // file exists, and gets the untouched source file otherwise or when the try block throws;
        // destPath is passed through unchanged.
        try {
            File file = new Compressor(FrameApplication.getApp()).compressToFile(sourceFile);
            if (file.exists()) {
                mPhotoResult.onResult(file, destPath);
            } else {
                mPhotoResult.onResult(sourceFile, destPath);
            }
        } catch (Exception e) {
            mPhotoResult.onResult(sourceFile, destPath);
        }
    }

    @Nullable
    FragmentActivity getActivity() {
        // Null once the activity has been collected.
        return mActivity.get();
    }

    @Nullable
    Fragment getFragment() {
        // Null when the helper was created for an activity only, or once the fragment has been
        // collected.
        return mFragment != null ? mFragment.get() : null;
    }
}
