// Stand-in for the vivo push SDK's UPSNotificationMessage: a notification as the push service shows it.
package com.vivo.push.model;

public class UPSNotificationMessage {
    private final long msgId;
    private final String skipContent;

    public UPSNotificationMessage(long msgId, String skipContent) {
        this.msgId = msgId;
        this.skipContent = skipContent;
    }

    public long getMsgId() {
        return msgId;
    }

    public String getSkipContent() {
        return skipContent;
    }

    @Override
    public String toString() {
        return "UPSNotificationMessage{msgId=" + msgId + ", skipContent=" + skipContent + "}";
    }
}
