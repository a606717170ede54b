/*
 * Exercises the Verses screen under Robolectric: each test opens it with screen(book, chap, count,
 * name) and checks rows built by calling the adapter's getView directly. Helpers drive touches,
 * context menus and swipes by calling Verses' handlers with hand-made events, and read the outcome
 * from started intents, prefs, snackbars, dialogs, the TTS shadow and log tags. The assertions
 * rely on book 1 Genesis, book 2 Ruth and book 3 John having 3, 2 and 3 chapters, and on Genesis 1
 * having five verses. Adapter position verse-1 and list position verse both mean the same row,
 * since the ListView has a header at position 0.
 */
package valbelio.bible;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.*;
import android.graphics.*;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.text.*;
import android.text.style.*;
import android.view.*;
import android.view.ContextMenu.ContextMenuInfo;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.*;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.*;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

/** The Verses screen, its rows, navigation, menus, speech, search, dialogs and banner. */
public class VersesTest extends AppTest {

    /** Speaks until stopped and refuses a null text, as the real engine does. */
    @Implements(TextToSpeech.class)
    public static class Tts extends ShadowTextToSpeech {
        @Implementation
        protected boolean isSpeaking() {
            // Counts as speaking once any text has reached the shadow and it does not report
            // stopped.
            return !isStopped() && !getSpokenTextList().isEmpty();
        }

        @Implementation
        protected int speak(CharSequence text, int mode, Bundle params, String id) {
            // A null text returns ERROR without being recorded, so the spoken list holds only real
            // texts.
            return text == null ? TextToSpeech.ERROR : super.speak(text, mode, params, id);
        }
    }

    private ActivityController<Verses> screen(int book, int chap, int count, String name) {
        return open(Verses.class, new Intent().putExtra("Book", book).putExtra("Chap", chap)
                .putExtra("ChapQuant", count).putExtra("BookName", name));
    }

    private static View row(Verses v, int verse) {
        // Builds a fresh row from the adapter rather than reading ListView children, so verses
        // outside the visible area can be checked too.
        return v.adapter.getView(verse - 1, null, v.listView);
    }

    private static TextView view(Verses v, int verse, int id) {
        return row(v, verse).findViewById(id);
    }

    private static String text(Verses v, int verse, int id) {
        return view(v, verse, id).getText().toString();
    }

    private static String snackbar(Verses v) {
        // Snackbar adds its bar as the last child of the content FrameLayout, so the newest
        // message is read there.
        ViewGroup content = v.findViewById(android.R.id.content);
        return ((TextView) content.getChildAt(content.getChildCount() - 1).findViewById(R.id.snackbar_text)).getText().toString();
    }

    private static void item(Verses v, int verse, int id) {
        // Position and id are the list position, which counts the header, so verse 1 is position 1
        // as a long press on its row would report.
        ContextMenuInfo info = new AdapterContextMenuInfo(row(v, verse), verse, verse);
        // getMenuInfo is overridden so that onContextItemSelected can tell which row was chosen.
        v.onContextItemSelected(new RoboMenuItem(id) {
            @Override
            public ContextMenuInfo getMenuInfo() {
                return info;
            }
        });
    }

    private static Menu menu(Verses v, int verse) {
        // The framework's ContextMenuBuilder lets the test read the titles and visibility Verses
        // gives the items for that row.
        ContextMenuBuilder menu = new ContextMenuBuilder(v);
        v.onCreateContextMenu(menu, v.listView, new AdapterContextMenuInfo(row(v, verse), verse, verse));
        return menu;
    }

    private static Intent swipe(Verses v, float fromX, float toX) {
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // Down, move and up go to the list's touch listener 50 ms apart, x going from start to
        // midpoint to end at fixed y 200; swipe(v, 50, 250) sends x 50, 150, 250, a rightward
        // swipe.
        for (int i = 0; i < 3; i++) {
            shadowOf(v.listView).getOnTouchListener().onTouch(v.listView,
                    MotionEvent.obtain(0, 50 * i, actions[i], fromX + (toX - fromX) * i / 2, 200, 0));
        }
        return started(v);
    }

