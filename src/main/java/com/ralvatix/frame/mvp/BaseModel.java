/*
 * Builds and runs one HTTP request per call (GET, JSON or form POST, DELETE, PATCH, file upload)
 * and drives a request view through loading, success, failure and error states. A caller fills a
 * Builder with the view, parameters and load style, calls create(), then calls one request method.
 * Each method first asks getResponseBodySubscriber for an observer, which returns null and shows
 * the offline state when there is no network; otherwise the HttpRequest observable is subscribed,
 * bound to the view's DESTROY event when lifecycle binding is on. Responses are parsed into the
 * given bean class and routed by code, and the isOnError and mIsEmpty fields carry the parse
 * outcome into the completion step.
 */
package com.ralvatix.frame.mvp;

import android.app.Activity;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.ralvatix.frame.config.BaseConfig;
import com.ralvatix.frame.mvp.bean.BaseBean;
import com.ralvatix.frame.mvp.bean.FileInfoBean;
import com.ralvatix.frame.request.HttpRequest;
import com.ralvatix.frame.request.RxAPIManager;
import com.ralvatix.frame.util.LogUtil;
import com.ralvatix.util.GsonUtil;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.trello.rxlifecycle2.components.support.RxFragment;
import com.trello.rxlifecycle2.components.support.RxFragmentActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import okhttp3.ResponseBody;

/**
 * 重要说明：
 * 1.请求完成后会自动关闭dialog
 */

public class BaseModel {

    /**
     * Built once per model; every request method gets its observable from it.
     */
    private final HttpRequest mHttpRequest;
    /**
     * Held by reference, not copied: builder setters called after create() still change what later
     * requests send and how the view is updated.
     */
    private Builder mBuilder;
    /**
     * Reset to false at the start of each request in getResponseBodySubscriber and set to true
     * only when a response body cannot be parsed; whenOnComplete returns early while it is true.
     */
    private boolean isOnError = false;
    /**
     * Set from the parsed bean's isEmpty(); showView reads it to choose between the empty view and
     * refreshView.
     */
    private boolean mIsEmpty;

    /**
     * Private, so models come only from Builder.create().
     */
    private BaseModel(Builder builder) {
        this.mBuilder = builder;
        mHttpRequest = new HttpRequest();
    }

    /**
     * 提交数据到服务器（Json）
     */
    public <B extends BaseBean> void postJson(String url, Class<B> clz) {
        // Passes no extra headers; the body is the builder's mParam map, and mGetParam is ignored.
        postJson(null,url,clz);
    }
    public <B extends BaseBean> void postJson(Map<String, String> headMap, String url, Class<B> clz) {
        // The observer is built before the observable so the offline check can stop the request: a
        // null observer means nothing is sent and nothing is logged.
        Observer<ResponseBody> ob = getResponseBodySubscriber(url, clz);
        if (ob != null) {
            checkToSubscribe(mHttpRequest.postJson(headMap,url, mBuilder.mParam), ob);
            // Logged after subscribing; the log tag carries the view's class and the message joins
            // the url and the params as JSON.
            LogUtil.i("ralvatix_post_" + mBuilder.mBaseRequestView.getClass(), url + "---" + GsonUtil.toJson(mBuilder.mParam));
        }
    }

