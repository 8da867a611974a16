/*
 * Stand-in for Firebase JobDispatcher's Lifetime (see Job): how long a scheduled job is kept.
 */
package com.firebase.jobdispatcher;

public final class Lifetime {
    public static final int UNTIL_NEXT_BOOT = 1;

    private Lifetime() {
    }
}
