/*
 * Static helpers that load images into views through GlideApp and report or clear Glide's caches.
 */
package com.ralvatix.frame.util;

import android.content.Context;
import android.widget.ImageView;

import com.blankj.utilcode.util.FileUtils;
import com.bumptech.glide.request.RequestOptions;
import com.ralvatix.frame.GlideApp;

/**
 * Glide图片加载（通过GlideApp，即GlideConfigModule的配置）
 */
public class GlideImageUtil {

    /**
     * 加载图片，source可为url、File等Glide支持的类型
     */
    public static void showImage(Context context, Object source, ImageView imageView) {
        GlideApp.with(context).load(source).into(imageView);
    }

    public static void showImage(Context context, Object source, ImageView imageView, RequestOptions options) {
        GlideApp.with(context).load(source).apply(options).into(imageView);
    }

    /**
     * 先显示缩略图，原图加载完成后替换
     */
    public static void showThumbnailImage(Context context, String url, String thumbnailUrl, ImageView imageView) {
        // Both requests come from the same request manager, so both follow the context's
        // lifecycle.
        GlideApp.with(context).load(url).thumbnail(GlideApp.with(context).load(thumbnailUrl)).into(imageView);
    }

    /**
     * 按指定宽高加载
     */
    public static RequestOptions requestOptions(int width, int height) {
        return new RequestOptions().override(width, height);
    }

    /**
     * 图片磁盘缓存大小，如"1.234MB"
     */
    public static String getCacheSize(Context context) {
        // Measures the directory returned by getPhotoCacheDir, formatted as text by FileUtils.
        return FileUtils.getSize(GlideApp.getPhotoCacheDir(context));
    }

    /**
     * 清除内存缓存（主线程）和磁盘缓存（子线程，等它清完再返回，调用方随后读取的缓存大小才准）
     */
    public static void clearImageAllCache(final Context context) {
        // clearMemory runs on the calling thread, which Glide requires to be the main thread,
        // while clearDiskCache must run off it, hence the worker thread.
        GlideApp.get(context).clearMemory();
        Thread disk = new Thread(new Runnable() {
            @Override
            public void run() {
                GlideApp.get(context).clearDiskCache();
            }
        });
        disk.start();
        try {
            disk.join();
        } catch (InterruptedException e) {
            // If interrupted, the flag is restored and the method returns, possibly before the
            // disk cache is cleared.
            Thread.currentThread().interrupt();
        }
    }
}