    /**
     * 获取数据（Get）
     */
    public <B extends BaseBean> void get(String url, Class<B> clz) {
        get(null,url,clz);
    }
    public <B extends BaseBean> void get(Map<String, String> headMap, String url, Class<B> clz) {
        // Builds the query string from mGetParam: with a=1 and b=2 it yields "?a=1&b=2". Keys and
        // values are percent-encoded (UTF-8), and the order follows the HashMap.
        StringBuffer sb = new StringBuffer();
        // Only mGetParam is sent here; values added with putParam are not part of a GET. Values go
        // through String.valueOf, so a null value is sent as the text null.
        if (mBuilder.mGetParam != null && mBuilder.mGetParam.size() > 0) {
            for (String key : mBuilder.mGetParam.keySet()) {
                // The first pair gets "?" and later ones "&"; a url that already has a query part
                // gets "&" for every pair.
                if (!(url + sb).contains("?")) {
                    sb.append("?").append(Uri.encode(key)).append("=").append(Uri.encode(String.valueOf(mBuilder.mGetParam.get(key))));
                } else {
                    sb.append("&").append(Uri.encode(key)).append("=").append(Uri.encode(String.valueOf(mBuilder.mGetParam.get(key))));
                }
            }
        }
        Observer<ResponseBody> ob = getResponseBodySubscriber(url, clz);
        if (ob != null) {
            // headMap is null when this is reached through the two-argument get.
            checkToSubscribe(mHttpRequest.get(headMap,url + sb), ob);
            LogUtil.i("ralvatix_get_" + mBuilder.mBaseRequestView.getClass(), url + sb.toString());
        }

    }
    /**
     * 移除数据到服务器(delete)
     */
    public <B extends BaseBean> void delete(String url, Class<B> clz) {
        delete(null, url, clz);
    }
    public <B extends BaseBean> void delete(Map<String, String> headMap, String url, Class<B> clz) {
        Observer<ResponseBody> ob = getResponseBodySubscriber(url, clz);
        if (ob != null) {
            // Unlike get, delete sends mParam in the request rather than building a query string.
            checkToSubscribe(mHttpRequest.delete(headMap,url, mBuilder.mParam), ob);
            LogUtil.i("ralvatix_delete_" + mBuilder.mBaseRequestView.getClass(), url + "---" + GsonUtil.toJson(mBuilder.mParam));
        }
    }

    /**
     * 提交数据到服务器(patch)
     */
    public <B extends BaseBean> void patch(String url, Class<B> clz) {
        patch(null, url, clz);
    }
    public <B extends BaseBean> void patch(Map<String, String> headMap, String url, Class<B> clz) {
        Observer<ResponseBody> ob = getResponseBodySubscriber(url, clz);
        if (ob != null) {
            checkToSubscribe(mHttpRequest.patch(headMap,url, mBuilder.mParam), ob);
            LogUtil.i("ralvatix_patch_" + mBuilder.mBaseRequestView.getClass(), url + "---" + GsonUtil.toJson(mBuilder.mParam));
        }
    }

    /**
     * 提交数据到服务器（表单Form）
     */
    public <B extends BaseBean> void postForm(String url, Class<B> clz) {
        postForm(null, url, clz);
    }
    public <B extends BaseBean> void postForm(Map<String, String> headMap,String url, Class<B> clz) {
        Observer<ResponseBody> ob = getResponseBodySubscriber(url, clz);
        if (ob != null) {
            // Makes sure the form map holds at least one entry: a missing or empty map gets a pair
            // whose key and value are both empty. This writes into the builder's own map, so the
            // pair stays there for any later request on the same builder, including a JSON post.
            if (mBuilder.mParam == null) {
                mBuilder.mParam = new HashMap<>();
                mBuilder.mParam.put("", "");
            } else if (mBuilder.mParam.size() == 0) {
                mBuilder.mParam.put("", "");
            }
            checkToSubscribe(mHttpRequest.postForm(headMap,url, mBuilder.mParam), ob);
            LogUtil.i("ralvatix_postForm_" + mBuilder.mBaseRequestView.getClass(), url + "---" + GsonUtil.toJson(mBuilder.mParam));
        }
    }

