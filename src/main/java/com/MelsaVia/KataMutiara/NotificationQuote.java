/*
 * Shows one stored quote in a dialog-style screen and lets the user copy it or share a picture of
 * it. The quote comes from the database by the QuoteId extra, or, when the isQOTD extra is 1, by
 * the id saved under "QOTD" in shared preferences. onCreate fills fields from the cursor and the
 * intent extras, draws the background, font and author picture, and wires the buttons. Both share
 * paths hide the title bar and buttons, capture the window into a PNG, and hand that file out
 * through a FileProvider URI, either to one fixed app picked in a QuickAction popup or to the
 * system chooser. On devices below Q, storage permission is requested with code 1, and
 * onRequestPermissionsResult asks the user to press share again or offers the app settings.
 */
package com.MelsaVia.KataMutiara;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.android.gms.ads.MobileAds;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import m3.s_2;

/**
 * The views and most fields are set only inside onCreate's non-empty-cursor branch, so when no
 * quote is found they stay null and every button handler is left unwired.
 */
public class NotificationQuote extends Activity
{
    /**
     * Opened in onCreate and closed in onDestroy, together with quoteCursor and settingsCursor.
     */
    QuoteDatabase quoteDatabase;
    EmptyMarker quoteCollection = new EmptyMarker();
    Cursor quoteCursor, settingsCursor;
    Typeface quoteTypeface;
    ImageView authorImage;
    /**
     * quoteBody, category, pictureName and backgroundId are the values shown and shared; they take
     * intent extras first and fall back to the raw cursor values held in quoteText, authorName and
     * authorPicture.
     */
    String quoteText, authorName, authorPicture, favoriteFlag, quoteBody, quAuthors, quOrder, quoteIdExtra, category, pictureName, backgroundId;
    TextView quoteTextView, authorTextView;
    u2.a_2 shareDialog;
    Bundle extras;
    /**
     * 0 means the picture is loaded from the authors_pics assets; any other value loads it from
     * the site URL with ImageLoader.
     */
    int authorPictureOnSdcard;
    /**
     * Both are hidden while the screen is captured so the saved image holds only the quote, then
     * shown again.
     */
    LinearLayout buttonsLayout, titleBar;
    private NetworkChecker networkChecker;
    /**
     * Set by the load callback and set back to null by the error, dismiss and show-failure
     * callbacks; null makes showInterstitialAd do nothing and makes shareViaDialog start a new
     * load.
     */
    private x3.a_2 interstitialAd;

    /**
     * Built once in onCreate from quoteBody and category, and sent as text with every share target
     * and with openShareChooser.
     */
    String shareText;
    /**
     * The PNG most recently written by saveViewAsImage. Every shareQuote position except 6 and 8
     * builds a URI from it, so a capture has to happen before those positions are used.
     */
    File shareImageFile;

    String authorPictureUrl, siteUrl;

    r1.l_2 callbackManager;

    /**
     * Empty listener handed to MobileAds.a in onCreate; nothing waits for initialization before
     * loadInterstitialAd runs.
     */
    private static void onInitialized(s3.b_2 initializationStatus) {}

    private void onCloseClick(View view) { finish(); }

