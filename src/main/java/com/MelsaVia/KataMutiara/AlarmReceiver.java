/*
 * Each alarm opens its own database connection, reads the settings row and, only when notify_me is
 * "1", draws a random quote id, saves it to MyPref under QOTD and posts one notification whose tap
 * opens the quote screen. The connection is closed whether or not anything was posted. The quote
 * id travels through MyPref rather than the intent, which carries only the isQOTD flag.
 */
package com.MelsaVia.KataMutiara;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;

import androidx.core.app.NotificationCompat;

/**
 * Fired by the reminder alarm that SettingsActivity sets. With notify_me "1" it picks a random
 * quote, keeps its id under "QOTD" in MyPref and posts a notification that opens it in
 * QuoteDialogActivity.
 */
public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        QuoteDatabase database = new QuoteDatabase(context);
        Cursor settings = database.getSettings();
        if (settings.getString(settings.getColumnIndexOrThrow("notify_me")).equals("1")) {
            String quoteId = String.valueOf(database.getRandomQuoteId());
            context.getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit().putString("QOTD", quoteId).apply();

            Intent quoteIntent = new Intent(context, QuoteDialogActivity.class);
            quoteIntent.putExtra("isQOTD", 1);
            quoteIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // FLAG_IMMUTABLE exists only from API 23, and from Android 12 a PendingIntent must
            // state its mutability; UPDATE_CURRENT makes a reused request code 0 take this
            // intent's extras.
            int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT
                    : PendingIntent.FLAG_UPDATE_CURRENT;
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, quoteIntent, flags);

            String channelId = context.getString(R.string.default_notification_channel_id);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Notification channels exist from API 26; creating an existing channel again does not
            // duplicate it, so repeating the call on every alarm is harmless.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notificationManager.createNotificationChannel(new NotificationChannel(channelId,
                        context.getString(R.string.default_notification_channel_name), NotificationManager.IMPORTANCE_HIGH));
            }
            // The fixed id 1 makes each day's notification replace the previous one.
            notificationManager.notify(1, new NotificationCompat.Builder(context, channelId)
                    .setSmallIcon(R.drawable.notification_icon)
                    .setContentTitle("Kata Mutiara Hari Ini")
                    .setContentText("Ketuk untuk membaca kata mutiara hari ini")
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
                    .build());
        }
        database.close();
    }
}
