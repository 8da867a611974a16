/*
 * A concrete list type for cubes, so Gson can read a JSON array straight into it.
 */
package com.tortedex.beqbe.model;

import java.util.ArrayList;

public class Cubes extends ArrayList<Cube> {
}
