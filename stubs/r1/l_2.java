// Stand-in for the share SDK's callback manager, which is not served here: no result is its own.
package r1;

import android.content.Intent;

public interface l_2 {
    /** Hands on an activity result; true when it belonged to the share SDK. */
    boolean a(int requestCode, int resultCode, Intent data);

    class a_2 {
        public static l_2 a() {
            return (requestCode, resultCode, data) -> false;
        }
    }
}
