/*
 * Read-only content provider that maps five content URIs to query methods of a database helper.
 * onCreate builds the helper. Each query calls acquire on it, then picks the helper method by the
 * URI's match code. Book and chapter numbers travel as text in the sortOrder and selection
 * arguments rather than as SQL. Insert, update, delete and getType do nothing and return null or
 * zero.
 */
package valbelio.bible;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import java.sql.SQLException;

public class BibleData extends ContentProvider {

    /**
     * Paths here match the matcher registrations below. Activities pass these URIs to
     * CursorLoader, as Chapters does with chaptersUri.
     */
    public static final Uri booksUri =  Uri.parse("content://valbelio.bible/books");
    public static final Uri chaptersUri =  Uri.parse("content://valbelio.bible/chaps");
    public static final Uri versesUri =  Uri.parse("content://valbelio.bible/vers");
    public static final Uri favoritesUri =  Uri.parse("content://valbelio.bible/favs");
    public static final Uri notesUri =  Uri.parse("content://valbelio.bible/nots");


    private static final UriMatcher uriMatcher;
    BibleDatabaseHelper dbHelper;
    static {
        // Codes 1 to 5 match the cases in query. An unregistered path gives NO_MATCH, which no
        // case handles, so query returns null.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI("valbelio.bible", "books", 1);
        uriMatcher.addURI("valbelio.bible", "chaps", 2);
        uriMatcher.addURI("valbelio.bible", "vers", 3);
        uriMatcher.addURI("valbelio.bible", "favs", 4);
        uriMatcher.addURI("valbelio.bible", "nots", 5);
    }

    @Override
    public boolean onCreate() {
        dbHelper = new BibleDatabaseHelper(getContext());
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,String[] selectionArgs, String sortOrder) {

        int uriType = uriMatcher.match(uri);
        Cursor c = null;
        try {
            // An SQLException from acquire is only printed, and the switch still runs.
            dbHelper.acquire();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        switch(uriType){
            case 1:
                c = dbHelper.getBooks();
                break;
            case 2:
                // sortOrder carries the book number as text; for example "1" becomes 1. A null or
                // non-numeric value throws NumberFormatException.
                c = dbHelper.getChapters(Integer.valueOf(sortOrder));
                break;
            case 3:
                // Both numbers arrive as text, sortOrder first and selection second, and reach
                // getVerses in that order.
                c = dbHelper.getVerses(Integer.valueOf(sortOrder),Integer.valueOf(selection));
                break;
            case 4:
                c = dbHelper.getFlaggedVerses();
                break;
            case 5:
                c = dbHelper.getNotes();
                break;
        }


        return c;
    }

    /**
     * Writes are not supported: insert returns null, and delete and update report zero rows.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {

        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,String[] selectionArgs) {
        return 0;
    }
}
