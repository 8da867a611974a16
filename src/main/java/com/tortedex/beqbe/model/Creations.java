package com.tortedex.beqbe.model;

import java.util.ArrayList;

/**
 * A concrete list type for creations, so Gson can read a JSON array straight into it.
 */
public class Creations extends ArrayList<Creation> {
}
