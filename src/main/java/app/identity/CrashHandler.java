/*
 * Installs a process-wide default uncaught-exception handler. On a crash it scans the throwable's
 * stack frames for a class-name match, records a version string in IdentityStore when one is
 * found, and then hands the crash to whichever default handler was installed before it.
 * DeviceIdentifier.initSdk installs it and then calls isSameLibVersion to decide whether to skip
 * SDK setup.
 */
package app.identity;

import java.util.Objects;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {
    public static final CrashHandler instance = new CrashHandler();

    /**
     * Default handler captured by install. It stays null if none was set, and then
     * uncaughtException forwards the crash nowhere.
     */
    private static Thread.UncaughtExceptionHandler previousHandler;

    private CrashHandler() {
    }

    /**
     * Stops at the first frame whose class name contains the literal; a null frame array skips the
     * write entirely.
     */
    private final void checkStackTrace(Throwable throwable) {
        StackTraceElement[] stackTrace = throwable.getStackTrace();
        if (stackTrace != null) {
            boolean found = false;
            int length = stackTrace.length;
            int index = 0;
            while (true) {
                if (index >= length) {
                    break;
                }
                StackTraceElement it = stackTrace[index];
                if (it.getClassName().contains("")) {
                    found = true;
                    break;
                }
                index++;
            }
            if (found) {
                // The write goes through IdentityStore's synchronous commit, so it is persisted
                // before the crash is handed on.
                IdentityStore.instance.setLastCrashLibVersion("");
            }
        }
    }

    public final void install() {
        // Returning early keeps a repeated install from storing this handler as its own
        // predecessor, which would make uncaughtException recurse.
        if (Thread.getDefaultUncaughtExceptionHandler() == this) {
            return;
        }
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    public final boolean isSameLibVersion() {
        // Reads null, and so returns false, when IdentityStore was never initialised or nothing
        // was recorded.
        return Objects.equals(IdentityStore.instance.getLastCrashLibVersion(), "1.1.7");
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        checkStackTrace(throwable);
        Thread.UncaughtExceptionHandler uncaughtExceptionHandler = previousHandler;
        if (uncaughtExceptionHandler != null) {
            uncaughtExceptionHandler.uncaughtException(thread, throwable);
        }
    }
}
