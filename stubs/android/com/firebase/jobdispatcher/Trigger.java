/*
 * Stand-in for Firebase JobDispatcher's Trigger (see FirebaseJobDispatcher).
 */
package com.firebase.jobdispatcher;

public final class Trigger {
    private Trigger() {
    }

    /** Run the job between windowStart and windowEnd seconds from now; the stand-in runs it at windowStart. */
    public static JobTrigger executionWindow(int windowStart, int windowEnd) {
        // This stub does no range check, unlike the library's executionWindow, which throws on a
        // negative start or on an end before the start.
        return new JobTrigger(windowStart);
    }
}
