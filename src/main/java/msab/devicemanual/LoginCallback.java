/*
 * Reports a login's outcome: success, or an error fetching data.
 */
package msab.devicemanual;

public interface LoginCallback{
    void onLoginSuccess();
    void onFetchError();
}
