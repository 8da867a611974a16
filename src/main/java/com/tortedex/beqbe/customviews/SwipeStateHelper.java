/*
 * Keeps a single open-row key that outlives recycled layouts. bind records which key each layout
 * shows and makes this helper its swipe listener, so the layout's open and close callbacks come
 * back here to update that key and close any other layout still showing the old open row.
 */
package com.tortedex.beqbe.customviews;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps which row of a list is swiped open, by a key of the row's item rather than by the recycled
 * layout: a layout bound to another item comes back closed, and one bound again to the open item
 * comes back open. Only one row is open at a time; opening another closes the previous one.
 */
public class SwipeStateHelper implements SwipeRevealLayout.SwipeListener {

    /** The key each layout currently shows. */
    private final Map<SwipeRevealLayout, String> keys = new HashMap<>();
    /**
     * Key of the open row, or null when no row is open.
     */
    private String openKey;

    /**
     * Call on every bind, including rebinds of a recycled layout, so it drops the previous item's
     * state; id must not be null because equals is called on it.
     */
    public void bind(SwipeRevealLayout layout, String id) {
        keys.put(layout, id);
        layout.setSwipeListener(this);
        if (id.equals(openKey)) {
            layout.open(false);
        } else {
            layout.close(false);
        }
    }

    @Override
    public void onSwipeStateChanged(SwipeRevealLayout layout, boolean opened) {
        String key = keys.get(layout);
        if (opened) {
            for (Map.Entry<SwipeRevealLayout, String> entry : keys.entrySet()) {
                // Closes every other layout still showing the previously open key, so at most one
                // row stays open.
                if (entry.getKey() != layout && entry.getValue().equals(openKey)) {
                    entry.getKey().close(true);
                }
            }
            // key is null for a layout never passed to bind, and then no row counts as open.
            openKey = key;
        } else if (key != null && key.equals(openKey)) {
            // Only the open row closing clears the key; a layout closing while it shows another
            // key leaves it unchanged.
            openKey = null;
        }
    }
}
