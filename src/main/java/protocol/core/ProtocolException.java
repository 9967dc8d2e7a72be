/*
 * Checked exception the packet classes use to report encoding and decoding failures, often
 * wrapping the underlying exception.
 */
package protocol.core;

public class ProtocolException extends Exception {

    public ProtocolException() {
        super("ProtocolException");
    }

    public ProtocolException(String mesage) {
        super(mesage);
    }

    public ProtocolException(Throwable cause) {
        super(cause);
        // The cause's stack trace is printed at construction, before any caller handles it; a null
        // cause throws NullPointerException here.
        cause.printStackTrace();
    }

    public ProtocolException(String message, Throwable cause) {
        super(message,cause);
        cause.printStackTrace();
    }
}
