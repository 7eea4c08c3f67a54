/*
 * Checks the detail screen reached by picking a search result. For phones it covers the header
 * fields and the four categories, with their support rows and collapsible info texts. For apps it
 * covers one open category for the newest version, with older versions folded. It also covers the
 * full-size icon dialog, the way back to a restored search, and the about dialog's links. The
 * helpers flatten nested category views into string lists, so one assertion compares a whole
 * category.
 */
package msab.devicemanual;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.SearchView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

public class DetailsTest extends AppTestBase {

    /** Searches on the current tab, picks the first result and waits for its categories. */
    static ViewGroup pick(MainActivity activity, String query) throws InterruptedException {
        // Types on whichever tab is checked, so a test that wants app results must check the apps
        // tab first.
        SearchTest.type(activity, query);
        // Clicks the first row without checking its name, so the query must put the wanted entry
        // first.
        shadowOf((ListView) activity.findViewById(R.id.searchResult)).performItemClick(0);
        // The container can exist before its children are added, so the wait is for both.
        waitFor(() -> activity.findViewById(R.id.overview_content) != null
                && ((ViewGroup) activity.findViewById(R.id.overview_content)).getChildCount() > 0);
        return activity.findViewById(R.id.overview_content);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** A category's title, then "label=support" for each row, then its info texts. */
    static List<String> category(ViewGroup content, int index) {
        // Each child of the content is one category view, holding a header and a list of rows.
        View category = content.getChildAt(index);
        List<String> lines = new ArrayList<>(List.of(text(category, R.id.category_header_text)));
        ViewGroup items = category.findViewById(R.id.cateogry_items_list);
        for (int row = 0; row < items.getChildCount(); row++) {
            View item = items.getChildAt(row);
            // A row with a supportName view is a feature row; any other row is taken as the info
            // block, whose texts are read whether or not it is visible.
            if (item.findViewById(R.id.supportName) != null) {
                lines.add(text(item, R.id.supportName) + "=" + text(item, R.id.supportDesc));
            } else {
                ViewGroup infos = item.findViewById(R.id.info_item_list);
                for (int info = 0; info < infos.getChildCount(); info++) {
                    // Trimmed at the ends only, so blank lines inside an info text survive, as the
                    // Dumping expectation shows.
                    lines.add(text(infos.getChildAt(info), R.id.text_info_text).trim());
                }
            }
        }
        return lines;
    }

    @Test
    public void phoneDetailsShowEveryCategory() throws Exception {
        MainActivity activity = loggedIn();
        ViewGroup content = pick(activity, "Alpha");
        // The device name is read from the fragment container, while the later fields are found
        // from the content's root view.
        assertEquals("Alpha One", text(activity.findViewById(R.id.fragment_container), R.id.deviceName));
        assertTrue(((ImageView) activity.findViewById(R.id.device_icon)).getDrawable() instanceof CircleBitmapDrawable);
        // Each label id is checked together with its value id: os_name with supportOS, and
        // network_name with supportNetwork.
        assertEquals("Network", text(content.getRootView(), R.id.os_name));
        assertEquals("GSM/LTE", text(content.getRootView(), R.id.supportOS));
        assertEquals("OS", text(content.getRootView(), R.id.network_name));
        assertEquals("Android 13", text(content.getRootView(), R.id.supportNetwork));
        // Four categories in this order: Logical, Dumping, Decoding, SecurityCode.
        assertEquals(4, content.getChildCount());
        // The Connection row comes first, then the feature rows in their fixed order, and last the
        // category's info text.
        assertEquals(List.of("Logical", "Connection=Adapter X1 : USB-C cable", "Contacts (SIM)=Full support",
                "Calls (SIM)=Partial support", "SMS (SIM)=Not supported", "Contacts=Full support",
                "Calls=Supported", "Calendar=Not available", "SMS=Full support", "MMS=Not available",
                "Email=Not tested", "Files=Not supported", "Memory card=Full support",
                "Logical extraction reads the user data."), category(content, 0));
        // The two info paragraphs arrive as one text with a blank line between them.
        assertEquals(List.of("Dumping", "Connection=Micro-USB cable",
                "Keep the screen unlocked.\n\nConnect the cable and select file transfer."), category(content, 1));
        assertEquals("Decoding", category(content, 2).get(0));
        assertEquals(List.of("SecurityCode", "Security code=Full support", "The security code can be bypassed."),
                category(content, 3));

        // Info starts hidden; each click on its header toggles it, and while it is open the header
        // reads "Hide info".
        View info = content.getChildAt(0).findViewById(R.id.info_item_list);
        assertEquals(View.GONE, info.getVisibility());
        content.getChildAt(0).findViewById(R.id.text_info_header).performClick();
        assertEquals(View.VISIBLE, info.getVisibility());
        assertEquals("Hide info", text(content.getChildAt(0), R.id.text_info_header));
        content.getChildAt(0).findViewById(R.id.text_info_header).performClick();
        assertEquals(View.GONE, info.getVisibility());
    }

    @Test
    public void phoneWithoutRowsShowsDefaults() throws Exception {
        ViewGroup content = pick(loggedIn(), "Gamma");
        List<String> logical = category(content, 0);
        // Only the first three lines are compared; they show the fallbacks "No cable info" for a
        // missing cable and "Not supported" for a missing feature.
        assertEquals(List.of("Logical", "Connection=No cable info", "Contacts (SIM)=Not supported"), logical.subList(0, 3));
        // Here the last line comes from the info list, not from a row, so Dumping has only its
        // Connection row plus a fallback info text.
        assertEquals(List.of("Dumping", "Connection=No cable info", "Not supported"), category(content, 1));
        assertEquals(List.of("SecurityCode", "Security code=Not supported"), category(content, 3));
    }

    @Test
    public void appDetailsShowOneCategoryPerVersion() throws Exception {
        MainActivity activity = loggedIn();
        ((RadioGroup) activity.findViewById(R.id.radio_tab)).check(R.id.radio_tab_apps);
        ViewGroup content = pick(activity, "Chat");
        View root = content.getRootView();
        assertEquals("ChatBox", text(root, R.id.deviceName));
        // On the app screen the os_name label reads "Category", supportOS holds the app's category
        // and supportNetwork the platform.
        assertEquals("Category", text(root, R.id.os_name));
        assertEquals("Messaging", text(root, R.id.supportOS));
        assertEquals("Android", text(root, R.id.supportNetwork));
        assertEquals(View.VISIBLE, root.findViewById(R.id.app_frame).getVisibility());
        BitmapDrawable icon = (BitmapDrawable) ((ImageView) root.findViewById(R.id.device_icon)).getDrawable();
        // The icon is cast to BitmapDrawable, and its pixel at (24, 24) must equal the expected
        // colour value.
        assertEquals(0xFF43A047, icon.getBitmap().getPixel(24, 24));

        // The newest version, 5.2, forms the first category and is open; older versions follow
        // under "Other versions".
        assertEquals(2, content.getChildCount());
        assertEquals(List.of("5.2", "Chat messages=Full support", "Call logs=Partial support",
                "Attachments=Not supported", "Messages are decoded from this version on.",
                "Media files are not decoded."), category(content, 0));
        View older = content.getChildAt(1);
        // While folded, the category has no rows at all, not just hidden ones; clicking its header
        // both opens and fills the list.
        assertEquals(List.of("Other versions"), category(content, 1));
        assertEquals(View.GONE, older.findViewById(R.id.cateogry_items_list).getVisibility());
        older.findViewById(R.id.category_header_text).performClick();
        assertEquals(View.VISIBLE, older.findViewById(R.id.cateogry_items_list).getVisibility());
        assertEquals(List.of("Other versions", "Chat messages=Partial support", "Call logs=Not supported",
                "Older builds keep their data in the cloud."), category(content, 1));
    }

    @Test
    public void iconOpensFullSizeAndBackRestoresSearch() throws Exception {
        MainActivity activity = loggedIn();
        pick(activity, "Beta");
        // Clicking the icon opens a dialog with the full-size image; clicking the dialog's root
        // closes it.
        activity.findViewById(R.id.device_icon).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(((ImageView) dialog.findViewById(R.id.img_fullscreen)).getDrawable() instanceof BitmapDrawable);
        dialog.findViewById(R.id.fragment_icon_root).performClick();
        assertFalse(dialog.isShowing());

        // Back returns to search with the last tab and query, and the test waits until the list
        // answers that query again.
        activity.onBackPressed();
        waitFor(() -> onSearchScreen(activity) && SearchTest.answered(activity, "Beta"));
        assertEquals(List.of("Beta Talk"), SearchTest.results(activity));
        assertEquals(R.id.radio_tab_phones, ((RadioGroup) activity.findViewById(R.id.radio_tab)).getCheckedRadioButtonId());

        ((RadioGroup) activity.findViewById(R.id.radio_tab)).check(R.id.radio_tab_apps);
        pick(activity, "Photo");
        activity.onBackPressed();
        waitFor(() -> onSearchScreen(activity) && SearchTest.answered(activity, "Photo"));
        // App results carry their platform in brackets, one entry per OS.
        assertEquals(List.of("PhotoShare (Android)", "PhotoShare (iOS)"), SearchTest.results(activity));
        assertEquals(R.id.radio_tab_apps, ((RadioGroup) activity.findViewById(R.id.radio_tab)).getCheckedRadioButtonId());
        // The query text itself is restored too, not only the results.
        assertEquals("Photo", ((SearchView) activity.findViewById(R.id.searchView)).getQuery().toString());
    }

    @Test
    public void aboutShowsLicenceAndContacts() throws Exception {
        MainActivity activity = loggedIn();
        activity.findViewById(R.id.button_about).performClick();
        Dialog about = ShadowDialog.getLatestDialog();
        assertTrue(about.isShowing());
        // The about text is found through the dialog's content view.
        assertTrue(text(about.findViewById(android.R.id.content), R.id.text_about_content).contains("Bitstream"));

        about.findViewById(R.id.text_email_sales).performClick();
        // Started activities are recorded by the shadow instead of launched, and
        // getNextStartedActivity takes them off in order.
        Intent sales = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, sales.getAction());
        // The chooser wraps the real mail intent, whose first recipient must be the sales address
        // from resources.
        Intent mail = sales.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(activity.getString(R.string.email_sales), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        about.findViewById(R.id.text_support_email).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
        about.findViewById(R.id.text_website_link).performClick();
        Intent website = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, website.getAction());
        assertEquals(activity.getString(R.string.website_url), website.getDataString());

        about.findViewById(R.id.header_close_icon).performClick();
        assertFalse(about.isShowing());
    }
}
