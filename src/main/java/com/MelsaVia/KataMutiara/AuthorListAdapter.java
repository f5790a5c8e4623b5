/*
 * Turns a list of author maps into list rows showing each author's name, quote count and picture.
 * getView inflates a fresh author_list_row for every position and fills it from the map keys
 * au_name, quotes_num, au_picture_sdcard and au_picture. A picture flag of 0 decodes the file from
 * the bundled authors_pics assets on the calling thread, while 1 hands a site URL to this
 * adapter's ImageLoader, which loads it in the background.
 */
package com.MelsaVia.KataMutiara;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

class AuthorListAdapter extends BaseAdapter {
    private ArrayList<HashMap<String, String>> authors;
    private Context context;
    /**
     * Static, so it is shared by every adapter and reset by each constructor.
     */
    private static LayoutInflater inflater=null;
    private ImageLoader imageLoader;

    AuthorListAdapter (Activity a, ArrayList<HashMap<String, String>> authors) {
        this.authors = authors;
        this.context = a;
        imageLoader=new ImageLoader(context);
        inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return authors.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the author's map.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so each call builds a new row.
        View v = inflater.inflate(R.layout.author_list_row, null);
        TextView name = v.findViewById(R.id.name);
        TextView quotesNum = v.findViewById(R.id.quotesNum);
        ImageView pictureView = v.findViewById(R.id.picture);
        HashMap<String, String> authorsHash = authors.get(position);
        name.setText(authorsHash.get("au_name").trim());
        quotesNum.setText(authorsHash.get("quotes_num"));
        // A missing flag throws NullPointerException and a non-numeric one NumberFormatException.
        if(Integer.parseInt(Objects.requireNonNull(authorsHash.get("au_picture_sdcard"))) == 0) {
            AssetManager am = context.getAssets();
            InputStream picPath = null;
            Bitmap bitmap = null;
            try {
                picPath = am.open("authors_pics/" + authorsHash.get("au_picture"));
                bitmap = BitmapFactory.decodeStream(picPath);
                picPath.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // If the asset failed to open, the bitmap stays null and the picture is cleared.
            pictureView.setImageBitmap(bitmap);
        } else {
            // Flags other than 0 and 1 leave the picture as the layout inflated it.
            if(Integer.parseInt(authorsHash.get("au_picture_sdcard")) == 1) {
                String picUrl = context.getResources().getString(R.string.siteUrl) + "global/uploads/authors/";
                imageLoader.displayImage(picUrl + authorsHash.get("au_picture"), pictureView);
            }
        }
        return v;
    }

}
