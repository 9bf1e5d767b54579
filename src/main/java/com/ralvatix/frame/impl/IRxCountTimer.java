/*
 * Timer callbacks: timerStart receives a long count, and timerEnd signals the end.
 */
package com.ralvatix.frame.impl;

public interface IRxCountTimer {
    void timerStart(long count);
    void timerEnd();
}
