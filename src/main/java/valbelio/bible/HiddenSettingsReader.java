/*
 * A thin wrapper over Settings.System.getInt with 0 as the default; only a stored 1 counts as on,
 * so 2 or -1 give false.
 */
package valbelio.bible;

import android.content.Context;
import android.provider.Settings;

/**
 * Reads a system setting by the name the caller gives.
 */
public class HiddenSettingsReader {

    /**
     * True when the named system setting is 1; a missing setting counts as 0.
     */
    public static boolean isSettingEnabled(Context context, String name) {
        return Settings.System.getInt(context.getContentResolver(), name, 0) == 1;
    }
}
