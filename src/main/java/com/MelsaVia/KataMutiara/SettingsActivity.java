/*
 * Hosts SettingsFragment as the whole screen and schedules a broadcast to AlarmReceiver at a time
 * picked in a 12-hour TimePickerDialog. The picked time is saved to the "MyPref" preferences as an
 * epoch time plus hour and minute, and the saved time sets the picker's start time when it opens
 * again. On Android 12 and later a single exact alarm is set, and this needs the exact-alarm
 * permission. Earlier releases get an alarm that repeats every day. Permission results start
 * UpdateChecker when access is granted, or offer the app's system settings page when a permission
 * is refused for good.
 */
package com.MelsaVia.KataMutiara;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.Calendar;

public class SettingsActivity extends AppCompatActivity {

    /**
     * Static and assigned only in onCreate, so the time listener and onCreateDialog need onCreate
     * to have run first.
     */
    private static SharedPreferences prefs;

    // time picker dialog
    private TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            Calendar cal = Calendar.getInstance();
            // Set the intent to be triggered by the alarm
            Intent intent = new Intent(SettingsActivity.this, AlarmReceiver.class);

            // Flag untuk Android 12 ke atas
            int flag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                    ? PendingIntent.FLAG_IMMUTABLE
                    : PendingIntent.FLAG_UPDATE_CURRENT;

