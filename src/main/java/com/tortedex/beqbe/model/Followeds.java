/*
 * A concrete list type for followed profiles, so Gson can read a JSON array straight into it.
 */
package com.tortedex.beqbe.model;

import java.util.ArrayList;

public class Followeds extends ArrayList<Followed> {
}
