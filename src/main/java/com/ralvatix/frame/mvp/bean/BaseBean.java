/*
 * Holds a response's common code and msg, read-only here, and judges emptiness from a subclass's
 * data field by reflection.
 */
package com.ralvatix.frame.mvp.bean;

import java.util.Collection;

/**
 * 服务器返回数据的基类：code为0表示成功，msg为提示信息，具体数据由子类的data字段承载
 */
public class BaseBean {

    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * 子类的data为空或空集合时为true，BaseModel据此显示空页面；没有data字段的返回体不算空
     */
    public boolean isEmpty() {
        try {
            // getField finds only public fields, so data must be public; a missing field lands in
            // the catch and counts as non-empty.
            Object data = getClass().getField("data").get(this);
            return data == null || (data instanceof Collection && ((Collection) data).isEmpty());
        } catch (Exception e) {
            return false;
        }
    }
}
