package msab.devicemanual;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import msab.devicemanual.v.SyncCallback;

/**
 * Login screen. The email and password typed here go as JSON to LoginTask, and the outcome comes
 * back through LoginCallback and SyncCallback.
 */
public class LoginFragment extends Fragment implements SyncCallback, LoginCallback {

    private Button loginButton, registerButton;
    private Context context;
    private ProgressDialog progressDialog;
    private ProgressBar progressBar;

    /**
     * context starts null. Every cast of it to MainActivity below needs it to have been assigned
     * first.
     */
    public LoginFragment(){
        context = null;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);

        // One dialog is created here and reused by showProgress and hideProgress.
        progressDialog = new ProgressDialog(getActivity());

        //Set the hint text in the email field
        EditText inputEmail = getView().findViewById(R.id.input_email_field);
        inputEmail.setHint(Html.fromHtml("<font color =#137EC0>" + getString(R.string.input_email) + "</font>"));

        //Set the hint text in the password field
        EditText inputPassword = getView().findViewById(R.id.input_password_field);
        inputPassword.setHint(Html.fromHtml("<font color =#137EC0>" + getString(R.string.input_password) + "</font>"));

        loginButton = getView().findViewById(R.id.button_login);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog shown here closes only on login success, a fetch error, a refused
                // login, or a touch on the background.
                showProgress();
                attemptLogin();
            }
        });

        //Open the default web browser with the register url when register button is clicked
        registerButton = getView().findViewById(R.id.button_register);
        registerButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                v = getView();
                v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(getString(R.string.register_url)));
                startActivity(i);
            }
        });

        //Open a send dialog when the forgotten password link is clicked
        TextView emailLink = getView().findViewById(R.id.text_email_link);
        emailLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("message/rfc822");
                intent.putExtra(Intent.EXTRA_EMAIL, new String[] {"contactme@company.example"});
                intent.putExtra(Intent.EXTRA_SUBJECT, "Customerportal Forgotten Password");
                intent.putExtra(Intent.EXTRA_TEXT, "");
                // ActivityNotFoundException is caught so that having no mail app shows a toast
                // instead of crashing.
                try {
                    startActivity(Intent.createChooser(intent, "Send Email"));
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(getActivity(), getString(R.string.toast_no_email_all),
                            Toast.LENGTH_SHORT).show();
                    ex.printStackTrace();
                }
            }
        });

        //Hide the keyboard when background is clicked
        View background = getView().findViewById(R.id.login_layout_root);
        if (null != background) {
            background.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    InputMethodManager im = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (getActivity().getCurrentFocus() != null) {
                        im.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    // A touch on the background also closes the progress dialog, even while a
                    // login is still running.
                    hideProgress();
                    // Returning false lets the touch reach the other handlers.
                    return false;
                }
            });
        }

        applyFont();

        EditText email_field = getView().findViewById(R.id.input_email_field);
        applyHintOnFocus(email_field, getString(R.string.input_email));
        EditText password_field = getView().findViewById(R.id.input_password_field);
        applyHintOnFocus(password_field, getString(R.string.input_password));

        progressBar = getView().findViewById(R.id.progressbar_login);
        progressBar.setVisibility(View.GONE);
        ((MainActivity) context).setProgressBar(progressBar);

    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        context = getActivity();
        super.onCreate(savedInstanceState);
    }


    /**
     *  Notifies the activity and hides the progress dialog
     */
    @Override
    public void onLoginRefused(){
        ((MainActivity) context).showLoginFailed();
        hideProgress();
    }

    /**
     *  Sends the login credentials together with the app version file name to the DownloadTask
     */
    @Override
    public void onLoginAccepted(){
        // Each accepted login reads the fields again, so empty fields send empty strings. FileName
        // comes from the app_version string resource.
        JSONObject jAuth = new JSONObject();
        EditText email_field = getView().findViewById(R.id.input_email_field);
        EditText password_field = getView().findViewById(R.id.input_password_field);

        String email = email_field.getText().toString();
        String password = password_field.getText().toString();

        try {
            // If put throws, only the stack trace is printed and the object is sent without that
            // key.
            jAuth.put("Username", email);
            jAuth.put("Password", password);
            jAuth.put("FileName", context.getString(R.string.app_version));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String auth = jAuth.toString();
        DownloadTask task = new DownloadTask(auth,context,this);
        task.execute("");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        super.onCreateView(inflater,container,savedInstanceState);
        return inflater.inflate(R.layout.login_menu_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState){
        super.onViewCreated(view,savedInstanceState);
    }

    /**
     *  shows the user a alertdialog when the update fails
     */
    @Override
    public void onFetchError() {
        // Built on context, so the fragment must have its context assigned when this runs.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.text_cannot_fetch_db);
        builder.setMessage(R.string.text_update_your_application);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
        hideProgress();
    }

    /**
     *  When login is succeeded the progress dialog is hidden and the activity is notified
     */
    @Override
    public void onLoginSuccess(){
        hideProgress();
        ((MainActivity) context).showOverview();
    }

    /**
     *  hides the progress dialog
     */
    public void hideProgress(){
        // Called whether or not the dialog is showing.
        progressDialog.dismiss();
    }

    /**
     *  shows the progress dialog
     */
    public void showProgress(){
        progressDialog.setMessage("Logging in... Please Wait");
        // Not cancelable, so only the code paths that call hideProgress can close it.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     *  creates a jsonobject containing the users login credentials in form of email and password and
     *  sends it the LoginTask for authentication
     */
    private void attemptLogin(){
        EditText email_field = getView().findViewById(R.id.input_email_field);
        EditText password_field = getView().findViewById(R.id.input_password_field);

        String email = email_field.getText().toString();
        String password = password_field.getText().toString();

        //Take the passed values in email/password and parse them into a JSONObject
        JSONObject jAuth = new JSONObject();
        try {
            jAuth.put("Username", email);
            jAuth.put("Password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //Send the jsonobject to the LoginTask for authorization
        String auth = jAuth.toString();
        // The task gets this fragment as its callback.
        LoginTask task = new LoginTask(auth,this);
        task.execute("");
    }

    /**
     *  Loads the bold font from the assets
     */
    private void applyFont(){
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), getResources().getString(R.string.borda_bold));
    }


    /**
     *  Handles the showage of the hint text in edittext -> change placeholder when field gains focus
     *
     * @param view - the view to modify
     * @param hint - the hint to show when the field loses focus
     */
    private void applyHintOnFocus(final EditText view, final String hint){
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The hint is cleared while the field has focus and restored, coloured, when focus
                // leaves. Typed text is not touched.
                if(hasFocus){
                    view.setHint("");
                } else{
                    view.setHint(Html.fromHtml("<font color =#137ec0>" + hint + "</font>"));
                }
            }
        });
    }
}
