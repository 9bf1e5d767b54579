package com.ralvatix.frame.impl;

import java.io.File;

/**
 * This is delivered once a photo has an original file and a compressed path.
 */
public interface IPhotoResult {
    /**
     * @param saveoriginFile 用来保存原图的地址
     * @param zipFilePath 用来压缩图片的地址
     */
    void onResult(File saveoriginFile, String zipFilePath);
}
