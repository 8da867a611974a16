/*
 * A concrete list type for categories, so Gson can read a JSON array straight into it.
 */
package com.tortedex.beqbe.model;

import java.util.ArrayList;

public class Categories extends ArrayList<Category> {
}
