/*
 * Plain data holder whose ordering and equality are defined for lists. compareTo sorts by date,
 * latest first, and puts conversations with no date last. equals and hashCode use only id, unread,
 * text and date, never conversator or messages.
 */
package com.tortedex.beqbe.model;

import java.io.Serializable;
import java.util.Date;
import java.util.Objects;

/**
 * A conversation with another user: its last text and date, and the messages once loaded.
 * Sorted newest first.
 */
public class Conversation implements Serializable, Comparable<Conversation> {
    public int id;
    public Conversator conversator;
    public Messages messages;
    public String text;
    public Date date;
    public boolean unread;

    @Override
    public int compareTo(Conversation other) {
        // When only one date is null, that conversation sorts after the other, returning 1 for a
        // null this.date; two null dates compare as 0.
        if (date == null || other.date == null)
            return date == other.date ? 0 : (date == null ? 1 : -1);
        // The arguments are swapped so that the later date comes first.
        return other.date.compareTo(date);
    }

    /** Equal when the same conversation shows the same state: id, unread flag, text and date. */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Conversation)) return false;
        Conversation that = (Conversation) o;
        return id == that.id && unread == that.unread && Objects.equals(text, that.text)
                && Objects.equals(date, that.date);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, unread, text, date);
    }
}
