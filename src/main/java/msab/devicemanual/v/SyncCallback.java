package msab.devicemanual.v;

/**
 * Notified when the service refuses a login, and when it accepts one, so that the sync can start.
 */
public interface SyncCallback {
	public void onLoginRefused();
	public void onLoginAccepted();
}
