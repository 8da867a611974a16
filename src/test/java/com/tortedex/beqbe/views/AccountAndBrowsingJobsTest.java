/*
 * Drives the sign-in, sign-up, log-out, language and browsing screens through their own views and
 * checks the intents they start, the stored preferences and what the server replacement then
 * holds. The helpers inherited from ScreenTestSupport (signUp, open, click, serve, nextStarted,
 * follow, only, prefs) are the shared path: a test opens a screen, clicks or types into it, lets
 * pending work finish with serve, then reads the next started intent or the preferences. The files
 * dir and the preferences are shared between steps, so several tests clear them first to steer a
 * screen down the path they check. The private helpers at the end find dialogs by fragment tag,
 * fill their fields and search view trees for a label.
 */
package com.tortedex.beqbe.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.tortedex.beqbe.controllers.ProfileController;
import com.tortedex.beqbe.creditagricoleentrepeneurs.R;
import com.tortedex.beqbe.model.Cube;
import com.tortedex.beqbe.model.User;
import com.tortedex.beqbe.services.CubeActionsIntentService;
import com.tortedex.beqbe.services.MyIntentService;
import com.tortedex.beqbe.utils.IngredientKind;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Start, log-in, sign-up, log-out and browsing, run from their screens against the server
 * replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountAndBrowsingJobsTest extends ScreenTestSupport {
    /**
     * Prefix of the service action names; a suffix such as SAVE_CUBE is appended before the name
     * is passed to only() to pick out that service's reply.
     */
    private static final String ACTION = "com.tortedex.beqbe.services.action.";
    /**
     * The login reply is matched by this full action name, not by ACTION plus a suffix.
     */
    private static final String LOGIN = "com.bpmsocialmedia.services.action.LOGIN";
    private static final String ERROR = "com.tortedex.beqbe.ERROR";
    private static final String CUBE = "com.tortedex.beqbe.CUBE";
    private static final String CUBE_ID = "com.tortedex.beqbe.CUBE_ID";

    /**
     * IngredientKind.contentLanguage is a static field, so a language set by one test would
     * otherwise carry over into the tests that run after it in the same JVM.
     */
    @After
    public void forgetLanguage() {
        IngredientKind.contentLanguage = null;
    }

    // With a stored session the login gate prefetches the grid and hands over to it.
    @Test
    public void launchWithASessionGoesStraightToTheGrid() {
        // The gate only forwards to the grid when a session is stored, so an account is created
        // first.
        signUp();
        // The file is looked up before launch so that its existence afterwards shows the gate's
        // prefetch wrote it.
        File cache = new File(app.getFilesDir(), "grid_cache.json");

        // HomeActivity finishes in onCreate, so Android runs no further lifecycle step.
        HomeActivity gate = Robolectric.buildActivity(HomeActivity.class).create().get();
        // The prefetch finishes only after this, and the asserts below depend on it.
        serve();

        assertTrue(gate.isFinishing());
        Intent next = nextStarted(gate);
        assertEquals(MainCubesActivity.class.getName(), next.getComponent().getClassName());
        // Masking with the flag isolates that one bit, so other flags set on the intent don't
        // affect the check.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        assertTrue("the prefetched grid is cached", cache.exists());
        MainCubesActivity home = open(MainCubesActivity.class, next);
        assertFalse(((TextView) home.findViewById(R.id.main_cube_title)).getText().toString().isEmpty());
    }

    // The chosen language drops the old caches and reaches the server, which names the rows in it.
    @Test
    public void spanishDropsTheCachesAndTheGridComesInSpanish() throws IOException {
        // Both caches are seeded with minimal valid content, so that their deletion after the
        // language tap can be seen.
        File grid = write("grid_cache.json", "{\"rows\":[]}");
        File categories = write("categories.json", "[]");
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity language = open(SelectLanguageActivity.class, launcher);

        click(language, R.id.language_select_spanish);

        assertTrue(language.isFinishing());
        assertFalse(grid.exists());
        assertFalse(categories.exists());
        // The grid is opened from the intent the language screen started, so the categories it
        // fetches go out with the chosen language.
        MainCubesActivity home = follow(language, MainCubesActivity.class);
        RecyclerView rows = home.findViewById(R.id.categories);
        assertEquals("Cocina", ((TextView) rows.getChildAt(0).findViewById(R.id.row_name)).getText().toString());
        assertTrue("the categories are fetched again", categories.exists());
    }

    // E-mail log-in from the login dialog.
    @Test
    public void emailLogInOpensTheGridWithTheSessionKept() {
        User user = signUp();
        // Clearing the preferences drops the stored session while the account stays on the server,
        // so the home screen shows its login buttons instead of forwarding to the grid.
        prefs().edit().clear().commit();
        HomeActivity home = open(HomeActivity.class);

        // The createAccount button opens the log-in dialog; both this dialog and the sign-up one
        // are found under the fragment tag "login".
        click(home, R.id.createAccount);
        Dialog login = dialog(home, "login");
        type(login, R.id.loginEmail, user.email);
        // The log-in only succeeds if signUp() created the account with this password.
        type(login, R.id.loginPassword, "secret1");
        // button1 is the dialog's positive button.
        click(login.findViewById(android.R.id.button1));

        assertFalse(login.isShowing());
        assertTrue(home.isFinishing());
        Intent next = nextStarted(home);
        assertEquals(MainCubesActivity.class.getName(), next.getComponent().getClassName());
        // The reload_cubes extra asks the grid to load again, since it now has a user.
        assertTrue(next.getBooleanExtra("reload_cubes", false));
        assertNotNull(prefs().getString("auth_token", null));
        // A non-zero id shows the user's id was stored along with the token.
        assertTrue(userId() != 0);
    }

    // The area's harmless mistake: an empty field keeps the dialog open, a wrong password shows the server's answer.
    @Test
    public void emptyFieldOrWrongPasswordKeepsTheUserOnTheLoginDialog() {
        User user = signUp();
        prefs().edit().clear().commit();
        HomeActivity home = open(HomeActivity.class);
        click(home, R.id.createAccount);
        Dialog login = dialog(home, "login");

        type(login, R.id.loginEmail, user.email);
        // The password is still empty here, so the check fails before any request: the result
        // label shows and no service is started.
        click(login.findViewById(android.R.id.button1));
        assertEquals(View.VISIBLE, login.findViewById(R.id.loginResult).getVisibility());
        assertNull(shadowOf(app).getNextStartedService());

        type(login, R.id.loginPassword, "wrong-one");
        click(login.findViewById(android.R.id.button1));
        // This toast is only reached after a request to the server, since both fields are filled.
        assertEquals("Wrong e-mail or password", ShadowToast.getTextOfLatestToast());
        assertTrue(login.isShowing());
        assertFalse(home.isFinishing());
        assertNull(prefs().getString("auth_token", null));
    }

    // Sign-up; the strength rule refuses a 7-character password the server would take.
    @Test
    public void signUpNeedsAStrongPasswordThenContinuesInTheProfile() {
        // loginMail opens the sign-up form, under the same "login" tag.
        HomeActivity home = open(HomeActivity.class);
        click(home, R.id.loginMail);
        Dialog register = dialog(home, "login");
        String email = newEmail();
        type(register, R.id.username, "Noa");
        type(register, R.id.userEmail, email);
        // "secret1" has seven characters, so the client-side rule rejects it even though the
        // server would accept it.
        type(register, R.id.password, "secret1");
        type(register, R.id.passwordRepeat, "secret1");
        register.findViewById(R.id.username).requestFocus();

        click(register.findViewById(android.R.id.button1));
        assertEquals(app.getString(R.string.contrasena_no_segura_ocho), text(register, R.id.result));
        assertEquals(View.VISIBLE, register.findViewById(R.id.result).getVisibility());
        // No service started proves the refusal happened on the device.
        assertNull(shadowOf(app).getNextStartedService());

        // "longsecret1" has eleven characters and passes the rule.
        type(register, R.id.password, "longsecret1");
        type(register, R.id.passwordRepeat, "longsecret1");
        click(register.findViewById(android.R.id.button1));

        Intent next = nextStarted(home);
        assertEquals(EditProfileActivity.class.getName(), next.getComponent().getClassName());
        // open_grid tells the profile screen to continue on to the grid after the first profile
        // step.
        assertTrue(next.getBooleanExtra("open_grid", false));
        assertTrue(home.isFinishing());
        prefs().edit().clear().commit();
        // The session is cleared and a direct log-in is run to prove the server holds the account
        // with the stronger password.
        MyIntentService.login(app, email, "longsecret1");
        // The ERROR extra defaults to true here, so a reply missing the extra fails instead of
        // passing.
        assertFalse(only(LOGIN).getBooleanExtra(ERROR, true));
    }

    // The terms link of the sign-up dialog opens the terms cube.
    @Test
    public void termsLinkOpensTheTermsCube() {
        HomeActivity home = open(HomeActivity.class);
        click(home, R.id.loginMail);

        click(dialog(home, "login").findViewById(R.id.txtConditions));

        Intent next = nextStarted(home);
        assertEquals(CubeActivityWebView.class.getName(), next.getComponent().getClassName());
        Cube terms = (Cube) next.getSerializableExtra(CUBE);
        assertEquals("Terms and conditions", terms.name);

        // Links in the terms page: with no slug or no cube id there is nothing to open; a cube link is handled here.
        WebView page = ReflectionHelpers.getField(home, "webView");
        WebViewClient links = shadowOf(page).getWebViewClient();
        // Returning false leaves the WebView to load the URL itself.
        assertFalse(links.shouldOverrideUrlLoading(page, "https://www.cubehub.example/p"));
        assertTrue(links.shouldOverrideUrlLoading(page, "custom:///gotoqube"));
        assertTrue(links.shouldOverrideUrlLoading(page, "custom:///gotoqube-" + terms.id));
    }

    // "forgot password" swaps the login dialog for the recovery one, which confirms the e-mail was sent.
    @Test
    public void passwordRecoveryConfirmsTheMailWasSent() {
        HomeActivity home = open(HomeActivity.class);
        click(home, R.id.createAccount);
        Dialog login = dialog(home, "login");

        click(login.findViewById(R.id.forgotPassword));
        // The recovery dialog is found under its own "forgot" tag once the log-in one has handed
        // over.
        Dialog forgot = dialog(home, "forgot");
        type(forgot, R.id.forgotEmail, "team@beqbe.example");
        click(forgot.findViewById(android.R.id.button1));

        // Both dialogs must be dismissed once the recovery request is sent.
        assertFalse(login.isShowing());
        assertFalse(forgot.isShowing());
        assertEquals(app.getString(R.string.email_pass_recovery_sended), ShadowToast.getTextOfLatestToast());
    }

    // Google sign-in is started under 9001 and its account logs the user in.
    @Test
    public void googleSignInResultLogsTheUserIn() throws Exception {
        HomeActivity home = open(HomeActivity.class);
        click(home, R.id.createAccount);

        click(dialog(home, "login").findViewById(R.id.googleSignIn));
        ShadowActivity.IntentForResult signIn = shadowOf(home).getNextStartedActivityForResult();
        // The result is delivered back against this request code, so the screen only handles it if
        // the code matches.
        assertEquals(9001, signIn.requestCode);
        // The nanoTime id and a new e-mail make the Google account unknown to the server on every
        // run, so the log-in also creates a user.
        GoogleSignInAccount account = GoogleSignInAccount.zaa("{\"id\":\"g-" + System.nanoTime() + "\",\"email\":\""
                + newEmail() + "\",\"displayName\":\"Eva G\",\"photoUrl\":\"https://photos.example/a/eva.jpg\","
                + "\"expirationTime\":\"9999999999\",\"obfuscatedIdentifier\":\"x\",\"grantedScopes\":[\"email\"]}");
        // The account goes back as the result of the intent the screen started, which it then
        // sends to the server.
        shadowOf(home).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", account));
        serve();

        assertTrue(prefs().getBoolean("is_google_login", false));
        assertNotNull(prefs().getString("auth_token", null));
        // The profile name is taken from the account's displayName.
        assertEquals("Eva G", ProfileController.getInstance(app).getProfile().name);
        assertEquals(MainCubesActivity.class.getName(), nextStarted(home).getComponent().getClassName());
    }

    // Log-out clears the settings, closes the session on the server and restarts on the grid.
    @Test
    public void logOutClearsTheSessionAndRestartsOnTheGrid() {
        signUp();
        // The token is kept before log-out so it can be replayed afterwards.
        String token = prefs().getString("auth_token", null);
        EditProfileActivity profile = open(EditProfileActivity.class);

        click(profile, R.id.cerrarSesionTxt);

        // Log-out removes every preference, not only the session keys.
        assertTrue(prefs().getAll().isEmpty());
        Intent next = nextStarted(profile);
        assertEquals(MainCubesActivity.class.getName(), next.getComponent().getClassName());
        // Both flags are required: together they drop the old task stack so no signed-in screen
        // remains behind the grid.
        int newTask = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(newTask, next.getFlags() & newTask);
        // Putting the old token back makes the next request carry it, so a refusal shows the
        // server closed that session.
        prefs().edit().putString("auth_token", token).commit();
        MyIntentService.saveCube(app, 2);
        // ERROR defaults to false here, so only an explicit error from the server passes.
        assertTrue("the old token is refused", only(ACTION + "SAVE_CUBE").getBooleanExtra(ERROR, false));
    }

    // An anonymous user asking for the profile from the joystick menu is offered the login screen.
    @Test
    public void anonymousProfileTapOffersTheLogin() {
        MainCubesActivity home = open(MainCubesActivity.class);

        // btn_open unfolds the joystick menu, where the profile button is.
        click(home, R.id.btn_open);
        click(home, R.id.btn_profile);
        Dialog prompt = dialog(home, "log in");
        assertNotNull(prompt);
        // Nothing is started until the prompt is accepted.
        assertNull(nextStarted(home));
        click(prompt.findViewById(android.R.id.button1));

        assertEquals(HomeActivity.class.getName(), nextStarted(home).getComponent().getClassName());
    }

    // The home grid shows the cubes by category; a tap opens the cube.
    @Test
    public void homeGridShowsCategoryRowsAndOpensATappedCube() {
        // The cube is fetched through the service first to learn its id, which the tap's intent
        // must carry.
        MyIntentService.getCubeBySlug(app, "crema-catalana");
        Cube crema = (Cube) only(ACTION + "GET_CUBE_BYSLUG_NOTOKEN").getSerializableExtra(CUBE);
        MainCubesActivity home = open(MainCubesActivity.class);

        View row = ((RecyclerView) home.findViewById(R.id.categories)).getChildAt(0);
        assertEquals("Food", ((TextView) row.findViewById(R.id.row_name)).getText().toString());
        View cell = withText(row.findViewById(R.id.row_cubes), "Crema catalana");
        // The click goes to the label's parent, the cell view, rather than the label itself.
        click((View) cell.getParent());

        Intent next = nextStarted(home);
        assertEquals(CubeActivityWebView.class.getName(), next.getComponent().getClassName());
        assertEquals(crema.id, next.getIntExtra(CUBE_ID, 0));
    }

    // A category from the sheet shows its cubes; a subcategory chip reloads the screen in place.
    @Test
    public void categoryFromTheSheetShowsItsCubesAndASubcategoryNarrowsThem() {
        MainCubesActivity home = open(MainCubesActivity.class);
        ((BottomNavigationView) home.findViewById(R.id.bottom_navigation_bar)).setSelectedItemId(R.id.navigation_categories);
        serve();
        click(withText(home.findViewById(R.id.main_categories).findViewById(R.id.categories), "Food"));
        CategoriesActivity food = follow(home, CategoriesActivity.class);
        RecyclerView cubes = food.findViewById(R.id.cubes);
        assertEquals("Food", text(food, R.id.name));
        assertNotNull(withText(cubes, "Valencian paella"));
        assertNotNull(withText(cubes, "Crema catalana"));

        // The subcategory chips are in the header; tapping one reloads the same activity instead
        // of starting another.
        click(withText(food.findViewById(R.id.category_header), "Desserts"));

        assertEquals("Desserts", text(food, R.id.name));
        assertEquals("Food", text(food, R.id.parent));
        // Narrowed to Desserts, only one of the two Food cubes is left.
        assertEquals(1, cubes.getAdapter().getItemCount());
        assertNotNull(withText(cubes, "Crema catalana"));
    }

    // A tag search pages on when scrolled to the end; a typed search replaces the results.
    @Test
    public void tagSearchPagesOnScrollAndATypedTermReplacesTheResults() {
        signUp();
        // The nanoTime suffix makes the tag unique to this run, so only the twelve cubes made
        // below match it.
        String tag = "zz" + System.nanoTime();
        for (int i = 0; i < 12; i++) {
            Cube cube = new Cube();
            cube.name = "Tagged " + i;
            cube.privacy_level = 3;
            cube.tag_list.add(tag);
            CubeActionsIntentService.startActionCubeCreate(app, cube);
        }
        // The search expects all twelve cubes on the server, so the queued creations are run
        // before it opens.
        run();
        SearchActivity search = open(SearchActivity.class,
                new Intent(app, SearchActivity.class).putExtra("com.tortedex.beqbe.STRING_TO_SEARCH", tag));
        RecyclerView grid = search.findViewById(R.id.customGrid);
        // The first page holds ten of the twelve matches.
        assertEquals(10, grid.getAdapter().getItemCount());

        // Scrolling 5000 pixels reaches the end of the list, which asks for the next page; after
        // serve the remaining two arrive, 10 + 2 = 12.
        grid.scrollBy(0, 5000);
        serve();
        assertEquals(12, grid.getAdapter().getItemCount());

        ((EditText) search.findViewById(R.id.cubeSearchEdit)).setText("paella");
        click(search, R.id.cubeSearchBtn);
        // One result, not 13, shows the typed term replaced the tag results instead of being
        // appended to them.
        assertEquals(1, grid.getAdapter().getItemCount());
        assertNotNull(withText(grid, "Valencian paella"));

        // Opened from the menu, with no extras, a typed search pages on as well.
        SearchActivity typed = open(SearchActivity.class);
        RecyclerView typedGrid = typed.findViewById(R.id.customGrid);
        type(typed, R.id.cubeSearchEdit, tag);
        click(typed, R.id.cubeSearchBtn);
        typedGrid.scrollBy(0, 5000);
        serve();
        assertEquals(12, typedGrid.getAdapter().getItemCount());
    }

    // A cube link opens the cube, then a profile link opens its author's profile once: the finished link
    // screen answers no later link.
    @Test
    public void deepLinksOpenTheCubeAndItsAuthorsProfile() {
        // setup() takes the link screen through create, start and resume, as a tapped link would.
        ActivityController<DeepLinksActivity> cubeLink =
                Robolectric.buildActivity(DeepLinksActivity.class, link("https://www.cubehub.example/valencian-paella")).setup();
        // Resolving the slug to a cube needs a server reply, hence serve before reading the
        // started intent.
        serve();
        Intent cube = nextStarted(cubeLink.get());
        assertEquals(CubeActivityWebView.class.getName(), cube.getComponent().getClassName());
        Cube paella = (Cube) cube.getSerializableExtra(CUBE);
        assertEquals("Valencian paella", paella.name);
        assertEquals(paella.id, cube.getIntExtra(CUBE_ID, 0));
        assertTrue(cubeLink.get().isFinishing());
        // Android takes a finished activity through onPause, onStop and onDestroy.
        cubeLink.pause().stop().destroy();

        Activity profileLink = open(DeepLinksActivity.class, link("https://www.cubehub.example/p/beqbe-team"));
        Intent profile = nextStarted(profileLink);

        assertEquals(OtherProfileActivity.class.getName(), profile.getComponent().getClassName());
        // The profile link's slug belongs to the paella's creator, so the user id passed on must
        // equal creator_user_id.
        assertEquals(paella.creator_user_id, profile.getIntExtra("com.tortedex.beqbe.USER_ID", 0));
        // A second poll finds no intent, so exactly one profile screen was started.
        assertNull("the profile opens once", nextStarted(profileLink));

        Activity noSlug = open(DeepLinksActivity.class, link("https://www.cubehub.example/p"));
        assertTrue(noSlug.isFinishing());
        assertNull(nextStarted(noSlug));
    }

    /** A browser's VIEW intent for the link, resolved by the app's manifest. */
    private Intent link(String url) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE);
        view.setClassName(app, app.getPackageManager().resolveActivity(view, 0).activityInfo.name);
        return view;
    }

    /**
     * Writes the content to a file of that name in the app's files dir, replacing any earlier
     * file, and closes the writer through try-with-resources.
     */
    private File write(String name, String content) throws IOException {
        File file = new File(app.getFilesDir(), name);
        try (FileWriter out = new FileWriter(file)) {
            out.write(content);
        }
        return file;
    }

    /**
     * Returns null when no fragment has the tag, which lets a test assert that a dialog did not
     * appear.
     */
    private static Dialog dialog(AppCompatActivity activity, String tag) {
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        return fragment == null ? null : fragment.getDialog();
    }

    private static void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** The shown TextView under the view with the text, or null. */
    private static TextView withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()))
            return (TextView) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }
}
