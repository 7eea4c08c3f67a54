/*
 * Hosts the search screen. After the view exists, it takes the shared DatabaseHelper from
 * MainActivity, hands the search box, result list and a search icon to a DeviceListPresenter, and
 * wires the logout and about buttons. If the database file is missing or fails its MD5 check, it
 * shows the login screen. A touch on the root view or a scroll-state change in the list hides the
 * soft keyboard.
 */
package msab.devicemanual;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.SearchView;
import android.widget.TextView;

public class SearchFragment extends Fragment {

    /**
     * Built in setupSearch and given the search view, the list, the database and the icon.
     */
    DeviceListPresenter listPresenter;
    DatabaseHelper database;
    private ListView resultList;
    private TextView noDeviceText;
    /**
     * When true at onViewCreated, the apps radio tab is checked.
     */
    private boolean showAppsTab;

    @Override
    public void onCreate(Bundle saved) {
        super.onCreate(saved);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_device_search, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Must run after database and resultList are assigned, since both are passed to the presenter.
     * A screen wider than 500 px, say 720 px, sets MainActivity.largeScreen and uses search_icon
     * from mipmap; narrower screens use small_search_icon.
     */
    public void setupSearch()
    {
        SearchView searchView = getView().findViewById(R.id.searchView);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        ((MainActivity)getActivity()).largeScreen= false;

        String searchIcon="";
        if(displayMetrics.widthPixels>500)
        {
            ((MainActivity)getActivity()).largeScreen= true;
            searchIcon ="search_icon";
        }
        else
            searchIcon = "small_search_icon";

        Bitmap b = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier(searchIcon, "mipmap",getActivity().getPackageName()));

        listPresenter = new DeviceListPresenter((MainActivity) getActivity());

        listPresenter.setup(searchView, resultList,database,b);

        Button logoutButton = getView().findViewById(R.id.button_logout);
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Handle logout..
                ((MainActivity)getActivity()).showLogin();
            }
        });

        Button aboutButton = getView().findViewById(R.id.button_about);
        aboutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AboutDialog pin = new AboutDialog(getActivity(), R.style.ImageIconDialog);
                pin.show();
            }
        });

    }

    @Override
    public void onSaveInstanceState(Bundle outputState) {
        Log.d("STATE", "saving fragment state searchView");
        super.onSaveInstanceState(outputState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        database = ((MainActivity)getActivity()).getDatabaseHelper();
        resultList = getView().findViewById(R.id.searchResult);
        setupSearch();
        resultList.setBackgroundColor(getActivity().getResources().getColor(R.color.msab_light_gray));

        resultList.setPadding(10, 10, 10, 10);
        // fileExists is checked first, so the whole file is hashed only when it is present. Either
        // failure shows the login screen, and the setup below still runs.
        if (!database.fileExists() || !database.isDatabaseValid(getActivity())) {
            ((MainActivity) getActivity()).showLogin();
        }

        if(showAppsTab)
        {
            RadioGroup group = getView().findViewById(R.id.radio_tab);
            group.check(R.id.radio_tab_apps);
        }
        getView().findViewById(R.id.fragment_device_search_root).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (getActivity().getCurrentFocus() != null) {
                    imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                // Returning false leaves the touch unconsumed, so the views keep handling it.
                return false;
            }
        });
        resultList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // Runs on every scroll-state change, so the start of a scroll already dismisses
                // the keyboard.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (getActivity().getCurrentFocus() != null) {
                    imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }

            @Override
            public void onScroll(AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
            }
        });

        noDeviceText = getView().findViewById(R.id.text_no_device_found);
        // The no-results text starts hidden.
        noDeviceText.setVisibility(View.GONE);

    }

}
