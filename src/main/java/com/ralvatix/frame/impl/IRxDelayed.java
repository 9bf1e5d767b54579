/*
 * A callback with no arguments, called when a delayed task completes.
 */
package com.ralvatix.frame.impl;

public interface IRxDelayed {

    void onComplete();
}
