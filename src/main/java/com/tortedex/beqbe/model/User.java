/*
 * Serializable so it can travel in Intent extras between the screens and MyIntentService. The same
 * class serves as both request body and answer, with fields a call doesn't use left at their
 * defaults.
 */
package com.tortedex.beqbe.model;

import java.io.Serializable;

/**
 * An account: what register and log-in send (name, email, password, uid and image of a Google
 * account) and what the server answers (ids and the session's auth_token). As a cube's creator
 * it carries the creator's profile id and picture.
 */
public class User implements Serializable {
    public int id;
    public int profile_id;
    public String auth_token;
    public String name;
    public String email;
    public String password;
    public String password_confirmation;
    public boolean terms_of_use;
    public String locale;
    public int mobile;
    public String uid;
    public String image;
    public Asset thumbnail;
}