    /**
     * 上传文件数据到服务器
     */
    public <B extends BaseBean> void uploadFile(String url, Class<B> clz) {
        uploadFile(null, url, clz);
    }
    public <B extends BaseBean> void uploadFile(Map<String, String> headMap,String url, Class<B> clz) {
        Observer<ResponseBody> ob = getResponseBodySubscriber(url, clz);
        if (ob != null) {
            // Same at-least-one-entry step as postForm, applied before the multipart call.
            if (mBuilder.mParam == null) {
                mBuilder.mParam = new HashMap<>();
                mBuilder.mParam.put("", "");
            } else if (mBuilder.mParam.size() == 0) {
                mBuilder.mParam.put("", "");
            }
            // The file list and multiFileKey come straight from the builder; either is null if its
            // setter was never called.
            checkToSubscribe(mHttpRequest.uploadFile(headMap,url, mBuilder.mParam, mBuilder.multiFileKey, mBuilder.mFileInfoBeans), ob);
            LogUtil.i("ralvatix_upload_" + mBuilder.mBaseRequestView.getClass(), url + "---" + GsonUtil.toJson(mBuilder.mParam) + "---" + mBuilder.multiFileKey + "---" + GsonUtil.toJson(mBuilder.mFileInfoBeans));
        }
    }

    /**
     * 依视图的生命周期来管理
     */
    private void checkToSubscribe(Observable ob, Observer<ResponseBody> subscriber) {
        // With binding on, an RxFragmentActivity or RxFragment view completes the stream at its
        // DESTROY event, so no callbacks reach a destroyed view; since onComplete is empty, a
        // request cut off this way shows no result or error state. Any other view type is
        // subscribed without binding.
        if (mBuilder.isRxlifecycle) {
            if (mBuilder.mBaseRequestView instanceof RxFragmentActivity) {
                ob.compose(((RxFragmentActivity) mBuilder.mBaseRequestView).<ActivityEvent>bindUntilEvent(ActivityEvent.DESTROY)).subscribe(subscriber);
            } else if (mBuilder.mBaseRequestView instanceof RxFragment) {
                ob.compose(((RxFragment) mBuilder.mBaseRequestView).<FragmentEvent>bindUntilEvent(FragmentEvent.DESTROY)).subscribe(subscriber);
            } else {
                ob.subscribe(subscriber);
            }
        } else {
            ob.subscribe(subscriber);
        }
    }

    /**
     * tag is the request url, and every view callback receives requestTag instead when one was
     * set; with url user/list and no requestTag, the callbacks get user/list.
     */
    private <B extends BaseBean> Observer<ResponseBody> getResponseBodySubscriber(final String tag, final Class<B> clz) {
        // Cleared here, before any response arrives, so a parse failure from an earlier request on
        // the same model cannot block this request's completion.
        isOnError = false;
        // Either check passing counts as online.
        if (NetworkUtils.isWifiConnected() || NetworkUtils.isConnected()) {
            return new Observer<ResponseBody>() {
                @Override
                public void onSubscribe(Disposable d) {
                    whenOnSubscribe(d);
                }

                @Override
                public void onNext(ResponseBody value) {
                    whenOnNext(value, tag, clz);
                }

                @Override
                public void onError(Throwable e) {
                    whenOnError(e, tag);
                }

                // Left empty: success and failure handling runs from onNext, which calls
                // whenOnComplete itself.
                @Override
                public void onComplete() {
                }
            };
        } else {//还没联网就不往下走了
            // Offline path: an optional toast, then the net-error view for every style except NONE
            // and DIALOG, then the refresh reset with the error flag.
            if (mBuilder.isShowNetWorkError) ToastUtils.showShort("网络开小差");
            if (mBuilder.mLoadStyle == LoadStyle.ROOT_VIEW || mBuilder.mLoadStyle == LoadStyle.DIALOG_ROOT_VIEW ||
                    mBuilder.mLoadStyle == LoadStyle.NONE_ROOT_VIEW || mBuilder.mLoadStyle == LoadStyle.CHILD_VIEW ||
                    mBuilder.mLoadStyle == LoadStyle.DIALOG_CHILD_VIEW || mBuilder.mLoadStyle == LoadStyle.NONE_CHILD_VIEW) {
                mBuilder.mBaseRequestView.showNetErrorView(mBuilder.requestTag != null ? mBuilder.requestTag : tag);
            }
            resetRefreshView(true);
            // Callers read null as "do not send".
            return null;
        }
    }

