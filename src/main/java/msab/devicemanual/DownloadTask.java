/*
 * Runs in the background to POST a stored JSON body to the GetFile endpoint and save the response
 * bytes as the database file named by app_version in the app's databases directory. The service
 * base comes from the devicemanual.service system property, with a built-in fallback.
 * doInBackground delegates to download(), and onPostExecute maps its result code to a
 * LoginCallback method.
 */
package msab.devicemanual;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownloadTask extends AsyncTask<String, Void, Integer> {

    /**
     * JSON sent as the request body, encoded as ISO-8859-1.
     */
    String requestBody;
    Context context;
    /**
     * Receives exactly one of onLoginSuccess or onFetchError from onPostExecute, since download()
     * only returns 0, 1 or 2.
     */
    LoginCallback callback;

    public DownloadTask(String input, Context c,LoginCallback callback) {
        requestBody = input;
        context = c;
        this.callback = callback;
    }

    @Override
    protected Integer doInBackground(String... input) {

        return download(input);

    }

    /**
     * The varargs are ignored because the body comes from the constructor. It returns 0 when the
     * file for this version already exists, 1 when it has saved the file and 2 on every logged
     * failure.
     */
    protected Integer download(String... input) {

        String json = requestBody;
        Log.d("XRYError","Entering downloading");
        try {
            URL url = null;
            try {
                // If this URL were malformed, url would stay null and openConnection below would
                // throw NullPointerException, which the outer catch-all turns into result 2.
                url = new URL(System.getProperty("devicemanual.service", "https://auth.example/Service.svc") + "/GetFile");
            } catch (MalformedURLException e) {
                e.printStackTrace();
                Log.d("XRYError","Malformed url");
            }

            HttpURLConnection con =  (HttpURLConnection) url.openConnection();
            try {
                con.setRequestMethod("POST");
                con.setDoOutput(true);
                con.setRequestProperty("Content-Type",
                        "application/json");
                con.setRequestProperty("Accept",
                        "application/json");
                try {
                    // Failures while writing the body are only logged, so the code still goes on
                    // to read a response.
                    OutputStream os = con.getOutputStream();
                    byte[] input2 = json.getBytes("iso-8859-1");

                    os.write(input2, 0, input2.length);
                    os.close();
                }
                catch(Exception e)
                {
                    Log.d("XRYError","Cannot create ouput stream");
                    Log.d("XRYError",e.getMessage());
                }
                Log.d("XRYError","Try downloading");
                try {
                    // getInputStream sends the request and throws IOException on an HTTP error
                    // status; the catch below then logs the response code and message.
                    BufferedReader is = new BufferedReader(new InputStreamReader(con.getInputStream(), "iso-8859-1"));
                    InputStream input2;

                    input2= con.getInputStream();
                    String dbName = context.getApplicationInfo().dataDir+"/databases/";
                    File outFile2 = new File(dbName);
                    outFile2.mkdirs();
                    File dbOut = new File(outFile2,context.getString(R.string.app_version));

                    // This check runs only after the request has been sent. An existing file is
                    // kept unchanged and the response body is not read.
                    if(dbOut.exists())
                    {
                        input2.close();
                        return 0;
                    }
                    else{
                        outFile2.mkdirs();
                    }

                    FileOutputStream output = new FileOutputStream(dbOut);
                    byte[] buffer = new byte[1024*4];
                    int size;

                    try {
                        // Copies in 4 KB chunks until read returns -1 or no bytes.
                        while ((size = input2.read(buffer)) > 0) {
                            output.write(buffer, 0, size);
                        }
                    } catch (IOException e) {
                        // A broken copy leaves no file, so the next login fetches it again.
                        output.close();
                        dbOut.delete();
                        // Rethrown so the enclosing catch logs it and the method returns 2.
                        throw e;
                    } finally {
                        output.close();
                        input2.close();
                    }
                    return 1;

                } catch (Exception e) {
                    Log.d("XRYError","Error code: "+con.getResponseCode()+"msg: "+con.getResponseMessage());
                    Log.d("XRYError",e.getMessage());

                }
            } catch (Exception e) {
                Log.d("XRYError",e.getMessage());
            }



        } catch (MalformedURLException e) {
            e.printStackTrace();
            Log.d("XRYError","url: "+e.getMessage());
        } catch (IOException e) {
            Log.d("XRYError","2nd execption: "+e.getMessage());
        } catch (Exception e) {
            Log.d("XRYError","3d execption: "+e.getMessage());
        }
        return 2;
    }

    @Override
    protected void onPostExecute(Integer result) {
        // Both 0 (file already present) and 1 (file saved) are reported as login success. A failed
        // fetch, 2, reaches onFetchError.
        if(result==2)
            callback.onFetchError();
        else if(result==1 || result==0)
            callback.onLoginSuccess();

    }
}
