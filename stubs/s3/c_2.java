// Stand-in for the ads SDK's initialisation listener, which is not served here.
package s3;

public interface c_2 {
    void a(b_2 status);
}
