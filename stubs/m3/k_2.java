// Stand-in for the ads SDK's full-screen content callback, which is not served here.
package m3;

public abstract class k_2 {
    /** The ad was dismissed. */
    public void b() {
    }

    /** The ad failed to show. */
    public void c(a_2 error) {
    }

    /** The ad was shown. */
    public void e() {
    }
}
