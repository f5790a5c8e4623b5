/*
 * Backs the settings screen. onCreatePreferences inflates the preference XML, opens a
 * QuoteDatabase and wires each preference to a handler. Changes to the notification and background
 * switches are written to the database as "1" or "0", the time entry asks the activity to show
 * dialog 999, the check entry starts an update check, and the about entry opens AboutActivity. The
 * database opened here is closed after an update check is started and in onDestroy.
 */
package com.MelsaVia.KataMutiara;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

public class SettingsFragment extends PreferenceFragmentCompat {

    private QuoteDatabase settings;
    private UpdateChecker updater;

    private boolean onAboutClick(Preference preference) {
        Intent i = new Intent(getContext(), AboutActivity.class);
        startActivity(i);
        return false;
    }

    /**
     * On Android 10 and above the update check starts without a permission request. Below that it
     * runs only once WRITE_EXTERNAL_STORAGE is granted; otherwise the permission is requested with
     * request code 1 and the method returns true. Nothing happens when external storage is not
     * mounted, and any exception is logged and shown in a long toast.
     */
    private boolean onCheckClick(Preference preference) {
        // Cek membaca dan menulis eksternal
        try {
            if (StorageUtils.isExternalStorageMounted()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    updater = new UpdateChecker(getActivity());
                    updater.checkForUpdates();
                    settings.close();
                    return  false;
                }

                if (ContextCompat.checkSelfPermission(requireContext(), "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(requireActivity(), new String[]{ "android.permission.WRITE_EXTERNAL_STORAGE" }, 1);
                } else {
                    updater = new UpdateChecker(getActivity());
                    updater.checkForUpdates();
                    settings.close();
                    return  false;
                }
            }
        } catch (Exception ex) {
            Log.e("EXTERNAL_STORAGE", ex.getMessage(), ex);
            Toast.makeText(getActivity(), "Izin penyimpanan eksternal gagal. Pesan galat adalah " + ex.getMessage(), Toast.LENGTH_LONG).show();
        }
        return true;
    }

    private boolean onBackgroundChange(Preference preference, Object newValue) {
        // newValue is the switch's boolean. equals(true) compares it with a boxed true, so only
        // Boolean.TRUE stores "1" and anything else stores "0".
        if(newValue.equals(true))
            settings.updateSetting("background", "1");
        else
            settings.updateSetting("background", "0");

        // preserve new value
        return true;
    }

    private boolean onTimeClick(Preference preference) {
        // The hosting activity builds the dialog for id 999 through its own dialog callbacks.
        requireActivity().showDialog(999);
        return true;
    }

    private boolean onNotifyChange(Preference preference, Object newValue) {
        if (newValue.equals(true))
            settings.updateSetting("notify_me", "1");
        else
            settings.updateSetting("notify_me", "0");

        // preserve the new value
        return true;
    }


    // Menghancurkan service
    @Override
    public void onDestroy()
    {
        settings.close();
        Log.e("destroy service", "destroy");
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.preferences, rootKey);

        // The database stays open so the handlers below can write through it.
        settings = new QuoteDatabase(getContext());
        settings.openDatabase();

        Preference notifyMe = findPreference("notify_me");
        Preference reminderTime = findPreference("time");

        Preference backgroundMode = findPreference("background");
        Preference checkUpdate = findPreference("check");
        Preference about = findPreference("about");

        // findPreference returns null for a key absent from the XML, so each of these keys must
        // exist there or setting its listener throws.
        notifyMe.setOnPreferenceChangeListener((preference, newValue) -> onNotifyChange(preference, newValue));

        reminderTime.setOnPreferenceClickListener(this::onTimeClick);

        backgroundMode.setOnPreferenceChangeListener((preference, newValue) -> onBackgroundChange(preference, newValue));

        checkUpdate.setOnPreferenceClickListener(this::onCheckClick);

        about.setOnPreferenceClickListener(this::onAboutClick);

    }
}
