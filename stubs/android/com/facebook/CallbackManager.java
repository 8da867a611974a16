/*
 * Stand-in for the Facebook SDK's CallbackManager (com.facebook; a sign-in bound social service the
 * app cannot reach here; see share.widget.ShareDialog): the activity hands it its results. No Facebook
 * screen is ever opened, so no result is ever one of its own.
 */
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    /** Returns whether the result was one of the Facebook screens' (never, here). */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            // The SDK's manager takes results whose request code has a registered callback; this
            // one takes none.
            return (requestCode, resultCode, data) -> false;
        }
    }
}
