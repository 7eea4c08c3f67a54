/*
 * Sends a login request body as a JSON POST to an AuthUserJSON endpoint on a background thread and
 * reports the outcome to a SyncCallback. login opens the connection, writes the body, reads the
 * whole response into one string and parses it, returning null on a failure. onPostExecute then
 * picks one of the listener's two callbacks. The base address comes from the devicemanual.service
 * system property, with a built-in default when it is unset.
 */
package msab.devicemanual;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

import msab.devicemanual.v.SyncCallback;

/**
 * Posts requestBody as JSON. The listener's onLoginAccepted runs when AuthUserJSONResult is "ok",
 * and onLoginRefused runs otherwise.
 */
public class LoginTask extends AsyncTask<String, Void, JSONObject> {

    String requestBody;
    SyncCallback listener;

    public LoginTask(String body, SyncCallback listener) {
        this.requestBody = body;
        this.listener = listener;
    }

    @Override
    protected JSONObject doInBackground(String... args) {
        return login(args);
    }

    /**
     * The varargs passed to execute are not read; the request body comes only from the
     * constructor.
     */
    protected JSONObject login(String... args){
        JSONObject json = null;

        URL url;
        BufferedReader reader;
        HttpURLConnection httpCon;

        try {
            url = new URL(System.getProperty("devicemanual.service", "https://auth.vendor.example/Service.svc") + "/AuthUserJSON");
            httpCon = (HttpURLConnection) url.openConnection();
        }
        catch (MalformedURLException e2) {
            e2.printStackTrace();
            return json;
        }
        catch (IOException e3) {
            e3.printStackTrace();
            return json;
        }

        try {
            httpCon.setRequestMethod("POST");
            httpCon.setDoOutput(true);
            httpCon.setRequestProperty("Content-Type", "application/json");
            httpCon.setRequestProperty("Accept", "application/json");

            try {
                OutputStream os = httpCon.getOutputStream();
                // The body is encoded as ISO-8859-1, so characters outside that charset are
                // replaced rather than sent.
                byte[] input = requestBody.getBytes("iso-8859-1");
                os.write(input, 0, input.length);
                os.close();
            }
            catch (Exception e) {
                // A failure while writing the body is only logged, and the code still goes on to
                // read the response.
                Log.d("XRYError",e.getMessage());
            }

            JSONObject result;
            try {
                reader = new BufferedReader(new InputStreamReader(httpCon.getInputStream(), "iso-8859-1"));

                StringBuilder builder = new StringBuilder();
                String line = "";
                // Each line is trimmed and the lines are joined with no separator, so line breaks
                // in the response are dropped before parsing.
                while ((line = reader.readLine()) != null) {
                    builder.append(line.trim());
                }

                result = new JSONObject(builder.toString());
                // Throws JSONException when the key is absent, which sends a response lacking
                // AuthUserJSONResult into the failure path below.
                result.getString("AuthUserJSONResult");
            } catch (Exception e1) {
                // Any failure while reading or parsing returns null, which onPostExecute treats as
                // a failed login. Disconnecting releases the response stream.
                Log.d("XRYError",e1.getMessage());
                httpCon.disconnect();
                return json;
            }

            try
            {
                Log.d("XRYError","Login success, closing buffer");
                reader.close();
                return result;
            }
            catch (Exception e)
            {
                Log.d("XRYError",e.getMessage());
                return result;
            }
        }
        catch (Exception e) {
            try {
                // Reached when configuring the request throws outside the inner handlers; the
                // response code is requested before the message is logged.
                httpCon.getResponseCode();
                Log.d("XRYError",e.getMessage());
            }
            catch (IOException e3) {
                e3.printStackTrace();
            }
        }
        return json;
    }

    @Override
    protected void onPostExecute(JSONObject json) {
        boolean success = false;
        if (json != null) {
            try {
                // The comparison ignores case, so "OK" also counts as accepted. A missing key
                // leaves success false.
                success = json.getString("AuthUserJSONResult").equalsIgnoreCase("ok");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (success) {
            // The listener is called without a null check, so LoginTask must be given a non-null
            // SyncCallback.
            this.listener.onLoginAccepted();
        } else {
            this.listener.onLoginRefused();
        }
    }
}
