// Stand-in for Condom's CondomProcess: keeps the options that guard this process.
package com.oasisfeng.condom;

import android.app.Application;

public final class CondomProcess {
    private static CondomOptions options;

    private CondomProcess() {
    }

    public static void installInCurrentProcess(Application app, String processTag, CondomOptions condomOptions) {
        options = condomOptions;
    }

    static OutboundJudge judge() {
        return options != null ? options.getOutboundJudge() : null;
    }
}
