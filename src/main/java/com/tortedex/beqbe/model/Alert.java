/*
 * Plain data holder of one alert. Equality compares id, action, text, qube_id and date but ignores
 * conversator, so two alerts differing only in their author's name or picture are equal. hashCode
 * uses those same five fields and stays consistent with equals.
 */
package com.tortedex.beqbe.model;

import java.io.Serializable;
import java.util.Date;
import java.util.Objects;

/**
 * An entry of the user's activity feed: a follow, a message or a comment. It comes from the
 * server's alert list or from a push payload, which carries the key "action".
 */
public class Alert implements Serializable {
    public int id;
    public String action;
    public String text;
    public Conversator conversator;
    public int qube_id;
    public Date date;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Alert)) return false;
        Alert alert = (Alert) o;
        return id == alert.id && qube_id == alert.qube_id && Objects.equals(action, alert.action)
                && Objects.equals(text, alert.text) && Objects.equals(date, alert.date);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, action, text, qube_id, date);
    }
}
