/*
 * Displays one quote from QuoteDatabase in a dialog-style screen. The quote is chosen by the
 * stored "QOTD" preference or by the "QuoteId" extra, and the screen can show a random asset
 * background, the author picture and a favorite star whose state is written back to the database.
 * Sharing hides the title and button bars, saves the decor view as a PNG in the app's external
 * pictures folder and passes it through a FileProvider URI, either to one fixed package picked
 * from a QuickAction menu or to the system chooser. Below Android Q the storage permission is
 * requested first, and onRequestPermissionsResult either asks the user to press again or offers
 * the app settings. adCounter, taken from the "frek" extra, allows showing the ad object in
 * mInterstitialAd once it is 3 or more, and the ad handlers set it back to 0.
 */
package com.MelsaVia.KataMutiara;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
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
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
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
import java.util.Random;

import m3.s_2;

public class QuoteDialogActivity extends Activity {
    TextView	quoteText;
    Typeface 	typeface;
    TextView	authorText;
    ImageView	authorImage;
	String quote;
	String authorName;
	String authorPicture;
	/**
	 * 0 means the picture file is read from assets/authors_pics/; any other value builds a URL
	 * from siteUrl plus "global/uploads/authors/".
	 */
	int 	authorPictureSdcard;
	String favorite;
	/**
	 * Live "0"/"1" flag, seeded from favorite, flipped by onStarClicked and written to the
	 * database on every tap.
	 */
	String 	favoriteState;
	String 	siteUrl;
	String 	authorBaseUrl;
	QuoteDatabase mDbHelper;
	/**
	 * Both are opened in onCreate and closed in onDestroy; onCreate reads columns from them
	 * without moving them, so they must come back already on their row.
	 */
	Cursor quoteCursor, backgroundCursor;
	LinearLayout titleBar;
	LinearLayout buttonBar;
	/**
	 * Set only by saveViewAsImage to the newest PNG; every branch of shareQuoteTo except SMS and
	 * Copy, and launchShareChooser, turn it into a content URI, so an image must be saved before
	 * they run.
	 */
	File sharefile;

	private SharedPreferences prefs;
	private x3.a_2 mInterstitialAd;
	EmptyMarker isShareBtn = new EmptyMarker();
    String shareText;
	u2.a_2 shareDialog;

	/**
	 * Receives every result from onActivityResult.
	 */
	r1.l_2 callbackManager;
	private NetworkChecker networkChecker;

	/**
	 * Stays 0 unless the launching intent carries "frek"; close and copy compare it with 3, and
	 * the ad's shown and dismissed handlers reset it to 0.
	 */
	int adCounter = 0;
	
	// Copy Quote To Clip Board
    private void copyQuoteToClipboard(String quoteToCopy) {
        // Replaces the primary clip with the text under the label "copyQuote", so any earlier clip
        // is lost.
        ClipboardManager cmb = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
        
        ClipData clip = ClipData.newPlainText( "copyQuote", quoteToCopy );
        cmb.setPrimaryClip( clip );
        
        Toast.makeText( getApplicationContext(), "Kutipan berhasil disalin", Toast.LENGTH_LONG ).show();
		// With adCounter at 2 no ad is tried; at 3 or more showInterstitialAd runs, and it does
		// nothing while no ad object is held.
		if (adCounter >= 3) {
			showInterstitialAd();
		}
    }
	
