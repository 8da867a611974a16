/*
 * Plain data holder of a display name and an e-mail address, both null until set.
 */
package com.tortedex.beqbe.model;

import java.io.Serializable;

/**
 * A contact of the phone's address book with an e-mail address.
 */
public class Contact implements Serializable {
    public String name;
    public String email;
}
