/*
 * Stand-in for Firebase JobDispatcher's Job (see FirebaseJobDispatcher): which JobService to run, under
 * which tag, when, and with which extras. Recurrence, lifetime, retry strategy and constraints are
 * taken and not kept: the stand-in's driver runs each job once, as soon as its window opens.
 */
package com.firebase.jobdispatcher;

import android.os.Bundle;

public final class Job {
    final String serviceClassName;
    final String tag;
    final JobTrigger trigger;
    final boolean replaceCurrent;
    final Bundle extras;

    private Job(Builder b) {
        serviceClassName = b.service.getName();
        tag = b.tag;
        trigger = b.trigger;
        replaceCurrent = b.replaceCurrent;
        extras = b.extras;
    }

    public static final class Builder {
        private Class<? extends JobService> service;
        private String tag;
        private JobTrigger trigger;
        private boolean replaceCurrent;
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
            return this;
        }

        public Builder setLifetime(int lifetime) {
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
            return this;
        }

        public Builder setConstraints(int... constraints) {
            return this;
        }

        public Builder setExtras(Bundle extras) {
            this.extras = extras;
            return this;
        }

        /**
         * Unlike the library's builder, this one validates nothing: a missing service fails only
         * at getName, and a missing tag or trigger passes.
         */
        public Job build() {
            return new Job(this);
        }
    }
}
