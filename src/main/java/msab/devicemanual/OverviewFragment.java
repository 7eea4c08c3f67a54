/*
 * Shows one device or app: its name, an icon, two title/value pairs from the arguments Bundle, and
 * a feature list loaded in the background by AppLoadTask into an AppDetails object. onCreate reads
 * the arguments and typefaces. onActivityCreated then fills the view, starts the load and shows a
 * non-cancelable progress dialog. The ready flag coordinates the load with an animation: details
 * that arrive while ready is true are bound at once, and otherwise a CategoryAdapter is kept in
 * adapter and applied in onAnimationEnd. Either path, when it binds, dismisses the dialog and
 * replaces the two value labels with the loaded OS name and category.
 */
package msab.devicemanual;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import msab.devicemanual.n.CategoryAdapter;

/**
 * Activities that contain this fragment must implement the
 * {@link OverviewFragment.OnFragmentInteractionListener} interface.
 * Use the {@link OverviewFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class OverviewFragment extends Fragment implements AppLoadTask.OnDetailsLoadedListener, Animation.AnimationListener {

    private ProgressDialog progressDialog;

    /**
     * Created in loadDeviceInfo as SqliteAppDetails or ManualInfo and handed to AppLoadTask; later
     * replaced by the object passed to onDetailsLoaded.
     */
    private AppDetails deviceInfo;
    /**
     * Read from the model_id argument and passed unchanged to AppLoadTask.
     */
    private String modelId;

    /**
     * Kept so the full-screen dialog opened by an icon click shows the same bitmap.
     */
    private Bitmap deviceIcon;

    private ProgressBar progressBar;

    private msab.devicemanual.DatabaseHelper database;
    /**
     * Read from the arguments in onCreate; the title/value pairs feed setOsInfo and
     * setNetworkInfo.
     */
    private String deviceName, osName,leftTitle,rightTitle;
    private String leftValue,rightValue;


    private Typeface boldTypeface;
    private Typeface regularTypeface;


    public OverviewFragment() {
        // Required empty public constructor
    }

    public static OverviewFragment newInstance() {
        OverviewFragment fragment = new OverviewFragment();

        return fragment;
    }

    /**
     * Reads this.deviceInfo rather than the parameter. When onDetailsLoaded calls this, the field
     * still holds the object made in loadDeviceInfo, because the assignment follows the call. If
     * either object is null or the view is gone, it only dismisses the dialog. Otherwise it binds
     * the features through CategoryAdapter and replaces the supportNetwork and supportOS texts
     * written by setNetworkInfo and setOsInfo.
     */
    private void populateDeviceInfo(AppDetails deviceInfo){
        if(deviceInfo == null || this.deviceInfo==null || getView()==null)
            progressDialog.dismiss();
        else {
            LinearAdapterLayout adapterLayout = getView().findViewById(R.id.overview_content);
            CategoryAdapter adapt = new CategoryAdapter(getActivity(), R.layout.support_item_layout, this.deviceInfo, this.deviceInfo.getFeatures());
            adapterLayout.setAdapter(adapt);


            progressDialog.dismiss();

            TextView supportNetwork = getView().findViewById(R.id.supportNetwork);
            supportNetwork.setText(this.deviceInfo.getOsName());

            TextView supportOS = getView().findViewById(R.id.supportOS);
            supportOS.setText(this.deviceInfo.getCategory());
        }

    }
    /**
     * Left pair: the title goes to os_name and the value to supportOS.
     */
    private void setOsInfo(String name,String o)
    {
        TextView os = getView().findViewById(R.id.supportOS);
        TextView osName = getView().findViewById(R.id.os_name);
        osName.setText(name);
        os.setText(o);
    }

    /**
     * Right pair: the title goes to network_name and the value to supportNetwork.
     */
    private void setNetworkInfo(String name,String net)
    {
        TextView n = getView().findViewById(R.id.supportNetwork);
        TextView osName = getView().findViewById(R.id.network_name);
        osName.setText(name);
        n.setText(net);

    }

    private void setTypefaceById(int viewId, Typeface typeface) {
        TextView view = getView().findViewById(viewId);
        view.setTypeface(typeface);
    }

    /**
     * supportOS receives bold and then regular, and the later call stays, so only network_name and
     * os_name end up bold.
     */
    private void applyTypefaces() {

        setTypefaceById(R.id.deviceName, regularTypeface);
        setTypefaceById(R.id.supportOS, boldTypeface);
        setTypefaceById(R.id.supportNetwork, regularTypeface);
        setTypefaceById(R.id.supportOS, regularTypeface);
        setTypefaceById(R.id.network_name, boldTypeface);
        setTypefaceById(R.id.os_name, boldTypeface);
    }

    @Override
    public void onActivityCreated(Bundle saved) {
        super.onActivityCreated(saved);
        // onCreate left ready false; onAnimationStart clears it again and onAnimationEnd sets it
        // back.
        ready = true;
        progressBar = getView().findViewById(R.id.overview_progressbar);
        progressBar.setVisibility(View.GONE);
        // setDeviceName, loadDeviceIcon and the label setters all call getView(), which returns
        // the view here because onCreateView has already run.
        setDeviceName();
        // Fetched before loadDeviceInfo, which hands it to AppLoadTask.
        database = ((MainActivity)getActivity()).getDatabaseHelper();
        loadDeviceIcon();

        loadDeviceInfo();
        setOsInfo(leftTitle,leftValue);
        setNetworkInfo(rightTitle,rightValue);

        applyTypefaces();
        // For apps, the left title is replaced by the text_category string after setOsInfo wrote
        // leftTitle. Like the other argument reads in this method, this needs a non-null arguments
        // Bundle.
        if(getArguments().getBoolean("isApp"))
        {
            TextView category = getView().findViewById(R.id.os_name);
            category.setText(getString(R.string.text_category));
        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Only checks that the activity implements the interface; the cast result is not stored.
        try {
            OnFragmentInteractionListener mListener = (OnFragmentInteractionListener) activity;

        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These placeholders remain only when getArguments() is null.
        deviceName = "";
        osName = "";
        leftTitle = "LEFT";
        rightTitle ="RIGHT";
        leftValue = "left val";
        rightValue ="right val";
        if (getArguments() != null) {
            // A missing key gives a null string, which replaces the placeholder.
            deviceName = getArguments().getString("name");
            osName = getArguments().getString("os");
            leftTitle = getArguments().getString("left_title");
            rightTitle= getArguments().getString("right_title");
            leftValue=getArguments().getString("left_info_val");
            rightValue =getArguments().getString("right_info_val");
            modelId = getArguments().getString("model_id");

        }

        Typeface.createFromAsset(getActivity().getAssets(), getResources().getString(R.string.borda_bold));
        boldTypeface = Typeface.createFromAsset(getActivity().getAssets(), getResources().getString(R.string.ssp_bold));
        regularTypeface = Typeface.createFromAsset(getActivity().getAssets(), getResources().getString(R.string.ssp_regular));
        // Reset on each creation; onActivityCreated sets it to true.
        ready = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_device_overview, container, false);
    }

    /**
     * When ready is true, it binds at once. Otherwise it stores the details and builds the adapter
     * for onAnimationEnd to apply.
     */
    @Override
    public void onDetailsLoaded(AppDetails deviceInfo) {
        if(ready)
        {
            populateDeviceInfo(deviceInfo);
            this.deviceInfo = deviceInfo;
        }
        else
        {
            this.deviceInfo = deviceInfo;
            adapter = new CategoryAdapter(getActivity(), R.layout.support_item_layout, this.deviceInfo, this.deviceInfo.getFeatures());
        }

    }

    private CategoryAdapter adapter;

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public interface OnFragmentInteractionListener {
    }

    /**
     * Turns the name into a resource identifier with ResourceUtils.toIdentifier and looks it up as
     * a drawable. When decoding gives null, for instance for a name with no matching drawable, it
     * falls back to R.mipmap.test.
     */
    public Bitmap decodeIcon(String deviceName)
    {
        String icon = ResourceUtils.toIdentifier(deviceName);
        Bitmap b = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier(icon, "drawable",getActivity().getPackageName()));
        if(b==null)
        {
            b = BitmapFactory.decodeResource(getResources(),R.mipmap.test);
        }
        return b;
    }
    private boolean ready;

    /**
     * The load starts before the dialog is shown. adapter is cleared so onAnimationEnd applies
     * only an adapter built for this load.
     */
    public void loadDeviceInfo()
    {
        if(getArguments().getBoolean("isApp"))
        {
            deviceInfo = new SqliteAppDetails(getActivity());
        }
        else
        {
            deviceInfo = new ManualInfo(getActivity());
        }

        new AppLoadTask(getActivity(), deviceInfo,database,modelId,this).execute();

        adapter = null;
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please Wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    public void onAnimationStart(Animation animation)
    {
        ready = false;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    /**
     * Applies the adapter that onDetailsLoaded built while ready was false. If the details have
     * not arrived yet, adapter is null and nothing happens here, and onDetailsLoaded binds them
     * later because ready is now true.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        ready = true;
        if (adapter != null) {
            LinearAdapterLayout adapterLayout = getView().findViewById(R.id.overview_content);
            adapterLayout.setAdapter(adapter);
            progressDialog.dismiss();
            TextView supportNetwork = getView().findViewById(R.id.supportNetwork);
            supportNetwork.setText(this.deviceInfo.getOsName());
            TextView supportOS = getView().findViewById(R.id.supportOS);
            supportOS.setText(this.deviceInfo.getCategory());
        }

    }

    /**
     * For apps whose osName is exactly Android or iOS, the name is first mapped through
     * MainActivity's androidApps or appleApps. Every other case uses deviceName directly.
     */
    public void loadDeviceIcon()
    {

        Bitmap bmp;
        String nameToUse = deviceName;
        if(getArguments().getBoolean("isApp"))
        {
            if (osName.compareTo("Android") == 0) {
                nameToUse = ((MainActivity) getActivity()).androidApps.get(deviceName);
                bmp = decodeIcon(nameToUse);
            } else if (osName.compareTo("iOS") == 0) {
                nameToUse = ((MainActivity) getActivity()).appleApps.get(deviceName);
                bmp = decodeIcon(nameToUse);

            } else
                bmp = decodeIcon(nameToUse);

        }else
            bmp = decodeIcon(nameToUse);

        ImageView icon = getView().findViewById(R.id.device_icon);

        // Size in dp; with a density of 2.0 the view becomes 80*2 = 160 px square.
        float iconSize = 80.0F;

        CircleBitmapDrawable circleDrawable = null;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        circleDrawable = new CircleBitmapDrawable(bmp, displayMetrics.density, iconSize);
        icon.setImageDrawable(circleDrawable);

        // Apps replace the circular drawable with the plain bitmap and show app_frame around it.
        if(getArguments().getBoolean("isApp")) {
            icon.setImageDrawable(new BitmapDrawable(bmp));

            getView().findViewById(R.id.app_frame).setVisibility(View.VISIBLE);
        }
        icon.invalidate();

        icon.setAdjustViewBounds(true);

        float density = displayMetrics.density;
        android.view.ViewGroup.LayoutParams lp = icon.getLayoutParams();
        lp.width = (int) (iconSize*density);
        lp.height = (int) (iconSize*density);
        icon.setLayoutParams(lp);


        deviceIcon = bmp;
        // Opens a dialog that shows deviceIcon full size; a tap on the dialog's root view
        // dismisses it.
        icon.setOnClickListener(new View.OnClickListener(){
                                       public void onClick(View v)
                                       {
                                           final Dialog dialog = new Dialog(getActivity(), R.style.ImageIconDialog);
                                           dialog.setContentView(R.layout.icon_view_layout);
                                           ImageView img = dialog.findViewById(R.id.img_fullscreen);
                                           View contained =  dialog.findViewById(R.id.fragment_icon_root);
                                           WindowManager.LayoutParams wmlp =dialog.getWindow().getAttributes();
                                           wmlp.windowAnimations = R.style.ImageIconDialog;

                                           img.setImageDrawable(new BitmapDrawable(deviceIcon));
                                           contained.setOnClickListener(new View.OnClickListener()
                                           {

                                               @Override
                                               public void onClick(View v) {
                                                   dialog.dismiss();
                                               }
                                           });
                                           dialog.show();
                                       }
                                   }


        );
    }

    /**
     * Reads the name argument directly rather than the deviceName field.
     */
    public void setDeviceName() {
        String deviceNameExtra = getArguments().getString("name");
        TextView nameText = getView().findViewById(R.id.deviceName);
        nameText.setText(deviceNameExtra);
        nameText.invalidate();
    }

    @Override
    public void onSaveInstanceState(Bundle outputState) {
        Log.d("STATE", "saving fragment state overview");

        super.onSaveInstanceState(outputState);
    }
}
