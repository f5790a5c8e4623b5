/*
 * Tests the update check against the local site server, which is started before each test and
 * stopped after it. A check is opened through the settings "check" preference or an
 * UpdatesDialogActivity. It shows a loading dialog and then an answer dialog, which answer() polls
 * for. Accepting an offer starts GetUpdatesService, which the test runs by hand before reading the
 * authors list and the picture fetched from the server.
 */
package com.MelsaVia.KataMutiara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.preference.PreferenceFragmentCompat;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import site.SiteServer;

/** Updates from the quotes site (its stand-in in stubs/site) and author pictures from it. */
@RunWith(RobolectricTestRunner.class)
public class UpdatesTest {
    /**
     * The application context that the app itself uses, so rows inserted through QuoteDatabase
     * here are the rows the check reads.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private HttpServer site;

    @Before
    public void startSite() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        site = SiteServer.start();
    }

    @After
    public void stopSite() {
        // stop(0) closes at once. One test replaces the server and reassigns this field, so the
        // replacement is the one stopped here.
        site.stop(0);
    }

    /** Waits for the check's answer and returns its dialog. */
    private static AlertDialog answer() throws InterruptedException {
        // Polls up to 500 times with a 10 ms sleep, about five seconds. The answer is posted to
        // the main looper, so each round idles it first. The dialog titled "Memuat..." is the
        // loading dialog and is skipped.
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            if (dialog != null && dialog.isShowing() && !"Memuat...".equals(shadowOf(dialog).getTitle().toString()))
                return dialog;
            Thread.sleep(10);
        }
        throw new AssertionError("no answer from the update check");
    }

    private static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    private static void accept(AlertDialog dialog) {
        // Idling after the click runs the work the button posts, such as starting the service or
        // finishing the screen, before the test asserts on it.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static UpdatesDialogActivity check() {
        return Robolectric.buildActivity(UpdatesDialogActivity.class).setup().get();
    }

    @Test
    public void checkDownloadsTheNewAuthorsAndQuotes() throws Exception {
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        ((PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(android.R.id.content))
                .findPreference("check").performClick();
        AlertDialog offer = answer();
        // The counts are the categories and quotes the server returns above the ids the app sends,
        // with an empty database.
        assertEquals("Terdapat 2 kategori dan 3 kata mutiara baru. Unduh sekarang?", message(offer));

        accept(offer);
        // The accepted offer only starts the service. The test takes that intent and calls
        // onHandleIntent on this thread, so the download has finished before the list is built.
        Intent download = shadowOf(settings).getNextStartedService();
        assertEquals(GetUpdatesService.class.getName(), download.getComponent().getClassName());
        Robolectric.buildIntentService(GetUpdatesService.class, download).create().get().onHandleIntent(download);

        AuthorsActivity authors = Robolectric.setupActivity(AuthorsActivity.class);
        ListView list = authors.findViewById(R.id.list);
        // Setting up the activity laid out the list, so its rows exist as children. Tan Malaka is
        // the sixth row, with 2 quotes.
        assertEquals(6, list.getAdapter().getCount());
        assertEquals("Tan Malaka", ((TextView) list.getChildAt(5).findViewById(R.id.name)).getText().toString());
        assertEquals("2", ((TextView) list.getChildAt(5).findViewById(R.id.quotesNum)).getText().toString());
        ImageView picture = list.getChildAt(5).findViewById(R.id.picture);
        // The picture arrives asynchronously. The loop checks pixel (1,1) against the colour
        // expected from the server's file for up to about five seconds, and the assertion after it
        // fails on a timeout.
        for (int i = 0; i < 500 && ((BitmapDrawable) picture.getDrawable()).getBitmap().getPixel(1, 1) != 0xFF4E342E; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        Bitmap fromSite = ((BitmapDrawable) picture.getDrawable()).getBitmap();
        assertEquals(0xFF4E342E, fromSite.getPixel(1, 1));

        // After the download the server has nothing above the new ids, so this check answers that
        // there is nothing to update, and accepting that answer finishes the screen.
        UpdatesDialogActivity screen = check();
        AlertDialog nothing = answer();
        assertEquals("Tidak ada data untuk diperbarui!", message(nothing));
        accept(nothing);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void offerCountsOnlyWhatIsNew() throws Exception {
        QuoteDatabase database = new QuoteDatabase(context);
        // With these two authors already stored, the offer names no new category, only the 3
        // quotes.
        database.insertAuthor("Tan Malaka", "tan_malaka.png", 5);
        database.insertAuthor("Buya Hamka", "buya_hamka.png", 6);
        database.close();
        check();
        assertEquals("Terdapat 3 kata mutiara baru. Unduh sekarang?", message(answer()));
    }

    @Test
    public void siteDownOrAnAnswerWithoutQuotesShowsTheServerError() throws Exception {
        // With nothing listening on the port, the request fails and the server error is shown. A
        // reply without quotes must give the same message.
        site.stop(0);
        UpdatesDialogActivity screen = check();
        AlertDialog error = answer();
        assertEquals("Kesalahan ada pada server atau jaringan internet Anda!", message(error));
        accept(error);
        assertTrue(screen.isFinishing());

        // Rebinds the same port with a handler that answers every path with an authors array and
        // no quotes key. The field is reassigned, so stopSite stops this server.
        site = HttpServer.create(new InetSocketAddress("localhost", SiteServer.PORT), 0);
        site.createContext("/", exchange -> {
            byte[] body = "{\"authors\":[]}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        site.start();
        check();
        assertEquals("Kesalahan ada pada server atau jaringan internet Anda!", message(answer()));
    }

    @Test
    public void offlineShowsTheNetworkError() {
        // A null active network means offline. The error dialog is read straight after setup with
        // no polling, so the check must give this answer before making any request.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        check();
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Kesalahan ada pada server atau jaringan internet Anda. Silahkan coba lagi!", message(error));
    }
}
