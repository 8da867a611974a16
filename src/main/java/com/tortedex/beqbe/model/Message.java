/*
 * compareTo orders messages by date, oldest first, and puts undated messages first. It falls back
 * to id when the dates are equal or both missing, so two messages with the same date and ids 3 and
 * 9 keep 3 first. With no equals override, equality is identity.
 */
package com.tortedex.beqbe.model;

import java.io.Serializable;
import java.util.Date;

/**
 * A chat message. Sorted oldest first, so the last one is the latest.
 */
public class Message implements Serializable, Comparable<Message> {
    public int id;
    public String text;
    public Date date;
    public int sender_id;
    public boolean unread;

    @Override
    public int compareTo(Message other) {
        if (date != null && other.date != null && !date.equals(other.date))
            return date.compareTo(other.date);
        // An undated message sorts before a dated one.
        if (date == null && other.date != null)
            return -1;
        if (date != null && other.date == null)
            return 1;
        return Integer.compare(id, other.id);
    }
}