            // Request code 0 and the same target intent give a matching PendingIntent each time.
            // Picking a new time therefore replaces the alarm already scheduled instead of adding
            // another.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(
                    SettingsActivity.this.getApplicationContext(),
                    0,
                    intent,
                    flag
            );

            AlarmManager alarmMgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

            // Set waktu alarm
            cal.setTimeInMillis(System.currentTimeMillis());
            // Uses today's date with the chosen time, or tomorrow's when that time has already
            // passed.
            cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
            cal.set(Calendar.MINUTE, minute);
            // Seconds are set to zero so the alarm falls on the chosen minute. For example,
            // picking 07:30 at 21:00 first gives today at 07:30:00; that time has passed, so the
            // day moves to tomorrow.
            cal.set(Calendar.SECOND, 0);
            if (cal.getTimeInMillis() <= System.currentTimeMillis())
                cal.add(Calendar.DAY_OF_MONTH, 1);

            // Simpan waktu alarm ke SharedPreferences
            SharedPreferences.Editor editor = prefs.edit();
            // The time is saved before the permission check, so it is kept even when scheduling
            // stops below because the permission is missing.
            editor.putLong("alarmTime", cal.getTimeInMillis());
            editor.putInt("hour", hourOfDay);
            editor.putInt("minute", minute);
            editor.apply();

            // Cek apakah menggunakan Android 12 atau lebih
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // Jika belum memiliki izin, arahkan pengguna ke pengaturan
                if (!alarmMgr.canScheduleExactAlarms()) {
                    // The user is sent to the system page for exact alarms. No alarm is set on
                    // this path, so the time must be picked again after the permission is granted.
                    Intent requestIntent = new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM);

                    startActivity(requestIntent); // Mengarahkan pengguna ke halaman izin

                    Toast.makeText(SettingsActivity.this,
                            "Izin untuk menjadwalkan alarm tepat waktu diperlukan.",
                            Toast.LENGTH_SHORT).show();

                    return; // Hentikan eksekusi lebih lanjut jika izin belum diberikan
                }

                try {
                    // Set exact alarm dengan menggunakan setExactAndAllowWhileIdle
                    alarmMgr.setExactAndAllowWhileIdle(
                            AlarmManager.RTC_WAKEUP,
                            cal.getTimeInMillis(),
                            pendingIntent
                    );
                } catch (SecurityException e) {
                    Log.e("AlarmError", "Tidak dapat menjadwalkan alarm tepat waktu: " + e.getMessage());

                    // Tampilkan pesan kepada pengguna
                    Toast.makeText(SettingsActivity.this,
                            "Tidak dapat menjadwalkan alarm tepat waktu karena izin yang hilang.",
                            Toast.LENGTH_LONG).show();
                }
            } else {
                // Jika di bawah Android 12, set alarm secara default
                alarmMgr.setRepeating(
                        AlarmManager.RTC_WAKEUP,
                        cal.getTimeInMillis(),
                        AlarmManager.INTERVAL_DAY, // Alarm berulang setiap hari
                        pendingIntent
                );
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, new SettingsFragment())
                .commit();

        prefs = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // On Android 6.0 and later only the first result decides the toast. A grant starts
        // UpdateChecker; anything else, including an empty result from a cancelled request,
        // reports that the update cannot go on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String text;
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0 &&
                    grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                UpdateChecker updateChecker = new UpdateChecker(this);
                updateChecker.checkForUpdates();
                text = "Anda memberikan izin penyimpanan eksternal untuk mengunduh data kata mutiara baru. Silakan klik unduh kata mutiara baru.";
            } else {
                text = "Anda menolak izin penyimpanan eksternal untuk mengunduh data kata mutiara baru. Pembaruan tidak bisa dilanjutkan.";
            }
            Toast.makeText(this, text, Toast.LENGTH_LONG).show();
        }
        // An empty permissions array means the request was cancelled, so the handling of each
        // permission below is skipped.
        if (permissions.length == 0) {
            return;
        }
        // With an empty results array the flag stays true and nothing more happens. A single
        // result that is not granted is enough to make it false.
        boolean allPermissionsGranted = true;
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
            // Each permission falls into one of three cases. If a rationale may still be shown, it
            // was an ordinary denial and is only logged. If it is now granted, UpdateChecker
            // starts again. Otherwise it is treated as set to never ask again.
            for (String permission : permissions) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                    //denied
                    Log.e("denied", permission);
                } else {
                    if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
                        //allowed
                        UpdateChecker updateChecker = new UpdateChecker(this);
                        updateChecker.checkForUpdates();

                        Log.e("allowed", permission);

                    } else {
                        //set to never ask again
                        Log.e("set to never ask again", permission);
                        somePermissionsForeverDenied = true;
                    }
                }
            }
            //show alert dialog navigating to Settings
            if (somePermissionsForeverDenied) {
                // Shown once, however many permissions were flagged. It cannot be dismissed by
                // tapping outside, only through its two buttons.
                new AlertDialog.Builder(this, R.style.MyAlertDialogStyle)
                        .setTitle("Diperlukan Izin")
                        .setMessage("Anda telah dengan paksa menolak beberapa izin yang diperlukan untuk penyimpanan data. Untuk melanjutkan, silakan buka pengaturan, buka izin dan izinkan penyimpanan.")
                        .setPositiveButton("Pengaturan", this::onOpenSettingsClicked)
                        .setNegativeButton("Batal", SettingsActivity::onCancelClicked)
                        .setCancelable(false)
                        .create()
                        .show();
            }
        }
    }

    /**
     * Opens the system details page for this package. NEW_TASK is added so that page starts in its
     * own task.
     */
    private void onOpenSettingsClicked(DialogInterface dialog, int i) {
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private static void onCancelClicked(DialogInterface dialog, int which) {
    }

    /**
     * Each time the activity returns after being stopped, for example from the exact-alarm page or
     * the app settings page, it finishes and relaunches itself with its own intent, so
     * SettingsFragment is rebuilt from scratch.
     */
    @Override
    protected void onRestart() {
        Log.e("restart", "restart");
        Intent intent = getIntent();
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();
        startActivity(intent);
        super.onRestart();
    }

    /**
     * Only id 999 produces a dialog: a TimePickerDialog in 12-hour mode, wired to timeSetListener.
     * Every other id returns null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case 999:
                // Get Current Time
                Calendar c = Calendar.getInstance();
                // A saved alarmTime of 0 means nothing was stored, and the picker opens at the
                // current time. Otherwise it opens at the saved hour and minute, so the second
                // default on the next line is never used.
                if (prefs.getLong("alarmTime", 0) != 0)
                    c.setTimeInMillis(prefs.getLong("alarmTime", System.currentTimeMillis()));
                int hour = c.get(Calendar.HOUR_OF_DAY);
                int minute = c.get(Calendar.MINUTE);
                // set time picker as current time
                return new TimePickerDialog(this, timeSetListener, hour, minute, false);
        }
        return null;
    }
}
