/*
 * Thrown by UpdateManager calls made before install, with a fixed message.
 */
package io.belvinor.android.update.exception;

public final class NotInstalledException extends RuntimeException {
    public NotInstalledException() {
        super("please call 'install()' first");
    }
}
