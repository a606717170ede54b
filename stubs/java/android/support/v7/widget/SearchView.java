// Stand-in for the support library's SearchView: the framework SearchView, taking the support
// query listener c (a on submit, b on change).
package android.support.v7.widget;

import android.content.Context;

public class SearchView extends android.widget.SearchView {

    public interface c {
        boolean a(String query);

        boolean b(String newText);
    }

    public SearchView(Context context) {
        super(context);
    }

    public void setOnQueryTextListener(final c listener) {
        super.setOnQueryTextListener(new OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return listener.a(query);
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return listener.b(newText);
            }
        });
    }
}
