/*
 * Sends form-encoded POST requests and turns each response into a typed bean passed to an
 * IRxRequest callback. postForm builds the observer from getResponseBodySubscriber and gets the
 * request stream from HttpRequest. It binds that stream to the live fragment's or activity's
 * DESTROY event, or subscribes unbound when neither is alive. The observer registers its
 * subscription with RxAPIManager under the activity and calls onStart. It then parses the body
 * with Gson into the requested class and dispatches on the bean's code.
 */
package com.ralvatix.frame.util;

import android.support.annotation.Nullable;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import com.ralvatix.frame.FrameOptions;
import com.ralvatix.frame.impl.IRxRequest;
import com.ralvatix.frame.mvp.bean.BaseBean;
import com.ralvatix.frame.request.HttpRequest;
import com.ralvatix.frame.request.RxAPIManager;
import com.ralvatix.util.GsonUtil;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.trello.rxlifecycle2.components.support.RxFragment;
import com.trello.rxlifecycle2.components.support.RxFragmentActivity;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

/**
 * @description RxJava实现网络请求
 */
public class RxRequestUtil {
    private final WeakReference<RxFragmentActivity> mActivity;
    private final WeakReference<RxFragment> mFragment;

    private RxRequestUtil(RxFragmentActivity mActivity) {
        this(mActivity, null);
    }

    private RxRequestUtil(RxFragment mFragment) {
        // The fragment must be attached to an RxFragmentActivity, or the cast throws.
        this((RxFragmentActivity) mFragment.getActivity(), mFragment);
    }

    private RxRequestUtil(RxFragmentActivity mActivity, RxFragment mFragment) {
        this.mActivity = new WeakReference<>(mActivity);
        this.mFragment = new WeakReference<>(mFragment);
    }

    public static RxRequestUtil create(RxFragmentActivity mActivity) {
        return new RxRequestUtil(mActivity);
    }

    public static RxRequestUtil create(RxFragment mFragment) {
        return new RxRequestUtil(mFragment);
    }

    /**
     * POST请求，Content-Type为application/x-www-form-urlencoded的请求
     * @param api URL地址
     * @param part 请求参数，为空时补一个空键值对
     * @param tClass 返回对应Bean类型
     * @param iRxRequest 请求结果回调类
     * @param <B> 数据返回类型，用于区分哪种Bean
     */
    public <B extends BaseBean> void postForm(final String api, Map<String, Object> part, final Class<B> tClass, final IRxRequest iRxRequest) {
        Observer<ResponseBody> subscriber = getResponseBodySubscriber(api, tClass, iRxRequest);
        if (subscriber != null) {
            // A null map is replaced, and an empty one filled, with a single empty key and value,
            // so the form is never empty; an empty map passed in is changed in place, and the
            // caller sees the added entry.
            if (part == null) {
                part = new HashMap<>();
                part.put("", "");
            } else if (part.size() == 0) {
                part.put("", "");
            }

            Observable<ResponseBody> observable = new HttpRequest().postForm(api, part);

            // The DESTROY binding ends the stream when the host is destroyed; the observer then
            // gets only onComplete, so neither onSuccess nor onFail runs.
            if (getActivity() != null && getFragment() == null) {
                observable.compose(getActivity().bindUntilEvent(ActivityEvent.DESTROY))
                        .subscribe(subscriber);
            } else if (getActivity() != null && getFragment() != null) {
                observable.compose(getFragment().bindUntilEvent(FragmentEvent.DESTROY))
                        .subscribe(subscriber);
            } else {
                observable.subscribe(subscriber);
            }
        }
    }

    /**
     * 请求结果处理事件
     * @param api URL地址
     * @param tClass 返回对应Bean类型
     * @param iRxRequest 请求结果回调类
     * @param <B> 数据返回类型，用于区分哪种Bean
     */
    public <B extends BaseBean> Observer<ResponseBody> getResponseBodySubscriber(final String api, final Class<B> tClass, final IRxRequest iRxRequest) {
        return new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {
                //将订阅交给RxAPIManager管理
                if (getActivity() != null) {
                    // Registration is skipped when the activity is already gone; onStart runs
                    // either way, before any result callback.
                    RxAPIManager.getManager().add(getActivity(), d);
                }
                iRxRequest.onStart();
            }

            @Override
            public void onNext(ResponseBody responseBody) {
                BaseBean bean;
                int code;
                try {
                    // string() reads the whole body, which OkHttp allows only once. A read error,
                    // malformed JSON, or a null bean (getCode then throws) all end in the catch
                    // below.
                    bean = GsonUtil.fromJson(responseBody.string(), tClass);
                    code = bean.getCode();
                } catch (Exception e) {
                    //解析异常时按请求失败处理
                    iRxRequest.onFail(new BaseBean(), true, new Exception("数据解析异常：" + e.getMessage()));
                    return;
                }
                // Code 0 is success; 4030 first notifies the global token handler, then still
                // fails the request; any other code is a plain failure. An exception thrown by
                // these callbacks is not caught here.
                switch (code) {
                    // Example: a parsed code of 0 reaches onSuccess with the bean; a code of 500
                    // reaches onFail with the bean, false and the message 请求失败，错误码：500.
                    case 0:
                        iRxRequest.onSuccess(bean);
                        break;
                    case 4030:
                        // The global handler is skipped when none is set in FrameOptions or when
                        // the activity has been collected; onFail follows in every case.
                        if (FrameOptions.getInstance().iTokenError != null && getActivity() != null) {
                            FrameOptions.getInstance().iTokenError.onCallBack(getActivity(), bean.getCode(), api);
                        }
                        iRxRequest.onFail(bean, false, new Exception("Token失效，错误码：" + bean.getCode()));
                        break;
                    default:
                        iRxRequest.onFail(bean, false, new Exception("请求失败，错误码：" + bean.getCode()));
                        break;
                }

            }

            @Override
            public void onError(Throwable e) {
                // Network and stream errors pass true as the second argument, as parse failures
                // do, while server error codes pass false, so callers can tell the two apart.
                iRxRequest.onFail(new BaseBean(), true, e);
            }

            // Left empty: completion, including an early end caused by the lifecycle binding,
            // triggers no callback.
            @Override
            public void onComplete() {

            }
        };
    }

    @Nullable
    RxFragmentActivity getActivity() {
        // Null once the activity has been collected.
        return mActivity.get();
    }

    @Nullable
    RxFragment getFragment() {
        // Null for the activity-only form, or once the fragment has been collected.
        return mFragment != null ? mFragment.get() : null;
    }
}
