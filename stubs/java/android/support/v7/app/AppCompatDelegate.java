// Stand-in for the support library's AppCompatDelegate: only the default night mode, which
// AppCompatActivity applies to each activity it creates.
package android.support.v7.app;

public class AppCompatDelegate {

    public static final int MODE_NIGHT_NO = 1;
    public static final int MODE_NIGHT_YES = 2;

    // -1 until set: the system's night mode is kept.
    private static int defaultNightMode = -1;

    public static void setDefaultNightMode(int mode) {
        defaultNightMode = mode;
    }

    /**
     * Package-private here, while the support library's getDefaultNightMode is public.
     */
    static int getDefaultNightMode() {
        return defaultNightMode;
    }
}
