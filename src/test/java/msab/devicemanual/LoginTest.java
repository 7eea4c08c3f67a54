/*
 * Covers sign-in against the local service. A good login downloads and validates the database and
 * records the session. A refused login, a missing file or a dropped download shows an error dialog
 * and leaves no database file. A restart while signed in goes straight to search, even with the
 * service down. A damaged database ends the session until the next login, and logout and the
 * register and password links open the expected screens or apps.
 */
package msab.devicemanual;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import org.junit.Test;

import java.io.FileOutputStream;
import java.nio.file.Files;

public class LoginTest extends AppTestBase {

    @Test
    public void loginDownloadsDatabaseAndShowsSearch() throws Exception {
        MainActivity activity = loggedIn();
        assertTrue(databaseFile(activity).exists());
        // The file must exist and also pass the validity check.
        assertTrue(DatabaseHelper.isDatabaseValid(activity));
        assertTrue(activity.getSessionStore().isLoggedIn());
    }

    @Test
    public void refusedLoginShowsFailedDialog() throws Exception {
        MainActivity activity = start();
        // The service denies any other password, so the failed dialog must show and the progress
        // bar must be hidden again.
        login(activity, USER, "wrong");
        waitFor(() -> dialogTitled(activity, R.string.text_login_failed) != null);
        AlertDialog first = dialogTitled(activity, R.string.text_login_failed);
        assertEquals(View.GONE, activity.findViewById(R.id.progressbar_login).getVisibility());
        // Dismissed first, so assertNotSame below can show that the next failure opened a new
        // dialog.
        first.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // Empty fields also end in the failed dialog, and no database file may be written.
        login(activity, "", "");
        waitFor(() -> dialogTitled(activity, R.string.text_login_failed) != null);
        assertNotSame(first, dialogTitled(activity, R.string.text_login_failed));
        assertTrue(onLoginScreen(activity));
        assertFalse(databaseFile(activity).exists());
    }

    @Test
    public void missingDatabaseShowsFetchError() throws Exception {
        // Restarted on an empty folder, the service accepts the login but answers 404 for the
        // file, so the session must not be kept.
        server.stop(0);
        startService(Files.createTempDirectory("empty").toFile());
        MainActivity activity = start();
        login(activity, USER, PASSWORD);
        waitFor(() -> dialogTitled(activity, R.string.text_cannot_fetch_db) != null);
        assertTrue(onLoginScreen(activity));
        assertFalse(databaseFile(activity).exists());
        assertFalse(activity.getSessionStore().isLoggedIn());
    }

    @Test
    public void droppedDownloadLeavesNoFileForNextLogin() throws Exception {
        // This context is more specific than the catch-all one, so it takes over GetFile. It
        // announces a chunked body, sends 8192 zero bytes and then throws, which cuts the response
        // short.
        server.createContext("/Service.svc/GetFile", exchange -> {
            // The request body is read first, so the client's upload completes before the reply
            // starts.
            exchange.getRequestBody().readAllBytes();
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(new byte[8192]);
            exchange.getResponseBody().flush();
            throw new RuntimeException("connection dropped");
        });
        MainActivity activity = start();
        login(activity, USER, PASSWORD);
        waitFor(() -> dialogTitled(activity, R.string.text_cannot_fetch_db) != null);
        assertFalse(databaseFile(activity).exists());

        // Removing it leaves the catch-all handler, so the second login gets the whole file.
        server.removeContext("/Service.svc/GetFile");
        login(activity, USER, PASSWORD);
        waitFor(() -> onSearchScreen(activity));
        assertTrue(DatabaseHelper.isDatabaseValid(activity));
    }

    @Test
    public void restartWhileLoggedInShowsSearch() throws Exception {
        loggedIn();
        // With the server down, the new activity can reach search only from the stored session and
        // database.
        server.stop(0);
        assertTrue(onSearchScreen(start()));
    }

    @Test
    public void badDatabaseEndsSessionUntilNextLogin() throws Exception {
        MainActivity first = loggedIn();
        try (FileOutputStream out = new FileOutputStream(databaseFile(first))) {
            out.write("not the database".getBytes());
        }
        MainActivity activity = start();
        // Checked without waiting: the dialog must already show, and the bad file must already be
        // deleted, when setup returns.
        AlertDialog dialog = dialogTitled(activity, R.string.text_session_error);
        assertNotNull(dialog);
        assertFalse(databaseFile(activity).exists());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> onLoginScreen(activity));

        login(activity, USER, PASSWORD);
        waitFor(() -> onSearchScreen(activity));
        assertTrue(DatabaseHelper.isDatabaseValid(activity));
    }

    @Test
    public void logoutShowsLogin() throws Exception {
        MainActivity activity = loggedIn();
        activity.findViewById(R.id.button_logout).performClick();
        waitFor(() -> onLoginScreen(activity));
        assertFalse(activity.getSessionStore().isLoggedIn());
    }

    @Test
    public void registerAndForgottenPasswordOpenOtherApps() {
        MainActivity activity = start();
        activity.findViewById(R.id.button_register).performClick();
        Intent register = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, register.getAction());
        assertEquals(activity.getString(R.string.register_url), register.getDataString());

        activity.findViewById(R.id.text_email_link).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The forgotten-password link builds a mail intent of type message/rfc822, wrapped in a
        // chooser.
        assertEquals("message/rfc822", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
    }
}
