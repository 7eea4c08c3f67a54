/*
 * Shows a list of device categories, one row per category, each with a title that folds or unfolds
 * the category's list of support entries. getView binds a row and builds the entries only when the
 * category is not collapsed. Each entry's code is turned into a label and an icon through two
 * lookup tables filled in the constructor. CategoryClickListener toggles a row and calls back into
 * addCategoryItems, and both read and write the shared categories array. A category whose first
 * info text is non-null also gets its own foldable info box under its entries.
 */
package msab.devicemanual.n;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;

import msab.devicemanual.AppDetails;
import msab.devicemanual.DeviceCategory;
import msab.devicemanual.R;
import msab.devicemanual.ResourceUtils;

public class CategoryAdapter extends ArrayAdapter<DeviceCategory> {
	private final Context context;
	/**
	 * Status code to description text, filled once in the constructor; several codes share a text,
	 * for example "2" and "6" both map to not_supported, and "1" and "8" both map to full_support.
	 */
	private final HashMap<String, String> supportLabels;
	/**
	 * Status code to icon; "1", "8" and "99" all give the green check.
	 */
	private final HashMap<String, Integer> supportIcons;

	/**
	 * Indexed by list position; CategoryClickListener reads and writes the collapsed flag of these
	 * elements directly.
	 */
	DeviceCategory[] categories;

	public CategoryAdapter(Context context, int resource, AppDetails details,
			DeviceCategory[] categories) {
		// The array becomes the adapter's backing data, so the row count equals its length.
		super(context, R.layout.support_item_layout, categories);
		this.context = context;

		this.categories = categories;

		supportLabels = new HashMap<String, String>();
		supportLabels.put("1", this.context.getResources().getString(
				R.string.full_support));
		supportLabels.put("2", this.context.getResources().getString(
				R.string.not_supported));
		supportLabels.put("3", this.context.getResources().getString(
				R.string.not_available));
		supportLabels.put("5", this.context.getResources().getString(
				R.string.not_available));
		supportLabels.put("6", this.context.getResources().getString(
				R.string.not_supported));
		supportLabels.put("7", this.context.getResources().getString(
				R.string.partial_support));
		supportLabels.put("8", this.context.getResources().getString(
				R.string.full_support));
		supportLabels.put("9", this.context.getResources().getString(
				R.string.not_tested));
		supportLabels.put("99", this.context.getResources().getString(
				R.string.supported));

		supportIcons = new HashMap<String, Integer>();
		supportIcons.put("99", R.mipmap.check_green);
		supportIcons.put("8", R.mipmap.check_green);
		supportIcons.put("7", R.mipmap.partial_support);
		supportIcons.put("6", R.mipmap.not_supported);
		supportIcons.put("5", R.mipmap.not_available);
		supportIcons.put("9", R.mipmap.not_available);
		supportIcons.put("1", R.mipmap.check_green);

		supportIcons.put("2", R.mipmap.not_supported);
		supportIcons.put("3", R.mipmap.not_available);

	}

