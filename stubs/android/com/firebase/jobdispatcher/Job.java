/*
 * Stand-in for Firebase JobDispatcher's Job (see FirebaseJobDispatcher): which JobService to run, under
 * which tag, when, and with which extras. Recurrence, lifetime, retry strategy and constraints are kept
 * as set; the stand-in's driver does not act on them.
 */
package com.firebase.jobdispatcher;

import android.os.Bundle;

public final class Job {
    final String serviceClassName;
    final String tag;
    final boolean recurring;
    final int lifetime;
    final JobTrigger trigger;
    final boolean replaceCurrent;
    final RetryStrategy retryStrategy;
    final int[] constraints;
    final Bundle extras;

    private Job(Builder b) {
        serviceClassName = b.service.getName();
        tag = b.tag;
        recurring = b.recurring;
        lifetime = b.lifetime;
        trigger = b.trigger;
        replaceCurrent = b.replaceCurrent;
        retryStrategy = b.retryStrategy;
        constraints = b.constraints;
        extras = b.extras;
    }

    public static final class Builder {
        private Class<? extends JobService> service;
        private String tag;
        private boolean recurring;
        private int lifetime = Lifetime.UNTIL_NEXT_BOOT;
        private JobTrigger trigger = Trigger.executionWindow(0, 0); // at once
        private boolean replaceCurrent;
        private RetryStrategy retryStrategy = RetryStrategy.DEFAULT_EXPONENTIAL;
        private int[] constraints = new int[0];
        private Bundle extras;

        Builder() {
        }

        public Builder setService(Class<? extends JobService> service) {
            this.service = service;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setRecurring(boolean recurring) {
            this.recurring = recurring;
            return this;
        }

        public Builder setLifetime(int lifetime) {
            this.lifetime = lifetime;
            return this;
        }

        public Builder setTrigger(JobTrigger trigger) {
            this.trigger = trigger;
            return this;
        }

        public Builder setReplaceCurrent(boolean replaceCurrent) {
            this.replaceCurrent = replaceCurrent;
            return this;
        }

        public Builder setRetryStrategy(RetryStrategy retryStrategy) {
            this.retryStrategy = retryStrategy;
            return this;
        }

        public Builder setConstraints(int... constraints) {
            this.constraints = constraints;
            return this;
        }

        public Builder setExtras(Bundle extras) {
            this.extras = extras;
            return this;
        }

        public Job build() {
            return new Job(this);
        }
    }
}
