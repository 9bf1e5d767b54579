/*
 * Stands in for me.jessyan.progressmanager.ProgressListener of ProgressManager, which no registry serves:
 * a small replacement written for this project, with only the members it calls.
 */
package me.jessyan.progressmanager;

import me.jessyan.progressmanager.body.ProgressInfo;

/**
 * 下载进度监听，回调在主线程
 */
public interface ProgressListener {

    void onProgress(ProgressInfo progressInfo);

    /**
     * @param id the ProgressInfo id of the failed transfer (-1 when reported through notifyOnErorr)
     */
    void onError(long id, Exception e);
}
