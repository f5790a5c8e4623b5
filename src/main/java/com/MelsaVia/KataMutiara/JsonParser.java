/*
 * Fetches a URL and parses the response body as one JSON object, returning null when connecting,
 * reading or parsing fails. The body is read as UTF-8 line by line and rebuilt with a newline
 * after each line before parsing.
 */
package com.MelsaVia.KataMutiara;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

class JsonParser {

    JSONObject fetchJson(String urlString) {

        InputStream is;
        HttpURLConnection urlConnection;
        String json;
        JSONObject jsonObject;

        try {
            // openConnection does not send the request; getInputStream does, and throws
            // IOException for error statuses as well as for network failures.
            URL url = new URL(urlString);
            urlConnection = (HttpURLConnection) url.openConnection();

            is = urlConnection.getInputStream();

        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8), 8);
            StringBuilder builder = new StringBuilder();
            String line;
            while((line = reader.readLine()) != null) {
                builder.append(line).append("\n");
            }
            is.close();
            json = builder.toString();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Also releases the stream when reading fails partway.
            urlConnection.disconnect();
        }

        try {
            // A body that is valid JSON but not an object, such as an array, also fails here and
            // gives null.
            jsonObject = new JSONObject(json);
        } catch (JSONException e) {
            Log.e("JSON Parser", "Error parsing data " + e);
            return null;
        }
        return jsonObject;
    }
}
