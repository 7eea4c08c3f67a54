/*
 * Stand-in for the support library's fragment (see d). Its hooks run in the real one's order when
 * a transaction shows it: V attach, Z create, d0 make the view, x0 view made, T activity created;
 * h0 when it is removed for good, u0 to save state. A fragment put on the back stack keeps its
 * view's state, which is restored after T when its view is made again.
 */
package a.g.a;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

public class c {
    private d activity;
    private View view;
    private Bundle arguments;
    private SparseArray<Parcelable> viewState;

    void addView(d activity, ViewGroup container, int animation) {
        if (this.activity == null) {
            this.activity = activity;
            V(activity);
            Z(null);
        }
        view = d0(activity.getLayoutInflater(), container, null);
        container.addView(view);
        if (animation != 0) {
            view.startAnimation(AnimationUtils.loadAnimation(activity, animation));
        }
        x0(view, null);
        T(null);
        if (viewState != null) {
            view.restoreHierarchyState(viewState);
        }
    }

    void removeView(ViewGroup container, boolean forGood) {
        viewState = null;
        if (!forGood) {
            viewState = new SparseArray<>();
            view.saveHierarchyState(viewState);
        }
        container.removeView(view);
        view = null;
        if (forGood) {
            h0();
        }
    }

    public void V(Activity activity) {
    }

    public void Z(Bundle savedInstanceState) {
    }

    public View d0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void x0(View view, Bundle savedInstanceState) {
    }

    public void T(Bundle savedInstanceState) {
    }

    public void h0() {
    }

    public void u0(Bundle outState) {
    }

    /** The fragment's view. */
    public View J() {
        return view;
    }

    /** The fragment's activity. */
    public d l() {
        return activity;
    }

    public Bundle q() {
        return arguments;
    }

    public void a1(Bundle arguments) {
        this.arguments = arguments;
    }

    public Resources D() {
        return activity.getResources();
    }

    public String I(int resId) {
        return activity.getString(resId);
    }

    public void h1(Intent intent) {
        activity.startActivity(intent);
    }
}
