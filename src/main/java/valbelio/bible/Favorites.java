/*
 * Reuses Notes unchanged except for the loader, which queries BibleData.favoritesUri with the
 * projection, selection, arguments and sort order all left null.
 */
package valbelio.bible;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

/**
 * Lists every flagged verse. The screen, its rows and their actions are those of Notes; only the
 * rows loaded differ.
 */
public class Favorites extends Notes {

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new CursorLoader(this, BibleData.favoritesUri, null, null, null, null);
    }

}
