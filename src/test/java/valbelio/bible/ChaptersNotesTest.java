/*
 * Robolectric tests that drive the chapter grid, the book chooser, the notes and favorites lists
 * and the note dialog through their real views and dialogs, then check the intents they start and
 * the preferences and rows they leave behind. The private helpers read text out of row views, find
 * the snackbar as the content view's last child, and pick a context-menu entry by item id rather
 * than by position. Preferences and the database persist through each test, so a note, mark or
 * flag written by one step is what the next step reads back.
 */
package valbelio.bible;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

/** Chapters, BookSelector, Notes, NoteDialog and Favorites. */
public class ChaptersNotesTest extends AppTest {

    /**
     * Extras a Chapters screen is opened with: book 1 and its display name. The lastGenesis
     * preference checked below is keyed by this name.
     */
    private Intent genesis() {
        return new Intent().putExtra("Book", 1).putExtra("BookName", "Genesis");
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * The snackbar is taken to be the last child added to the content view, so this holds only
     * while nothing else is added after it is shown.
     */
    private static String snackbar(Activity a) {
        ViewGroup content = a.findViewById(android.R.id.content);
        return text(content.getChildAt(content.getChildCount() - 1), R.id.snackbar_text);
    }

    /**
     * Child index 1 of verseList is the row that every row assertion here reads. Favorites is
     * passed in too, which compiles because it is used where a Notes is expected.
     */
    private View row(Notes notes) {
        return notes.verseList.getChildAt(1);
    }

    /**
     * Opens the row's ver_menu popup, then scans the dialog's list for the MenuItem whose id
     * matches and clicks it. An id that is not in the menu clicks nothing, and the caller's
     * assertions then fail. idle() lets the posted reloads and snackbars run before anything is
     * checked.
     */
    private void contextItem(Notes notes, int id) {
        row(notes).findViewById(R.id.ver_menu).performClick();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        for (int i = 0; i < menu.getListView().getCount(); i++) {
            if (((MenuItem) menu.getListView().getItemAtPosition(i)).getItemId() == id) {
                shadowOf(menu).clickOnItem(i);
            }
        }
        idle();
    }

    /** The grid, the last chapter highlighted and selected, a tap opening Verses. */
    @Test
    public void chaptersGridHighlightsLastAndOpensVerses() {
        // Seeding lastGenesis with "2" makes chapter 2, which is grid position 1, the dark-circled
        // and selected cell.
        prefs().edit().putString("lastGenesis", "2").apply();
        Chapters chapters = open(Chapters.class, genesis()).get();
        GridView grid = chapters.chaptersGrid;
        // Genesis has three chapters in the test data, so the grid has three cells labelled 1 to
        // 3.
        assertEquals(3, grid.getChildCount());
        for (int i = 0; i < 3; i++) {
            TextView cell = grid.getChildAt(i).findViewById(R.id.capitulo_name);
            assertEquals(String.valueOf(i + 1), cell.getText().toString());
            // Only the last-read cell gets circle_text_dark and every other cell gets circle_text.
            // This is compared through the resource id the background drawable was created from.
            assertEquals(i == 1 ? R.drawable.circle_text_dark : R.drawable.circle_text,
                    shadowOf(cell.getBackground()).getCreatedFromResId());
        }
        assertEquals(1, grid.getSelectedItemPosition());

        // Tapping position 2 opens chapter 3 (position + 1). ChapQuant carries the grid's count of
        // 3, and lastGenesis is overwritten with "3".
        grid.performItemClick(grid.getChildAt(2), 2, 3);
        Intent verses = started(chapters);
        assertEquals(Verses.class.getName(), verses.getComponent().getClassName());
        assertEquals(1, verses.getIntExtra("Book", 0));
        assertEquals(3, verses.getIntExtra("Chap", 0));
        assertEquals(3, verses.getIntExtra("ChapQuant", 0));
        assertEquals("Genesis", verses.getStringExtra("BookName"));
        assertEquals("3", prefs().getString("lastGenesis", null));
    }

    /** The title and books item open BookSelector; notes, favorites, up and back. */
    @Test
    public void chaptersMenuBookSelectorUpAndBack() {
        Chapters chapters = open(Chapters.class, genesis()).get();
        // The checked entry is 0 because the open book is Genesis, book 1. Clicking entry 2 opens
        // book 3, so entry i maps to book i + 1.
        chapters.toolbarTitle.performClick();
        AlertDialog books = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(Arrays.asList("Genesis", "Ruth", "John"), Arrays.asList(shadowOf(books).getItems()));
        assertEquals(0, books.getListView().getCheckedItemPosition());
        shadowOf(books).clickOnItem(2);
        Intent john = started(chapters);
        assertEquals(Chapters.class.getName(), john.getComponent().getClassName());
        assertEquals(3, john.getIntExtra("Book", 0));
        assertEquals("John", john.getStringExtra("BookName"));

        // The books menu item shows the same chooser again. Up and back both lead to MainActivity,
        // and back adds CLEAR_TOP so that an existing Home is brought forward instead of a new one
        // being stacked.
        shadowOf(chapters).clickMenuItem(R.id.books);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        shadowOf(chapters).clickMenuItem(R.id.notes);
        assertEquals(Notes.class.getName(), started(chapters).getComponent().getClassName());
        shadowOf(chapters).clickMenuItem(R.id.favorites);
        assertEquals(Favorites.class.getName(), started(chapters).getComponent().getClassName());
        shadowOf(chapters).clickMenuItem(android.R.id.home);
        assertEquals(MainActivity.class.getName(), started(chapters).getComponent().getClassName());
        chapters.onBackPressed();
        Intent back = started(chapters);
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    /** The noted verse listed decrypted, a row opening Verses, NoteDialog changing and removing the note. */
    @Test
    public void notesListOpenEditAndRemove() {
        // The controller is kept so rows can be read again after each dialog, once the list has
        // reloaded.
        ActivityController<Notes> controller = open(Notes.class, new Intent());
        View row = row(controller.get());
        // The list shows the plain verse text, although notes are stored in encrypted form (see
        // DataTest.plainAndStoredText).
        assertEquals("In the beginning God created the heaven and the earth.", text(row, R.id.ver_texto));
        assertEquals("Genesis", text(row, R.id.ver_book));
        assertEquals("1:", text(row, R.id.ver_chap));
        assertEquals("The first words of the Bible.", text(row, R.id.ver_nota));

        row.performClick();
        Intent verses = started(controller.get());
        assertEquals(Verses.class.getName(), verses.getComponent().getClassName());
        // A row opens verse 1 of Genesis 1, with ChapQuant 3 as the chapter count.
        assertEquals(Arrays.asList(1, 1, 1, 3), Arrays.asList(verses.getIntExtra("Book", 0),
                verses.getIntExtra("Chap", 0), verses.getIntExtra("Ver", 0), verses.getIntExtra("ChapQuant", 0)));
        assertEquals("Genesis", verses.getStringExtra("BookName"));

        // The note entry opens NoteDialog filled in with the existing note. The note helper checks
        // that text before replacing it.
        contextItem(controller.get(), R.id.note);
        note(controller.get(), "The first words of the Bible.", "Changed");
        assertEquals("Changed", text(row(controller.get()), R.id.ver_nota));

        // Opening the dialog directly for id 1 brings up the same note. Saving it empty removes
        // the note, so the adapter empties and the notes_empty snackbar appears.
        new NoteDialog().showNoteDialog(controller.get(), 1);
        note(controller.get(), "Changed", "");
        assertEquals(0, controller.get().adapter.getCount());
        assertEquals(app.getString(R.string.notes_empty), snackbar(controller.get()));
    }

    /**
     * Checks the dialog's EditText still holds the expected text, types the new text and confirms
     * with the positive button. idle() lets the list reload before the caller reads rows again.
     */
    private void note(Notes notes, String shown, String typed) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText field = (EditText) shadowOf(dialog).getView();
        assertEquals(shown, field.getText().toString());
        field.setText(typed);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** The menu's mark and fav reload the rows through the loader manager's restartLoader. */
    @Test
    public void notesMenuMarkAndFavReloadRows() {
        Notes notes = open(Notes.class, new Intent()).get();
        // After a mark, the row is rebuilt through adapter.getView, so the colorMark background
        // comes from the reloaded data rather than from a stale view.
        contextItem(notes, R.id.mark);
        assertEquals(app.getString(R.string.mark_ok), snackbar(notes));
        assertEquals(app.getResources().getColor(R.color.colorMark),
                ((ColorDrawable) notes.adapter.getView(0, null, notes.verseList).getBackground()).getColor());

        contextItem(notes, R.id.fav);
        // fav flags verse "1", the verse behind the only noted row.
        assertTrue(notes.db.isFlagged("1"));
        assertEquals(app.getString(R.string.fav_ok), snackbar(notes));
    }

    /** None flagged gives an empty list and the snackbar; a flagged verse is listed decrypted. */
    @Test
    public void favoritesListFlaggedVerses() {
        // A fresh database has no flagged verses, so Favorites shows the same notes_empty snackbar
        // that Notes uses.
        Favorites favorites = open(Favorites.class, new Intent()).get();
        assertEquals(0, favorites.adapter.getCount());
        assertEquals(app.getString(R.string.notes_empty), snackbar(favorites));

        // A new Favorites is opened so that its list is loaded after the flag. In the test data,
        // verse id 20 is listed as John 1:1.
        favorites.db.toggleFlag("20");
        favorites = open(Favorites.class, new Intent()).get();
        assertEquals(1, favorites.adapter.getCount());
        assertEquals("John", text(row(favorites), R.id.ver_book));
        assertEquals("1:", text(row(favorites), R.id.ver_chap));
        assertEquals("1", text(row(favorites), R.id.ver_num));
        assertTrue(text(row(favorites), R.id.ver_texto).startsWith("In the beginning was the Word,"));
    }
}