    private <B extends BaseBean> void whenOnNext(ResponseBody value, String tag, Class<B> clz) {
        B baseBean;
        try {
            // Reads the whole body as a string before parsing; a read failure, a JSON failure, or
            // a null result from fromJson (which throws at isEmpty()) all land in the catch.
            String val = value.string();
            baseBean = GsonUtil.fromJson(val, clz);
            mIsEmpty = baseBean.isEmpty();
        } catch (Exception e) {
            // Set before whenOnError so that completion handling stays off for this request; the
            // original exception survives only as the message of a new Exception.
            isOnError = true;
            whenOnError(new Exception("数据解析异常：" + e.getMessage()), tag);
            return;
        }
        switch (baseBean.getCode()) {
            // Code 0 is success, 4030 asks the view to log in again, and every other code goes
            // to requestFail. A response-level failure still runs whenOnComplete, not
            // whenOnError. An exception thrown by the view's callbacks is not caught here.
            case 0:
                mBuilder.mBaseRequestView.requestSuccess(baseBean, mBuilder.mLoadMode, mBuilder.requestTag != null ? mBuilder.requestTag : tag, mBuilder.pageCount);
                break;
            case 4030:
                mBuilder.mBaseRequestView.needResertLogin(baseBean.getCode(), mBuilder.requestTag != null ? mBuilder.requestTag : tag);
                break;
            default:
                mBuilder.mBaseRequestView.requestFail(baseBean, mBuilder.requestTag != null ? mBuilder.requestTag : tag);
                break;
        }
        // Runs after the view callback for every parsed response, whatever its code.
        whenOnComplete();
    }

    private void whenOnSubscribe(Disposable d) {
        // NONE and the two NONE_ styles show nothing while loading; ROOT_VIEW and CHILD_VIEW show
        // an in-layout loading view, and the three DIALOG styles show the dialog with the
        // builder's message and cancelable flag.
        if (mBuilder.mLoadStyle != BaseModel.LoadStyle.NONE && mBuilder.mLoadStyle != LoadStyle.NONE_ROOT_VIEW
                && mBuilder.mLoadStyle != LoadStyle.NONE_CHILD_VIEW) {
            if (mBuilder.mLoadStyle == BaseModel.LoadStyle.ROOT_VIEW) {
                mBuilder.mBaseRequestView.showLoadingView(true);
            } else if (mBuilder.mLoadStyle == BaseModel.LoadStyle.CHILD_VIEW) {
                mBuilder.mBaseRequestView.showLoadingView(false);
            } else {
                mBuilder.mBaseRequestView.showLoadingDialog(mBuilder.mMsgType, mBuilder.isDialogCancelable);
            }
            // The disposable is registered with RxAPIManager under the Activity, or under a
            // Fragment's host Activity when it has one; this happens only for styles that show
            // loading UI, and a Fragment without an Activity registers nothing.
            if (mBuilder.mBaseRequestView instanceof Activity) {
                RxAPIManager.getManager().add(mBuilder.mBaseRequestView, d);
            } else if (mBuilder.mBaseRequestView instanceof Fragment && (((Fragment) mBuilder.mBaseRequestView).getActivity()) != null) {
                RxAPIManager.getManager().add(((Fragment) mBuilder.mBaseRequestView).getActivity(), d);
            }
        }
    }

    private void whenOnError(Throwable e, String tag) {
        // The view hears the error first, then the loading UI is cleared by style: dialog styles
        // dismiss the dialog, view styles switch to the net-error view, and NONE only gets the
        // refresh reset below.
        mBuilder.mBaseRequestView.requestError(e, mBuilder.requestTag != null ? mBuilder.requestTag : tag);
        switch (mBuilder.mLoadStyle) {
            case DIALOG:
                mBuilder.mBaseRequestView.dismissLoadingDialog();
                break;
            case ROOT_VIEW:
            case CHILD_VIEW:
            case NONE_ROOT_VIEW:
            case NONE_CHILD_VIEW:
                mBuilder.mBaseRequestView.showNetErrorView(mBuilder.requestTag != null ? mBuilder.requestTag : tag);
                break;
            case DIALOG_ROOT_VIEW:
            case DIALOG_CHILD_VIEW:
                mBuilder.mBaseRequestView.dismissLoadingDialog();
                mBuilder.mBaseRequestView.showNetErrorView(mBuilder.requestTag != null ? mBuilder.requestTag : tag);
                break;
        }
        // Passing true also marks a load-more failure when the mode is LOAD_MODE.
        resetRefreshView(true);
    }

