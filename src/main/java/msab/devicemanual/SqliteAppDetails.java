/*
 * Loads one app's details and its feature groups from the SQLite database. The load method first
 * reads the app's row for its name, OS id, OS name and category. It then reads the feature rows of
 * every app entry with that same name and OS into a CategoryStore. Last, for each resulting group,
 * it attaches that group's otherinfo_app text lines. The getters and getFeatures only return what
 * load stored, so load must run first; AppLoadTask calls it on a background thread.
 */
package msab.devicemanual;

import android.content.Context;
import android.database.Cursor;

import msab.devicemanual.n.CategoryStore;

public class SqliteAppDetails implements AppDetails {
    String appName = "";
    /**
     * Filled by load and read by getFeatures.
     */
    CategoryStore table = new CategoryStore();
    private String osName;
    private Context context;
    String category;

    public SqliteAppDetails(Context c){
        this.context = c;
        // Until load runs, getCategory returns "" and getOsName returns null.
        category = "";
    }

    @Override
    public String getCategory() {
        return category;
    }

    @Override
    public String getOsName() {
        return this.osName;
    }

    @Override
    public AppDetails load(DatabaseHelper db, String appId){
        db.open();
        // The subqueries resolve the category type and OS name in one row, and only the first row
        // is read.
        Cursor nameCursor = db.getDatabase().rawQuery("SELECT app_name,app_os_id,(SELECT app_category.type from app_category where app_category.id = apps.type_id) as category,(SELECT app_os.name from app_os where app_os.os_id = apps.app_os_id) as app_os_name from apps where apps.app_id =?", new String[] { appId });
        String osId = "";
        if (nameCursor != null ) {
            nameCursor.moveToFirst();
            appName = nameCursor.getString(nameCursor.getColumnIndex("app_name"));
            osName = nameCursor.getString(nameCursor.getColumnIndex("app_os_name"));
            osId = nameCursor.getString(nameCursor.getColumnIndex("app_os_id"));
            category = nameCursor.getString(nameCursor.getColumnIndex("category"));
            nameCursor.close();
        }
        db.close();
        db.open();
        // This matches on name and OS id, not on appId, so rows of every entry sharing both come
        // back, highest app_id first.
        Cursor cursor = db.getDatabase().rawQuery("select * ,(select string from english_strings where english_strings.id = app_features.string_id) as catName from app_features,apps where app_features.app_id= apps.app_id and apps.app_name = ? and apps.app_os_id = ? ORDER BY apps.app_id DESC", new String[]{appName,osId});
        if (cursor != null ) {
            cursor.moveToFirst();
            table.addTitle("5");
            table.addNote("app_name");
            table.addGroupedFromCursor(cursor);
            // All groups are collapsed, then the first is expanded so it shows open.
            table.collapseAll();
            table.getCategory(0).setCollapsed(false);
        }
        if(cursor != null && cursor.getCount() >0) {
            cursor.getColumnNames();
            String[] versions = new String[cursor.getCount()];
            for(cursor.moveToPosition(-1); cursor.moveToNext(); versions[cursor.getPosition()] = cursor.getString(cursor.getColumnIndex("version"))) {
                ;
            }
        }
        if(cursor != null) {
            cursor.close();
        }
        db.close();
        for (DeviceCategory nodes : table.getCategories()){
            StringBuilder builder = new StringBuilder();

            //Use a fallback version name when none is set
            if(nodes.title == null || !nodes.title.matches(".*[0-9]*.")){
                nodes.title = context.getResources().getString(R.string.text_no_version_name);
            }

            String appID = nodes.getValue("app_id");
            // The group's app_id selects its otherinfo_app rows, each translated to text through
            // english_strings.
            builder.append("SELECT (SELECT english_strings.string from english_strings where english_strings.id = otherinfo_app.string_id) as text from otherinfo_app where otherinfo_app.app_id = ").append(appID);
            Cursor cl = db.queryAndClose(builder.toString());
            if(cl != null && cl.getCount() >0) {
                cl.getColumnNames();
                String[] o = new String[cl.getCount()];
                // Each text goes to the index of its cursor position, 0 through count-1, in query
                // order.
                for(cl.moveToPosition(-1); cl.moveToNext(); o[cl.getPosition()] = cl.getString(cl.getColumnIndex("text"))) {
                    ;
                }
                // Information is set only when at least one line was found.
                nodes.setInformation(o);
            }
            if (cl != null) {
                cl.close();
            }
        }
        db.close();
        return this;
    }

    @Override
    public DeviceCategory[] getFeatures(){
        return table.toArray();
    }
}
