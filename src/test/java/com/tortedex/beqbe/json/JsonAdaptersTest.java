/*
 * Checks the Gson that BeqbeServiceFactory is built with against sample server JSON, both reading
 * and writing cubes, cube lists, grids, users, library records and categories. The Gson is taken
 * by reflection, so the tests exercise exactly the adapters the services use. The CUBE fixture is
 * nested whole into list and grid payloads.
 */
package com.tortedex.beqbe.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;


import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tortedex.beqbe.controllers.CategoriesRepository;
import com.tortedex.beqbe.model.Categories;
import com.tortedex.beqbe.model.Category;
import com.tortedex.beqbe.model.Cube;
import com.tortedex.beqbe.model.Cubes;
import com.tortedex.beqbe.model.CubesGrid;
import com.tortedex.beqbe.model.Grid;
import com.tortedex.beqbe.model.Ingredient;
import com.tortedex.beqbe.model.LibraryRecord;
import com.tortedex.beqbe.model.LibraryRecords;
import com.tortedex.beqbe.model.User;
import com.tortedex.beqbe.retrofit.BeqbeServiceFactory;
import com.tortedex.beqbe.utils.IngredientKind;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class JsonAdaptersTest {
    /** The Gson that BeqbeServiceFactory gives its services. */
    private final Gson gson = factoryGson();

    /**
     * getDeclaredField reaches the private field and get(null) works because the field is static;
     * if the field is renamed, each test instance fails on creation with an IllegalStateException.
     */
    private static Gson factoryGson() {
        try {
            Field gson = BeqbeServiceFactory.class.getDeclaredField("gson");
            gson.setAccessible(true);
            return (Gson) gson.get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A cube shaped like a server reply, with a creator, a null tag_list, a date written as month
     * name, day, year and time, and one text ingredient.
     */
    private static final String CUBE = "{\"id\":7,\"name\":\"Paella\",\"slug\":\"paella\",\"privacy_level\":3,"
            + "\"thumbnail\":\"http://h/files/p.jpg\",\"creator\":{\"id\":4,\"thumbnail\":{\"url\":\"http://h/files/u.jpg\"}},"
            + "\"updated_at\":\"Mar 02, 2020 10:30:00\",\"tag_list\":null,"
            + "\"ingredients\":[{\"id\":1,\"kind\":\"text\",\"text\":\"Rice\",\"gap\":0,\"position\":0}]}";

    @After
    public void resetLanguage() {
        // contentLanguage is static, so without this reset the es or fr set in the category test
        // would carry into later tests.
        IngredientKind.contentLanguage = null;
    }

    @Test
    public void cubeFromServerIsUploadedWithItsThumbnailAndDates() {
        Cube cube = gson.fromJson(CUBE, Cube.class);

        // A cube's thumbnail string becomes an object whose original URL is the string itself; the
        // creator's nested thumbnail url gets ?style=crop&size=220 appended for the cropped form.
        assertEquals("http://h/files/p.jpg", cube.thumbnail.getOriginalUrl());
        assertEquals("http://h/files/u.jpg?style=crop&size=220", cube.creator.thumbnail.getThumbUrlCrop());
        assertEquals(4, cube.creator.id);
        Calendar updated = Calendar.getInstance();
        updated.setTime(cube.updated_at);
        assertEquals(2020, updated.get(Calendar.YEAR));
        assertEquals(10, updated.get(Calendar.HOUR_OF_DAY));
        // tag_list, null in the JSON, and category_ids, absent from it, both come back non-null,
        // and category_ids comes back empty.
        assertNotNull(cube.tag_list);
        assertTrue(cube.category_ids.isEmpty());
        Ingredient rice = cube.ingredients.get(0);
        // Ingredients read from the server count as uploaded and not new.
        assertTrue(rice.uploaded);
        assertFalse(rice.isNew);
    }

    @Test
    public void cubeIsWrittenWithoutLocalFields() {
        Cube cube = new Cube();
        cube.name = "Soup";
        Ingredient photo = new Ingredient();
        photo.kind = IngredientKind.IMAGE;
        photo.filePath = "/data/photo.jpg";
        photo.update = true;
        cube.ingredients.add(photo);

        JsonObject json = gson.toJsonTree(cube).getAsJsonObject();
        JsonObject ingredient = json.getAsJsonArray("ingredients").get(0).getAsJsonObject();

        assertEquals("Soup", json.get("name").getAsString());
        // The IMAGE kind is written under the server's name carousel, while filePath, update and
        // isNew are left out.
        assertEquals("carousel", ingredient.get("kind").getAsString());
        assertFalse(ingredient.has("filePath"));
        assertFalse(ingredient.has("update"));
        assertFalse(ingredient.has("isNew"));
        assertEquals("Soup", gson.fromJson(json, Cube.class).name);
    }

    @Test
    public void cubeListsAreReadBareOrWrapped() {
        // Cubes accepts a bare array as well as an object holding the array under qubes, and
        // wrapped elements get the same ingredient handling.
        Cubes bare = gson.fromJson("[" + CUBE + "]", Cubes.class);
        Cubes wrapped = gson.fromJson("{\"qubes\":[" + CUBE + "," + CUBE + "]}", Cubes.class);

        assertEquals(1, bare.size());
        assertEquals(2, wrapped.size());
        assertTrue(wrapped.get(1).ingredients.get(0).uploaded);
    }

    @Test
    public void gridRowsHoldEachCubesThumbnail() {
        // Each row carries a category_id, an optional name and a qubes list; the second row has no
        // name and no cubes.
        String json = "{\"highlight\":" + CUBE + ",\"rows\":[{\"category_id\":3,\"name\":\"Food\",\"qubes\":["
                + CUBE + "]},{\"category_id\":5,\"qubes\":[]}]}";

        Grid grid = gson.fromJson(json, CubesGrid.class).grid;

        assertEquals(7, grid.getHighlightCube().id);
        assertEquals(2, grid.getRows().size());
        Grid.Row food = grid.getRows().get(0);
        assertEquals(3, food.category_id);
        assertEquals("Paella", food.getCubes().get(0).name);
        // Inside a grid row the thumbnail stays a string, with ?style=thumb&size=220 added to the
        // original URL.
        assertEquals("http://h/files/p.jpg?style=thumb&size=220", food.getCubes().get(0).thumbnail);
        assertTrue(grid.getRows().get(1).getCubes().isEmpty());
    }

    @Test
    public void userIsSentWrappedWithTheFieldsSetAndReadBack() {
        User user = new User();
        user.email = "ana@mail.example";
        user.password = "secret1";
        user.mobile = 1;

        JsonObject sent = gson.toJsonTree(user).getAsJsonObject().getAsJsonObject("user");
        // Writing wraps the user in a user object, reading unwraps the same shape, and the unset
        // name is not written.
        User answer = gson.fromJson("{\"user\":{\"id\":9,\"profile_id\":12,\"auth_token\":\"t0k\"}}", User.class);

        assertEquals("ana@mail.example", sent.get("email").getAsString());
        assertFalse(sent.has("name"));
        assertEquals(9, answer.id);
        assertEquals(12, answer.profile_id);
        assertEquals("t0k", answer.auth_token);
    }

    @Test
    public void libraryRecordIsSentWrappedAndReadBareOrWrapped() {
        LibraryRecord record = new LibraryRecord();
        record.qube_id = 7;

        JsonObject sent = gson.toJsonTree(record).getAsJsonObject();
        // The list mixes a bare record with one wrapped in library_record; the first one's qube_id
        // and the second one's id show that both read.
        LibraryRecords records = gson.fromJson(
                "{\"library_records\":[{\"id\":2,\"qube_id\":7},{\"library_record\":{\"id\":3,\"qube_id\":8}}]}",
                LibraryRecords.class);

        assertEquals(7, sent.getAsJsonObject("library_record").get("qube_id").getAsInt());
        assertEquals(7, records.get(0).qube_id);
        assertEquals(3, records.get(1).id);
    }

    @Test
    public void categoryTreeKeepsTranslationsThroughTheCacheFile() {
        String json = "{\"categories\":[{\"id\":1,\"name\":\"Food\",\"translations\":[{\"locale\":\"es\",\"name\":\"Comida\"}],"
                + "\"children\":[{\"id\":2,\"parent_id\":1,\"name\":\"Rice\",\"translations\":[{\"locale\":\"es\",\"name\":\"Arroz\"}]}]},"
                + "{\"id\":3,\"name\":\"Travel\"}]}";
        Categories categories = gson.fromJson(json, Categories.class);
        CategoriesRepository repository = CategoriesRepository.getInstance(RuntimeEnvironment.getApplication());

        repository.saveCategories(categories);
        // findCategory reaches child 2, nested under category 1, after the tree has gone through
        // saveCategories.
        Category rice = repository.findCategory(2);

        assertNotNull(repository.findCategory(3).children);
        assertEquals(1, rice.parentId);
        // getTranslation picks the translation for contentLanguage and falls back to name when
        // there is none, as fr shows.
        IngredientKind.contentLanguage = "es";
        assertEquals("Arroz", rice.getTranslation());
        IngredientKind.contentLanguage = "fr";
        assertEquals("Rice", rice.getTranslation());
        // An unknown id returns the shared Category.EMPTY instead of null; it has no name and does
        // not equal a real category.
        assertSame(Category.EMPTY, repository.findCategory(99));
        assertFalse(Category.EMPTY.equals(rice));
        assertNull(Category.EMPTY.name);
    }
}
