package app.channel;

/**
 * The exception indicating the failure.
 */
public final class ChannelException extends Exception {
    /**
     * Checked exception for malformed or missing APK signing structures.
     */
    public ChannelException(String message) {
        super(message);
    }
}
