/*
 * Response wrapper extending BaseBean whose data is a list of category entries, each made only of
 * string fields.
 */
package com.solsara.app.carmito.app.bean;

import com.ralvatix.frame.mvp.bean.BaseBean;

import java.util.List;

public class CategoryBean extends BaseBean{

    public List<DataBean> data;

    public static class DataBean {

        public String id;
        public String cid;
        public String appid;
        public String name;
        public String status;
    }

}
