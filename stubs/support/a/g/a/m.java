/*
 * Stand-in for the support library's fragment transaction (see d). Like the real one, it commits
 * later, on the main thread.
 */
package a.g.a;

import android.os.Handler;
import android.os.Looper;

public class m {
    private final i manager;
    int container;
    c fragment;
    c replaced;
    int enter;
    int popEnter;
    boolean addToBackStack;

    m(i manager) {
        this.manager = manager;
    }

    /** Replaces what the container shows with the fragment. */
    public m d(int containerId, c fragment) {
        this.container = containerId;
        this.fragment = fragment;
        return this;
    }

    /** Sets the animations; the enter ones play on the view that is shown. */
    public m e(int enter, int exit, int popEnter, int popExit) {
        this.enter = enter;
        this.popEnter = popEnter;
        return this;
    }

    /** Puts the replaced fragment on the back stack. */
    public m b(String name) {
        addToBackStack = true;
        return this;
    }

    public int c() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                manager.run(m.this);
            }
        });
        return 0;
    }
}
