/*
 * Stand-in for Firebase JobDispatcher's RetryStrategy (see FirebaseJobDispatcher): how a failed job
 * would be retried. The stand-in's driver runs each job once and never retries, so it holds nothing.
 */
package com.firebase.jobdispatcher;

public final class RetryStrategy {
    public static final RetryStrategy DEFAULT_EXPONENTIAL = new RetryStrategy();

    private RetryStrategy() {
    }
}
