package msab.devicemanual;

import android.content.Context;
import android.os.AsyncTask;

/**
 * Runs details.load off the UI thread, then hands the same filled object to the listener on the UI
 * thread. The Context argument is not stored.
 */
public class AppLoadTask extends AsyncTask<Void,Void,AppDetails> {

    private AppDetails details;
    private final DatabaseHelper database;
    private String appId;
    private OnDetailsLoadedListener listener;

    /**
     *  interface which must be implemented by the Objects calling the AppLoadTask
     */
    public interface OnDetailsLoadedListener{
        void onDetailsLoaded(AppDetails details);
    }

    /**
     * Asynchronous task for loading the overview of a specific app
     *
     * @param appId - The app id to load
     * @param c - the current application context
     * @param details - the app details object to save the information fetched
     * @param database - the database connection to use
     * @param listener - the object to notify when the details are loaded
     */
    public AppLoadTask(Context c, AppDetails details, DatabaseHelper database, String appId, OnDetailsLoadedListener listener){
        this.appId = appId;
        this.database = database;
        this.details = details;
        this.listener = listener;
    }

    @Override
    protected AppDetails doInBackground(Void... params) {
        // load's return value is ignored. The object passed to the constructor is the one
        // delivered.
        details.load(database, appId);
        return details;
    }

    @Override
    protected void onPostExecute(AppDetails appDetails) {
        // There is no null check, so listener must be non-null.
        listener.onDetailsLoaded(appDetails);
    }

}
