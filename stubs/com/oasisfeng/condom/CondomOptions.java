// Stand-in for Condom's CondomOptions.
package com.oasisfeng.condom;

/**
 * Keeps only the outbound judge; Condom's class has more options.
 */
public final class CondomOptions {
    private OutboundJudge outboundJudge;

    public CondomOptions setOutboundJudge(OutboundJudge judge) {
        this.outboundJudge = judge;
        return this;
    }

    public OutboundJudge getOutboundJudge() {
        return outboundJudge;
    }
}
