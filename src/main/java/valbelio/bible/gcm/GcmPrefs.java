/*
 * Keeps the sender id and server URL in the private preference file "tempprefname". GcmRegistrar
 * reads the sender id before registering. Both getters return null until the matching setter has
 * run.
 */
package valbelio.bible.gcm;

import android.content.Context;
import android.content.SharedPreferences;

public class GcmPrefs {

    public static String getSenderId(Context context){
        SharedPreferences prefs=context.getSharedPreferences("tempprefname", Context.MODE_PRIVATE);
        return prefs.getString("tempprefname_senderId", null);
    }

    public static void setSenderId(Context context,String id){
        SharedPreferences prefs=context.getSharedPreferences("tempprefname", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=prefs.edit();
        editor.putString("tempprefname_senderId", id);
        // apply writes to disk in the background, but the new value is readable from the same
        // preferences object immediately.
        editor.apply();
    }

    public static String getServerUrl(Context context){
        SharedPreferences prefs=context.getSharedPreferences("tempprefname", Context.MODE_PRIVATE);
        return prefs.getString("tempprefname_serverurl", null);
    }

    public static void setServerUrl(Context context,String url){
        if(!url.endsWith("\\") && !url.endsWith("/")) url+="/";
        if(!url.startsWith("http://") && !url.startsWith("https://")) url="http://"+url;
        SharedPreferences prefs=context.getSharedPreferences("tempprefname", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=prefs.edit();
        editor.putString("tempprefname_serverurl", url);
        editor.apply();
    }
}
