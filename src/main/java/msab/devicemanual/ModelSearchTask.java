/*
 * Searches the models table on a background thread for names containing the query text. The
 * matches, ordered by name, are delivered as DeviceEntry objects through ModelSearchCallback on
 * the main thread. AppSearchTask reuses the same callback interface, so both searches report to
 * one listener type.
 */
package msab.devicemanual;

import android.database.Cursor;
import android.database.SQLException;
import android.os.AsyncTask;

import msab.devicemanual.w.DeviceEntry;

public class ModelSearchTask extends AsyncTask<Void, Void, DeviceEntry[]> {

    /**
     * Receives null when the search query throws SQLException; a query that matches no names
     * yields an empty array.
     */
    public interface ModelSearchCallback {
        void onResults(DeviceEntry[] devices);
    }

    private String query;
    ModelSearchCallback listener;
    DatabaseHelper database;

    // Projection to get information from the database.
    static final String[] MODEL_PROJECTION = new String[]{
            "_id",
            "name"
    };

    public ModelSearchTask(String query, DatabaseHelper database, ModelSearchCallback listener) {
        this.query = query;
        this.database = database;
        this.listener = listener;
    }

    @Override
    protected DeviceEntry[] doInBackground(Void... voids) {
        DeviceEntry[] filteredModels = null;
        Cursor models;
        try {
            // Search for models in the database
            database.open();
            // Wrapping the query in % makes LIKE a substring match, and SQLite's LIKE ignores
            // ASCII case, so "ace" finds both "Ace 2" and "SPACE".
            models = database.getDatabase().rawQuery(
                    "SELECT models.model_id as _id,name from models where name LIKE ? ORDER BY name",
                    new String[]{"%" + query + "%"});
        } catch (SQLException e) {
            database.close();
            return filteredModels;
        }

        // Build array of matched models
        if (models != null) {
            filteredModels = new DeviceEntry[models.getCount()];
            models.moveToPosition(-1);
            while (models.moveToNext()) {
                DeviceEntry filteredModel = new DeviceEntry();
                // id carries the model_id, while name and deviceName both hold the model name.
                filteredModel.id = models.getString(models.getColumnIndex(MODEL_PROJECTION[0]));
                filteredModel.name = models.getString(models.getColumnIndex(MODEL_PROJECTION[1]));
                filteredModel.deviceName = models.getString(models.getColumnIndex(MODEL_PROJECTION[1]));
                // Each entry is stored at the cursor's current position, so the array length
                // equals the row count and keeps the name order.
                filteredModels[models.getPosition()] = filteredModel;
            }
            models.close();
        }
        database.close();

        return filteredModels;
    }

    @Override
    protected void onPostExecute(DeviceEntry[] devices) {
        if (this.listener != null) {
            this.listener.onResults(devices);
        }
    }
}
