/*
 * Manages a read-only SQLite file that is downloaded rather than created, named by the app_version
 * string and kept in the app's databases directory. Static helpers check whether that file is
 * present and compare its MD5 hex digest with a stored value, and two cleanup methods delete the
 * other files in that directory. An instance opens the file with open(), reads through rawQuery()
 * and releases it with close(). The static checks use databaseName, which the constructor
 * overwrites with app_version, so they see that name only after a helper has been built.
 */
package msab.devicemanual;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Shared by every instance and by the static helpers. super() receives this initial literal,
     * and the next constructor line then replaces it with the app_version string.
     */
    private static String databaseName = "xryLibrary1907";
    /**
     * Empty until a constructor runs; fileExists, open and deleteStaleFiles build their paths from
     * it.
     */
    private static String databaseDir ="";
    /**
     * Set by open(); close() closes it when it is non-null, and getDatabase() exposes it.
     */
    private SQLiteDatabase database;

    public DatabaseHelper(Context context) {
        super(context, databaseName, null, 1);
        databaseName = context.getResources().getString(R.string.app_version);
        int dbSize = context.getResources().getInteger(R.integer.db_size);
        databaseDir = context.getApplicationInfo().dataDir + "/databases/";
    }

    /**
     * Deletes every file in the databases directory whose name differs, ignoring case, from the
     * current database or its -journal file. If the current file is missing or fails the MD5
     * check, valid stays false and every file is deleted, the current one included. Example: with
     * a valid current file, an older database and its journal are removed while the current pair
     * stays.
     */
    public static void cleanOldDatabases(Context context)
    {

        String dbName =context.getApplicationInfo().dataDir + "/databases/";
        File outFile = new File(dbName);
        File[] files = outFile.listFiles();
        boolean dbExists = false,valid=false;
        if(databaseFileExists(context))
        {
            dbExists = true;
            valid = DatabaseHelper.isDatabaseValid(context);
        }
        if(files!=null) // Do not try to delete if there are no files
        {
            for (File currentFile:files)
            {
                //Delete all the older versions of databases that have a different name
                // But we have to avoid deleting the new one, unless it is invalid
                boolean dbOld,journalOld;
                dbOld= !currentFile.getName().equalsIgnoreCase(databaseName);
                journalOld = !currentFile.getName().equalsIgnoreCase(databaseName+"-journal");
                if(dbOld&&journalOld || !valid)
                    currentFile.delete();

            }
        }

    }

    /**
     * Checks only that the file is present; isDatabaseValid compares its content.
     */
    public static boolean databaseFileExists(Context context)
    {
        String dbName =context.getApplicationInfo().dataDir + "/databases/";
        File outFile = new File(dbName+databaseName);
        return outFile.exists();
    }

    /**
     * Hashes the whole current file and compares the result with md5_of_db_for_version; a missing
     * or unreadable file yields false through md5Matches.
     */
    public static boolean isDatabaseValid(Context c)
    {
        String dbName =c.getApplicationInfo().dataDir + "/databases/";
        String md5ToCheckAgainst = c.getString(R.string.md5_of_db_for_version);
        boolean md5CHecksOut = md5Matches(dbName+databaseName,md5ToCheckAgainst);

        if (md5CHecksOut==true )
        {
            return true;
        }
        else
            return false;
    }

    /**
     * Streams the file in 1 KB chunks into an MD5 digest and renders it as 32 lowercase hex
     * digits. It compares with equals, so the expected value must be lowercase with no separators.
     * A missing algorithm, a missing file or a read error each return false.
     */
    private static boolean md5Matches(String fileToCopyFromPath, String md5ToCheckAgainst)
    {
        FileInputStream dbForDownloadStream;
        try {
            dbForDownloadStream = new FileInputStream(fileToCopyFromPath);
            MessageDigest md5 = MessageDigest.getInstance("MD5");

            // Bytes are read from the raw stream and fed to md5 by hand.

            byte[] buffer = new byte[1024];
            while (true) {
                int read = dbForDownloadStream.read(buffer);
                if (read == -1)
                    break;
                md5.update(buffer, 0, read);
            }
            byte[] md5Code = md5.digest();
            dbForDownloadStream.close();

            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < md5Code.length; i++) {
                // Adding 0x100 forces three hex digits, so substring(1) keeps two with a leading
                // zero. Byte 0x0a gives 266, which is "10a" and becomes "0a". Byte -1 gives
                // 255+256=511, which is "1ff" and becomes "ff".
                sb.append(Integer.toString((md5Code[i] & 0xff) + 0x100, 16).substring(1));
            }
            String resultHash = sb.toString();

            boolean md5CHecksOut = resultHash.equals(md5ToCheckAgainst);
            if (md5CHecksOut)
            {
                return true;
            } else {
                return false;
            }


        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return false;
        } catch (FileNotFoundException e) {
            e.printStackTrace();

            return false;
        } catch (IOException ioe) {
            ioe.printStackTrace();
            return false;
        }

    }

    /**
     * Test-opens the file and closes it again, reporting false when openDatabase throws
     * SQLException, for example on a missing or corrupt file.
     */
    public boolean openSafely()
    {
        try{
            open();

            close();
        }
        catch(android.database.SQLException e)
        {
            return false;
        }
        return true;
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public void onCreate(SQLiteDatabase db) { // Not used, db is fetched from server instead.

    }

    /**
     * Closes the connection from open() before SQLiteOpenHelper closes any database it opened
     * itself.
     */
    public void close()
    {
        if(database!=null)
        {
            database.close();
        }
        super.close();
    }

    /**
     * Works like cleanOldDatabases but never checks validity, so the current database and journal
     * are always kept; it uses databaseDir, so it needs a constructed helper.
     */
    public void deleteStaleFiles(){
        File outFile = new File(databaseDir);
        File[] files = outFile.listFiles();
        if(files!=null) // Do not try to delete if there are no files
            for (File currentFile:files)
            {
                //Delete all the older versions of databases that have a different name
                // But we have to avoid deleting the new one so check not equals
                boolean dbOld,journalOld;
                dbOld = !currentFile.getName().equalsIgnoreCase(databaseName);
                journalOld=!currentFile.getName().equalsIgnoreCase(databaseName+"-journal");
                if(dbOld&&journalOld)
                    currentFile.delete();

            }

    }

    public SQLiteDatabase getDatabase(){
        return database;
    }

    /**
     * Same check as databaseFileExists, but through the databaseDir set by the constructor.
     */
    public boolean fileExists()
    {
        File db = new File(databaseDir+databaseName);
        if(db.exists())
        {
            return true;
        }
        else
            return  false;

    }

    /**
     * Opens, queries and closes in one call; the cursor comes from rawQuery, so it is null after a
     * SQL error.
     */
    public Cursor queryAndClose(String query)
    {
        open();
        Cursor cursor = rawQuery(query);
        close();
        return cursor;
    }

    public boolean open()
    {
        // Opened read-only and without localized collators. openDatabase throws SQLiteException, a
        // subclass of SQLException, when the file can't be opened; openSafely catches that.
        database = SQLiteDatabase.openDatabase(databaseDir +databaseName, null,
                SQLiteDatabase.OPEN_READONLY| SQLiteDatabase.NO_LOCALIZED_COLLATORS);

        if (database != null)
        {
            return true;
        }
        else
            return false;
    }

    /**
     * Moves the cursor to its first row before returning it, so callers can read columns at once.
     * On an empty result moveToFirst just returns false and the cursor is still returned. A
     * SQLException is logged and gives null. Needs open() to have run, because it uses the
     * database field.
     */
    public Cursor rawQuery(String query)
    {
        try {
            Cursor cursor = database.rawQuery(query, null);
            if (cursor != null) {
                cursor.moveToFirst();
                return cursor;
            }
        } catch (SQLException e) {
            Log.e("DB", "get Test data >> " + e.toString());
        }
        return null;
    }
}
