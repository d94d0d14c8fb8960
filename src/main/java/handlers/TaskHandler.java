package handlers;

// Role marker: CompatWrapper handles a task's outcome.
public interface TaskHandler {
}
