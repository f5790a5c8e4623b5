package com.MelsaVia.KataMutiara;

import android.app.Activity;
import android.os.Bundle;

/**
 * Runs the update check on a screen of its own. UpdateChecker's dialogs finish it through
 * instance.
 */
public class UpdatesDialogActivity extends Activity {
    static UpdatesDialogActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        new UpdateChecker(this).checkForUpdates();
    }
}
