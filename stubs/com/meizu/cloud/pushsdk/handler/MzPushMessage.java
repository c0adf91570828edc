// Stand-in for the Meizu push SDK's MzPushMessage: a notification as the push service shows it.
package com.meizu.cloud.pushsdk.handler;

public final class MzPushMessage {
    private final String selfDefineContentString;
    private final int notifyId;

    public MzPushMessage(String selfDefineContentString, int notifyId) {
        this.selfDefineContentString = selfDefineContentString;
        this.notifyId = notifyId;
    }

    public String getSelfDefineContentString() {
        return selfDefineContentString;
    }

    public int getNotifyId() {
        return notifyId;
    }

    @Override
    public String toString() {
        return "MzPushMessage{notifyId=" + notifyId + ", content=" + selfDefineContentString + "}";
    }
}
