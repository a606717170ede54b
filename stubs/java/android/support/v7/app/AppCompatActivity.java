// Stand-in for the support library's AppCompatActivity: a framework Activity with its action bar
// wrapped, one LoaderManager, and the night mode set through AppCompatDelegate applied.
package android.support.v7.app;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.support.v4.app.LoaderManager;

public class AppCompatActivity extends Activity {

    private LoaderManager loaderManager;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // Read on every creation, so recreate() after a mode change shows the new mode.
        int mode = AppCompatDelegate.getDefaultNightMode();
        // Any mode other than YES or NO leaves the system's night mode in place, while the support
        // library also acts on MODE_NIGHT_AUTO.
        if (mode == AppCompatDelegate.MODE_NIGHT_YES || mode == AppCompatDelegate.MODE_NIGHT_NO) {
            Configuration override = new Configuration();
            override.uiMode = mode == AppCompatDelegate.MODE_NIGHT_YES
                    ? Configuration.UI_MODE_NIGHT_YES : Configuration.UI_MODE_NIGHT_NO;
            applyOverrideConfiguration(override);
        }
    }

    // Null when the theme gives the window no action bar (or before setContentView).
    public ActionBar getSupportActionBar() {
        android.app.ActionBar bar = getActionBar();
        return bar == null ? null : new ActionBar(bar);
    }

    public LoaderManager getSupportLoaderManager() {
        if (loaderManager == null) {
            loaderManager = new LoaderManager();
        }
        return loaderManager;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loaderManager != null) {
            loaderManager.destroy();
        }
    }
}
