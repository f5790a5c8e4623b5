package com.MelsaVia.KataMutiara;

import android.content.Context;
import android.os.Environment;

import java.io.File;

class FileCache {
    private File cacheDir; //folder

    /**
     * Uses a folder on external storage when it is mounted, otherwise the app's internal cache
     * directory.
     */
    FileCache(Context context) {
        //Find the dir to save cached images
        String sdState = Environment.getExternalStorageState();
        String cachePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/TTImages_cache/";
        if (sdState.equals(android.os.Environment.MEDIA_MOUNTED))
            cacheDir=new File(cachePath);
        else
            cacheDir=context.getCacheDir();

        if(!cacheDir.exists())
            cacheDir.mkdirs();
    }

    /**
     * The file name is the decimal hash code and may be negative. URLs with equal hash codes share
     * one file.
     */
    File getFile(String url) {
        //Images are identified by the hash code of their URL
        String filename = String.valueOf(url.hashCode());
        return new File(cacheDir, filename);
    }
}
