/*
 * A concrete list type for contacts, so Gson can read a JSON array straight into it.
 */
package com.tortedex.beqbe.model;

import java.util.ArrayList;

public class Contacts extends ArrayList<Contact> {
}
