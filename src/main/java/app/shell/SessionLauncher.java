/*
 * Bound function reference that the JS bridge calls with a client identifier. It casts its
 * receiver to the activity and obtains that activity's lifecycle coroutine scope. It then launches
 * a GoogleSignInCoroutine there with the identifier and the activity. It returns Unit at once,
 * while the sign-in work runs in the coroutine.
 */
package app.shell;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleCoroutineScopeImpl;

import com.taltalia.app.MainActivity;

import java.util.concurrent.atomic.AtomicReference;

import kotlin.Unit;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.SupervisorKt;

/** Function reference to the activity's sign-in handler: launches the
 * sign-in coroutine in the activity's lifecycle scope. */
public final class SessionLauncher extends FunctionReferenceImpl implements Function1 {
    /**
     * receiver is the MainActivity that invoke casts back; the trailing 0 is passed as the flags
     * argument.
     */
    public SessionLauncher(int arity, Object receiver, Class owner, String name, String sig) {
        super(arity, receiver, owner, name, sig, 0);
    }

    @Override
    public final Object invoke(Object arg) {
        MainActivity activity = (MainActivity) receiver;
        String clientId = (String) arg;
        Intrinsics.checkNotNullParameter(clientId, "p0");
        Lifecycle lifecycle = activity.getLifecycle();
        Intrinsics.checkNotNullParameter(lifecycle, "<this>");
        LifecycleCoroutineScopeImpl scope;
        AtomicReference ref = lifecycle.getInternalScopeRef();
        // Reuse the lifecycle's coroutine scope, or create it and
        // register it once.
        while (true) {
            scope = (LifecycleCoroutineScopeImpl) ref.get();
            if (scope != null) break;
            // A SupervisorJob keeps one failed child coroutine from cancelling the scope, and the
            // immediate main dispatcher runs work at once when already on the main thread.
            CoroutineContext context = SupervisorKt.SupervisorJob(null).plus(Dispatchers.getMain().getImmediate());
            scope = new LifecycleCoroutineScopeImpl(lifecycle, context);

            // Only the thread whose compareAndSet wins registers its scope with the lifecycle; a
            // losing thread discards its copy and loops to read the winner's, so register runs
            // once per lifecycle.
            if (ref.compareAndSet(null, scope)) {
                scope.register();
                break;
            }
        }
        BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                (s, continuation) -> new GoogleSignInCoroutine(clientId, activity).invoke(continuation));
        return Unit.INSTANCE;
    }
}
