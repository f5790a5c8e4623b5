// Stand-in for the share SDK's result callback, which is not served here.
package r1;

public interface m_2 {
}
