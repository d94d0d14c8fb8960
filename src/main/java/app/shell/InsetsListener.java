/*
 * One class whose kind field picks its behaviour across several interfaces. As an insets listener
 * it applies window insets as padding. Its b method calls a different method of its target for
 * each kind. As a splash condition it never holds the screen.
 */
package app.shell;

import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.splashscreen.SplashScreen;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import kotlin.jvm.internal.Intrinsics;

import x3.y_2;

/** Shared listener whose kind selects the dispatch behaviour. As an
 * insets listener it pads the view by the window insets. */
public final class InsetsListener implements OnApplyWindowInsetsListener, SplashScreen.KeepOnScreenCondition, r1.l_2, y_2 {
    public final int kind;

    public InsetsListener(int kind) { this.kind = kind; }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat windowInsets) {
        Intrinsics.checkNotNullParameter(v, "v");
        // The masks are combined, so each side takes the larger of the system bar and keyboard
        // insets; with a 48 px navigation bar and a 300 px keyboard open, bottom padding is 300.
        Insets insets = windowInsets.getInsets(
                WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.ime());
        Intrinsics.checkNotNullExpressionValue(insets, "getInsets(...)");
        v.setPadding(insets.left, insets.top, insets.right, insets.bottom);
        // CONSUMED stops child views from receiving the same insets and padding themselves again.
        return WindowInsetsCompat.CONSUMED;
    }

    @Override
    public void b(r1.k_2 target, r1.m_2 payload) {
        switch (kind) {
            case 4: target.f(payload); break;
            case 5: target.a(payload); break;
            case 6: target.b(payload); break;
            case 7: target.c(); break;
            default: target.e(); break;
        }
    }

    @Override
    public boolean a() {
        return false;
    }

    @Override
    public boolean shouldKeepOnScreen() {
        // a() always returns false, so the splash screen is never held by this condition.
        return a();
    }
}
