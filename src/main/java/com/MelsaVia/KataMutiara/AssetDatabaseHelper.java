package com.MelsaVia.KataMutiara;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The database file ships in the app assets and is copied into the databases directory, instead of
 * being built by onCreate.
 */
class AssetDatabaseHelper extends SQLiteOpenHelper
{
    public static final String DATABASE_NAME = "katamutiarafix2020.db";
    public static final int DATABASE_VERSION = 7;

    private final Context context;
    /**
     * The constructor replaces this with the context's database path before any copy writes to it.
     */
    private static String databasePath = "/data/data/com.MelsaVia.KataMutiara/databases/";
    private SQLiteDatabase database;

    private boolean databaseExists() {
        File dbFile = context.getDatabasePath(DATABASE_NAME);
        return dbFile.exists();
    }

    /**
     * Overwrites the file at targetPath with the asset of the same name. The loop stops when read
     * returns 0 or -1.
     */
    private void copyDatabaseFromAssets(String targetPath) throws IOException
    {
        InputStream myInput = context.getAssets().open(DATABASE_NAME);
        File f = new File(context.getApplicationInfo().dataDir +databasePath);
        if(!f.exists()) {
            f.mkdir();
        }

        // Open the empty db as the output stream
        OutputStream myOutput = new FileOutputStream(targetPath);

        // transfer bytes from the inputfile to the outputfile
        byte[] buffer = new byte[1024];
        int length;
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }

        // Close the streams
        myOutput.flush();
        myOutput.close();
        myInput.close();
    }

    /**
     * Opening and closing the helper first creates the databases directory and file. Closing again
     * leaves no connection on the file while it is overwritten.
     */
    void prepareDatabase() throws IOException
    {
        if (!databaseExists())
        {
            this.getReadableDatabase();
            this.close();
            try
            {
                this.copyDatabaseFromAssets(databasePath);
            }
            catch (IOException e)
            {
                throw new Error("Kesalahan menyalin basis data");
            }
        }
    }

    /**
     * Opens by path read-write, outside the helper's own handle. It is kept in database so close()
     * releases it too.
     */
    void openDatabase()
    {
        database = SQLiteDatabase.openDatabase(databasePath, null, SQLiteDatabase.OPEN_READWRITE);
    }

    /**
     * databasePath must be set before prepareDatabase, because the copy writes to it.
     */
    AssetDatabaseHelper(Context context)
    {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
        databasePath = context.getDatabasePath(DATABASE_NAME).toString();
        Log.e("path", databasePath);
        if (!databaseExists())
        {
            try {
                this.prepareDatabase();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Also closes the database opened directly in openDatabase().
     */
    @Override
    public synchronized void close()
    {
        if(database != null)
            database.close();
        super.close();
    }

    // This method ensures write-ahead logging is enabled, if
    // it is supported by the device
    @Override
    public void onConfigure(SQLiteDatabase db)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
            setWriteAheadLoggingEnabled(true);
        super.onConfigure(db);
    }

    // Required by SQLiteOpenHelper; the database is copied from the assets instead
    @Override
    public void onCreate(SQLiteDatabase db)
    {
    }

    // This method is called when the database version (which is hardcoded above)
    // is higher than the previously saved version.
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // Saves authors, favourite quotes and settings into temporary tables first, then replaces
        // the rows with the asset's. It then writes back only the author with the highest web id,
        // the favourites and the settings. INSERT OR REPLACE overwrites rows with the same primary
        // key instead of duplicating them.
        Log.w(AssetDatabaseHelper.class.getName(),
                "Upgrading database from version " + oldVersion + " to "
                        + newVersion + ", which will destroy all old data");
        db.execSQL("CREATE TEMPORARY TABLE temp_authors_table (_auid INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "au_name TEXT, " +
                "au_picture TEXT, " +
                "au_picture_sdcard INTEGER, " +
                "au_order INTEGER, " +
                "au_status INTEGER, " +
                "au_web_id INTEGER);");
        db.execSQL("CREATE TEMPORARY TABLE temp_quotes_table (_quid INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "qu_text TEXT, " +
                "qu_author TEXT, " +
                "qu_favorite TEXT, " +
                "qu_order INTEGER, " +
                "qu_status INTEGER, " +
                "qu_web_id INTEGER);");
        db.execSQL("CREATE TEMPORARY TABLE temp_settings_table (se_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "notify_me TEXT, " +
                "background TEXT);");
        db.execSQL(
                "INSERT INTO temp_authors_table SELECT _auid, au_name, au_picture, au_picture_sdcard, au_order, au_status, au_web_id FROM authors"
        );
        db.execSQL(
                "INSERT INTO temp_quotes_table SELECT _quid, qu_text, qu_author, qu_favorite, qu_order, qu_status, qu_web_id FROM quotes WHERE qu_favorite=1"
        );
        db.execSQL(
                "INSERT INTO temp_settings_table SELECT se_id, notify_me, background FROM settings"
        );
        // The asset is read from a copy in the cache, as the open database file must not be
        // overwritten. A failed copy is only logged, and the upgrade still completes.
        File assetCopy = new File(context.getCacheDir(), DATABASE_NAME);
        try {
            this.copyDatabaseFromAssets(assetCopy.getPath());
            SQLiteDatabase asset = SQLiteDatabase.openDatabase(assetCopy.getPath(), null, SQLiteDatabase.OPEN_READONLY);
            for (String table : new String[] {"authors", "quotes", "settings"}) {
                db.delete(table, null, null);
                Cursor rows = asset.query(table, null, null, null, null, null, null);
                while (rows.moveToNext()) {
                    ContentValues row = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(rows, row);
                    db.insert(table, null, row);
                }
                rows.close();
            }
            asset.close();
            assetCopy.delete();
        } catch (IOException e) {
            e.printStackTrace();
        }
        db.execSQL(
                "INSERT or REPLACE INTO authors " +
                        "SELECT _auid, au_name, au_picture, au_picture_sdcard, au_order, au_status, au_web_id FROM temp_authors_table ORDER BY au_web_id DESC LIMIT 1"
        );
        db.execSQL(
                "INSERT or REPLACE INTO quotes " +
                        "SELECT _quid, qu_text, qu_author, qu_favorite, qu_order, qu_status, qu_web_id FROM temp_quotes_table WHERE qu_favorite=1"
        );
        db.execSQL(
                "INSERT or REPLACE INTO settings " +
                        "SELECT se_id, notify_me, background FROM temp_settings_table"
        );
        db.execSQL("DROP TABLE temp_authors_table");
        db.execSQL("DROP TABLE temp_quotes_table");
        db.execSQL("DROP TABLE temp_settings_table");
        Log.w(AssetDatabaseHelper.class.getName(), "Data telah diupgrade  ");
    }

}
