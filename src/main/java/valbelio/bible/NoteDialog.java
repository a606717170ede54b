/*
 * Opens a database connection that lives as long as the dialog: it loads the current note into the
 * text field, saves through saveNote on OK, and is closed by the dismiss listener however the
 * dialog ends.
 */
package valbelio.bible;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import java.sql.SQLException;

/**
 * Edits the note of one verse. OK stores the text (an empty text removes the note) and recreates
 * the open screen, which reads the notes again in onCreate.
 */
public class NoteDialog {

    public void showNoteDialog(final Activity activity, final int verseId) {

        // Kept open after this method returns, because the OK handler writes through it.
        final BibleDatabaseHelper db = new BibleDatabaseHelper(activity);
        try {
            db.acquire();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        final EditText noteText = new EditText(activity);
        // null (no note) leaves the field empty.
        noteText.setText(db.getVerseNote(verseId));

        new AlertDialog.Builder(activity)
                .setTitle(R.string.notes)
                .setView(noteText)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The save must come before dismissal, since dismissing leads to db.close.
                        // The text is stored as typed, and an empty field clears both the note and
                        // its date.
                        db.saveNote(verseId, noteText.getText().toString());
                        dialog.dismiss();
                        // Recreating after the save makes the screen load the notes again.
                        activity.recreate();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Runs for OK, Cancel, back and outside taps alike, so the connection is
                        // closed on every path.
                        db.close();
                    }
                })
                .show();
    }

}
