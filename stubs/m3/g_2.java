// Stand-in for the ads SDK's banner size, which is not served here.
package m3;

import android.content.Context;

public class g_2 {
    /** The adaptive banner size for a width in dp. */
    public static g_2 a(Context context, int width) {
        return new g_2();
    }
}
