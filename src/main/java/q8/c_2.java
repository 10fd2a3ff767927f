/*
 * Extends d_2 and a_2, adding two string getters and a predicate on a value.
 */
package q8;

public interface c_2 extends d_2, a_2 {
    String b();

    boolean c(Object value);

    String e();
}
