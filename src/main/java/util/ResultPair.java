package util;

/**
 * A result code and the message that goes with it (GetTransResult).
 */
public class ResultPair {
    public final Object code;
    public final Object message;

    public ResultPair(Object code, Object message) {
        this.code = code;
        this.message = message;
    }
}
