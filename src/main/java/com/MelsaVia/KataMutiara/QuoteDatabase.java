/*
 * Gives the app its reads and writes on the quotes database: the constructor sets up the
 * asset-backed helper, and openDatabase stores the helper's handle in db, which every query and
 * update uses. Only insertAuthor, insertQuote, getSettings and updateSetting open it themselves;
 * the others need an earlier openDatabase call. Quotes link to authors through qu_author matching
 * au_web_id, not the author's row id. When a cursor-returning query finds rows, the cursor comes
 * back on its first row for the caller to read and close.
 */
package com.MelsaVia.KataMutiara;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.IOException;

public class QuoteDatabase {
    private final AssetDatabaseHelper helper;
    private SQLiteDatabase db;

   /**
    * Sets au_picture_sdcard to 1, which the list adapters read as a picture to fetch from the site
    * rather than from the bundled assets; id becomes au_web_id, the key that quotes refer to.
    */
   void insertAuthor(String name, String picture, int id) {
        openDatabase();
        ContentValues author = new ContentValues();
        author.put("au_name", name);
        author.put("au_picture", picture);
        author.put("au_picture_sdcard", 1);
        author.put("au_web_id", id);
        db.insert("authors", null, author);
    }

    /**
     * Uses db without opening it, so openDatabase must already have run; getFavoriteQuotes later
     * matches rows where qu_favorite = 1.
     */
    void updateFavorite(String id, String status) {
       ContentValues fav = new ContentValues();
       fav.put("qu_favorite", status);
        db.update("quotes", fav, "_quid=?", new String[] {id});
    }
    /**
     * author must be the author's web id, since joins match qu_author against au_web_id; new
     * quotes start as not favourite.
     */
    void insertQuote(String text, int author, int id) {
        openDatabase();
        ContentValues quote = new ContentValues();
        quote.put("qu_text", text);
        quote.put("qu_author", author);
        quote.put("qu_favorite", "0");
        quote.put("qu_web_id", id);
        db.insert("quotes", null, quote);
    }

    /**
     * After this, openDatabase must run again before any query.
     */
    void close() {
        helper.close();
        db.close();
    }

    Cursor getAuthors() {
        // LEFT JOIN keeps authors with no quotes, and COUNT(qu_author) skips their null join
        // columns, so they get count 0; an author with web id 5 and three quotes whose qu_author
        // is 5 gets count 3. Grouping by au_name merges authors sharing a name into one row.
        Cursor cursor = db.rawQuery("SELECT *, COUNT(qu_author) AS count FROM authors " +
                "LEFT JOIN quotes ON au_web_id = qu_author " +
                "GROUP BY  au_name " +
                "ORDER BY  au_name ASC", null);
        if (cursor.getCount()!=0) {
            cursor.moveToFirst();
            return cursor;
        } else {
            cursor.close();
            helper.close();
            db.close();
        }
        cursor.close();
        helper.close();
        db.close();
        return cursor;
    }

    Cursor getQuotesByAuthor(String authorNumber) {
        String mysql = "SELECT * FROM quotes " +
                       "JOIN authors ON qu_author = au_web_id " +
                       "WHERE qu_author = ? " +
                       "ORDER BY  _quid DESC";
        // authorNumber is compared with qu_author, so it is an author's web id; the highest _quid
        // comes first.
        Cursor cursor = db.rawQuery(mysql, new String[] {authorNumber});
        if (cursor.getCount()!=0) {
            cursor.moveToFirst();
            return cursor;
        } else {
            cursor.close();
            helper.close();
            db.close();
        }
        cursor.close();
        helper.close();
        db.close();
        return cursor;
    }

    Cursor getFavoriteQuotes() {
        Cursor cursor = db.rawQuery("SELECT * FROM quotes " +
                "JOIN authors ON qu_author = au_web_id " +
                "WHERE qu_favorite = 1", null);
        if (cursor.getCount()!=0) {
            cursor.moveToFirst();
            return cursor;
        } else {
            cursor.close();
            helper.close();
            db.close();
        }
        cursor.close();
        helper.close();
        db.close();
        return cursor;
    }

    /**
     * Needs at least one author row; with none, moveToFirst fails and getInt throws.
     */
    int getLastAuthorWebId() {
        String mysql = "SELECT au_web_id FROM authors ORDER BY au_web_id DESC LIMIT 1";
        Cursor cursor = db.rawQuery(mysql, null);
        try {
            cursor.moveToFirst();
            int index = cursor.getColumnIndexOrThrow("au_web_id");
            return cursor.getInt(index);
        } finally {
            // this gets called even if there is an exception somewhere above
            if (cursor != null)
                cursor.close();
        }
    }

