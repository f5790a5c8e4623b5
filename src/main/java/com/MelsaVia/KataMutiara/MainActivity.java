/*
 * Each of the four menu entries starts its screen directly; the two quote entries share
 * QuotesActivity and differ only in the quotesType extra.
 */
package com.MelsaVia.KataMutiara;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The launcher: entries for all quotes, the favourites, the authors and the settings.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        findViewById(R.id.allQuotes).setOnClickListener(v -> openQuotes(1));
        findViewById(R.id.favorites).setOnClickListener(v -> openQuotes(2));
        findViewById(R.id.authors).setOnClickListener(v -> startActivity(new Intent(this, AuthorsActivity.class)));
        findViewById(R.id.settings).setOnClickListener(v -> startActivity(new Intent(this, SettingsActivity.class)));
    }

    /**
     * quotesType 1 lists all quotes and 2 the favourites; AuthorsActivity uses 3 for one author's
     * quotes.
     */
    private void openQuotes(int quotesType) {
        Intent i = new Intent(this, QuotesActivity.class);
        i.putExtra("quotesType", quotesType);
        startActivity(i);
    }
}
