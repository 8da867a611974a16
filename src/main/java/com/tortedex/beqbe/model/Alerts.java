/*
 * A concrete list type for alerts, so Gson can read a JSON array straight into it without a type
 * token.
 */
package com.tortedex.beqbe.model;

import java.util.ArrayList;

public class Alerts extends ArrayList<Alert> {
}
