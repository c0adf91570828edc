// Stand-in for the OPPO push SDK's data message, under the shortened name the code calls.
package h.d.a.a.c;

public final class b {
    private final String content;

    public b(String content) {
        this.content = content;
    }

    /** getContent */
    public String c() {
        return content;
    }
}
