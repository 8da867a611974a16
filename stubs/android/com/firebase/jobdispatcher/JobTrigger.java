/*
 * Stand-in for Firebase JobDispatcher's JobTrigger (see Trigger): the start of the execution window, in
 * seconds from scheduling (the stand-in's driver runs the job then).
 */
package com.firebase.jobdispatcher;

public final class JobTrigger {
    final int windowStart;

    JobTrigger(int windowStart) {
        this.windowStart = windowStart;
    }
}
