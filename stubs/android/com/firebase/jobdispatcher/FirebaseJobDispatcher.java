/*
 * Stand-in for Firebase JobDispatcher (com.firebase.jobdispatcher, which no registry serves), written
 * from the app's FCM token refresh: jobs are built with newJobBuilder() and handed to the driver (see
 * GooglePlayDriver), which runs them in their JobService.
 */
package com.firebase.jobdispatcher;

public class FirebaseJobDispatcher {
    private final GooglePlayDriver driver;

    public FirebaseJobDispatcher(GooglePlayDriver driver) {
        this.driver = driver;
    }

    public Job.Builder newJobBuilder() {
        return new Job.Builder();
    }

    public void mustSchedule(Job job) {
        // Nothing is checked here, whereas the library's mustSchedule throws when scheduling
        // fails.
        driver.schedule(job);
    }
}
