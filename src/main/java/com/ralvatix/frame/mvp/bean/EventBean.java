/*
 * Immutable event with an int code and an optional payload; the one-argument constructor leaves
 * data null.
 */
package com.ralvatix.frame.mvp.bean;

/**
 * EventBus传递的事件：code区分事件，data携带数据
 */
public class EventBean {

    private int code;
    private Object data;

    public EventBean(int code) {
        this(code, null);
    }

    public EventBean(int code, Object data) {
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public Object getData() {
        return data;
    }
}
