package valbelio.bible;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

/**
 * Lists every flagged verse. The screen, its rows and their actions are those of Notes; only the
 * rows loaded differ.
 */
public class Favorites extends Notes {

    @Override
    public Loader<Cursor> onCreateLoader(int arg0, Bundle arg1) {
        Uri allFavorites = BibleData.favoritesUri;
        return new CursorLoader(this, allFavorites, null, null, null, null);
    }

}
