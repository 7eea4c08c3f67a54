/*
 * Starts a background search task for each call, with no queueing; overlapping calls run as
 * independent tasks.
 */
package msab.devicemanual.w;

import msab.devicemanual.AppSearchTask;
import msab.devicemanual.DatabaseHelper;
import msab.devicemanual.ModelSearchTask;

/**
 * Each call starts a new task. ModelSearchTask serves searchModels and AppSearchTask serves
 * searchApps.
 */
public class RemoteDataLoader implements  RemoteLoader{
	DatabaseHelper database;

	public RemoteDataLoader(DatabaseHelper database) {
		this.database = database;
	}
	
	@Override
	public void searchModels(String query, ModelSearchTask.ModelSearchCallback callback) {
		new ModelSearchTask(query, database, callback).execute();
	}

	@Override
	public void searchApps(String query, ModelSearchTask.ModelSearchCallback callback) {
		new AppSearchTask(query, database, callback).execute();
	}

}
