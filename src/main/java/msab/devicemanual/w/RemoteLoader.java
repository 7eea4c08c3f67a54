/*
 * Starts a device model or app search; results go to the given callback.
 */
package msab.devicemanual.w;

import msab.devicemanual.ModelSearchTask;

public interface RemoteLoader {
	void searchModels(String query, ModelSearchTask.ModelSearchCallback callback);
	void searchApps(String query, ModelSearchTask.ModelSearchCallback callback);
}
