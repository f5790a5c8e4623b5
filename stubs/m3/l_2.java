// Stand-in for the ads SDK's load error, which is not served here.
package m3;

public class l_2 extends a_2 {
    public l_2(String message) {
        super(message);
    }
}
