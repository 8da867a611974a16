/*
 * Reads and writes the category tree in categories.json under the app's files directory and keeps
 * no cache, so every findCategory call parses the whole file again. findCategoryIn searches a list
 * and its nested children for an id and returns Category.EMPTY when nothing matches.
 */
package com.tortedex.beqbe.controllers;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.stream.JsonReader;
import com.tortedex.beqbe.model.Categories;
import com.tortedex.beqbe.model.Category;
import com.tortedex.beqbe.utils.AppUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

public class CategoriesRepository {

    private final File file;
    private static CategoriesRepository instance = null;

    private CategoriesRepository(Context context) {
        file = new File(context.getFilesDir(), "categories.json");
    }

    public static CategoriesRepository getInstance(Context context) {
        if (instance == null)
            instance = new CategoriesRepository(context);

        return instance;
    }

    /**
     * Returns an empty Categories when the file is missing or its JSON can't be parsed; parsing
     * here is strict, not lenient.
     */
    public Categories loadCategories() {
        Categories categories = new Categories();
        FileReader reader;

        try {
            reader = new FileReader(file);
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
            return categories;
        }

        JsonReader jsonReader = new JsonReader(reader);

        try {
            categories = new Gson().fromJson(jsonReader, Categories.class);
        } catch (JsonParseException e1) {
            e1.printStackTrace();
        }

        try {
            // Closing the JsonReader also closes the FileReader beneath it.
            jsonReader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return categories;
    }

    public Category findCategory(int id) {
        Categories categories = loadCategories();

        return findCategoryIn(categories, id);
    }

    /**
     * Searches depth-first: each top-level category, then each of its children, then that child's
     * own descendants. For a chain 1 > 2 > 3 and a search for 3, categories 1 and 2 fail, and the
     * recursion into 2's children returns 3. Every visited category needs a non-null children
     * list.
     */
    public Category findCategoryIn(List<Category> categories, int id) {
        for (Category c : categories) {
            if (c.id == id)
                return c;

            for (Category i : c.children) {
                if (i.id == id)
                    return i;

                i = findCategoryIn(i.children, id);
                if (!i.equals(Category.EMPTY))
                    return i;
            }
        }
        return Category.EMPTY;
    }

    public void saveCategories(Categories categories) {
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }

        AppUtils.writeToFile(file, categories);

    }

}
