/*
 * Maps each of the two constants to a fixed string code returned by getCode.
 */
package app.dph2;

public enum DphMode {
    Dph("1"),
    Book("2");

    private final String code;

    DphMode(String code) {
        this.code = code;
    }

    public final String getCode() {
        return code;
    }
}
