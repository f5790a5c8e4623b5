// Stand-in for the share SDK's share dialog, which is not served here: it keeps no callback,
// since it never shares.
package u2;

import android.app.Activity;

public class a_2 {
    public a_2(Activity activity) {
    }

    public void c(r1.l_2 callbackManager, r1.m_2 callback) {
    }
}
