// Stand-in for the ads SDK's entry point, which is not served here: it takes the calls the
// app makes and loads no ads.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    /** Initialisation finishes at once. */
    public static void a(Context context, s3.c_2 listener) {
        listener.a(new s3.b_2());
    }

    /** Takes the request configuration; there is nothing to configure. */
    public static void b(m3.s_2 configuration) {
    }
}
