package r1;

/** Payload handed to a k_2 target. */
public interface m_2 {
}
