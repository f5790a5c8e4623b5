/*
 * Loads every author row into a list of string maps once in onCreate, hands that list to the
 * adapter, and keeps it so a tap can look up the same row by position. The database opened here
 * stays open until onDestroy.
 */
package com.MelsaVia.KataMutiara;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists the authors with their number of quotes. A tap opens QuotesActivity on that author's
 * quotes (quotesType 3).
 */
public class AuthorsActivity extends Activity {
    QuoteDatabase dbHelper;
    ArrayList<HashMap<String, String>> authors;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dbHelper = new QuoteDatabase(this);
        dbHelper.openDatabase();

        setContentView(R.layout.activity_authors);

        authors = new ArrayList<>();
        Cursor cursor = dbHelper.getAuthors();
        // The loop reads a row before its first moveToNext, so the cursor must already stand on
        // its first row; a count of 0 skips the loop and leaves an empty list.
        if (cursor.getCount() != 0) {
            do {
                HashMap<String, String> author = new HashMap<>();
                author.put("au_name", cursor.getString(cursor.getColumnIndexOrThrow("au_name")));
                // The author query's count column becomes quotes_num, and an author with no quotes
                // shows "0".
                author.put("quotes_num", cursor.getString(cursor.getColumnIndexOrThrow("count")));
                author.put("au_picture", cursor.getString(cursor.getColumnIndexOrThrow("au_picture")));
                author.put("au_picture_sdcard", String.valueOf(cursor.getInt(cursor.getColumnIndexOrThrow("au_picture_sdcard"))));
                author.put("au_web_id", String.valueOf(cursor.getInt(cursor.getColumnIndexOrThrow("au_web_id"))));
                authors.add(author);
            } while (cursor.moveToNext());
        }

        ListView listView = findViewById(R.id.list);
        listView.setAdapter(new AuthorListAdapter(this, authors));
        listView.setOnItemClickListener(this::onAuthorClicked);
    }

    private void onAuthorClicked(AdapterView parent, View view, int position, long id) {
        HashMap<String, String> author = authors.get(position);
        Intent i = new Intent(this, QuotesActivity.class);
        i.putExtra("quotesType", 3);
        // The author's web id, kept as a string, is what QuotesActivity receives as AuthorId for
        // type 3, and nama_kategori becomes that screen's title.
        i.putExtra("AuthorId", author.get("au_web_id"));
        i.putExtra("nama_kategori", author.get("au_name"));
        startActivity(i);
    }

    @Override
    public void onDestroy() {
        dbHelper.close();
        super.onDestroy();
    }
}
