/*
 * Stand-in for the Facebook SDK's Sharer (see share.widget.ShareDialog): the result of a share.
 */
package com.facebook.share;

public interface Sharer {
    final class Result {
        private Result() {
        }
    }
}
