// Stand-in for the OPPO push SDK's result callback, under the shortened name the code calls.
package h.d.a.a.b;

public interface a {
    /** onGetNotificationStatus */
    void a(int responseCode, int status);

    /** onSetPushTime */
    void a(int responseCode, String pushTime);

    /** onUnRegister */
    void a(int responseCode);

    /** onRegister */
    void b(int responseCode, String registerId);

    /** onGetPushStatus */
    void b(int responseCode, int status);
}
