// Stand-in for the support library's ActionBar (its a/b/c/d names kept): passes each call to the
// framework android.app.ActionBar.
package android.support.v7.app;

import android.view.View;

public class ActionBar {

    private final android.app.ActionBar bar;

    ActionBar(android.app.ActionBar bar) {
        this.bar = bar;
    }

    public void a(boolean enabled) {
        bar.setHomeButtonEnabled(enabled);
    }

    public void b(boolean showHomeAsUp) {
        bar.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }

    public void c(boolean showTitle) {
        bar.setDisplayShowTitleEnabled(showTitle);
    }

    public void d(boolean showCustom) {
        bar.setDisplayShowCustomEnabled(showCustom);
    }

    public void setCustomView(View view) {
        bar.setCustomView(view);
    }
}
