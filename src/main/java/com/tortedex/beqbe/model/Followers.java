/*
 * A concrete list type for followers, so Gson can read a JSON array straight into it.
 */
package com.tortedex.beqbe.model;

import java.util.ArrayList;

public class Followers extends ArrayList<Follower> {
}
