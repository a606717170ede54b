/*
 * Every query runs on the connection that acquire opens, so acquire must come first. The list
 * screens get raw SQLite cursors, while the verse reader builds an in-memory cursor, because each
 * text has to be decrypted with the key stored under pazMundial before it can be shown or
 * searched. Single-value lookups go through firstString, which gives null when there is no row,
 * whereas the DatabaseUtils lookups expect a row. Marks, flags and notes are written straight back
 * into the verses table.
 */
package valbelio.bible;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The Bible database. It is laid down once from assets/bible.sql (one statement a line) and holds
 * the books, the verses with the user's marks, favorites and notes, the subheadings and the
 * commentaries. Book names and verse texts are stored RC4-encrypted, then Base64.
 */
public class BibleDatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "bible.db";
    private static final int DATABASE_VERSION = 1;
    private static final String SCRIPT = "bible.sql";
    /**
     * The color placed in the font tag around each search match.
     */
    private static final String HIGHLIGHT_COLOR = "#E53935";

    /**
     * The column names of the in-memory cursor that readVerses builds; their order must match the
     * values added for each row.
     */
    private static final String[] VERSE_COLUMNS = {"_id", "numero", "texto", "mark", "bis"};
    /**
     * The column list shared by the flagged and noted lists; each caller appends its own WHERE and
     * ORDER BY.
     */
    private static final String LIST_QUERY = "SELECT _id, texto, numero, capitulo, libro, mark, bis, notas, date FROM verses";

    private Context context;
    /**
     * Null until acquire runs; every query method reads it.
     */
    private SQLiteDatabase database;

    public BibleDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    /**
     * Runs only when the database file does not exist yet: executes the shipped script.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            // The script is read from the app's assets as UTF-8.
            BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(SCRIPT), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                // Each non-blank line is executed as one statement, so a statement must not span
                // lines; blank lines are skipped.
                if (line.trim().length() > 0) {
                    // An SQL error here propagates out of onCreate, which SQLiteOpenHelper runs
                    // inside a transaction, so the creation is rolled back and tried again on the
                    // next open.
                    db.execSQL(line);
                }
            }
            reader.close();
        } catch (IOException e) {
            // Without the script the database stays empty.
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only one version exists.
    }

    /**
     * Creates the database on the first run; later runs find the file and do nothing.
     */
    public void initialize() {
        // Opening for writing triggers onCreate when the file is missing; close then releases the
        // helper's cached connection, so initialize must not run after acquire or the database
        // would be closed under it.
        getWritableDatabase();
        close();
    }

    public void acquire() throws SQLException {
        try {
            // getWritableDatabase returns the helper's cached connection, so repeated acquire
            // calls share one database.
            database = getWritableDatabase();
        } catch (SQLiteException e) {
            // The unchecked SQLiteException becomes a checked java.sql.SQLException, so callers
            // must handle a failure to open.
            throw new SQLException(e.getMessage(), e);
        }
    }

    public Cursor getBooks() {
        // The names come back still encrypted; callers decrypt them, as BookSelector does.
        return database.rawQuery("SELECT _id, nombre FROM books ORDER BY _id", null);
    }

    public Cursor getChapters(int book) {
        // One row per chapter; MIN(_id) gives each row the id of its first verse, because cursor
        // adapters need an _id column. If chapter 1 holds ids 10 to 40 and chapter 2 holds 41 to
        // 70, the rows are (10, 1) and (41, 2).
        return database.rawQuery("SELECT MIN(_id) AS _id, capitulo FROM verses WHERE libro = ? GROUP BY capitulo ORDER BY capitulo",
                new String[]{String.valueOf(book)});
    }

    /**
     * The chapter's verses with the text decrypted.
     */
    public Cursor getVerses(int book, int chapter) {
        return readVerses(book, chapter, null);
    }

    /**
     * The chapter's verses whose text holds the search text (any case), each match in bold and
     * colored HTML.
     */
    public Cursor getHighlightedVerses(int book, int chapter, String text) {
        // Pattern.quote makes the text literal, so "a.b" matches only "a.b"; an empty text matches
        // at every position and keeps every verse.
        return readVerses(book, chapter, Pattern.compile(Pattern.quote(text), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE));
    }

    private Cursor readVerses(int book, int chapter, Pattern search) {
        // The decryption key is read from the shared preference pazMundial, with the fallback
        // given here when it is unset.
        String key = context.getSharedPreferences("BiblePreferences", Context.MODE_PRIVATE).getString("pazMundial", "DEFAULT");
        MatrixCursor result = new MatrixCursor(VERSE_COLUMNS);

        // The column indexes 0 to 4 used below follow the order of this SELECT.
        Cursor c = database.rawQuery("SELECT _id, numero, texto, mark, bis FROM verses WHERE libro = ? AND capitulo = ? ORDER BY numero",
                new String[]{String.valueOf(book), String.valueOf(chapter)});
        while (c.moveToNext()) {
            String text = AppUtils.decryptRc4(c.getString(2), key);
            if (search != null) {
                Matcher matcher = search.matcher(text);
                // Verses without a match are left out, so the result can be empty.
                if (!matcher.find()) {
                    continue;
                }
                // $0 puts each match back as found, keeping its case: searching "lord" in "The
                // LORD said" gives "The <font color='#E53935'><b>LORD</b></font> said".
                text = matcher.replaceAll("<font color='" + HIGHLIGHT_COLOR + "'><b>$0</b></font>");
            }
            result.addRow(new Object[]{c.getLong(0), c.getInt(1), text, c.getString(3), c.getString(4)});
        }
        // The source cursor is closed here; the caller owns only the returned MatrixCursor.
        c.close();
        return result;
    }

    public Cursor getFlaggedVerses() {
        // fav = 1 selects the flagged verses; texto comes back undecrypted.
        return database.rawQuery(LIST_QUERY + " WHERE fav = 1 ORDER BY _id", null);
    }

    public Cursor getNotes() {
        // Any non-null note counts, because saveNote stores NULL rather than an empty note.
        return database.rawQuery(LIST_QUERY + " WHERE notas IS NOT NULL ORDER BY _id", null);
    }

    public String getBookName(int book) {
        // Null when no book has that id; the name is still encrypted.
        return firstString("SELECT nombre FROM books WHERE _id = ?", String.valueOf(book));
    }

    public int getBookNumber(int book) {
        // longForQuery expects a row, so an unknown id throws instead of giving 0.
        return (int) DatabaseUtils.longForQuery(database, "SELECT numero FROM books WHERE _id = ?",
                new String[]{String.valueOf(book)});
    }

    public int countChapters(int book) {
        // COUNT always yields a row, so an unknown book gives 0.
        return (int) DatabaseUtils.longForQuery(database, "SELECT COUNT(DISTINCT capitulo) FROM verses WHERE libro = ?",
                new String[]{String.valueOf(book)});
    }

    public boolean toggleMark(String id) {
        // 1 - mark flips 0 and 1, and the read that follows gives the new state: 0 becomes 1 and
        // the method returns true. A NULL mark stays NULL and gives false.
        database.execSQL("UPDATE verses SET mark = 1 - mark WHERE _id = ?", new Object[]{id});
        return "1".equals(firstString("SELECT mark FROM verses WHERE _id = ?", id));
    }

    public boolean toggleFlag(String id) {
        database.execSQL("UPDATE verses SET fav = 1 - fav WHERE _id = ?", new Object[]{id});
        // The same flip on fav; isFlagged reports the value after the update.
        return isFlagged(id);
    }

    public boolean isFlagged(String id) {
        // True only for a stored 1; no row or a NULL value gives false.
        return "1".equals(firstString("SELECT fav FROM verses WHERE _id = ?", id));
    }

    public String getSubheading(int bookNumber, int chapter, int verse) {
        // Keyed by book number rather than book id, like getCommentary and getNote; null when that
        // verse has no subheading.
        return firstString("SELECT texto FROM subheadings WHERE libro = ? AND capitulo = ? AND numero = ?",
                String.valueOf(bookNumber), String.valueOf(chapter), String.valueOf(verse));
    }

    public String getCommentary(int bookNumber, int chapter, int verse) {
        return firstString("SELECT texto FROM commentaries WHERE libro = ? AND capitulo = ? AND numero = ?",
                String.valueOf(bookNumber), String.valueOf(chapter), String.valueOf(verse));
    }

    /**
     * The note of a verse given by the book number (not the book id), chapter and verse.
     */
    public String getNote(int bookNumber, int chapter, int verse) {
        // The join turns the book number into the libro id that the verses table uses.
        return firstString("SELECT v.notas FROM verses v JOIN books b ON b._id = v.libro WHERE b.numero = ? AND v.capitulo = ? AND v.numero = ?",
                String.valueOf(bookNumber), String.valueOf(chapter), String.valueOf(verse));
    }

    public String getVerseNote(int verseId) {
        // Null both when the verse has no note and when the id is unknown.
        return firstString("SELECT notas FROM verses WHERE _id = ?", String.valueOf(verseId));
    }

    /**
     * Stores the note with the current date; an empty note removes both.
     */
    public void saveNote(int verseId, String note) {
        ContentValues values = new ContentValues();
        // Null and "" both count as empty.
        if (TextUtils.isEmpty(note)) {
            values.putNull("notas");
            values.putNull("date");
        } else {
            values.put("notas", note);
            // Locale.US keeps the digits ASCII whatever the device locale; the stamp is local
            // time, 24-hour, with seconds.
            values.put("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        }
        // An unknown id updates no row and raises nothing.
        database.update("verses", values, "_id = ?", new String[]{String.valueOf(verseId)});
    }

    /**
     * The first column of the first row, or null when there is no row.
     */
    private String firstString(String sql, String... args) {
        Cursor c = database.rawQuery(sql, args);
        String value = null;
        if (c.moveToFirst()) {
            // getString gives null for a NULL column, so null can also mean a stored NULL.
            value = c.getString(0);
        }
        // The cursor is closed on both paths before the value is returned.
        c.close();
        return value;
    }
}
