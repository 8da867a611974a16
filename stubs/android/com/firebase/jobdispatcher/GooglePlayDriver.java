/*
 * Stand-in for Firebase JobDispatcher's GooglePlayDriver (see FirebaseJobDispatcher). It needs no Play
 * services: it keeps the job in memory (so until the app's process ends) and, once the execution window
 * opens, binds to the job's JobService, which runs the job (binding is allowed while the app is in the
 * background, where starting a service is not). A job scheduled again under the same tag replaces the
 * waiting one when setReplaceCurrent(true) was set and is dropped otherwise. Constraints and the retry
 * strategy are not watched: the job runs once, at the start of its window.
 */
package com.firebase.jobdispatcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class GooglePlayDriver {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Map<String, Runnable> waiting = new HashMap<>();
    private final Context context;

    public GooglePlayDriver(Context context) {
        this.context = context.getApplicationContext();
    }

    void schedule(final Job job) {
        synchronized (waiting) {
            Runnable previous = waiting.get(job.tag);
            if (previous != null) {
                if (!job.replaceCurrent)
                    return;
                MAIN.removeCallbacks(previous);
            }
            Runnable run = new Runnable() {
                @Override
                public void run() {
                    synchronized (waiting) {
                        waiting.remove(job.tag);
                    }
                    execute(job);
                }
            };
            waiting.put(job.tag, run);
            // windowStart is in seconds, hence the factor of 1000, and windowEnd is never read;
            // the library may run the job anywhere in its window and can reschedule it by its
            // constraints.
            MAIN.postDelayed(run, job.trigger.windowStart * 1000L);
        }
    }

    private void execute(final Job job) {
        Intent intent = new Intent(JobService.ACTION_EXECUTE).setClassName(context, job.serviceClassName);
        context.bindService(intent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                boolean stillWorking = ((JobService.JobBinder) binder).startJob(new JobParameters(job.extras));
                if (!stillWorking)
                    context.unbindService(this);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
    }
}
