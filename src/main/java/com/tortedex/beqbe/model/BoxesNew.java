/*
 * A concrete list type for listed boxes, so Gson can read a JSON array straight into it.
 */
package com.tortedex.beqbe.model;

import java.util.ArrayList;

public class BoxesNew extends ArrayList<BoxNew> {
}
