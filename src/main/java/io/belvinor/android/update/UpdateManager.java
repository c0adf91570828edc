/*
 * Static entry point for update checks. install builds AppVersionInfo through the caller's builder
 * lambda, hands it to UpdateRepository, registers ActivityTracker, creates the UpdateController
 * and only then sets initialized. Until that happens, setListener, checkUpdate and the
 * download-flag calls throw NotInstalledException. checkUpdate fetches an Upgrade and passes it
 * with the force flag to the controller, or reports the failure to the current listener.
 */
package io.belvinor.android.update;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;

import io.belvinor.android.update.exception.NotInstalledException;
import io.belvinor.android.update.exception.WrappedException;
import io.belvinor.android.update.flow.UpdateController;
import io.belvinor.android.update.model.AppVersionInfo;
import io.belvinor.android.update.model.Upgrade;
import io.belvinor.android.update.util.ActivityTracker;
import io.belvinor.android.update.view.DefaultViewListener;
import io.belvinor.android.update.view.ViewListener;

import io.reactivex.functions.Consumer;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class UpdateManager {
    private static UpdateController handler;
    private static boolean checking;
    private static boolean initialized;
    /**
     * Default until setListener replaces it.
     */
    private static ViewListener listener = new DefaultViewListener();
    public static final UpdateManager instance = new UpdateManager();

    private UpdateManager() {
    }

    private final void checkInitialized() throws NotInstalledException {
        if (!initialized) {
            throw new NotInstalledException();
        }
    }

    public static final void install(Application app, Function1<? super AppVersionInfo.Builder, Unit> paramBuilder) {
        UpdateRepository repository = UpdateRepository.instance;
        AppVersionInfo.Builder builder = new AppVersionInfo.Builder();
        paramBuilder.invoke(builder);
        repository.setParams(builder.build());
        ActivityTracker.INSTANCE.register(app);
        // The tracked current activity is preferred as the controller's context, falling back to
        // the application's base context when there is none.
        Context context = ActivityTracker.INSTANCE.getCurrentActivity();
        if (context == null) {
            context = app.getBaseContext();
        }

        // The controller receives DefaultListenerProvider rather than a listener, so it reads
        // whichever listener is set when it asks, including one set after install.
        handler = new UpdateController(context, DefaultListenerProvider.instance);
        initialized = true;
    }

    public static final void setListener(ViewListener listener) {
        instance.checkInitialized();
        UpdateManager.listener = listener;
    }

    @SuppressLint({"CheckResult"})
    public static final void checkUpdate(final boolean force) {
        if (checking)
            return;
        instance.checkInitialized();
        UpdateRepository.instance.fetchUpgrade().subscribe(new Consumer<Upgrade>() {
            @Override
            public final void accept(Upgrade it) {
                UpdateManager.getHandler(UpdateManager.instance).checkUpgrade(it, force);
            }
        }, new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable it) {
                // Fetch errors reach the listener wrapped in WrappedException, with the same force
                // flag.
                UpdateManager.getListener(UpdateManager.instance).notifyCheckFail(force, new WrappedException(it));
            }
        });
    }

    public static final void setDownloadInBackground(boolean flag) {
        instance.checkInitialized();
        // The flag is stored as the prefs' beta flag, which fetchUpgrade reads through
        // isDownloading to pick the beta host.
        handler.getPrefs().setBeta(flag);
    }

    public static final boolean isDownloading() {
        instance.checkInitialized();
        return handler.getPrefs().isBeta();
    }

    public static final UpdateController getHandler(UpdateManager manager) {
        return handler;
    }

    public static final ViewListener getListener(UpdateManager manager) {
        return listener;
    }
}
