/*
 * Keeps one shared instance, built lazily, plus a static context that every getInstance call
 * overwrites. The server url is read from that context when the background task runs, not when it
 * is created. Each send starts its own AsyncTask: the network work runs in doInBackground, and
 * onPostExecute picks one of the two listener callbacks depending on whether a result came back.
 */
package valbelio.bible.gcm;

import android.content.Context;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Sends the registration id to the server url kept in GcmPrefs, and answers through the listener
 * on the main thread.
 */
public class PushSender {

    static PushSender instance;
    static Context context;

    private PushSender(){

    }

    /**
     * Each call replaces the stored context, as GcmRegistrar.getInstance does.
     */
    public static PushSender getInstance(Context cont){
        // Set before the instance check, so even the first call stores the context.
        context=cont;

        if(instance==null){
            instance=new PushSender();
        }

        return instance;
    }

    /**
     * Posts regId=<id> to the server off the main thread; the server's answer goes to onRegistered,
     * any failure (no server, a non-2xx answer) to onError.
     */
    public void sendRegistrationId(final String regId, final RegistrationListener listener){
        new AsyncTask<Void,Void,String>(){

            // Written in doInBackground and read in onPostExecute; AsyncTask runs them in that
            // order, so the value is visible on the main thread.
            private String error;

            @Override
            protected String doInBackground(Void... params)
            {
                HttpURLConnection connection = null;
                try {
                    // The id is form-encoded, so "a b/c" is sent as "regId=a+b%2Fc"; the byte
                    // count is taken after encoding to UTF-8.
                    byte[] body = ("regId=" + URLEncoder.encode(regId, "UTF-8")).getBytes("UTF-8");
                    connection = (HttpURLConnection) new URL(GcmPrefs.getServerUrl(context)).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    // The fixed length must equal body.length exactly, because the body is
                    // streamed without buffering.
                    connection.setFixedLengthStreamingMode(body.length);
                    OutputStream out = connection.getOutputStream();
                    out.write(body);
                    out.close();

                    int code = connection.getResponseCode();
                    // Any status outside 200 to 299, such as 304 or 500, goes to onError with the
                    // code; 201 counts as success.
                    if (code < 200 || code >= 300) {
                        error = "Server answered " + code;
                        return null;
                    }

                    InputStream in = connection.getInputStream();
                    ByteArrayOutputStream answer = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];
                    int read;
                    // Reads in 1 KB chunks until the end of the stream; an empty body yields "",
                    // which still goes to onRegistered.
                    while ((read = in.read(buffer)) != -1) {
                        answer.write(buffer, 0, read);
                    }
                    in.close();
                    return answer.toString("UTF-8");
                } catch (IOException ex) {
                    ex.printStackTrace();
                    error = "Error happen while sending the registration id: " + ex;
                    return null;
                } finally {
                    if (connection != null) {
                        // Runs after success, after an error status and after an exception alike.
                        connection.disconnect();
                    }
                }
            }

            // Runs on the main thread, so both listener callbacks may touch views.
            @Override
            protected void onPostExecute(String result)
            {
                // A null result from doInBackground means sending failed.
                if(result==null){
                    listener.onError(error);
                }else{
                    listener.onRegistered(result);
                }
            }
        }.execute(null,null,null);
    }
}
