/*
 * Checks the cube page, CubeActivityWebView, as its user sees it. Each test fetches a cube through
 * MyIntentService, opens the page with the grid's CUBE_ID extra and inspects the shadow WebView:
 * the HTML given to loadDataWithBaseURL, the last URL loaded and the JavaScript interface
 * registered as "ok". Link taps are replayed by calling the page's WebViewClient directly and
 * reading the next activity started; menu actions go through btn_open and dialog fragments found
 * by tag. Server effects are checked afterwards with fresh service requests, and serve runs work
 * the screen has queued.
 */
package com.tortedex.beqbe.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.tortedex.beqbe.creditagricoleentrepeneurs.R;
import com.tortedex.beqbe.model.Alert;
import com.tortedex.beqbe.model.Alerts;
import com.tortedex.beqbe.model.Box;
import com.tortedex.beqbe.model.BoxNew;
import com.tortedex.beqbe.model.BoxesNew;
import com.tortedex.beqbe.model.Category;
import com.tortedex.beqbe.model.Cube;
import com.tortedex.beqbe.services.MyIntentService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.text.SimpleDateFormat;

/** The cube page: viewing a cube, commenting on it, saving it, sharing it and the links it hands off. */
@RunWith(RobolectricTestRunner.class)
public class CubePageJobsTest extends ScreenTestSupport {
    /**
     * Prefix of the service actions; appended names such as GET_CUBE select the reply to read.
     */
    private static final String A = "com.tortedex.beqbe.services.action.";

