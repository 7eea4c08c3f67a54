package msab.devicemanual.w;

/**
 * Display states the presenter switches between, plus a check for the apps tab.
 */
public interface ResultView {
	void showLoading();
	void showEmpty();
	boolean appsTabChecked();
	void showResults(DeviceEntry[] devices);
	void showDetail(DeviceEntry entry);
	void showError();
}
