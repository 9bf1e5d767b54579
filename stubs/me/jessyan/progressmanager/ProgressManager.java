/*
 * Stands in for me.jessyan.progressmanager.ProgressManager of ProgressManager, which no registry serves:
 * a small replacement written for this project, with only the members it calls.
 */
package me.jessyan.progressmanager;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import me.jessyan.progressmanager.body.ProgressInfo;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * 下载进度：with(builder)给OkHttp加一个网络拦截器，对注册过监听的url包装响应体，
 * 读取响应体时把进度（ProgressInfo）回调给该url的监听（主线程）。
 * 监听按url保存在WeakHashMap里：调用方持有url字符串期间有效。
 */
public final class ProgressManager {

    private static final ProgressManager INSTANCE = new ProgressManager();
    /**
     * 两次进度报告的最小间隔（毫秒），读完时总会报告
     */
    private static final long REFRESH_TIME = 150;

    private final Map<String, List<ProgressListener>> mResponseListeners = new WeakHashMap<>();
    private long mLastId;

    private final Interceptor mInterceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Response response = chain.proceed(chain.request());
            List<ProgressListener> listeners = getListeners(chain.request().url().toString());
            if (listeners == null || response.body() == null) {
                return response;
            }
            return response.newBuilder().body(new ProgressResponseBody(response.body(), listeners)).build();
        }
    };

    private ProgressManager() {
    }

    public static ProgressManager getInstance() {
        return INSTANCE;
    }

    /**
     * 给OkHttp加上进度拦截器
     *
     * @return the same builder
     */
    public OkHttpClient.Builder with(OkHttpClient.Builder builder) {
        return builder.addNetworkInterceptor(mInterceptor);
    }

    public synchronized void addResponseListener(String url, ProgressListener listener) {
        List<ProgressListener> listeners = mResponseListeners.get(url);
        if (listeners == null) {
            listeners = new ArrayList<>();
            mResponseListeners.put(url, listeners);
        }
        listeners.add(listener);
    }

    /**
     * 通知该url的监听下载失败（id为-1），在调用者的线程回调
     */
    public void notifyOnErorr(String url, Exception e) {
        // Only response listeners are notified here. The library's notifyOnErorr also notifies the
        // listeners added for the url with addRequestListener.
        List<ProgressListener> listeners = getListeners(url);
        if (listeners != null) {
            for (ProgressListener listener : listeners) {
                listener.onError(-1, e);
            }
        }
    }

    private synchronized List<ProgressListener> getListeners(String url) {
        List<ProgressListener> listeners = mResponseListeners.get(url);
        return listeners == null ? null : new ArrayList<>(listeners);
    }

    /**
     * ProgressInfo的id：传输开始的时间，且比上一个大，后开始的传输id更大
     */
    private synchronized long newId() {
        mLastId = Math.max(System.currentTimeMillis(), mLastId + 1);
        return mLastId;
    }

    private class ProgressResponseBody extends ResponseBody {

        private final ResponseBody mDelegate;
        private final List<ProgressListener> mListeners;
        private final long mId = newId();
        private ProgressInfo mInfo;
        private BufferedSource mBufferedSource;

        ProgressResponseBody(ResponseBody delegate, List<ProgressListener> listeners) {
            mDelegate = delegate;
            mListeners = listeners;
        }

        @Override
        public MediaType contentType() {
            return mDelegate.contentType();
        }

        @Override
        public long contentLength() {
            return mDelegate.contentLength();
        }

        @Override
        public BufferedSource source() {
            if (mBufferedSource == null) {
                mBufferedSource = Okio.buffer(new ForwardingSource(mDelegate.source()) {
                    private long mTotalBytesRead;
                    private long mLastRefreshTime;
                    private boolean mFinished;

                    @Override
                    public long read(Buffer sink, long byteCount) throws IOException {
                        long bytesRead;
                        try {
                            bytesRead = super.read(sink, byteCount);
                        } catch (IOException e) {
                            postError(e);
                            throw e;
                        }
                        if (mFinished) {
                            return bytesRead;
                        }
                        long contentLength = contentLength();
                        if (bytesRead != -1) {
                            mTotalBytesRead += bytesRead;
                        }
                        mFinished = bytesRead == -1 || mTotalBytesRead == contentLength;
                        long now = System.currentTimeMillis();
                        // REFRESH_TIME is fixed at 150 ms in this stub. The library's
                        // ProgressManager starts at that value but lets setRefreshTime change it.
                        if (mFinished || now - mLastRefreshTime >= REFRESH_TIME) {
                            mLastRefreshTime = now;
                            postProgress(mTotalBytesRead, contentLength, mFinished);
                        }
                        return bytesRead;
                    }
                });
            }
            return mBufferedSource;
        }

        private void postProgress(final long currentBytes, final long contentLength, final boolean finish) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // updated here, in the order of the reports: a report still queued does not see a later
                    // state (else one download would report its finish twice)
                    if (mInfo == null) mInfo = new ProgressInfo(mId, 0, contentLength, false);
                    mInfo.update(currentBytes, finish);
                    for (ProgressListener listener : mListeners) {
                        listener.onProgress(mInfo);
                    }
                }
            });
        }

        private void postError(final Exception e) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    for (ProgressListener listener : mListeners) {
                        listener.onError(mId, e);
                    }
                }
            });
        }
    }
}
