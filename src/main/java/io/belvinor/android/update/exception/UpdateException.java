/*
 * Unchecked update failure built from either an error message or a causing throwable.
 */
package io.belvinor.android.update.exception;

public final class UpdateException extends RuntimeException {
    public UpdateException(String errorMsg) {
        super(errorMsg);
    }

    public UpdateException(Throwable throwable) {
        super(throwable);
    }
}
