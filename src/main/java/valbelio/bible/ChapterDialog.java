/*
 * Lists the chapter numbers as plain strings and turns the tapped item index into a chapter number
 * before opening the verses through AppUtils.openVerses. The book, the chapter count and the book
 * name are passed on unchanged.
 */
package valbelio.bible;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * The chapter numbers of a book, 1 to chapterCount. A choice opens Verses at that chapter.
 */
public class ChapterDialog {

    public void showChapterDialog(final Activity activity, final int book, final int chapterCount, final String bookName) {

        // A chapterCount of 3 gives "1", "2", "3"; 0 gives an empty list, and a negative count
        // throws NegativeArraySizeException.
        String[] chapters = new String[chapterCount];
        for (int i = 0; i < chapterCount; i++) {
            chapters[i] = String.valueOf(i + 1);
        }

        new AlertDialog.Builder(activity)
                .setTitle(bookName)
                .setItems(chapters, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Item 0 is chapter 1.
                        AppUtils.openVerses(activity, bookName, which + 1, book, 0, chapterCount);
                    }
                })
                .show();
    }

}