    private void whenOnComplete() {
        // Stops completion for a request whose parse already failed and was reported as an error.
        if (isOnError) return;
        // Dialog styles close the dialog; root and child styles, with or without a dialog, call
        // showView with true or false to pick the area; NONE matches no case.
        switch (mBuilder.mLoadStyle) {
            case DIALOG:
                mBuilder.mBaseRequestView.dismissLoadingDialog();
                break;
            case ROOT_VIEW:
            case NONE_ROOT_VIEW:
                showView(true);
                break;
            case CHILD_VIEW:
            case NONE_CHILD_VIEW:
                showView(false);
                break;
            case DIALOG_ROOT_VIEW:
                mBuilder.mBaseRequestView.dismissLoadingDialog();
                showView(true);
                break;
            case DIALOG_CHILD_VIEW:
                mBuilder.mBaseRequestView.dismissLoadingDialog();
                showView(false);
                break;
        }
        // false ends the pull-to-refresh but never marks load-more as failed.
        resetRefreshView(false);
    }

    /**
     * 结束下拉刷新
     */
    private void resetRefreshView(boolean isError) {
        // Only views that implement BaseSwipeView take part; other views are left as they are.
        if (mBuilder.mBaseRequestView instanceof BaseSwipeView) {
            ((BaseSwipeView) mBuilder.mBaseRequestView).resetRefreshView();
            if (isError && mBuilder.mLoadMode == LoadMode.LOAD_MODE)
                ((BaseSwipeView) mBuilder.mBaseRequestView).loadMoreFailView();
        }
    }

    /**
     * isRootView picks the whole-screen (true) or partial-area (false) empty view.
     */
    private void showView(boolean isRootView) {
        if (mIsEmpty) {
            mBuilder.mBaseRequestView.showEmptyView(isRootView);
        } else {
            mBuilder.mBaseRequestView.refreshView();
        }
    }

    /**
     * 加载样式
     */
    public enum LoadStyle {
        NONE(1),//不显示界面
        DIALOG(2),//显示dialog
        ROOT_VIEW(3),//显示全屏
        DIALOG_ROOT_VIEW(4),//加载时显示dialog,加载完成显示视图
        NONE_ROOT_VIEW(5),//请求前不显示,加载完成显示视图
        CHILD_VIEW(6),//显示部分区域
        DIALOG_CHILD_VIEW(7),//显示区域区域加载+dialog
        NONE_CHILD_VIEW(8)//不显示,显示加载完成的区域部分界面
        ;
        private int mValue;

        LoadStyle(int value) {
            this.mValue = value;
        }

        /**
         * Returns the number given in the declaration, e.g. DIALOG gives 2 and DIALOG_CHILD_VIEW
         * gives 7.
         */
        public int getValue() {
            return mValue;
        }
    }

    /**
     * 加载模式
     */
    public enum LoadMode {
        /**
         * The chosen mode is passed to requestSuccess unchanged, and LOAD_MODE also makes failed
         * requests call loadMoreFailView.
         */
        FIRST(1), LOAD_MODE(2);//增加的是上拉加载更多的功能
        private int mValue;

        LoadMode(int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }
    }

