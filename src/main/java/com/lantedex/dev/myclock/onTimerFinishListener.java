/*
 * Callback that myClock.minusSec calls with code 1 when the countdown ends.
 */
package com.lantedex.dev.myclock;

public interface onTimerFinishListener {
    void finish(int code);
}
