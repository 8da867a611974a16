/*
 * content() gathers every compared value into a list built fresh on each call. equals and hashCode
 * both use that list, which keeps them consistent. Personal data, and each link's id and url, are
 * appended only when present. For example, a profile whose followers_count goes from 10 to 11 no
 * longer equals the copy shown.
 */
package com.tortedex.beqbe.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A user's public profile. id is the profile id, creator_user_id the user's id. Equality and hash
 * code follow the content, so a changed profile is told from the one shown.
 */
public class Profile implements Serializable {
    public int id;
    public int creator_user_id;
    public String name;
    public String description;
    public String thumbnail;
    public String url;
    public String person_type;
    @SerializedName("personal_data")
    public PersonalData personalData;
    public ArrayList<Integer> category_ids = new ArrayList<>();
    public ArrayList<Link> links = new ArrayList<>();
    public int followers_count;
    public int followed_profiles_count;
    public boolean followed_by_profile;

    @Override
    public boolean equals(Object o) {
        return this == o || (o instanceof Profile && content().equals(((Profile) o).content()));
    }

    @Override
    public int hashCode() {
        return content().hashCode();
    }

    /**
     * Values go in a fixed order, and category_ids enters as one list compared element by element.
     * A null personalData and one with all default fields give lists of different lengths, so the
     * two profiles are unequal.
     */
    private List<Object> content() {
        List<Object> content = new ArrayList<>(Arrays.asList(id, creator_user_id, name, description,
                thumbnail, url, person_type, category_ids, followers_count, followed_profiles_count,
                followed_by_profile));
        if (personalData != null)
            content.addAll(Arrays.asList(personalData.birthyear, personalData.city,
                    personalData.country, personalData.gender));
        // Links contribute in list order, so the same links in another order make two profiles
        // unequal.
        if (links != null)
            for (Link link : links)
                content.addAll(Arrays.asList(link.id, link.url));
        return content;
    }
}
