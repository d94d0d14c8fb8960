/*
 * Declares one no-argument method returning a boolean, and nothing else.
 */
package x3;

/** Condition reported by a(). */
public interface y_2 {
    boolean a();
}
