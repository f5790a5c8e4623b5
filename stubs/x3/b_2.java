// Stand-in for the ads SDK's interstitial load callback, which is not served here.
package x3;

public abstract class b_2 {
    /** No ad was loaded. */
    public void a(m3.l_2 error) {
    }

    /** An ad was loaded. */
    public void b(Object ad) {
    }
}
