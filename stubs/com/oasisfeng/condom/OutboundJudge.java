// Stand-in for Condom's OutboundJudge: decides whether an outbound call may go to a package.
package com.oasisfeng.condom;

import android.content.Intent;

public interface OutboundJudge {
    boolean shouldAllow(OutboundType type, Intent intent, String targetPackage);
}
