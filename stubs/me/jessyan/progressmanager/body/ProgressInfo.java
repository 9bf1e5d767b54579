/*
 * Stands in for me.jessyan.progressmanager.body.ProgressInfo of ProgressManager, which no registry serves:
 * a small replacement written for this project, with only the members it calls.
 */
package me.jessyan.progressmanager.body;

/**
 * 一次传输的进度：每次传输一个对象，读取时就地更新（监听方存下它就能看到最新进度）；后开始的传输id更大
 */
public class ProgressInfo {

    private final long id;
    private long currentBytes;
    private final long contentLength;
    private boolean finish;

    public ProgressInfo(long id, long currentBytes, long contentLength, boolean finish) {
        this.id = id;
        this.currentBytes = currentBytes;
        this.contentLength = contentLength;
        this.finish = finish;
    }

    public void update(long currentBytes, boolean finish) {
        this.currentBytes = currentBytes;
        this.finish = finish;
    }

    public long getId() {
        return id;
    }

    /**
     * bytes of the body (Content-Length), -1 when unknown
     */
    public long getContentLength() {
        return contentLength;
    }

    /**
     * 0..100; 0 while the length is unknown
     */
    public int getPercent() {
        if (currentBytes <= 0 || contentLength <= 0) {
            return 0;
        }
        return (int) (100 * currentBytes / contentLength);
    }

    /**
     * true once the whole body has been read
     */
    public boolean isFinish() {
        return finish;
    }
}
