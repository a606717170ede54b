/*
 * Shows one chapter of a book as a list of verses. From there the reader can move between
 * chapters, search within the chapter, listen through text-to-speech, and mark, favorite, annotate
 * or share verses. onCreate reads the book and chapter from the launching intent, builds the list,
 * header and buttons, and starts loader 0, whose cursor reaches ChapterListAdapter through
 * onLoadFinished; mark and favorite changes and the end of a search reload through that same
 * loader. Reading settings such as showComments, showNotes, fontSize and bookTotal are read only
 * in onCreate, so the toggles write the preference and recreate the activity. Moving to another
 * chapter starts a new Verses with Book, Chap, ChapQuant and BookName extras, after storing the
 * target chapter under "last" plus that book's name.
 */
package valbelio.bible;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.text.ClipboardManager;
import android.text.Html;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FilterQueryProvider;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeAdViewAttributes;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;

import java.sql.SQLException;
import java.util.HashMap;

/**
 * The activity is its own loader callback for the verse cursor and its own query listener for the
 * search view built in onCreateOptionsMenu, so both paths share the adapter, the database helper
 * and the searching flag.
 */
public class Verses extends AppCompatActivity implements LoaderManager.LoaderCallbacks<Cursor>, SearchView.OnQueryTextListener {

    /**
     * Set to the application context in onCreate and used for snackbars, the mute check, the
     * hasFacebook check and TextLinkMethod, where no activity is needed.
     */
    public Context context;
    /**
     * Registered on tts in onCreate; only onDone does anything, returning the sound button to its
     * idle colorPrimary tint.
     */
    public class SpeechListener extends UtteranceProgressListener {

        @Override
        public void onStart(String utteranceId) {

        }

