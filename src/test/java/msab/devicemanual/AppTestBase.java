/*
 * Gives the app tests a running file service and a way to drive MainActivity. Before each test the
 * service from VendorService starts on a free loopback port with one fixed account, and a system
 * property points the app at it; after each test the service stops. Background work reports back
 * through the main looper, so the helpers pump that looper while they poll a condition. The login
 * helper chains activity start, form entry and waiting until the search screen is reached. Screen
 * and dialog checks read the view tree and Robolectric's shadows directly.
 */
package msab.devicemanual;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.function.BooleanSupplier;

import service.VendorService;

/** Runs the app against the vendor-service stand-in, which serves stubs/service. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    static final String USER = "customer@company.example";
    static final String PASSWORD = "secret";
    HttpServer server;

    @Before
    public void startService() throws Exception {
        // A relative File resolves against the working directory, so the default folder is found
        // only when the tests run from the project root.
        startService(new File("stubs/service"));
    }

    void startService(File folder) throws Exception {
        // Port 0 lets the system pick a free port, which is read back from the server's address on
        // the next line.
        server = VendorService.start(0, USER, PASSWORD, folder);
        // Tests that restart the service call this again, so the property is overwritten with the
        // new port.
        System.setProperty("devicemanual.service",
                "http://127.0.0.1:" + server.getAddress().getPort() + "/Service.svc");
    }

    @After
    public void stopService() {
        server.stop(0);
    }

    static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Runs the main looper, and so the tasks' results, until the condition holds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Gives up after ten seconds and then fails through the assert below instead of hanging.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            // Results posted to the main looper run only when the test idles it, so each pass
            // drains the looper and then sleeps briefly to let background threads move on.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The condition is checked once more, so one that became true at the very end still
        // passes.
        assertTrue(condition.getAsBoolean());
    }

    static void login(MainActivity activity, String user, String password) {
        ((EditText) activity.findViewById(R.id.input_email_field)).setText(user);
        ((EditText) activity.findViewById(R.id.input_password_field)).setText(password);
        activity.findViewById(R.id.button_login).performClick();
    }

    static MainActivity loggedIn() throws InterruptedException {
        MainActivity activity = start();
        login(activity, USER, PASSWORD);
        waitFor(() -> onSearchScreen(activity));
        return activity;
    }

    static boolean onSearchScreen(MainActivity activity) {
        return activity.findViewById(R.id.searchView) != null;
    }

    static boolean onLoginScreen(MainActivity activity) {
        return activity.findViewById(R.id.button_login) != null;
    }

    static File databaseFile(MainActivity activity) {
        // The path where the tests expect the downloaded database: a file named after the
        // app_version string, in the databases folder under the data directory.
        return new File(activity.getApplicationInfo().dataDir, "databases/" + activity.getString(R.string.app_version));
    }

    /** The newest alert dialog if it is showing with that title. */
    static AlertDialog dialogTitled(MainActivity activity, int title) {
        // Only the latest dialog is examined, so a matching dialog hidden behind a newer one gives
        // null.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        boolean match = dialog != null && dialog.isShowing()
                && activity.getString(title).equals(String.valueOf(shadowOf(dialog).getTitle()));
        return match ? dialog : null;
    }
}
