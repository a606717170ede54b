/*
 * Builds the book list from the database, decrypting each name with the key stored under
 * pazMundial, and shows it as a single-choice dialog. The database is closed before the dialog
 * appears, so the click handler works only from the copied id and name arrays. A choice stores the
 * book id under lastBook and passes the id and the decrypted name to Chapters as the Book and
 * BookName extras.
 */
package valbelio.bible;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;

import java.sql.SQLException;

/**
 * The list of books, with the open one checked. A choice opens Chapters for that book, as a tap on
 * the home grid does.
 */
public class BookSelector {

    public void show(final Activity activity, int bookId) {

        final SharedPreferences prefs = activity.getSharedPreferences("BiblePreferences", Context.MODE_PRIVATE);
        String version = prefs.getString("pazMundial", "DEFAULT");

        BibleDatabaseHelper db = new BibleDatabaseHelper(activity);
        try {
            db.acquire();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // Ids and decrypted names by list position; the open book's position is checked.
        Cursor cursor = db.getBooks();
        // Row position i fills index i of both arrays, so the index the dialog reports maps
        // straight to a book id.
        final int[] bookIds = new int[cursor.getCount()];
        final String[] bookNames = new String[cursor.getCount()];
        // -1 makes the dialog start with no item checked when bookId matches no row.
        int checked = -1;

        while (cursor.moveToNext()) {
            int i = cursor.getPosition();
            bookIds[i] = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
            bookNames[i] = AppUtils.decryptRc4(cursor.getString(cursor.getColumnIndexOrThrow("nombre")), version);
            if (bookIds[i] == bookId) {
                checked = i;
            }
        }
        cursor.close();
        // Both are closed before the dialog shows, because the arrays already hold everything the
        // handler needs.
        db.close();

        new AlertDialog.Builder(activity)
                .setSingleChoiceItems(bookNames, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putInt("lastBook", bookIds[which]);
                        // apply updates the in-memory preferences at once and writes to disk
                        // later.
                        editor.apply();

                        Intent chapterIntent = new Intent(activity, Chapters.class);
                        chapterIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        chapterIntent.putExtra("Book", bookIds[which]);
                        chapterIntent.putExtra("BookName", bookNames[which]);
                        activity.startActivity(chapterIntent);
                    }
                })
                .show();
    }

}
