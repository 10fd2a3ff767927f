package W;

/**
 * Holds a stored value together with the hash code it had when created.
 */
final class b_2 extends m_2 {

    public final Object b() {
        return this.a;
    }

    private final Object a;
    private final int b;

    // Fails when the stored value's hash code no longer matches the one it was created with
    public final void a() {
        // A null value counts as hash 0, so a null stored with hash 0 passes.
        int actualHash = a != null ? a.hashCode() : 0;
        boolean isSame = actualHash == b;
        String errorMessage = "Data in DataStore was mutated but DataStore is only compatible with Immutable types.";
        if (!isSame) {
            throw new IllegalStateException(errorMessage.toString());
        }
    }

    /**
     * The hash should be the value's hashCode at creation. Any later mismatch makes a() throw.
     */
    public b_2(Object value, int hash) {
        super(null);
        this.a = value;
        this.b = hash;
    }
}
