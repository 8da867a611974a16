/*
 * Plain data holder with no checks; nothing here enforces the gender values or the country-code
 * form.
 */
package com.tortedex.beqbe.model;

import java.io.Serializable;

/**
 * birthyear 0 is unset; gender is "female" or "male"; country is a country code.
 */
public class PersonalData implements Serializable {
    public int birthyear;
    public String city;
    public String country;
    public String gender;
}
