/*
 * A polling callback that receives a long number on each call.
 */
package com.ralvatix.frame.impl;

public interface IRxPolling {

    void onNext(long number);
}
