/*
 * Holder for one selected image's file path, which is set only in the constructor.
 */
package com.ralvatix.pictureselector.app.bean;

/**
 * 选择的本地图片
 */
public class LocalMediaBean {

    /**
     * 可读取的文件路径
     */
    private String path;

    public LocalMediaBean(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
