/*
 * Launches the system content picker for images with multi-select allowed, and later converts the
 * returned Intent into LocalMediaBean objects that hold local file paths. The two calls are linked
 * only through the caller's onActivityResult and the request code passed to openGallery.
 */
package com.ralvatix.pictureselector;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;

import com.blankj.utilcode.util.UriUtils;
import com.ralvatix.pictureselector.app.bean.LocalMediaBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片选择：打开系统图片选择（可多选），结果在onActivityResult中由obtainMultipleResult读取
 */
public class PictureSelector {

    private PictureSelector() {

    }

    /**
     * 打开系统图片选择，可多选
     *
     * @param fragment    接收结果的Fragment
     * @param requestCode 请求码
     */
    public static void openGallery(Fragment fragment, int requestCode) {
        // ACTION_GET_CONTENT with CATEGORY_OPENABLE asks for content that can be opened as a
        // stream. EXTRA_ALLOW_MULTIPLE lets pickers that support it return several items.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * 读取选择结果：多选时在ClipData中，单选时在data中；content://的图片会复制为本地文件
     *
     * @param data onActivityResult的Intent
     * @return 选择的图片
     */
    public static List<LocalMediaBean> obtainMultipleResult(Intent data) {
        List<Uri> uris = new ArrayList<>();
        // When ClipData is present it is the only source read, and the single data Uri is then
        // ignored.
        ClipData clipData = data.getClipData();
        if (clipData != null) {
            for (int i = 0; i < clipData.getItemCount(); i++) {
                uris.add(clipData.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        List<LocalMediaBean> result = new ArrayList<>();
        for (Uri uri : uris) {
            // Each Uri is resolved to a File by UriUtils before its absolute path is stored. An
            // Intent with neither ClipData nor data yields an empty list.
            result.add(new LocalMediaBean(UriUtils.uri2File(uri).getAbsolutePath()));
        }
        return result;
    }
}
