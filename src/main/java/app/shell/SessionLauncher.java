package app.shell;

import androidx.lifecycle.o_2;
import androidx.lifecycle.v_2;

import com.taltalia.app.MainActivity;

import java.util.concurrent.atomic.AtomicReference;

import u4.r_2;
import u4.u0_2;
import u4.w_2;

/** Function reference to the activity's sign-in handler: launches the
 * sign-in coroutine in the activity's lifecycle scope. */
public final class SessionLauncher extends m4.e_2 implements l4.l_2 {
    public SessionLauncher(int arity, Object receiver, Class owner, String name, String sig) {
        super(arity, receiver, owner, name, sig);
    }

    @Override
    public final Object g(Object arg) {
        MainActivity activity = (MainActivity) h;
        String clientId = (String) arg;
        m4.f_2.e(clientId, "p0");
        v_2 lifecycle = activity.g;
        m4.f_2.e(lifecycle, "<this>");
        o_2 scope;
        AtomicReference ref = lifecycle.a_3;
        // Reuse the lifecycle's coroutine scope, or create it and
        // register it once.
        while (true) {
            scope = (o_2) ref.get();
            if (scope != null) break;
            z4.d_2 dispatcher = w_2.a;
            e4.i_2 context = k2.a_2.T(new u0_2(), y4.l_2.a.k);
            scope = new o_2(lifecycle, context);

            // compareAndSet lets one thread install the scope; a losing thread drops its new scope
            // and loops to read the winner's, so the registration launch runs once.
            if (ref.compareAndSet(null, scope)) {
                r_2.e(scope, y4.l_2.a.k, new androidx.lifecycle.n_2(scope, null), 2);
                break;
            }
        }
        // Every sign-in launches in the one scope stored in the lifecycle's reference, never in a
        // scope built per call.
        r_2.e(scope, null, new GoogleSignInCoroutine(clientId, activity, null), 3);
        return c4.g.c;
    }
}
