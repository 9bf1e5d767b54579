/*
 * Supplies Glide's generated-module hooks by forwarding options, component registration and the
 * manifest-parsing switch to one GlideConfigModule instance, and by installing a request-manager
 * factory. applyOptions and registerComponents reach the same delegate object, so any state it
 * keeps between the two calls survives. The factory makes every RequestManager Glide builds a
 * GlideRequests, which is what lets Glide.with(..) results be used as that type.
 */
package com.bumptech.glide;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.ralvatix.frame.GlideConfigModule;
import com.ralvatix.frame.GlideRequests;

import java.util.Collections;
import java.util.Set;

/**
 * Glide 4.9按此类名反射加载的模块（代替注解处理器生成的类）：
 * 使用GlideConfigModule的配置，并让Glide.with(..)返回GlideRequests
 */
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {

    private final GlideConfigModule appGlideModule = new GlideConfigModule();

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return appGlideModule.isManifestParsingEnabled();
    }

    @NonNull
    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        // An empty set means no manifest-declared module is excluded from loading.
        return Collections.emptySet();
    }

    @NonNull
    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        return new RequestManagerRetriever.RequestManagerFactory() {
            @NonNull
            @Override
            public RequestManager build(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
                                        @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
                // Passes the four arguments through unchanged, so lifecycle handling stays with
                // the RequestManager superclass.
                return new GlideRequests(glide, lifecycle, treeNode, context);
            }
        };
    }
}
