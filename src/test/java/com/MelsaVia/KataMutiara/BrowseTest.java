/*
 * Drives the activities under Robolectric against the bundled quote database, which holds eleven
 * quotes, four authors and one favourite at the start of each test. Small helpers build a
 * QuotesActivity intent, render one list row and count favourites through a fresh connection. Each
 * test then clicks through the screens and reads the intents they start, following the flow from
 * one activity to the next.
 */
package com.MelsaVia.KataMutiara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The main menu, the quote list, the authors and the quote screen. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

    /**
     * Only quotesType is set; author, page and label extras are left out, as for the main menu's
     * entries.
     */
    private static Intent quotes(int quotesType) {
        return new Intent(RuntimeEnvironment.getApplication(), QuotesActivity.class).putExtra("quotesType", quotesType);
    }

    /**
     * Passing a null convertView makes the adapter inflate a new row, so a row can be read without
     * the ListView being laid out.
     */
    private static String rowText(ListView list, int position, int id) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * A separate connection is opened and closed here so the count reflects what the screens have
     * written to the database.
     */
    private static int favourites() {
        QuoteDatabase database = new QuoteDatabase(RuntimeEnvironment.getApplication());
        database.openDatabase();
        int count = database.getFavoriteQuotes().getCount();
        database.close();
        return count;
    }

    @Test
    public void mainMenuOpensEachScreen() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        int[] entries = {R.id.allQuotes, R.id.favorites, R.id.authors, R.id.settings};
        Class<?>[] screens = {QuotesActivity.class, QuotesActivity.class, AuthorsActivity.class, SettingsActivity.class};
        // Authors and settings get no quotesType, so getIntExtra returns the default 0 for them.
        int[] types = {1, 2, 0, 0};
        for (int i = 0; i < entries.length; i++) {
            main.findViewById(entries[i]).performClick();
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            assertEquals(types[i], started.getIntExtra("quotesType", 0));
        }
    }

    @Test
    public void quoteListShowsNewestFirstAndPagesThroughTheRangeDialog() {
        QuotesActivity activity = Robolectric.buildActivity(QuotesActivity.class, quotes(1)).setup().get();
        ListView list = activity.findViewById(R.id.list);
        // All eleven bundled quotes fit on the first page. Row 0 is the newest, and the empty-data
        // notice stays hidden.
        assertEquals(11, list.getAdapter().getCount());
        assertTrue(rowText(list, 0, R.id.text).startsWith("\"Kurang cerdas"));
        assertEquals("Mohammad Hatta", rowText(list, 0, R.id.author));
        assertEquals(View.GONE, activity.findViewById(R.id.info_data).getVisibility());

        // Item n of the range dialog pages by 50: item 1 gives startFrom "50" and label "51 -
        // 100", and the activity finishes to restart itself on that range.
        activity.findViewById(R.id.pager).performClick();
        AlertDialog range = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(range.getListView()).performItemClick(1);
        // Lets anything the click posted to the main looper run before the finish is checked.
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("50", next.getStringExtra("startFrom"));
        assertEquals("51 - 100", next.getCharSequenceExtra("startLabel").toString());

        QuotesActivity secondPage = Robolectric.buildActivity(QuotesActivity.class, next).setup().get();
        // Offset 50 lies past the eleventh quote, so the second page is empty and shows the
        // notice.
        assertEquals(View.VISIBLE, secondPage.findViewById(R.id.info_data).getVisibility());

        activity.findViewById(R.id.pager).performClick();
        // Item 101 gives 101 × 50 = 5050 and an open-ended label "5051 - ..." instead of an upper
        // bound.
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(101);
        Intent last = shadowOf(activity).getNextStartedActivity();
        assertEquals("5050", last.getStringExtra("startFrom"));
        assertEquals("5051 - ...", last.getCharSequenceExtra("startLabel").toString());
    }

    @Test
    public void appUpdateBringsTheNewQuotesAndKeepsFavouritesAndSettings() {
        Context context = RuntimeEnvironment.getApplication();
        QuoteDatabase database = new QuoteDatabase(context);
        database.openDatabase();
        database.updateFavorite("2", "1");
        database.updateSetting("background", "1");
        database.close();
        // The install before the update: version 6, without the newest quote.
        SQLiteDatabase installed = SQLiteDatabase.openDatabase(
                context.getDatabasePath(AssetDatabaseHelper.DATABASE_NAME).getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        // Writing straight to the file behind QuoteDatabase makes the next open see an older
        // version and run the upgrade.
        installed.delete("quotes", "_quid = 11", null);
        installed.setVersion(6);
        installed.close();

        // After the upgrade all eleven quotes are back, the favourite set on quote 2 is kept
        // beside the bundled one, and the background setting is still "1".
        QuotesActivity list = Robolectric.buildActivity(QuotesActivity.class, quotes(1)).setup().get();
        assertEquals(11, ((ListView) list.findViewById(R.id.list)).getAdapter().getCount());
        assertEquals(2, favourites());
        database = new QuoteDatabase(context);
        Cursor settings = database.getSettings();
        assertEquals("1", settings.getString(settings.getColumnIndexOrThrow("background")));
        database.close();
    }

    @Test
    public void authorOpensOnlyThatAuthorsQuotes() {
        AuthorsActivity authors = Robolectric.setupActivity(AuthorsActivity.class);
        ListView list = authors.findViewById(R.id.list);
        // There are four authors; position 3 is the one with web id 1 and three quotes.
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("Soekarno", rowText(list, 3, R.id.name));
        assertEquals("3", rowText(list, 3, R.id.quotesNum));

        shadowOf(list).performItemClick(3);
        Intent started = shadowOf(authors).getNextStartedActivity();
        assertEquals(3, started.getIntExtra("quotesType", 0));
        assertEquals("1", started.getStringExtra("AuthorId"));

        // Opening the started intent shows only that author's three quotes, titled with the name
        // in capitals after KATEGORI.
        QuotesActivity quotes = Robolectric.buildActivity(QuotesActivity.class, started).setup().get();
        assertEquals("KATEGORI SOEKARNO", ((TextView) quotes.findViewById(R.id.titleImg)).getText().toString());
        ListView quoteList = quotes.findViewById(R.id.list);
        assertEquals(3, quoteList.getAdapter().getCount());
        for (int i = 0; i < 3; i++)
            assertEquals("Soekarno", rowText(quoteList, i, R.id.author));
    }

    @Test
    public void authorWithoutQuotesCountsNone() {
        QuoteDatabase database = new QuoteDatabase(RuntimeEnvironment.getApplication());
        // An author inserted with no quotes is appended after the four bundled ones and counted as
        // 0, so the author query keeps authors without quotes.
        database.insertAuthor("Tan Malaka", "tan_malaka.png", 5);
        database.close();
        ListView list = Robolectric.setupActivity(AuthorsActivity.class).findViewById(R.id.list);
        assertEquals("Tan Malaka", rowText(list, 4, R.id.name));
        assertEquals("0", rowText(list, 4, R.id.quotesNum));
    }

    @Test
    public void quoteOpensAndStarTogglesTheFavourite() {
        QuotesActivity list = Robolectric.buildActivity(QuotesActivity.class, quotes(1)).setup().get();
        // Position 10 is the oldest quote; the click starts the quote screen, which is then built
        // from that intent.
        shadowOf((ListView) list.findViewById(R.id.list)).performItemClick(10);
        Intent opened = shadowOf(list).getNextStartedActivity();
        QuoteDialogActivity quote = Robolectric.buildActivity(QuoteDialogActivity.class, opened).setup().get();
        assertTrue(((TextView) quote.findViewById(R.id.text)).getText().toString().startsWith("\"Beri aku 1.000 orang tua"));
        assertEquals("- Soekarno", ((TextView) quote.findViewById(R.id.author)).getText().toString());
        assertTrue(((android.widget.ImageView) quote.findViewById(R.id.picture)).getDrawable() instanceof BitmapDrawable);

        // Each star click flips the favourite: the one bundled favourite becomes two, then one
        // again.
        assertEquals(1, favourites());
        quote.findViewById(R.id.star).performClick();
        assertEquals(2, favourites());
        quote.findViewById(R.id.star).performClick();
        assertEquals(1, favourites());

        // Back is consumed and leaves the screen open; only the close button finishes it.
        assertTrue(quote.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(quote.isFinishing());
        quote.findViewById(R.id.close).performClick();
        assertTrue(quote.isFinishing());
    }

    @Test
    public void unstarringFromTheFavouritesReloadsThem() {
        QuotesActivity favourites = Robolectric.buildActivity(QuotesActivity.class, quotes(2)).setup().get();
        assertEquals("KUTIPAN FAVORIT", ((TextView) favourites.findViewById(R.id.titleImg)).getText().toString());
        shadowOf((ListView) favourites.findViewById(R.id.list)).performItemClick(0);
        QuoteDialogActivity quote = Robolectric.buildActivity(QuoteDialogActivity.class,
                shadowOf(favourites).getNextStartedActivity()).setup().get();

        // Unstarring the only favourite from the favourites list finishes the quote screen and
        // restarts the list with type 2, which now shows the empty-data notice.
        quote.findViewById(R.id.star).performClick();
        assertTrue(quote.isFinishing());
        Intent reload = shadowOf(quote).getNextStartedActivity();
        assertEquals(QuotesActivity.class.getName(), reload.getComponent().getClassName());
        assertEquals(2, reload.getIntExtra("quotesType", 0));
        QuotesActivity reloaded = Robolectric.buildActivity(QuotesActivity.class, reload).setup().get();
        assertEquals(View.VISIBLE, reloaded.findViewById(R.id.info_data).getVisibility());
    }

    @Test
    public void backgroundSettingShowsAWallpaper() {
        QuoteDatabase database = new QuoteDatabase(RuntimeEnvironment.getApplication());
        database.updateSetting("background", "1");
        database.close();
        Intent intent = new Intent().putExtra("QuoteId", "4");
        QuoteDialogActivity quote = Robolectric.buildActivity(QuoteDialogActivity.class, intent).setup().get();
        // With background "1" the top shadow is hidden and a bitmap is drawn behind the layout.
        assertEquals(View.INVISIBLE, quote.findViewById(R.id.topShadow).getVisibility());
        assertTrue(quote.findViewById(R.id.RelativeLayout1).getBackground() instanceof BitmapDrawable);
    }
}
