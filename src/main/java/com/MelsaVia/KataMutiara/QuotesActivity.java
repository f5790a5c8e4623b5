/*
 * Shows a list of quotes chosen by the launching intent's "quotesType" extra: one page of all
 * quotes from a start offset, the favourites, or the quotes for one author id. onCreate opens
 * QuoteDatabase, adds an ad view sized from the screen width, turns each cursor row into a map of
 * strings and hands the list to QuoteListAdapter. Tapping a row opens QuoteDialogActivity with
 * that quote's id. The pager button shows a dialog of 50-quote ranges, and picking one restarts
 * this activity with the new offset stored in its own intent. The cursor and database stay open
 * until onDestroy closes them.
 */
package com.MelsaVia.KataMutiara;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import m3.s_2;

@SuppressWarnings("FieldCanBeLocal")
public class QuotesActivity extends Activity {
    Cursor cursor;
    TextView titleView;
    ImageButton pagerButton;
    ListView listView;
    QuoteListAdapter adapter;
    ArrayList<HashMap<String, String>> quotes;
    HashMap<String, String> currentQuote;
    QuoteDatabase dbHelper;
    /**
     * Start offsets in the same order as the range labels, rebuilt each time the dialog opens, so
     * index n holds the offset for label n.
     */
    ArrayList<HashMap<String, String>> rangeItems;
    AlertDialog rangeDialog;
    Integer quotesType;
    int selectedItem;
    private m3.h_2 adView;
    int clickCount = 0;

    /**
     * Converts the display width from pixels to density-independent units. For example, 1080
     * pixels at density 2.75 gives 392.7, which the int cast truncates to 392.
     */
    private m3.g_2 computeAdSize() {
        // Determine the screen width to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = outMetrics.widthPixels;

        int adWidth = (int) (adWidthPixels / density);

        return m3.g_2.a(this, adWidth);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The database is opened before any query below and stays open until onDestroy closes it.
        dbHelper = new QuoteDatabase(this);
        dbHelper.openDatabase();

        setContentView(R.layout.activity_quotes);

        // Initialize the Mobile Ads SDK.
        MobileAds.a(QuotesActivity.this, QuotesActivity::onAdsInitialized);

        //Ad
        FrameLayout adContainerView = findViewById(R.id.adView);
        // The ad view is built in code and placed inside the FrameLayout with the adView id.
        // loadAds then gives it a size and starts loading it.
        adView = new m3.h_2(QuotesActivity.this);
        adView.setAdUnitId(getString(R.string.Smart_Banner));
        adContainerView.addView(adView);
        loadAds();

        titleView = findViewById(R.id.titleImg);

        quotesType = getIntent().getIntExtra("quotesType", 0);

        pagerButton = findViewById(R.id.pager);

        // Type 1 pages through all quotes from the "startFrom" offset, which is null on first
        // launch and so becomes "0". Types 2 and 3 hide the pager button because their lists are
        // not split into ranges.
        switch (quotesType) {
            case 0:
                break;
            case 1:
                if (getIntent().getStringExtra("startFrom") == null)
                    cursor = dbHelper.getQuotesPage("0");
                else
                    cursor = dbHelper.getQuotesPage(getIntent().getStringExtra("startFrom"));
                break;
            case 2:
                cursor = dbHelper.getFavoriteQuotes();
                pagerButton.setVisibility(View.GONE);
                titleView.setText("KUTIPAN FAVORIT");
                break;
            case 3:
                // Type 3 needs both the "AuthorId" and "nama_kategori" extras; the category name
                // is upper-cased into the title.
                cursor = dbHelper.getQuotesByAuthor(getIntent().getStringExtra("AuthorId"));
                pagerButton.setVisibility(View.GONE);
                titleView.setText("KATEGORI " + getIntent().getStringExtra("nama_kategori").toUpperCase());
                break;
        }

        // The do-while reads the current row before it advances, so it expects the cursor to
        // already sit on its first row. With an empty result nothing below runs, so the list gets
        // no adapter and neither tap handler is attached.
        if (cursor.getCount() != 0) {
            if (getIntent().getStringExtra("startLabel") != null)
                pagerButton = findViewById(R.id.pager);

            quotes = new ArrayList<>();
            listView = findViewById(R.id.list);
            do {
                currentQuote = new HashMap<>();
                currentQuote.put("_quid", cursor.getString(cursor.getColumnIndexOrThrow("_quid")));
                currentQuote.put("qu_text", cursor.getString(cursor.getColumnIndexOrThrow("qu_text")));
                currentQuote.put("au_name", cursor.getString(cursor.getColumnIndexOrThrow("au_name")));

                currentQuote.put("au_picture", cursor.getString(cursor.getColumnIndexOrThrow("au_picture")));
                // Integer columns are stored as their decimal strings, so every value in each map
                // is a String.
                currentQuote.put("au_picture_sdcard", String.valueOf(cursor.getInt(cursor.getColumnIndexOrThrow("au_picture_sdcard"))));
                currentQuote.put("au_web_id", String.valueOf(cursor.getInt(cursor.getColumnIndexOrThrow("au_web_id"))));
                quotes.add(currentQuote);
            } while (cursor.moveToNext());

            adapter = new QuoteListAdapter(this, quotes);
            listView.setAdapter(adapter);
            View emptyView = findViewById(R.id.info_data);
            listView.setEmptyView(emptyView);

            listView.setOnItemClickListener(this::onQuoteClicked);

            pagerButton.setOnClickListener(this::showRangeDialog);

        }
    }

