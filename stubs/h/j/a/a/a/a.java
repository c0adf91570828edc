// Stand-in for the Xiaomi push SDK's logger interface, under the shortened name the code calls.
package h.j.a.a.a;

public interface a {
    /** log with a throwable */
    void a(String content, Throwable t);

    void log(String content);
}
