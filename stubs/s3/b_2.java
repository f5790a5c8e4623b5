// Stand-in for the ads SDK's initialisation status, which is not served here.
package s3;

public class b_2 {
}
