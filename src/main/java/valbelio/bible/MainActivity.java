/*
 * Home screen that lists the books in a grid, loaded from BibleData.booksUri through a
 * CursorLoader, and opens the Chapters screen for the book tapped. onCreate reads saved settings
 * from the BiblePreferences store and applies the night mode. On network-connected launches tagged
 * "Splash" it also counts runs, prompts for a rating and fetches a remote JSON message with
 * Volley. The grid adapter starts with no cursor; onLoadFinished hands it the loaded rows and
 * saves their count, and each row's name is run through AppUtils.decryptRc4 with the stored
 * translation code before it is shown. The last book opened is kept in preferences and shared by
 * the row highlight, the first scroll and the click handler, while the menu and the back-press
 * dialog lead to the other screens and actions.
 */
package valbelio.bible;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.widget.AppInviteDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * The activity is its own loader callback, so loader 0, started in onCreate, reports back to the
 * three methods below.
 */
public class MainActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    GridView booksGrid;
    ChapterListAdapter bookAdapter;
    TextView selectedBookNameView;
    TextView selectedBookIdView;
    SharedPreferences prefs;
    /**
     * Key handed to AppUtils.decryptRc4 for each book name, read from the "pazMundial" preference
     * and set to "DEFAULT" when that preference is unset.
     */
    String translationCode;
    /**
     * Value of the "Ref" intent extra, or "None" when the intent has no extras; only "Splash"
     * turns on run counting and the message fetch.
     */
    String ref;
    /**
     * Number of rows in the last loaded books cursor, also saved under "bookTotal".
     */
    public int bookTotal;
    int fontSize;
    /**
     * Id of the book last tapped, 0 when none has been; drives the highlight in getView and the
     * first scroll.
     */
    int lastBook;
    /**
     * An AppCompatDelegate night-mode constant, saved under "modType" and flipped by the night
     * menu item.
     */
    int modType;
    /**
     * Count of counted splash launches, persisted under "numRun".
     */
    int numRun;
    TextView toolbarTitle;
    /**
     * Paired by index with viewIds: "_id" goes with libro_id and "nombre" goes with libro_name.
     */
    String[] columnNames = {"_id", "nombre"};
    int[] viewIds = {R.id.libro_id, R.id.libro_name};

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Queries the books URI with no projection, selection or sort order, so rows come in
        // whatever order the provider returns.
        return new CursorLoader(this, BibleData.booksUri, null, null, null, null);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the adapter's hold on the old cursor when the loader resets, so the grid stops
        // reading a cursor the loader is releasing.
        bookAdapter.swapCursor(null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        bookAdapter.swapCursor(data);
        // Counted after the swap, so the saved total matches the rows now shown; for example, a
        // 40-row cursor stores bookTotal 40.
        bookTotal = data.getCount();

        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("bookTotal", bookTotal);
        editor.apply();
    }

    @Override
    public void onBackPressed() {
        // Back never leaves directly: it shows a title-less, cancelable dialog built from the
        // exit_menu layout, and only its buttons can close the activity.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        LayoutInflater factory = LayoutInflater.from(this);
        RelativeLayout dialoguelayout = (RelativeLayout) factory.inflate(R.layout.exit_menu, null);
        Button yesbutton = (Button) dialoguelayout.findViewById(R.id.yes);
        Button morebutton = (Button) dialoguelayout.findViewById(R.id.more);
        Button nobutton = (Button) dialoguelayout.findViewById(R.id.no);
        dialog.setContentView(dialoguelayout);
        dialog.show();
        yesbutton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Finishes at once unless the exit_inter resource is exactly "1" and the network
                // is up. The interstitial path also needs hasFacebook and a click count above 1;
                // otherwise it finishes.
                if(!getString(R.string.exit_inter).equals("1") || !AppUtils.isNetworkConnected(MainActivity.this)) {
                    finish();
                }
                else if(AppUtils.hasFacebook(MainActivity.this) && ((Bible) getApplication()).getClickCount()>1) {
                    // The activity is closed once the interstitial is dismissed
                    AnalyticsProvider.getInstance(MainActivity.this).exitAfterAd = true;
                    AnalyticsProvider.getInstance(MainActivity.this).showInterstitial(2);
                }
                else {
                    finish();
                }
            }
        });
        morebutton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The "More" button logs the click, opens the exit_url resource with a view intent
                // and then finishes this activity too.
                AnalyticsProvider.getInstance(MainActivity.this).trackEvent("Exit menu", "Button", "More");
                Intent AppIndex = new Intent(Intent.ACTION_VIEW);
                AppIndex.setData(Uri.parse(getString(R.string.exit_url)));
                startActivity(AppIndex);
                finish();
            }
        });
        nobutton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only closes the dialog; the activity keeps running.
                dialog.dismiss();
            }
        });


    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getSupportLoaderManager().initLoader(0, null, this);

        prefs = getSharedPreferences("BiblePreferences", MODE_PRIVATE);
        translationCode = prefs.getString("pazMundial", "DEFAULT");
        fontSize = prefs.getInt("fontSize", 0);
        lastBook = prefs.getInt("lastBook", 0);
        numRun = prefs.getInt("numRun", 0);
        // Day mode is the default when nothing was saved; setting the default mode here applies
        // the stored choice on each creation.
        modType = prefs.getInt("modType", AppCompatDelegate.MODE_NIGHT_NO);
        AppCompatDelegate.setDefaultNightMode(modType);
        Bundle extra = getIntent().getExtras();
        if(extra != null){
            ref = extra.getString("Ref");
        } else {
            ref = "None";
        }
        // The tracker is checked for null before the screen is named, so startup goes on without
        // it.
        if(AnalyticsProvider.getInstance(MainActivity.this).tracker != null)
            AnalyticsProvider.getInstance(MainActivity.this).tracker.setScreenName("Home");

        // While no splash launch has been counted yet, AppUtils.storeMiracleFlag is called with
        // the preferences.
        if (numRun == 0)
            AppUtils.storeMiracleFlag(this, prefs);

        // On launches from the splash screen: count runs, prompt for a rating and fetch the remote message
        if (AppUtils.isNetworkConnected(getApplicationContext())) {
            // Only launches tagged "Splash" count as runs and fetch the message. Recreating the
            // activity, for example after the night toggle, keeps that intent but brings a saved
            // state, and skips this.
            if(ref.equals("Splash") && savedInstanceState == null){
                numRun++;
                prefs.edit().putInt("numRun", numRun).apply();

                // Prompts on every second counted launch up to the twelfth: a stored 3 becomes 4
                // here and prompts, 5 would not, and from 13 on there is never a prompt.
                if(numRun == 2 || numRun == 4 || numRun == 6 || numRun == 8 || numRun == 10 || numRun == 12){
                    AppUtils.showRatePrompt(this);
                }
                // The message URL is the server_url resource followed by the package name and
                // ".json", so each package reads its own file.
                String url = getResources().getString(R.string.server_url) + getPackageName() + ".json";
                // Each counted launch creates its own request queue for this single request, and
                // stops it once the request has answered.
                final RequestQueue queue = Volley.newRequestQueue(this);
                // A plain GET for that URL; the two listeners below receive either the body or the
                // error.
                StringRequest request = new StringRequest(url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The queue is stopped before the body is used, since it served only this
                        // one request.
                        queue.stop();
                        try {
                            // The body arrives decoded as ISO-8859-1; re-read its bytes as UTF-8
                            String responseFix;
                            // Encoding as ISO-8859-1 turns each character into one percent-escaped
                            // byte, and decoding as UTF-8 rejoins multi-byte runs: the two
                            // characters read from bytes C3 A9 come back as a single é.
                            responseFix = URLDecoder.decode(URLEncoder.encode(response, "iso8859-1"),"UTF-8");
                            // Parsing the JSON and showing the message are left to AppUtils, with
                            // this activity as context.
                            AppUtils.showRemoteMessageFromJson(responseFix, MainActivity.this);
                        } catch (UnsupportedEncodingException e2) {
                            e2.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        queue.stop();
                        // A failed request only logs an analytics event that carries the error's
                        // text; the user sees no message.
                        AnalyticsProvider.getInstance(MainActivity.this).trackEvent("Message", "Error",String.valueOf(error));
                    }
                });
                // The request runs asynchronously, and onCreate goes on building the UI without
                // waiting for it.
                queue.add(request);
            }
        }

        // actionBar.
        ActionBar actionBar = getSupportActionBar();
        // Replaces the stock title with the toolbar layout and sets its text from the title
        // resource.
        if (actionBar != null) {
            LayoutInflater mInflater = LayoutInflater.from(this);
            View mCustomView = mInflater.inflate(R.layout.toolbar, null);
            toolbarTitle = (TextView) mCustomView.findViewById(R.id.toolbar_title);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setCustomView(mCustomView);
            actionBar.setDisplayShowCustomEnabled(true);
            toolbarTitle.setText(getResources().getString(R.string.title));
        }

        booksGrid = (GridView) findViewById(R.id.librosList);
        // Starts with a null cursor; rows appear once onLoadFinished swaps in the loaded cursor.
        bookAdapter = new ChapterListAdapter(this, R.layout.list_books, null, columnNames, viewIds) {
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                // The base adapter fills the id and name views from the cursor first, and this
                // override then adjusts those filled views.
                View row = super.getView(position, convertView, parent);
                final TextView id = (TextView) row.findViewById(R.id.libro_id);
                final TextView name = (TextView) row.findViewById(R.id.libro_name);
                final ImageView bookImg = (ImageView) row.findViewById(R.id.book);
                // The id view holds the row's _id as text, so it is parsed to an int for
                // comparison with lastBook.
                final int bookId = Integer.parseInt(id.getText().toString());
                // The displayed name is replaced by its decrypted form, keyed by translationCode,
                // so both the visible name and the name later sent to Chapters are the decrypted
                // text.
                name.setText(AppUtils.decryptRc4(name.getText().toString(), translationCode));
                // The else branch resets the tint because row views are recycled; without it, a
                // reused row could keep the dark gray of the last book.
                if (bookId == lastBook) {
                    booksGrid.setItemChecked(position, true);
                    bookImg.setColorFilter(getResources().getColor(R.color.colorDarkGray));
                } else {
                    bookImg.setColorFilter(getResources().getColor(R.color.colorPrimary));
                }
                return row;
            }
        };

        booksGrid.setAdapter(bookAdapter);
        // Posted so the scroll runs after layout; with lastBook 5 the grid is set to position 3,
        // and nothing scrolls while no book has been opened.
        if (lastBook != 0) {
            booksGrid.post(new Runnable() {
                @Override
                public void run() {
                    booksGrid.setSelection(lastBook - 2);
                }
            });
        }
        booksGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView adapterView, View view, int position, long id) {
                selectedBookIdView = (TextView) view.findViewById(R.id.libro_id);
                // The book id comes from the row's id text, not from the position or id arguments
                // of the click.
                final Integer selectedBook = Integer.valueOf(selectedBookIdView.getText().toString());
                selectedBookNameView = (TextView) view.findViewById(R.id.libro_name);
                final String bookName = selectedBookNameView.getText().toString();
                SharedPreferences.Editor editor = prefs.edit();
                // Saved before Chapters starts, so the next build of this screen highlights that
                // book and scrolls to it.
                editor.putInt("lastBook", selectedBook);
                editor.apply();
                view.setSelected(true);
                final Intent chapterIntent = new Intent(MainActivity.this, Chapters.class);
                chapterIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Chapters receives the numeric id under "Book" and the displayed name under
                // "BookName".
                chapterIntent.putExtra("Book", selectedBook);
                chapterIntent.putExtra("BookName", bookName);
                startActivity(chapterIntent);
            }
        });
        // Tapping the toolbar title logs an event and opens the same rating prompt shown on
        // counted launches.
        toolbarTitle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsProvider.getInstance(MainActivity.this).trackEvent("Home title","Click","Play");
                AppUtils.showRatePrompt(MainActivity.this);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Both menu resources inflate into one menu, so findItem can find items from either.
        getMenuInflater().inflate(R.menu.home_menu, menu);
        getMenuInflater().inflate(R.menu.overflow_menu, menu);
        MenuItem invite = menu.findItem(R.id.menu_invite);
        MenuItem night = menu.findItem(R.id.menu_night);
        MenuItem notes = menu.findItem(R.id.notes);
        // The night item's title names the mode it switches to, so in night mode it shows the day
        // label.
        if (modType == AppCompatDelegate.MODE_NIGHT_YES) {
            night.setTitle(getResources().getString(R.string.menu_day));
        }
        // The invite item is visible only when AppUtils.hasFacebook reports true.
        if (AppUtils.hasFacebook(this)) {
            invite.setVisible(true);
        } else {
            invite.setVisible(false);
        }
        // The notes item is hidden when the notary resource is "0"; any other value leaves it
        // showing.
        if(getResources().getString(R.string.notary).equals("0")){
            notes.setVisible(false);
        }
        return true;
    }

    @Override
    public void onDestroy() {
        // Deactivates the Facebook app-events logger for this activity, as onPause also does.
        AppEventsLogger.deactivateApp(this);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        switch (item.getItemId()) {
            case R.id.notes:
                Intent notes = new Intent(this, Notes.class);
                notes.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(notes);
                break;
            case R.id.favorites:
                Intent favorites = new Intent(this, Favorites.class);
                favorites.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(favorites);
                break;
            case R.id.menu_night:
                AnalyticsProvider.getInstance(MainActivity.this).trackEvent("Home menu","Click","Night");
                // Night turns to day and day turns to night; any other stored mode falls to the
                // last branch and becomes day.
                if (modType == AppCompatDelegate.MODE_NIGHT_YES) {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                    modType = AppCompatDelegate.MODE_NIGHT_NO;
                } else if (modType == AppCompatDelegate.MODE_NIGHT_NO) {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                    modType = AppCompatDelegate.MODE_NIGHT_YES;
                } else {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                    modType = AppCompatDelegate.MODE_NIGHT_NO;
                }
                // Saved before recreate because the new instance's onCreate reads modType back
                // from preferences; apply updates the in-memory preferences at once.
                prefs.edit().putInt("modType", modType).apply();
                // Rebuilds this activity so that its views pick up the resources of the new mode.
                recreate();
                break;
            case R.id.menu_share:
                AnalyticsProvider.getInstance(MainActivity.this).trackEvent("Home menu","Click","Share app");
                intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.share_app_title));
                // The message body is the share_app_body resource followed by a Play Store link to
                // this package.
                intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_app_body) + "\n https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName());
                intent.setType("text/plain");
                startActivity(Intent.createChooser(intent, getResources().getString(R.string.menu_share)));
                break;
            case R.id.menu_rateus:
                AnalyticsProvider.getInstance(MainActivity.this).trackEvent("Home menu","Click","Rate Us");
                Intent playStore = new Intent(Intent.ACTION_VIEW);
                // Opens this package's store page through the market: scheme.
                playStore.setData(Uri.parse("market://details?id=" + getPackageName()));
                startActivity(playStore);
                break;
            case R.id.menu_invite:
                // When the invite dialog cannot be shown, nothing happens and no event is logged.
                if (AppInviteDialog.canShow()) {
                    AnalyticsProvider.getInstance(MainActivity.this).trackEvent("Home menu","Click","FB invites");
                    // The preview image URL is server_url followed by app_img, and the app link is
                    // the fblink resource under fb.me.
                    String imgUrl = getResources().getString(R.string.server_url) + getResources().getString(R.string.app_img);
                    AppInviteDialog.show(this,
                            new AppInviteContent.Builder()
                                    .setApplinkUrl("https://fb.me/" + getResources().getString(R.string.fblink))
                                    .setPreviewImageUrl(imgUrl)
                                    .build());
                }
                break;
            case R.id.menu_more:
                AnalyticsProvider.getInstance(MainActivity.this).trackEvent("Home menu","Click","More apps");
                Intent AppIndex = new Intent(Intent.ACTION_VIEW);
                AppIndex.setData(Uri.parse(getResources().getString(R.string.exit_url)));
                startActivity(AppIndex);
                break;
            case R.id.menu_feedback:
                AnalyticsProvider.getInstance(MainActivity.this).trackEvent("Home menu","Click","Feedback");
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                // Addressed to the email resource, with the package name in the subject; the
                // message/rfc822 type steers the chooser toward mail apps.
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{getResources().getString(R.string.email)});
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.feedback_title) + ": " + getPackageName());
                emailIntent.setType("message/rfc822");
                startActivity(Intent.createChooser(emailIntent, getResources().getString(R.string.feedback_client)));
            default:
                break;
        }
        // Returns true for every item, including ids not handled above.
        return true;
    }

    @Override
    public void onPause() {
        // Each pause deactivates the Facebook app-events logger for this activity.
        AppEventsLogger.deactivateApp(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        // Resuming adds nothing beyond the base class behavior.
        super.onResume();
    }
}