    private static void onAdsInitialized(s3.b_2 initializationStatus) {
    }

    /**
     * Registers the listed test device ids through MobileAds, sets the size from computeAdSize,
     * and only then starts the load with a request built with no added options.
     */
    private void loadAds() {
        // Test device IDs for the request configuration.
        List<String> testDeviceIds = Arrays.asList(
                "130A26083CF5B18223478EF28DEC6BFC",
                "F06E5CA1D58FE81081577963DFA3ACCA",
                "B9DF11842F3612E75DF03812494BB5DB",
                "6B341F77DEB7AA214F856F40D185A3FA",
                "A72B65C1A750FF425260C39D868FBEB0"
        );

        MobileAds.b(new s_2.a_2().b(testDeviceIds).a());

        m3.g_2 adSize = computeAdSize();
        adView.setAdSize(adSize);

        // Create an ad request.
        m3.f_2.a_2 adRequestBuilder = new m3.f_2.a_2();

        // Start loading the ad.
        adView.b(adRequestBuilder.c());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    protected void onResume() {
        super.onResume();
    }

    protected void onPause() {
        super.onPause();
    }

    public void onDestroy() {
        // Closes the cursor and the helper opened in onCreate before the superclass teardown runs.
        cursor.close();
        dbHelper.close();
        super.onDestroy();
    }

    /**
     * clickCount runs 1, 2, 3, 0 and then repeats, because the fourth increment reaches 4 and
     * resets. The current value goes to QuoteDialogActivity as "frek", along with the quote id and
     * the list type.
     */
    private void onQuoteClicked(AdapterView parent, View view, int position, long id) {
        currentQuote = quotes.get(position);

        clickCount++;
        if (clickCount > 3)
            clickCount = 0;

        Intent openDetails = new Intent(this, QuoteDialogActivity.class);
        openDetails.putExtra("QuoteId", currentQuote.get("_quid"));
        openDetails.putExtra("quotesType", quotesType);
        openDetails.putExtra("frek", clickCount);

        startActivity(openDetails);
    }

    /**
     * Rewrites this activity's own launch intent instead of building a new one, so quotesType and
     * the other extras carry over. Picking index 2, the label "101 - 150", stores the start "100",
     * which onCreate then passes to getQuotesPage.
     */
    private void onRangeSelected(CharSequence[] items, DialogInterface dialog, int selectedItem) {
        if (rangeDialog != null && rangeDialog.isShowing()) {
            rangeDialog.dismiss();
        }

        Intent i = getIntent();
        String start = rangeItems.get(selectedItem).get("start");
        i.putExtra("startFrom", start);
        i.putExtra("startLabel", items[selectedItem]);
        i.putExtra("itemSelected", selectedItem);

        // restart the activity without animation
        i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // finish runs before startActivity, so the old instance is removed and only the relaunched
        // one with the new extras stays.
        finish();
        startActivity(i);
    }

    private static void onRangeDialogCancelled(DialogInterface dialog, int which) {
    }

    /**
     * Builds the labels and their offsets each time the button is tapped, then shows a
     * single-choice dialog. The two lists must keep the same length and order, because the tapped
     * index is used to read both.
     */
    private void showRangeDialog(View view) {
        CharSequence[] items = new CharSequence[]{
                "01 - 50", "51 - 100", "101 - 150", "151 - 200", "201 - 250", "251 - 300", "301 - 350",
                "351 - 400", "401 - 450", "451 - 500", "501 - 550", "551 - 600", "601 - 650", "651 - 700",
                "701 - 750", "751 - 800", "801 - 850", "851 - 900", "901 - 950", "951 - 1000",
                "1001 - 1050", "1051 - 1100", "1101 - 1150", "1151 - 1200", "1201 - 1250", "1251 - 1300", "1301 - 1350",
                "1351 - 1400", "1401 - 1450", "1451 - 1500", "1501 - 1550", "1551 - 1600", "1601 - 1650", "1651 - 1700",
                "1701 - 1750", "1751 - 1800", "1801 - 1850", "1851 - 1900", "1901 - 1950", "1951 - 2000", "2001 - 2050",
                "2051 - 2100", "2101 - 2150", "2151 - 2200", "2201 - 2250", "2251 - 2300", "2301 - 2350", "2351 - 2400"
                , "2401 - 2450", "2451 - 2500", "2501 - 2550", "2551 - 2600", "2601 - 2650", "2651 - 2700", "2701 - 2750"
                , "2751 - 2800", "2801 - 2850", "2851 - 2900", "2901 - 2950", "2951 - 3000", "3001 - 3050", "3051 - 3100"
                , "3101 - 3150", "3151 - 3200", "3201 - 3250", "3251 - 3300", "3301 - 3350", "3351 - 3400", "3401 - 3450"
                , "3451 - 3500", "3501 - 3550", "3551 - 3600", "3601 - 3650", "3651 - 3700", "3701 - 3750", "3751 - 3800"
                , "3801 - 3850", "3851 - 3900", "3901 - 3950", "3951 - 4000", "4001 - 4050", "4051 - 4100", "4101 - 4150"
                , "4151 - 4200", "4201 - 4250", "4251 - 4300", "4301 - 4350", "4351 - 4400", "4401 - 4450", "4451 - 4500"
                , "4501 - 4550", "4551 - 4600", "4601 - 4650", "4651 - 4700", "4701 - 4750", "4751 - 4800", "4801 - 4850"
                , "4851 - 4900", "4901 - 4950", "4951 - 5000", "5001 - 5050", "5051 - ..."};
        // Entry n holds start 50 * n, for starts 0 through 5050, which is 102 entries, one for
        // each label. Index 1 gives "50" for the label "51 - 100".
        int i = 0;
        rangeItems = new ArrayList<>();
        HashMap<String, String> rangeItem;
        while (i <= 5050) {
            rangeItem = new HashMap<>();
            rangeItem.put("start", String.valueOf(i));
            rangeItems.add(rangeItem);
            i = i + 50;
        }
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(QuotesActivity.this,R.style.MyAlertDialogStyle2);
        TextView tv = new TextView(this);
        tv.setText("Tampilkan Jumlah Kutipan");
        tv.setTextColor(getResources().getColor(R.color.whiteTextColor));
        tv.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
        tv.setPadding(15, 15, 15, 15);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(16);
        tv.setTypeface(Typeface.DEFAULT_BOLD);
        builder.setCustomTitle(tv);
        // The earlier choice returns through the intent's "itemSelected" extra, so a restarted
        // activity shows it checked. On first launch index 0 is checked.
        selectedItem = getIntent().getIntExtra("itemSelected", 0);
        // A tap acts at once, with no confirm button. The lambda's selectedItem parameter is the
        // tapped index, not the field of the same name.
        builder.setSingleChoiceItems(items, selectedItem, (dialog, selectedItem) -> onRangeSelected(items, dialog, selectedItem));
        // The handler does nothing itself; the dialog closes when this button is pressed.
        builder.setNegativeButton("Keluar", QuotesActivity::onRangeDialogCancelled);
        rangeDialog = builder.create();
        rangeDialog.show();
    }
}
