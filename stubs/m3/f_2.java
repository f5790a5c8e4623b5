// Stand-in for the ads SDK's ad request and its builder, which are not served here.
package m3;

public class f_2 {
    public static class a_2 {
        public f_2 c() {
            return new f_2();
        }
    }
}
