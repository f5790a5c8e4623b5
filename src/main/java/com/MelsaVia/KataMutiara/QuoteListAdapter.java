/*
 * Turns a list of quote maps into rows of quote_list_row showing the quoted text, the author's
 * name and the author's picture. getView builds a new row on each call, ignoring convertView, and
 * reads qu_text, au_name, au_picture_sdcard and au_picture from the map at that position. A flag
 * of 0 decodes the picture from the bundled authors_pics assets on the calling thread; any other
 * value sends a site URL to this adapter's ImageLoader.
 */
package com.MelsaVia.KataMutiara;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

class QuoteListAdapter extends BaseAdapter {
    private ArrayList<HashMap<String, String>> quotes;
    private Activity activity;
    private Context context;
    /**
     * Static, so it is shared by every adapter and reset by each constructor.
     */
    private static LayoutInflater inflater=null;
    private ImageLoader imageLoader;

    QuoteListAdapter(Activity a, ArrayList<HashMap<String, String>> quotes) {
        this.activity = a;
        this.quotes = quotes;
        this.context = a;
        imageLoader=new ImageLoader(a);
        inflater = (LayoutInflater)this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return quotes.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = inflater.inflate(R.layout.quote_list_row, null);
        TextView quote = v.findViewById(R.id.text);
        // The typeface is read from the assets again on every getView call.
        Typeface face = Typeface.createFromAsset(activity.getAssets(), "fonts/vijaya.ttf");
        quote.setTypeface(face);
        TextView author = v.findViewById(R.id.author);
        ImageView pictureView = v.findViewById(R.id.picture);
        HashMap<String, String> quotesHash = quotes.get(position);
        // Wraps the trimmed text in double quotes; a missing qu_text or au_name key throws
        // NullPointerException on trim.
        quote.setText("\"" + quotesHash.get("qu_text").trim() + "\"");
        author.setText(quotesHash.get("au_name").trim());
        if(Integer.parseInt(Objects.requireNonNull(quotesHash.get("au_picture_sdcard"))) == 0) {
            AssetManager am = context.getAssets();
            InputStream picPath = null;
            Bitmap bitmap = null;
            try {
                picPath = am.open("authors_pics/" + quotesHash.get("au_picture"));
                bitmap = BitmapFactory.decodeStream(picPath);
                picPath.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // If the asset failed to open, the bitmap stays null and the picture is cleared.
            pictureView.setImageBitmap(bitmap);
        } else {
            // Unlike the author list, every non-zero flag takes this path; au_picture "a.jpg"
            // becomes siteUrl followed by global/uploads/authors/a.jpg.
            String picUrl = context.getResources().getString(R.string.siteUrl) + "global/uploads/authors/";
            imageLoader.displayImage(picUrl + quotesHash.get("au_picture"), pictureView);
        }
        return v;
    }
}
