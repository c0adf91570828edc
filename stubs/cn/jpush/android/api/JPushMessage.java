// Stand-in for the JPush SDK's JPushMessage: the result of a tag, alias or mobile number operation.
package cn.jpush.android.api;

public class JPushMessage {
    private int errorCode;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }
}
