/*
 * Drives the search screen through its SearchView and tab RadioGroup. Phones are matched by name
 * and apps are listed once per platform, while an unmatched query shows the no-result text.
 * Switching tabs repeats the query on the new tab, and an emptied database ends the session. The
 * helpers read result names from the list adapter and wait until every shown name contains the
 * query.
 */
package msab.devicemanual;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.SearchView;

import org.junit.Test;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import msab.devicemanual.w.DeviceEntry;

public class SearchTest extends AppTestBase {

    /**
     * Types the query and waits until the list answers it, or the "no device found" text shows.
     * Results of an earlier query may show first while the presenter is busy.
     */
    static void type(MainActivity activity, String query) throws InterruptedException {
        ListView list = activity.findViewById(R.id.searchResult);
        // Cleared so the wait cannot pass on the previous query's list.
        list.setAdapter(null);
        ((SearchView) activity.findViewById(R.id.searchView)).setQuery(query, false);
        waitFor(() -> answered(activity, query)
                || activity.findViewById(R.id.text_no_device_found).getVisibility() == View.VISIBLE);
    }

    static boolean answered(MainActivity activity, String query) {
        List<String> names = results(activity);
        // Case-insensitive, and every listed name must contain the query; an empty list never
        // counts as an answer.
        return !names.isEmpty() && names.stream().allMatch(name -> name.toLowerCase().contains(query.toLowerCase()));
    }

    static List<String> results(MainActivity activity) {
        ListView list = activity.findViewById(R.id.searchResult);
        List<String> names = new ArrayList<>();
        // Without an adapter the loop stops at once and gives an empty list.
        for (int index = 0; list.getAdapter() != null && index < list.getAdapter().getCount(); index++) {
            names.add(((DeviceEntry) list.getAdapter().getItem(index)).deviceName);
        }
        return names;
    }

    @Test
    public void phonesTabListsModelsByName() throws Exception {
        MainActivity activity = loggedIn();
        type(activity, "a");
        // A single letter matches anywhere in a name, and the results come in name order.
        assertEquals(List.of("Alpha One", "Beta Talk", "Gamma Mini"), results(activity));
        type(activity, "mini");
        assertEquals(List.of("Gamma Mini"), results(activity));

        type(activity, "Nokia");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.text_no_device_found).getVisibility());
        ((SearchView) activity.findViewById(R.id.searchView)).setQuery("", false);
        // Clearing the query hides the result list.
        waitFor(() -> activity.findViewById(R.id.searchResult).getVisibility() == View.GONE);
    }

    @Test
    public void appsTabListsAppsPerOsAndTabSwitchSearchesAgain() throws Exception {
        MainActivity activity = loggedIn();
        type(activity, "Chat");
        // On the phones tab an app name finds nothing, so the no-device text ends the wait with an
        // empty list.
        assertEquals(List.of(), results(activity));

        ListView list = activity.findViewById(R.id.searchResult);
        list.setAdapter(null);
        ((RadioGroup) activity.findViewById(R.id.radio_tab)).check(R.id.radio_tab_apps);
        waitFor(() -> answered(activity, "Chat"));
        assertEquals(List.of("ChatBox (Android)", "ChatBox (iOS)"), results(activity));

        list.setAdapter(null);
        ((RadioGroup) activity.findViewById(R.id.radio_tab)).check(R.id.radio_tab_phones);
        // Back on phones, the same query finds nothing again.
        waitFor(() -> activity.findViewById(R.id.text_no_device_found).getVisibility() == View.VISIBLE);
    }

    @Test
    public void failingSearchEndsSession() throws Exception {
        MainActivity activity = loggedIn();
        // Opening the stream truncates the database to empty, so the next search fails and the
        // session error dialog appears.
        new FileOutputStream(databaseFile(activity)).close();
        ((SearchView) activity.findViewById(R.id.searchView)).setQuery("a", false);
        waitFor(() -> dialogTitled(activity, R.string.text_session_error) != null);
    }
}
