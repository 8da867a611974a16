package com.tortedex.beqbe.services;

import android.util.Log;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;

/**
 * Receives the job scheduled by MyFirebaseMessagingService and hands its FCM_TOKEN extra to
 * MyIntentService; without extras nothing is started.
 */
public class MyJobService extends JobService {

    @Override
    public boolean onStartJob(final JobParameters job) {
        Log.d("MyJobService", "Performing long running task in scheduled job");

        if (job.getExtras() != null) {
            MyIntentService.startActionUpdateFcmToken(MyJobService.this,
                    job.getExtras().getString("com.tortedex.beqbe.FCM_TOKEN"));
        }

        return false; // Answers the question: "Is there still work going on?"
    }

    @Override
    public boolean onStopJob(JobParameters job) {
        return false; // Answers the question: "Should this job be retried?"
    }
}
