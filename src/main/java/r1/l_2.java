/*
 * A single method that takes a k_2 target together with an m_2 payload.
 */
package r1;

/** Dispatches a payload to one method of a target. */
public interface l_2 {
    void b(k_2 target, m_2 payload);
}
