/*
 * Stand-in for Firebase JobDispatcher's Driver (com.firebase.jobdispatcher, which no registry serves;
 * see FirebaseJobDispatcher): what actually runs the scheduled jobs.
 */
package com.firebase.jobdispatcher;

public interface Driver {
    void schedule(Job job);
}
