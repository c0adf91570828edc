/*
 * Unchecked exception that carries only a caller-supplied error message.
 */
package io.belvinor.android.update.exception;

public final class MessageException extends RuntimeException {
    public MessageException(String errorMsg) {
        super(errorMsg);
    }
}
