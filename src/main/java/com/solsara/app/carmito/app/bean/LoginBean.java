/*
 * Response wrapper extending BaseBean whose data carries uToken and a user with uid, nickname and
 * avatar strings.
 */
package com.solsara.app.carmito.app.bean;

import com.ralvatix.frame.mvp.bean.BaseBean;

public class LoginBean extends BaseBean {

    public DataBean data;

    public static class DataBean {

        public String uToken;
        public UserBean user;

        public static class UserBean {

            public String uid;
            public String nickname;
            public String avatar;
        }
    }
}
