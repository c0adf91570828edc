/*
 * invoke delegates to register, which first stores the id in PushManager2 under "reg_id_xiaomi"
 * and then reports it for the "XIAOMI" provider.
 */
package io.belvinor.android.push.xiaomi;

import io.belvinor.android.push.core.PushManager2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

// Saves the Xiaomi registration id and hands it to the push core
final class RegIdTask extends Lambda<Unit> implements Function0<Unit> {

    final String regId;

    RegIdTask(String regId) {
        // super(0) gives the Kotlin lambda an arity of zero, matching Function0.
        super(0);
        this.regId = regId;
    }

    public final void register() {
        PushManager2.instance.putString("reg_id_xiaomi", this.regId);
        PushManager2.instance.onRegIdReceived("XIAOMI", this.regId);
    }

    @Override
    public Unit invoke() {
        this.register();
        return Unit.INSTANCE;
    }

}
