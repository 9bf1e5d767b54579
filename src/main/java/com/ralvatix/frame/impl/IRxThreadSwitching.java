/*
 * Callbacks that split work between an I/O thread and the main thread, with throwables reported
 * separately. ReturnValue maps an F to a V, while NoReturnValue passes an Object code.
 */
package com.ralvatix.frame.impl;

public interface IRxThreadSwitching {
    interface ReturnValue<F, V> {
        V onIoThread(F f);

        void onMainThread(V resultValue);

        void onThrowable(Throwable throwable);
    }

    interface NoReturnValue {
        void onIoThread();

        void onMainThread(Object code);

        void onThrowable(Throwable throwable);
    }
}
