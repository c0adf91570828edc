/*
 * Takes an update check through to what the user ends up with. checkUpgrade records the offered
 * version, holds an available upgrade as the pending one, and then does one of three things:
 * downloads it quietly on Wi-Fi, drops it as ignored, or asks the ViewListener to prompt. The
 * prompt's answer comes back through UserChoiceHandler to installOrDownload or onResult. A
 * download runs through DownloadHelper, is verified by DownloadAction, and on success re-enters
 * processPendingUpgrade to offer installing. Paths that finish handling clear pendingUpgrade
 * before any re-check, and a forced update is re-checked after each of them so its prompt keeps
 * coming back.
 */
package io.belvinor.android.update.flow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;

import io.belvinor.android.update.exception.MessageException;
import io.belvinor.android.update.exception.UpdateException;
import io.belvinor.android.update.model.Upgrade;
import io.belvinor.android.update.model.UpdatePreferences;
import io.belvinor.android.update.util.ApkFilesKt;
import io.belvinor.android.update.util.ApkInstallerKt;
import io.belvinor.android.update.util.DownloadHelper;
import io.belvinor.android.update.util.NetworkChecker;
import io.belvinor.android.update.view.UserChoice;
import io.belvinor.android.update.view.ViewListener;

import io.reactivex.CompletableObserver;
import io.reactivex.CompletableSource;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class UpdateController {

    /**
     * Upgrade being handled, or null when none. checkUpgrade skips an upgrade equal to it, so a
     * second check during a download or while a prompt is open does nothing.
     */
    private Upgrade pendingUpgrade;
    /**
     * Invoked anew each time a listener is needed; the result is not kept.
     */
    private final Function0<? extends ViewListener> viewListenerProvider;
    private final Context appContext;
    /**
     * Holds the ignore flag, the last offered version and the Wi-Fi auto download setting.
     */
    private UpdatePreferences prefs;
    /**
     * True only during onError's synchronous re-check; processPendingUpgrade reads it to skip the
     * automatic download branch.
     */
    private boolean checkingAfterError;

    public UpdateController(Context context, Function0<? extends ViewListener> viewListenerFunc) {
        this.viewListenerProvider = viewListenerFunc;
        // Only the application context is kept; the passed context is used just to build the
        // preferences.
        this.appContext = context.getApplicationContext();
        this.prefs = new UpdatePreferences(context);
    }

    /**
     * Reports the failure and drops the pending upgrade. A forced update is then checked again at
     * once, so its prompt returns; the download is not started again without asking.
     */
    private void onError(Upgrade upgrade, boolean fromUser, Throwable e) {
        ViewListener listener = viewListenerProvider.invoke();
        // Any other throwable gets no notification but still clears the pending upgrade and
        // re-checks a forced one.
        if (e instanceof UpdateException) {
            listener.notifyDownloadFail(e);
        } else if (e instanceof MessageException) {
            listener.notifyMd5Invalid((MessageException) e);
        }
        // Must come before checkUpgrade, or its equality guard would find the same upgrade still
        // pending and return without prompting.
        clearPending();
        if (upgrade.getForceUpdate()) {
            checkingAfterError = true;
            checkUpgrade(upgrade, fromUser);
            checkingAfterError = false;
        }
    }

    /**
     * Handles Ignore and Cancel. A forced update is re-checked so it is prompted again. Otherwise
     * Ignore sets the flag that drops later automatic checks of this version, while Cancel only
     * clears, so the next check prompts again.
     */
    private void onResult(Upgrade upgrade, boolean fromUser, boolean ignore) {
        clearPending();
        if (upgrade.getForceUpdate()) {
            checkUpgrade(upgrade, fromUser);
        } else if (ignore) {
            prefs.setIgnoreCurrentUpdate(true);
        }
    }

    private void processPendingUpgrade(boolean fromUser) {
        Upgrade upgrade = pendingUpgrade;
        if (upgrade != null) {
            ViewListener listener = viewListenerProvider.invoke();
            // A non-null URI means there is a file to install, so install becomes true; null means
            // the APK must be downloaded first.
            Uri uri = ApkFilesKt.getValidApkUri(appContext, upgrade);
            boolean install = uri != null;
            // Tested in order: quiet download, then the ignore rule, then a prompt. Example: with
            // Wi-Fi auto download on and connected, no file yet and no error re-check, the upgrade
            // downloads without prompting even if its version was ignored.
            if (!install && canAutoDownload() && !checkingAfterError) {
                // Not downloaded yet and auto download applies: download without asking
                installOrDownload(install, uri, upgrade, fromUser);
            } else if (!upgrade.getForceUpdate() && !fromUser && prefs.getIgnoreCurrentUpdate()) {
                clearPending();
            } else {
                // pendingUpgrade stays set while the prompt is open, until the chosen path clears
                // it.
                listener.notifyUpgrade(
                        install,
                        upgrade,
                        new UserChoiceHandler(install, uri, upgrade, this, fromUser));
            }
        }
    }

    /**
     * The Disposable returned by subscribe is discarded, so nothing here cancels a running
     * download.
     */
    @SuppressLint("CheckResult")
    private void installOrDownload(boolean install, Uri uri, final Upgrade upgrade, final boolean fromUser) {
        if (!install) {
            File apkFile = ApkFilesKt.getApkFile(appContext);
            Uri localFile = apkFile != null ? Uri.fromFile(apkFile) : null;
            if (localFile == null) {
                onError(upgrade, fromUser, new UpdateException("generate local uri fails!"));
                return;
            }
            String downloadUrl = upgrade.getDownloadUrl();
            // An empty URL is treated like a missing one.
            String url = downloadUrl != null && downloadUrl.length() > 0 ? downloadUrl : null;
            if (url == null) {
                onError(upgrade, fromUser, new UpdateException("download url is null!"));
                return;
            }
            // The download runs first, then the MD5 check. On success, processPendingUpgrade finds
            // the file and offers to install; because fromUser is false, an ignored non-forced
            // upgrade is dropped instead. A failure in either step goes to onError.
            DownloadHelper.INSTANCE.createDownloadCompletable(appContext, localFile, url)
                    .andThen(new DownloadAction(upgrade, localFile))
                    .subscribe(new Action() {
                        @Override
                        public void run() {
                            processPendingUpgrade(false);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable e) {
                            onError(upgrade, fromUser, e);
                        }
                    });
        } else {
            // processPendingUpgrade sets install from uri being non-null, so this holds on that
            // path.
            if (uri == null) {
                throw new NullPointerException();
            }
            // The forced flag is passed on to the installer.
            ApkInstallerKt.installApk(appContext, uri, upgrade.getForceUpdate());
            resetPending(upgrade, fromUser);
        }
    }

    /**
     * Clears after an install was started; a forced update is checked again at once so its prompt
     * reappears.
     */
    private void resetPending(Upgrade upgrade, boolean fromUser) {
        clearPending();
        if (upgrade.getForceUpdate()) {
            checkUpgrade(upgrade, fromUser);
        }
    }

    /**
     * Requires both the saved Wi-Fi auto download setting and a current Wi-Fi connection.
     */
    private boolean canAutoDownload() {
        return prefs.getWifiAutoDownload() && NetworkChecker.INSTANCE.isWifiConnected(appContext);
    }

    private void clearPending() {
        pendingUpgrade = null;
    }

    public UpdatePreferences getPrefs() {
        return prefs;
    }

    public void checkUpgrade(Upgrade upgrade, boolean fromUser) {
        // A newly offered version resets the ignore flag. Example: after 2.0 was ignored, a check
        // offering 2.1 stores 2.1 and clears the flag, so 2.1 is prompted; a later check offering
        // 2.1 again leaves the flag as it is.
        if (!Objects.equals(upgrade.getAvailableVersion(), prefs.getCurrentUpdateVersion())) {
            prefs.setIgnoreCurrentUpdate(false);
            prefs.setCurrentUpdateVersion(upgrade.getAvailableVersion());
        }
        if (upgrade.getHasUpdate()) {
            // Equality follows Upgrade.equals; an equal pending upgrade is already being handled.
            if (Objects.equals(pendingUpgrade, upgrade)) return;
            pendingUpgrade = upgrade;
            processPendingUpgrade(fromUser);
        } else {
            // Only a user-started check reports being up to date; the APK directory is cleaned
            // either way.
            if (fromUser) viewListenerProvider.invoke().notifyLatestVersion();
            ApkFilesKt.cleanApkDir(appContext);
        }
    }

    // Checks the downloaded file against the upgrade's MD5
    private static final class DownloadAction implements CompletableSource {
        private final Upgrade upgrade;
        private final Uri uri;

        DownloadAction(Upgrade upgrade, Uri uri) {
            this.upgrade = upgrade;
            this.uri = uri;
        }

        @Override
        public void subscribe(CompletableObserver it) {
            // Runs when andThen reaches it, after the download has completed, and signals its
            // result synchronously.
            if (ApkFilesKt.isValidApk(upgrade, uri)) {
                it.onComplete();
            } else {
                it.onError(new MessageException("md5 verify fail!"));
            }
        }
    }

    /**
     * Captures the prompt's state when the prompt is shown, so Update installs or downloads
     * according to what was found then.
     */
    private static final class UserChoiceHandler implements Function1<UserChoice, Unit> {
        private final boolean install;
        private final Uri uri;
        private final Upgrade upgrade;
        private final UpdateController controller;
        private final boolean fromUser;

        UserChoiceHandler(boolean install, Uri uri, Upgrade upgrade, UpdateController controller, boolean fromUser) {
            this.install = install;
            this.uri = uri;
            this.upgrade = upgrade;
            this.controller = controller;
            this.fromUser = fromUser;
        }

        @Override
        public Unit invoke(UserChoice proceed) {
            // Update goes to installOrDownload, Ignore to onResult with ignore set, and Cancel to
            // onResult without it.
            switch (proceed) {
                case Update:
                    controller.installOrDownload(install, uri, upgrade, fromUser);
                    break;
                case Ignore:
                    controller.onResult(upgrade, fromUser, true);
                    break;
                case Cancel:
                    controller.onResult(upgrade, fromUser, false);
                    break;
                default:
                    break;
            }
            return Unit.INSTANCE;
        }
    }
}
