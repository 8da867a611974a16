/*
 * Plain data holder; both lists start empty, so a reply missing either key still gives empty
 * lists. Each invite's selected flag defaults to false.
 */
package com.tortedex.beqbe.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The server's answer to the address book's e-mails: users to follow and addresses to invite.
 */
public class EmailsResponse implements Serializable {
    public Friends can_follow = new Friends();
    public List<CanInvite> can_invite = new ArrayList<>();

    public static class CanInvite implements Serializable {
        public String email;
        public String name;
        public boolean selected;
    }
}
