// Stand-in for the Xiaomi push SDK's MiPushMessage.
package com.xiaomi.mipush.sdk;

/**
 * Holds content and a notification id, both fixed at construction.
 */
public class MiPushMessage {
    private final String content;
    private final int notifyId;

    public MiPushMessage(String content, int notifyId) {
        this.content = content;
        this.notifyId = notifyId;
    }

    public String getContent() {
        return content;
    }

    /** getNotifyId */
    public int f() {
        return notifyId;
    }

    @Override
    public String toString() {
        return "MiPushMessage{notifyId=" + notifyId + ", content=" + content + "}";
    }
}
