// Stand-in for Condom's CondomContext: a context wrapper that asks the kept OutboundJudge before
// it sends a broadcast or starts or binds a service, and drops the call when the judge says no.
package com.oasisfeng.condom;

import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;

public final class CondomContext extends ContextWrapper {
    private final String tag;

    private CondomContext(Context base, String tag) {
        super(base);
        this.tag = tag;
    }

    public static CondomContext wrap(Context base, String tag) {
        return new CondomContext(base, tag);
    }

    private boolean allows(OutboundType type, Intent intent) {
        OutboundJudge judge = CondomProcess.judge();
        ComponentName component = intent.getComponent();
        String target = intent.getPackage() != null ? intent.getPackage()
                : component != null ? component.getPackageName() : null;
        return judge == null || judge.shouldAllow(type, intent, target);
    }

    @Override
    public void sendBroadcast(Intent intent) {
        if (allows(OutboundType.BROADCAST, intent)) {
            super.sendBroadcast(intent);
        }
    }

    @Override
    public ComponentName startService(Intent service) {
        return allows(OutboundType.START_SERVICE, service) ? super.startService(service) : null;
    }

    @Override
    public boolean bindService(Intent service, ServiceConnection connection, int flags) {
        return allows(OutboundType.BIND_SERVICE, service) && super.bindService(service, connection, flags);
    }
}
