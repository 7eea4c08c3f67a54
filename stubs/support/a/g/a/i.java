/*
 * Stand-in for the support library's fragment manager (see d): shows one fragment per container
 * and keeps the back stack of the transactions that asked for it.
 */
package a.g.a;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.ViewGroup;

import java.util.ArrayDeque;

public class i {
    private final d activity;
    private final SparseArray<c> shown = new SparseArray<>();
    private final ArrayDeque<m> backStack = new ArrayDeque<>();

    i(d activity) {
        this.activity = activity;
    }

    /** Begins a transaction. */
    public m a() {
        return new m(this);
    }

    void run(m transaction) {
        ViewGroup container = activity.findViewById(transaction.container);
        transaction.replaced = shown.get(transaction.container);
        if (transaction.replaced != null) {
            transaction.replaced.removeView(container, !transaction.addToBackStack);
        }
        if (transaction.addToBackStack) {
            backStack.push(transaction);
        }
        show(transaction.fragment, transaction.container, container, transaction.enter);
    }

    boolean popBackStack() {
        m transaction = backStack.poll();
        if (transaction == null) {
            return false;
        }
        ViewGroup container = activity.findViewById(transaction.container);
        transaction.fragment.removeView(container, true);
        shown.remove(transaction.container);
        if (transaction.replaced != null) {
            show(transaction.replaced, transaction.container, container, transaction.popEnter);
        }
        return true;
    }

    void saveState(Bundle outState) {
        for (int index = 0; index < shown.size(); index++) {
            shown.valueAt(index).u0(outState);
        }
    }

    private void show(c fragment, int containerId, ViewGroup container, int animation) {
        shown.put(containerId, fragment);
        fragment.addView(activity, container, animation);
    }
}
