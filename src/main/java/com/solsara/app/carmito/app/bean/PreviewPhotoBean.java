/*
 * One photo for PreviewPhotoAdapter, which loads oPicUrl as the full image and sPicUrl as its
 * thumbnail, and passes the bean to tap callbacks.
 */
package com.solsara.app.carmito.app.bean;

import com.ralvatix.frame.mvp.bean.BaseBean;

import java.io.Serializable;

/**
 * Marked Serializable; its own fields are all String, long or boolean, which Java serialization
 * handles.
 */
public class PreviewPhotoBean extends BaseBean implements Serializable {
    public String nid;
    public String picUrl;
    public String sPicUrl;
    public String oPicUrl;
    public long downloadCount;
    public long likeCount;
    public boolean isLike;

    public PreviewPhotoBean(String nid, String picUrl, String sPicUrl, String oPicUrl, long downloadCount, long likeCount, boolean isLike) {
        this.nid = nid;
        this.picUrl = picUrl;
        this.sPicUrl = sPicUrl;
        this.oPicUrl = oPicUrl;
        this.downloadCount = downloadCount;
        this.likeCount = likeCount;
        this.isLike = isLike;
    }

}
