/*
 * Creates, on first getInstance, the single OkHttpClient with ProgressManager attached and the
 * Retrofit built on it; HttpRequest builds its service from here. Timeouts are read from
 * FrameOptions once, so it must be configured before the first call and later changes have no
 * effect.
 */
package com.ralvatix.frame.request;

import com.ralvatix.frame.FrameOptions;

import java.util.concurrent.TimeUnit;

import me.jessyan.progressmanager.ProgressManager;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * 全局唯一的OkHttpClient和Retrofit，超时时长（秒）取自FrameOptions，
 * 并挂上ProgressManager以便下载进度回调到它的监听
 */
public class RetrofitWrapper {

    private final OkHttpClient mOkHttpClient;
    private final Retrofit mRetrofit;

    private RetrofitWrapper() {
        FrameOptions options = FrameOptions.getInstance();
        mOkHttpClient = ProgressManager.getInstance().with(new OkHttpClient.Builder())
                .readTimeout(options.okhttpReadTimeout, TimeUnit.SECONDS)
                .connectTimeout(options.okhttpConnTimeout, TimeUnit.SECONDS)
                .writeTimeout(options.okhttpWriteTimeout, TimeUnit.SECONDS)
                .build();
        // 接口都用@Url传完整地址，baseUrl只是Retrofit要求的占位
        mRetrofit = new Retrofit.Builder()
                .baseUrl("http://localhost/")
                .client(mOkHttpClient)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    /**
     * The holder class is initialised only when getInstance first touches it, and class
     * initialisation runs once, so concurrent callers still get one instance.
     */
    private static final class InstanceHolder {
        private static final RetrofitWrapper INSTANCE = new RetrofitWrapper();
    }

    public static RetrofitWrapper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    public <T> T create(Class<T> service) {
        return mRetrofit.create(service);
    }
}
