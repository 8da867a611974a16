/*
 * Plain data holder read and written through CubeAdapter, which accepts a string thumbnail and
 * never sends creator. The three ArrayList fields start empty, and CubeAdapter refills them when
 * the JSON holds null. galleries and listings have no initializer and stay null when absent.
 */
package com.tortedex.beqbe.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A cube: a page of ingredients (texts, photos, videos, audio) made by a user.
 * privacy_level 0 is private, 3 public.
 */
public class Cube implements Serializable {
    public int id;
    public String name;
    public String description;
    public String slug;
    public Asset thumbnail;
    public User creator;
    public int creator_user_id;
    public int creator_profile_id;
    public ArrayList<Ingredient> ingredients = new ArrayList<>();
    public List<GalleryItem> galleries;
    public List<ListingItems> listings;
    public ArrayList<Integer> category_ids = new ArrayList<>();
    public ArrayList<String> tag_list = new ArrayList<>();
    public int privacy_level;
    public boolean saved_by_user;
    public Date content_modified_at;
    public Date updated_at;
}
