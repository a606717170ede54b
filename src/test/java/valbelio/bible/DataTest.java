/*
 * Tests for BibleDatabaseHelper and the BibleData content provider that serves its cursors, run
 * against the app's test data. Provider queries go through the app's content resolver, and the
 * book and chapter numbers travel as strings in the selection and sortOrder arguments rather than
 * as SQL. Toggles are checked by their return values, initialize() by whether a mark survives it,
 * and stored text by decrypting it with the key read from preferences.
 */
package valbelio.bible;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.net.Uri;
import android.text.Html;

import org.junit.Test;

/** BibleData and the database rules it rests on. */
public class DataTest extends AppTest {

    /**
     * Builds a new helper on every call and acquires it before returning, so each test step works
     * on its own acquired instance.
     */
    private BibleDatabaseHelper db() throws Exception {
        BibleDatabaseHelper db = new BibleDatabaseHelper(app);
        db.acquire();
        return db;
    }

    /**
     * Projection and selection arguments are always null. The tests below pass book and chapter
     * numbers in selection and sortOrder.
     */
    private Cursor query(Uri uri, String selection, String sortOrder) {
        return app.getContentResolver().query(uri, null, selection, null, sortOrder);
    }

    /**
     * Positions the cursor at a 0-based row before reading texto. The result of moveToPosition is
     * not checked.
     */
    private static String text(Cursor c, int row) {
        c.moveToPosition(row);
        return c.getString(c.getColumnIndexOrThrow("texto"));
    }

    /** BibleData answers its five URIs, favorites after a flag; an unknown URI gives null. */
    @Test
    public void providerAnswersEachUri() throws Exception {
        // Book counts 3. The chapters URI takes the book ("1") in sortOrder and gives Genesis' 3
        // chapters. The verses URI with selection "1" and sortOrder "1" gives the 5 verses of
        // Genesis 1, and row 4 equals the helper's own getVerses row.
        assertEquals(3, query(BibleData.booksUri, null, null).getCount());
        assertEquals(3, query(BibleData.chaptersUri, null, "1").getCount());
        Cursor verses = query(BibleData.versesUri, "1", "1");
        assertEquals(5, verses.getCount());
        assertEquals(text(db().getVerses(1, 1), 4), text(verses, 4));
        // Favorites stay empty until toggleFlag("9"), after which column 0 of the first row holds
        // 9, the flagged id.
        assertEquals(0, query(BibleData.favoritesUri, null, null).getCount());
        db().toggleFlag("9");
        Cursor favs = query(BibleData.favoritesUri, null, null);
        favs.moveToFirst();
        assertEquals(9, favs.getInt(0));
        Cursor notes = query(BibleData.notesUri, null, null);
        notes.moveToFirst();
        assertEquals(1, notes.getCount());
        assertEquals("The first words of the Bible.", notes.getString(notes.getColumnIndexOrThrow("notas")));
        // A path the provider does not know returns null rather than throwing.
        assertNull(query(Uri.parse("content://valbelio.bible/other"), null, null));
    }

    /** toggleMark and toggleFlag report the new state; isFlagged follows. */
    @Test
    public void togglesReportTheNewState() throws Exception {
        BibleDatabaseHelper db = db();
        // Each toggle returns the state after the flip: the first call on "2" gives true and the
        // second gives false.
        assertTrue(db.toggleMark("2"));
        assertFalse(db.toggleMark("2"));
        assertTrue(db.toggleFlag("2"));
        assertTrue(db.isFlagged("2"));
        assertFalse(db.toggleFlag("2"));
        assertFalse(db.isFlagged("2"));
    }

    /** initialize() lays the data down on the first run only: a mark survives a second run. */
    @Test
    public void initializeRunsOnce() throws Exception {
        BibleDatabaseHelper db = db();
        // A mark is set, the helper is closed, and initialize() runs on a new helper. The mark
        // reading "1" afterwards shows the data was not laid down again.
        db.toggleMark("1");
        db.close();
        new BibleDatabaseHelper(app).initialize();
        Cursor verses = db().getVerses(1, 1);
        verses.moveToFirst();
        assertEquals("1", verses.getString(verses.getColumnIndexOrThrow("mark")));
    }

    /** A search keeps the verses holding the text, each match highlighted and the rest unchanged. */
    @Test
    public void searchHighlightsMatches() throws Exception {
        // "li" matches 3 verses of Genesis 1, and the first match is verse 3. Stripping the
        // highlight markup from it gives back the plain text of row 2, that same verse.
        Cursor found = db().getHighlightedVerses(1, 1, "li");
        assertEquals(3, found.getCount());
        found.moveToFirst();
        assertEquals(3, found.getInt(found.getColumnIndexOrThrow("numero")));
        assertTrue(text(found, 0).contains("<font color='#E53935'><b>li</b></font>"));
        assertEquals(text(db().getVerses(1, 1), 2), Html.fromHtml(text(found, 0)).toString());
    }

    /** Verses come plain; notes, favorites and book names come stored, which decryptRc4 opens; not Base64 gives null. */
    @Test
    public void plainAndStoredText() throws Exception {
        BibleDatabaseHelper db = db();
        // The decryption key is read from the pazMundial preference, so it must already be stored
        // before this test runs.
        String key = prefs().getString("pazMundial", null);
        String plain = text(db.getVerses(1, 1), 0);
        String stored = text(db.getNotes(), 0);
        assertNotEquals(plain, stored);
        assertEquals(plain, AppUtils.decryptRc4(stored, key));
        db.toggleFlag("1");
        // Flagged verses come back in the same stored form as the notes cursor's texto.
        assertEquals(stored, text(db.getFlaggedVerses(), 0));
        assertEquals("Genesis", AppUtils.decryptRc4(db.getBookName(1), key));
        // Input that is not Base64 yields null instead of an exception.
        assertNull(AppUtils.decryptRc4("Not Base64 text", key));
    }

    /** Subheadings, commentaries and notes by book number, chapter and verse; null when none. */
    @Test
    public void extrasOrNull() throws Exception {
        BibleDatabaseHelper db = db();
        // Each lookup takes book number, chapter and verse. A verse without an entry returns null
        // rather than an empty string.
        assertEquals("Jesus and Nicodemus", db.getSubheading(43, 3, 1));
        assertNull(db.getSubheading(43, 3, 2));
        assertTrue(db.getCommentary(43, 1, 1).contains("https://www.gutenberg.org/ebooks/10"));
        assertNull(db.getCommentary(43, 1, 2));
        assertEquals("The first words of the Bible.", db.getNote(1, 1, 1));
        assertNull(db.getNote(1, 1, 2));
    }
}
