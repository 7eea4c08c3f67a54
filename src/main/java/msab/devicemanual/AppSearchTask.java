/*
 * Searches the local database on a background thread for apps whose name contains the query text,
 * and turns each matching row into a DeviceEntry. The array goes to a ModelSearchCallback on the
 * main thread. doInBackground runs the app query and a separate app_os lookup, builds a map from
 * os_id to OS name out of the second, then fills the entries from the first. If either query
 * throws SQLException, the listener receives null.
 */
package msab.devicemanual;

import android.database.Cursor;
import android.database.SQLException;
import android.os.AsyncTask;

import java.util.HashMap;
import java.util.Map;

import msab.devicemanual.w.DeviceEntry;

public class AppSearchTask extends AsyncTask<Void, Void, DeviceEntry[]> {

    // Projection to get application values from the database.
    static final String[] APP_PROJECTION = new String[]{
            "_id",
            "app_name",
            "app_os_id"
    };

    String query;
    DatabaseHelper database;
    ModelSearchTask.ModelSearchCallback listener;

    public AppSearchTask(String query, DatabaseHelper database, ModelSearchTask.ModelSearchCallback listener) {
        this.query = query;
        this.database = database;
        this.listener = listener;
    }


    @Override
    protected DeviceEntry[] doInBackground(Void... voids) {
        database.open();

        DeviceEntry[] filteredApps = null;
        Cursor apps;
        Cursor cursor;
        try {
            database.open();
            // The query text is wrapped in % so LIKE matches it anywhere in the name. GROUP BY
            // app_name, app_os_id collapses rows that share both values into a single entry.
            apps = database.getDatabase().rawQuery("SELECT app_id as _id, app_name, app_os_id, (SELECT name from app_os where app_os.os_id = apps.app_os_id) as os_name from apps WHERE app_name LIKE ? GROUP BY app_name, app_os_id ORDER BY app_name", new String[]{"%" + this.query + "%"});

            // Query os name
            cursor = database.getDatabase().rawQuery("SELECT os_id, name FROM app_os", null);

        } catch (SQLException e) {
            database.close();
            return filteredApps;
        }

        // Map OS ids to OS names
        final Map<Integer, String> osNames = new HashMap<Integer, String>();
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {
            osNames.put(
                    cursor.getInt(cursor.getColumnIndex("os_id")),
                    cursor.getString(cursor.getColumnIndex("name") )
            );
        }
        if (cursor != null) { cursor.close(); }

        apps.moveToFirst();
        // Each entry is stored at the cursor's current position, so the array has one slot per
        // returned row, in app_name order.
        filteredApps = new DeviceEntry[apps.getCount()];
        apps.moveToPosition(-1);
        while (apps.moveToNext()) {
            DeviceEntry filteredApp = new DeviceEntry();

            // id carries the app_id, and name carries the plain app name.
            filteredApp.id = apps.getString(apps.getColumnIndex(APP_PROJECTION[0]));
            // Column 3 is the os_name subquery, so an app "Notes" whose OS name is "X" is shown as
            // "Notes (X)".
            filteredApp.deviceName = apps.getString(apps.getColumnIndex(APP_PROJECTION[1])) + " (" + apps.getString(3) + ")";
            filteredApp.name = apps.getString(apps.getColumnIndex(APP_PROJECTION[1]));
            // Gives null when app_os has no row for the app's app_os_id.
            filteredApp.osName = osNames.get(apps.getInt(apps.getColumnIndex(APP_PROJECTION[2])));

            filteredApps[apps.getPosition()] = filteredApp;
        }

        if (apps != null) { apps.close(); }
        database.close();

        return filteredApps;
    }

    @Override
    protected void onPostExecute(DeviceEntry[] devices) {
        if (this.listener != null) {
            this.listener.onResults(devices);
        }
    }
}
