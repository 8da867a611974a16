/*
 * Robolectric tests of the own-profile hub and the screens it leads to: creations, collections,
 * followers, followed, sharing, profile editing with its pickers, photo, categories and links, and
 * following another user. Like the messaging tests, they build users and content through the
 * intent services, switch user with logIn, drive the screens, and check views, started intents, or
 * the profile as the server returns it. Reading back goes through serverProfile, which first
 * empties the app's HTTP cache; a repeated GET within ten seconds would otherwise return the
 * earlier answer. Some tests delete profile.json or empty categories.json to reach the paths where
 * a screen waits for data or downloads it.
 */
package com.tortedex.beqbe.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tortedex.beqbe.creditagricoleentrepeneurs.R;
import com.tortedex.beqbe.model.Cube;
import com.tortedex.beqbe.model.Ingredient;
import com.tortedex.beqbe.model.Link;
import com.tortedex.beqbe.model.Profile;
import com.tortedex.beqbe.model.User;
import com.tortedex.beqbe.retrofit.BeqbeServiceFactory;
import com.tortedex.beqbe.services.CubeActionsIntentService;
import com.tortedex.beqbe.services.MyIntentService;
import com.tortedex.beqbe.utils.IngredientKind;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

/** The profile screens, run as a user does against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest extends ScreenTestSupport {
    private static final String A = "com.tortedex.beqbe.services.action.";
    /**
     * Extra telling the profile screens whether the profile shown is the current user's.
     */
    private static final String IS_MINE = "com.tortedex.beqbe.IS_MINE";

    @Test
    public void ownProfileHubShowsTheNameAndOpensItsScreens() {
        signUp();
        ProfileActivityMain hub = open(ProfileActivityMain.class, ownProfile());

        assertEquals("Ana", text(hub, R.id.user_name));
        click(hub, R.id.collectionsRelParent);
        Intent collections = opened(hub, ProfileActivity2.class);
        assertTrue(collections.getBooleanExtra(IS_MINE, false));
        // The collections screen gets IS_MINE and a profile whose creator is the current user.
        assertEquals(userId(), ((Profile) collections.getSerializableExtra("com.tortedex.beqbe.PROFILE")).creator_user_id);
        click(hub, R.id.seguidoresRelParent);
        opened(hub, ProfileActivityFollowers.class);
        click(hub, R.id.seguidosRelParent);
        opened(hub, ProfileActivityFollowed.class);
        // btn_open opens the menu; its btn_profile entry leads to EditProfileActivity.
        click(hub, R.id.btn_open);
        click(hub, R.id.btn_profile);
        opened(hub, EditProfileActivity.class);
    }

    @Test
    public void creationsListTheUsersCubeAndOpenIt() {
        signUp();
        // The smallest cube used here, one text ingredient, is created on the server before the
        // hub opens.
        Cube cube = new Cube();
        cube.name = "Garden";
        cube.privacy_level = 3;
        cube.category_ids.add(2);
        Ingredient text = new Ingredient();
        text.kind = IngredientKind.TEXT;
        text.text = "Roses";
        text.gap = 1;
        cube.ingredients.add(text);
        CubeActionsIntentService.startActionCubeCreate(app, cube);
        run();

        // go_to_creations makes the hub go on to the creations screen without a tap.
        ProfileActivityMain hub = open(ProfileActivityMain.class, ownProfile().putExtra("go_to_creations", true));
        ProfileActivityCreations creations = follow(hub, ProfileActivityCreations.class);
        RecyclerView list = creations.findViewById(R.id.recycler_view);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Garden", ((TextView) list.getChildAt(0).findViewById(R.id.creation_name)).getText().toString());
        // A GET_CREATIONS broadcast with no extras stands for an answer without creations, and the
        // list must keep its row.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(A + "GET_CREATIONS"));
        serve();
        assertEquals("an answer without creations keeps the list", 1, list.getAdapter().getItemCount());
        click(list.getChildAt(0));
        Intent toCube = opened(creations, CubeActivityWebView.class);
        // The cube id comes from the server, so it must not be 0.
        assertNotEquals(0, toCube.getIntExtra("com.tortedex.beqbe.CUBE_ID", 0));
        assertTrue(toCube.getBooleanExtra(IS_MINE, false));
    }

    @Test
    public void collectionsListTheSavedBoxWhoseCubesOpenOnTap() {
        signUp();
        MyIntentService.startGetCubeBySlug(app, "valencian-paella");
        // Fetched by slug only to learn the cube's id, which saveCube needs.
        Cube paella = (Cube) only(A + "GET_CUBE_BYSLUG").getSerializableExtra("com.tortedex.beqbe.CUBE");
        MyIntentService.saveCube(app, paella.id);
        run();
        ProfileActivityMain hub = open(ProfileActivityMain.class, ownProfile());

        click(hub, R.id.collectionsRelParent);
        ProfileActivity2 boxes = follow(hub, ProfileActivity2.class);
        RecyclerView list = boxes.findViewById(R.id.recycler_view);
        assertEquals(1, list.getAdapter().getItemCount());
        // Saving put the cube in a box named "Saved", the only one listed.
        assertEquals("Saved", ((TextView) list.getChildAt(0).findViewById(R.id.box_name)).getText().toString());
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(A + "GET_BOXES"));
        serve();
        assertEquals("an answer without boxes keeps the list", 1, list.getAdapter().getItemCount());
        // A box opens in ProfileActivityCreations, which is reused to list the box's cubes.
        tap(list, 0);
        ProfileActivityCreations box = follow(boxes, ProfileActivityCreations.class);

        assertEquals("Collection: Saved", text(box, R.id.textViewSubtitle));
        RecyclerView cubes = box.findViewById(R.id.recycler_view);
        assertEquals(1, cubes.getAdapter().getItemCount());
        assertEquals("Valencian paella", ((TextView) cubes.getChildAt(0).findViewById(R.id.creation_name)).getText().toString());
    }

    // On a small screen, so the first page does not reach the list's end by itself
    @Test
    @Config(qualifiers = "w320dp-h320dp")
    public void followersListLoadsTheNextPageAtTheEnd() {
        User ana = signUp();
        int anaProfile = profileId();
        // Twenty-one followers, one more than the first page of 20.
        for (int i = 0; i < 21; i++) {
            signUp();
            MyIntentService.startFollowUser(app, anaProfile);
            run();
        }
        logIn(ana.email);
        ProfileActivityMain hub = open(ProfileActivityMain.class, ownProfile());

        click(hub, R.id.seguidoresRelParent);
        ProfileActivityFollowers followers = follow(hub, ProfileActivityFollowers.class);
        RecyclerView list = followers.findViewById(R.id.recycler_view);
        // The subtitle gives the full count of 21 while only 20 rows are loaded.
        assertEquals("21 followers", text(followers, R.id.textViewSubtitle));
        assertEquals(20, list.getAdapter().getItemCount());
        // Reaching the end loads the next page with the 21st follower.
        scrollToEnd(list);
        assertEquals(21, list.getAdapter().getItemCount());
        click(list.getChildAt(0));
        assertNotEquals(0, opened(followers, OtherProfileActivity.class).getIntExtra("com.tortedex.beqbe.USER_ID", 0));
    }

    @Test
    @Config(qualifiers = "w320dp-h320dp")
    public void followedListLoadsTheNextPageAtTheEnd() {
        User ana = signUp();
        List<Integer> others = new ArrayList<>();
        for (int i = 0; i < 21; i++) {
            signUp();
            others.add(profileId());
        }
        logIn(ana.email);
        // All 21 follows are queued and then run together as Ana.
        for (int other : others)
            MyIntentService.startFollowUser(app, other);
        run();
        // The follows changed answers that a GET within the last ten seconds may have cached.
        letCachedAnswersExpire();
        ProfileActivityMain hub = open(ProfileActivityMain.class, ownProfile());

        click(hub, R.id.seguidosRelParent);
        ProfileActivityFollowed followed = follow(hub, ProfileActivityFollowed.class);
        RecyclerView list = followed.findViewById(R.id.recycler_view);
        assertEquals("Following 21", text(followed, R.id.textViewSubtitle));
        assertEquals(20, list.getAdapter().getItemCount());
        scrollToEnd(list);
        assertEquals(21, list.getAdapter().getItemCount());
    }

    @Test
    public void sharingTheProfileWithoutFacebookMailsItsLink() {
        signUp();
        ProfileActivityMain hub = open(ProfileActivityMain.class, ownProfile());

        // btn_open then btn_left opens the share dialog on the own hub.
        click(hub, R.id.btn_open);
        click(hub, R.id.btn_left);
        shareOption(hub, R.id.share_face);
        // Picking share_face starts no activity.
        assertNull(nextStarted(hub));
        click(hub, R.id.btn_open);
        click(hub, R.id.btn_left);
        shareOption(hub, R.id.share_beqbe);

        Intent mail = nextStarted(hub);
        // The mailed link is the profile's url under /p/ on the site.
        String url = "https://www.cubehub.example/p/" + hub.profile.url;
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        assertEquals("Ana on Beqbe", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Ana is on Beqbe: " + url, mail.getStringExtra(Intent.EXTRA_TEXT));

        new File(app.getFilesDir(), "profile.json").delete();
        // profile.json was deleted, so this opening has no stored profile to share.
        shareBeforeTheProfileLoads(ProfileActivityMain.class, ownProfile(), R.id.btn_left);
    }

    @Test
    public void editedFieldsAndPickerChoicesAreSavedOnTheServer() {
        signUp();
        EditProfileActivity edit = open(EditProfileActivity.class);
        assertEquals("Ana", text(edit, R.id.nombre_usuario));

        type(edit, R.id.nombre_usuario, "Ana Puig");
        type(edit, R.id.descripcion, "Cooks rice");
        type(edit, R.id.ciudad_usuario, "Valencia");
        click(edit, R.id.sexo);
        // Row 1 of the gender picker is "Male", saved as "male".
        pickItem(edit, "CustomPickerFragment", 1);
        click(edit, R.id.tipo_usuario);
        // Row 1 of the person-type picker is "Company", saved as person_type "legal".
        pickItem(edit, "CustomPickerFragment", 1);
        click(edit, R.id.fecha_nacimiento);
        tap(dialog(edit, "DatePicker").getDialog().findViewById(R.id.yearRecycler), 2);
        click(edit, R.id.pais_usuario);
        pickCountry(edit, "Spain");
        click(edit, R.id.saveProfile);

        assertTrue(edit.isFinishing());
        int year = Calendar.getInstance().get(Calendar.YEAR) - 2;
        // The fields show the picker labels while the server keeps codes: Male becomes male,
        // Company becomes legal, Spain becomes ES.
        assertEquals(Arrays.asList("Male", "Company", String.valueOf(year), "Spain"), Arrays.asList(text(edit, R.id.sexo),
                text(edit, R.id.tipo_usuario), text(edit, R.id.fecha_nacimiento), text(edit, R.id.pais_usuario)));
        Profile saved = serverProfile(userId());
        assertEquals("Ana Puig", saved.name);
        assertEquals("Cooks rice", saved.description);
        assertEquals("legal", saved.person_type);
        assertEquals("male", saved.personalData.gender);
        assertEquals(year, saved.personalData.birthyear);
        assertEquals("ES", saved.personalData.country);
        assertEquals("Valencia", saved.personalData.city);

        // With no profile kept on the phone, a save tapped before the profile arrives does nothing.
        new File(app.getFilesDir(), "profile.json").delete();
        // Built without serve(), so the profile request is still unanswered when save is tapped.
        EditProfileActivity loading = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        type(loading, R.id.nombre_usuario, "Ana P.");
        loading.findViewById(R.id.saveProfile).performClick();
        serve();
        assertFalse(loading.isFinishing());
        // The later answer fills the fields with the stored profile, overwriting the typed "Ana
        // P.".
        assertEquals("Ana Puig", text(loading, R.id.nombre_usuario));
    }

    // The harmless mistake: a cleared name is not sent, so the stored one stays.
    @Test
    public void clearedNameKeepsTheStoredNameWhileTheRestIsSaved() {
        signUp();
        EditProfileActivity edit = open(EditProfileActivity.class);

        type(edit, R.id.nombre_usuario, "");
        type(edit, R.id.descripcion, "Cooks rice");
        click(edit, R.id.saveProfile);

        assertTrue(edit.isFinishing());
        Profile saved = serverProfile(userId());
        assertEquals("Ana", saved.name);
        assertEquals("Cooks rice", saved.description);
    }

    @Test
    public void pickedPhotoIsUploadedAndBecomesTheProfilePicture() throws IOException {
        signUp();
        EditProfileActivity edit = open(EditProfileActivity.class);
        // Four known bytes are written so that the uploaded file can be compared byte for byte.
        byte[] photo = {1, 2, 3, 4};
        File picked = new File(app.getFilesDir(), "cropped.jpg");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            out.write(photo);
        }

        click(edit, R.id.imagePerfilBtn);
        ShadowActivity.IntentForResult chooser = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(ChoseCubeImageActivity.class.getName(), chooser.intent.getComponent().getClassName());
        // The chooser is answered directly with image_path, as the returning activity does.
        shadowOf(edit).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().putExtra("image_path", picked.getPath()));
        serve();

        // The confirmation is found anywhere in the edit layout, because texts walks the whole
        // view tree.
        assertTrue(texts(edit.findViewById(R.id.edit_prof_parent)).contains("Profile picture updated"));
        String thumbnail = serverProfile(userId()).thumbnail;
        // The thumbnail points into the test server's files, and downloading it returns the same
        // four bytes.
        assertTrue(thumbnail.startsWith(server.getBaseUrl() + "files/"));
        try (InputStream in = new URL(thumbnail).openStream()) {
            assertEquals(Arrays.toString(photo), Arrays.toString(in.readAllBytes()));
        }
    }

    @Test
    public void chosenCategoriesGoBackAndAreSavedWithTheProfile() throws IOException {
        signUp();
        EditProfileActivity edit = open(EditProfileActivity.class);
        click(edit, R.id.misGustos);
        Intent toPrefs = opened(edit, UserPrefsActivity.class);
        // opened checks the intent, and open then starts the preference screen with that same
        // intent.
        UserPrefsActivity prefsScreen = open(UserPrefsActivity.class, toPrefs);

        RecyclerView list = prefsScreen.findViewById(R.id.recycler_view);
        assertEquals(3, list.getAdapter().getItemCount());
        // Row 1 is the category with id 2, as the saved ids show.
        CheckedTextView travel = list.getChildAt(1).findViewById(R.id.category_name);
        click(travel);
        assertTrue(travel.isChecked());
        click(prefsScreen, R.id.saveCube);
        assertEquals(Activity.RESULT_OK, shadowOf(prefsScreen).getResultCode());
        // The preference screen's result intent is handed to the edit screen as the answer to
        // toPrefs.
        shadowOf(edit).receiveResult(toPrefs, Activity.RESULT_OK, shadowOf(prefsScreen).getResultIntent());
        click(edit, R.id.saveProfile);

        assertEquals(Arrays.asList(2), serverProfile(userId()).category_ids);

        // With the phone's categories file left empty the list is downloaded, and a choice from it goes back.
        new FileOutputStream(new File(app.getFilesDir(), "categories.json")).close();
        click(edit, R.id.misGustos);
        UserPrefsActivity downloaded = open(UserPrefsActivity.class, opened(edit, UserPrefsActivity.class));
        list = downloaded.findViewById(R.id.recycler_view);
        assertEquals(3, list.getAdapter().getItemCount());
        click(list.getChildAt(0).findViewById(R.id.category_name));
        click(downloaded, R.id.saveCube);
        // Row 0 is the category with id 1, returned under cube_cats.
        assertEquals(Arrays.asList(1), shadowOf(downloaded).getResultIntent().getIntegerArrayListExtra("cube_cats"));
    }

    @Test
    public void addedLinksReachTheServerAndAClearedOneIsRemoved() {
        signUp();
        EditProfileActivity edit = open(EditProfileActivity.class);
        click(edit, R.id.redesSociales);
        UserRedesActivity links = open(UserRedesActivity.class, opened(edit, UserRedesActivity.class));
        type(links, R.id.url1, "https://twitter.example/ana");
        type(links, R.id.url2, "https://ana.example");
        click(links, R.id.saveProfile);

        // Both typed links travel back to the edit screen under user_links.
        assertEquals(2, ((List<?>) shadowOf(links).getResultIntent().getSerializableExtra("user_links")).size());
        assertEquals(Arrays.asList("https://twitter.example/ana", "https://ana.example"), urls(serverProfile(userId())));

        // Emptied so the edit screen reads the profile with the links just saved.
        letCachedAnswersExpire();
        EditProfileActivity again = open(EditProfileActivity.class);
        click(again, R.id.redesSociales);
        UserRedesActivity linksAgain = open(UserRedesActivity.class, opened(again, UserRedesActivity.class));
        assertEquals("https://twitter.example/ana", text(linksAgain, R.id.url1));
        // Clearing url1 removes that link on the server, which leaves only the second.
        type(linksAgain, R.id.url1, "");
        click(linksAgain, R.id.saveProfile);
        assertEquals(Arrays.asList("https://ana.example"), urls(serverProfile(userId())));
    }

    @Test
    public void otherUserIsFollowedAndUnfollowedFromTheMenu() {
        User ana = signUp();
        signUp();
        int ben = userId();
        logIn(ana.email);
        Intent toBen = new Intent(app, OtherProfileActivity.class).putExtra(IS_MINE, false)
                .putExtra("com.tortedex.beqbe.USER_ID", ben);
        OtherProfileActivity other = open(OtherProfileActivity.class, toBen);

        // Before a follow, btn_left is labelled "Follow".
        assertEquals("Follow", text(other, R.id.btn_left));
        click(other, R.id.btn_open);
        click(other, R.id.btn_left);
        assertEquals("You are now following this user", ShadowToast.getTextOfLatestToast());
        assertTrue(serverProfile(ben).followed_by_profile);
        click(other, R.id.btn_open);
        click(other, R.id.btn_left);
        assertEquals("You no longer follow this user", ShadowToast.getTextOfLatestToast());
        assertFalse(serverProfile(ben).followed_by_profile);
        // On another user's profile, sharing sits behind btn_top rather than btn_left.
        shareBeforeTheProfileLoads(OtherProfileActivity.class, toBen, R.id.btn_top);
    }

    private Intent ownProfile() {
        return new Intent(app, ProfileActivityMain.class).putExtra(IS_MINE, true);
    }

    /** The user's profile as the server now answers it to the logged-in user. */
    private Profile serverProfile(int userId) {
        letCachedAnswersExpire();
        MyIntentService.startActionGetProfile(app, userId, false);
        return (Profile) only(A + "GET_PROFILE").getSerializableExtra("com.tortedex.beqbe.PROFILE");
    }

    /**
     * What ten seconds do on a phone: the app's HTTP client keeps every GET answer for 10 s
     * (CacheControlInterceptor), so a test that asks again sooner would only see the kept answer.
     */
    private static void letCachedAnswersExpire() {
        try {
            // clientBuilder is a private static field. A client built from it carries the
            // builder's Cache object, and evictAll empties that cache; there is nothing to empty
            // if no cache was set.
            Field builder = BeqbeServiceFactory.class.getDeclaredField("clientBuilder");
            builder.setAccessible(true);
            Cache cache = ((OkHttpClient.Builder) builder.get(null)).build().cache();
            if (cache != null)
                cache.evictAll();
        } catch (ReflectiveOperationException | IOException e) {
            // A reflection or IO failure stops the test rather than letting it read stale answers.
            throw new IllegalStateException(e);
        }
    }

    private static List<String> urls(Profile profile) {
        List<String> urls = new ArrayList<>();
        // Links are listed in the order the server returns them.
        for (Link link : profile.links)
            urls.add(link.url);
        return urls;
    }

    private Intent opened(Activity from, Class<?> type) {
        Intent next = nextStarted(from);
        // Fails unless the next started screen is of the given class; the intent is returned for
        // its extras.
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * Collects the text of every TextView under the view, depth first.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView)
            texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return texts;
    }

    private static DialogFragment dialog(AppCompatActivity activity, String tag) {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Picks a share option before the screen's profile has loaded: nothing is shared. */
    private void shareBeforeTheProfileLoads(Class<? extends AppCompatActivity> type, Intent intent, int shareButton) {
        // Built without serve(), so the profile is still loading when the share option is picked.
        AppCompatActivity loading = Robolectric.buildActivity(type, intent).setup().get();
        loading.findViewById(R.id.btn_open).performClick();
        loading.findViewById(shareButton).performClick();
        // Idling the main looper lets the share dialog fragment appear before its option is
        // clicked.
        shadowOf(Looper.getMainLooper()).idle();
        dialog(loading, "share").getDialog().findViewById(R.id.share_beqbe).performClick();
        assertNull(nextStarted(loading));
    }

    private void shareOption(AppCompatActivity activity, int id) {
        // The share dialog is found by its fragment tag "share".
        dialog(activity, "share").getDialog().findViewById(id).performClick();
        serve();
    }

    /** Picks the row of a list dialog, as a tap on it does. */
    private void pickItem(AppCompatActivity activity, String tag, int position) {
        ListView list = ((AlertDialog) dialog(activity, tag).getDialog()).getListView();
        // Passes the row view, its position and the position as id, as a tap does; position must
        // be among the attached rows.
        list.performItemClick(list.getChildAt(position), position, position);
        serve();
    }

    /** Types into the country picker's search box and picks the first country left. */
    private void pickCountry(AppCompatActivity activity, String name) {
        // The country picker's search box and list are found by type among its children; if either
        // is missing, a NullPointerException follows.
        ViewGroup picker = (ViewGroup) dialog(activity, "COUNTRY_PICKER").getView();
        EditText search = null;
        ListView list = null;
        for (int i = 0; i < picker.getChildCount(); i++) {
            if (picker.getChildAt(i) instanceof EditText)
                search = (EditText) picker.getChildAt(i);
            if (picker.getChildAt(i) instanceof ListView)
                list = (ListView) picker.getChildAt(i);
        }
        search.setText(name);
        // Row 0 is made from the adapter, so it exists whether or not the filtered list has been
        // laid out.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        serve();
    }

    /** Drags the list down in small steps until it can go no further. */
    private void scrollToEnd(RecyclerView list) {
        // At most 200 steps of 20 px, 4000 px in all, so a list that keeps growing cannot loop
        // forever. serve() after each step answers any page request the scroll made.
        for (int i = 0; i < 200 && list.canScrollVertically(1); i++) {
            list.scrollBy(0, 20);
            serve();
        }
    }
}
