/*
 * Collects the DeviceCategory objects for display and turns database cursors into categories.
 * addFromCursor makes one category per row, giving each of them the same title.
 * addGroupedFromCursor merges rows that share a version into one category, sorted by app_id.
 * toArray hands the result to an adapter.
 */
package msab.devicemanual.n;

import android.database.Cursor;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import msab.devicemanual.DeviceCategory;

public class CategoryStore {
	private ArrayList<DeviceCategory> categories;
	private ArrayList<String> titles;
	private ArrayList<String> notes;

	public CategoryStore() {
		this.categories = new ArrayList<DeviceCategory>();
		this.titles = new ArrayList<String>();
		this.notes = new ArrayList<String>();
	}

	public void addNote(String note) {
		this.notes.add(note);
	}

	public void addTitle(String title) {
		this.titles.add(title);
	}

	public void addCategory(DeviceCategory category) {
		this.categories.add(category);
	}

	public void addFromCursor(String title, Cursor data) {
		String[] columns = data.getColumnNames();

		// Rewinds before the first row, so iteration covers every row whatever position the cursor
		// was left at.
		data.moveToPosition(-1);
		while (data.moveToNext()) {
			DeviceCategory category = new DeviceCategory();
			category.title = title;

			for (String column : columns) {
				category.setFeature(column,
						data.getString(data.getColumnIndex(column)));
			}

			this.categories.add(category);
		}
	}

	public void addGroupedFromCursor(Cursor data) {
		data.getColumnNames();
		data.moveToPosition(-1);

		HashMap<String, DeviceCategory> group = new HashMap<String, DeviceCategory>();
		while (data.moveToNext()) {
			// Rows are grouped by their version value, which also becomes the group's title.
			String cat = data.getString(data.getColumnIndex("version"));

			if (!group.containsKey(cat)) {
				group.put(cat, new DeviceCategory());
				group.get(cat).title = cat;

				// app_id is taken from the first row seen for a version; later rows in that group
				// do not change it.
				group.get(cat)
						.getValues()
						.put("app_id",
								data.getString(data.getColumnIndex("app_id")));

			}

			// Each row adds one feature, from its catName as key and its type as value.
			group.get(cat).setFeature(data.getString(data.getColumnIndex("catName")),
					data.getString(data.getColumnIndex("type")));
		}

		List<DeviceCategory> cats = new ArrayList<DeviceCategory>();
		for (String key : group.keySet()) {
			cats.add(group.get(key));
		}

		// newest app_id first
		Collections.sort(cats, new Comparator<DeviceCategory>() {
			@Override
			public int compare(DeviceCategory e1, DeviceCategory e2) {
				return Integer.parseInt(e2.getValue("app_id"))
						- Integer.parseInt(e1.getValue("app_id"));
			}
		});
		
		for (DeviceCategory category : cats) {
			this.categories.add(category);
		}

	}

	public void collapseAll() {
		for (DeviceCategory category: this.categories) {
			category.setCollapsed(true);
		}
	}

	public DeviceCategory getCategory(int position) {
		return this.categories.get(position);
	}

	/**
	 * Matches titles with TextUtils.equals, so a null title finds a category whose title is null;
	 * a new category is appended and then returned.
	 */
	public DeviceCategory getOrCreateCategory(String title) {
		for (DeviceCategory category : this.categories) {
			if (TextUtils.equals(category.title, title)) {
				return category;
			}
		}

		DeviceCategory category = new DeviceCategory();
		category.title = title;
		this.categories.add(category);

		return this.categories.get(this.categories.size() - 1);
	}

	/**
	 * Returns the live list, so changes made through it change the store.
	 */
	public ArrayList<DeviceCategory> getCategories() {
		return this.categories;
	}

	/**
	 * The array is exactly the list's size, so toArray fills it and returns it.
	 */
	public DeviceCategory[] toArray() {
		DeviceCategory[] array = new DeviceCategory[this.categories.size()];

		return this.categories.toArray(array);
	}
}
