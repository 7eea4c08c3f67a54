package msab.devicemanual;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.SearchView;
import android.widget.TextView;

public class SearchFragment extends a.g.a.c {

    DeviceListPresenter searchAdapter;
    DatabaseHelper database;
    private ListView resultList;
    private TextView noDeviceText;
    private boolean showAppsTab;

    @Override
    public void Z(Bundle saved) {
        super.Z(saved);
    }

    @Override
    public View d0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.d0(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_device_search, container, false);
    }

    @Override
    public void h0() {
        super.h0();
    }

    public void setupSearch()
    {
        SearchView searchView = (SearchView) J().findViewById(R.id.searchView);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        l().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        ((MainActivity)l()).largeScreen= false;

        String searchIcon="";
        // Compares raw pixels, not dp, and also sets largeScreen for MainActivity. A width of
        // exactly 500 counts as small.
        if(displayMetrics.widthPixels>500)
        {
            ((MainActivity)l()).largeScreen= true;
            searchIcon ="search_icon";
        }
        else
            searchIcon = "small_search_icon";

        Bitmap b = BitmapFactory.decodeResource(D(), D().getIdentifier(searchIcon, "mipmap",l().getPackageName()));

        // resultList and database must already be assigned, because setup receives both.
        searchAdapter = new DeviceListPresenter(((MainActivity)l()));

        searchAdapter.setup(searchView, resultList,database,b);

        Button logoutButton = (Button) J().findViewById(R.id.button_logout);
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Handle logout..
                ((MainActivity)l()).showLogin();
            }
        });

        Button aboutButton = (Button) J().findViewById(R.id.button_about);
        aboutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AboutDialog pin = new AboutDialog(l(), R.style.ImageIconDialog);
                pin.show();
            }
        });

    }

    @Override
    public void u0(Bundle outputState) {
        Log.d("STATE", "saving fragment state searchView");
        super.u0(outputState);
    }

    @Override
    public void x0(View view, Bundle savedInstanceState) {
        // Fetched before setupSearch, which hands it to the presenter.
        database = ((MainActivity)l()).getDatabaseHelper();
        ProgressBar pb = (ProgressBar) J().findViewById(R.id.progressbar_search);
        resultList = (ListView) J().findViewById(R.id.searchResult);
        // Runs before the validity check, so the buttons and presenter exist even when logout
        // follows.
        setupSearch();
        resultList.setBackgroundColor(l().getResources().getColor(R.color.msab_light_gray));

        // Padding is in pixels, not dp.
        resultList.setPadding(10, 10, 10, 10);
        // Logs out when the database file is missing or its MD5 does not match the expected value
        // for this version.
        if (!database.exists2() || !database.isDatabaseValid(l())) {
            ((MainActivity) l()).showLogin();
        }

        // Preselects the apps tab when showAppsTab is set.
        if(showAppsTab)
        {
            RadioGroup group = (RadioGroup) J().findViewById(R.id.radio_tab);
            group.check(R.id.radio_tab_apps);
        }
        Typeface regular =  Typeface.createFromAsset(l().getAssets(), I(R.string.ssp_regular));
        // Hides the keyboard on any touch outside a field. Returning false lets the touch reach
        // the views underneath.
        J().findViewById(R.id.fragment_device_search_root).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) l().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (l().getCurrentFocus() != null) {
                    imm.hideSoftInputFromWindow(l().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                return false;
            }
        });
        // Any scroll state change hides the keyboard so it does not cover results.
        resultList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                InputMethodManager imm = (InputMethodManager) l().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (l().getCurrentFocus() != null) {
                    imm.hideSoftInputFromWindow(l().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }

            @Override
            public void onScroll(AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
            }
        });
        Button logout, about;
        logout = (Button) J().findViewById(R.id.button_logout);
        about = (Button) J().findViewById(R.id.button_about);
        J().findViewById(R.id.bac_dim_layout);

        noDeviceText =(TextView)J().findViewById(R.id.text_no_device_found);
        // Hidden until a search finds nothing.
        noDeviceText.setVisibility(View.GONE);

        ImageView searchIcon = (ImageView) J().findViewById(R.id.img_search_icon);

    }

}
