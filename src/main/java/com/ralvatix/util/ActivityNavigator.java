/*
 * Starts another activity from an Activity or a support Fragment, configured through the nested
 * NavigatorBuilder. Calling build() or start() creates an ActivityNavigator whose constructor
 * launches at once, so each such call starts the activity again, and the returned object has no
 * further methods to call. launch picks the caller and whether a result is wanted, buildIntent
 * picks the class and adds extras and flags, and prepareSingleTop decides what happens when
 * ActivityStack already holds an instance of that class. The calls into ActivityStack run while
 * the intent is built, before the start call.
 */
package com.ralvatix.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

public class ActivityNavigator {
    private NavigatorBuilder builder;

    private ActivityNavigator(NavigatorBuilder builder) {
        this.builder = builder;

        this.launch();
    }

    /**
     * Nothing starts unless targetClass is set, even when an alternate class is given. An Activity
     * caller wins over a fragment. requestCode 0 means no result is wanted; any other value goes
     * through startActivityForResult on that same caller.
     */
    private void launch() {
        Intent intent = new Intent();

        if (builder.activity != null) {
            if (builder.targetClass != null) {
                if (builder.requestCode != 0) {
                    builder.activity.startActivityForResult(buildIntent(intent, true), builder.requestCode);
                } else {
                    builder.activity.startActivity(buildIntent(intent, true));
                }
            }
        } else {
            if (builder.fragment != null && builder.targetClass != null) {
                if (builder.requestCode != 0) {
                    builder.fragment.startActivityForResult(buildIntent(intent, false), builder.requestCode);
                } else {
                    builder.fragment.startActivity(buildIntent(intent, false));
                }
            }
        }
    }

    /**
     * useActivity selects the context for setClass: the activity itself, or the fragment's host
     * activity. The alternate class replaces the target when it is set and the flag given to
     * setAlternateClass is false; with true, or with no alternate class, the target is used.
     * Example: setAlternateClass(false, Login.class) plus to(Home.class) starts Login.
     */
    private Intent buildIntent(Intent intent, boolean useActivity) {
        if (builder.alternateClass != null && !builder.useAlternate) {
            intent = prepareSingleTop(intent, builder.alternateClass);
            intent.setClass(useActivity ? builder.activity : builder.fragment.getActivity(), builder.alternateClass);
        } else {
            intent = prepareSingleTop(intent, builder.targetClass);
            intent.setClass(useActivity ? builder.activity : builder.fragment.getActivity(), builder.targetClass);
        }

        if (builder.clearClass != null) {
            ActivityStack.getInstance().finishActivitiesByClass(builder.clearClass);
        }
        if (builder.activitiesToFinish != null) {
            ActivityStack.getInstance().finishActivities(builder.activitiesToFinish);
        }
        if (builder.extras != null) {
            intent.putExtras(builder.extras);
        }
        if (builder.newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        return intent;
    }

    /**
     * Acts only when ActivityStack reports an existing instance of cls. With singleTop, the
     * SINGLE_TOP and CLEAR_TOP flags make Android reuse that instance and drop the activities
     * above it. Without it, cls is passed to finishActivitiesByClass before a new instance is
     * started. The same intent object is returned.
     */
    private Intent prepareSingleTop(Intent intent, Class<?> cls) {
        if (ActivityStack.getInstance().hasActivityOfClass(cls)) {
            if (builder.singleTop) {
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            } else {
                ActivityStack.getInstance().finishActivitiesByClass(cls);
            }
        }
        return intent;
    }

    public static class NavigatorBuilder {
        private Activity activity = null;
        private Fragment fragment = null;

        private Class<?> targetClass = null;
        private Class<?> clearClass = null;
        private Class<?> alternateClass = null;
        private Activity[] activitiesToFinish = null;
        private Bundle extras = null;
        private boolean singleTop = false;
        /**
         * 0 is the marker for no result, so a caller that wants a result must pass a non-zero
         * code.
         */
        private int requestCode = 0;
        private boolean useAlternate = false;
        private boolean newTask = false;

        public NavigatorBuilder(Activity activity) {
            this.activity = activity;
        }

        public NavigatorBuilder(Fragment fragment) {
            this.fragment = fragment;
        }

        public NavigatorBuilder setTargetClass(Class<?> cls) {
            this.targetClass = cls;
            return this;
        }

        /**
         * Both values are stored together; buildIntent shows how the flag chooses between the
         * alternate and the target class.
         */
        public NavigatorBuilder setAlternateClass(boolean useAlternate, Class<?> cls) {
            this.useAlternate = useAlternate;
            this.alternateClass = cls;
            return this;
        }

        public NavigatorBuilder setClearClass(Class<?> cls) {
            this.clearClass = cls;
            return this;
        }

        public NavigatorBuilder setActivitiesToFinish(Activity... activities) {
            this.activitiesToFinish = activities;
            return this;
        }

        public NavigatorBuilder setExtras(Bundle extras) {
            this.extras = extras;
            return this;
        }

        public NavigatorBuilder setNewTask(boolean newTask) {
            this.newTask = newTask;
            return this;
        }

        public NavigatorBuilder setSingleTop(boolean singleTop) {
            this.singleTop = singleTop;
            return this;
        }

        public NavigatorBuilder setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public ActivityNavigator build() {
            return new ActivityNavigator(this);
        }

        // 简写：to/target = setTargetClass，extras = setExtras，start = build
        public NavigatorBuilder to(Class<?> cls) {
            return setTargetClass(cls);
        }

        public NavigatorBuilder target(Class<?> cls) {
            return setTargetClass(cls);
        }

        public NavigatorBuilder extras(Bundle extras) {
            return setExtras(extras);
        }

        /**
         * true finishes the calling activity along with the start (see setActivitiesToFinish).
         */
        public NavigatorBuilder finishCurrent(boolean finishCurrent) {
            return finishCurrent ? setActivitiesToFinish(activity) : this;
        }

        public ActivityNavigator start() {
            return build();
        }
    }
}
