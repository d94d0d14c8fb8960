package app.shell;

import android.view.View;

import k0.f1_2;

import x3.y_2;

/** Shared listener whose kind selects the dispatch behaviour. As an
 * insets listener it pads the view by the window insets. */
public final class InsetsListener implements k0.n_2, h0.d_2, r1.l_2, y_2 {
    public final int kind;

    public InsetsListener(int kind) { this.kind = kind; }

    @Override
    public f1_2 p(View v, f1_2 windowInsets) {
        m4.f_2.e(v, "v");
        b0.c_2 p = windowInsets.a.f(15);
        m4.f_2.d(p, "getInsets(...)");
        // Replaces any existing padding with the insets on all four sides.
        v.setPadding(p.a, p.b, p.c, p.d);
        return f1_2.b;
    }

    /**
     * Kinds 4 to 7 each pick one target method; every other kind calls e.
     */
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
        // Returns false for every kind.
        return false;
    }
}
