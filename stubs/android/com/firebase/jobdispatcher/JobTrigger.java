/*
 * Stand-in for Firebase JobDispatcher's JobTrigger (see Trigger): the execution window, in seconds from
 * scheduling.
 */
package com.firebase.jobdispatcher;

public final class JobTrigger {
    final int windowStart;
    final int windowEnd;

    JobTrigger(int windowStart, int windowEnd) {
        this.windowStart = windowStart;
        this.windowEnd = windowEnd;
    }
}
