package msab.devicemanual;

/**
 * Implementations fill themselves in load and return the same object, so the getters only hold
 * data after load has run.
 */
public interface AppDetails {

    /**
     * Returns the category of the application
     * @return the category of the application
     */
    String getCategory();

    /**
     * Returns the os name of the application
     *
     * @return the os name of the application
     */
    String getOsName();

    /**
     * This method loads the application details and categories
     * use as a base for getFeatures.
     *
     * @param db - the database helper that will be used
     * @param devicekey - id of the application
     * @return an instance ot itself
     */
    AppDetails load(DatabaseHelper db, String devicekey);

    /**
     * Returns the category nodes
     *
     * @return an array containing DeviceCategory objects
     */
    DeviceCategory[] getFeatures();
}
