/*
 * Stand-in for the support library's fragment activity. The app knows that library only by the
 * shrunken names of one build (a.g.a.*), which no registry serves; this holds just the members
 * that the app calls.
 */
package a.g.a;

import android.app.Activity;
import android.os.Bundle;

public class d extends Activity {
    private final i fragments = new i(this);

    /** The fragment manager. */
    public i g() {
        return fragments;
    }

    /** Pops the back stack when it holds an entry, else behaves as usual. */
    @Override
    public void onBackPressed() {
        if (!fragments.popBackStack()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        fragments.saveState(outState);
    }
}
