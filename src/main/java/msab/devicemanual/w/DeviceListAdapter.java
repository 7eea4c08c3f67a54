/*
 * Lists devices by name, one row per DeviceEntry, using a font loaded from app assets. Rows come
 * from device_item, a reused row finds its text view through the holder in its tag, and each bind
 * sets only the device name and the font.
 */
package msab.devicemanual.w;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import msab.devicemanual.R;

public class DeviceListAdapter extends ArrayAdapter<DeviceEntry> {
	private final Context context;
	DeviceEntry[] devices;
	private Typeface typeface;

	public DeviceListAdapter(Context context, int resource, DeviceEntry[] devices) {
		super(context, resource, devices);
		this.context = context;
		this.devices = devices;
		// Loaded once per adapter and shared by every row.
		this.typeface = Typeface.createFromAsset(this.context.getAssets(), "fonts/ssp_regular.otf");
	}

	static class DeviceViewHolder {
		TextView nameView;

		public DeviceViewHolder(View convertView) {
			this.nameView = convertView
					.findViewById(R.id.deviceName);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DeviceViewHolder viewHolder;

		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(this.context);
			int layout = R.layout.device_item;
			convertView = inflater.inflate(layout, parent, false);
			viewHolder = new DeviceViewHolder(convertView);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (DeviceViewHolder) convertView.getTag();
		}

		// The font is set again on each bind because a reused row may come from any position.
		TextView view = viewHolder.nameView;
		view.setTypeface(this.typeface);
		view.setText(this.devices[position].deviceName);
		
		return convertView;
	}

}
