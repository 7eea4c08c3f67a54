package msab.devicemanual;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

/**
 *  A vertical linear layout that builds one child view per item of a backing ArrayAdapter.
 *
 */
public class LinearAdapterLayout extends LinearLayout {

    private ArrayAdapter adapter;
    // Whether the observer is registered with adapter now.
    private boolean observing;

    //attach an observer to the data adapter, so that whenever data is changed in the adapter,
    //a call to onChanged refreshes the Layout with fresh data from the new adapter
    private DataSetObserver observer = new DataSetObserver(){
        @Override
        public void onChanged() {
            super.onChanged();
            refreshViews();
        }
    };

    public LinearAdapterLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        //when we layout out the views, lay them out vertically (as opposed to horizontally,
        //or in a grid pattern)
        setOrientation(VERTICAL);
    }

    /**
     * On attaching again, register the observer that the last detach unregistered
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (adapter != null && !observing) {
            adapter.registerDataSetObserver(observer);
            observing = true;
        }
    }

    /**
     * On detaching from the parent, unregister the observer
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (adapter != null && observing) {
            // Unregistering stops the adapter from calling back into this layout once it is off
            // screen.
            adapter.unregisterDataSetObserver(observer);
            observing = false;
        }
    }

    /**
     * Called whenever the data underlying the view changes.
     * Removes all present views and re-obtains all data from the adapter, therefore
     * every child view is recreated. Ineffective but correct.
     */
    private void refreshViews() {
        // Children are cleared first, so a null or empty adapter leaves the layout empty.
        removeAllViews();
        if (adapter != null) {
            int cnt = adapter.getCount();
            for (int i=0; i<cnt; i++) {
                // Passing null as the recycled view makes the adapter create a new child each
                // time, since every old child was removed just above.
                View v = adapter.getView(i, null, this);
                // Null views are skipped, so the child count can be lower than getCount().
                if (v!=null) addView(v);
            }
        }
        requestLayout();
    }

    /**
     * When an adapter is set, register it and refresh views
     */
    public void setAdapter(ArrayAdapter adapter) {
        // A null adapter is ignored, which keeps the current adapter and its children.
        if (adapter != null) {
            // The old adapter lets go of the observer before the new one takes it.
            if (observing) this.adapter.unregisterDataSetObserver(observer);
            this.adapter = adapter;
            adapter.registerDataSetObserver(observer);
            observing = true;
            refreshViews();
        }
    }
}