    /**
     * Runs only when external storage is mounted. From Q on it captures without any permission
     * check; below Q it first checks WRITE_EXTERNAL_STORAGE, and when that is missing it only
     * requests it with code 1, so the user has to press share again after granting. In both
     * branches the order is: hide the bars, show the popup, capture the window, show the bars
     * again.
     */
    private void shareViaDialog(QuickAction quickAction, View view) {
        try {
            if (StorageUtils.isExternalStorageMounted()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // Starts a new load when the previous result has been dismissed, failed or
                    // never arrived.
                    if (interstitialAd == null) {
                        loadInterstitialAd();
                    }
                    titleBar.setVisibility(View.GONE);
                    buttonsLayout.setVisibility(View.GONE);
                    quickAction.showAt(view);
                    quickAction.resetPosition();
                    // The capture happens here, before the user can tap a popup item, so
                    // shareImageFile is ready when shareQuote reads it.
                    saveViewAsImage(getWindow().getDecorView());
                    titleBar.setVisibility(View.VISIBLE);
                    buttonsLayout.setVisibility(View.VISIBLE);
                } else {
                    int permissionStatus = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    // Nothing is captured or shown on this press; the answer arrives in
                    // onRequestPermissionsResult.
                    if (permissionStatus != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(
                                this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                1
                        );
                    } else {
                        if (interstitialAd == null) {
                            loadInterstitialAd();
                        }
                        titleBar.setVisibility(View.GONE);
                        buttonsLayout.setVisibility(View.GONE);
                        quickAction.showAt(view);
                        quickAction.resetPosition();
                        saveViewAsImage(getWindow().getDecorView());
                        titleBar.setVisibility(View.VISIBLE);
                        buttonsLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception from the permission check, the popup or the capture ends up here, is
            // logged, and is shown to the user with its message instead of closing the activity.
            Log.e("EXTERNAL_STORAGE", e.getMessage(), e);
            Toast.makeText(getApplicationContext(), "Izin penyimpanan eksternal gagal. Pesan galat adalah "+e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Maps a popup position to a target, in the same order as the addActionItem calls in onCreate:
     * 0 to 5 and 7 send the captured image plus shareText to one fixed package through
     * createChooser, 6 opens an SMS compose screen with text only, and 8 copies shareText to the
     * clipboard. Any other position does nothing. Each branch catches ActivityNotFoundException
     * and shows its own title as a toast.
     */
    private void shareQuote(int viewPos) {
        // Default message, used by position 0; every other branch sets its own title before its
        // try block.
        String title = "Aplikasi Facebook tidak ditemukan / belum dipasang";

        networkChecker = new NetworkChecker(getApplicationContext());

        if (viewPos == 0)
        {
            // The authority string must be the same in every branch and in openShareChooser, and
            // getUriForFile only accepts files under paths that the provider exposes.
            Uri uri = FileProvider.getUriForFile(this, "com.MelsaVia.KataMutiara.provider", shareImageFile);

            Intent shareIntent = new Intent();
            shareIntent.putExtra("source_application", "com.MelsaVia.KataMutiara");
            // Lets the receiving app read the content URI without any storage permission of its
            // own.
            shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // setPackage limits the intent to that single package, so the chooser can only offer
            // that app's matching activities.
            shareIntent.setPackage("com.facebook.katana");
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            try {
                startActivity(Intent.createChooser(shareIntent, "Bagikan ke Facebook"));
            } catch (android.content.ActivityNotFoundException ex) {
                Toast.makeText(NotificationQuote.this, title, Toast.LENGTH_SHORT).show();
            }

        } else if (viewPos == 1){
            Uri uri = FileProvider.getUriForFile(this, "com.MelsaVia.KataMutiara.provider", shareImageFile);

            Intent shareIntent = new Intent();
            shareIntent.putExtra("source_application", "com.MelsaVia.KataMutiara");
            shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.setPackage("com.facebook.lite");
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);

            title = "Aplikasi Facebook Lite tidak ditemukan / belum dipasang";
            try {
                startActivity(Intent.createChooser(shareIntent, "Bagikan ke Facebook Lite"));
            } catch (android.content.ActivityNotFoundException ex) {
                Toast.makeText(NotificationQuote.this, title, Toast.LENGTH_SHORT).show();
            }
        } else if (viewPos == 2){
            Uri uri = FileProvider.getUriForFile(this, "com.MelsaVia.KataMutiara.provider", shareImageFile);

            Intent shareIntent = new Intent();
            shareIntent.setPackage("jp.naver.line.android");
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.setType("image/*");
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);

            title = "Aplikasi Line tidak ditemukan / belum dipasang";
            try {
                startActivity(Intent.createChooser(shareIntent, "Bagikan ke Line"));
            } catch (android.content.ActivityNotFoundException ex) {
                Toast.makeText(NotificationQuote.this, title, Toast.LENGTH_SHORT).show();
            }
        } else if (viewPos == 3) {
            Uri uri = FileProvider.getUriForFile(this, "com.MelsaVia.KataMutiara.provider", shareImageFile);
            String INSTAGRAM_ACTION = "com.instagram.share.ADD_TO_STORY";

            // The action passed to the constructor is replaced a few lines later by
            // setAction(ACTION_SEND), so the intent that reaches the chooser is a plain send to
            // that package.
            Intent shareIntent = new Intent(INSTAGRAM_ACTION);
            shareIntent.putExtra("source_application", "com.MelsaVia.KataMutiara");
            shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.setPackage("com.instagram.android");
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);

            title = "Aplikasi Instagram tidak ditemukan / belum dipasang";
            try {
                startActivity(Intent.createChooser(shareIntent, "Bagikan ke Instagram"));
            } catch (android.content.ActivityNotFoundException ex) {
                Toast.makeText(NotificationQuote.this, title, Toast.LENGTH_SHORT).show();
            }

        } else if (viewPos == 4){
            Uri uri = FileProvider.getUriForFile(this, "com.MelsaVia.KataMutiara.provider", shareImageFile);

            Intent shareIntent = new Intent();
            shareIntent.setPackage("com.twitter.android");
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);

            title = "Aplikasi Twitter tidak ditemukan / belum dipasang";
            try {
                startActivity(Intent.createChooser(shareIntent, "Bagikan ke Twitter"));
            } catch (android.content.ActivityNotFoundException ex) {
                Toast.makeText(NotificationQuote.this, title, Toast.LENGTH_SHORT).show();
            }
        } else if (viewPos == 5) {
            Uri uri = FileProvider.getUriForFile(this, "com.MelsaVia.KataMutiara.provider", shareImageFile);

            Intent shareIntent = new Intent();
            shareIntent.setPackage("com.whatsapp");
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);

            title = "Aplikasi WhatsApp tidak ditemukan / belum dipasang";
            try {
                startActivity(Intent.createChooser(shareIntent, "Bagikan ke WhatsApp"));
            } catch (android.content.ActivityNotFoundException ex) {
                Toast.makeText(NotificationQuote.this, title, Toast.LENGTH_SHORT).show();
            }
        } else if (viewPos == 6) {
            title = "Aplikasi SMS tidak ditemukan";
            try {
                // An smsto: URI with no number opens a compose screen, and the sms_body extra
                // fills in the message; no image is attached on this path.
                Intent shareIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("smsto:"));
                shareIntent.putExtra("sms_body", shareText);
                // setType also clears the data URI set by the constructor, so below API 23 this
                // intent is matched by MIME type alone.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) shareIntent.setType("vnd.android-dir/mms-sms");

                startActivity(shareIntent);
            } catch (android.content.ActivityNotFoundException ex) {
                Toast.makeText(NotificationQuote.this, title, Toast.LENGTH_SHORT).show();
            }
        } else if (viewPos == 7) {
            Uri uri = FileProvider.getUriForFile(this, "com.MelsaVia.KataMutiara.provider", shareImageFile);

            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            shareIntent.setPackage("com.google.android.gm");
            shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // Only the email target gets a subject line; every other target receives just the text
            // and the stream.
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "1100 Kata Mutiara");
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);

            title = "Aplikasi Gmail tidak ditemukan / belum dipasang";
            try {
                startActivity(Intent.createChooser(shareIntent, "Bagikan ke Email"));
            } catch (android.content.ActivityNotFoundException ex) {
                Toast.makeText(NotificationQuote.this, title, Toast.LENGTH_SHORT).show();
            }
        } else if (viewPos == 8) {
            // Copies the same text that the other targets send, through copyQuote, which also
            // shows a toast and calls showInterstitialAd.
            copyQuote(shareText);
        }
    }

    /**
     * The star button saves a capture and opens the system chooser instead of the popup.
     */
    private void onStarClick(View view) { saveAndShare(); }

    private void onCopyClick(View view) {
        // Same format as shareText, built again from the current quoteBody and category.
        String copyQuoteText = quoteBody+" - "+category+" #1100KataMutiara #katamutiara #examplestudio";
        copyQuote(copyQuoteText);
        Toast.makeText(getApplicationContext(), "Kutipan berhasil disalin!!", Toast.LENGTH_LONG).show();
        showInterstitialAd();
    }

    private void copyQuote(String strings) {
        // Replaces the current primary clip with a plain-text clip labelled "copyQuote".
        ClipboardManager clipMan = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("copyQuote", strings);
        clipMan.setPrimaryClip(clip);
        Toast.makeText(getApplicationContext(), "Kutipan telah berhasil disalin", Toast.LENGTH_SHORT).show();
        showInterstitialAd();
    }

    /**
     * Same storage and permission gate as shareViaDialog, but with no popup. After a capture,
     * openShareChooser both sends the file and makes the bars visible again. When permission has
     * to be requested, the early return skips openShareChooser, so the bars stay visible because
     * they were never hidden. When storage is not mounted, nothing happens.
     */
    private void saveAndShare() {
        try {
            if (StorageUtils.isExternalStorageMounted()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    titleBar.setVisibility(View.GONE);
                    buttonsLayout.setVisibility(View.GONE);
                    // Unlike shareViaDialog, this does not restore the bars itself;
                    // openShareChooser does that.
                    saveViewAsImage(getWindow().getDecorView());
                } else {
                    int permissionStatus = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (permissionStatus != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(
                                this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                1
                        );
                        return;
                    } else {
                        titleBar.setVisibility(View.GONE);
                        buttonsLayout.setVisibility(View.GONE);
                        saveViewAsImage(getWindow().getDecorView());
                    }
                }
                openShareChooser();
            }
        } catch (Exception e) {
            Log.e("EXTERNAL_STORAGE", e.getMessage(), e);
            Toast.makeText(getApplicationContext(), "Izin penyimpanan eksternal gagal. Pesan galat adalah "+e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Restores the bars hidden before the capture, then builds a send intent with no target
     * package. The intent carries no grant flag, so read and write access to the URI is granted to
     * each package that can handle it before the chooser opens.
     */
    private void openShareChooser() {
        titleBar.setVisibility(View.VISIBLE);
        buttonsLayout.setVisibility(View.VISIBLE);

        Uri uri = FileProvider.getUriForFile(this, "com.MelsaVia.KataMutiara.provider", shareImageFile);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_TITLE, "1100 KATA MUTIARA");
        intent.putExtra(Intent.EXTRA_TEXT, shareText);
        intent.putExtra(Intent.EXTRA_STREAM, uri);

        // MATCH_DEFAULT_ONLY lists only the activities that accept the intent with
        // CATEGORY_DEFAULT, which are the ones startActivity can launch.
        List<ResolveInfo> packageInfoList = getPackageManager().queryIntentActivities(
                intent, PackageManager.MATCH_DEFAULT_ONLY);

        // Each grant stays in place after the share, because nothing here revokes it.
        for (ResolveInfo packageInfo : packageInfoList )
            grantUriPermission(packageInfo.activityInfo.packageName, uri,
                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);

        try {
            startActivity(Intent.createChooser(intent, "Bagikan dengan"));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, "aplikasi untuk berbagi tidak ditemukan!", Toast.LENGTH_SHORT).show();
        }
    }

    private void saveViewAsImage(View view) {
        // The name carries month, day, year and a 12-hour time down to the second, so two captures
        // within the same second write to the same file.
        CharSequence now = DateFormat.format("MM-dd-yyyy_hh:mm:ss", new Date());

        try {
            // The folder "FileShare" sits inside the app's own external Pictures directory; the
            // FileProvider has to expose this path, or getUriForFile in the share methods throws.
            File folder = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "FileShare");
            // The result of mkdir is not checked; if the folder is still missing, FileOutputStream
            // throws an IOException, which is caught below.
            if (!folder.exists()) folder.mkdir();

            String fileName = folder + "/1100katamutiara-" + now + ".png";
            View rootView = findViewById(R.id.quote).getRootView();
            rootView.setDrawingCacheEnabled(true);
            // createBitmap makes a copy, so the pixels stay valid after the drawing cache is
            // turned off on the next line.
            Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
            view.setDrawingCacheEnabled(false);

            // Assigned before the stream opens, so after a failed write shareImageFile still names
            // the new path even though that file may be missing or incomplete.
            shareImageFile = new File(fileName);
            FileOutputStream outputStream = new FileOutputStream(shareImageFile);
            // PNG is lossless, so Bitmap.compress ignores this quality value.
            int quality = 90;
            bitmap.compress(Bitmap.CompressFormat.PNG, quality, outputStream);
            outputStream.flush();
            outputStream.close();
        } catch (IOException io) {
            // Only IOException is caught here, and callers go on to share as if the write had
            // worked.
            io.printStackTrace();
        }
    }

    private void showInterstitialAd () {
        // Does nothing until the load callback has stored a result, so copying still works before
        // loading finishes or after a failure.
        if (interstitialAd != null) interstitialAd.e(NotificationQuote.this);
    }

    /**
     * Wraps the fixed list of device id strings in an s_2 built by its builder, passes it to
     * MobileAds.b, and then starts an asynchronous load keyed by the admob_interstitial_id string
     * resource. The outcome reaches only the anonymous callback, which writes interstitialAd, so
     * the field is null until that callback runs. It is called from onCreate and again from
     * shareViaDialog whenever the field is null.
     */
    public void loadInterstitialAd()
    {
        List<String> testDeviceIds = Arrays.asList("134B0C3D95FB847109377B5945E61D45", "F063962D9479D95AA4F035DA9CD474F9",
                "B9DF11842F3612E75DF03812494BB5DB", "6B341F77DEB7AA214F856F40D185A3FA", "A72B65C1A750FF425260C39D868FBEB0");
        s_2 configuration = new s_2.a_2().b(testDeviceIds).a();

        m3.f_2 interstitialAdRequest = new m3.f_2.a_2().c();

        MobileAds.b(configuration);

        x3.a_2.b(this, getString(R.string.admob_interstitial_id),
                interstitialAdRequest, new x3.b_2() {
                    @Override
                    public void a(m3.l_2 loadAdError) {
                        // Logs the text from c() of the callback argument and clears the field, so
                        // later calls to showInterstitialAd do nothing until a new load succeeds.
                        Log.i("ContentValues", loadAdError.c());
                        interstitialAd = null;
                    }

                    @Override
                    public void b(Object loadedAd) {
                        // The argument arrives as Object and is cast to x3.a_2; any other type
                        // would throw a ClassCastException here.
                        onAdLoaded((x3.a_2) loadedAd);
                    }

                    public void onAdLoaded(final x3.a_2 ad) {
                        interstitialAd = ad;
                        Log.i("ContentValues", "onAdLoaded");

                        // The callbacks registered here clear the field in b and c, so the next
                        // shareViaDialog starts a fresh load; e only logs.
                        ad.c(new m3.k_2() {
                            @Override
                            public void b() {
                                interstitialAd = null;
                                Log.d("TAG", "The ad was dismissed.");
                            }

                            @Override
                            public void c(m3.a_2 adError) {
                                interstitialAd = null;
                                Log.d("TAG", "The ad failed to show.");
                            }

                            @Override
                            public void e() {
                                Log.d("TAG", "The ad was shown.");
                            }
                        });
                    }
                });
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, whatever its request code, is passed on to callbackManager after the
        // platform handling; callbackManager is set in onCreate before anything can return a
        // result.
        callbackManager.a(requestCode, resultCode, data);
    }

    /**
     * Runs in a fixed order: window feature, ads setup and first load, callback manager, database
     * cursors, then layout and views only when the quote cursor has rows.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, which runs further down; requesting a window feature
        // after content is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        MobileAds.a(this, NotificationQuote::onInitialized);

        loadInterstitialAd();

        callbackManager = r1.l_2.a_2.a();

        shareDialog = new u2.a_2(this);
        shareDialog.c(callbackManager, new r1.m_2() {});

        ImageLoader imageLoader = new ImageLoader(NotificationQuote.this);

        // The "MyPref" file holds the id of the quote of the day under the key "QOTD".
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("MyPref",Context.MODE_PRIVATE);

        quoteDatabase = new QuoteDatabase(NotificationQuote.this);
        quoteDatabase.openDatabase();
        settingsCursor = quoteDatabase.getSettings();

        // When isQOTD is 1, the id comes from preferences, with "" if it was never saved;
        // otherwise the QuoteId extra is used, and it is null when absent.
        if (getIntent().getIntExtra("isQOTD", 0) == 1)
            quoteCursor = quoteDatabase.getQuoteById(prefs.getString("QOTD", ""));
        else
            quoteCursor = quoteDatabase.getQuoteById(getIntent().getStringExtra("QuoteId"));

        // With no rows, no layout is set and no views or listeners exist, so the screen shows
        // nothing; onDestroy still closes both cursors and the database.
        if (quoteCursor.getCount() != 0)
        {
            setContentView(R.layout.notifikasi_dialog);

            extras = getIntent().getExtras();
            // All five values are read from the cursor's current row.
            quoteText = quoteCursor.getString(quoteCursor.getColumnIndexOrThrow("qu_text"));
            authorName = quoteCursor.getString(quoteCursor.getColumnIndexOrThrow("au_name"));
            authorPicture = quoteCursor.getString(quoteCursor.getColumnIndexOrThrow("au_picture"));
            authorPictureOnSdcard = quoteCursor.getInt(quoteCursor.getColumnIndexOrThrow("au_picture_sdcard"));
            favoriteFlag = quoteCursor.getString(quoteCursor.getColumnIndexOrThrow("qu_favorite"));
            // Without KUTIPAN, KATEGORI or GAMBAR, the quote's own text, author name and picture
            // from the cursor are used.
            if (extras != null) {
                quoteBody = extras.getString("KUTIPAN", quoteText);
                // QuAuthors and QuoteId default to "1" and must be decimal integers because they
                // are parsed below. For example, "12" becomes 12, while "abc" throws
                // NumberFormatException and ends onCreate before the layout is filled in.
                quAuthors = extras.getString("QuAuthors", "1");
                quOrder = extras.getString("QuOrder", "1");
                quoteIdExtra = extras.getString("QuoteId", "1");
                category = extras.getString("KATEGORI", authorName);
                pictureName = extras.getString("GAMBAR", authorPicture);
                // The default "6" selects assets/backgrounds/6.jpg when image backgrounds are
                // enabled.
                backgroundId = extras.getString("BACKGROUND", "6");
                // Upper-cased with the default locale; for example, a missing JUDUL extra shows
                // "QUOTES OF THE DAY".
                final String  title = extras.getString("JUDUL", "Quotes of the Day").toUpperCase();

                TextView titleText = findViewById(R.id.titleImg);
                titleText.setText(title);

                // Runs on every onCreate that has extras, which includes recreating the activity
                // with the same intent.
                quoteDatabase.insertQuote(quoteBody, Integer.parseInt(quAuthors), Integer.parseInt(quoteIdExtra));
            }

            // Only the value "1" in the settings column turns on the image background; any other
            // value keeps the layout's own background and shadows.
            if (settingsCursor.getString(settingsCursor.getColumnIndexOrThrow("background")).equals("1"))
            {
                RelativeLayout layout = findViewById(R.id.RelativeLayout1);
                try
                {
                    View topShadow = findViewById(R.id.topShadow);
                    View bottomShadow = findViewById(R.id.bottomShadow);
                    // The shadows are hidden before the asset is opened, so they stay hidden even
                    // when loading the image fails.
                    topShadow.setVisibility(View.INVISIBLE);
                    bottomShadow.setVisibility(View.INVISIBLE);

                    // For example, backgroundId "6" opens "backgrounds/6.jpg"; a missing asset
                    // throws IOException, which is caught below and leaves the default background.
                    InputStream backgroundStream = getAssets().open("backgrounds/" + backgroundId + ".jpg");
                    Drawable background=Drawable.createFromStream(backgroundStream, null);
                    backgroundStream.close();
                    layout.setBackgroundDrawable(background);
                }
                catch(IOException ioEx)
                {
                    ioEx.printStackTrace();
                }
            }

            // The share and save methods rely on these two views being assigned here.
            titleBar = findViewById(R.id.titleBar);
            buttonsLayout = findViewById(R.id.buttons);


            quoteTextView = findViewById(R.id.text);
            quoteTypeface = Typeface.createFromAsset(getAssets(), "fonts/vijaya.ttf");
            quoteTextView.setTypeface(quoteTypeface);
            authorTextView = findViewById(R.id.author);
            authorImage = findViewById(R.id.picture);

            // Trimming applies only to the display: "  Be kind " shows as "Be kind" wrapped in
            // double quotes, while shareText keeps the untrimmed value.
            quoteTextView.setText("\"" + quoteBody.trim() + "\"");
            authorTextView.setText("- " + category.trim());
            // The text sent with every target and with openShareChooser. For example, quoteBody
            // "Be kind" and category "Anon" give "Be kind - Anon #1100KataMutiara #katamutiara
            // #examplestudio".
            shareText = quoteBody+" - "+category+" #1100KataMutiara #katamutiara #examplestudio";

            // Decodes the author picture from assets; if opening fails, bitmap stays null and
            // setImageBitmap(null) clears the ImageView.
            if(authorPictureOnSdcard == 0)
            {
                AssetManager assetManager = getAssets();
                InputStream inputStream = null;
                Bitmap bitmap = null;
                try
                {
                    // For example, pictureName "a.png" opens "authors_pics/a.png".
                    inputStream = assetManager.open("authors_pics/" + pictureName);
                    bitmap = BitmapFactory.decodeStream(inputStream);
                    inputStream.close();
                }
                catch(IOException ioe)
                {
                    Log.e("assets", assetManager.toString());
                    ioe.printStackTrace();
                }

                authorImage.setImageBitmap(bitmap);
            }
            else
            {
                siteUrl = getResources().getString(R.string.siteUrl);
                // The picture URL is siteUrl followed by "global/uploads/authors/" and
                // pictureName, so siteUrl needs its trailing slash for the path to join correctly.
                authorPictureUrl = siteUrl+"global/uploads/authors/";
                imageLoader.displayImage(authorPictureUrl + pictureName, authorImage);
            }

            // Only for pictures in the assets, so a picture from the site is not replaced.
            if(authorPictureOnSdcard == 0)
            {
                AssetManager assetManager = getAssets();
                InputStream inputStream = null;
                Bitmap bitmap = null;
                try
                {
                    inputStream = assetManager.open("authors_pics/" + pictureName);
                    bitmap = BitmapFactory.decodeStream(inputStream);
                    inputStream.close();
                }
                catch(IOException ioe)
                {
                    Log.e("assets", assetManager.toString());
                    ioe.printStackTrace();
                }

                authorImage.setImageBitmap(bitmap);
            }

            //close dialog / activity
            (findViewById(R.id.close)).setOnClickListener(this::onCloseClick);

            AppInfo facebookApp = new AppInfo();
            facebookApp.setName("Facebook");
            facebookApp.setIcon(ContextCompat.getDrawable(NotificationQuote.this, R.drawable.facebook));

            AppInfo facebookLiteApp = new AppInfo();
            facebookLiteApp.setName("Facebook Lite");
            facebookLiteApp.setIcon(ContextCompat.getDrawable(NotificationQuote.this, R.drawable.facebook_lite));

            AppInfo lineApp = new AppInfo();
            lineApp.setName("LINE");
            lineApp.setIcon(ContextCompat.getDrawable(NotificationQuote.this, R.drawable.line));

            AppInfo instagramApp = new AppInfo();
            instagramApp.setName("Instagram");
            instagramApp.setIcon(ContextCompat.getDrawable(NotificationQuote.this, R.drawable.instagram_button));

            AppInfo twitterApp = new AppInfo();
            twitterApp.setName("Twitter");
            twitterApp.setIcon(ContextCompat.getDrawable(NotificationQuote.this, R.drawable.twitter));

            AppInfo whatsappApp = new AppInfo();
            whatsappApp.setName("WhatsApp");
            whatsappApp.setIcon(ContextCompat.getDrawable(NotificationQuote.this, R.drawable.whatsapp));

            AppInfo smsApp = new AppInfo();
            smsApp.setName("SMS");
            smsApp.setIcon(ContextCompat.getDrawable(NotificationQuote.this, R.drawable.message));

            AppInfo emailApp = new AppInfo();
            emailApp.setName("Email");
            emailApp.setIcon(ContextCompat.getDrawable(NotificationQuote.this, R.drawable.email));

            AppInfo copyApp = new AppInfo();
            copyApp.setName("Copy");
            copyApp.setIcon(ContextCompat.getDrawable(NotificationQuote.this, R.drawable.copy));

            QuickAction quickAction = new QuickAction(NotificationQuote.this);

            // The order of these calls sets the positions 0 to 8 that shareQuote tests, so adding
            // or reordering items here must be matched there.
            quickAction.addActionItem(facebookApp);
            quickAction.addActionItem(facebookLiteApp);
            quickAction.addActionItem(lineApp);
            quickAction.addActionItem(instagramApp);
            quickAction.addActionItem(twitterApp);
            quickAction.addActionItem(whatsappApp);
            quickAction.addActionItem(smsApp);
            quickAction.addActionItem(emailApp);
            quickAction.addActionItem(copyApp);

            // The popup hands the tapped item's position straight to shareQuote.
            quickAction.setItemClickListener(this::shareQuote);

            (findViewById(R.id.share)).setOnClickListener(v -> shareViaDialog(quickAction, v));

            (findViewById(R.id.copy_paste)).setOnClickListener(this::onCopyClick);

            (findViewById(R.id.star_notifikasi)).setOnClickListener(this::onStarClick);
        }
    }

    @Override
    public void onDestroy()
    {
        // Closes the cursors and the database opened in onCreate. This runs whether or not a quote
        // was found.
        quoteCursor.close();
        settingsCursor.close();
        quoteDatabase.close();
        Log.e("destroy service", "destroy");
        super.onDestroy();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    /**
     * Handles every request code, including 1 from both share buttons. The first block only shows
     * a toast based on the first result; the rest decides whether to offer the settings screen.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Only the first result is read; with the single permission requested by the share
            // methods, that is the whole answer.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // User accepted the permission
                Toast.makeText(getApplicationContext(), "Izin telah diberikan. Silakan tekan tombol SHARE kembali!", Toast.LENGTH_LONG).show();
            } else {
                // User do not accept the permission
                Toast.makeText(getApplicationContext(), "Anda menolak izin penyimpanan eksternal untuk membagikan gambar kutipan.\nIzin diperlukan!", Toast.LENGTH_LONG).show();
            }
        }

        // Returns before the denial checks when no permissions were reported.
        if (permissions.length == 0) return;

        boolean allPermissionsGranted = true;
        // An empty grantResults leaves allPermissionsGranted true, so no settings dialog is shown.
        if (grantResults.length > 0) {
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    allPermissionsGranted = false;
                    break;
                }
            }
        }

        if (!allPermissionsGranted) {
            boolean somePermissionsForeverDenied = false;

            for (String permission : permissions) {
                // A rationale of true means a plain denial that can be asked again. A rationale of
                // false together with a permission that is still not granted is treated as "never
                // ask again"; for example, a user who ticked that option gets false and denied,
                // which sets the flag and opens the dialog.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                    //denied
                    Log.e("denied", permission);
                } else {
                    if (ContextCompat.checkSelfPermission(NotificationQuote.this, permission) == PackageManager.PERMISSION_GRANTED) {
                        //allowed
                        Log.e("allowed", permission);
                    } else {
                        //set to never ask again
                        Log.e("set to never ask again", permission);
                        somePermissionsForeverDenied = true;
                    }
                }
            }

            if(somePermissionsForeverDenied) {
                // The dialog cannot be cancelled by tapping outside it, so the user has to pick
                // one of the two buttons.
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, R.style.MyAlertDialogStyle)
                        .setTitle("Diperlukan Izin")
                        .setMessage(
                                "Anda telah dengan paksa menolak beberapa izin yang diperlukan untuk membagikan gambar kutipan. Untuk melanjutkan, silakan buka pengaturan, buka izin dan izinkan penyimpanan.")
                        .setPositiveButton("Pengaturan", this::openAppSettings)
                        .setNegativeButton("Batal", NotificationQuote::dismissPermissionDialog)
                        .setCancelable(false);
                alertDialogBuilder.create().show();
            }
        }
    }

    /**
     * Opens this app's details page in the system settings as a new task, where storage can be
     * allowed by hand.
     */
    private void openAppSettings( DialogInterface dialog, int which) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Negative-button handler; the dialog closes on its own after a button click, so nothing else
     * is needed.
     */
    private static void dismissPermissionDialog(DialogInterface dialog, int which) {}

}
