/*
 * Opens the quote screen for quote id 4 under Robolectric, with external storage mounted and
 * FileProvider's cached roots cleared, then drives its share popup and its screenshot button. Each
 * test presses a control and checks what the activity hands on: a chooser wrapping a SEND intent
 * with the quote text and a PNG content URI, an SMS intent, the clipboard, a toast when no app
 * takes the intent, or where the popup sits. share() reopens the popup for each press, and
 * assertPngSnapshot is the common check on the shared image.
 */
package com.MelsaVia.KataMutiara;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;

/** Sharing a quote from the quote screen. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /**
     * The exact text every share path must carry: the quote, a dash and its author, then the
     * hashtags. It belongs to quote id 4, so changing the id in openQuote changes it.
     */
    private static final String TEXT = "Habis gelap terbitlah terang. - R.A. Kartini #1100KataMutiara #katamutiara #exampleapp";
    private QuoteDialogActivity quote;

    @Before
    public void openQuote() throws Exception {
        // Runs before the activity is built, so the snapshot's file provider resolves its roots
        // against this test's storage and not a root cached by an earlier test.
        SharedStorage.mount();
        // setup() takes the activity through create, start and resume, so its views exist. The id
        // is passed as the string "4", not as an int.
        quote = Robolectric.buildActivity(QuoteDialogActivity.class, new Intent().putExtra("QuoteId", "4")).setup().get();
    }

    /** Presses SHARE and returns the popup's track: its first child, then one item a target. */
    private ViewGroup share() {
        quote.findViewById(R.id.share).performClick();
        // The popup is read from the application's shadow, which records the latest popup shown.
        // Child 0 of the track is not a target, so target n sits at child n.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView().findViewById(R.id.tracks);
    }

    /**
     * Checks that the URI goes through the app's provider, then reads four bytes through the
     * content resolver. A PNG file starts with 0x89 followed by 'P', 'N', 'G', so this proves the
     * shared file is a PNG without decoding it.
     */
    static void assertPngSnapshot(Activity activity, Uri uri) throws Exception {
        assertEquals("content", uri.getScheme());
        assertEquals("com.MelsaVia.KataMutiara.provider", uri.getAuthority());
        byte[] header = new byte[4];
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            assertEquals(4, in.read(header));
        }
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, header);
    }

    @Test
    public void popupSharesTheSnapshotToTheChosenApp() throws Exception {
        ViewGroup tracks = share();
        String[] titles = {"Facebook", "Facebook Lite", "LINE", "Instagram", "Twitter", "WhatsApp", "SMS", "Email", "Copy"};
        // Nine titles plus the leading child make ten children, and the loop reads title i from
        // child i + 1.
        assertEquals(titles.length + 1, tracks.getChildCount());
        for (int i = 0; i < titles.length; i++)
            assertEquals(titles[i], ((TextView) tracks.getChildAt(i + 1).findViewById(R.id.tv_title)).getText().toString());

        // Child 6 is the sixth title in the array. Choosing a target must also close the popup.
        tracks.getChildAt(6).performClick();
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        Intent chooser = shadowOf(quote).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real SEND intent in EXTRA_INTENT, and its package pins the share
        // to one app.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.whatsapp", send.getPackage());
        assertEquals(TEXT, send.getStringExtra(Intent.EXTRA_TEXT));
        assertPngSnapshot(quote, send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void smsAndCopySendTheText() {
        // Child 7 is SMS. It opens a VIEW intent on "smsto:" with no number and puts the text in
        // the sms_body extra.
        share().getChildAt(7).performClick();
        Intent sms = shadowOf(quote).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals("smsto:", sms.getDataString());
        assertEquals(TEXT, sms.getStringExtra("sms_body"));

        // The popup is opened again because the first choice closed it. Child 9 is Copy.
        share().getChildAt(9).performClick();
        ClipboardManager clipboard = (ClipboardManager) quote.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(TEXT, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void missingAppGivesItsToast() {
        // With activity checking on, Robolectric's startActivity throws when nothing resolves the
        // intent. No app is installed here, so pressing child 1 cannot start anything, and the
        // test expects a toast naming that app instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        share().getChildAt(1).performClick();
        assertEquals("Aplikasi Facebook tidak ditemukan / belum dipasang", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void popupOpensAboveTheShareButton() {
        // The track's root view is the popup window's root, so its layout params are the window's
        // params.
        View popup = share().getRootView();
        int[] button = new int[2];
        quote.findViewById(R.id.share).getLocationInWindow(button);
        assertEquals(View.VISIBLE, popup.findViewById(R.id.arrow_down).getVisibility());
        WindowManager.LayoutParams window = (WindowManager.LayoutParams) popup.getLayoutParams();
        // The popup's bottom edge, y plus height, must lie at or above the top of the share button
        // in window coordinates.
        assertTrue(window.y + popup.getHeight() <= button[1]);
    }

    @Test
    public void screenshotButtonOpensTheGeneralChooser() throws Exception {
        // Runs the same chooser and PNG checks as the popup path, but no package is asserted, so
        // the chooser is open to any app.
        quote.findViewById(R.id.takescreenshoot).performClick();
        Intent chooser = shadowOf(quote).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(TEXT, send.getStringExtra(Intent.EXTRA_TEXT));
        assertPngSnapshot(quote, send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
