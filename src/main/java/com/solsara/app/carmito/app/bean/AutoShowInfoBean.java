/*
 * Plain holder for one entry's title, time, address and url, all set by the constructor;
 * AutoShowAdapter displays every field except url.
 */
package com.solsara.app.carmito.app.bean;

public class AutoShowInfoBean {
    public String title;
    public String time;
    public String address;
    public String url;

    public AutoShowInfoBean(String title, String time, String address, String url) {
        this.title = title;
        this.time = time;
        this.address = address;
        this.url = url;
    }
}
