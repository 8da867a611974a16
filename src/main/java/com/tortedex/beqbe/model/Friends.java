/*
 * A concrete list type for friends, so Gson can read a JSON array straight into it.
 */
package com.tortedex.beqbe.model;

import java.util.ArrayList;

public class Friends extends ArrayList<Friend> {
}
