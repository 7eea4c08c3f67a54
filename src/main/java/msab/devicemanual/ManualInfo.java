package msab.devicemanual;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import msab.devicemanual.n.CategoryStore;

/**
 * Loads one model's manual data into named categories. The model fields stay "NOT_SET" until
 * loadModelDetails has read the models row.
 */
public class ManualInfo implements AppDetails {
    /**
     * Logical features that get the default flag when the model has no logical data
     */
    private static String[] LOGICAL_FEATURES = {"connection","contacts_sim", "calls_sim", "sms_sim",
            "contacts", "calls", "sms", "files", "mms", "emails", "calendar", "memcard"};
    /**
     * Decoding features that get the default flag when the model has no decoding data
     */
    private static String[] PHYSICAL_FEATURES = {"contacts", "calls", "sms", "files", "mms", "emails", "calendar", "memcard"};
    /**
     * The ID of the device to load information about
     */
    String modelId;
    // Information about the model
    String network;
    String os;
    boolean recordingEnabled;
    String logicalCableName;
    String physicalCableName;
    // Context for handling strings
    Context context;

    /**
     * Containers for information sections
     */
    private CategoryStore sections;

    /**
     * Constructor
     *
     * @param context Context used to load strings
     */
    public ManualInfo(Context context) {
        this.context = context;
        // getCategory and getOsName return these placeholders if they are called before any load.
        this.modelId = "NOT_SET";
        this.network = "NOT_SET";
        this.os = "NOT_SET";
        this.recordingEnabled = false;
        // Both cable names start as the no-cable text, so each connection feature has a value even
        // when the model has no cable rows.
        this.logicalCableName = context.getString(R.string.text_no_cable_info);
        this.physicalCableName = this.context.getString(R.string.text_no_cable_info);
        this.sections = new CategoryStore();
    }

    /**
     * Marks the dumping section as not supported.
     */
    private void setDumpingNotSupported() {
        this.sections.getOrCreateCategory("Dumping").setFeature("connection", this.context.getResources().getString(R.string.not_supported));
        this.sections.getOrCreateCategory("Dumping").setInformation(new String[]{this.context.getResources().getString(R.string.not_supported)});
    }

    /**
     * Sets all logical features to the default flag
     */
    private void fillDefaultLogical() {
        for (String feature : LOGICAL_FEATURES) {
            // Each feature gets the string "6". This is the same value the SecurityCode category
            // gets when no security rows exist.
            this.sections.getOrCreateCategory("Logical").setFeature(feature, String.valueOf(6));
        }
    }

    /**
     * Sets all decoding features to the default flag
     */
    private void fillDefaultDecoding() {
        for (String feature : PHYSICAL_FEATURES) {
            this.sections.getOrCreateCategory("Decoding").setFeature(feature, String.valueOf(6));
        }
    }

    /**
     * Get a cable name from the cables table, based on the cable  id
     *
     * @param db The database from where the name should be retrieved
     * @param id The ID of the cable to get the name for
     * @return The name of the cable, if found, "" otherwise
     */
    private String getCableName(DatabaseHelper db, String id) {
        // The literal text "NULL" is treated like a null or empty id, and no query runs for it.
        if (!"NULL".equals(id) && id != null && !"".equals(id)) {
            db.open();
            // Maps the cable id through cableadapters to a name in cables. Only the first row is
            // used, and " : " is appended so the result can prefix the cable name. For example,
            // adapter "A" with cable "B" gives "A : B".
            Cursor result = db.rawQuery("SELECT name FROM (SELECT cableadapters.CableId as id,name from cableadapters,cables where cables.pk = cableadapters.AdapterId) as test where id = " + sqlLiteral(id));
            if (result != null && result.getCount() > 0) {
                String name = result.getString(0);
                db.close();
                return name + " : ";
            } else {
                db.close();
                return "";
            }
        }
        return "";
    }

    /**
     * Quotes a value as an SQL string literal
     *
     * @param value The value to quote
     * @return The quoted literal, or NULL if the value is null
     */
    private static String sqlLiteral(String value) {
        // sqlEscapeString wraps the value in single quotes and doubles any quotes inside it. Null
        // becomes the bare keyword NULL, and "= NULL" matches no row.
        return value == null ? "NULL" : DatabaseUtils.sqlEscapeString(value);
    }

    /**
     * Get the primary key for cable to be used for logical data aquistion
     *
     * @param db The database to read
     * @param id The ID of the model to retreive
     * @return The primary key for the logical cable, if found, "" otherwise
     */
    private String getLogicalCableId(DatabaseHelper db, String id) {
        // Opens and closes the database itself on both branches, so callers must not rely on it
        // staying open.
        Cursor result;
        db.open();
        result = db.rawQuery("SELECT logical_cable_id from models where model_id = " + sqlLiteral(id));
        if (result != null && result.getCount() > 0) {
            String pk = result.getString(0);

            db.close();
            return pk;
        } else {
            db.close();
            return "";
        }
    }