	/**
	 * Fills a category's list only once. Later calls on a non-empty list return at once, so
	 * repeated clicks add no duplicate rows; getView empties a reused row's list first.
	 */
	public void addCategoryItems(int position, ViewGroup parent,
			LinearLayout list) {
		if (list.getChildCount() > 0) {
			return;
		}

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// One row per feature key of the category, in the order getKeys returns them.
		for (String key : categories[position].getKeys()) {
			String entry = categories[position].getValue(key);
			int layout = R.layout.fast_item_layout;
			View viewItem = inflater.inflate(layout, parent, false);

			TextView supportView = viewItem
					.findViewById(R.id.supportDesc);

			TextView supportName = viewItem
					.findViewById(R.id.supportName);

			ImageView supportIcon = viewItem
					.findViewById(R.id.supportIcon);

			// set support name
			String name = key;
			// A key that names a string resource is shown as that localized text, and any other
			// key is shown as it is.
			if (ResourceUtils.hasStringResource(context, key)) {
				name = ResourceUtils.getStringResource(context, key);
			}
			supportName.setText(name);

			// add holder to cat item holder
			list.addView(viewItem);

			// Known codes get their label and icon; any other value is shown as raw text, and the
			// icon stays as the layout inflated it.
			if (supportLabels.containsKey(entry)) {
				String text = supportLabels.get(entry);
				supportView.setText(text);

				setSupportIcon(entry, viewItem, entry);
			} else {
				supportView.setText(entry);
			}
		}

		// add info box
		if (categories[position].getInfoTexts().length > 0
				&& categories[position].getInfoTexts()[0] != null) {
			// Reached only when the category has info texts and the first of them is non-null; the
			// box is added after all support rows.
			LayoutInflater infoInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			View viewInfo = infoInflater.inflate(R.layout.info_header, parent,
					false);
			final View foldButton = viewInfo
					.findViewById(R.id.button_fold_header);
			final LinearLayout infoList = viewInfo
					.findViewById(R.id.info_item_list);
			View infoHeader = viewInfo.findViewById(R.id.text_info_header);

			// Each click flips the info list between GONE and VISIBLE, then swaps the header text
			// and the arrow to match.
			infoHeader.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					int visibility = infoList.getVisibility();
					visibility = (visibility == View.GONE) ? View.VISIBLE
							: View.GONE;

					int icon = (visibility == View.VISIBLE) ? R.mipmap.reverse_collapse_arrow
							: R.mipmap.collapse_arrow;

					infoList.setVisibility(visibility);
					String text = (visibility != View.GONE) ? context
							.getString(R.string.text_hide_info_header)
							: context.getString(R.string.text_info_header);

                    // The header is looked up inside the category's list, which holds only one
                    // info box, so this finds the header that was clicked.
                    TextView view = list.findViewById(R.id.text_info_header);
                    view.setText(text);
					foldButton.setBackgroundResource(icon);
				}
			});

			for (String info : categories[position].getInfoTexts()) {
				int infoLayout = R.layout.infotext;
				inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				View viewInfoText = inflater.inflate(infoLayout, parent, false);
				TextView text = viewInfoText
						.findViewById(R.id.text_info_text);
				text.setText(info);

				infoList.addView(viewInfoText);
			}

			list.addView(viewInfo);
		}

	}

	/**
	 * Starts with the green check and replaces it only when iconMapKey has an entry; for example,
	 * code "6" ends with not_supported, while an unmapped code keeps the check.
	 */
	public void setSupportIcon(String key, View viewItem, String iconMapKey) {
		ImageView supportIcon = viewItem
				.findViewById(R.id.supportIcon);

		supportIcon.setImageDrawable(viewItem.getResources().getDrawable(
				R.mipmap.check_green));

		if (supportIcons.containsKey(iconMapKey)) {
			supportIcon.setImageDrawable(viewItem.getResources().getDrawable(
					supportIcons.get(iconMapKey)));
		}
	}

	static class CategoryViewHolder {
		TextView titleView;
		LinearLayout itemList;

		/**
		 * Caches the title and item list views so that a reused row needs no further lookups.
		 */
		public CategoryViewHolder(View convertView) {
			this.itemList = convertView
					.findViewById(R.id.cateogry_items_list);
			this.titleView = convertView
					.findViewById(R.id.category_header_text);
			convertView.findViewById(R.id.button_fold_category);

		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CategoryViewHolder viewHolder;

		// A new row is inflated and tagged with its holder, and a reused row gets its holder back
		// from the tag.
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(this.context);
			int layout = R.layout.overview_category;
			convertView = inflater.inflate(layout, parent, false);
			viewHolder = new CategoryViewHolder(convertView);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (CategoryViewHolder) convertView.getTag();
			// A reused row may have shown another category, so its items are built again.
			viewHolder.itemList.removeAllViews();
		}

		// set values
		viewHolder.titleView.setText(categories[position].title);

		// A new listener on every bind, so that it holds this row's current position and list and
		// not those of a category the row showed before.
		View.OnClickListener listener = new CategoryClickListener(this,
				convertView, viewHolder.itemList, position, parent);

		viewHolder.titleView.setOnClickListener(listener);

		// A collapsed category builds no entries; they are built later, when CategoryClickListener
		// expands it.
		if (categories[position].collapsed) {
			viewHolder.itemList.setVisibility(View.GONE);
			convertView.findViewById(R.id.button_fold_category)
					.setBackgroundResource(R.mipmap.collapse_arrow);
			return convertView;
		}

		// Builds the entries; the call does nothing when the list already has children.
		addCategoryItems(position, parent, viewHolder.itemList);

		if (categories[position].collapsed) {
			viewHolder.itemList.setVisibility(View.GONE);
		} else {
			viewHolder.itemList.setVisibility(View.VISIBLE);
			View foldButton = convertView
					.findViewById(R.id.button_fold_category);
			foldButton.setBackgroundResource(R.mipmap.reverse_collapse_arrow);
		}

		return convertView;
	}

}
