/*
 * Response wrapper extending BaseBean whose data holds allPic, a list of PicData. ImageAdapter and
 * MineCollectAdapter bind these items, sizing each cell from picWidth and picHeight and loading
 * sPicUrl.
 */
package com.solsara.app.carmito.app.bean;

import com.ralvatix.frame.mvp.bean.BaseBean;

import java.util.List;

public class ImageBean extends BaseBean {

    public DataBean data;

    public static class DataBean {

        public List<PicData> allPic;

        public DataBean(List<PicData> allPic) {
            this.allPic = allPic;
        }

        /**
         * PicData does not override equals or hashCode, so sets and lists match entries by
         * instance rather than by content.
         */
        public static class PicData {
            public String picUrl;
            public String sPicUrl;
            public String oPicUrl;
            public String nid;
            public String pid;
            /**
             * Both grid adapters divide by picWidth when sizing a cell, so it must be non-zero.
             */
            public int picWidth;
            public int picHeight;
            public long downloadCount;
            public long followCount;
            public boolean isFollow;

            public PicData(String picUrl, String sPicUrl, String oPicUrl, String nid, String pid, int picWidth, int picHeight, long downloadCount, long followCount, boolean isFollow) {
                this.picUrl = picUrl;
                this.sPicUrl = sPicUrl;
                this.oPicUrl = oPicUrl;
                this.nid = nid;
                this.pid = pid;
                this.picWidth = picWidth;
                this.picHeight = picHeight;
                this.downloadCount = downloadCount;
                this.followCount = followCount;
                this.isFollow = isFollow;
            }
        }

    }
}
