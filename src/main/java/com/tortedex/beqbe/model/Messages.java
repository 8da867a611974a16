/*
 * A concrete list type for messages, so Gson can read a JSON array straight into it.
 */
package com.tortedex.beqbe.model;

import java.util.ArrayList;

public class Messages extends ArrayList<Message> {
}