        @Override
        public void onDone(String utteranceId) {
            // Progress callbacks can arrive on a thread other than the main one, so the tint
            // change is posted with runOnUiThread. Only speak calls given the params map carry an
            // utterance id, so the spoken title never leads here.
            Verses.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    soundButton.setColorFilter(getResources().getColor(R.color.colorPrimary));
                }
            });
        }

        @Override
        public void onError(String utteranceId) {

        }
    }

    /**
     * viewIds and projection are parallel arrays: cursor column i is bound into view i, so _id
     * fills ver_id, numero ver_numero, texto ver_texto, mark ver_mark and bis ver_bis. Adding a
     * column means adding to both at the same index, or the binding shifts.
     */
    int[] viewIds = new int[]{ R.id.ver_id, R.id.ver_numero, R.id.ver_texto, R.id.ver_mark, R.id.ver_bis };
    String[] projection = new String[]{ "_id", "numero", "texto", "mark", "bis" };

    LinearLayout topMenuLayout, contentLayout, footerLayout, adContainer;
    private NativeExpressAdView adView;
    private NativeAd fbNativeAd;

    ChapterListAdapter adapter;
    SharedPreferences preferences;
    BibleDatabaseHelper database;
    ListView listView;
    ImageView prevButton, nextButton, textButton, commentsButton, notesButton, soundButton;
    /**
     * fontSize 0 means keep the layout's text sizes. bookTotal is read from preferences with a
     * default of 0, and navigate and the next-button tint compare against it.
     */
    int fontSize, bookTotal;
    /**
     * Recomputed from the row views on every getView call, in sp rather than pixels.
     */
    float verseTextSizeSp, numberTextSizeSp;
    /**
     * Resolved once in onCreate so getView, the mark animations and the context menu all use the
     * same int values.
     */
    int plainBackground, markBackground, softBackground, blackColor;
    /**
     * Boxed values filled from the intent extras. targetVerse is 0 when no Ver extra was passed,
     * which also steers onBackPressed.
     */
    Integer bookNumber, chapterNumber, chapterCount, bookDbId, targetVerse;
    /**
     * translationCode is the key handed to AppUtils.decryptRc4 with each book name read from the
     * database during navigation.
     */
    String bookName, translationCode, lastSavedPosition;
    FontSizeDialog textSizeDialog = new FontSizeDialog();
    ChapterDialog chapterDialog = new ChapterDialog();
    NoteDialog notesDialog = new NoteDialog();
    TextToSpeech tts;
    /**
     * Boxed Booleans that are unboxed in conditions. searching and ttsReady are set to false in
     * onCreate before the TTS engine or the search listener can read them.
     */
    Boolean ttsReady, searching, showComments, showNotes, noBanner;
    private MenuItem searchMenuItem;
    private SearchView searchView;
    RelativeLayout loadingLayout;
    TextView toolbarTitle, verseTextView, verseNumberView, verseIdView;

    /**
     * The chapter number goes to the content URI as a string in the selection argument, and the
     * book number goes in the sort-order argument. The id and bundle are ignored, so every
     * restartLoader(0, ...) queries the current chapter again.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        Uri baseUri = BibleData.versesUri;

        return new CursorLoader(this, baseUri, null, String.valueOf(chapterNumber), null, String.valueOf(bookNumber));
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the adapter's reference before the loader releases the old cursor, so the list
        // never reads a closed one.
        adapter.swapCursor(null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {
        // Hides the loading overlay added in onCreate; it stays in the view tree as INVISIBLE.
        // swapCursor, unlike changeCursor, leaves the old cursor open for the loader to manage.
        loadingLayout.setVisibility(View.INVISIBLE);
        adapter.swapCursor(cursor);
    }

    /**
     * Navigate to the previous or to next bible chapter
     */
    public void navigate(String action) {

        // Navigaation setup
        SharedPreferences.Editor editor;
        Intent chaptersIntent;

        // Each branch stops any ongoing speech, saves the chapter it is going to under "last" plus
        // that book's name, and starts a fresh Verses with the four extras. This code does not
        // finish the current instance, and an action other than prev or next does nothing.
        switch (action) {
            case "prev":

                if (tts.isSpeaking()){
                    tts.stop();
                }

                // previous chapter
                if (chapterNumber != 1) {

                    // save the last opened chapter
                    editor = preferences.edit();
                    // Example: at chapter 3 this stores "2" and opens chapter 2 of the same book
                    // with the same ChapQuant.
                    editor.putString("last" + bookName, String.valueOf((chapterNumber - 1)));
                    editor.apply();

                    chaptersIntent = new Intent(this, Verses.class);
                    chaptersIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    chaptersIntent.putExtra("Book", bookNumber);
                    chaptersIntent.putExtra("Chap", chapterNumber-1);
                    chaptersIntent.putExtra("ChapQuant", chapterCount);
                    chaptersIntent.putExtra("BookName", bookName);

                    startActivity(chaptersIntent);
                    // The prev branches slide in from the left; the next branches use the default
                    // transition.
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

                } else {
                    // previous book
                    int nextBook = bookNumber - 1;
                    // Book 1 chapter 1 gives nextBook 0, so nothing happens there. Otherwise the
                    // previous book opens at its last chapter, whose number equals its chapter
                    // count from countChapters.
                    if (nextBook != 0) {
                        String nextBookName = database.getBookName(nextBook);
                        // Book names from the database pass through AppUtils.decryptRc4 with
                        // translationCode before they are used as the title extra and in the
                        // preference key.
                        nextBookName = AppUtils.decryptRc4(nextBookName, translationCode);
                        int nextBookChapters = database.countChapters(nextBook);

                        // save the last opened chapter
                        editor = preferences.edit();
                        editor.putString("last" + nextBookName, String.valueOf(nextBookChapters));
                        editor.apply();

                        chaptersIntent = new Intent(this, Verses.class);
                        chaptersIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        chaptersIntent.putExtra("Book", nextBook);
                        chaptersIntent.putExtra("Chap", nextBookChapters);
                        chaptersIntent.putExtra("ChapQuant", nextBookChapters);
                        chaptersIntent.putExtra("BookName", nextBookName);

                        startActivity(chaptersIntent);
                        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                    }
                }
                break;

            case "next":
                if (tts.isSpeaking()){
                    tts.stop();
                }
                // last chapter of the book
                if (chapterNumber.equals(chapterCount)) {
                    // Reached only when chapterNumber equals chapterCount. equals compares the
                    // Integer values, whereas == on two boxed Integers compares references and can
                    // fail above the small-integer cache.
                    int nextBook = bookNumber + 1;

                    // next book, unless this is the last one
                    if (nextBook <= bookTotal) {
                        // bookTotal defaults to 0 when the preference is absent; then nextBook is
                        // never <= bookTotal and the last chapter of a book stays put. Otherwise
                        // the next book opens at chapter 1.
                        String nextBookName = database.getBookName(nextBook);
                        nextBookName = AppUtils.decryptRc4(nextBookName, translationCode);
                        int nextBookChapters = database.countChapters(nextBook);

                        // save the last opened chapter
                        editor = preferences.edit();
                        editor.putString("last" + nextBookName, String.valueOf(1));
                        editor.apply();

                        chaptersIntent = new Intent(this, Verses.class);
                        chaptersIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        chaptersIntent.putExtra("Book", nextBook);
                        chaptersIntent.putExtra("Chap", 1);
                        chaptersIntent.putExtra("ChapQuant", nextBookChapters);
                        chaptersIntent.putExtra("BookName", nextBookName);

                        startActivity(chaptersIntent);
                    }
                } else {
                    // next chapter

                    // save the last opened chapter
                    editor = preferences.edit();
                    // Example: chapter 4 of a 10-chapter book stores "5" and opens chapter 5 with
                    // ChapQuant 10.
                    editor.putString("last" + bookName, String.valueOf((chapterNumber + 1)));
                    editor.apply();

                    chaptersIntent = new Intent(this, Verses.class);
                    chaptersIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    chaptersIntent.putExtra("Book", bookNumber);
                    chaptersIntent.putExtra("Chap", chapterNumber + 1);
                    chaptersIntent.putExtra("ChapQuant", chapterCount);
                    chaptersIntent.putExtra("BookName", bookName);

                    startActivity(chaptersIntent);
                }
                break;
        }

    }

    /**
     * Read out loud the whole chapter and change the floating button color.
     *
     * @param cursor The data cursor
     */
    public void speakChapter(Cursor cursor) {
        // Tracked before any check, so the event is logged even when speech is not ready or a
        // search is open.
        AnalyticsProvider.getInstance(this).trackEvent("Chapter", "TTS", bookName + " " + chapterNumber);

        // in case it's muted
        if (AppUtils.isMuted(context)) {
            // Muting only shows a hint; the speaking below still runs.
            AppUtils.showSnackbar(context, findViewById(android.R.id.content), String.valueOf(getResources().getText(R.string.volume_up)), "SHORT");
        }

        // ttsReady turns true only when engine init reports SUCCESS. While the search view is
        // expanded, nothing is spoken.
        if (ttsReady && !searching) {

            String title = bookName+" "+chapterNumber;
            HashMap<String,String> params = new HashMap<>();
            params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "id");
            // Works as a toggle: a tap while the engine is speaking stops it and restores the idle
            // tint instead of queueing more.
            if (tts.isSpeaking()) {
                tts.stop();
                soundButton.setColorFilter(getResources().getColor(R.color.colorPrimary));
            } else {
                soundButton.setColorFilter(getResources().getColor(R.color.colorBlack));
                // QUEUE_ADD appends, so the order is the title, a 1000 ms pause, then each verse
                // followed by an 800 ms pause. The title has no params and so no utterance id.
                tts.speak(title, TextToSpeech.QUEUE_ADD, null);
                tts.playSilence(1000,TextToSpeech.QUEUE_ADD, null);

                // A null cursor, as before the loader delivers, or a closed one leaves only the
                // title and pause queued.
                if (cursor != null && !cursor.isClosed()) {

                    if (cursor.moveToFirst()) {
                        do {
                            // The texto column is looked up by name, so this loop reads the loader
                            // cursor and a filter cursor alike, as long as the cursor exposes that
                            // column.
                            String verseText = cursor.getString(cursor.getColumnIndex("texto"));
                            tts.speak(verseText, TextToSpeech.QUEUE_ADD, params);
                            tts.playSilence(800,TextToSpeech.QUEUE_ADD, null);
                        } while (cursor.moveToNext());
                    }
                    tts.speak(null, TextToSpeech.QUEUE_FLUSH, params);
                }
            }

        }
    }

    /**
     * Read out loud the passed verse text
     *
     * @param text the verse text to read out
     * @param number the verse number
     */
    public void speakVerse(String text, String number) {

        // in case it's muted
        if (AppUtils.isMuted(context)) {
            AppUtils.showSnackbar(context, findViewById(android.R.id.content), String.valueOf(getResources().getText(R.string.volume_up)), "SHORT");
        }

        if (ttsReady  && !searching) {

            HashMap<String,String> params = new HashMap<>();
            params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "id");

            // Example: the book name, chapter 3 and number "16" give the title "<book> 3 16",
            // which is spoken before a 1000 ms pause and then the verse text.
            String title = bookName+" "+chapterNumber+" "+number;
            // Same toggle as speakChapter: if anything is being spoken, the tap only stops it.
            if (tts.isSpeaking()) {
                tts.stop();
                soundButton.setColorFilter(getResources().getColor(R.color.colorPrimary));
            } else {
                tts.speak(title, TextToSpeech.QUEUE_ADD, null);
                tts.playSilence(1000,TextToSpeech.QUEUE_ADD, null);
                tts.speak(text, TextToSpeech.QUEUE_ADD, params);
                // Unlike speakChapter, the busy black tint is set after the title and text are
                // queued.
                soundButton.setColorFilter(getResources().getColor(R.color.colorBlack));
                tts.speak(null, TextToSpeech.QUEUE_FLUSH, params);
            }
        }
    }

    /**
     * The flipped value is written to preferences and recreate() rebuilds the activity, whose
     * onCreate reads showComments again. The tint set here only covers the moment before the
     * rebuild.
     */
    public void toggleComments(){
        Boolean show = !showComments;
        if (!show) {
            commentsButton.setColorFilter(getResources().getColor(R.color.colorBlack));
        }
        preferences.edit().putBoolean("showComments", show).apply();
        recreate();
    }

    /**
     * Same flow as toggleComments, for the showNotes preference and the notes button.
     */
    public void toggleNotes(){
        Boolean show = !showNotes;
        if (!show) {
            notesButton.setColorFilter(getResources().getColor(R.color.colorBlack));
        }
        preferences.edit().putBoolean("showNotes", show).apply();
        recreate();
    }

    /**
     * Returning false lets the SearchView run its default submit handling with the searchable info
     * set in onCreateOptionsMenu.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    /**
     * While the search is open the query goes to the adapter's filter, and the FilterQueryProvider
     * set in onCreate picks the cursor. Closing the search empties the query after searching is
     * cleared; that change is ignored, so the reload and speech stay.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        if (searching) {
            adapter.getFilter().filter(newText);
        }
        return true;
    }

    /**
     * Handle back navigation based on user entry
     */
    @Override
    public void onBackPressed() {

        // targetVerse is 0 when the intent had no Ver extra, as with navigation between chapters;
        // back then opens the Chapters list for this book. When a specific verse was requested,
        // back just finishes and returns to whatever opened it.
        if (targetVerse == 0) {

            Intent chaptersIntent = new Intent(this, Chapters.class);
            chaptersIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            chaptersIntent.putExtra("Book", bookNumber);
            chaptersIntent.putExtra("BookName", bookName);
            startActivity(chaptersIntent);

            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

        } else {
            finish();
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        boolean returnValue = true;

        // The menu info carries the pressed list row. Its hidden id, number and text views hold
        // what getView bound, so every action below works from the on-screen values rather than a
        // database read.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        RelativeLayout row = (RelativeLayout) info.targetView;

        TextView verseIdView = (TextView) row.findViewById(R.id.ver_id);
        TextView verseNumberView = (TextView) row.findViewById(R.id.ver_numero);
        TextView verseTextView = (TextView) row.findViewById(R.id.ver_texto);
        TextView markView = (TextView) row.findViewById(R.id.ver_mark);
        TextView bisView = (TextView) row.findViewById(R.id.ver_bis);

        String verseId = String.valueOf(verseIdView.getText());
        String verseNumber = String.valueOf(verseNumberView.getText());
        // String.valueOf on the displayed text, already rendered with Html.fromHtml in getView,
        // gives the characters without the markup.
        String verseText = String.valueOf(verseTextView.getText());
        String fbShareText = "\u271D\uFE0F "+bookName+" "+chapterNumber+":"+verseNumber+" \u201C"+verseText+"\u201D \ud83d\ude4f";
        // Example: a book name, chapter 3 and verse 16 give "<book> 3:16", the quoted verse, the
        // app name and a store link built from the package name, one per line.
        String shareText = bookName+" "+chapterNumber+":"+verseNumber+"\n\""+verseText+"\"\n"+getResources().getString(R.string.app_name)+"\n"+"https://play.google.com/store/apps/details?id="+getPackageName();

        switch (item.getItemId()) {

            case R.id.copy:

                AnalyticsProvider.getInstance(this).trackEvent("Chapter", "Menu", "Copy");
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                // The copy holds the full share text, reference and link included, not just the
                // verse.
                clipboard.setText(shareText);
                AppUtils.showSnackbar(context, findViewById(android.R.id.content), String.valueOf(getResources().getText(R.string.copy_ok)), "SHORT");
                break;

            case R.id.listen:
                AnalyticsProvider.getInstance(this).trackEvent("Chapter", "Menu", "Listen");
                speakVerse(verseText, verseNumber);
                break;

            case R.id.fav:

                AnalyticsProvider.getInstance(this).trackEvent("Chapter", "Menu", "Favorites");

                // A true result from toggleFlag picks the fav_ok message and false picks
                // fav_ok_del. The loader restart then reloads the chapter so the row rebinds.
                if (database.toggleFlag(verseId)) {
                    AppUtils.showSnackbar(context, findViewById(android.R.id.content), String.valueOf(getResources().getText(R.string.fav_ok)), "SHORT");
                } else {
                    AppUtils.showSnackbar(context, findViewById(android.R.id.content), String.valueOf(getResources().getText(R.string.fav_ok_del)), "SHORT");
                }

                getSupportLoaderManager().restartLoader(0, null, this);
                break;

            case R.id.share:

                AnalyticsProvider.getInstance(this).trackEvent("Chapter", "Menu", "Share");
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.share_text));
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                shareIntent.setType("text/plain");
                startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.share)));
                break;

            case R.id.whats:

                AnalyticsProvider.getInstance(this).trackEvent("Chapter", "Menu", "Whatspapp");
                Intent mShareIntent = new Intent();
                mShareIntent.setAction(Intent.ACTION_SEND);
                // setPackage limits the send to that one app; onCreateContextMenu hides this item
                // when the package is not installed.
                mShareIntent.setPackage("com.whatsapp");
                mShareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                mShareIntent.setType("text/plain");
                startActivity(mShareIntent);
                break;

            case R.id.face:

                AnalyticsProvider.getInstance(this).trackEvent("Chapter", "Menu", "Facebook");
                // The quote carries the verse. The link points at the store page, with referrer
                // parameters already percent-encoded inside the query string.
                ShareLinkContent content = new ShareLinkContent.Builder()
                    .setQuote(fbShareText)
                    .setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName() +
                                         "&referrer=utm_source%3Dapp%26utm_medium%3Dfb%26utm_term%3D" + getPackageName()))
                    .build();

                new ShareDialog(this).show(content);
                break;

            case R.id.mark:

                AnalyticsProvider.getInstance(this).trackEvent("Chapter", "Menu", "Mark");

                // The 500 ms background animation gives immediate feedback, and the loader restart
                // afterwards rebinds the row from the mark column.
                if (database.toggleMark(verseId)) {
                    AppUtils.showSnackbar(context, findViewById(android.R.id.content), String.valueOf(getResources().getText(R.string.mark_ok)), "SHORT");
                    AppUtils.animateBackground(getApplicationContext(),row, plainBackground, markBackground, 500);
                } else {
                    AppUtils.showSnackbar(context, findViewById(android.R.id.content), String.valueOf(getResources().getText(R.string.mark_ok_del)), "SHORT");
                    AppUtils.animateBackground(getApplicationContext(),row, markBackground, plainBackground, 500);
                }
                getSupportLoaderManager().restartLoader(0, null, this);
                break;

            case R.id.note:

                AnalyticsProvider.getInstance(this).trackEvent("Chapter", "Menu", "Notes");
                // Integer.parseInt throws on a non-numeric id; the id comes from the _id column
                // bound into ver_id.
                notesDialog.showNoteDialog(this, Integer.parseInt(verseId));
                break;

            default:
                // Items this menu does not define fall through to the default handling, which
                // decides the return value.
                returnValue = super.onContextItemSelected(item);
                break;

        }

        return returnValue;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.verses);

        // Get the context
        context = getApplicationContext();

        // Setting up the toolbar
        ActionBar mActionBar = getSupportActionBar();

        // Get access to the menu
        topMenuLayout = (LinearLayout) findViewById(R.id.menuTop);

        // Ad container
        adContainer = (LinearLayout) findViewById(R.id.adLayout);

        AppUtils.showAdIfDue(this);

        // The ad view is created and sized on every launch, but it is only attached and loaded
        // below when the device is online and noBanner is false. onPause, onResume and onDestroy
        // call it either way.
        adView  = new NativeExpressAdView(this);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(getString(R.string.admob_native));

        // Banner ads creation
        AdRequest.Builder adRequest = new AdRequest.Builder();

        // Created up front as the fallback used when the AdMob request fails.
        fbNativeAd = new NativeAd(this, getString(R.string.fb_native));

        // Check if we need to add a toolbar
        if (mActionBar != null) {

            // The built-in title is replaced by a custom toolbar view. Its TextView, toolbarTitle,
            // later shows the book and chapter and opens the chapter dialog on tap.
            mActionBar.setDisplayHomeAsUpEnabled(true);
            mActionBar.setHomeButtonEnabled(true);
            mActionBar.setDisplayShowTitleEnabled(false);

            // Set up custom title view
            LayoutInflater mInflater = LayoutInflater.from(this);
            View mCustomView = mInflater.inflate(R.layout.toolbar, null);
            toolbarTitle = (TextView) mCustomView.findViewById(R.id.toolbar_title);
            mActionBar.setCustomView(mCustomView);
            mActionBar.setDisplayShowCustomEnabled(true);

        }

        // All reading settings come from the BiblePreferences file, once per instance. The toggles
        // change them by writing here and recreating the activity.
        preferences = getSharedPreferences("BiblePreferences", MODE_PRIVATE);
        // Read under the key pazMundial with fallback DEFAULT; the value later keys the decryptRc4
        // calls in navigate.
        translationCode = preferences.getString("pazMundial", "DEFAULT");
        fontSize = preferences.getInt("fontSize", 0);
        bookTotal = preferences.getInt("bookTotal", 0);
        showComments = preferences.getBoolean("showComments", true);
        showNotes = preferences.getBoolean("showNotes", true);
        noBanner = preferences.getBoolean("noBanner",false);

        // Display the ads only when online and banners are not disabled
        if (AppUtils.isNetworkConnected(this) && !noBanner) {

            // The view is attached before the request starts, so it can appear as soon as the ad
            // loads.
            adContainer.addView(adView);
            adView.loadAd(adRequest.build());
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdOpened() {
                }

                @Override
                public void onAdLeftApplication() {
                }

                @Override
                public void onAdClosed() {
                    AnalyticsProvider.getInstance(Verses.this).trackEvent("Admob", "Native", "Closed");
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // On failure the empty AdMob view is removed. When AppUtils.hasFacebook
                    // allows, a native ad from the other network is rendered into the same
                    // container with the HEIGHT_100 template. The error code is logged in both
                    // cases.
                    adContainer.removeView(adView);
                    // Fall back to a Facebook native ad
                    if (AppUtils.hasFacebook(context)){

                        fbNativeAd.loadAd();
                        fbNativeAd.setAdListener(new com.facebook.ads.AdListener() {
                            @Override
                            public void onError(Ad ad, AdError adError) {
                                AnalyticsProvider.getInstance(Verses.this).trackEvent("FB Ads", "Native", "Error: "+adError);
                            }

                            @Override
                            public void onAdLoaded(Ad ad) {

                                NativeAdViewAttributes attributes = new NativeAdViewAttributes()
                                        .setBackgroundColor(Color.WHITE)
                                        .setTitleTextColor(getResources().getColor(R.color.colorPrimary))
                                        .setButtonColor(getResources().getColor(R.color.colorPrimary));

                                View adTileView = NativeAdView.render(Verses.this, fbNativeAd, NativeAdView.Type.HEIGHT_100, attributes);
                                adContainer.addView(adTileView);
                            }

                            @Override
                            public void onAdClicked(Ad ad) {
                                AnalyticsProvider.getInstance(Verses.this).trackEvent("FB Ads", "Native", "Click");
                            }

                            @Override
                            public void onLoggingImpression(Ad ad) {
                            }
                        });
                    }
                    AnalyticsProvider.getInstance(Verses.this).trackEvent("Admob", "Native", "Error: "+errorCode);
                }
            });
        }

        //Remove padding for banner ad
        if (noBanner){
            // With banners off, the footer is taken out of the layout and the content layout's
            // padding is set to zero.
            footerLayout = (LinearLayout) findViewById(R.id.footer);
            footerLayout.setVisibility(View.GONE);
            contentLayout = (LinearLayout) findViewById(R.id.contenido);
            contentLayout.setPadding(0,0,0,0);
        }

        // Report the screen to the tracker
        if (AnalyticsProvider.getInstance(this).tracker != null) {
            AnalyticsProvider.getInstance(this).tracker.setScreenName("Verses");
        }

        verseIdView = (TextView) findViewById(R.id.ver_id);
        verseNumberView = (TextView) findViewById(R.id.ver_numero);
        verseTextView = (TextView) findViewById(R.id.ver_texto);
        plainBackground = getResources().getColor(R.color.colorWhite);
        blackColor = getResources().getColor(R.color.colorBlack);
        markBackground = getResources().getColor(R.color.colorMark);
        softBackground = getResources().getColor(R.color.colorSoft);
        // Both flags start false before the TTS engine is created, since its init callback and the
        // search listener read them as unboxed Booleans.
        searching = false;
        ttsReady = false;

        // Engine init is asynchronous. Until onInit runs with SUCCESS, ttsReady stays false and
        // the speak methods do nothing.
        tts = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {

                if (status == TextToSpeech.SUCCESS) {
                    ttsReady = true;
                    String lang = getResources().getString(R.string.tts_lang);

                    // The language comes from the tts_lang resource. A rate of 0.8 is slower than
                    // normal and a pitch of 1.1 slightly higher, 1.0 being the default for both. A
                    // missing or unsupported language only shows a toast; ttsReady stays true.
                    int result = tts.setLanguage(LanguageLocales.forLanguageCode(lang));
                    tts.setPitch(1.1f);
                    tts.setSpeechRate(0.8f);

                    if ((result == TextToSpeech.LANG_MISSING_DATA)
                            || (result == TextToSpeech.LANG_NOT_SUPPORTED)) {
                        Toast.makeText(getApplicationContext(), "Language is missing", Toast.LENGTH_LONG).show();
                    }
                }

            }
        });

        tts.setOnUtteranceProgressListener(new SpeechListener());

        // Read the chapter passed in the intent
        Bundle extras = getIntent().getExtras();

        // The list, adapter, database and chapter buttons are set up only when the launching
        // intent carries extras.
        if (extras != null) {
            // getInt returns 0 for a missing key, so an absent Ver gives targetVerse 0, which
            // means open at the top.
            bookNumber = extras.getInt("Book");
            chapterNumber = extras.getInt("Chap");
            targetVerse = extras.getInt("Ver");
            chapterCount = extras.getInt("ChapQuant");
            bookName = extras.getString("BookName");
            // Reads the chapter that navigate last stored for this book name.
            lastSavedPosition = preferences.getString("last" + bookName, null);

            listView = (ListView) findViewById(android.R.id.list);
            listView.setTextFilterEnabled(true);

            // Display the loading screen
            loadingLayout = new RelativeLayout(this);
            loadingLayout.setBackgroundColor(getResources().getColor(R.color.colorWhite));
            ProgressBar bar = new ProgressBar(this, null, android.R.attr.progressBarStyleLarge);
            bar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
            bar.setIndeterminate(true);
            listView.setEmptyView(bar);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(100,100);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            loadingLayout.addView(bar,params);
            ViewGroup vg = (ViewGroup) findViewById(android.R.id.content);
            vg.addView(loadingLayout);

            // Id 0 is also the id passed to getSupportLoaderManager().restartLoader after mark and favorite changes and when the
            // search closes.
            getSupportLoaderManager().initLoader(0, null, this);

            // A failed acquire only prints its stack trace, and onCreate carries on with the
            // helper as it is.
            database = new BibleDatabaseHelper(this);
            try {
                database.acquire();
            } catch (SQLException e) {
                e.printStackTrace();
            }

            toolbarTitle.setText(bookName + " " + chapterNumber);
            // bookDbId is the value getBookNumber returns for bookNumber. It is the key getView
            // uses for subheadings, commentaries and notes.
            bookDbId = database.getBookNumber(bookNumber);

            //Display section header with the chapter title
            LinearLayout headerLayout = new LinearLayout(Verses.this);
            headerLayout.setOrientation(LinearLayout.VERTICAL);
            TextView headerTitle = new TextView(Verses.this);
            headerTitle.setText(bookName + " " + chapterNumber);
            headerTitle.setTextSize(34);
            headerTitle.setTextColor(getResources().getColor(R.color.colorPrimary));
            headerTitle.setPadding(AppUtils.dpToPx(this, 15), AppUtils.dpToPx(this, 15), 0, AppUtils.dpToPx(this, 15));
            headerTitle.setGravity(Gravity.START);
            // A freshly built LinearLayout has no layout params yet, so the else branch normally
            // runs and creates MATCH_PARENT by WRAP_CONTENT list params.
            AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) headerLayout.getLayoutParams();

            if (layoutParams != null) {
                layoutParams.width = AbsListView.LayoutParams.MATCH_PARENT;
                layoutParams.height = AbsListView.LayoutParams.WRAP_CONTENT;
            } else {
                layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
            }

            headerLayout.setPadding(0, AppUtils.dpToPx(this, 10), 0, 0);
            headerLayout.setLayoutParams(layoutParams);
            headerLayout.addView(headerTitle);
            // Added as not selectable, so the title row is not treated as a list item. It takes
            // position 0, which puts the verse rows from position 1 on.
            listView.addHeaderView(headerLayout, null, false);
            // Tapping the big chapter title opens the same chapter dialog as the toolbar title and
            // the chapters menu item.
            headerTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    chapterDialog.showChapterDialog(Verses.this, bookNumber, chapterCount, bookName);
                }
            });

            adapter = new ChapterListAdapter(this, R.layout.list_verses, null, projection, viewIds) {

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {

                    /*
                    We parse the row and look for every element in it, once parsed, wee assign each
                    one of them to its corresponding variable.
                     */

                    View row = super.getView(position, convertView, parent);

                    // super.getView binds the five projection columns into their views, and the
                    // lookups below read those bound texts back. Rows are recycled, so each branch
                    // below sets both the shown and the hidden state, clearing what a previous
                    // verse left.
                    TextView verseIdView = (TextView) row.findViewById(R.id.ver_id);
                    TextView verseTextView = (TextView) row.findViewById(R.id.ver_texto);
                    TextView verseNumberView = (TextView) row.findViewById(R.id.ver_numero);
                    TextView markView = (TextView) row.findViewById(R.id.ver_mark);
                    TextView bisView = (TextView) row.findViewById(R.id.ver_bis);
                    TextView commentView = (TextView) row.findViewById(R.id.ver_com);
                    TextView noteView = (TextView) row.findViewById(R.id.ver_nota);
                    TextView headView = (TextView) row.findViewById(R.id.ver_head);
                    ImageView menuView = (ImageView) row.findViewById(R.id.ver_menu);
                    ImageView fbView = (ImageView) row.findViewById(R.id.share_fb);

                    String verseText = String.valueOf(verseTextView.getText());
                    // The bound verse text may contain HTML markup, which is rendered here.
                    // verseText keeps the raw string, and that raw string is what fbShareText
                    // quotes.
                    verseTextView.setText(Html.fromHtml(verseText));

                    menuView.setColorFilter(getResources().getColor(R.color.colorPrimary));
                    fbView.setColorFilter(getResources().getColor(R.color.colorFB));

                    String mark = markView.getText().toString();
                    String bis = bisView.getText().toString();
                    // Both numbers are parsed from the bound text, so numero and _id must hold
                    // integers or Integer.valueOf throws NumberFormatException.
                    int verseNumber = Integer.valueOf(verseNumberView.getText().toString());
                    final int verseId = Integer.valueOf(verseIdView.getText().toString());

                    final String fbShareText = "\u271D\uFE0F "+bookName+" "+chapterNumber+":"+verseNumber+" \u201C"+verseText+"\u201D \ud83d\ude4f";

                    // Settings when the subheadings is enabled
                    if (getResources().getString(R.string.headers).equals("1")) {
                        // Subheadings appear only when the headers resource is "1". Each bind
                        // queries the database by bookDbId, chapter and verse, and a null result
                        // hides the view.
                        String subheading = database.getSubheading(bookDbId, chapterNumber, verseNumber);

                        if (subheading != null) {
                            headView.setVisibility(View.VISIBLE);
                            headView.setText(subheading);
                        } else {
                            headView.setVisibility(View.GONE);
                        }

                    } else {
                        headView.setVisibility(View.GONE);
                    }

                    // Settings when the commentaries is enabled
                    if (getResources().getString(R.string.commentaries).equals("1")) {
                        // Commentary needs both the commentaries resource at "1" and showComments.
                        // TextLinkMethod makes links in the rendered HTML respond to taps.
                        commentView.setMovementMethod(TextLinkMethod.getInstance(context));
                        String commentary = database.getCommentary(bookDbId, chapterNumber, verseNumber);

                        if (commentary != null && showComments) {
                            commentView.setVisibility(View.VISIBLE);
                            commentView.setText(Html.fromHtml(commentary));
                        } else {
                            commentView.setVisibility(View.GONE);
                        }

                    } else {
                        commentView.setVisibility(View.GONE);
                    }

                    // Settings for the notes when enabled
                    if (getResources().getString(R.string.notary).equals("1")) {
                        // Notes need the notary resource at "1" and showNotes, and are looked up
                        // per verse in the same way as commentary.
                        String noteText = database.getNote(bookDbId, chapterNumber, verseNumber);
                        if (noteText != null && showNotes) {
                            noteView.setVisibility(View.VISIBLE);
                            // Only the text before the first | is shown: "Pray|more" displays
                            // "Pray", and a note without | shows in full.
                            noteText = noteText.split("\\|")[0];
                            noteView.setText(noteText);
                        } else {
                            noteView.setVisibility(View.GONE);
                        }
                    } else {
                        noteView.setVisibility(View.GONE);
                    }

                    // Display the mark flag from the database
                    if (mark.equals("1")) {
                        // A mark value of "1" paints the whole row colorMark. onCreateContextMenu
                        // later reads this color back to title the mark item.
                        row.setBackgroundColor(markBackground);
                    } else {
                        row.setBackgroundColor(plainBackground);
                    }

                    // Display the flag from the database
                    if (bis.equals("1")) {
                        // A bis value of "1" shows the verse in italics. Passing null to
                        // setTypeface keeps the default family and changes only the style.
                        verseTextView.setTypeface(null, Typeface.ITALIC);
                    } else {
                        verseTextView.setTypeface(null, Typeface.NORMAL);
                    }

                    // Font size
                    verseTextSizeSp = verseTextView.getTextSize() / getResources().getDisplayMetrics().scaledDensity;
                    // getTextSize is in pixels, so dividing by scaledDensity gives sp: 42 px at a
                    // scaled density of 3.0 is 14 sp. On a recycled row the measured size can
                    // already include the fontSize override below.
                    numberTextSizeSp = verseNumberView.getTextSize() / getResources().getDisplayMetrics().scaledDensity;

                    // fontSize 0, the default, keeps the layout sizes. Otherwise the number is
                    // drawn 2 sp larger than the text: 16 gives 18 sp numbers and 16 sp text.
                    if (fontSize > 0) {
                        verseNumberView.setTextSize(fontSize + 2);
                        verseTextView.setTextSize(fontSize);
                    }

                    // Making notes clickable
                    noteView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // verseId is captured on each bind, so a recycled row's listener opens
                            // the note of the verse the row shows now.
                            notesDialog.showNoteDialog(Verses.this, verseId);
                        }
                    });

                    // Show menu on click
                    menuView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Opens the context menu from the row's menu icon, as an alternative
                            // to a long press on the row.
                            openContextMenu(view);
                        }
                    });

                    // Show share options on click
                    fbView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            AnalyticsProvider.getInstance(Verses.this).trackEvent("Verse", "Menu", "Facebook");
                            // Shares the raw verse text as a quote with the same store link as the
                            // context-menu share; it is tracked under "Verse" rather than
                            // "Chapter".
                            ShareLinkContent content = new ShareLinkContent.Builder()
                                    .setQuote(fbShareText)
                                    .setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName() +
                                                         "&referrer=utm_source%3Dapp%26utm_medium%3Dfb%26utm_term%3D" + getPackageName()))
                                    .build();

                            new ShareDialog(Verses.this).show(content);
                        }
                    });

                    return row;

                }

            };
            listView.setAdapter(adapter);

            // With the header at position 0, position targetVerse is the targetVerse-th cursor
            // row; Ver 5 selects the fifth verse row. Posting delays the jump until the list has
            // run its pending layout.
            if (targetVerse != 0) {
                listView.post(new Runnable() {
                    @Override
                    public void run() {
                        listView.setSelection(targetVerse);
                    }
                });
            }

            // Navigation setup
            prevButton = (ImageView) findViewById(R.id.prev);
            nextButton = (ImageView) findViewById(R.id.next);

            // check if it's not the start of the book
            if ((bookNumber != 1) || !chapterNumber.equals(1)) {
                // prev is grayed only at book 1 chapter 1, the one place where navigate("prev")
                // does nothing.
                prevButton.setColorFilter(getResources().getColor(R.color.colorPrimary));
            } else {
                prevButton.setColorFilter(getResources().getColor(R.color.colorGray));
            }

            // check if it's not the end of the book
            if ((bookNumber != bookTotal) || !chapterNumber.equals(chapterCount)) {
                // next is grayed only at the last chapter of book number bookTotal; bookNumber !=
                // bookTotal compares unboxed ints.
                nextButton.setColorFilter(getResources().getColor(R.color.colorPrimary));
            } else {
                nextButton.setColorFilter(getResources().getColor(R.color.colorGray));
            }

            // Navigation click events
            prevButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    navigate("prev");
                }
            });

            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    navigate("next");
                }
            });

            // TTS setup
            soundButton = (ImageView) findViewById(R.id.sound);
            // Starts in the idle tint. speakChapter turns it black while speaking, and onDone or a
            // second tap restores it. An open search grays it.
            soundButton.setColorFilter(getResources().getColor(R.color.colorPrimary));
            soundButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // adapter.getCursor() is the cursor the list shows now, which is the filtered
                    // one while a search is active, and null until the loader first delivers.
                    speakChapter(adapter.getCursor());
                }
            });

            // Comments button controls
            commentsButton = (ImageView) findViewById(R.id.comments);

            // A commentaries value of "0" hides the button. Any other value shows it, tinted to
            // the current showComments state.
            if (getResources().getString(R.string.commentaries).equals("0")) {
                commentsButton.setVisibility(View.GONE);
            } else {

                if (showComments) {
                    commentsButton.setColorFilter(getResources().getColor(R.color.colorPrimary));
                } else {
                    commentsButton.setColorFilter(getResources().getColor(R.color.colorBlack));
                }

                commentsButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toggleComments();
                    }
                });
            }

            // Notes button controls
            notesButton = (ImageView) findViewById(R.id.notes);

            // Same rule as the comments button, driven by the notary resource and showNotes.
            if (getResources().getString(R.string.notary).equals("0")) {

                notesButton.setVisibility(View.GONE);

            } else {

                if (showNotes) {
                    notesButton.setColorFilter(getResources().getColor(R.color.colorPrimary));
                } else {
                    notesButton.setColorFilter(getResources().getColor(R.color.colorBlack));
                }

                notesButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toggleNotes();
                    }
                });
            }

            // The font dialog is opened with this chapter's book, chapter, count and name.
            // fontSize itself is only read from preferences in onCreate.
            textButton = (ImageView) findViewById(R.id.text);
            textButton.setColorFilter(getResources().getColor(R.color.colorPrimary));
            textButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    AnalyticsProvider.getInstance(Verses.this).trackEvent("Chapter", "Click", "Font");
                    textSizeDialog.showFontDialog(Verses.this, bookNumber, chapterNumber, chapterCount, bookName);
                }
            });

            /*
             * Context menu for actions such as copies or sharing
             */
            registerForContextMenu(listView);
            // A plain tap toggles the verse's mark in the database, animates the holder over 300
            // ms, and reloads through loader 0 so the mark column rebinds. A long press goes to
            // the context menu instead.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView parent, View v, int position, long id) {

                    // The header was added as not selectable, so taps reach here only for verse
                    // rows, which contain ver_holder.
                    RelativeLayout verseHolder = (RelativeLayout) v.findViewById(R.id.ver_holder);
                    TextView verseIdView = (TextView) verseHolder.findViewById(R.id.ver_id);

                    if (database.toggleMark(String.valueOf(verseIdView.getText()))) {
                        AppUtils.animateBackground(getApplicationContext(),verseHolder,plainBackground, markBackground, 300);
                    } else {
                        AppUtils.animateBackground(getApplicationContext(),verseHolder, markBackground, plainBackground, 300);

                    }

                    v.setSelected(true);
                    getSupportLoaderManager().restartLoader(0, null, Verses.this);
                }
            });
        }

        /*
        * We generate the query upon a search
        */
        adapter.setFilterQueryProvider(new FilterQueryProvider() {

            @Override
            public Cursor runQuery(CharSequence constraint) {
                Cursor query;

                // Filtering runs on a worker thread. An empty or null constraint returns the
                // cursor the adapter already holds. One character reloads the plain chapter
                // through getVerses, and two or more search through getHighlightedVerses: "a"
                // lists all verses, while "lo" asks for highlighted matches.
                if (constraint != null && (constraint.length() != 0)) {

                    if (constraint.length() > 1) {
                        query = database.getHighlightedVerses(bookNumber, chapterNumber, constraint.toString());
                    } else {
                        query = database.getVerses(bookNumber, chapterNumber);
                    }

                } else {
                    query = adapter.getCursor();
                }


                return query;
            }

        });

        // Textview to handle chapter navigation
        toolbarTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the toolbar title opens the chapter picker for this book.
                chapterDialog.showChapterDialog(Verses.this, bookNumber, chapterCount, bookName);
            }
        });

        // Horizontal swipes page chapters like the buttons: right goes to the previous chapter,
        // left to the next. Vertical swipes hide or show the top menu bar.
        listView.setOnTouchListener(new SwipeTouchListener(Verses.this) {

            @Override
            public void onSwipeRight() {
                navigate("prev");
            }
            @Override
            public void onSwipeLeft() {
                navigate("next");
            }
            @Override
            public void onSwipeUp(){
                topMenuLayout.setVisibility(View.GONE);
            }
            @Override
            public void onSwipeDown(){
                topMenuLayout.setVisibility(View.VISIBLE);

            }

        });

    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater inflater = getMenuInflater();
        // Rebuilt on every long press, so the visibility and titles below reflect the pressed
        // verse.
        inflater.inflate(R.menu.verses_menu, menu);

        MenuItem itemFav = menu.findItem(R.id.fav);
        MenuItem itemMark = menu.findItem(R.id.mark);
        MenuItem itemWhats = menu.findItem(R.id.whats);
        MenuItem itemNote = menu.findItem(R.id.note);

        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        RelativeLayout verseHolder = (RelativeLayout) info.targetView;
        TextView verseIdView = (TextView) verseHolder.findViewById(R.id.ver_id);
        String verseId = String.valueOf(verseIdView.getText());

        // The note action is hidden when the notary resource is "0", matching the hidden notes
        // button.
        if (getResources().getString(R.string.notary).equals("0")) {
            itemNote.setVisible(false);
        }

        // The send-to-app item shows only when its package is installed, matching the setPackage
        // target in onContextItemSelected.
        if (AppUtils.isPackageInstalled(this, "com.whatsapp")) {
            itemWhats.setVisible(true);
        } else {
            itemWhats.setVisible(false);
        }

        // isFlagged reads the database. When it is true, the favorite item is retitled as a
        // removal; the menu is inflated fresh each time, so an unflagged verse keeps the XML
        // title.
        if (database.isFlagged(verseId)) {
            itemFav.setTitle(getResources().getText(R.string.fav_del));
        }

        // The mark title comes from the row's current background, not the database. getView paints
        // rows with setBackgroundColor, which leaves a ColorDrawable for this cast to read.
        int verseBackgroundColor = ((ColorDrawable) verseHolder.getBackground()).getColor();
        if (verseBackgroundColor == getResources().getColor(R.color.colorMark)) {
            itemMark.setTitle(getResources().getText(R.string.mark_del));
        } else {
            itemMark.setTitle(getResources().getText(R.string.mark));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Get the menu as specified in the XML
        MenuInflater inflater = getMenuInflater();
        // Two menu resources are inflated into the same menu; the items looked up below come from
        // either of them.
        inflater.inflate(R.menu.search_menu, menu);
        inflater.inflate(R.menu.verse_menu, menu);

        // Search
        final SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchMenuItem = menu.findItem(R.id.search);
        searchView = (SearchView) searchMenuItem.getActionView();

        // The hint names the open chapter: the search_verse string, then the book name, the
        // chapter number and an ellipsis.
        searchView.setQueryHint(getResources().getString(R.string.search_verse) + " " + bookName + " " + chapterNumber + "...");
        searchView.setSearchableInfo(
                searchManager.getSearchableInfo(getComponentName()));
        searchView.setSubmitButtonEnabled(true);
        // The activity receives the query text itself, and onQueryTextChange passes it to the
        // adapter filter only while searching is true.
        searchView.setOnQueryTextListener(this);

        // Configure the menu items
        MenuItem notesBtn = menu.findItem(R.id.notes);
        MenuItem comentBtn = menu.findItem(R.id.comen);
        MenuItem noteBtn = menu.findItem(R.id.note);

        // Titles follow the state read in onCreate. Toggling recreates the activity, which builds
        // this menu again.
        if (showComments) {
            comentBtn.setTitle(getResources().getString(R.string.menu_hide_com));
        }

        if (showNotes) {
            noteBtn.setTitle(getResources().getString(R.string.menu_hide_note));
        }

        if (getResources().getString(R.string.notary).equals("0")) {
            notesBtn.setVisible(false);
        }

        // This note item is always hidden from the options menu, although onOptionsItemSelected
        // still handles its id.
        noteBtn.setVisible(false);

        MenuItemCompat.setOnActionExpandListener(searchMenuItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {

                AnalyticsProvider.getInstance(Verses.this).trackEvent("Chapter", "Click", "Search");
                // Opening search sets searching, which blocks speech and lets query text reach the
                // filter, and grays the sound button.
                searching = true;
                soundButton.setColorFilter(getResources().getColor(R.color.colorGray));
                return true;
            }

            // Closing the search clears searching, restores the button color and passes id 0 to
            // getSupportLoaderManager().restartLoader, as elsewhere.
            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {

                searching = false;
                soundButton.setColorFilter(getResources().getColor(R.color.colorPrimary));
                getSupportLoaderManager().restartLoader(0, null, Verses.this);
                return true;
            }
        });

        return true;
    }

    @Override
    public void onDestroy() {

        // TTS settings
        if (tts != null) {
            // stop, then shutdown, releases this instance's engine. Each new Verses started by
            // navigate or recreate creates its own.
            tts.stop();
            tts.shutdown();
        }

        // adView is built on every onCreate path, so it can be destroyed here even when no ad was
        // loaded.
        adView.destroy();
        database.close();
        super.onDestroy();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        Intent openIntent;
        boolean returnValue = true;

        switch (item.getItemId()) {

            //Custom menu buttons

            case R.id.init:

                AnalyticsProvider.getInstance(this).trackEvent("Chapter", "Top Menu", "Home");
                openIntent = new Intent(this, MainActivity.class);
                // CLEAR_TOP finishes the activities above an existing MainActivity in the task and
                // brings that one to the front.
                openIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(openIntent);
                break;

            case R.id.chapters:
                AnalyticsProvider.getInstance(this).trackEvent("Chapter", "Top Menu", "Chap modal");
                // Same chapter picker as the toolbar and header titles.
                chapterDialog.showChapterDialog(this, bookNumber, chapterCount, bookName);
                break;

            case R.id.notes:

                AnalyticsProvider.getInstance(this).trackEvent("Chapter", "Top Menu", "Notes");
                openIntent = new Intent(this, Notes.class);
                // Notes and Favorites are opened with FLAG_ACTIVITY_NEW_TASK, like the chapter
                // navigation.
                openIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(openIntent);
                break;

            case R.id.favorites:
                AnalyticsProvider.getInstance(this).trackEvent("Chapter", "Top Menu", "Favorites");
                openIntent = new Intent(this, Favorites.class);
                openIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(openIntent);
                break;

            case R.id.text_size:
                AnalyticsProvider.getInstance(this).trackEvent("Chapter", "Top Menu", "Text size");
                textSizeDialog.showFontDialog(this, bookNumber, chapterNumber, chapterCount, bookName);
                break;

            case R.id.listen:
                AnalyticsProvider.getInstance(this).trackEvent("Chapter", "Top Menu", "Listen");
                // Same toggle as the sound button: a second choice while speaking stops it.
                speakChapter(adapter.getCursor());
                break;

            case R.id.comen:
                AnalyticsProvider.getInstance(this).trackEvent("Chapter", "Top Menu", "Show comments");
                toggleComments();
                break;

            case R.id.note:
                AnalyticsProvider.getInstance(this).trackEvent("Chapter", "Top Menu", "Show notes");
                toggleNotes();
                break;

            default:
                returnValue = super.onOptionsItemSelected(item);
                break;

        }

        return returnValue;
    }

    @Override
    public void onPause() {
        // The ad view is paused before the activity pauses and resumed after super.onResume,
        // pairing with destroy in onDestroy.
        adView.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        adView.resume();
    }
}
