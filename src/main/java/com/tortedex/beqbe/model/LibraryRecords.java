/*
 * A concrete list type for library records, so Gson can read a JSON array straight into it.
 */
package com.tortedex.beqbe.model;

import java.util.ArrayList;

public class LibraryRecords extends ArrayList<LibraryRecord> {
}
