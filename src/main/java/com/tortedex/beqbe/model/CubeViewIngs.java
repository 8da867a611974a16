/*
 * A concrete list type for in-progress ingredients, so Gson can read a JSON array straight into
 * it.
 */
package com.tortedex.beqbe.model;

import java.util.ArrayList;

public class CubeViewIngs extends ArrayList<CubeViewIng> {
}
