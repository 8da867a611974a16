/*
 * Plain data holder; LibraryRecordAdapter writes only qube_id, so id is only ever read.
 */
package com.tortedex.beqbe.model;

/**
 * A cube saved in the user's library.
 */
public class LibraryRecord {
    public int id;
    public int qube_id;
}
