/*
 * Wraps a throwable as cause; UpdateManager passes fetch failures this way.
 */
package io.belvinor.android.update.exception;

public final class WrappedException extends RuntimeException {
    public WrappedException(Throwable throwable) {
        super(throwable);
    }
}