	// Share quote to selected social network
	private void shareQuoteTo(int position) {
		// position is the index of the tapped QuickAction item, in the order the items are added
		// in onCreate, so the first item is 0 and Copy is 8. Each image branch pins one package
		// with setPackage, which limits the chooser to that app, and any ActivityNotFoundException
		// from startActivity becomes a toast with that branch's msgtext.
		networkChecker = new NetworkChecker(getApplicationContext());

		String msgtext;
		// Facebook
		if (position==0) {

			// getUriForFile throws if sharefile lies outside the paths configured for this
			// provider authority.
			Uri photoURI = FileProvider.getUriForFile
					(this, "com.MelsaVia.KataMutiara.provider", sharefile);
			msgtext = "Aplikasi Facebook tidak ditemukan / belum dipasang";
			Intent intent = new Intent();
			String sourceApplication = "com.MelsaVia.KataMutiara";
			intent.putExtra("source_application", sourceApplication);
			// setFlags replaces all flags with the read grant, letting the receiving app open the
			// content URI in EXTRA_STREAM.
			intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.setPackage("com.facebook.katana");
			intent.setAction(Intent.ACTION_SEND);
			intent.setType("image/*");
			intent.putExtra(Intent.EXTRA_TEXT, shareText);
			intent.putExtra(Intent.EXTRA_STREAM, photoURI);
			try {
				startActivity(Intent.createChooser(intent, "Bagikan ke Facebook"));
			} catch (ActivityNotFoundException e) {
				Toast.makeText(this, msgtext, Toast.LENGTH_SHORT).show();
			}
		}
		// Facebook Lite
		else if (position==1) {

			Uri photoURI = FileProvider.getUriForFile
					(this, "com.MelsaVia.KataMutiara.provider", sharefile);
			Intent intent = new Intent();
			String sourceApplication = "com.MelsaVia.KataMutiara";
			intent.putExtra("source_application", sourceApplication);
			intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.setPackage("com.facebook.lite");
			intent.setAction(Intent.ACTION_SEND);
			intent.setType("image/*");
			intent.putExtra(Intent.EXTRA_TEXT, shareText);
			intent.putExtra(Intent.EXTRA_STREAM, photoURI);
			msgtext = "Aplikasi Facebook Lite tidak ditemukan / belum dipasang";
			try {
				startActivity(Intent.createChooser(intent, "Bagikan ke Facebook Lite"));
			} catch (ActivityNotFoundException e) {
				Toast.makeText(this, msgtext, Toast.LENGTH_SHORT).show();
			}
		}
		// Line
		else if (position==2) {

			Uri photoURI = FileProvider.getUriForFile
					(this, "com.MelsaVia.KataMutiara.provider", sharefile);
			Intent intent = new Intent();
			intent.setPackage("jp.naver.line.android");
			intent.setAction(Intent.ACTION_SEND);
			intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.setType("image/*");
			intent.putExtra(Intent.EXTRA_TEXT, shareText);
			intent.putExtra(Intent.EXTRA_STREAM, photoURI);
			msgtext = "Aplikasi Line tidak ditemukan / belum dipasang";
			try {
				startActivity(Intent.createChooser(intent, "Bagikan ke Line"));
			} catch (ActivityNotFoundException e) {
				Toast.makeText(this, msgtext, Toast.LENGTH_SHORT).show();
			}
		}
		// Instagram
		else if (position==3) {
			Uri photoURI = FileProvider.getUriForFile
					(this, "com.MelsaVia.KataMutiara.provider", sharefile);
			Intent intent = new Intent("com.instagram.share.ADD_TO_STORY");

			String sourceApplication = "com.MelsaVia.KataMutiara";

			intent.putExtra("source_application", sourceApplication);
			intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.setPackage("com.instagram.android");
			intent.setAction(Intent.ACTION_SEND);
			intent.setType("image/*");
			intent.putExtra(Intent.EXTRA_TEXT, shareText);
			intent.putExtra(Intent.EXTRA_STREAM, photoURI);
			msgtext = "Aplikasi Instagram tidak ditemukan / belum dipasang";

			try {
				startActivity(Intent.createChooser(intent, "Bagikan ke Instagram"));
			} catch (ActivityNotFoundException e) {
				Toast.makeText(this, msgtext, Toast.LENGTH_SHORT).show();

			}
		}
		// Twitter
		else if (position==4) {

			Uri photoURI = FileProvider.getUriForFile
					(this, "com.MelsaVia.KataMutiara.provider", sharefile);
			Intent intent = new Intent();
			intent.setPackage("com.twitter.android");
			intent.setAction(Intent.ACTION_SEND);
			intent.setType("image/*");
			intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.putExtra(Intent.EXTRA_TEXT, shareText);
			intent.putExtra(Intent.EXTRA_STREAM, photoURI);
			msgtext = "Aplikasi Twitter tidak ditemukan / belum dipasang";
			try {
				startActivity(Intent.createChooser(intent, "Bagikan ke Twitter"));
			} catch (ActivityNotFoundException e) {
				Toast.makeText(this, msgtext, Toast.LENGTH_SHORT).show();
			}
		}
		// Whatsapp
		else if (position==5) {

			Uri photoURI = FileProvider.getUriForFile
					(this, "com.MelsaVia.KataMutiara.provider", sharefile);
			Intent wintent = new Intent();
			wintent.setPackage("com.whatsapp");
			wintent.setAction(Intent.ACTION_SEND);
			wintent.setType("image/*");
			wintent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			wintent.putExtra(Intent.EXTRA_TEXT, shareText);
			wintent.putExtra(Intent.EXTRA_STREAM, photoURI);
			msgtext = "Aplikasi WhatsApp tidak ditemukan / belum dipasang";
			try {
				startActivity(Intent.createChooser(wintent, "Bagikan ke WhatsApp"));
			} catch (ActivityNotFoundException e) {
				Toast.makeText(this, msgtext, Toast.LENGTH_SHORT).show();
			}
		}
		// Short Message Service
		else if (position==6) {
			msgtext = "Aplikasi SMS tidak ditemukan";
			try {
				// This branch sends text only through the "sms_body" extra and never touches
				// sharefile, so it also works before any image has been saved.
				Intent sms = new Intent(Intent.ACTION_VIEW, Uri.parse("smsto:"));
				sms.putExtra("sms_body", shareText);
				// Below Android 6.0
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
					// Intent.setType clears the data URI, so on these versions the intent carries
					// the MIME type instead of the smsto: URI.
					sms.setType("vnd.android-dir/mms-sms");
				}
				startActivity(sms);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(this, msgtext, Toast.LENGTH_SHORT).show();
			}
		}
		// Email
		else if (position==7) {
			Uri photoURI = FileProvider.getUriForFile
					(this, "com.MelsaVia.KataMutiara.provider", sharefile);
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_SEND);
			intent.setType("image/*");
			intent.setPackage("com.google.android.gm");
			intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			// Only the email branch adds a subject line.
			intent.putExtra(Intent.EXTRA_SUBJECT, "1100 Kata Mutiara");
			intent.putExtra(Intent.EXTRA_TEXT, shareText);
			intent.putExtra(Intent.EXTRA_STREAM, photoURI);
			msgtext = "Aplikasi Gmail tidak ditemukan / belum dipasang";
			try {
				startActivity(Intent.createChooser(intent, "Bagikan ke Email"));
			} catch (ActivityNotFoundException e) {
				Toast.makeText(this, msgtext, Toast.LENGTH_SHORT).show();
			}
		}
		// Copy
		else if (position==8) {
			// Copies the same shareText without any image and can show the ad as
			// copyQuoteToClipboard decides.
			copyQuoteToClipboard(shareText);
		} else {
			// Any position outside 0 to 8 is ignored.
			return;
		}

	}
	
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
		// Remove the title bar
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature must run before any content view is set, which is why it comes
        // first.
        super.onCreate(savedInstanceState);

		// The completion lambda only forwards to handleAdsInitialized, whose body is empty.
		MobileAds.a(this, status -> handleAdsInitialized(status));

		// Requested early so an ad object may already be held when close or copy reaches the
		// threshold.
		loadInterstitialAd();

		callbackManager = r1.l_2.a_2.a();
		shareDialog = new u2.a_2(this);

		shareDialog.c(callbackManager, new r1.m_2() {});

		// Image Loader
		ImageLoader imgLoader = new ImageLoader(this);
    	
    	// Get Preference from the Settings <MyPref>
		prefs = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
		
    	// Create database object
        mDbHelper = new QuoteDatabase(this);
        // The database is opened before both queries and closed in onDestroy. If the quote query
        // returns no rows, setContentView never runs and titleBar, buttonBar and every listener
        // stay unset.
        mDbHelper.openDatabase();
        
        // Retrieve background status
        backgroundCursor = mDbHelper.getSettings();
        
        // Check from what activity this activity was called
        //if from QuoteOfTheDay activity
        if (getIntent().getIntExtra("isQOTD", 0) == 1) {
        	// Retrieve the QOTD Id
        	quoteCursor = mDbHelper.getQuoteById(prefs.getString("QOTD", "") );
        }
        //if from Quotes Activity
        else {
        	// Retrieve the selected quote by id
        	quoteCursor = mDbHelper.getQuoteById(this.getIntent().getStringExtra("QuoteId") );
        }
        
		// If there are quotes to be displayed
		if (quoteCursor.getCount()!=0) {

			// Layout for the activity
			setContentView(R.layout.quote_dialog);

			// if called from any other activity except QuoteOfTheDay
			if (!(getIntent().getIntExtra("isQOTD", 0) == 1)) {
				// This will disable dialog touch outside
				setFinishOnTouchOutside(false);
			}
			
			// Check background status
			if (backgroundCursor.getString(backgroundCursor.getColumnIndexOrThrow("background")).equals("1")) {
				int rnd = new Random().nextInt(20);	// get random wallpaper from assets/backgrounds/
				rnd = rnd+1;						// increase the index ->>> to give a non-zero index
				
				// rnd runs from 1 to 20. For example, nextInt returning 6 opens backgrounds/7.jpg.
				// This only happens when the settings row's background column is the string "1".
				RelativeLayout background = findViewById( R.id.RelativeLayout1 );
			    
				// The shadows are hidden before the asset is opened, so if opening fails they stay
				// hidden while the layout's own background is kept.
				try {
					// Top and Bottom shadow
					View topShadow = findViewById(R.id.topShadow);
					View bottomShadow = findViewById(R.id.bottomShadow);
					
					// Hide Shadows
					topShadow.setVisibility(View.INVISIBLE);// top shadow
					bottomShadow.setVisibility(View.INVISIBLE);// bottom shadow
					
					// Set Background
					InputStream istr_background = getAssets().open("backgrounds/"+rnd+".jpg");
					background.setBackgroundDrawable(Drawable.createFromStream(istr_background, null));
					// Closed only after createFromStream has read the whole stream.
					istr_background.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			
			titleBar = findViewById( R.id.titleBar );
			buttonBar = findViewById( R.id.buttons );

			// Set Variables
	        adCounter = this.getIntent().getIntExtra("frek",adCounter);

			// Columns are read by name, and getColumnIndexOrThrow throws if the query lacks one;
			// qu_text and au_name must not be null because trim is called on them below.
			quote               = quoteCursor.getString(quoteCursor.getColumnIndexOrThrow("qu_text"));
			authorName          = quoteCursor.getString(quoteCursor.getColumnIndexOrThrow("au_name"));
			authorPicture       = quoteCursor.getString(quoteCursor.getColumnIndexOrThrow("au_picture"));
			authorPictureSdcard = quoteCursor.getInt	(quoteCursor.getColumnIndexOrThrow("au_picture_sdcard"));
			// Kept as a string, and only the exact value "0" counts as not favorite further down.
			favorite            = quoteCursor.getString(quoteCursor.getColumnIndexOrThrow("qu_favorite"));
			// Kept in a field for shareQuoteTo and for the general chooser in launchShareChooser.
			shareText = quote+" - "+authorName+ " #1100KataMutiara #katamutiara #exampleapp";


			// Set the text of the quote and the author
			quoteText          = findViewById(R.id.text);
			this.typeface      = Typeface.createFromAsset(getAssets(),"fonts/vijaya.ttf");
			quoteText.setTypeface(typeface);
			authorText   	   = findViewById(R.id.author);
			authorImage        = findViewById(R.id.picture);
			// Trims the text and wraps it in double quotes, so " Hidup " becomes "Hidup" in
			// quotes, while the author " A " is shown as "- A".
			quoteText.setText("\""+quote.trim()+"\"");
			authorText.setText("- " +authorName.trim());
			
			// check author picture flag
			// if 0 -> get the picture from assets/authors_pics/
			if (authorPictureSdcard==0) {
				AssetManager assetManager = getAssets();
		   		InputStream istr_authorimage = null;
		   		Bitmap bitmapImage = null;
		   		try {  
		   			// The file name comes straight from the au_picture column, with no extension
		   			// added.
		   			istr_authorimage = assetManager.open("authors_pics/"+authorPicture);
		   			bitmapImage = BitmapFactory.decodeStream(istr_authorimage);
		   			istr_authorimage.close();
		   		} catch (IOException e) {
		   			Log.e("assets", assetManager.toString());
		   			e.printStackTrace();
		   		}
		    
		   		// If opening or decoding fails, bitmapImage stays null and setImageBitmap(null)
		   		// leaves the view empty.
		   		authorImage.setImageBitmap(bitmapImage);
		   	}
			// otherwise -> load the picture from the site
			else {
		    	// get our base urls (picture sites) from strings.xml resource file
		    	siteUrl = getResources().getString(R.string.siteUrl);
		    	
		    	// concatenate pics url site with pic source
		    	authorBaseUrl = siteUrl+"global/uploads/authors/";
		        
		    	//apply loadImage function declared in ImageLoader class
		    	imgLoader.displayImage(authorBaseUrl+authorPicture, authorImage);
		        
			}

			//Load author
			// Only for pictures in the assets, so a picture from the site is not replaced.
			if (authorPictureSdcard==0) {
				AssetManager assetManager = getAssets();
				InputStream istr_authorimage = null;
				Bitmap bitmapImage = null;
				try {
					istr_authorimage = assetManager.open("authors_pics/" + authorPicture);
					bitmapImage = BitmapFactory.decodeStream(istr_authorimage);
					istr_authorimage.close();
				} catch (IOException e) {
					Log.e("assets", assetManager.toString());
					e.printStackTrace();
				}

				authorImage.setImageBitmap(bitmapImage);
			}

			// Asks for another load only when the threshold is already met and no ad object has
			// been stored yet, for example while the request made at the start of onCreate is
			// still pending.
			if (adCounter >= 3 && mInterstitialAd == null) {
				loadInterstitialAd();
			}
            
			// BUTTONS ******************************************************************
			
			// Close Button
			ImageButton button = findViewById(R.id.close);
			// Closing is the main way out, because onKeyDown consumes the back key.
			button.setOnClickListener(
				v -> onCloseClicked(v));
			
			// share quote to social networks
			// ################## SHARE INTENT #####################
			AppInfo fb = new AppInfo();
			fb.setName("Facebook");
			fb.setIcon(ContextCompat.getDrawable(this,R.drawable.facebook));
			
			AppInfo FacebookLite = new AppInfo();
			FacebookLite.setName("Facebook Lite");
			FacebookLite.setIcon(ContextCompat.getDrawable(this,R.drawable.facebook_lite));

			AppInfo line = new AppInfo();
			line.setName("LINE");
			line.setIcon(ContextCompat.getDrawable(this,R.drawable.line));

			AppInfo insta = new AppInfo();
			insta.setName("Instagram");
			insta.setIcon(ContextCompat.getDrawable(this,R.drawable.instagram_button));

			AppInfo twitter = new AppInfo();
			twitter.setName("Twitter");
			twitter.setIcon(ContextCompat.getDrawable(this,R.drawable.twitter));

			AppInfo whatsapp = new AppInfo();
			whatsapp.setName("WhatsApp");
			whatsapp.setIcon(ContextCompat.getDrawable(this,R.drawable.whatsapp));

			AppInfo sms = new AppInfo();
			sms.setName("SMS");
		    sms.setIcon(ContextCompat.getDrawable(this,R.drawable.message));

			AppInfo email = new AppInfo();
			email.setName("Email");
		    email.setIcon(ContextCompat.getDrawable(this,R.drawable.email));

			AppInfo copyToClipboard = new AppInfo();
			copyToClipboard.setName("Copy");
			copyToClipboard.setIcon(ContextCompat.getDrawable(this,R.drawable.copy));

			// Final so the share button lambda can capture it; one menu is built per activity.
			final QuickAction actionShare = new QuickAction(this);

			// The order of these calls fixes the positions shareQuoteTo receives, so reordering
			// them requires reordering its branches.
			actionShare.addActionItem(fb);
			actionShare.addActionItem(FacebookLite);
			actionShare.addActionItem(line);
			actionShare.addActionItem(insta);
			actionShare.addActionItem(twitter);
			actionShare.addActionItem(whatsapp);
			actionShare.addActionItem(sms);
			actionShare.addActionItem(email);
			actionShare.addActionItem(copyToClipboard);

			// setup the action item click
			actionShare.setItemClickListener(
					pos -> shareQuoteTo(pos)
			);

			// Screenshot Button
			button = findViewById(R.id.takescreenshoot);
			// This path saves the image and then opens the system chooser directly, without the
			// QuickAction menu.
			button.setOnClickListener(
					v -> onScreenshotClicked(v));
			

			// Share Button
			button = findViewById(R.id.share);
			button.setOnClickListener(
					share -> onShareClicked(actionShare, share));
			
			// Star/Favorite Button
			ImageButton starButton = findViewById(R.id.star);
			
			// Any value other than "0", including "1" or an empty string, shows the star as on.
			favoriteState = favorite;
		    
		    if (favoriteState.equals("0")) {	
		    	starButton.setImageResource(R.drawable.star_off);
		    }
		    else {
		    	starButton.setImageResource(R.drawable.star_on);
		    }
		    
			starButton.setOnClickListener(
					v -> onStarClicked(starButton, v));
		
		}//end quotesCursor check
		
    }//end onCreate

	/**
	 * The parameter is not read.
	 */
	private static void handleAdsInitialized(s3.b_2 initializationStatus) {

	}

	/**
	 * Quote-of-the-day launches never try the ad. finish runs right after showInterstitialAd
	 * either way, so closing never waits for the ad.
	 */
	private void onCloseClicked(View v) {
		Log.d("IKLAN", String.valueOf(adCounter));
		//if from QuoteOfTheDay activity - do not show interstitial ads
		if (getIntent().getIntExtra("isQOTD", 0) != 1) {
			if (adCounter >= 3) {
				showInterstitialAd();
			}
		}

		finish();
	}
	
	/**
	 * Nothing happens when external storage is not mounted. Below Android Q without permission,
	 * the request is made with code 1 and the method returns, so the user has to tap again. Any
	 * exception ends in a toast that includes its message.
	 */
	private void onShareClicked(QuickAction actionShare, View share) {
		try {
			if (StorageUtils.isExternalStorageMounted()) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
					if (mInterstitialAd == null) {
						loadInterstitialAd();
					}
					// The bars are hidden only around saveViewAsImage and made visible again as
					// soon as it returns.
					titleBar.setVisibility(View.GONE);
					buttonBar.setVisibility(View.GONE);
					actionShare.showAt(share);
					actionShare.resetPosition();
					// This runs on the UI thread right after showAt, so the file exists before any
					// menu tap can reach shareQuoteTo.
					saveViewAsImage(getWindow().getDecorView());
					titleBar.setVisibility(View.VISIBLE);
					buttonBar.setVisibility(View.VISIBLE);


				} else {
					// Below Android 10 the storage permission is required
					if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
						// Request code 1 is never checked in onRequestPermissionsResult, which
						// handles any result the same way.
						ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);

						return;
					}

					if (mInterstitialAd == null) {
						loadInterstitialAd();
					}
					titleBar.setVisibility(View.GONE);
					buttonBar.setVisibility(View.GONE);

					actionShare.showAt(share);
					actionShare.resetPosition();
					saveViewAsImage(getWindow().getDecorView());
					titleBar.setVisibility(View.VISIBLE);
					buttonBar.setVisibility(View.VISIBLE);


				}
			}
			// Exception Handler
		} catch (Exception e) {
			Log.e("EXTERNAL_STORAGE", e.getMessage(), e);
			Toast.makeText(getApplicationContext(), "Izin penyimpanan eksternal gagal. " +
					"Pesan galat adalah " + e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Flips "0" to "1" and any other value to "0", then writes the new flag for the same id source
	 * onCreate used. When the list shows favorites (quotesType 2) and a quote is removed,
	 * QuotesActivity is restarted so the list reloads.
	 */
	private void onStarClicked(ImageButton button, View v) {
		// Set The Favorite State and The Button Image
		if (favoriteState.equals("0")) {	
			favoriteState ="1";
			button.setImageResource(R.drawable.star_on);
		}
		else {
			favoriteState ="0";
			button.setImageResource(R.drawable.star_off);
		}
		
		// Save To Database
		
		//if from QuoteOfTheDay activity
        if (getIntent().getIntExtra("isQOTD", 0) == 1) {
        	// update quote's favorite using the result favoriteState
        	mDbHelper.updateFavorite( prefs.getString("QOTD", ""), favoriteState );
        	
        }
        // if from other activities
	    else {
	    	// update quote's favorite using the result favoriteState
	    	mDbHelper.updateFavorite( getIntent().getStringExtra("QuoteId"), favoriteState );
	    	
	    	//if a quote was removed from the favorites list -> reload the list
            if ( this.getIntent().getIntExtra("quotesType",0) == 2 && favoriteState.equals("0")) {
            		// Address to QuotesActivity
            		Intent i = new Intent(QuoteDialogActivity.this, QuotesActivity.class);
            		
            		// Set & forward the quotesType to QuotesActivity
            		i.putExtra("quotesType", 2);
            		
            		// clear the activities above it, without animation
            		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            		// CLEAR_TOP brings an existing QuotesActivity in this task to the front and
            		// drops the activities above it; NO_ANIMATION suppresses the transition.
            		i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            		// finish and startActivity both only queue work, so the new list still starts
            		// after this activity is told to end.
            		finish();
            		startActivity(i);
            }
	    }
	}
	private void onScreenshotClicked(View v) {
		captureAndShare();


	}
	/**
	 * Opens this package's details page in the system settings; NEW_TASK starts it in its own
	 * task. The dialog arguments are unused.
	 */
	private void openAppSettings(DialogInterface dialog, int which) {
		final Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
				Uri.fromParts("package", getPackageName(), null));
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i);
	}
	/**
	 * Empty because the dialog button dismisses the dialog by itself.
	 */
	private static void ignoreDialogCancel(DialogInterface dialog, int which) {
	}
	/**
	 * Uses the same storage and permission gate as onShareClicked. If the permission request
	 * returns early, the bars are never hidden, since hiding happens after the check.
	 */
	private void captureAndShare() {

		try {
			if(StorageUtils.isExternalStorageMounted()) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
					titleBar.setVisibility(View.GONE);
					buttonBar.setVisibility(View.GONE);

					saveViewAsImage(getWindow().getDecorView());
				}

				else {
					// Below Android 10 the storage permission is required
					if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
						ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
						return;
					}
					titleBar.setVisibility(View.GONE);
					buttonBar.setVisibility(View.GONE);

					saveViewAsImage(getWindow().getDecorView());

				}
				// Reached on both SDK paths; launchShareChooser makes the bars visible again.
				launchShareChooser();
			}

		}
		// Exception Handler
		catch (Exception e) {
			Log.e("EXTERNAL_STORAGE", e.getMessage(), e);
			Toast.makeText(getApplicationContext(), "Izin penyimpanan eksternal gagal. " +
					"Pesan galat adalah " + e.getMessage(), Toast.LENGTH_LONG).show();
		}

	}
	private void launchShareChooser() {
		titleBar.setVisibility(View.VISIBLE);
		buttonBar.setVisibility(View.VISIBLE);

		Uri photoURI = FileProvider.getUriForFile
				(this, "com.MelsaVia.KataMutiara.provider", sharefile);

		Intent chooserIntent = new Intent();

		chooserIntent.setAction(Intent.ACTION_SEND);
		chooserIntent.setType("image/*");
		chooserIntent.putExtra(Intent.EXTRA_TITLE, "1100 KATA MUTIARA");
		chooserIntent.putExtra(Intent.EXTRA_TEXT, shareText);
		chooserIntent.putExtra(Intent.EXTRA_STREAM, photoURI);

		// Grant every matching app access to the shared image
		for (ResolveInfo resolveInfo : getPackageManager().queryIntentActivities(chooserIntent, PackageManager.MATCH_DEFAULT_ONLY)) {
			String packageName = resolveInfo.activityInfo.packageName;
			grantUriPermission(packageName, photoURI, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		}

		try {
			startActivity(Intent.createChooser(chooserIntent, "Bagikan dengan"));
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "aplikasi untuk berbagi tidak ditemukan!", Toast.LENGTH_SHORT).show();
		}
	}
   /**
    * On Android M and later, the first toast depends only on grantResults[0]. Then, for any denied
    * result, a permission with no rationale left that is still not granted counts as "never ask
    * again" and opens the settings dialog. A first denial still has a rationale, so it only logs
    * and shows the toast.
    */
   @Override
   public void onRequestPermissionsResult(int requestCode, String[] permissions,int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
               Toast.makeText(getApplicationContext(), "Izin telah diberikan. Silakan tekan tombol SHARE kembali!", Toast.LENGTH_LONG).show();
            } else {
            Toast.makeText(getApplicationContext(),
                    "Anda menolak izin penyimpanan eksternal untuk membagikan gambar kutipan." + "\n" + "Izin diperlukan!", Toast.LENGTH_LONG).show();
            }
        }
        // An interrupted request delivers empty arrays, and this returns before the dialog logic.
        if (permissions.length == 0){
            return;
        }

        boolean allPermissionsGranted = true;
        // If grantResults is empty while permissions is not, the flag stays true and no dialog
        // appears.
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
            for (String permission: permissions){
                if(ActivityCompat.shouldShowRequestPermissionRationale(this, permission)){
                    //denied
                    Log.e("denied", permission);
                }else{
                    if(ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED){
                        //allowed
                        Log.e("allowed", permission);
                    } else{
                        //set to never ask again
                        Log.e("set to never ask again", permission);
                        somePermissionsForeverDenied = true;
                    }
                }
            }
            if(somePermissionsForeverDenied){
                // setCancelable(false) means the user has to choose one of the two buttons.
                final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, R.style.MyAlertDialogStyle);
                alertDialogBuilder.setTitle("Diperlukan Izin")
                        .setMessage("Anda telah dengan paksa menolak beberapa izin yang diperlukan untuk membagikan gambar kutipan." +
                            " " + "Untuk melanjutkan, silakan buka pengaturan, buka izin dan izinkan penyimpanan.")
                        .setPositiveButton("Pengaturan",(dialog, which) -> {
                            openAppSettings(dialog, which);
                        })
                        .setNegativeButton("Batal",(dialog, which) -> {
                            ignoreDialogCancel(dialog, which);
                        })
                        .setCancelable(false)
                        .create()
                        .show();
            }
        }
    }
	/**
	 * Does nothing while mInterstitialAd is null, which is the case before a load stores an object
	 * and after the handlers below clear it.
	 */
	private void showInterstitialAd() {
		if (mInterstitialAd != null) {
			mInterstitialAd.e(QuoteDialogActivity.this);
		}
	}

	/**
	 * Applies a request configuration built from the five testDevice strings, then starts a load
	 * with the resource id. The callbacks run later and write mInterstitialAd and adCounter, which
	 * the null checks in onCreate and onShareClicked read.
	 */
	public void loadInterstitialAd() {

		String testDevice1 = "134B0C3D95FB847109377B5945E61D45";
		String testDevice2 = "F063962D9479D95AA4F035DA9CD474F9";
		String testDevice3 = "B95A37E0CBD164373AC4B68D652F4197";
		String testDevice4 = "6BA677EC8D8C66FE776D57689B679D0B";
		String testDevice5 = "A7A455928169671058D89479EF00BC8C";

		s_2 requestConfiguration
				= new s_2.a_2().b(Arrays.asList(testDevice1, testDevice2, testDevice3, testDevice4, testDevice5))
				.a();
		m3.f_2 adRequest = new m3.f_2.a_2().c();

		MobileAds.b(requestConfiguration);
		x3.a_2.b(
				this,
				getString(R.string.admob_interstitial_id),
				adRequest,
				new x3.b_2() {
					@Override
					public void b(Object loadedAd) {
						// The loaded object is cast before use, so anything other than x3.a_2
						// throws ClassCastException.
						onAdLoaded((x3.a_2) loadedAd);
					}

					public void onAdLoaded( x3.a_2 interstitialAd) {
						// Stored so showInterstitialAd and the null guards see it; the handlers
						// below are attached to this same object.
						mInterstitialAd = interstitialAd;
						Log.i(ContentValues.TAG, "onAdLoaded");
						interstitialAd.c(
								new m3.k_2() {
									// dismissed
									@Override
									public void b() {
										// Clearing the field lets the next guarded
										// loadInterstitialAd call request a new ad, and resetting
										// adCounter means the threshold has to be reached again.
										mInterstitialAd = null;
										Log.d("TAG", "The ad was dismissed.");
										adCounter = 0;
									}

									// failed to show
									@Override
									public void c(m3.a_2 adError) {
										// adCounter is left unchanged here, so a later close or
										// copy tries again once a new ad is stored.
										mInterstitialAd = null;
										Log.d("TAG", "The ad failed to show.");
									}

									// shown
									@Override
									public void e() {
										Log.d("TAG", "The ad was shown.");
										// Both this handler and the dismissal handler set
										// adCounter to 0.
										adCounter = 0;
									}
								});
					}

					// failed to load
					@Override
					public void a( m3.l_2 loadAdError) {
						Log.i(ContentValues.TAG, loadAdError.c());
						// Clearing the field makes the null checks request a fresh load later.
						mInterstitialAd = null;
					}
				});
	}


	/**
	 * Both callers pass the decor view, which is the same view getRootView returns here, so the
	 * drawing cache is switched on and off on one view. mkdir creates only the last folder level.
	 * An IOException is printed and leaves no new image written.
	 */
	private void saveViewAsImage(View aView) {

		// The name only resolves to the second, with hours in 12-hour form, so two captures in the
		// same second, or twelve hours apart, give the same name, and the later file overwrites
		// the earlier one.
		CharSequence date = DateFormat.format("MM-dd-yyyy_hh:mm:ss", new Date());

		try {
			File folder = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES) ,"FileShare");

			if (!folder.exists()) {
				folder.mkdir();
			}
			View rootView = findViewById(R.id.quote).getRootView();

			String fileName =folder+"/1100katamutiara-"+ date + ".png";

			//get a snapshot of the entire rootView
			rootView.setDrawingCacheEnabled(true);
			// createBitmap copies the cache, so the bitmap stays valid after the cache is disabled
			// on the next line.
			Bitmap bitmap = Bitmap.createBitmap(aView.getDrawingCache());
			aView.setDrawingCacheEnabled(false);
			//create a file object pointing to the intended location
			sharefile = new File(fileName);
			FileOutputStream outputStream = new FileOutputStream(sharefile);
			// PNG is lossless, so the quality value 90 is ignored.
			bitmap.compress(Bitmap.CompressFormat.PNG, 90, outputStream);

			outputStream.flush();
			outputStream.close();

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Every result is forwarded, whatever the request code.
		callbackManager.a(requestCode, resultCode, data);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
    public void onDestroy() {
		//close cursors and database
		quoteCursor.close();
		// Both cursors and the helper are closed here, because onCreate opened them for the whole
		// life of the activity.
		backgroundCursor.close();
		mDbHelper.close();

		Log.e("destroy service","destroy");
        super.onDestroy();
    }

	// Disable BACK button
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// For KEYCODE_BACK the || short-circuits to true without calling super, so the key is
		// consumed. Other keys go to the default handling, which leaves the close button and the
		// favorites reload in onStarClicked as the ways out.
		return (keyCode == KeyEvent.KEYCODE_BACK) || super.onKeyDown(keyCode, event);
	}

}//end QuoteDialogActivity
