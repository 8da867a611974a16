/*
 * Drives MyIntentService end to end against the test server for accounts and cubes. It covers
 * sign-up, log-in, Google log-in, password recovery and closing the session, then grids,
 * categories, cube lookup, profiles, saving cubes into boxes, creations, profile edits and search.
 * Each test starts actions through the service's static helpers; only or run then executes the
 * queued services and returns the broadcasts they sent, and the assertions read their ERROR extra
 * and serialized payloads. Many tests also check that the result was kept in a controller,
 * repository or file. The session lives in the MyApp_Settings preferences, so signUp, login and
 * closeSession change which user the later calls act for.
 */
package com.tortedex.beqbe.services;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.tortedex.beqbe.controllers.BoxesRepository;
import com.tortedex.beqbe.controllers.CategoriesRepository;
import com.tortedex.beqbe.controllers.CreationsFileController;
import com.tortedex.beqbe.controllers.CreationsRepository;
import com.tortedex.beqbe.controllers.GridCacheManager;
import com.tortedex.beqbe.controllers.ProfileController;
import com.tortedex.beqbe.model.Asset;
import com.tortedex.beqbe.model.Box;
import com.tortedex.beqbe.model.BoxesNew;
import com.tortedex.beqbe.model.Categories;
import com.tortedex.beqbe.model.Creation;
import com.tortedex.beqbe.model.Creations;
import com.tortedex.beqbe.model.Cube;
import com.tortedex.beqbe.model.Cubes;
import com.tortedex.beqbe.model.Grid;
import com.tortedex.beqbe.model.Link;
import com.tortedex.beqbe.model.PersonalData;
import com.tortedex.beqbe.model.Profile;
import com.tortedex.beqbe.model.User;
import com.tortedex.beqbe.utils.IngredientKind;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AccountAndCubeServiceTest extends ServiceTestSupport {
    @Test
    public void registerThenLogInKeepsTheSessionAndIds() {
        User user = signUp();
        // Clearing the preferences removes the session that sign-up left, so any token and ids
        // that follow can only come from the log-in.
        prefs().edit().clear().commit();

        MyIntentService.login(app, user.email, "secret1");
        Intent reply = only(LOGIN);

        // The default is true, so a reply without the ERROR extra fails the check instead of
        // passing it; the other tests use the same pattern.
        assertFalse(reply.getBooleanExtra(ERROR, true));
        assertNotNull(prefs().getString("auth_token", null));
        assertNotEquals(0, userId());
        // The profile id is kept under two keys, and the same value is the id of the profile that
        // ProfileController holds.
        int profileId = prefs().getInt("com.tortedex.beqbe.PROFILE_ID", 0);
        assertNotEquals(0, profileId);
        assertEquals(profileId, prefs().getInt("profile_id", 0));
        assertEquals(profileId, ProfileController.getInstance(app).getProfile().id);
    }

    @Test
    public void wrongPasswordOrBadSignUpAnswersTheServersText() {
        User user = signUp();
        prefs().edit().clear().commit();

        MyIntentService.login(app, user.email, "wrong");
        Intent login = only(LOGIN);
        // The same user is sent again with a fresh address, so only the mismatched confirmation
        // can make this sign-up fail.
        user.email = newEmail();
        user.password_confirmation = "other";
        MyIntentService.register(app, user);
        Intent register = only(REGISTER);

        assertTrue(login.getBooleanExtra(ERROR, false));
        assertEquals("Wrong e-mail or password", login.getStringExtra("text"));
        // The preferences were cleared above, and the failed log-in stores no token.
        assertNull(prefs().getString("auth_token", null));
        assertTrue(register.getBooleanExtra(ERROR, false));
        assertEquals("The passwords don't match", register.getStringExtra("text"));
    }

    @Test
    public void googleLogInAnswersAsLogInAndKeepsTheSession() {
        User google = new User();
        // nanoTime keeps the Google uid distinct between runs against the same server.
        google.uid = "g-" + System.nanoTime();
        google.name = "Eva";
        google.email = newEmail();

        MyIntentService.socialLogin(app, google);

        // A Google log-in answers with the ordinary LOGIN action, and the profile takes its name
        // from the Google user.
        assertFalse(only(LOGIN).getBooleanExtra(ERROR, true));
        assertNotNull(prefs().getString("auth_token", null));
        assertEquals("Eva", ProfileController.getInstance(app).getProfile().name);
    }

    @Test
    public void passwordRecoveryNeedsAKnownAddress() {
        User user = signUp();

        MyIntentService.recoverPassword(app, user.email);
        Intent known = only(A + "RECOVER_PASSWORD");
        MyIntentService.recoverPassword(app, newEmail());
        // newEmail gives an address that no account has, so recovery for it is refused with a
        // message in the text extra.
        Intent unknown = only(A + "RECOVER_PASSWORD");

        assertFalse(known.getBooleanExtra(ERROR, true));
        assertTrue(unknown.getBooleanExtra(ERROR, false));
        assertNotNull(unknown.getStringExtra("text"));
    }

    @Test
    public void closedSessionTokenIsRefused() {
        signUp();

        MyIntentService.closeSession(app);
        Intent closed = only(A + "CLOSE_SESSION");
        // The save fails because the token closed above is no longer accepted.
        MyIntentService.saveCube(app, 2);
        Intent save = only(A + "SAVE_CUBE");

        assertFalse(closed.getBooleanExtra(ERROR, true));
        assertTrue(save.getBooleanExtra(ERROR, false));
    }

    @Test
    public void homeGridIsCachedAndACategoryGridIsNot() {
        File cache = new File(app.getFilesDir(), "grid_cache.json");

        // Set only for the first request, so the home grid comes back with Spanish row names; it
        // is put back to null before the category request.
        IngredientKind.contentLanguage = "es";
        MyIntentService.startActionGetGrid(app, 0, 1);
        Intent home = only(A + "GET_GRID");
        IngredientKind.contentLanguage = null;
        // Read between the two requests: if the category grid were written to the cache, the
        // modification time would change.
        long written = cache.lastModified();
        MyIntentService.startActionGetGrid(app, 1, 0);
        Intent category = only(A + "GET_GRID");

        assertFalse(home.getBooleanExtra(ERROR, true));
        Grid grid = (Grid) home.getSerializableExtra("grid");
        assertNotNull(grid.getHighlightCube());
        assertEquals("Cocina", grid.getRows().get(0).name);
        // The cache file holds the same number of rows as the home grid that the broadcast
        // carried.
        assertEquals(grid.getRows().size(), GridCacheManager.getInstance().readGrid(cache).getRows().size());
        assertEquals(written, cache.lastModified());
        Grid food = (Grid) category.getSerializableExtra("grid");
        // The category grid is a single row holding that category's cubes, which leaves out the
        // travel cube.
        assertEquals(1, food.getRows().size());
        List<String> names = new ArrayList<>();
        food.getRows().get(0).getCubes().forEach(c -> names.add(c.name));
        assertTrue(names.containsAll(Arrays.asList("Valencian paella", "Crema catalana")));
        assertFalse(names.contains("A weekend in Lisbon"));
    }

    @Test
    public void categoriesAreKeptForLookups() {
        MyIntentService.startActionGetCategories(app);
        Intent reply = only(A + "GET_CATEGORIES");

        assertEquals(3, ((Categories) reply.getSerializableExtra("categs")).size());
        // CategoriesRepository keeps the fetched list, so category 11 can be looked up afterwards,
        // with its parentId of 1.
        assertEquals(1, CategoriesRepository.getInstance(app).findCategory(11).parentId);
    }

    @Test
    public void cubesAreFoundBySlugOrUrlAndPrivateOnesStayHidden() {
        // A full address is accepted as well as a bare slug, and the lookup needs no session.
        MyIntentService.getCubeBySlug(app, "https://www.cubehub.example/terms-and-conditions");
        Intent byUrl = only(A + "GET_CUBE_BYSLUG_NOTOKEN");
        // No one is logged in here, so looking up the private draft through the token route
        // answers with an error.
        MyIntentService.startGetCubeBySlug(app, "draft-business-plan");
        Intent hidden = only(A + "GET_CUBE_BYSLUG");
        Cube terms = (Cube) byUrl.getSerializableExtra("com.tortedex.beqbe.CUBE");
        MyIntentService.getCube(app, terms.id);
        Intent byId = only(A + "GET_CUBE");

        assertEquals("Terms and conditions", terms.name);
        assertTrue(terms.ingredients.get(0).uploaded);
        assertTrue(hidden.getBooleanExtra(ERROR, false));
        // Fetching by the id taken from the slug lookup returns the same cube.
        assertEquals(terms.id, ((Cube) byId.getSerializableExtra("com.tortedex.beqbe.CUBE")).id);
    }

    @Test
    public void profileSlugAnswersItsUserId() {
        signUp();
        MyIntentService.startActionGetProfile(app, userId(), true);
        Profile own = (Profile) only(A + "GET_PROFILE").getSerializableExtra("com.tortedex.beqbe.PROFILE");

        // The own profile's url serves as the slug, and the reply carries the user id rather than
        // a profile.
        MyIntentService.startGetProfileBySlug(app, own.url);
        Intent reply = only(A + "GET_PROFILE_BYSLUG");

        assertEquals(userId(), reply.getIntExtra("com.tortedex.beqbe.USER_ID", 0));
    }

    @Test
    public void savedCubesFillTheOwnBoxOnceAndUnsaveEmptiesIt() {
        signUp();
        MyIntentService.getCubeBySlug(app, "valencian-paella");
        Cube paella = (Cube) only(A + "GET_CUBE_BYSLUG_NOTOKEN").getSerializableExtra("com.tortedex.beqbe.CUBE");

        MyIntentService.saveCube(app, paella.id);
        Intent saved = only(A + "SAVE_CUBE");
        // Saving the same cube twice is refused, and the reply carries the server's text under
        // cube_exists.
        MyIntentService.saveCube(app, paella.id);
        Intent again = only(A + "SAVE_CUBE");
        MyIntentService.startGetBoxes(app, userId());
        BoxesNew boxes = (BoxesNew) only(A + "GET_BOXES").getSerializableExtra("boxes");
        int boxId = boxes.get(0).id;
        MyIntentService.startGetCubesFromBox(app, boxId, true);
        // Asking for a box's cubes sends two broadcasts, first the box and then its creations, and
        // run returns them in that order.
        List<Intent> contents = run(A + "GET_CUBES_FROM_BOX", A + "GET_CREATIONS");

        assertFalse(saved.getBooleanExtra(ERROR, true));
        assertTrue(again.getBooleanExtra(ERROR, false));
        assertEquals("This cube is already in your library", again.getStringExtra("cube_exists"));
        assertEquals(1, boxes.get(0).qubes_count);
        // BoxesRepository keeps the list that GET_BOXES answered with.
        assertEquals(boxes, BoxesRepository.getInstance(app).getBoxes());
        Box box = (Box) contents.get(0).getSerializableExtra("com.tortedex.beqbe.BOX");
        assertEquals(paella.id, box.qubes.get(0).id);
        assertEquals(boxId, contents.get(1).getIntExtra("com.tortedex.beqbe.BOX_ID", 0));
        Creations creations = (Creations) contents.get(1).getSerializableExtra("com.tortedex.beqbe.CREATIONS");
        assertEquals("Valencian paella", creations.get(0).name);
        // The creations of a box are also written to a file named after the box id, for example
        // 42.json for box 42.
        assertEquals(creations, CreationsFileController.getInstance().loadCreations(new File(app.getFilesDir(), boxId + ".json")));

        MyIntentService.unsaveCube(app, paella.id);
        assertFalse(only(A + "UNSAVE_CUBE").getBooleanExtra(ERROR, true));
        // Once the cube is unsaved, a second unsave has nothing to remove and answers with an
        // error.
        MyIntentService.unsaveCube(app, paella.id);
        assertTrue(only(A + "UNSAVE_CUBE").getBooleanExtra(ERROR, false));
    }

    @Test
    public void creationsShowPrivateCubesOnlyToTheirCreator() {
        MyIntentService.getCubeBySlug(app, "terms-and-conditions");
        // The terms cube belongs to the team account, so its creator_user_id is the user whose
        // creations are listed.
        int teamId = ((Cube) only(A + "GET_CUBE_BYSLUG_NOTOKEN").getSerializableExtra("com.tortedex.beqbe.CUBE")).creator_user_id;
        MyIntentService.login(app, "team@beqbe.example", "beqbe2020");
        // run with LOGIN only executes the log-in; the reply is not checked.
        run(LOGIN);

        MyIntentService.startGetCreations(app, teamId);
        Creations own = (Creations) only(A + "GET_CREATIONS").getSerializableExtra("com.tortedex.beqbe.CREATIONS");
        // signUp switches the session to a new account, so the same listing is now seen by another
        // user.
        signUp();
        MyIntentService.startGetCreations(app, teamId);
        Creations seen = (Creations) only(A + "GET_CREATIONS").getSerializableExtra("com.tortedex.beqbe.CREATIONS");

        assertTrue(own.stream().anyMatch(c -> c.name.equals("Draft business plan") && !c.is_public));
        assertEquals(own.size(), CreationsRepository.getInstance(app).getCreations().size());
        // Exactly one creation, the private draft, is hidden from the other user, and every
        // remaining one is public.
        assertEquals(own.size() - 1, seen.size());
        for (Creation creation : seen)
            assertTrue(creation.is_public);
    }

    @Test
    public void profileEditsPictureAndLinksReachTheServer() throws Exception {
        signUp();
        MyIntentService.startActionGetProfile(app, userId(), true);
        Profile profile = (Profile) only(A + "GET_PROFILE").getSerializableExtra("com.tortedex.beqbe.PROFILE");
        profile.description = "Cook";
        profile.personalData = new PersonalData();
        profile.personalData.city = "Lugo";
        profile.category_ids.add(11);
        File photo = new File(app.getFilesDir(), "me.jpg");
        byte[] bytes = {1, 2, 3, 4, 5};
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(bytes);
        }
        Asset asset = new Asset();
        asset.filePath = photo.getPath();
        Link link = new Link();
        link.url = "https://ana.example";

        // The first list holds links to remove and the second holds links to add; here one link is
        // added and nothing is removed.
        MyIntentService.startActionUpdateLinks(app, new ArrayList<>(), new ArrayList<>(Arrays.asList(link)));
        run();
        MyIntentService.startUpdateProfile(app, profile);
        Intent updated = only(A + "UPDATE_PROFILE");
        Profile saved = (Profile) updated.getSerializableExtra("com.tortedex.beqbe.PROFILE");
        // Removes every link the updated profile came back with, which is why the pictured profile
        // has none.
        MyIntentService.startActionUpdateLinks(app, new ArrayList<>(saved.links), new ArrayList<>());
        run();
        MyIntentService.startUpdateProfileImage(app, asset);
        Intent image = only(A + "UPDATE_PROFILE_IMAGE");
        Profile pictured = (Profile) image.getSerializableExtra("com.tortedex.beqbe.PROFILE");

        assertFalse(updated.getBooleanExtra(ERROR, true));
        assertEquals("Lugo", saved.personalData.city);
        assertEquals(Arrays.asList(11), saved.category_ids);
        assertEquals("https://ana.example", saved.links.get(0).url);
        assertFalse(image.getBooleanExtra(ERROR, true));
        assertTrue(pictured.links.isEmpty());
        assertEquals(pictured, ProfileController.getInstance(app).getProfile());
        // Turns the thumbnail address into the full-size one by swapping crop for max and 220 for
        // 800. The bytes fetched from it must then be the five written above.
        String picture = pictured.thumbnail.replace("crop", "max").replace("220", "800");
        try (InputStream in = new URL(picture).openStream()) {
            assertArrayEquals(bytes, in.readAllBytes());
        }
    }

    @Test
    public void searchPagesThroughMatchesAndEndsEmpty() {
        MyIntentService.startSearch(app, "rice", 1);
        Cubes first = (Cubes) only(A + "SEARCH").getSerializableExtra("com.tortedex.beqbe.CUBES");
        // The page number is the second argument; page 2 of "rice" is past the last match and
        // comes back empty.
        MyIntentService.startSearch(app, "rice", 2);
        Cubes second = (Cubes) only(A + "SEARCH").getSerializableExtra("com.tortedex.beqbe.CUBES");
        // The only cube matching "plan" is private, so the search returns nothing for it.
        MyIntentService.startSearch(app, "plan", 1);
        Cubes privateOnly = (Cubes) only(A + "SEARCH").getSerializableExtra("com.tortedex.beqbe.CUBES");

        assertEquals("Valencian paella", first.get(0).name);
        assertTrue(second.isEmpty());
        assertTrue(privateOnly.isEmpty());
    }
}