    private static String opened(Intent intent) {
        // Flattens an intent to "ShortClass book chap count name"; missing ints show as 0 and a
        // missing name as null, e.g. ".Chapters 1 0 0 Genesis".
        return intent.getComponent().getShortClassName() + " " + intent.getIntExtra("Book", 0) + " "
                + intent.getIntExtra("Chap", 0) + " " + intent.getIntExtra("ChapQuant", 0) + " " + intent.getStringExtra("BookName");
    }

    private void install(String name) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.applicationInfo = new ApplicationInfo();
        // Registering the package lets Verses' installed-app checks, such as for WhatsApp or
        // Facebook, find it.
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private static void assertSound(Verses v, int color) {
        // The sound button's state is its SRC_ATOP tint: black while reading, primary when idle,
        // gray while search is open.
        assertEquals(new PorterDuffColorFilter(v.getColor(color), PorterDuff.Mode.SRC_ATOP), v.soundButton.getColorFilter());
    }

    private static long nativeAds(String tag) {
        // ShadowLog keeps entries for the whole test, so the count of "native " lines is
        // cumulative over every screen opened.
        return ShadowLog.getLogsForTag(tag).stream().filter(item -> item.msg.startsWith("native ")).count();
    }

    @Test
    public void rowsShowTextSubheadingNoteAndBisAndNotesToggleHidesNotes() {
        ActivityController<Verses> controller = screen(1, 1, 3, "Genesis");
        Verses v = controller.get();
        // Five adapter items are Genesis 1's verses; the 3 passed to screen is the book's chapter
        // count.
        assertEquals(5, v.adapter.getCount());
        assertTrue(text(v, 1, R.id.ver_texto).startsWith("In the beginning God created"));
        assertEquals("The Creation", text(v, 1, R.id.ver_head));
        // Only verse 1 has a subheading and a note, so other rows set those views GONE.
        assertEquals(View.VISIBLE, view(v, 1, R.id.ver_head).getVisibility());
        assertEquals(View.GONE, view(v, 2, R.id.ver_head).getVisibility());
        assertEquals("The first words of the Bible.", text(v, 1, R.id.ver_nota));
        assertEquals(View.VISIBLE, view(v, 1, R.id.ver_nota).getVisibility());
        assertEquals(View.GONE, view(v, 2, R.id.ver_nota).getVisibility());

        v.notesButton.performClick();
        idle();
        // The toggle is saved as showNotes=false and rows built afterwards hide the note.
        assertFalse(prefs().getBoolean("showNotes", true));
        assertEquals(View.GONE, view(controller.get(), 1, R.id.ver_nota).getVisibility());

        v = screen(1, 2, 3, "Genesis").get();
        // Genesis 2 verse 4 must be drawn in italics.
        assertEquals(Typeface.ITALIC, view(v, 4, R.id.ver_texto).getTypefaceStyle());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void commentaryLinkOpensAndCommentsToggleHidesIt() {
        ActivityController<Verses> controller = screen(3, 1, 3, "John");
        Verses v = controller.get();
        // Child 1 is verse 1's row, child 0 being the header.
        TextView comment = v.listView.getChildAt(1).findViewById(R.id.ver_com);
        assertEquals(View.VISIBLE, comment.getVisibility());
        assertEquals(View.GONE, view(v, 2, R.id.ver_com).getVisibility());

        Spanned text = (Spanned) comment.getText();
        URLSpan link = text.getSpans(0, text.length(), URLSpan.class)[0];
        // The tap hits the link's middle character, 1 px below its line top, both shifted by the
        // view's padding, so the TextView's touch handling maps the point back onto the URLSpan on
        // ACTION_UP.
        int offset = (text.getSpanStart(link) + text.getSpanEnd(link)) / 2;
        Layout layout = comment.getLayout();
        float x = layout.getPrimaryHorizontal(offset) + comment.getTotalPaddingLeft();
        float y = layout.getLineTop(layout.getLineForOffset(offset)) + comment.getTotalPaddingTop() + 1;
        comment.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        // The link's activity is read from the application shadow, not the activity's.
        Intent opened = shadowOf(v.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://www.gutenberg.org/ebooks/10", opened.getDataString());

        v.commentsButton.performClick();
        idle();
        assertFalse(prefs().getBoolean("showComments", true));
        assertEquals(View.GONE, view(controller.get(), 1, R.id.ver_com).getVisibility());
    }

    @Test
    public void buttonsAndSwipesOpenNeighbourChapterAcrossBooks() {
        // bookTotal 3 makes John, book 3, the last book the next button can reach.
        prefs().edit().putInt("bookTotal", 3).commit();
        Verses v = screen(1, 2, 3, "Genesis").get();
        v.prevButton.performClick();
        assertEquals(".Verses 1 1 3 Genesis", opened(started(v)));
        v.nextButton.performClick();
        assertEquals(".Verses 1 3 3 Genesis", opened(started(v)));
        // After prev and next, prefs hold "3" under lastGenesis.
        assertEquals("3", prefs().getString("lastGenesis", null));
        // A rightward swipe goes back a chapter, a leftward one forward.
        assertEquals(".Verses 1 1 3 Genesis", opened(swipe(v, 50, 250)));
        assertEquals(".Verses 1 3 3 Genesis", opened(swipe(v, 250, 50)));

        v = screen(1, 3, 3, "Genesis").get();
        v.nextButton.performClick();
        // Past a book's last chapter the next book opens at chapter 1 with its own count and name;
        // before chapter 1 the previous book opens at its last chapter.
        assertEquals(".Verses 2 1 2 Ruth", opened(started(v)));
        v = screen(2, 1, 2, "Ruth").get();
        v.prevButton.performClick();
        assertEquals(".Verses 1 3 3 Genesis", opened(started(v)));
        v = screen(1, 1, 3, "Genesis").get();
        v.prevButton.performClick();
        // Nothing exists before Genesis 1 or after John 3 with bookTotal 3, so no activity starts.
        assertNull(started(v));
        v = screen(3, 3, 3, "John").get();
        v.nextButton.performClick();
        assertNull(started(v));
    }

    @Test
    public void backOpensChaptersWithoutTargetVerseAndFinishesWithOne() {
        Verses v = screen(1, 2, 3, "Genesis").get();
        v.onBackPressed();
        // Without a Ver extra, back opens Chapters for the book with chap and count 0 and leaves
        // Verses running.
        assertEquals(".Chapters 1 0 0 Genesis", opened(started(v)));
        assertFalse(v.isFinishing());

        // Reuses the same intent with Ver 3 added; with a target verse, back only finishes.
        v = open(Verses.class, v.getIntent().putExtra("Ver", 3)).get();
        v.onBackPressed();
        assertTrue(v.isFinishing());
        assertNull(started(v));
    }

    @Test
    public void aTapTogglesTheMark() {
        Verses v = screen(1, 1, 3, "Genesis").get();
        // List position 2 is verse 2; the click stores "1" in the row's ver_mark view and paints
        // it colorMark, and a second click restores "0" and white.
        v.listView.performItemClick(v.listView.getChildAt(2), 2, 2);
        idle();
        assertEquals("1", text(v, 2, R.id.ver_mark));
        assertEquals(v.getColor(R.color.colorMark), ((ColorDrawable) row(v, 2).getBackground()).getColor());
        v.listView.performItemClick(v.listView.getChildAt(2), 2, 2);
        idle();
        assertEquals("0", text(v, 2, R.id.ver_mark));
        assertEquals(v.getColor(R.color.colorWhite), ((ColorDrawable) row(v, 2).getBackground()).getColor());
    }

    @Test
    public void contextMenuCopiesFavorsSharesMarksAndOpensTheNote() {
        Verses v = screen(1, 1, 3, "Genesis").get();
        String verse = text(v, 1, R.id.ver_texto);
        // Copy, share and WhatsApp all use the reference, the quoted verse, the app name and the
        // store link, one per line.
        String share = "Genesis 1:1\n\"" + verse + "\"\nBible\nhttps://play.google.com/store/apps/details?id=valbelio.bible";
        item(v, 1, R.id.copy);
        // The wildcard import of android.text makes this android.text.ClipboardManager.
        assertEquals(share, ((ClipboardManager) v.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        assertEquals(v.getString(R.string.copy_ok), snackbar(v));

        item(v, 1, R.id.fav);
        idle();
        assertEquals(v.getString(R.string.fav_ok), snackbar(v));
        // Once a favourite, the item's title becomes the remove text and a second selection
        // removes it.
        assertEquals(v.getString(R.string.fav_del), menu(v, 1).findItem(R.id.fav).getTitle().toString());
        item(v, 1, R.id.fav);
        idle();
        assertEquals(v.getString(R.string.fav_ok_del), snackbar(v));

        item(v, 1, R.id.share);
        Intent chooser = started(v);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(share, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        // The WhatsApp item is visible only while com.whatsapp is installed, checked each time the
        // menu is built.
        assertFalse(menu(v, 1).findItem(R.id.whats).isVisible());
        install("com.whatsapp");
        assertTrue(menu(v, 1).findItem(R.id.whats).isVisible());
        item(v, 1, R.id.whats);
        Intent whats = started(v);
        assertEquals("com.whatsapp", whats.getPackage());
        assertEquals(share, whats.getStringExtra(Intent.EXTRA_TEXT));

        item(v, 1, R.id.face);
        // Facebook sharing shows up as a FacebookShare log line, where the reference is followed
        // by a space and a left double quote, not a newline.
        assertTrue(ShadowLog.getLogsForTag("FacebookShare").get(0).msg.contains("Genesis 1:1 \u201C" + verse));

        item(v, 1, R.id.mark);
        idle();
        assertEquals(v.getString(R.string.mark_ok), snackbar(v));
        assertEquals(v.getString(R.string.mark_del), menu(v, 1).findItem(R.id.mark).getTitle().toString());

        item(v, 1, R.id.note);
        AlertDialog note = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(note.isShowing());
        // The note dialog's EditText starts with the verse's saved note.
        assertEquals("The first words of the Bible.", ((EditText) shadowOf(note).getView()).getText().toString());
    }

    @Test
    @Config(shadows = Tts.class)
    public void soundButtonReadsChapterInTtsLanguageAndSecondPressStops() {
        Verses v = screen(1, 1, 3, "Genesis").get();
        ShadowTextToSpeech tts = shadowOf(v.tts);
        v.soundButton.performClick();
        // Before onInit reports success, a press speaks nothing.
        assertTrue(tts.getSpokenTextList().isEmpty());

        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // A successful init sets the language to the locale for "en".
        assertEquals(LanguageLocales.forLanguageCode("en"), tts.getCurrentLanguage());
        v.soundButton.performClick();
        var spoken = tts.getSpokenTextList();
        // Six entries: the "Genesis 1" heading, then the five verses in order.
        assertEquals(6, spoken.size());
        assertEquals("Genesis 1", spoken.get(0));
        assertEquals(text(v, 5, R.id.ver_texto), spoken.get(5));
        assertSound(v, R.color.colorBlack);
        v.soundButton.performClick();
        assertTrue(tts.isStopped());
        assertSound(v, R.color.colorPrimary);

        item(v, 2, R.id.listen);
        // Listen on verse 2 appends the reference "Genesis 1 2" and then the verse text after the
        // six earlier entries.
        assertEquals("Genesis 1 2", tts.getSpokenTextList().get(6));
        assertEquals(text(v, 2, R.id.ver_texto), tts.getLastSpokenText());
        assertSound(v, R.color.colorBlack);
        idle();
        // After idle() the button is back to primary, so the single-verse reading counts as
        // finished.
        assertSound(v, R.color.colorPrimary);
    }

    @Test
    @Config(shadows = Tts.class)
    public void searchFiltersChapterAndClosingReloadsAndEnablesSpeech() {
        Verses v = screen(1, 1, 3, "Genesis").get();
        ShadowTextToSpeech tts = shadowOf(v.tts);
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // searchMenuItem is private to Verses, so it is read reflectively.
        MenuItem search = ReflectionHelpers.getField(v, "searchMenuItem");
        search.expandActionView();
        // While search is expanded the button is gray and pressing it speaks nothing.
        assertSound(v, R.color.colorGray);
        v.soundButton.performClick();
        assertTrue(tts.getSpokenTextList().isEmpty());

        SearchView field = (SearchView) search.getActionView();
        field.setQuery("l", false);
        filtered();
        // "l" matches all five verses and "li" three; rows are renumbered by position, but
        // ver_numero keeps the real verse numbers, 3 for the first match and 5 for the last.
        assertEquals(5, v.adapter.getCount());
        field.setQuery("li", false);
        filtered();
        assertEquals(3, v.adapter.getCount());
        assertEquals("3", text(v, 1, R.id.ver_numero));
        assertEquals("5", text(v, 3, R.id.ver_numero));
        Spanned match = (Spanned) view(v, 1, R.id.ver_texto).getText();
        // The matched text carries a ForegroundColorSpan with the colour 0xFFE53935.
        assertEquals(0xFFE53935, match.getSpans(0, match.length(), ForegroundColorSpan.class)[0].getForegroundColor());

        search.collapseActionView();
        filtered();
        // Collapsing the search reloads all five verses and re-enables speech.
        assertEquals(5, v.adapter.getCount());
        assertSound(v, R.color.colorPrimary);
        v.soundButton.performClick();
        assertEquals("Genesis 1", tts.getSpokenTextList().get(0));
    }

    private static void filtered() {
        // Filtering work on loopers other than the main one runs first, then idle() runs what they
        // posted back to the main thread.
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper != Looper.getMainLooper()) {
                shadowOf(looper).idle();
            }
        }
        idle();
    }

    @Test
    public void textButtonStoresFontSizeAndReopensChapterInIt() {
        Verses v = screen(1, 1, 3, "Genesis").get();
        v.textButton.performClick();
        // Item 2 of the size dialog stores 18, and the screen finishes and restarts itself on the
        // same chapter.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals(18, prefs().getInt("fontSize", 0));
        assertTrue(v.isFinishing());
        Intent again = started(v);
        assertEquals(".Verses 1 1 3 Genesis", opened(again));

        v = open(Verses.class, again).get();
        float sp = v.getResources().getDisplayMetrics().scaledDensity;
        // Sizes are in sp: the verse text uses the stored 18 and its number 2 more, 20.
        assertEquals(18 * sp, view(v, 1, R.id.ver_texto).getTextSize(), 0.01);
        assertEquals(20 * sp, view(v, 1, R.id.ver_numero).getTextSize(), 0.01);
    }

    @Test
    public void titleHeaderAndChaptersItemOpenChosenChapter() {
        Verses v = screen(1, 1, 3, "Genesis").get();
        // The list header is child 0 and its first child is the view that takes the tap.
        View header = ((ViewGroup) v.listView.getChildAt(0)).getChildAt(0);
        // The title, the header and the Chapters menu item each open the chapter dialog; item 1 is
        // chapter 2, so each opens Genesis 2 with the same count and name.
        for (Runnable choose : new Runnable[]{v.toolbarTitle::performClick, header::performClick,
                () -> v.onOptionsItemSelected(new RoboMenuItem(R.id.chapters))}) {
            choose.run();
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
            assertEquals(".Verses 1 2 3 Genesis", opened(started(v)));
        }
    }

    @Test
    public void bannerTriesAdMobThenFacebookAndNothingWithNoBanner() {
        screen(1, 1, 3, "Genesis");
        // Without Facebook installed, only AdMob is asked for a native ad.
        assertEquals(1, nativeAds("AdMob"));
        assertEquals(0, nativeAds("FacebookAds"));

        install("com.facebook.katana");
        Verses v = screen(1, 1, 3, "Genesis").get();
        // With com.facebook.katana installed, the second screen asks AdMob (2 counting the first
        // screen) and then Facebook, and the ad container stays empty.
        assertEquals(2, nativeAds("AdMob"));
        assertEquals(1, nativeAds("FacebookAds"));
        assertEquals(0, v.adContainer.getChildCount());

        prefs().edit().putBoolean("noBanner", true).commit();
        v = screen(1, 1, 3, "Genesis").get();
        // With noBanner the footer is GONE and no new AdMob request is logged, so the count stays
        // at 2.
        assertEquals(View.GONE, v.findViewById(R.id.footer).getVisibility());
        assertEquals(2, nativeAds("AdMob"));
    }
}