    int getLastQuoteWebId() {
        String mysql = "SELECT qu_web_id FROM quotes ORDER BY qu_web_id DESC LIMIT 1";
        Cursor cursor = db.rawQuery(mysql, null);
        try {
            cursor.moveToFirst();
            int index = cursor.getColumnIndexOrThrow("qu_web_id");
            return cursor.getInt(index);
        } finally {
            // this gets called even if there is an exception somewhere above
            if (cursor != null)
                cursor.close();
        }
    }

    Cursor getQuoteById(String id) {
        String mysql = "SELECT * FROM quotes " +
                "JOIN authors ON qu_author = au_web_id " +
                "WHERE _quid = ?";
        Cursor cursor = db.rawQuery(mysql, new String[] {id});
        if (cursor.getCount()!=0) {
            cursor.moveToFirst();
            return cursor;
        } else {
            cursor.close();
            helper.close();
            db.close();
        }
        cursor.close();
        helper.close();
        db.close();
        return cursor;
    }

    /**
     * An empty quotes table throws here as in getLastAuthorWebId; the Integer is never null.
     */
    Integer getRandomQuoteId() {
        String mysql = "SELECT _quid FROM quotes ORDER BY RANDOM() LIMIT 1";
        Cursor cursor = db.rawQuery(mysql, null);
        try {
            cursor.moveToFirst();
            int index = cursor.getColumnIndexOrThrow("_quid");
            return cursor.getInt(index);
        } finally {
            // this gets called even if there is an exception somewhere above
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * number is the row offset in newest-first order and normally fetches 50 rows: "100" gives
     * LIMIT 100, 50, the 101st to 150th newest quotes. For "3000" the count becomes the total
     * number of quotes, so every quote from offset 3000 on is returned.
     */
    Cursor getQuotesPage(String number) {
        String limit;
        if (number.equals("3000")) {
            String countMysql = "SELECT COUNT(_quid) AS count FROM quotes";
            Cursor countCursor = db.rawQuery(countMysql, null);
            try {
                countCursor.moveToFirst();
                int index = countCursor.getColumnIndexOrThrow("count");
                limit = String.valueOf(countCursor.getInt(index));
            } finally {
                // this gets called even if there is an exception somewhere above
                if(countCursor != null)
                    countCursor.close();
            }
        } else limit = "50";
        String mysql = "SELECT * FROM quotes " +
                "JOIN authors ON qu_author = au_web_id " +
                "ORDER BY  _quid DESC LIMIT " + number + ", " + limit;
        Cursor cursor = db.rawQuery(mysql, null);
        if (cursor.getCount()!=0) {
            cursor.moveToFirst();
            return cursor;
        } else {
            cursor.close();
            helper.close();
            db.close();
        }
        cursor.close();
        helper.close();
        db.close();
        return cursor;
    }

    /**
     * Opens the database itself, so it works as a first call.
     */
    Cursor getSettings() {
        openDatabase();
        String mysql = "SELECT * FROM settings";
        Cursor cursor = db.rawQuery(mysql, null);
        if (cursor.getCount()!=0) {
            cursor.moveToFirst();
            return cursor;
        } else {
            cursor.close();
            helper.close();
            db.close();
        }
        cursor.close();
        helper.close();
        db.close();
        return cursor;
    }

    /**
     * The first call on an older stored version runs the helper's onUpgrade before returning.
     */
    public void openDatabase() {
        db = helper.getReadableDatabase();
    }

   /**
    * setting is used as the column name, and with no where clause every row of settings gets the
    * value.
    */
   void updateSetting(String setting, String value) {
        openDatabase();
        ContentValues updateValues = new ContentValues();
        updateValues.put(setting, value);
        db.update("settings", updateValues, null, null);
    }

    /**
     * helper.openDatabase opens a separate read-write handle kept in the helper, not this class's
     * db.
     */
    public QuoteDatabase(Context ctx)
    {
        helper = new AssetDatabaseHelper(ctx);
        try {
            helper.prepareDatabase();
            helper.openDatabase();
        } catch (IOException e) {
            throw new Error("Tidak dapat membuat basis data");
        }
    }

}
