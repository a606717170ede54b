/*
 * Registers the device with Google Cloud Messaging on a background thread, using the sender id
 * saved by GcmPrefs. A successful registration id is stored together with the app's version code.
 * The outcome is then reported on the main thread through a RegistrationListener. All state is
 * static and shared through a lazily created single instance. getInstance must run first because
 * it supplies the Context that register uses.
 */
package valbelio.bible.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

import valbelio.bible.MainActivity;

public class GcmRegistrar {

    /**
     * These fields are static, so every caller shares one context, one messaging client and the
     * last registration id.
     */
    static GcmRegistrar instance;
    static Context context;
    static GoogleCloudMessaging gcm;
    static String regid=null;
    static String senderId="";

    private GcmRegistrar(){

    }

    /**
     * Each call replaces the shared context, even when the instance already exists, so a later
     * register uses the most recently supplied context.
     */
    public static GcmRegistrar getInstance(Context cont){
        context=cont;

        if(instance==null){
            instance=new GcmRegistrar();
        }

        return instance;
    }

    /**
     * Saves the id under "registration_id" together with the current versionCode under
     * "appVersion".
     */
    private void storeRegistrationId(Context context, String regId) {
        final SharedPreferences prefs = getGcmPreferences(context);
        int appVersion = getAppVersion(context);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("registration_id", regId);
        editor.putInt("appVersion", appVersion);
        editor.apply();
    }

    private SharedPreferences getGcmPreferences(Context context) {

        // The preference file is named after MainActivity's simple class name, so it is separate
        // from the "tempprefname" file used by GcmPrefs.
        return context.getSharedPreferences(MainActivity.class.getSimpleName(),
                Context.MODE_PRIVATE);
    }

    /**
     * Looks up this app's own package, so a missing-name failure is not expected; if it happens,
     * it is rethrown unchecked.
     */
    private int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // should never happen
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    public void register(final RegistrationListener listener){
        new AsyncTask<Void,Void,String>(){

            @Override
            protected String doInBackground(Void... params)
            {
                String msg = null;
                try {
                    // The messaging client is created once and reused by later registrations.
                    if (gcm == null) {
                        gcm = GoogleCloudMessaging.getInstance(context);
                    }
                    senderId=GcmPrefs.getSenderId(context);
                    // A blocking network call, which is why it runs inside doInBackground rather
                    // than on the main thread.
                    regid = gcm.register(senderId);
                    msg = regid;
                } catch (IOException ex) {
                    ex.printStackTrace();
                    return null;
                }

                storeRegistrationId(context, regid);
                return msg;
            }

            @Override
            protected void onPostExecute(String result)
            {
                // onPostExecute runs on the main thread, so the listener callbacks can touch the
                // UI.
                handleResult(result);
            }

            private void handleResult(String msg)
            {
                if(msg==null){
                    listener.onError("Error happen while executing registerCGM");
                }else{
                    listener.onRegistered(msg);
                }
            }
        }.execute(null,null,null);
    }
}
