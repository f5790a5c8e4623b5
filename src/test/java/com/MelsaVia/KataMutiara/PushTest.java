/*
 * Feeds RemoteMessage bundles straight to WebFirebaseMessagingService and checks the notification
 * it posts and the intent behind it. It then builds the pushed-quote and video screens from
 * hand-made intents. The pushed-quote test also follows the copy and both share buttons, and one
 * test serves an author picture from a local site server to watch the picture view change after
 * loading.
 */
package com.MelsaVia.KataMutiara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.firebase.messaging.RemoteMessage;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVideoView;

import site.SiteServer;

/** Push messages, the pushed quote screen and the video screen. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * The application context, shared by the service, the screens and the system-service lookups.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** A message as the messaging service receives it: notification keys under gcm.n., data beside them. */
    private static RemoteMessage message(String clickAction) {
        Bundle bundle = new Bundle();
        // gcm.n.e set to "1" marks the bundle as a notification message; the data-only test shows
        // that without it the service posts nothing.
        bundle.putString("gcm.n.e", "1");
        bundle.putString("gcm.n.title", "Kata mutiara baru");
        bundle.putString("gcm.n.body", "Habis gelap terbitlah terang.");
        bundle.putString("gcm.n.click_action", clickAction);
        bundle.putString("KUTIPAN", "Habis gelap terbitlah terang.");
        bundle.putString("JUDUL", "Kutipan pilihan");
        return new RemoteMessage(bundle);
    }

    private NotificationManager notifications() {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void messageOpensTheScreenItsClickActionNames() {
        WebFirebaseMessagingService service = Robolectric.setupService(WebFirebaseMessagingService.class);
        // Each known click action maps to its screen, and an unknown action and null both fall
        // back to MainActivity.
        String[] actions = {"ABOUTACTIVITY", "NOTIFICATIONQUOTE", "VIDEONOTIF", "AUTHORACTIVITY", "ANYTHING", null};
        Class<?>[] screens = {AboutActivity.class, NotificationQuote.class, VideoNotif.class, AuthorsActivity.class,
                MainActivity.class, MainActivity.class};
        for (int i = 0; i < actions.length; i++) {
            service.onMessageReceived(message(actions[i]));
            // The count stays at 1 through every iteration, so each message replaces the
            // notification before it.
            assertEquals(1, shadowOf(notifications()).size());
            Notification notification = shadowOf(notifications()).getNotification(0);
            assertEquals("Kata mutiara baru", notification.extras.getString(Notification.EXTRA_TITLE));
            assertEquals("Habis gelap terbitlah terang.", notification.extras.getString(Notification.EXTRA_TEXT));
            Intent open = shadowOf(notification.contentIntent).getSavedIntent();
            assertEquals(screens[i].getName(), open.getComponent().getClassName());
            // The data entries are copied onto the intent the notification opens.
            assertEquals("Kutipan pilihan", open.getStringExtra("JUDUL"));
            assertEquals("Habis gelap terbitlah terang.", open.getStringExtra("KUTIPAN"));
        }
    }

    @Test
    public void dataOnlyMessagePostsNothing() {
        Bundle data = new Bundle();
        data.putString("KUTIPAN", "Habis gelap terbitlah terang.");
        // A bundle with only data and no gcm.n.e gives no notification part, and nothing is
        // posted.
        Robolectric.setupService(WebFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(data));
        assertEquals(0, shadowOf(notifications()).size());
    }

    @Test
    public void pushedQuoteIsShownSavedCopiedAndShared() throws Exception {
        SharedStorage.mount();
        Intent intent = new Intent(context, NotificationQuote.class)
                .putExtra("QuoteId", "3")
                .putExtra("KUTIPAN", "Jangan sekali-kali meninggalkan sejarah.")
                .putExtra("KATEGORI", "Soekarno")
                .putExtra("QuAuthors", "1")
                .putExtra("JUDUL", "Kutipan pilihan");
        NotificationQuote screen = Robolectric.buildActivity(NotificationQuote.class, intent).setup().get();
        // JUDUL is shown in capitals as the title, the quote is wrapped in double quotes, and the
        // author is prefixed with "- ".
        assertEquals("KUTIPAN PILIHAN", ((TextView) screen.findViewById(R.id.titleImg)).getText().toString());
        assertEquals("\"Jangan sekali-kali meninggalkan sejarah.\"",
                ((TextView) screen.findViewById(R.id.text)).getText().toString());
        assertEquals("- Soekarno", ((TextView) screen.findViewById(R.id.author)).getText().toString());
        // Without GAMBAR the author's own picture is shown.
        assertNotNull(((BitmapDrawable) ((ImageView) screen.findViewById(R.id.picture)).getDrawable()).getBitmap());

        QuoteDatabase database = new QuoteDatabase(context);
        database.openDatabase();
        // Four is one more than the three bundled quotes of author web id 1, so showing the pushed
        // quote stores it under QuAuthors.
        assertEquals(4, database.getQuotesByAuthor("1").getCount());
        database.close();

        screen.findViewById(R.id.copy_paste).performClick();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text is the quote, " - ", the author and a fixed line of hashtags.
        assertEquals("Jangan sekali-kali meninggalkan sejarah. - Soekarno #1100KataMutiara #katamutiara #examplestudio",
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        screen.findViewById(R.id.share).performClick();
        // The sixth entry of the share popup starts an intent whose wrapped EXTRA_INTENT targets
        // one app's package and carries the rendered image as its stream.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ViewGroup) popup.getContentView().findViewById(R.id.tracks)).getChildAt(5).performClick();
        Intent send = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.twitter.android", send.getPackage());
        ShareTest.assertPngSnapshot(screen, send.getParcelableExtra(Intent.EXTRA_STREAM));

        // The other share button opens the system chooser around a send intent with the same kind
        // of image.
        screen.findViewById(R.id.star_notifikasi).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        ShareTest.assertPngSnapshot(screen, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void pushedQuoteOfASiteAuthorShowsThePictureFromTheSite() throws Exception {
        HttpServer site = SiteServer.start();
        try {
            QuoteDatabase database = new QuoteDatabase(context);
            // The author and quote are inserted with web ids 5 and 12, matching the QuAuthors and
            // QuoteId extras below.
            database.insertAuthor("Tan Malaka", "tan_malaka.png", 5);
            database.insertQuote("Terbentur, terbentur, terbentuk.", 5, 12);
            database.close();
            Intent intent = new Intent(context, NotificationQuote.class)
                    .putExtra("QuoteId", "12")
                    .putExtra("KUTIPAN", "Terbentur, terbentur, terbentuk.")
                    .putExtra("KATEGORI", "Tan Malaka")
                    .putExtra("QuAuthors", "5")
                    .putExtra("GAMBAR", "tan_malaka.png");
            // With GAMBAR set, the picture comes from the site rather than from the author's
            // bundled picture.
            NotificationQuote screen = Robolectric.buildActivity(NotificationQuote.class, intent).create().get();
            ImageView picture = screen.findViewById(R.id.picture);
            // The placeholder stands while the picture loads.
            assertNotNull(((BitmapDrawable) picture.getDrawable()).getBitmap());
            // Polls up to 500 times at 10 ms, about five seconds, idling the main looper each time
            // so a loaded picture can be set on the view.
            for (int i = 0; i < 500 && ((BitmapDrawable) picture.getDrawable()).getBitmap().getPixel(1, 1) != 0xFF4E342E; i++) {
                Thread.sleep(10);
                ShadowLooper.idleMainLooper();
            }
            assertEquals(0xFF4E342E, ((BitmapDrawable) picture.getDrawable()).getBitmap().getPixel(1, 1));
        } finally {
            // Stopping in finally frees the server even when an assertion fails.
            site.stop(0);
        }
    }

    @Test
    public void videoScreenPlaysItsUrl() {
        Intent intent = new Intent(context, VideoNotif.class)
                .putExtra("JUDUL", "Video kata mutiara")
                .putExtra("URL", "http://localhost:8765/video.mp4");
        VideoNotif screen = Robolectric.buildActivity(VideoNotif.class, intent).setup().get();
        assertEquals("Video kata mutiara", ((TextView) screen.findViewById(R.id.title)).getText().toString());
        // ShadowVideoView records the URI and the playback state without reaching the address, and
        // START shows that start() was called.
        ShadowVideoView video = shadowOf((VideoView) screen.findViewById(R.id.video));
        assertEquals("http://localhost:8765/video.mp4", video.getVideoURIString());
        assertTrue(video.getCurrentVideoState() == ShadowVideoView.START);
    }
}
