/*
 * Wraps one Retrofit service whose methods take a full URL and a header map, turning parameter
 * maps into JSON, form or multipart bodies first. Every public method passes its Observable
 * through switchThread, so the call runs on the io scheduler and results arrive on the main
 * thread; nothing is sent until it is subscribed. A null header map becomes an empty one.
 */
package com.ralvatix.frame.request;

import com.ralvatix.frame.mvp.bean.FileInfoBean;
import com.ralvatix.util.GsonUtil;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.HeaderMap;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * 网络请求：每个请求在io线程执行，在主线程回调；headMap可为null
 */
public class HttpRequest {

    /**
     * Media type of bodies built by json(); FILE below is used for each file part in uploadFile.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final MediaType FILE = MediaType.parse("application/octet-stream");

    /**
     * 通用接口，地址都由@Url传入
     */
    interface RequestService {
        @GET
        Observable<ResponseBody> get(@HeaderMap Map<String, String> headMap, @Url String url);

        @POST
        Observable<ResponseBody> post(@HeaderMap Map<String, String> headMap, @Url String url, @Body RequestBody body);

        @HTTP(method = "DELETE", hasBody = true)
        Observable<ResponseBody> delete(@HeaderMap Map<String, String> headMap, @Url String url, @Body RequestBody body);

        @PATCH
        Observable<ResponseBody> patch(@HeaderMap Map<String, String> headMap, @Url String url, @Body RequestBody body);

        @Streaming
        @GET
        Observable<ResponseBody> download(@Url String url);
    }

    /**
     * Each HttpRequest makes its own service proxy, but all share the client held by
     * RetrofitWrapper.
     */
    private final RequestService mService = RetrofitWrapper.getInstance().create(RequestService.class);

    public Observable<ResponseBody> get(Map<String, String> headMap, String url) {
        return switchThread(mService.get(headers(headMap), url));
    }

    /**
     * 参数以Json提交
     */
    public Observable<ResponseBody> postJson(Map<String, String> headMap, String url, Map<String, Object> param) {
        return switchThread(mService.post(headers(headMap), url, json(param)));
    }

    public Observable<ResponseBody> postForm(String url, Map<String, Object> param) {
        return postForm(null, url, param);
    }

    /**
     * 参数以表单（application/x-www-form-urlencoded）提交
     */
    public Observable<ResponseBody> postForm(Map<String, String> headMap, String url, Map<String, Object> param) {
        // param must not be null; a null value is sent as the text "null" through String.valueOf.
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, Object> entry : param.entrySet()) {
            builder.add(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return switchThread(mService.post(headers(headMap), url, builder.build()));
    }

    public Observable<ResponseBody> delete(Map<String, String> headMap, String url, Map<String, Object> param) {
        return switchThread(mService.delete(headers(headMap), url, json(param)));
    }

    public Observable<ResponseBody> patch(Map<String, String> headMap, String url, Map<String, Object> param) {
        return switchThread(mService.patch(headers(headMap), url, json(param)));
    }

    /**
     * multipart提交：参数为文本字段，每个文件的字段名为multiFileKey（为空时用文件自己的key）
     */
    public Observable<ResponseBody> uploadFile(Map<String, String> headMap, String url, Map<String, Object> param,
                                               String multiFileKey, List<FileInfoBean> fileInfoBeans) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, Object> entry : param.entrySet()) {
            builder.addFormDataPart(entry.getKey(), String.valueOf(entry.getValue()));
        }
        if (fileInfoBeans != null) {
            for (FileInfoBean bean : fileInfoBeans) {
                // Example: with multiFileKey "images" and two files, both parts are named images;
                // with null or "" each file keeps its own key. The part's file name is the file's
                // name on disk.
                String key = multiFileKey != null && !multiFileKey.isEmpty() ? multiFileKey : bean.getKey();
                builder.addFormDataPart(key, bean.getFile().getName(), RequestBody.create(FILE, bean.getFile()));
            }
        }
        return switchThread(mService.post(headers(headMap), url, builder.build()));
    }

    /**
     * 下载文件，响应体边读边写，进度由ProgressManager按url回调
     */
    public Observable<ResponseBody> downloadFile(String url) {
        return switchThread(mService.download(url));
    }

    private Map<String, String> headers(Map<String, String> headMap) {
        // Retrofit rejects a null @HeaderMap, so null is replaced by an immutable empty map.
        return headMap == null ? Collections.<String, String>emptyMap() : headMap;
    }

    private RequestBody json(Map<String, Object> param) {
        // The whole map is serialised by GsonUtil into a single JSON body, used by postJson,
        // delete and patch.
        return RequestBody.create(JSON, GsonUtil.toJson(param));
    }

    private Observable<ResponseBody> switchThread(Observable<ResponseBody> observable) {
        // subscribeOn moves the network call to an io thread; observeOn delivers results and
        // errors on the Android main thread.
        return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
