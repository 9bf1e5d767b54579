/*
 * Holds a presenter's view and starts request builders bound to it.
 */
package com.ralvatix.frame.mvp;

public abstract class BasePresenter<V extends BaseRequestView> {
    protected V mV;

    public BasePresenter(V v) {
        mV = v;
    }

    protected BaseModel.Builder createRequestBuilder() {
        return new BaseModel.Builder(mV);
    }
}