    /** The grid opens a cube by its id; the page shows what the server holds. */
    @Test
    public void openedCubeShowsItsPageTitleAndDate() {
        Cube paella = cube("valencian-paella");

        CubeActivityWebView screen = openCube(paella.id);

        // The last loadDataWithBaseURL call holds both the rendered page and the base URL it was
        // loaded under.
        ShadowWebView.LoadDataWithBaseURL page = shadowOf(screen.webView).getLastLoadDataWithBaseURL();
        assertEquals("https://www.cubehub.example", page.baseUrl);
        assertTrue(page.data.contains("<h1>Valencian paella</h1>"));
        // Author links use the custom scheme with the creator's user id appended after
        // gotoprofile-.
        assertTrue(page.data.contains("by <a href=\"custom:///gotoprofile-" + paella.creator_user_id + "\">Beqbe Team</a>"));
        assertTrue(page.data.contains("Rice, chicken and rabbit cooked in a wide pan."));
        assertTrue(page.data.contains("<p>Fry the meat, add the vegetables and the rice.</p>"));
        assertTrue(page.data.contains("href=\"custom:///etiqueta-rice\">#rice</a>"));
        assertEquals("Valencian paella", text(screen, R.id.action_bar_title));
        // The expected date comes from the cube's content_modified_at rather than a fixed string,
        // so the check does not depend on the data.
        assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(paella.content_modified_at), text(screen, R.id.cube_title_date));
        assertEquals("Save", text(screen, R.id.btn_left));
    }

    /** The page's own links to a cube, a profile, a category and a tag open those screens. */
    @Test
    public void pageLinksOpenTheirScreens() {
        // Categories are fetched first; the category link's intent below must carry a Category
        // object with id 11.
        MyIntentService.startActionGetCategories(app);
        run(A + "GET_CATEGORIES");
        Cube paella = cube("valencian-paella");
        CubeActivityWebView screen = openCube(paella.id);
        String page = shadowOf(screen.webView).getLastLoadDataWithBaseURL().data;
        assertTrue(page.contains("href=\"custom:///category-11\""));
        assertTrue(page.contains("href=\"custom:///etiqueta-paella\""));

        // Each tap asserts that the client handled the link and returns the activity it started.
        Intent cube = tap(screen, "custom:///gotoqube-" + paella.id);
        Intent author = tap(screen, "custom:///gotoprofile-" + paella.creator_user_id);
        Intent category = tap(screen, "custom:///category-11");
        Intent tag = tap(screen, "custom:///etiqueta-paella");

        assertEquals(CubeActivityWebView.class.getName(), cube.getComponent().getClassName());
        assertEquals(paella.id, cube.getIntExtra("com.tortedex.beqbe.CUBE_ID", 0));
        assertEquals(OtherProfileActivity.class.getName(), author.getComponent().getClassName());
        assertEquals(paella.creator_user_id, author.getIntExtra("com.tortedex.beqbe.USER_ID", 0));
        // The default of true makes this fail unless the intent sets IS_MINE to false.
        assertFalse(author.getBooleanExtra("com.tortedex.beqbe.IS_MINE", true));
        assertEquals(CategoriesActivity.class.getName(), category.getComponent().getClassName());
        assertEquals(11, ((Category) category.getSerializableExtra("com.tortedex.beqbe.CATEGORY")).id);
        assertEquals(SearchActivity.class.getName(), tag.getComponent().getClassName());
        assertEquals("paella", tag.getStringExtra("com.tortedex.beqbe.STRING_TO_SEARCH"));
    }

    /** The page posts the comment through the activity's "ok" interface; the server keeps it. */
    @Test
    public void commentReachesTheServerAndThePageAddsIt() throws InterruptedException {
        signUp();
        Cube paella = cube("valencian-paella");
        CubeActivityWebView screen = openCube(paella.id);
        // The page embeds the login state as a script variable; signing up makes it true.
        assertTrue(shadowOf(screen.webView).getLastLoadDataWithBaseURL().data.contains("var loggedIn = true;"));

        // What the page's sendComment() does with the typed text.
        js(screen).sendCommentToServer("Lovely recipe");
        // The answer comes back on OkHttp's thread: wait for it, at most 10 s.
        for (int i = 0; i < 500 && shadowOf(screen.webView).getLastLoadedUrl() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // The page is told to append the comment by running its addMessageTolist function.
        assertEquals("javascript:addMessageTolist()", shadowOf(screen.webView).getLastLoadedUrl());
        // An empty comment, which the server refuses, is not added to the page; the user is told.
        screen.webView.loadUrl("about:blank");
        js(screen).sendCommentToServer("");
        // Waits for either outcome, a toast or a new URL, so the assertions below decide which one
        // happened.
        await(() -> ShadowToast.getLatestToast() != null || !"about:blank".equals(shadowOf(screen.webView).getLastLoadedUrl()));
        assertEquals(app.getString(R.string.error_posting_comment), ShadowToast.getTextOfLatestToast());
        assertEquals("about:blank", shadowOf(screen.webView).getLastLoadedUrl());
        // Logs in to another account and reads its first alert, which must name the comment and
        // point at this cube; the login reply uses its own action prefix.
        MyIntentService.login(app, "team@beqbe.example", "beqbe2020");
        run("com.bpmsocialmedia.services.action.LOGIN");
        MyIntentService.requestAlerts(app, 1);
        Alert alert = ((Alerts) only(A + "GET_ALERTS").getSerializableExtra("alerts")).get(0);
        assertEquals("Ana commented on Valencian paella", alert.text);
        assertEquals(paella.id, alert.qube_id);
    }

    /** The area's mistake: commenting while logged out; the page asks to log in and OK opens the login screen. */
    @Test
    public void commentingLoggedOutAsksToLogIn() {
        // No sign-up here, so the page is rendered with loggedIn false.
        CubeActivityWebView screen = openCube(cube("valencian-paella").id);
        assertTrue(shadowOf(screen.webView).getLastLoadDataWithBaseURL().data.contains("var loggedIn = false;"));

        // The page's sendComment() calls this instead of posting when loggedIn is false.
        js(screen).showLoginDialog();
        // Idling lets the dialog fragment commit before it is looked up by its "log in" tag.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ((DialogFragment) screen.getSupportFragmentManager()
                .findFragmentByTag("log in")).getDialog();
        assertTrue(dialog.isShowing());
        assertEquals("You need to log in to do this. Do you want to log in now?",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));

        assertEquals(HomeActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
    }

    /** The menu's left button saves someone else's cube to the own library and, again, removes it. */
    @Test
    public void menuSavesAndRemovesTheCube() {
        signUp();
        Cube paella = cube("valencian-paella");
        CubeActivityWebView screen = openCube(paella.id);

        // btn_open opens the menu; the same left button saves the cube the first time and removes
        // it the second.
        click(screen, R.id.btn_open);
        click(screen, R.id.btn_left);
        assertEquals("Saved to your library", ShadowToast.getTextOfLatestToast());
        // The app keeps GET answers for 10 s, so the check asks for the boxes, then for the box's cubes.
        MyIntentService.startGetBoxes(app, userId());
        // Only the first box is read; after the save it must count one cube.
        BoxNew saved = ((BoxesNew) only(A + "GET_BOXES").getSerializableExtra("boxes")).get(0);
        assertEquals(1, saved.qubes_count);

        click(screen, R.id.btn_open);
        click(screen, R.id.btn_left);
        assertEquals("Removed from your library", ShadowToast.getTextOfLatestToast());
        // The removal is checked through the box's cube list, so the box count read above is not
        // relied on again.
        MyIntentService.startGetCubesFromBox(app, saved.id, true);
        Box box = (Box) only(A + "GET_CUBES_FROM_BOX").getSerializableExtra("com.tortedex.beqbe.BOX");
        assertEquals(0, box.qubes.size());
    }

    /** The menu's share panel; the app starts the mail and Twitter intents, Facebook (stand-in) shows nothing. */
    @Test
    public void sharePanelStartsTheTargetsIntentAndTellsTheServer() {
        signUp();
        CubeActivityWebView screen = openCube(cube("valencian-paella").id);
        // The same sentence and link must end both the mail body and the tweet text.
        String text = "shared a cube with you on Beqbe: https://www.cubehub.example/valencian-paella";

        assertEquals("mail", share(screen, R.id.share_beqbe));
        Intent mail = nextStarted(screen);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        assertEquals("Have a look at \"Valencian paella\"", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().endsWith(text));

        assertEquals("twitter", share(screen, R.id.share_twitter));
        Intent tweet = nextStarted(screen);
        assertEquals(Intent.ACTION_VIEW, tweet.getAction());
        assertTrue(tweet.getDataString().startsWith("https://twitter.com/intent/tweet?text="));
        assertTrue(tweet.getData().getQueryParameter("text").endsWith(text));

        assertEquals("facebook", share(screen, R.id.share_face));
        // Nothing is started for this target, though the share method is still sent to the server.
        assertNull(nextStarted(screen));
    }

    /** Web links, links to other cubes on the site, intent:// links and image taps as the app hands them off. */
    @Test
    public void webIntentAndImageLinksLeaveThePageAsTheRulesSay() {
        CubeActivityWebView screen = openCube(cube("valencian-paella").id);

        Intent web = tap(screen, "https://en.wikipedia.org/wiki/Paella");
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://en.wikipedia.org/wiki/Paella", web.getDataString());
        assertNull(tap(screen, "intent://scan/#Intent;scheme=zxing;package=com.google.zxing.client.android;end"));
        // After the cube's answer, a profile link on the site still opens the profile; the site's root opens the browser.
        tap(screen, "https://www.cubehub.example/p/beqbe-team");
        // The profile link on the site is resolved through the server, so the activity starts only
        // after serve.
        serve();
        assertEquals(OtherProfileActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
        // The site's root, with no profile or cube path, goes to the browser as a plain view
        // intent.
        assertEquals("https://www.cubehub.example/", tap(screen, "https://www.cubehub.example/").getDataString());

        // Called directly rather than through tap, because the cube lookup must run before any
        // activity starts.
        shadowOf(screen.webView).getWebViewClient().shouldOverrideUrlLoading(screen.webView,
                "https://www.cubehub.example/crema-catalana");
        serve();
        Intent other = nextStarted(screen);
        assertEquals(CubeActivityWebView.class.getName(), other.getComponent().getClassName());
        assertEquals("Crema catalana", ((Cube) other.getSerializableExtra("com.tortedex.beqbe.CUBE")).name);

        shadowOf(screen.webView).setHitTestResult(ShadowWebView.createHitTestResult(
                WebView.HitTestResult.IMAGE_TYPE, "https://img.example/paella.jpg"));
        long now = SystemClock.uptimeMillis();
        screen.webView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
        Intent image = nextStarted(screen);
        assertEquals(Intent.ACTION_VIEW, image.getAction());
        assertEquals("image/*", image.getType());
        assertEquals("https://img.example/paella.jpg", image.getDataString());
    }

    private Cube cube(String slug) {
        // The slug lookup needs no token. When a token is stored, the cube is read again by id so
        // the reply carries the signed-in user's fields.
        MyIntentService.getCubeBySlug(app, slug);
        Cube found = (Cube) only(A + "GET_CUBE_BYSLUG_NOTOKEN").getSerializableExtra("com.tortedex.beqbe.CUBE");
        if (prefs().getString("auth_token", null) == null)
            return found;
        MyIntentService.getCube(app, found.id);
        return (Cube) only(A + "GET_CUBE").getSerializableExtra("com.tortedex.beqbe.CUBE");
    }

    /** As the home grid opens a cube. */
    private CubeActivityWebView openCube(int id) {
        return open(CubeActivityWebView.class,
                new Intent(app, CubeActivityWebView.class).putExtra("com.tortedex.beqbe.CUBE_ID", id));
    }

    /** A tap on a link of the page, as the WebView hands it to the app's client; the activity it started. */
    private Intent tap(CubeActivityWebView screen, String url) {
        // Every link in these tests must be handled by the app, so a false return fails the test
        // at once.
        assertTrue(shadowOf(screen.webView).getWebViewClient().shouldOverrideUrlLoading(screen.webView, url));
        return nextStarted(screen);
    }

    private static CubeActivityWebView.CubeJsInterface js(CubeActivityWebView screen) {
        // The interface the page calls is registered under the name "ok".
        return (CubeActivityWebView.CubeJsInterface) shadowOf(screen.webView).getJavascriptInterface("ok");
    }

    /** Opens the menu, taps its share button and the target; the method the app tells the server. */
    private String share(CubeActivityWebView screen, int target) {
        click(screen, R.id.btn_open);
        click(screen, R.id.btn_top);
        // btn_top shows the share panel as a dialog fragment tagged "share"; the target is clicked
        // inside its dialog.
        DialogFragment panel = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("share");
        assertNotNull(panel);
        panel.getDialog().findViewById(target).performClick();
        // Peeks the started service without removing it, reads the share method it carries, then
        // serve runs it.
        Intent told = shadowOf(app).peekNextStartedService();
        String method = told.getStringExtra("method");
        serve();
        return method;
    }
}
