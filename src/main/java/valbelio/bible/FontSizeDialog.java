/*
 * Reads the stored size, checks it among the fixed sizes, and on a choice writes the new size to
 * BiblePreferences before reopening the verses. The stored value is the sp number itself, not an
 * index into SIZES.
 */
package valbelio.bible;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

/**
 * The text sizes, in sp, with the stored one checked. A choice is stored under fontSize and the
 * same chapter is opened again in place of the current screen.
 */
public class FontSizeDialog {

    /**
     * This order is both the list order and the index a click reports.
     */
    static final int[] SIZES = {14, 16, 18, 20, 22, 24};

    public void showFontDialog(final Activity activity, final int book, final int chapter, final int chapterCount, final String bookName) {

        final SharedPreferences prefs = activity.getSharedPreferences("BiblePreferences", Context.MODE_PRIVATE);
        // 0 when nothing is stored, which matches no entry, so no item starts checked; a stored 17
        // also leaves checked at -1.
        int fontSize = prefs.getInt("fontSize", 0);

        String[] items = new String[SIZES.length];
        int checked = -1;
        for (int i = 0; i < SIZES.length; i++) {
            items[i] = String.valueOf(SIZES[i]);
            if (SIZES[i] == fontSize) {
                checked = i;
            }
        }

        new AlertDialog.Builder(activity)
                .setSingleChoiceItems(items, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putInt("fontSize", SIZES[which]);
                        // apply makes the new value visible to the reopened screen at once, though
                        // the disk write happens later.
                        editor.apply();

                        AppUtils.openVerses(activity, bookName, chapter, book, 0, chapterCount);
                        // Finishing after starting the new screen leaves one screen for the
                        // chapter instead of keeping the old size underneath it.
                        activity.finish();
                    }
                })
                .show();
    }

}
