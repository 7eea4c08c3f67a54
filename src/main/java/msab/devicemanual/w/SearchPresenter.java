/*
 * Runs searches for a ResultView through a RemoteLoader, keeping at most one request in flight. A
 * query that arrives while busy replaces any waiting query and is sent once onResults runs, so for
 * "a" then "ab" typed during one request, only "ab" is sent next. Each result is shown as results,
 * empty, error, or loading when the current query is empty.
 */
package msab.devicemanual.w;

import msab.devicemanual.ModelSearchTask;

public class SearchPresenter implements QueryHandler, ModelSearchTask.ModelSearchCallback {
	ResultView view;
	RemoteLoader loader;
	String query = "";
	private boolean pending;
	private boolean busy;
	
	
	public SearchPresenter(ResultView view, RemoteLoader loader) {
		this.view = view;
		this.pending = false;
		this.busy = false;
		this.loader = loader;
	}

	private void startSearch(String query) {
		// While busy, only the latest query is kept; queries in between are dropped.
		if (this.busy) {
			this.pending = true;
			this.query = query;
			return;
		}
		this.query = query;

		// With the apps tab checked, queries go to searchApps, and otherwise to searchModels.
		if (this.view.appsTabChecked()) {
			this.loader.searchApps(query, this);
		} else {
			this.loader.searchModels(query, this);
		}

		this.busy = true;
	}

	@Override
	public void select(DeviceEntry entry) {
		this.view.showDetail(entry);
	}

	@Override
	public boolean search(String query) {
		if (query.length() < 1) {
			this.view.showLoading();
		}
		this.startSearch(query);

		// Always false.
		return false;
	}
	
	@Override
	public void onResults(DeviceEntry[] devices) {
		if (devices != null) {
			// Compares against the current query, which may already be newer than the one these
			// results answer.
			if (this.query.length() < 1) {
				this.busy = false;

				this.view.showLoading();
				return;
			}

			if (devices.length > 0) {
				this.view.showResults(devices);
			} else {
				this.view.showEmpty();
			}
		} else {
			this.view.showError();
		}
		this.busy = false;
		if (this.pending) {
			this.pending = false;
			this.startSearch(this.query);
		}
	}

	@Override
	public void retry() {
		this.search(this.query);
	}
}