    /**
     * Defaults are first-page mode, style NONE, lifecycle binding on, a cancelable dialog, the
     * offline toast on and the page count from BaseConfig; every setter returns the builder for
     * chaining.
     */
    public static class Builder {
        private BaseRequestView mBaseRequestView;
        private LoadMode mLoadMode = LoadMode.FIRST;
        private LoadStyle mLoadStyle = LoadStyle.NONE;
        private Map<String, Object> mGetParam;
        private Map<String, Object> mParam;
        private List<FileInfoBean> mFileInfoBeans;
        private String multiFileKey;
        private Object mMsgType = null;
        private Object requestTag = null;
        private boolean isRxlifecycle = true;
        /**
         * Only forwarded to requestSuccess; no request parameter is built from it here.
         */
        private int pageCount = BaseConfig.ViewPage.PAGE_COUNT;
        private boolean isDialogCancelable = true;
        private boolean isShowNetWorkError = true;

        public Builder(@NonNull BaseRequestView baseRequestView) {
            this.mBaseRequestView = baseRequestView;
        }

        public Builder setLoadStyle(@NonNull LoadStyle loadStyle) {
            this.mLoadStyle = loadStyle;
            return this;
        }

        public Builder setLoadMode(@NonNull LoadMode loadMode) {
            this.mLoadMode = loadMode;
            return this;
        }

        /**
         * 添加提交的参数
         */
        public Builder putParam(@NonNull String key, Object value) {
            // Maps are created on first use, so an untouched builder leaves mParam null; a
            // repeated key overwrites the earlier value.
            if (mParam == null) mParam = new HashMap<>();
            mParam.put(key, value);
            return this;
        }

        /**
         * 添加全部参数
         */
        public Builder putAllParam(@NonNull Map<String, Object> map) {
            if (mParam == null) mParam = new HashMap<>();
            mParam.putAll(map);
            return this;
        }

        /**
         * 添加提交的参数
         */
        public Builder putBean(Object bean) {
            if (mParam == null) mParam = new HashMap<>();
            // Merges whatever map GsonUtil.toMap returns for the bean into mParam; its keys
            // overwrite ones that were put earlier.
            Map map = GsonUtil.toMap(bean);
            mParam.putAll(map);
            return this;
        }

        /**
         * 添加意图的参数（只有调用get方法时才有用）
         */
        public Builder putGetParam(@NonNull String key, Object value) {
            // Kept apart from mParam and read only by get().
            if (mGetParam == null) mGetParam = new HashMap<>();
            mGetParam.put(key, value);
            return this;
        }

        /**
         * 添加上传的文件数据
         */
        public Builder setFileInfoBeans(List<FileInfoBean> fileInfoBeans) {
            // Stores the list as given, so later changes to it show up in the upload.
            mFileInfoBeans = fileInfoBeans;
            return this;
        }

        /**
         * 添加上传文件的key
         */
        public Builder setMultiFileKey(String multiFileKey) {
            this.multiFileKey = multiFileKey;
            return this;
        }

        /**
         * 设置加载弹框的文字
         */
        public Builder setMsgType(Object msgType) {
            this.mMsgType = msgType;
            return this;
        }

        /**
         * 设置请求的TAG
         */
        public Builder setRequestTag(Object requestTag) {
            this.requestTag = requestTag;
            return this;
        }

        /**
         * 是否依附View的生命周期
         */
        public Builder setRxLifecycle(boolean lifecycle) {
            this.isRxlifecycle = lifecycle;
            return this;
        }

        /**
         * 设置每次分页的数量
         */
        public Builder setPageCount(int pageCount) {
            this.pageCount = pageCount;
            return this;
        }

        /**
         * 设置dialog是否点击外部消失和返回键是否消失
         */
        public Builder setDialogCancelable(boolean dialogCancelable) {
            isDialogCancelable = dialogCancelable;
            return this;
        }

        /**
         * 是否检测网络时弹出错误提示
         */
        public Builder setIsShowNetWorkError(boolean isShowNetWorkError) {
            this.isShowNetWorkError = isShowNetWorkError;
            return this;
        }

        public BaseModel create() {
            // Each call makes a new model that shares this builder, so models made from one
            // builder see each other's postForm changes to mParam.
            return new BaseModel(this);
        }
    }
}
