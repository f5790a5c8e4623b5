/*
 * Receives Firebase Cloud Messaging messages and turns each one that carries a notification part
 * into a local notification. onMessageReceived logs the data payload, then collects the
 * notification's title, body and click action plus a fixed set of data keys and passes them to
 * showNotification. showNotification picks the target activity from the click action, copies each
 * non-null data value into the intent under the same key, and posts the notification with a tap
 * intent that launches that activity. New registration tokens are only logged.
 */
package com.MelsaVia.KataMutiara;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONException;
import org.json.JSONObject;


// Implementing the FirebaseMessagingService class
public class WebFirebaseMessagingService extends FirebaseMessagingService {


    @Override
    public void onDeletedMessages() {
    }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        String title, body, click_action;
        String QuAuthors, QuoteId, QuOrder, KUTIPAN, KATEGORI, BACKGROUND, GAMBAR, URL, JUDUL;

        // The data map is wrapped in a JSONObject only to log "extra_information". When that key
        // is missing, getString throws JSONException, which is caught and printed, and the method
        // goes on.
        if (remoteMessage.getData().size() > 0) {
            Log.d("FirebaseMessagingServic", "Message data payload: " + remoteMessage.getData());
            try {
                JSONObject jsonObject = new JSONObject(remoteMessage.getData());
                String extraInformation = jsonObject.getString("extra_information");
                Log.d("FirebaseMessagingServic", "onMessageReceived: \n" +
                        "Extra Information: " + extraInformation);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Nothing is shown unless getNotification() returns non-null. Data-only messages are just
        // logged.
        if (remoteMessage.getNotification() != null) {
            title = remoteMessage.getNotification().getTitle();
            body = remoteMessage.getNotification().getBody();
            click_action = remoteMessage.getNotification().getClickAction();

            // Each lookup returns null for a key the sender left out. showNotification skips null
            // values, so the target activity gets only the keys that were actually sent.
            URL = remoteMessage.getData().get("URL");

            // data
            QuoteId = remoteMessage.getData().get("QuoteId");
            QuAuthors = remoteMessage.getData().get("QuAuthors");
            QuOrder = remoteMessage.getData().get("QuOrder");
            KUTIPAN = remoteMessage.getData().get("KUTIPAN");
            KATEGORI = remoteMessage.getData().get("KATEGORI");
            GAMBAR = remoteMessage.getData().get("GAMBAR");
            BACKGROUND = remoteMessage.getData().get("BACKGROUND");

            JUDUL = remoteMessage.getData().get("JUDUL");

            Log.d("FirebaseMessagingServic", "Message Notification Title: " + title);
            Log.d("FirebaseMessagingServic", "Message Notification Body: " + body);
            Log.d("FirebaseMessagingServic", "Message Notification click_action: " + click_action);

            showNotification(QuoteId, QuAuthors, QuOrder, KUTIPAN, KATEGORI, GAMBAR, BACKGROUND, URL, JUDUL, title, body, click_action);
        }
    }

    @Override
    public void onNewToken(@NonNull String token) {
        super.onNewToken(token);
        // The token is only written to the log; nothing here stores it or sends it on.
        Log.e("NEW_TOKEN", token);
    }

    // Method to display the notifications
    private void showNotification(@Nullable String QuoteId, @Nullable String QuAuthors, @Nullable String QuOrder,
                                  @Nullable String KUTIPAN, @Nullable String KATEGORI, @Nullable String GAMBAR, @Nullable String BACKGROUND, @Nullable String URL, @Nullable String JUDUL,
                                  @Nullable String title, @Nullable String body, @Nullable String click_action) {

        // The activity to launch
        Intent intent;
        // a missing click_action falls through to the default screen
        switch (click_action == null ? "" : click_action) {
            // The click action must match one of these uppercase strings exactly, case included;
            // any other value opens MainActivity.
            case "ABOUTACTIVITY":
                intent = new Intent(this, AboutActivity.class);
                break;
            case "NOTIFICATIONQUOTE":
                intent = new Intent(this, NotificationQuote.class);
                break;
            case "VIDEONOTIF":
                intent = new Intent(this, VideoNotif.class);
                break;
            case "AUTHORACTIVITY":
                intent = new Intent(this, AuthorsActivity.class);
                break;
            default:
                intent = new Intent(getApplicationContext(), MainActivity.class);

                break;
        }
        // Extras use the same keys as the data payload, so each one holds whatever string the
        // message carried.
        if (QuoteId != null)
            intent.putExtra("QuoteId", QuoteId);

        if (QuAuthors != null)
            intent.putExtra("QuAuthors", QuAuthors);

        if (QuOrder != null)
            intent.putExtra("QuOrder", QuOrder);

        if (KUTIPAN != null)
            intent.putExtra("KUTIPAN", KUTIPAN);

        if (KATEGORI != null)
            intent.putExtra("KATEGORI", KATEGORI);

        if (BACKGROUND != null)
            intent.putExtra("BACKGROUND", BACKGROUND);

        if (GAMBAR != null)
            intent.putExtra("GAMBAR", GAMBAR);

        if (URL != null)
            intent.putExtra("URL", URL);

        if (JUDUL != null)
            intent.putExtra("JUDUL", JUDUL);


        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // setFlags replaces the flag added on the line above, leaving CLEAR_TOP and SINGLE_TOP. If
        // the target already runs in the task, the activities above it are closed and that
        // instance receives the intent through onNewIntent instead of being recreated.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);



        PendingIntent pendingIntent;
        // Every notification shares request code 0, and PendingIntent matching ignores extras.
        // With FLAG_UPDATE_CURRENT, a newer message for the same activity therefore overwrites the
        // extras in an older notification's tap intent. Android 12 and later require
        // FLAG_IMMUTABLE or FLAG_MUTABLE to be given.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0,
                    intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        } else {
            pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT);

        }

        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        String channelId = getString(R.string.default_notification_channel_id);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId);

        NotificationCompat.BigTextStyle bs = new NotificationCompat.BigTextStyle();
        bs.setBigContentTitle(title);
        bs.bigText(body);

        // The large icon is decoded from the app's drawable again for every message.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.notification_icon);

        int color = ContextCompat.getColor(this, R.color.colorAccent);

        // Pass the PendingIntent to start the
        // next Activity
        notificationBuilder.setContentIntent(pendingIntent);
        notificationBuilder.setContentTitle(title);
        notificationBuilder.setContentText(body);
        notificationBuilder.setSound(defaultSoundUri);

        notificationBuilder.setLargeIcon(bitmap);
        notificationBuilder.setColor(color);

        // Small icon and priority are chosen by exact API level. Level 21 uses the full icon with
        // high priority, 22 the small icon with high priority, and 23 to 25 the small icon with
        // max priority. Level 26 and up uses the full icon, with importance taken from the
        // channel.
        if (android.os.Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
            notificationBuilder.setSmallIcon(R.drawable.notification_icon);
            notificationBuilder.setPriority(Notification.PRIORITY_HIGH);
        }

        if (android.os.Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {
            notificationBuilder.setSmallIcon(R.drawable.notification_icon_small);
            notificationBuilder.setPriority(Notification.PRIORITY_HIGH);
        }

        if (android.os.Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
            notificationBuilder.setSmallIcon(R.drawable.notification_icon_small);
            notificationBuilder.setPriority(Notification.PRIORITY_MAX);
        }

        if (android.os.Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
            notificationBuilder.setSmallIcon(R.drawable.notification_icon_small);
            notificationBuilder.setPriority(Notification.PRIORITY_MAX);
        }

        if (android.os.Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
            notificationBuilder.setSmallIcon(R.drawable.notification_icon_small);
            notificationBuilder.setPriority(Notification.PRIORITY_MAX);
        }

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationBuilder.setSmallIcon(R.drawable.notification_icon);
        }

        // automatically closes the notification when clicked
        notificationBuilder.setAutoCancel(true);

        // The big-text style shows the full body when the notification is expanded, while
        // setContentText gives the collapsed line.
        notificationBuilder.setStyle(bs);

        // Create an object of NotificationManager class to
        // notify the
        // user of events that happen in the background.
        NotificationManager notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);

        // The channel is created with high importance on every message. On Android 8.0 and later
        // it must exist before notify, or the notification is not shown.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(channelId,
                    getString(R.string.default_notification_channel_name), NotificationManager.IMPORTANCE_HIGH));
        }
        // Platform to display the notification
        Notification notification = notificationBuilder.build();
        // The id is always 0, so each new notification replaces the one still showing instead of
        // stacking beside it.
        notificationManager.notify(0, notification);
    }

}
