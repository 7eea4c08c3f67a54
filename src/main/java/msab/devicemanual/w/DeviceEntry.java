package msab.devicemanual.w;

/**
 * Data holder for one search result; DeviceListAdapter shows only deviceName.
 */
public class DeviceEntry {
	public String brand;
	public String deviceName;
	public String imageUrl;
	public String deviceKey;
}
