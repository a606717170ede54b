/*
 * A SimpleCursorAdapter that maps the cursor columns in from onto the views in to, with no
 * behavior of its own beyond the flags it passes.
 */
package valbelio.bible;

import android.content.Context;
import android.database.Cursor;
import android.widget.SimpleCursorAdapter;

/**
 * The cursor adapter of every list and grid. The cursor comes from a loader (swapCursor), so the
 * adapter does not requery it; searches go through the FilterQueryProvider the screen sets.
 */
public class ChapterListAdapter extends SimpleCursorAdapter {

    public ChapterListAdapter(Context context, int layout, Cursor c, String[] from, int[] to) {
        // Flags 0 sets neither auto-requery nor a content observer on the cursor.
        super(context, layout, c, from, to, 0);
    }
}
