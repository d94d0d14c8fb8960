/*
 * A single marker instance, compared by identity, meaning a task is not yet resumed.
 */
package coroutines;

// State of a ResumableTask that has not been resumed yet.
public final class PendingState {
   static final PendingState INSTANCE = new PendingState();

   private PendingState() {}
}
