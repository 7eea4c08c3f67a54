/*
 * Plain holder of a device's id and names, filled in by callers.
 */
package msab.devicemanual.w;

public class DeviceEntry {
	public String id;
	public String deviceName;
	public String osName;
	public String name;
}
