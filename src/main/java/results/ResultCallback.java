package results;

// Role marker: CompatWrapper resumes a task with results (emitResult / emitError).
public interface ResultCallback {
}
