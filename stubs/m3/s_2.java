// Stand-in for the ads SDK's request configuration and its builder, which are not served here.
package m3;

import java.util.List;

public class s_2 {
    public static class a_2 {
        /** Test device ids: the stand-in has no use for them. */
        public a_2 b(List<String> testDeviceIds) {
            return this;
        }

        public s_2 a() {
            return new s_2();
        }
    }
}
