/*
 * Supplies one row per quote map to an Android list view, showing the quote text in a bundled
 * font, the author's name and the author's picture. The picture is read from the app's assets when
 * au_picture_sdcard is 0; otherwise a siteUrl-based address goes to the shared ImageLoader.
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

class LazyQuotesAdapter extends BaseAdapter {
     
    private Activity activity;
    private ArrayList<HashMap<String, String>> data;
    /**
     * Static and shared by all instances; each new adapter overwrites it with its own activity's
     * inflater.
     */
    private static LayoutInflater inflater=null;
    private ImageLoader imgLoader; 
    
	Context context;
     
    LazyQuotesAdapter(Activity a, ArrayList<HashMap<String, String>> d) {
        activity = a;
        data = d;
        this.context = a; 
        imgLoader = new ImageLoader(activity);
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        View vi = inflater.inflate(R.layout.quote_list_row, null);

        TextView text = vi.findViewById(R.id.text); // quote text
        // The font is loaded from assets again for each row built.
        Typeface tf = Typeface.createFromAsset(activity.getAssets(),"fonts/vijaya.ttf");
        text.setTypeface(tf);
        
        TextView author = vi.findViewById(R.id.author); // author name
        ImageView picture = vi.findViewById(R.id.picture); // author picture

        // Each map needs qu_text, au_name, au_picture_sdcard and au_picture; a missing text or
        // name makes trim throw. The text is trimmed and wrapped in double quotes, so "  Be kind "
        // is shown as "Be kind" inside quote marks.
        HashMap<String, String> quote = data.get(position);
        
        // Setting quote text, author name, author picture
        text.setText("\"" + quote.get("qu_text").trim() + "\"");
        author.setText(quote.get("au_name").trim());
        // Unlike the authors row, every flag other than 0 takes the remote branch, so 2 or -1 also
        // load from the site; a missing or non-numeric flag throws NumberFormatException.
        if(Integer.parseInt(quote.get("au_picture_sdcard")) == 0){
      	  
  			final AssetManager assetManager = context.getAssets();
  			InputStream istr = null;
  			Bitmap bmp = null;
  			try {
  				istr = assetManager.open("authors_pics/" + quote.get("au_picture"));
  				// If open or decoding fails, bmp stays null, which leaves the picture empty.
  				bmp = BitmapFactory.decodeStream(istr);
  				istr.close();
  			} catch (IOException e) {
  				e.printStackTrace();
  			}
  			picture.setImageBitmap(bmp);
        }else{
        	
        	String siteUrl = context.getResources().getString(R.string.siteUrl);
        	String auPictureDir = siteUrl + "global/uploads/authors/";
        	// The address is siteUrl + "global/uploads/authors/" + au_picture, so siteUrl must end
        	// with a slash for the path to join.
        	imgLoader.displayImage(auPictureDir + quote.get("au_picture"), picture);
        } 
        return vi;
    }
}