    /**
     * Get the primary key for cable to be used for physical data aquistion
     *
     * @param db The database to read
     * @param id The ID of the model to retreive
     * @return The primary key for the physical cable, if found, "" otherwise
     */
    private String getPhysicalCableId(DatabaseHelper db, String id) {
        Cursor result;
        db.open();
        result = db.rawQuery("SELECT physical_cable_id from models where model_id = " + sqlLiteral(id));
        if (result != null && result.getCount() > 0) {
            String pk = result.getString(0);
            db.close();
            return pk;
        } else {
            db.close();
            return "";
        }
    }

    /**
     * Returns the network of the model
     *
     * @return The network.
     */
    @Override
    public String getCategory() {
        return this.network;
    }

    /**
     * Returns the OS name for the model
     *
     * @return The OSName.
     */
    @Override
    public String getOsName() {
        return this.os;
    }

    /**
     * The feature categories loaded from the database;
     *
     * @return The feature information
     */
    @Override
    public DeviceCategory[] getFeatures() {
        return this.sections.toArray();
    }

    @Override
    public AppDetails load(DatabaseHelper db, String key) {
        this.loadModelDetails(db, key);
        return this;
    }

    /**
     * Fetches data for the manual.
     *
     * @param db The database to read from
     * @param id the id of the model to fetch
     */
    public ManualInfo loadModelDetails(DatabaseHelper db, String id) {
        // Query related information
        this.modelId = id;
        Cursor result;
        // Get model name
        result = db.queryAndClose("SELECT name from models WHERE model_id =" + sqlLiteral(this.modelId));
        if (result != null && result.getCount() > 0) {
            String modelName = result.getString(0);
        }

        // With rows, only these selected columns become Logical features. Without rows, the
        // LOGICAL_FEATURES defaults are used instead.
        result = db.queryAndClose("SELECT contacts_sim,calls_sim,sms_sim,contacts,calls,calendar,sms,mms,email,files,memcard FROM features_logical WHERE model_id =" + sqlLiteral(this.modelId));
        if (result != null && result.getCount() > 0) {
            // Logical data exists
            this.sections.addFromCursor("Logical", result);
        } else {
            // No logical data exists, set all logical features to the default flag
            this.fillDefaultLogical();
        }

        // This first read runs before the cables are looked up, so "connection" gets the
        // constructor's no-cable text here. The second read of the dumping information and the
        // last assignment of the Dumping connection overwrite it.
        result = db.queryAndClose("SELECT (SELECT english_strings.string from english_strings where english_strings.id = otherinfo_dumping.string_id )as text , * from otherinfo_dumping where otherinfo_dumping.model_id = " + sqlLiteral(this.modelId) + " ORDER BY otherinfo_dumping.seq");
        if (result != null && result.getCount() > 0) {
            // Dumping exists
            this.sections.getOrCreateCategory("Dumping").setFeature("connection", this.physicalCableName);
            StringBuilder text = new StringBuilder();
            // Information is comming as a long text, no need to loop all the column names
            result.moveToPosition(-1);
            while (result.moveToNext()) {
                String column = result.getString(0);
                text.append(column);
                text.append("\n\n");
            }

            String information = text.toString();
            this.sections.getOrCreateCategory("Dumping").setInformation(new String[]{information});
        } else {
            // No dumping information exists, all dumping is set to not_support
            this.setDumpingNotSupported();
        }

        // Physical features are matched on model_pk, using the same model id value that other
        // tables match on model_id.
        result = db.queryAndClose("SELECT contacts,calls,calendar,sms,mms,email,files FROM features_physical WHERE model_pk =" + sqlLiteral(this.modelId));
        if (result != null && result.getCount() > 0) {
            // Decoding info exists
            this.sections.addFromCursor("Decoding", result);
        } else {
            // No decoding exists, all decoding is set to the default flag
            this.fillDefaultDecoding();
        }

        result = db.queryAndClose("SELECT  rec_media from models WHERE model_id = " + sqlLiteral(this.modelId));
        if (result != null && result.getCount() > 0) {
            // Recording counts as enabled only when rec_media equals "2", compared
            // case-insensitively.
            this.recordingEnabled = (result.getString(0).compareToIgnoreCase("2") == 0);
        }

        result = db.queryAndClose("SELECT name from cables WHERE cables.pk in (SELECT logical_cable_id from models WHERE model_id = " + sqlLiteral(this.modelId) + " )");
        if (result != null && result.getCount() > 0) {
            // The adapter prefix may be empty, giving just the cable name. With an adapter the
            // result looks like "Adapter : Cable".
            this.logicalCableName = getCableName(db, getLogicalCableId(db, this.modelId)) + result.getString(0);
        }

        result = db.queryAndClose("SELECT name from cables WHERE cables.pk in (SELECT physical_cable_id from models WHERE model_id = " + sqlLiteral(this.modelId) + " )");
        if (result != null && result.getCount() > 0) {
            String connectionString = result.getString(0);
            this.physicalCableName = getCableName(db, getPhysicalCableId(db, this.modelId)) + connectionString;
        }

        // Dumping information is read again, now with the physical cable name known
        result = db.queryAndClose("SELECT (SELECT english_strings.string from english_strings where english_strings.id = otherinfo_dumping.string_id )as text , * from otherinfo_dumping where otherinfo_dumping.model_id = " + sqlLiteral(this.modelId) + " ORDER BY otherinfo_dumping.seq");
        if (result != null && result.getCount() > 0) {
            // Dumping exists
            this.sections.getOrCreateCategory("Dumping").setFeature("connection", this.physicalCableName);
            StringBuilder text = new StringBuilder();
            // Information is comming as a long text, no need to loop all the column names
            result.moveToPosition(-1);
            while (result.moveToNext()) {
                String column = result.getString(0);
                text.append(column);
                text.append("\n\n");
            }

            String information = text.toString();
            this.sections.getOrCreateCategory("Dumping").setInformation(new String[]{information});
        }

        result = db.queryAndClose("SELECT network,os FROM models where model_id = " + sqlLiteral(this.modelId));
        // There is no row-count check here, so a models row for modelId must exist.
        this.network = result.getString(0);
        this.os = result.getString(1);
        result = db.queryAndClose("SELECT * from otherinfo_security where model_id = " + sqlLiteral(this.modelId));
        // SecurityCode gets "8" when any otherinfo_security row exists and "6" otherwise. It is
        // added before the security texts below attach to this same category name.
        if (result.getCount() > 0)
            this.sections.addCategory(DeviceCategory.create("SecurityCode", "type_security_code", String.valueOf(8)));
        else
            this.sections.addCategory(DeviceCategory.create("SecurityCode", "type_security_code", String.valueOf(6)));

        result = db.queryAndClose("SELECT (SELECT english_strings.string from english_strings where english_strings.id = otherinfo_logical.string_id) as string from otherinfo_logical where otherinfo_logical.model_id = " + sqlLiteral(this.modelId));
        if (result.getCount() > 0) {
            StringBuilder text = new StringBuilder();
            result.moveToPosition(-1);
            while (result.moveToNext()) {
                String column = result.getString(0);
                text.append(column);
                text.append("\n\n");
            }
            String information = text.toString();
            this.sections.getOrCreateCategory("Logical").setInformation(new String[]{information});
        }

        result = db.queryAndClose("SELECT (SELECT english_strings.string from english_strings where english_strings.id = otherinfo_physical.string_id) as string from otherinfo_physical where otherinfo_physical.model_id = " + sqlLiteral(this.modelId));
        if (result != null && result.getCount() > 0) {
            StringBuilder text = new StringBuilder();
            result.moveToPosition(-1);
            while (result.moveToNext()) {
                String column = result.getString(0);
                text.append(column);
                text.append("\n\n");
            }
            String information = text.toString();
            this.sections.getOrCreateCategory("Decoding").setInformation(new String[]{information});
        }

        result = db.queryAndClose("SELECT (SELECT english_strings.string from english_strings where english_strings.id = otherinfo_security.string_id) as string from otherinfo_security where otherinfo_security.model_id = " + sqlLiteral(this.modelId));
        if (result != null && result.getCount() > 0) {
            StringBuilder text = new StringBuilder();
            result.moveToPosition(-1);
            while (result.moveToNext()) {
                String column = result.getString(0);
                text.append(column);
                text.append("\n\n");
            }
            String information = text.toString();
            this.sections.getOrCreateCategory("SecurityCode").setInformation(new String[]{information});
        }

        // Connection information
        if (!this.recordingEnabled) {
            this.sections.getOrCreateCategory("Logical").setFeature("connection", this.logicalCableName);
        } else {
            this.sections.getOrCreateCategory("Logical").setFeature("connection", this.context.getString(R.string.bluetooth));
        }
        // Set last so Dumping always shows the final physical cable name. This replaces the
        // not-supported text that setDumpingNotSupported puts there when no dumping rows exist.
        this.sections.getOrCreateCategory("Dumping").setFeature("connection", this.physicalCableName);

        return this;
    }
}
