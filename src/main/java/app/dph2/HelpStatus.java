/*
 * Two help states, each carrying the string code that getCode returns: "1" or "2".
 */
package app.dph2;

public enum HelpStatus {
    HelpArrive("1"),
    HelpOnCar("2");
    private final String code;

    private HelpStatus(String code) {
        this.code = code;
    }

    public final String getCode() {
        return this.code;
    }
}
