/*
 * Checks a web endpoint for quotes and authors newer than those stored locally and offers to
 * download them. The constructor reads the highest stored web ids and builds the request URL from
 * them. checkForUpdates either shows a network error or starts UpdateTask, which fetches the JSON
 * off the main thread. The task then shows one of three dialogs: nothing to update, a count of new
 * items with a download button that hands the JSON to GetUpdatesService, or an error. Most dialog
 * buttons finish UpdatesDialogActivity through its static instance.
 */
package com.MelsaVia.KataMutiara;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.KeyEvent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateChecker {
    public Context context;
    QuoteDatabase settings;
    private JSONArray json_auth = null, json_quotes = null;
    private JSONObject json;
    /**
     * JSON acts as a flag: it becomes "true" when the fetch finds nothing to update, and otherwise
     * stays empty.
     */
    private String parameters, JSON = "";
    Boolean isSDPresent = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);

    UpdateChecker(Context context) {
        this.context = context;

        settings = new QuoteDatabase(context);
        settings.openDatabase();

        int lastauthid = settings.getLastAuthorWebId();
        int lastquoteid = settings.getLastQuoteWebId();

        // The URL path carries the last author id, then the last quote id: ids 12 and 340 give
        // site/get_updates/12/340 appended to the siteUrl string.
        parameters = context.getResources().getString(R.string.siteUrl) + "site/get_updates/" + lastauthid + "/" + lastquoteid;
    }

    // Periksa ketersediaan pembaruan
    void checkForUpdates() {
        NetworkChecker networkchecker = new NetworkChecker(context);
        // Without a network the request is never sent, and the alert's OK button only tries to
        // finish UpdatesDialogActivity.
        if (!networkchecker.isNetworkAvailable()) {
            AlertDialog.Builder alert = new AlertDialog.Builder(context, R.style.MyAlertDialogStyle);

            alert.setTitle("Terjadi Kesalahan");
            alert.setMessage("Kesalahan ada pada server atau jaringan internet Anda. Silahkan coba lagi!");

            alert.setPositiveButton("OK", (dialog, which) -> closeActivity(dialog, which));
            alert.show();
        } else {

            new UpdateTask().execute(parameters);

        }
        settings.close();
    }


    /**
     * Any exception, including a null static instance, is swallowed, so the button then does
     * nothing further.
     */
    private static void closeActivity(DialogInterface dialog, int whichButton) {
        try {
            UpdatesDialogActivity.instance.finish();
        } catch (Exception ignored) {
        }
    }

    private class UpdateTask extends AsyncTask<String, Void, Void> {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            // The dialog is not cancelable, but the key listener dismisses it when Back is
            // released. Returning false lets the key continue to normal handling.
            progressDialog = ProgressDialog.show(context, "Memuat...", "Memuat data...");
            progressDialog.setCancelable(false);
            progressDialog.setOnKeyListener((dialog, keyCode, event) -> {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        progressDialog.dismiss();
                    }
                }

                return false;
            });
        }

        @Override
        protected Void doInBackground(String... uri) {
            JsonParser jParser = new JsonParser();
            // Runs on a worker thread and only fills fields; onPostExecute reads json, JSON,
            // json_auth and json_quotes after it returns.
            json = jParser.fetchJson(uri[0]);
            try {
                // When fetchJson returns null, JSON is set to "true" but json stays null, so
                // onPostExecute still shows the error dialog rather than the no-update one.
                if (json != null) {
                    json_auth = json.getJSONArray("authors");
                    json_quotes = json.getJSONArray("quotes");

                    // "true" means there is nothing to update. A missing "authors" or "quotes" key
                    // throws JSONException, which is printed and then taken as a failed fetch.
                    if (json_auth.length() == 0 && json_quotes.length() == 0)
                        JSON = "true";
                }
                else
                    JSON = "true";
            } catch (JSONException e) {
                e.printStackTrace();
                // Clearing json sends onPostExecute to the error dialog.
                json = null;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            progressDialog.dismiss();

            AlertDialog.Builder alert = new AlertDialog.Builder(context, R.style.MyAlertDialogStyle);

            if (json != null) {
                if (JSON.equals("true")) {
                    alert.setTitle("Periksa pembaruan");
                    alert.setMessage("Tidak ada data untuk diperbarui!");
                    alert.setCancelable(false);
                    alert.setPositiveButton("OK", (dialog, which) -> {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            dialog.dismiss();
                        }
                        try {
                            UpdatesDialogActivity.instance.finish();
                        } catch (Exception ignored) {
                        }
                    });
                } else {
                    StringBuilder text = new StringBuilder();

                    alert.setTitle("Tersedia kutipan baru");
                    alert.setCancelable(false);

                    // The message names only the non-empty lists: 2 authors and 0 quotes give "2
                    // kategori". Both lists empty cannot reach this branch, because that case sets
                    // JSON to "true".
                    if (json_auth.length() != 0 && json_quotes.length() != 0)
                        text.append(json_auth.length()).append(" kategori dan ").append(json_quotes.length()).append(" kata mutiara");
                    else if (json_auth.length() != 0 && json_quotes.length() == 0)
                        text.append(json_auth.length()).append(" kategori");
                    else if (json_auth.length() == 0 && json_quotes.length() != 0)
                        text.append(json_quotes.length()).append(" kata mutiara");

                    alert.setMessage("Terdapat " + text + " baru. Unduh sekarang?");

                    alert.setPositiveButton("[ UNDUH SEKARANG ]", (dialog, which) -> {
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                        // The whole response goes to GetUpdatesService as the "json" string extra.
                        Intent i = new Intent(context, GetUpdatesService.class);
                        i.putExtra("json", json.toString());
                        context.startService(i);
                    }).setOnKeyListener((dialog, keyCode, event) -> {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            if (event.getAction() == KeyEvent.ACTION_UP) {
                                progressDialog.dismiss();
                            }
                        }
                        return false;
                    });

                    alert.setNegativeButton("Nanti Saja!", (dialog, which) -> {
                        // The progress dialog was already dismissed at the start of onPostExecute,
                        // so this call and the Back handlers only repeat that dismissal.
                        progressDialog.dismiss();
                        dialog.dismiss();
                        try {
                            UpdatesDialogActivity.instance.finish();
                        } catch (Exception ignored) {
                        }
                    }).setOnKeyListener((dialog, keyCode, event) -> {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            if (event.getAction() == KeyEvent.ACTION_UP) {
                                progressDialog.dismiss();
                            }
                        }
                        return false;
                    });
                }
            } else {
                alert.setTitle("Terjadi Kesalahan");
                alert.setMessage("Kesalahan ada pada server atau jaringan internet Anda!");
                alert.setCancelable(false);

                alert.setPositiveButton("OK", (dialog, which) -> {
                    progressDialog.dismiss();
                    dialog.dismiss();
                    try {
                        UpdatesDialogActivity.instance.finish();
                    } catch (Exception ignored) {
                    }
                }).setOnKeyListener((dialog, keyCode, event) -> {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (event.getAction() == KeyEvent.ACTION_UP) {
                            progressDialog.dismiss();
                        }
                    }
                    return false;
                });
            }
            alert.show();
            settings.close();
        }
    }
}
