/*
 * Toggles one category row between folded and unfolded. It flips the list's visibility, swaps the
 * arrow, stores the new state on the adapter's category so a later bind keeps it, and then asks
 * the adapter to fill the list. The fill runs only when the list is empty, which covers rows that
 * getView bound while collapsed.
 */
package msab.devicemanual.n;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import msab.devicemanual.R;

public class CategoryClickListener implements View.OnClickListener {
	View view;
	int position;
	ViewGroup parent;
	LinearLayout list;
	CategoryAdapter adapter;

	public CategoryClickListener(CategoryAdapter adapter, View view,
			LinearLayout list, int position, ViewGroup parent) {
		this.view = view;
		this.position = position;
		this.parent = parent;
		this.list = list;
		this.adapter = adapter;
	}

	@Override
	public void onClick(View arg0) {
		int visibility = this.list.getVisibility();
		visibility = (visibility == View.GONE) ? View.VISIBLE : View.GONE;

		int icon = (visibility == View.VISIBLE) ? R.mipmap.reverse_collapse_arrow
				: R.mipmap.collapse_arrow;

		View foldButton = view.findViewById(R.id.button_fold_category);
		foldButton.setBackgroundResource(icon);

		this.list.setVisibility(visibility);
		// Kept on the category, so a rebind shows the list as the user left it.
		this.adapter.categories[this.position].setCollapsed(visibility == View.GONE);
		// Also runs on collapse, but it does nothing once the list has children.
		this.adapter.addCategoryItems(this.position, this.parent, this.list);
		this.list.requestLayout();
	}

}
