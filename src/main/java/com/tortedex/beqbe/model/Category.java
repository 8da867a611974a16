/*
 * Holds a category tree node read from JSON, where parent_id maps to parentId, and chooses a
 * display name by language. getTranslation reads the static IngredientKind.contentLanguage on
 * every call, so a later change to it changes later results. For example, with contentLanguage
 * null, a device language of "fr" and translations {"fr": "Cuisine"}, it returns "Cuisine".
 */
package com.tortedex.beqbe.model;

import com.google.gson.annotations.SerializedName;
import com.tortedex.beqbe.utils.IngredientKind;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A category of cubes with its subcategories. Equality is identity, so that EMPTY, the
 * "not found" marker, equals only itself.
 */
public class Category implements Serializable {
    /**
     * A single shared instance holding default fields: id 0, null name, and empty children and
     * translations.
     */
    public static final Category EMPTY = new Category();

    public int id;
    public String name;
    @SerializedName("parent_id")
    public int parentId;
    public List<Category> children = new ArrayList<>();
    /** Name by language code. */
    public Map<String, String> translations = new HashMap<>();
    public boolean selected;

    /**
     * The name in the content language chosen at start, else in the device's language, else
     * the plain name; never null.
     */
    public String getTranslation() {
        String language = IngredientKind.contentLanguage != null
                ? IngredientKind.contentLanguage : Locale.getDefault().getLanguage();
        // translations may be null after Gson reads an explicit JSON null, so it is checked before
        // the lookup.
        String translation = translations == null ? null : translations.get(language);
        if (translation != null)
            return translation;
        return name == null ? "" : name;
    }
}
