/*
 * Supplies one row per author map to an Android list view, filling the row's name, quote count and
 * picture from the map's string values. The map's au_picture_sdcard flag picks the picture source:
 * the app's bundled assets, or the shared ImageLoader given a URL built from the siteUrl string
 * resource. The list is held by reference, and getCount reads its current size.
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

class LazyAuthorsAdapter extends BaseAdapter {
     
	Context context;
    private ArrayList<HashMap<String, String>> data;
    /**
     * Static, so all instances share one inflater; each constructor replaces it with one from its
     * own activity.
     */
    private static LayoutInflater inflater=null;
    private ImageLoader imgLoader; 
     
    LazyAuthorsAdapter(Activity a, ArrayList<HashMap<String, String>> d) {
        data = d;
        this.context = a; 
        imgLoader = new ImageLoader(a);
        inflater = (LayoutInflater)a.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return data.size();
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = inflater.inflate(R.layout.author_list_row, null);

        TextView name = vi.findViewById(R.id.name);
        TextView quotesNum = vi.findViewById(R.id.quotesNum);
        ImageView picture = vi.findViewById(R.id.picture);

        HashMap<String, String> author = data.get(position);

        // The map must hold au_name, or trim throws a NullPointerException; quotes_num is shown
        // untrimmed, as stored.
        name.setText(author.get("au_name").trim());
        quotesNum.setText(author.get("quotes_num"));
        // Flag 0 loads the file named by au_picture from assets, e.g. "a.jpg" opens
        // authors_pics/a.jpg; flag 1 loads it from the site; any other number leaves the layout's
        // picture untouched. A missing or non-numeric flag throws NumberFormatException.
        if(Integer.parseInt(author.get("au_picture_sdcard")) == 0){
        	  
   			final AssetManager assetManager = context.getAssets();
   			InputStream istr = null;
   			Bitmap bmp = null;
   			try {
   				istr = assetManager.open("authors_pics/" + author.get("au_picture"));
   				// If open throws or the stream can't be decoded, bmp stays null and the row shows
   				// no picture.
   				bmp = BitmapFactory.decodeStream(istr);
   				istr.close();
   			} catch (IOException e) {
   				e.printStackTrace();
   			}
   			picture.setImageBitmap(bmp);
        }else if(Integer.parseInt(author.get("au_picture_sdcard")) == 1){
        	
        	String siteUrl = context.getResources().getString(R.string.siteUrl);
        	// The URL is siteUrl followed by global/uploads/authors/ and the au_picture file name,
        	// so siteUrl must end with a slash for the parts to join.
        	String auPictureDir = siteUrl + "global/uploads/authors/";
        	imgLoader.displayImage(auPictureDir + author.get("au_picture"), picture);
        }
        return vi;
    }
}
