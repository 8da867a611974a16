/*
 * Stand-in for android-tagview's OnTagDeleteListener (see TagView): told after a tag was deleted.
 */
package me.kaede.tagview;

public interface OnTagDeleteListener {
    /** position is where the tag stood before it was taken out. */
    void onTagDeleted(int position, Tag tag);
}
