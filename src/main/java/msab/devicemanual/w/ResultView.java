package msab.devicemanual.w;

/**
 * Display states the presenter switches between, plus a check for shown results.
 */
public interface ResultView {
	void showLoading();
	void showEmpty();
	boolean hasResults();
	void showResults(DeviceEntry[] devices);
	void showDetail(DeviceEntry entry);
	void showError();
}
