/*
 * Returns true only when external storage reports the mounted state.
 */
package com.MelsaVia.KataMutiara;

import android.os.Environment;

public abstract class StorageUtils {
    static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
