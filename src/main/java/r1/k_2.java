/*
 * Declares five methods: three take an m_2 payload, two take none.
 */
package r1;

/** Target of an l_2 dispatch. */
public interface k_2 {
    void f(m_2 payload);

    void a(m_2 payload);

    void b(m_2 payload);

    void c();

    void e();
}
