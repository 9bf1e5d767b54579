/*
 * Pairs a form field name with a file for HttpRequest.uploadFile, which uses this key unless a
 * shared field name is given.
 */
package com.ralvatix.frame.mvp.bean;

import java.io.File;

/**
 * 上传的文件：key为表单字段名，file为文件
 */
public class FileInfoBean {

    private String key;
    /**
     * transient：Gson（日志里的toJson）不序列化File
     */
    private transient File file;

    public FileInfoBean(String key, File file) {
        this.key = key;
        this.file = file;
    }

    public String getKey() {
        return key;
    }

    public File getFile() {
        return file;
    }
}
