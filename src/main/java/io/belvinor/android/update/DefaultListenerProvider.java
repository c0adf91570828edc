package io.belvinor.android.update;

import io.belvinor.android.update.view.ViewListener;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

// Supplies whichever view listener is set at the time of the call
final class DefaultListenerProvider extends Lambda<ViewListener> implements Function0<ViewListener> {

    public static final DefaultListenerProvider instance;

    DefaultListenerProvider() {
        super(0);
    }

    @Override
    public final ViewListener invoke() {
        // Reads the listener on every call, so it returns whatever setListener stored most
        // recently, not the one present at install.
        return UpdateManager.getListener(UpdateManager.instance);
    }

    static {
        instance = new DefaultListenerProvider();
    }
}
