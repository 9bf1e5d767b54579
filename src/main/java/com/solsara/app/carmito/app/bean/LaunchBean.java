/*
 * Response wrapper extending BaseBean that holds an image, a url and version details.
 */
package com.solsara.app.carmito.app.bean;

import com.google.gson.annotations.SerializedName;
import com.ralvatix.frame.mvp.bean.BaseBean;

public class LaunchBean extends BaseBean {

    public DataBean data;

    public static class DataBean {

        public String img;
        public String url;
        public VersionBean version;

        public static class VersionBean {

            /**
             * Gson's SerializedName maps the JSON keys name and code onto versionName and
             * versionCode; the other fields carry no such mapping.
             */
            @SerializedName(value = "name")
            public String versionName;
            @SerializedName(value = "code")
            public int versionCode;
            public String intro;
            public String down_url;
            public int force_update;
        }
    }
}
