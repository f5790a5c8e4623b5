package com.MelsaVia.KataMutiara;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Loads images from the memory cache, then the file cache, then the network on five pooled
 * threads. Results are posted to the UI thread.
 */
class ImageLoader {
    private MemoryCache memoryCache = new MemoryCache();
    private FileCache fileCache;
    /**
     * Holds the URL last requested for each view, with weak keys. Results for a view since bound
     * to another URL are discarded.
     */
    private Map viewUrls = Collections.synchronizedMap(new WeakHashMap());
    private ExecutorService executor;
    //Image shown while loading or when loading fails
    private final int placeholderResId;


    ImageLoader(Context context) {
        placeholderResId = R.drawable.no_image;
        fileCache = new FileCache(context);
        //Creates a thread pool of five threads operating off a shared unbounded queue. Idle threads
        //end after a minute, so a loader that is no longer used keeps none.
        ThreadPoolExecutor pool = new ThreadPoolExecutor(5, 5, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
        pool.allowCoreThreadTimeOut(true);
        executor = pool;
    }

    /**
     * The URL is recorded before the lookup, so an in-flight load for the view's older URL gets
     * dropped. The placeholder stays until the load finishes.
     */
    void displayImage(String url, ImageView imageView) {
        viewUrls.put(imageView, url);
        Bitmap bitmap = memoryCache.get(url);
        if (bitmap != null)
            imageView.setImageBitmap(bitmap);
        else {
            queuePhoto(url, imageView);
            imageView.setImageResource(placeholderResId);
        }
    }

    private void queuePhoto(String url, ImageView imageView) {
        PhotoToLoad p = new PhotoToLoad(url, imageView);
        executor.submit(new PhotoLoader(p));
    }

    /**
     * Returns null on any network failure, and drops a partly written file. An OutOfMemoryError is
     * also caught here and empties the memory cache.
     */
    private Bitmap downloadBitmap(String url) {
        File f = fileCache.getFile(url);

        //from cache
        Bitmap b = decodeFile(f);
        if(b!=null)
            return b;

        //from web
        try {
            URL imageUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection)imageUrl.openConnection();
            // 30-second limits for connecting and for each read.
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            conn.setInstanceFollowRedirects(true);
            try (InputStream inputStream = conn.getInputStream(); OutputStream os = new FileOutputStream(f)) {
                StreamCopier.copy(inputStream, os);
            } finally {
                conn.disconnect();
            }
            return decodeFile(f);
        }
        catch(Throwable ex) {
            ex.printStackTrace();
            f.delete();
            if(ex instanceof OutOfMemoryError) {
                memoryCache.clear();
            }
            return null;
        }
    }

    //decode and scale the image
    private Bitmap decodeFile(File file) {
        // The first pass reads only the bounds, and the second decodes with a power-of-two sample.
        // For 400x300: halving gives 200x150, then 100x75, and the next half (50) is below 70, so
        // scale is 4 and the result is 100x75. A missing file returns null.
        try {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            try (InputStream bounds = new FileInputStream(file)) {
                BitmapFactory.decodeStream(bounds, null, o);
            }

            //Find the correct scale value. It should be the power of 2.
            final int REQUIRED_SIZE = 70;
            int width_tmp = o.outWidth, height_tmp = o.outHeight;
            int scale = 1;
            while(true){
                if(width_tmp / 2 < REQUIRED_SIZE || height_tmp / 2 < REQUIRED_SIZE)
                    break;
                width_tmp /= 2;
                height_tmp /= 2;
                scale *= 2;
            }

            // Decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            try (InputStream stream = new FileInputStream(file)) {
                return BitmapFactory.decodeStream(stream, null, o2);
            }
        }
        catch (IOException e) {}
        return null;
    }

    //URL and target view of a pending image request
    private static class PhotoToLoad
    {
        String url;
        ImageView imageView;

        PhotoToLoad(String u, ImageView i) {
            url=u;
            imageView=i;
        }
    }

    //Used to display bitmap in the UI thread
    private class BitmapDisplayer implements Runnable
    {
        /**
         * Runs on the UI thread and checks again, since the view may have been rebound while this
         * was queued.
         */
        Bitmap bitmap;
        PhotoToLoad photoToLoad;

        BitmapDisplayer(Bitmap b, PhotoToLoad p){
            bitmap = b;
            photoToLoad = p;
        }

        @Override
        public void run()
        {
            if (isRequestReused(photoToLoad))
                return;
            if(bitmap != null)
                photoToLoad.imageView.setImageBitmap(bitmap);
            else
                photoToLoad.imageView.setImageResource(placeholderResId);
        }
    }

    /**
     * Checks before downloading to skip stale work, and again before posting. The view's context
     * must be an Activity, because it is cast to one.
     */
    private class PhotoLoader implements Runnable {
        PhotoToLoad photoToLoad;

        PhotoLoader(PhotoToLoad photoToLoad){
            this.photoToLoad = photoToLoad;
        }

        @Override
        public void run() {
            //Check if requested image is the same
            if (isRequestReused(photoToLoad))
                return;

            //Download bitmap
            Bitmap bmp = downloadBitmap(photoToLoad.url);
            memoryCache.put(photoToLoad.url, bmp);
            if (isRequestReused(photoToLoad))
                return;
            BitmapDisplayer bmpDisplayer = new BitmapDisplayer(bmp, photoToLoad);
            Activity mActivity = (Activity) photoToLoad.imageView.getContext();
            mActivity.runOnUiThread(bmpDisplayer);
        }
    }

    //Checks if requested image is the same
    private boolean isRequestReused(PhotoToLoad photoToLoad)
    {
        // A view with no recorded URL also counts as reused, so its result is dropped.
        String tag = (String) viewUrls.get(photoToLoad.imageView);
        return (tag == null || !tag.equals(photoToLoad.url));
    }
}
