/*
 * Response wrapper extending BaseBean whose data holds a single nextTime value as a long.
 */
package com.solsara.app.carmito.app.bean;

import com.ralvatix.frame.mvp.bean.BaseBean;

public class UpAppListBean extends BaseBean {

    public DataBean data;

    public static class DataBean {

        public long nextTime;
    }

}
