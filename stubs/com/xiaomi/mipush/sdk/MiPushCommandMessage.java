// Stand-in for the Xiaomi push SDK's MiPushCommandMessage.
package com.xiaomi.mipush.sdk;

import java.util.List;

/**
 * Holds a command, its arguments and its result code, all fixed at construction.
 */
public class MiPushCommandMessage {
    private final String command;
    private final List<String> commandArguments;
    private final long resultCode;

    public MiPushCommandMessage(String command, List<String> commandArguments, long resultCode) {
        this.command = command;
        this.commandArguments = commandArguments;
        this.resultCode = resultCode;
    }

    /** getCommand */
    public String b() {
        return command;
    }

    /** getCommandArguments */
    public List<String> c() {
        return commandArguments;
    }

    /** getResultCode */
    public long e() {
        return resultCode;
    }
}
