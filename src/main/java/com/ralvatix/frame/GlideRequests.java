/*
 * Narrows Glide's request manager so that the requests returned here are typed as GlideRequest and
 * the options it keeps are GlideOptions. The as() factory is where these requests are built. The
 * other as*, load and download methods call the base implementation and cast its result, relying
 * on the base class building its requests through as(). Option setters cast the returned manager
 * back to this type so chained calls keep it.
 */
package com.ralvatix.frame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.net.URL;

public class GlideRequests extends RequestManager {

    public GlideRequests(
            @NonNull Glide glide,
            @NonNull Lifecycle lifecycle,
            @NonNull RequestManagerTreeNode treeNode,
            @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    @NonNull
    @CheckResult
    public <ResourceType> GlideRequest<ResourceType> as(
            @NonNull Class<ResourceType> resourceClass) {
        // Creates the builder with this manager as its owner, and resourceClass fixes the decoded
        // type; for example, Bitmap.class yields a GlideRequest<Bitmap>.
        return new GlideRequest<>(glide, this, resourceClass, context);
    }

    @Override
    @SuppressWarnings("RedundantOverride")
    @NonNull
    public GlideRequests applyDefaultRequestOptions(@NonNull RequestOptions options) {
        // Merges the given options into the current defaults and casts the manager back to this
        // subclass, so chained calls keep the GlideRequests type.
        return (GlideRequests) super.applyDefaultRequestOptions(options);
    }
    @NonNull
    @Override
    public GlideRequests setDefaultRequestOptions(@NonNull RequestOptions options) {
        // Replaces the defaults rather than merging them, unlike applyDefaultRequestOptions above.
        return (GlideRequests) super.setDefaultRequestOptions(options);
    }

    /**
     * 设置请求选项，非{@link com.ralvatix.frame.GlideOptions}的选项会先转换为
     * {@link com.ralvatix.frame.GlideOptions}。
     *
     * @param requestOptions the options to apply immediately.
     */
    @Override
    @SuppressWarnings({"RedundantOverride", "unchecked"})
    protected void setRequestOptions(@NonNull RequestOptions requestOptions) {
        if (requestOptions instanceof GlideOptions) {
            super.setRequestOptions(requestOptions);
        } else {
            // A plain RequestOptions is applied onto a fresh GlideOptions, which copies its
            // settings into the subclass. Options stored through this method are therefore a
            // GlideOptions.
            super.setRequestOptions(new GlideOptions().apply(requestOptions));
        }
    }

    /**
     * @see RequestManager#asBitmap()
     */
    @NonNull
    @Override
    @CheckResult
    public GlideRequest<Bitmap> asBitmap() {
        // Starts a Bitmap request in the base class; the cast only changes the static type to this
        // package's request class.
        return (GlideRequest<Bitmap>) super.asBitmap();
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<GifDrawable> asGif() {
        return (GlideRequest<GifDrawable>) super.asGif();
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<Drawable> asDrawable() {
        return (GlideRequest<Drawable>) super.asDrawable();
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<Drawable> load(@Nullable Bitmap bitmap) {
        // Each load overload starts a Drawable request in the base class and sets the given model
        // on it. The cast exposes GlideRequest's typed option methods to the caller.
        return (GlideRequest<Drawable>) super.load(bitmap);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<Drawable> load(@Nullable Drawable drawable) {
        return (GlideRequest<Drawable>) super.load(drawable);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<Drawable> load(@Nullable String string) {
        return (GlideRequest<Drawable>) super.load(string);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<Drawable> load(@Nullable Uri uri) {
        return (GlideRequest<Drawable>) super.load(uri);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<Drawable> load(@Nullable File file) {
        return (GlideRequest<Drawable>) super.load(file);
    }

    @SuppressWarnings("deprecation")
    @NonNull
    @Override
    @CheckResult
    public GlideRequest<Drawable> load(@RawRes @DrawableRes @Nullable Integer resourceId) {
        // The Integer is read as a raw or drawable resource id, as its annotations state.
        return (GlideRequest<Drawable>) super.load(resourceId);
    }

    @SuppressWarnings("deprecation")
    @Deprecated
    @Override
    @CheckResult
    public GlideRequest<Drawable> load(@Nullable URL url) {
        return (GlideRequest<Drawable>) super.load(url);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<Drawable> load(@Nullable byte[] model) {
        return (GlideRequest<Drawable>) super.load(model);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<Drawable> load(@Nullable Object model) {
        // Fallback for models without a dedicated overload. Glide's registered loaders decide at
        // load time whether the model's type can be handled.
        return (GlideRequest<Drawable>) super.load(model);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<File> downloadOnly() {
        // Requests the source data as a File rather than a decoded image.
        return (GlideRequest<File>) super.downloadOnly();
    }

    /**
     * 返回一个下载文件的请求。
     */
    @NonNull
    @CheckResult
    @Override
    public GlideRequest<File> download(@Nullable Object model) {
        // Same as downloadOnly, with the model to fetch already set.
        return (GlideRequest<File>) super.download(model);
    }

    /**
     * 返回一个以{@link java.io.File}为结果的{@link GlideRequest}。
     */
    @NonNull
    @CheckResult
    @Override
    public GlideRequest<File> asFile() {
        // Result type is File, so the request yields a file instead of an image to display.
        return (GlideRequest<File>) super.asFile();
    }

}
