// Stand-in for the ads SDK's interstitial ad, which is not served here: every load answers
// that no ad is available.
package x3;

import android.app.Activity;
import android.content.Context;

public abstract class a_2 {
    public static void b(Context context, String adUnitId, m3.f_2 request, b_2 callback) {
        callback.a(new m3.l_2("No ad to show."));
    }

    public abstract void c(m3.k_2 callback);

    public abstract void e(Activity activity);
}
