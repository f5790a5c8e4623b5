/*
 * Each test opens SettingsActivity fresh, reaches its preferences through the fragment placed in
 * the content view, and reads results back from the settings row, MyPref, the shadow alarm manager
 * and the shadow notification manager. The reminder tests chain the steps: the time picker
 * schedules an alarm aimed at AlarmReceiver, firing it posts the daily notification, and that
 * notification's intent opens the quote saved under QOTD.
 */
package com.MelsaVia.KataMutiara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.provider.Settings;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;

/** The settings, the daily quote reminder and About. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Set fresh before each test by openSettings.
     */
    private SettingsActivity activity;

    @Before
    public void openSettings() {
        activity = Robolectric.setupActivity(SettingsActivity.class);
    }

    /**
     * The preference fragment is attached at android.R.id.content, so it is found by that
     * container id.
     */
    private Preference preference(String key) {
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat)
                activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        return fragment.findPreference(key);
    }

    /**
     * Each read uses a new connection that is closed again, so every call sees the latest write.
     */
    private String setting(String column) {
        QuoteDatabase database = new QuoteDatabase(context);
        Cursor settings = database.getSettings();
        String value = settings.getString(settings.getColumnIndexOrThrow(column));
        database.close();
        return value;
    }

    private NotificationManager notifications() {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void switchesWriteTheSettings() {
        // notify_me starts as "1" and background as "0", and each click flips the stored value.
        preference("notify_me").performClick();
        assertEquals("0", setting("notify_me"));
        preference("background").performClick();
        assertEquals("1", setting("background"));
        preference("background").performClick();
        assertEquals("0", setting("background"));
    }

    @Test
    public void timePickerSchedulesTheReminder() {
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Without the exact-alarm permission, confirming the picker schedules nothing and sends
        // the user to the system page for that permission.
        ShadowAlarmManager.setCanScheduleExactAlarms(false);
        preference("time").performClick();
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());
        assertEquals(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, shadowOf(activity).getNextStartedActivity().getAction());

        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        preference("time").performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The current minute has already begun today, so the reminder is due tomorrow.
        Calendar next = Calendar.getInstance();
        // For example, picking 14:37 at 14:37:22 puts the alarm at 14:37:00 the next day.
        picker.updateTime(next.get(Calendar.HOUR_OF_DAY), next.get(Calendar.MINUTE));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        SharedPreferences prefs = context.getSharedPreferences("MyPref", 0);
        assertEquals(next.get(Calendar.HOUR_OF_DAY), prefs.getInt("hour", -1));
        assertEquals(next.get(Calendar.MINUTE), prefs.getInt("minute", -1));
        next.set(Calendar.SECOND, 0);
        next.add(Calendar.DAY_OF_MONTH, 1);
        // The values are compared in whole seconds because the test's calendar keeps its
        // milliseconds while only its seconds are zeroed.
        assertEquals(next.getTimeInMillis() / 1000, prefs.getLong("alarmTime", 0) / 1000);

        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        assertEquals(prefs.getLong("alarmTime", 0), alarm.triggerAtTime);
        assertEquals(AlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        // Firing the alarm delivers its broadcast to AlarmReceiver, idling the main looper lets it
        // run, and notify_me is still "1", so one notification is posted.
        shadowOf(alarms).fireAlarm(alarm);
        ShadowLooper.idleMainLooper();
        assertEquals(1, shadowOf(notifications()).size());
    }

    @Test
    public void dailyQuoteOpensTheQuoteOfTheDay() {
        new AlarmReceiver().onReceive(context, new Intent(context, AlarmReceiver.class));
        Notification notification = shadowOf(notifications()).getAllNotifications().get(0);
        // The notification goes to the app's default channel and its intent carries only isQOTD;
        // the quote id is read back from MyPref.
        assertEquals(context.getString(R.string.default_notification_channel_id), notification.getChannelId());
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(1, open.getIntExtra("isQOTD", 0));

        String id = context.getSharedPreferences("MyPref", 0).getString("QOTD", "");
        QuoteDatabase database = new QuoteDatabase(context);
        database.openDatabase();
        Cursor quote = database.getQuoteById(id);
        String text = quote.getString(quote.getColumnIndexOrThrow("qu_text"));
        database.close();
        QuoteDialogActivity screen = Robolectric.buildActivity(QuoteDialogActivity.class, open).setup().get();
        // The screen shows the quote stored under QOTD, in double quotes.
        assertEquals("\"" + text + "\"", ((TextView) screen.findViewById(R.id.text)).getText().toString());
    }

    @Test
    public void noDailyQuoteWhenNotificationsAreOff() {
        // Switching notify_me off makes the receiver return without posting.
        preference("notify_me").performClick();
        new AlarmReceiver().onReceive(context, new Intent(context, AlarmReceiver.class));
        assertEquals(0, shadowOf(notifications()).size());
    }

    @Test
    public void aboutOpensAboutActivity() {
        preference("about").performClick();
        Intent about = shadowOf(activity).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
        AboutActivity screen = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        // The version shown comes from the build's versionName.
        assertEquals("Versi 1.0", ((TextView) screen.findViewById(R.id.version)).getText().toString());
    }
}
