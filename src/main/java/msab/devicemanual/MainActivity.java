package msab.devicemanual;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/**
 * The main activity, the entry point for the application. Swaps the login and search fragments
 * in its fragment container.
 * <p>
 * The MainActivity holds onto the app lists, the fonts, the database handler, the license text and
 * the session store.
 */
public class MainActivity extends FragmentActivity implements OverviewFragment.OnFragmentInteractionListener {

    public boolean ready;
    public boolean largeScreen;
    public Map<String, String> androidApps;
    public Map<String, String> appleApps;
    public DatabaseHelper databaseHelper;
    private ProgressBar progressBar;
    private SessionStore sessionStore;
    private HashMap<String, Typeface> fonts;
    private String licenseText;

    /* -----------------------------------------------------------------------------------------
     *               Application load methods, and custom onBlah overrides start here
     * ----------------------------------------------------------------------------------------- */

    /**
     * In addition to the usual Activity onCreate(), also reads app data into memory,
     * loads customs fonts, and shows either Login or the Search overview fragment depending
     * on whether app data already exists, and the user is so authenticated.
     *
     * @param savedInstanceState the saved state passed on to the superclass.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        sessionStore = new SessionStore(this);
        loadLicense();

        // Both maps are filled before any fragment is shown. A missing or unreadable asset gives
        // an empty map, never null.
        appleApps = readAppList("AppleApps.txt");
        androidApps = readAppList("AndroidApps.txt");

        fonts = new HashMap<>();
        fonts.put("ssp_regular", Typeface.createFromAsset(getAssets(), "fonts/ssp_regular.otf"));
        fonts.put("ssp_semibold", Typeface.createFromAsset(getAssets(), "fonts/ssp_semibold.otf"));
        fonts.put("borda_bold", Typeface.createFromAsset(getAssets(), "fonts/borda_bold.otf"));

        // The overview needs both the logged-in flag and the database file. If the file fails
        // validation, showSessionError deletes the databases and leads back to login.
        if (sessionStore.isLoggedIn() && DatabaseHelper.databaseFileExists(this)) {
            if (DatabaseHelper.isDatabaseValid(this))
                showOverview();
            else {
                showSessionError();
            }
        } else {
            showLogin();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No items are added, so the menu stays empty.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Show a pop-up if the user's session has become invalid.
     * Delete the app device database as a result of this, so that the user has to log in again.
     */
    public void showSessionError() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.text_session_error));
        builder.setMessage(getString(R.string.text_please_login));
        builder.setPositiveButton(R.string.text_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showLogin();
            }
        });

        // Databases are deleted as the dialog is built, before and regardless of how the user
        // answers it.
        DatabaseHelper.cleanOldDatabases(this);
        builder.create().show();
    }

    /* -----------------------------------------------------------------------------------------
     *               Getters and Setter methods for various fields etc. start here
     * ----------------------------------------------------------------------------------------- */

    public DatabaseHelper getDatabaseHelper() {
        return databaseHelper;
    }

    public String getLicenseText() {
        return licenseText;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    public SessionStore getSessionStore() {
        return sessionStore;
    }


    /* -----------------------------------------------------------------------------------------
     *               Private and miscellaneous worker-type functions start here
     * ----------------------------------------------------------------------------------------- */

    /**
     * Reads a semicolon-separated asset file into a map, skipping its header line.
     * Lines without exactly two fields map to themselves.
     */
    private Map<String, String> readAppList(String fileName) {
        BufferedReader reader = null;
        Map<String, String> result = new HashMap<>();
        try {
            InputStream inputStream = getAssets().open(fileName);
            reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            // The header line is dropped, so a file with only a header gives an empty map.
            reader.readLine(); // skip first line with column descriptions;
            String line;
            while ((line  = reader.readLine())!=null) {
                // Example: "id;Name" maps "id" to "Name". "a;b;c" and "x" map the whole line to
                // itself. split drops trailing empty fields, so "id;" has one part and maps "id;"
                // to itself.
                String parts[] = line.split(";");
                if (parts.length == 2)
                    result.put(parts[0], parts[1]);
                else
                    result.put(line, line);
            }
        } catch (IOException e) {
            // On failure the map keeps whatever lines were read before it.
            e.printStackTrace();
        }
        finally {
            try {
                if (reader!= null) reader.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Read the license text from the assets, for display inside the About dialog
     */
    public void loadLicense() {
        // read asset file into memory
        BufferedReader reader = null;
        StringBuilder buf = new StringBuilder();
        try {
            InputStream inputStream = getAssets().open("license.txt");
            reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            reader.readLine(); // skip first line
            String line;
            while ((line  = reader.readLine())!=null) {
                line = line.replace("\"", "&quot;");
                // Lines are joined without separators, so line breaks in the file are lost.
                // AboutDialog renders this text as HTML, so layout must come from markup.
                buf.append(line);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        finally {
            try {
                if (reader!= null) reader.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }


        // licenseText is never null; a read failure leaves partial or empty text.
        licenseText = buf.toString();
    }

    /**
     * Show the login fragment and log the session out
     */
    public void showLogin() {
        LoginFragment loginFragment = new LoginFragment();

        // Replace the contents of the 'fragment_container' FrameLayout
        FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
        fm.replace(R.id.fragment_container, loginFragment);
        fm.commit();
        // Logout runs on every switch to login, including from the session error dialog.
        getSessionStore().logout();
    }

    /**
     * Show a simple pop-up alerting the user to a login failure
     */
    public void showLoginFailed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.text_login_failed));
        builder.setMessage(getString(R.string.text_login_failed_desc));
        builder.setPositiveButton(R.string.text_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
        // setProgressBar must have been called before this; progressBar is null until then.
        getProgressBar().setVisibility(ProgressBar.GONE);
    }

    /**
     * Switch to the Search fragment once a successful login has completed; also mark the
     * session as logged in and reset the database handler.
     */
    public void showOverview() {
        //replace login with initial search fragment
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // getCurrentFocus is null when no view has focus, and then there is no keyboard to hide.
        if (getCurrentFocus() != null)
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        // Setting this lets the next onCreate take the overview branch while the database file
        // exists.
        sessionStore.setLoggedIn();

        SearchFragment initialFragment = new SearchFragment();

        // Replace the contents of the 'fragment_container' FrameLayout
        FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
        fm.replace(R.id.fragment_container, initialFragment);
        fm.commit();
        // databaseHelper is assigned only here, so getDatabaseHelper returns null until the
        // overview has been shown.
        databaseHelper = new DatabaseHelper(this);
        try {
            // A failure to delete stale files is only logged; the overview stays up.
            databaseHelper.deleteStaleFiles();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }
}
