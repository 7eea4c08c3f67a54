/*
 * Checks the rules behind the screens without the service. It covers how a category orders and
 * overwrites its features, and how app feature rows group into per-version categories. It covers
 * how the search presenter holds back typed queries while one search runs, and how category rows
 * follow collapsing, adapter changes and view reuse. It also covers how names become resource
 * identifiers, how app lists are read from assets, and that any change to the database file fails
 * its check.
 */
package msab.devicemanual;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.MatrixCursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import msab.devicemanual.n.CategoryAdapter;
import msab.devicemanual.n.CategoryStore;
import msab.devicemanual.w.DeviceEntry;
import msab.devicemanual.w.RemoteLoader;
import msab.devicemanual.w.ResultView;
import msab.devicemanual.w.SearchPresenter;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void connectionStaysFirstAndOnce() {
        DeviceCategory category = DeviceCategory.create("Logical", "contacts", "8")
                .setFeature("connection", "USB").setFeature("calls", "2").setFeature("connection", "Bluetooth");
        // connection is placed first although it was added after contacts, and setting it again
        // replaces its value without adding a second key.
        assertEquals(List.of("connection", "contacts", "calls"), category.getKeys());
        assertEquals("Bluetooth", category.getValue("connection"));
    }

    @Test
    public void appFeaturesGroupByVersionNewestFirst() {
        // Rows for one app version: version names the category, catName gives a feature key, type
        // its value, and app_id is kept on the category as well.
        MatrixCursor rows = new MatrixCursor(new String[]{"app_id", "version", "catName", "type"});
        rows.addRow(new Object[]{"9", "1.0", "Chats", "2"});
        rows.addRow(new Object[]{"12", "2.0", "Chats", "8"});
        rows.addRow(new Object[]{"12", "2.0", "Calls", "7"});
        rows.addRow(new Object[]{"9", "1.0", "Calls", "6"});
        CategoryStore store = new CategoryStore();
        store.addGroupedFromCursor(rows);
        // The 2.0 rows merge into one category even though they come after a 1.0 row, and that
        // category is placed first.
        DeviceCategory[] categories = store.toArray();
        assertEquals(2, categories.length);
        assertEquals("2.0", categories[0].title);
        assertEquals(List.of("Chats", "Calls"), categories[0].getKeys());
        // app_id can be read through getValue but is not listed among the keys.
        assertEquals("12", categories[0].getValue("app_id"));
        assertEquals("1.0", categories[1].title);
        assertEquals("6", categories[1].getValue("Calls"));
    }

    /** Records the view's calls and the loader's queries. */
    static class Screen implements ResultView, RemoteLoader {
        final List<String> calls = new ArrayList<>();
        public void showLoading() { calls.add("loading"); }
        public void showEmpty() { calls.add("empty"); }
        /**
         * Always reports the phones tab, which is why every search below reaches searchModels.
         */
        public boolean appsTabChecked() { return false; }
        public void showResults(DeviceEntry[] devices) { calls.add("results " + devices.length); }
        public void showDetail(DeviceEntry entry) { calls.add("detail"); }
        public void showError() { calls.add("error"); }
        /**
         * Callbacks are dropped; the test hands results to the presenter itself through onResults.
         */
        public void searchModels(String query, ModelSearchTask.ModelSearchCallback callback) { calls.add("models " + query); }
        public void searchApps(String query, ModelSearchTask.ModelSearchCallback callback) { calls.add("apps " + query); }
    }

    @Test
    public void presenterRunsOneSearchAtATime() {
        Screen screen = new Screen();
        SearchPresenter presenter = new SearchPresenter(screen, screen);
        presenter.search("a");
        // "al" and "alp" arrive while "a" is still running, so neither is sent yet; only the
        // latest one is kept.
        presenter.search("al");
        presenter.search("alp");
        assertEquals(List.of("models a"), screen.calls);
        // Delivering results shows them and at once starts the held query "alp"; "al" is never
        // sent.
        presenter.onResults(new DeviceEntry[]{new DeviceEntry()});
        // Typed while "alp" runs, so it waits for the next results.
        presenter.search("alpha");
        assertEquals(List.of("models a", "results 1", "models alp"), screen.calls);
        presenter.onResults(new DeviceEntry[0]);
        assertEquals(List.of("empty", "models alpha"), screen.calls.subList(3, 5));
        // Drains the last search, so the next part starts with none running.
        presenter.onResults(new DeviceEntry[0]);

        screen.calls.clear();
        presenter.search("");
        presenter.onResults(new DeviceEntry[]{new DeviceEntry()});
        // The empty query shows loading before it is sent, and its results show loading again
        // instead of a list.
        assertEquals(List.of("loading", "models ", "loading"), screen.calls);
        presenter.search("x");
        // A null result, unlike an empty array, counts as a failure and shows the error.
        presenter.onResults(null);
        assertEquals(List.of("loading", "models ", "loading", "models x", "error"), screen.calls);
    }

    static String items(View row) {
        ViewGroup list = row.findViewById(R.id.cateogry_items_list);
        // Gives "open" or "closed" from the list's visibility, followed by the names of its rows.
        String names = list.getVisibility() == View.VISIBLE ? "open" : "closed";
        for (int index = 0; index < list.getChildCount(); index++) {
            names += " " + ((TextView) list.getChildAt(index).findViewById(R.id.supportName)).getText();
        }
        return names;
    }

    @Test
    public void categoryRowsFollowTheirCategory() {
        MainActivity activity = AppTestBase.start();
        DeviceCategory[] categories = {DeviceCategory.create("Logical", "contacts", "8").setCollapsed(true),
                DeviceCategory.create("Physical", "calls", "2")};
        CategoryAdapter adapter = new CategoryAdapter(activity, 0, null, categories);
        FrameLayout screen = new FrameLayout(activity);
        activity.setContentView(screen);
        LinearAdapterLayout layout = new LinearAdapterLayout(activity, null);
        layout.setAdapter(adapter);
        screen.addView(layout);
        // The collapsed category's row is closed and has no rows built.
        assertEquals("closed", items(layout.getChildAt(0)));
        layout.getChildAt(0).findViewById(R.id.category_header_text).performClick();
        adapter.notifyDataSetChanged();
        // After the header click and the notification, the row is open and lists its feature
        // contacts as Contacts.
        assertEquals("open Contacts", items(layout.getChildAt(0)));

        // Detached and attached again, the layout still follows the adapter's changes.
        screen.removeView(layout);
        screen.addView(layout);
        // A feature added to the model shows only after the adapter is notified; here sms appears
        // as SMS after Calls.
        categories[1].setFeature("sms", "1");
        adapter.notifyDataSetChanged();
        assertEquals("open Calls SMS", items(layout.getChildAt(1)));
        screen.removeView(layout);

        // Rows reused for another category show that category's items, open.
        categories[0].setCollapsed(true);
        // Rows are built without a convertView, then handed back for the other position, as a
        // recycling list would.
        View closedRow = adapter.getView(0, null, layout);
        View openRow = adapter.getView(1, null, layout);
        // A row built closed for category 0 and reused for the open category 1 must show open with
        // that category's rows.
        assertEquals("open Calls SMS", items(adapter.getView(1, closedRow, layout)));
        categories[0].setCollapsed(false);
        // In the other direction, the open row reused for category 0, now set open, shows
        // Contacts.
        assertEquals("open Contacts", items(adapter.getView(0, openRow, layout)));
    }

    @Test
    public void identifiersFromNames() {
        // Lower-cased, with every character outside ASCII letters and digits turned into an
        // underscore; a leading digit gets an underscore in front, and null gives an empty string.
        assertEquals("wi_fi_2", ResourceUtils.toIdentifier("Wi-Fi 2"));
        assertEquals("_3g_phone", ResourceUtils.toIdentifier("3G Phone"));
        assertEquals("caf_", ResourceUtils.toIdentifier("Café"));
        assertEquals("", ResourceUtils.toIdentifier(null));
        Locale locale = Locale.getDefault();
        Locale.setDefault(new Locale("tr", "TR"));
        try {
            assertEquals("icon_i", ResourceUtils.toIdentifier("ICON I"));
        } finally {
            // Restored in finally, so a failure does not leave the changed locale for later tests.
            Locale.setDefault(locale);
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void appListsSkipHeaderAndKeepOddLines() throws Exception {
        MainActivity activity = AppTestBase.start();
        // Read when the activity starts: each app name maps to its key.
        assertEquals(Map.of("ChatBox", "chatbox_android", "PhotoShare", "photoshare_android"), activity.androidApps);
        // Reached through reflection with setAccessible, so the call works whatever the method's
        // access.
        Method read = MainActivity.class.getDeclaredMethod("readAppList", String.class);
        read.setAccessible(true);
        Map<String, String> lines = (Map<String, String>) read.invoke(activity, "license.txt");
        // A line without a separator maps to itself, and the header line is skipped.
        assertEquals("<h3>Fonts</h3>", lines.get("<h3>Fonts</h3>"));
        assertFalse(lines.keySet().stream().anyMatch(line -> line.startsWith("Licence notices")));
        // A missing asset gives an empty map instead of an error.
        assertTrue(((Map<String, String>) read.invoke(activity, "missing.txt")).isEmpty());
    }

    @Test
    public void databaseChecksMd5() throws Exception {
        MainActivity activity = AppTestBase.start();
        File file = AppTestBase.databaseFile(activity);
        // Before any download the file is absent and the check fails.
        assertFalse(DatabaseHelper.isDatabaseValid(activity));
        file.getParentFile().mkdirs();
        // Copies the file that the service serves into the database path; its content passes the
        // check.
        Files.copy(new File("stubs/service/xryLibrary1907").toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        assertTrue(DatabaseHelper.isDatabaseValid(activity));
        // Appending three bytes changes the content, so the check fails although the start of the
        // file is intact.
        Files.write(file.toPath(), new byte[]{1, 2, 3}, java.nio.file.StandardOpenOption.APPEND);
        assertFalse(DatabaseHelper.isDatabaseValid(activity));
    }
}
