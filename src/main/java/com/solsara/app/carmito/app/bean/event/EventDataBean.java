/*
 * Carries the like and download state of one item together with its list position and an item id
 * string. It is a mutable holder: the constructor sets every field, and plain getters and setters
 * read and change them. No value is checked, so counts may be negative and the id may be null.
 */
package com.solsara.app.carmito.app.bean.event;

public class EventDataBean {


    public EventDataBean(int position, long likeCount, boolean isLike, long downloadCount, String cid) {
        this.position = position;
        this.likeCount = likeCount;
        this.isLike = isLike;
        this.downloadCount = downloadCount;
        this.currentCid = cid;

    }

    private int position;
    private long likeCount;
    private boolean isLike;
    private long downloadCount;

    /**
     * Filled from the constructor's cid argument.
     */
    private String currentCid;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public long getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(long likeCount) {
        this.likeCount = likeCount;
    }

    public boolean isLike() {
        return isLike;
    }

    public void setLike(boolean like) {
        isLike = like;
    }

    public long getDownloadCount() {
        return downloadCount;
    }

    public void setDownloadCount(long downloadCount) {
        this.downloadCount = downloadCount;
    }

    public String getCurrentCid() {
        return currentCid;
    }

    public void setCurrentCid(String currentCid) {
        this.currentCid = currentCid;
    }



}
