/*
 * Four work-responsibility values, each paired with the string code "1" to "4" that getCode
 * returns.
 */
package app.dph2;

public enum WorkResponsibility {
    NoResponsibility("1"),
    Responsibility("2"),
    Other("3"),
    Alert("4");
    private final String code;

    WorkResponsibility(String code) {
        this.code = code;
    }

    public final String getCode() {
        return this.code;
    }
}
