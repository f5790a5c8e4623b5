// Stand-in for the ads SDK's banner view, which is not served here: an empty view that loads
// no ad.
package m3;

import android.content.Context;
import android.view.View;

public class h_2 extends View {
    public h_2(Context context) {
        super(context);
    }

    /** With no ad the banner takes no room. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(g_2 adSize) {
    }

    /** Loads an ad: there is none, so the view stays empty. */
    public void b(f_2 request) {
    }
}
