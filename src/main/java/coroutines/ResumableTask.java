/*
 * Guards a continuation so that it is resumed at most once; the field updater swaps state
 * atomically without a separate atomic object per task.
 */
package coroutines;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import kotlin.coroutines.Continuation;

// Resumes a continuation once: state is PendingState until then, the value it was resumed with after.
public final class ResumableTask {
   public static final AtomicReferenceFieldUpdater<ResumableTask, Object> stateField =
         AtomicReferenceFieldUpdater.newUpdater(ResumableTask.class, Object.class, "state");
   private volatile Object state = PendingState.INSTANCE;
   private final Continuation<Object> continuation;

   public ResumableTask(Continuation<Object> continuation) {
      this.continuation = continuation;
   }

   // value is a result, or a kotlin Result failure; a task already resumed ignores it.
   public void resume(Object value) {
      // Only the first caller swaps state away from PendingState; later or racing callers fail the
      // swap and resume nothing.
      if (stateField.compareAndSet(this, PendingState.INSTANCE, value)) {
         continuation.resumeWith(value);
      }
   }
}
