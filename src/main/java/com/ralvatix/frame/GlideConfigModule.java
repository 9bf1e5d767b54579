/*
 * Glide's application module. It leaves the builder options at their defaults and turns off
 * manifest module parsing. It also makes network images load through the OkHttpClient from
 * RetrofitWrapper, so image loads share that client's configuration.
 */
package com.ralvatix.frame;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;
import com.ralvatix.frame.request.RetrofitWrapper;

import java.io.InputStream;

/**
 * 默认的Glide配置文件
 */
public final class GlideConfigModule extends AppGlideModule {

    @Override
    public void applyOptions(@NonNull final Context context, @NonNull final GlideBuilder builder) {
        super.applyOptions(context, builder);
    }

    /**
     * replace, rather than append, makes this OkHttp loader the one used for GlideUrl to
     * InputStream loads.
     */
    @Override
    public void registerComponents(@NonNull final Context context, @NonNull final Glide glide, @NonNull final Registry registry) {
        // 网络图片使用框架的OkHttpClient加载
        registry.replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(RetrofitWrapper.getInstance().getOkHttpClient()));
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // false stops Glide from also scanning the manifest for older GlideModule entries.
        return false;
    }
}
