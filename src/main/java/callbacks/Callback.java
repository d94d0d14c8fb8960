package callbacks;

// Callback a configured CompatWrapper keeps as its delegate.
public interface Callback {
}
