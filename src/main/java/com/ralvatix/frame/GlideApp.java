/*
 * Static facade over Glide. Each method forwards to the Glide method of the same name. The with
 * overloads cast the RequestManager that Glide returns to GlideRequests; if the returned object is
 * of another type, the cast throws ClassCastException.
 */
package com.ralvatix.frame;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;

import java.io.File;

/**
 * GlideApp
 */
public final class GlideApp {
    private GlideApp()
    {

    }

    @Nullable
    public static File getPhotoCacheDir(@NonNull Context context)
    {
        // Annotated Nullable: callers must handle a missing cache directory.
        return Glide.getPhotoCacheDir(context);
    }

    @Nullable
    public static File getPhotoCacheDir(@NonNull Context context, @NonNull String cacheName)
    {
        return Glide.getPhotoCacheDir(context, cacheName);
    }

    @NonNull
    public static Glide get(@NonNull Context context)
    {
        return Glide.get(context);
    }

    @Deprecated
    @SuppressLint("VisibleForTests")
    @VisibleForTesting
    public static void init(Glide glide)
    {
        // Deprecated form that installs an already built Glide instance.
        Glide.init(glide);
    }

    @SuppressLint("VisibleForTests")
    @VisibleForTesting
    public static void init(@NonNull Context context, @NonNull GlideBuilder builder)
    {
        // Builds Glide from the builder; marked VisibleForTesting, with the lint warning
        // suppressed.
        Glide.init(context, builder);
    }

    @SuppressLint("VisibleForTests")
    @VisibleForTesting
    public static void tearDown()
    {
        // Releases the Glide singleton, so the next get or with creates a new one.
        Glide.tearDown();
    }

    @NonNull
    public static GlideRequests with(@NonNull Context context)
    {
        // The Context overload lets Glide choose the lifecycle scope from the kind of context it
        // receives.
        return (GlideRequests) Glide.with(context);
    }

    @NonNull
    public static GlideRequests with(@NonNull Activity activity)
    {
        return (GlideRequests) Glide.with(activity);
    }

    @NonNull
    public static GlideRequests with(@NonNull FragmentActivity activity)
    {
        return (GlideRequests) Glide.with(activity);
    }

    @NonNull
    public static GlideRequests with(@NonNull Fragment fragment)
    {
        // Support-library fragment: requests follow that fragment's lifecycle.
        return (GlideRequests) Glide.with(fragment);
    }

    @Deprecated
    @NonNull
    public static GlideRequests with(@NonNull android.app.Fragment fragment)
    {
        // Kept for platform fragments and marked deprecated, matching Glide's own overload.
        return (GlideRequests) Glide.with(fragment);
    }

    @NonNull
    public static GlideRequests with(@NonNull View view)
    {
        // Glide looks up the fragment or activity that holds the view to scope the requests.
        return (GlideRequests) Glide.with(view);
    }
}
