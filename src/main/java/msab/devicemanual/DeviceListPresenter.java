package msab.devicemanual;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.SearchView;
import android.widget.TextView;

import java.lang.reflect.Field;

import msab.devicemanual.w.DeviceEntry;
import msab.devicemanual.w.DeviceListAdapter;
import msab.devicemanual.w.QueryHandler;
import msab.devicemanual.w.RemoteDataLoader;
import msab.devicemanual.w.ResultView;
import msab.devicemanual.w.SearchPresenter;

/**
 * Binds the search field, the result list and the PHONES/APPS radio group to a QueryHandler, which
 * answers through the ResultView methods. Every view field is null until setup runs, so no
 * callback may arrive before it.
 */
public class DeviceListPresenter implements ResultView, AdapterView.OnItemClickListener {

    MainActivity activity;
    QueryHandler presenter;
    DatabaseHelper db;
    SearchView searchView;
    ListView listView;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter set in showResults holds DeviceEntry items, so this cast holds for any
        // position the list reports.
        DeviceEntry detail = (DeviceEntry) listView.getItemAtPosition(position);
        presenter.select(detail);
    }

    /**
     * @param activity - the activity that holds the views
     */
    public DeviceListPresenter(MainActivity activity) {
        this.activity = activity;
    }

    /**
     *  Sets the list view to null and makes it invisible
     */
    @Override
    public void showLoading(){
        listView.setAdapter(null);
        listView.deferNotifyDataSetChanged();
        listView.setVisibility(View.GONE);
        activity.findViewById(R.id.text_no_device_found).setVisibility(View.GONE);
    }

    /**
     *  Sets the listView to null and makes it visible - sets the "No devices found" to visible
     */
    @Override
    public void showEmpty(){
        // Clearing the adapter first keeps rows from an earlier result from showing behind the "no
        // device found" text.
        listView.setAdapter(null);
        listView.setVisibility(View.VISIBLE);
        listView.bringToFront();

        // The list and the text are both visible here, so the text is brought to the front to sit
        // above the list.
        activity.findViewById(R.id.text_no_device_found).setVisibility(View.VISIBLE);
        activity.findViewById(R.id.text_no_device_found).bringToFront();
    }

    /**
     *  Checks whitch radio button of PHONES/APPS is checked
     *
     * @return true if the APPS radio button is checked
     */
    @Override
    public boolean appsTabChecked(){
        RadioGroup group = activity.findViewById(R.id.radio_tab);
        return group.getCheckedRadioButtonId() == R.id.radio_tab_apps;
    }

    /**
     * Handles the showage of search results input: array of DeviceEntries
     *
     * @param results - the results of the query to database
     */
    @Override
    public void showResults(DeviceEntry[] results){
        // A new adapter is built on every call, so the list shows only the latest array. An empty
        // array gives an empty list with the empty-state text still hidden.
        DeviceListAdapter adapter = new DeviceListAdapter(activity,R.layout.support_item_layout, results);
        listView.setAdapter(adapter);
        activity.findViewById(R.id.text_no_device_found).setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        listView.bringToFront();
    }

    /**
     *   Create a Overviewfragment and pass the id, name and os of the selected item in the list
     *
     * @param detail - DeviceEntry object
     */
    @Override
    public void showDetail(DeviceEntry detail) {
        Fragment fragment = OverviewFragment.newInstance();
        Bundle arguments = new Bundle();
        // The fragment reads these exact keys, so they must stay as they are even though they
        // differ from the DeviceEntry field names.
        arguments.putString("model_id", detail.id);
        arguments.putString("name", detail.name);
        arguments.putString("os",detail.osName);
        // isApp reflects the radio group at the moment of selection, not when the list was loaded.
        arguments.putBoolean("isApp", appsTabChecked());
        arguments.putString("right_title" , activity.getString(R.string.OS));
        arguments.putString("left_title",activity.getString(R.string.network));
        fragment.setArguments(arguments);

        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(
                R.anim.abc_slide_in_top,
                R.anim.abc_shrink_fade_out_from_bottom,
                R.anim.abc_slide_in_bottom,
                R.anim.abc_fade_out
        );
        transaction.replace(R.id.fragment_container, fragment);

        transaction.addToBackStack(null);
        transaction.commit();

        // Hidden after the transaction so the keyboard does not cover the new detail view.
        hideKeyboard();
    }

    /**
     *  Lets the activity show the error
     */
    @Override
    public void showError(){
        activity.showSessionError();
    }

    /**
     *  Hides the soft keyboard
     */
    public void hideKeyboard(){
        InputMethodManager im = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // getCurrentFocus returns null when no view has focus, and this guard avoids a
        // NullPointerException.
        if(activity.getCurrentFocus() != null){
            im.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     *  Initializing method - set up the listener for the searchView and listView
     */
    public void setup(SearchView searchView, ListView listView, DatabaseHelper db, Bitmap searchIcon) {
        this.db = db;
        this.searchView = searchView;
        this.listView = listView;
        this.presenter = new SearchPresenter(this, new RemoteDataLoader(db));

        //Show the hint text in white
        searchView.setQueryHint(searchView.getResources().getString(R.string.search_hint));
        // This call replaces the hint set just above. The font tag only colours the text.
        searchView.setQueryHint(Html.fromHtml("<font color =#ffffff>" + searchView.getResources().getString(R.string.search_hint) + "</font>"));

        // These look up the SearchView's own text and icon views by framework id name. If a name
        // is missing, getIdentifier returns 0, findViewById returns null, and the calls below
        // throw.
        int id = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        int id2 = searchView.getContext().getResources().getIdentifier("android:id/search_mag_icon", null, null);

        ImageView v = searchView.findViewById(id2);
        TextView m = searchView.findViewById(id);
        m.setTextColor(activity.getResources().getColor(R.color.msab_white));

        // Keeps the field expanded and focused so typing works at once, without a tap on the icon.
        searchView.setIconifiedByDefault(false);
        searchView.setFocusable(true);
        searchView.requestFocus();
        searchView.requestFocusFromTouch();

        // Reflection on a TextView field to set the cursor drawable. If the field is absent or
        // inaccessible, only a stack trace is printed and the default cursor stays.
        try {
            Field cursorField = TextView.class.getDeclaredField("mCursorDrawableRes");
            cursorField.setAccessible(true);
            cursorField.set(m, R.drawable.color_cursor);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        v.setImageDrawable(new BitmapDrawable(searchIcon));

        this.searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            /**
             *  while text is changed the query on database is sent to the QueryHandler
             *
             * @param newText - The new content of the query text field.
             *
             * @return always false
             */
            @Override
            public boolean onQueryTextChange(final String newText) {
                // A search runs only if the database opens. Otherwise the keystroke is dropped and
                // the list keeps its previous state.
                if(DeviceListPresenter.this.db.openSafely()) {
                    presenter.search(newText);
                }
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting adds nothing, because results already follow every keystroke.
                return false;
            }
        });
        RadioGroup rg = activity.findViewById(R.id.radio_tab);
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Reload the list when the tab changes
                presenter.retry();
            }
        });

        this.listView.setOnItemClickListener(this);
        // Starts with the list hidden until the first results arrive.
        showLoading();
    }
}
