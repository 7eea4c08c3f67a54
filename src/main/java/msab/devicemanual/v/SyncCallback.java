package msab.devicemanual.v;

/**
 * Notified when a sync starts and when it stops.
 */
public interface SyncCallback {
	public void onStart();
	public void onStop();
}
