/*
 * Nested holders matching {"listing": {"id", "qubes": [{"attached_qube": cube}]}}, where each
 * related cube sits one level down in attached_qube. Listing.qubes starts empty, while listing and
 * attached_qube stay null when absent.
 */
package com.tortedex.beqbe.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The related cubes of a related-qubes ingredient, whose element_id is the listing's id.
 */
public class ListingItems implements Serializable {
    public Listing listing;

    public static class Listing implements Serializable {
        public int id;
        public List<ListedQube> qubes = new ArrayList<>();
    }

    public static class ListedQube implements Serializable {
        public Cube attached_qube;
    }
}
