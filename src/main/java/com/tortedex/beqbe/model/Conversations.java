/*
 * A concrete list type for conversations, with a copy constructor that fills a new list from any
 * collection, such as a sorted or filtered one.
 */
package com.tortedex.beqbe.model;

import java.util.ArrayList;
import java.util.Collection;

public class Conversations extends ArrayList<Conversation> {
    public Conversations() {
    }

    public Conversations(Collection<? extends Conversation> conversations) {
        super(conversations);
    }
}
