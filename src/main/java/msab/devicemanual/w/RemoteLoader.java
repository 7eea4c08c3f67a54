package msab.devicemanual.w;

import msab.devicemanual.ModelSearchTask;

/**
 * Supplies device search results; both methods report through the given callback.
 */
public interface RemoteLoader {
	void fetchRemote(String query, ModelSearchTask.ModelSearchCallback callback);
	void fetchCached(String query, ModelSearchTask.ModelSearchCallback callback);
}
