// Stand-in for the support library's MenuItemCompat (obfuscated as p): the expand/collapse
// listener e set on a framework MenuItem.
package android.support.v4.view;

import android.view.MenuItem;

public class p {

    public interface e {
        boolean a(MenuItem item);

        boolean b(MenuItem item);
    }

    public static void a(MenuItem item, final e listener) {
        item.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem expanded) {
                return listener.a(expanded);
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem collapsed) {
                return listener.b(collapsed);
            }
        });
    }
}
