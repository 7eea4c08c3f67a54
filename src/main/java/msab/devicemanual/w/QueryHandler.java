/*
 * Actions a search screen passes on: run a query, open an entry, retry.
 */
package msab.devicemanual.w;

public interface QueryHandler {
	boolean search(String query);
	void select(DeviceEntry entry);
	void retry();
}
