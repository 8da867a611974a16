/*
 * Stand-in for Firebase JobDispatcher's JobService (see FirebaseJobDispatcher): the service a job runs
 * in. The driver binds to it and onStartJob runs on the main thread; when it answers false the job is
 * done and the driver lets the service go. The stand-in never stops a job early, so it never calls
 * onStopJob.
 */
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * This stub has no jobFinished, unlike the library's JobService, so a job whose onStartJob returns
 * true has no way to report that it is done.
 */
public abstract class JobService extends Service {
    public static final String ACTION_EXECUTE = "com.firebase.jobdispatcher.ACTION_EXECUTE";

    /** Runs the job; returns whether work still goes on after it returns. */
    public abstract boolean onStartJob(JobParameters job);

    /** The job is being stopped before it finished; returns whether it should be retried. */
    public abstract boolean onStopJob(JobParameters job);

    @Override
    public IBinder onBind(Intent intent) {
        return new JobBinder();
    }

    class JobBinder extends Binder {
        boolean startJob(JobParameters job) {
            return onStartJob(job);
        }
    }
}
