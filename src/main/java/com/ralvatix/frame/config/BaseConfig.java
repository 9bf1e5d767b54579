/*
 * Holds the paging constants and the storage folder names, and builds the app's folder paths and
 * its SharedPreferences name. All of these start from the first SD card path and
 * FrameOptions.appFolderName.
 */
package com.ralvatix.frame.config;

import android.os.Environment;

import com.blankj.utilcode.util.SDCardUtils;
import com.ralvatix.frame.FrameOptions;

import java.io.File;

public class BaseConfig {

    /**
     * 分页数据
     */
    public static final class ViewPage {
        /**
         * 每次获取的条数
         */
        public static final int PAGE_COUNT = 15;
        /**
         * 起始页
         */
        public static final int START_INDEX = 1;
    }

    /**
     * SD卡根目录
     */
    public static final String SDCARD_PATH = SDCardUtils.getSDCardInfo().get(0).getPath();
    /**
     * App缓存根目录名字
     */
    public static final String CACHE_FOLDER_NAME = "cache";

    public static final String DATA_PATH = Environment.getDataDirectory().getAbsolutePath();
    /**
     * App日志根目录名字
     */
    public static final String LOG_FOLDER_NAME = "error";
    /**
     * App子目录相册
     */
    public static final String PHOTO_FOLDER_NAME = "photo";
    /**
     * App子目录文件
     */
    public static final String FILE_FOLDER_NAME = "file";

    /**
     * app文件目录
     */
    public static String getAppFolderName() {
        // With SDCARD_PATH "/sd" and appFolderName "demo", this gives "/sd/demo/", trailing
        // separator included.
        return SDCARD_PATH + File.separator + FrameOptions.getInstance().appFolderName + File.separator;
    }

    /**
     * app文件目录
     */
    public static String getAppChildFolderName(String childname) {
        // For example, "photo" gives "/sd/demo/photo/".
        return getAppFolderName() + childname + File.separator;
    }

    /**
     * 获取app唯一的SP 名字
     */
    public static String getSpName() {
        // For example, appFolderName "demo" gives "SP_demo".
        return "SP_" + FrameOptions.getInstance().appFolderName;
    }

    /**
     * 初始化文件目录
     */
    public static void initFolder() {
        File folder = new File(getAppFolderName());
        if (!folder.exists()) {
            // mkdir creates only the last level, and none of the child folders.
            folder.mkdir();
        }
    }

}
