/*
 * IntentService runs onHandleIntent on a worker thread, one intent at a time, so inserts from two
 * update runs never interleave. The "json" extra must hold authors and quotes arrays. A
 * JSONException stops the loop at that point but keeps what was already inserted, and the database
 * is closed afterwards in both cases.
 */
package com.MelsaVia.KataMutiara;

import android.app.IntentService;
import android.content.Intent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Started by UpdateChecker with the site's whole response as the "json" extra. Inserts its
 * authors and quotes into the database, then stops.
 */
public class GetUpdatesService extends IntentService {

    public GetUpdatesService() {
        super("GetUpdatesService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        QuoteDatabase database = new QuoteDatabase(this);
        try {
            JSONObject json = new JSONObject(intent.getStringExtra("json"));
            // Authors are inserted before quotes, whose qu_author refers to an author's web id.
            JSONArray authors = json.getJSONArray("authors");
            for (int i = 0; i < authors.length(); i++) {
                JSONObject author = authors.getJSONObject(i);
                database.insertAuthor(author.getString("au_name"), author.getString("au_picture"), author.getInt("au_web_id"));
            }
            JSONArray quotes = json.getJSONArray("quotes");
            for (int i = 0; i < quotes.length(); i++) {
                JSONObject quote = quotes.getJSONObject(i);
                database.insertQuote(quote.getString("qu_text"), quote.getInt("qu_author"), quote.getInt("qu_web_id"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        database.close();
    }
}
