// Stand-in for the support library's MenuItemCompat: its expand/collapse listener set on a
// framework MenuItem.
package android.support.v4.view;

import android.view.MenuItem;

public class MenuItemCompat {

    public interface OnActionExpandListener {
        boolean onMenuItemActionExpand(MenuItem item);

        boolean onMenuItemActionCollapse(MenuItem item);
    }

    /**
     * Returns nothing here; the support library's setOnActionExpandListener returns the MenuItem
     * it was given.
     */
    public static void setOnActionExpandListener(MenuItem item, final OnActionExpandListener listener) {
        item.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem expanded) {
                return listener.onMenuItemActionExpand(expanded);
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem collapsed) {
                return listener.onMenuItemActionCollapse(collapsed);
            }
        });
    }
}
