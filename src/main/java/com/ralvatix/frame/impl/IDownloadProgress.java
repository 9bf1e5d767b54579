/*
 * Receives download progress as ProgressInfo, or an exception with a long id.
 */
package com.ralvatix.frame.impl;

import me.jessyan.progressmanager.body.ProgressInfo;

public interface IDownloadProgress {

    void onProgress(ProgressInfo progressInfo);

    void onError(long id, Exception e);
}
