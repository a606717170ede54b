/*
 * Lists the user's notes from BibleData.notesUri through a CursorLoader into a ChapterListAdapter,
 * behind a white loading overlay until the first cursor arrives. Each row's raw cursor values are
 * rewritten in getView: the book number becomes a decrypted name, the verse text is decrypted and
 * rendered as HTML, and the background follows the mark flag. A row click opens the verse. A list
 * item click and the context menu (note, mark, favourite, copy, share, WhatsApp) act on the row's
 * hidden _id. Every database change restarts loader 0 so rows are rebuilt from fresh data. db is
 * acquired in onCreate and closed in onDestroy.
 */
package valbelio.bible;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.ClipboardManager;
import android.text.Html;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.sql.SQLException;

public class Notes extends AppCompatActivity implements LoaderManager.LoaderCallbacks<Cursor>{
	
	BibleDatabaseHelper db;
	SharedPreferences prefs;
	NoteDialog noteHelper = new NoteDialog();
	RelativeLayout loadingLayout;
	ListView verseList;
	ChapterListAdapter adapter;
	
	String version;
	int fontSize;
	float verseTextSp, bookTextSp;
	int markColor, whiteColor;

	TextView bookView, chapterView, numView,
	idView, textView, markView, titleView, bookIdView, bisView;
	
	/**
	 * Cursor columns paired by index with viewIds below: _id goes to ver_id, texto to ver_texto,
	 * and so on through date to note_date. Both arrays must stay the same length and order.
	 */
	String[] projection = {
			"_id",
			"texto",
			"numero",
			"capitulo",
			"libro",
			"mark",
			"bis",
			"notas",
			"date"
	};

	int[] viewIds = new int[] {
		R.id.ver_id, 
		R.id.ver_texto,
		R.id.ver_num,
		R.id.ver_chap,
		R.id.ver_book,
		R.id.ver_mark,
		R.id.ver_bis,
		R.id.ver_nota,
		R.id.note_date
	};
	
	public Context appContext;
	
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Null projection, selection and sort order: every column of every note row, in the
        // provider's order.
        return new CursorLoader(this, BibleData.notesUri, null, null, null, null);
    }
	
	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the adapter's cursor so the loader can release the old one.
        adapter.swapCursor(null);
    }
	
	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor){
		// Hides the overlay on each load. An empty result shows a long snackbar instead of an
		// empty list.
		loadingLayout.setVisibility(View.INVISIBLE);
        adapter.swapCursor(cursor);
        if(cursor.getCount() == 0){
            AppUtils.showSnackbar(appContext, findViewById(android.R.id.content), getResources().getText(R.string.notes_empty)+"", "LONG");
        }
	}
	

	/**
	 * Reads the row's values back from its hidden TextViews, which getView has already rewritten.
	 * For example book "Juan", chapter "3:", number "16" and the verse text give fullText "Juan
	 * 3:16" followed directly by the text, with no space after the number.
	 */
	public boolean onContextItemSelected(MenuItem item) {

		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		RelativeLayout v = (RelativeLayout) info.targetView;

		TextView idView = (TextView) v.findViewById(R.id.ver_id);
		TextView numView = (TextView) v.findViewById(R.id.ver_num);
		TextView textoView = (TextView) v.findViewById(R.id.ver_texto);
		TextView chapView = (TextView) v.findViewById(R.id.ver_chap);
		TextView bookView = (TextView) v.findViewById(R.id.ver_book);

		String id = String.valueOf(idView.getText());
		String num = String.valueOf(numView.getText());
		String chap = String.valueOf(chapView.getText());
		String text = String.valueOf(textoView.getText());
		String book = String.valueOf(bookView.getText());
		String fullText = book + " " + chap + num + text;

		switch (item.getItemId()) {
		case R.id.note:

			noteHelper.showNoteDialog(this, Integer.parseInt(id));

			return true;

		case R.id.mark:

			// A true result is treated as "now marked": it gets the mark_ok message and a 500 ms
			// fade from white to the mark colour. False fades back to white.
			if (db.toggleMark(id)) {
				AppUtils.showSnackbar(appContext, findViewById(android.R.id.content), getResources().getText(R.string.mark_ok)+"", "SHORT");
                AppUtils.animateBackground(getApplicationContext(), v, whiteColor, markColor, 500);
			} else {
				AppUtils.showSnackbar(appContext, findViewById(android.R.id.content), getResources().getText(R.string.mark_ok_del)+"", "SHORT");
                AppUtils.animateBackground(getApplicationContext(), v, markColor, whiteColor, 500);
			}

			// Reloading re-runs getView, so row colours and favourite state come from the database
			// again.
			getSupportLoaderManager().restartLoader(0, null, this);

			return true;

		case R.id.fav:

			if (db.toggleFlag(id)) {
				AppUtils.showSnackbar(appContext, findViewById(android.R.id.content), getResources().getText(R.string.fav_ok)+"", "SHORT");
			} else {
				AppUtils.showSnackbar(appContext, findViewById(android.R.id.content), getResources().getText(R.string.fav_ok_del)+"", "SHORT");
			}

			getSupportLoaderManager().restartLoader(0, null, this);

			return true;

		case R.id.copy:

			ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
			clipboard.setText(fullText);
			AppUtils.showSnackbar(appContext, findViewById(android.R.id.content), getResources().getText(R.string.copy_ok)+"", "SHORT");

			return true;

		case R.id.share:

            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);

            share.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.share_text));
            share.putExtra(Intent.EXTRA_TEXT, fullText);

            share.setType("text/plain");
            startActivity(Intent.createChooser(share, getResources().getString(R.string.share)));

			return true;

        case R.id.whats:

            Intent whatsapp = new Intent();
            whatsapp.setAction(Intent.ACTION_SEND);

            // Limits the share to WhatsApp. onCreateContextMenu hides this item when the package
            // is missing.
            whatsapp.setPackage("com.whatsapp");
            whatsapp.putExtra(Intent.EXTRA_TEXT, fullText);

            whatsapp.setType("text/plain");
            startActivity(whatsapp);

            return true;

		default:

			return super.onContextItemSelected(item);
		}

	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notes);

		appContext = getApplicationContext();
		
		ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {

            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);

            LayoutInflater mInflater = LayoutInflater.from(this);
            View mCustomView = mInflater.inflate(R.layout.toolbar, null);
            titleView = (TextView) mCustomView.findViewById(R.id.toolbar_title);

            actionBar.setCustomView(mCustomView);
            actionBar.setDisplayShowCustomEnabled(true);
        }
		
		// getInstance also makes this activity the provider's current one. The tracker exists only
		// if init ran while online.
		if(AnalyticsProvider.getInstance(this).tracker != null) {
			AnalyticsProvider.getInstance(this).tracker.setScreenName("Notes");
		}
		
		titleView.setText(getResources().getString(R.string.notes));
		
		prefs = getSharedPreferences("BiblePreferences", MODE_PRIVATE);
        // The key for decryptRc4 in getView; "DEFAULT" is used when init never stored a value.
        version = prefs.getString("pazMundial", "DEFAULT");
		// 0 keeps the sizes from the row layout; any positive value overrides them in getView.
		fontSize = prefs.getInt("fontSize", 0);
		
		getSupportLoaderManager().initLoader(0, null, this);
		
		whiteColor = getResources().getColor(R.color.colorWhite);
		markColor = getResources().getColor(R.color.colorMark);

		db = new BibleDatabaseHelper(this);

        try { db.acquire();
        }catch (SQLException e1) {
            e1.printStackTrace();
        }
		
		verseList = (ListView) findViewById(R.id.versiculosList);

        // A full-screen white overlay with a centred 100x100 spinner is laid over the content;
        // onLoadFinished hides it.
        loadingLayout = new RelativeLayout(this);
        loadingLayout.setBackgroundColor(getResources().getColor(R.color.colorWhite));

        ProgressBar progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleLarge);
        progressBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        progressBar.setIndeterminate(true);
        verseList.setEmptyView(progressBar);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(100, 100);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        loadingLayout.addView(progressBar, params);
        ((ViewGroup) findViewById(android.R.id.content)).addView(loadingLayout);

		TextView headerView = new TextView(this);
		headerView.setText(getResources().getString(R.string.notes));
		headerView.setTextSize(34);
		headerView.setTextColor(getResources().getColor(R.color.colorPrimary));
		headerView.setPadding(AppUtils.dpToPx(this, 15), AppUtils.dpToPx(this, 15), 0, AppUtils.dpToPx(this, 15));
		headerView.setGravity(Gravity.START);

	    AbsListView.LayoutParams lp = (AbsListView.LayoutParams) headerView.getLayoutParams();
	    if (lp != null) {
	        lp.width = AbsListView.LayoutParams.MATCH_PARENT;
	        lp.height = AbsListView.LayoutParams.WRAP_CONTENT;
	    }
	    else {
	        lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
	    }
	    headerView.setLayoutParams(lp);
		// Passing false makes the header unselectable. It still occupies list position 0, shifting
		// every note row by one.
		verseList.addHeaderView(headerView, null, false);

		adapter = new ChapterListAdapter(this, R.layout.list_verses_not, null, projection, viewIds) {

			public View getView(int position, View convertView, ViewGroup parent) {

				View v = super.getView(position, convertView, parent);
                idView = (TextView) v.findViewById(R.id.ver_id);
                textView = (TextView) v.findViewById(R.id.ver_texto);
                numView = (TextView) v.findViewById(R.id.ver_num);
	            markView = (TextView) v.findViewById(R.id.ver_mark);
	            chapterView = (TextView) v.findViewById(R.id.ver_chap);
	            bookView = (TextView) v.findViewById(R.id.ver_book);
                bookIdView = (TextView) v.findViewById(R.id.book_id);
				ImageView menuView = (ImageView) v.findViewById(R.id.ver_menu);

	            bisView = (TextView) v.findViewById(R.id.ver_bis);
	            // ver_book holds the numeric book id at this point, as bound from the cursor; it
	            // is parsed before being replaced with the name.
	            int bookNumber = Integer.parseInt(bookView.getText().toString());
	            String encryptedBook = db.getBookName(bookNumber);
	            String chapter = chapterView.getText().toString();
				
				String book_new = AppUtils.decryptRc4(encryptedBook, version);
				String text_new = AppUtils.decryptRc4(textView.getText().toString(), version);
                String bis = String.valueOf(bisView.getText());
                // The numeric id is copied to book_id, because ver_book shows the decrypted name
                // from here on and the click handler needs the number.
                bookIdView.setText(bookView.getText().toString());
				textView.setText(Html.fromHtml(text_new));
				bookView.setText(book_new);
				chapterView.setText(chapter + ":");

                if (String.valueOf(markView.getText()).equals("1")) {
                    v.setBackgroundColor(markColor);
                } else {
                    v.setBackgroundColor(whiteColor);
                }

                if(bis.equals("1")){ textView.setTypeface(null, Typeface.ITALIC); }
                else{textView.setTypeface(null, Typeface.NORMAL);}
				
				// Converts the current pixel sizes to sp by dividing by scaledDensity; for example
				// 42 px at 3.0 gives 14 sp.
				verseTextSp = textView.getTextSize() / getResources().getDisplayMetrics().scaledDensity;
				bookTextSp = bookView.getTextSize() / getResources().getDisplayMetrics().scaledDensity;
				
				// With fontSize 16, the book, chapter and number show at 18 sp and the verse text
				// at 16 sp.
				if(fontSize > 0){
                    bookView.setTextSize(fontSize+2);
					chapterView.setTextSize(fontSize+2);
					numView.setTextSize(fontSize+2);
					textView.setTextSize(fontSize);
				}
				
				v.setOnClickListener(new View.OnClickListener() {
					
					public void onClick(View v) {
						TextView nView = (TextView) v.findViewById(R.id.ver_num);
						TextView bView = (TextView) v.findViewById(R.id.ver_book);
						TextView cView = (TextView) v.findViewById(R.id.ver_chap);
                        TextView iView = (TextView) v.findViewById(R.id.book_id);
						
						String book_name = bView.getText().toString();
						// The chapter text carries the ":" added above; removeLastChar turns "3:"
						// back into "3" before parsing.
						int chapter_num = Integer.parseInt(AppUtils.removeLastChar(cView.getText().toString()));
						int book_num = Integer.parseInt(iView.getText().toString());
						int verse_num = Integer.parseInt(nView.getText().toString());
						// db.countChapters(book_num) is what openVerses receives as total_verses.
						int total_verses = db.countChapters(book_num);
						
	            		AppUtils.openVerses(appContext, book_name, chapter_num, book_num, verse_num, total_verses);

					}
					
				});
				
				menuView.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						// The icon is not registered itself, but the request travels up to the
						// registered list, so the row's context menu opens with its
						// AdapterContextMenuInfo.
						openContextMenu(v);
						
					}
					
				});
				
				return v;
			}

		};
		
		registerForContextMenu(verseList);
		verseList.setAdapter(adapter);
		
		verseList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// Tapping an item toggles its mark with a 300 ms fade, then reloads the list.
			public void onItemClick(AdapterView parent, View view, int position, long id) {
				RelativeLayout v = (RelativeLayout) view.findViewById(R.id.ver_holder);
				
				TextView tagView = (TextView) v.findViewById(R.id.ver_id);
				
				if (db.toggleMark(String.valueOf(tagView.getText()))) {
	                AppUtils.animateBackground(getApplicationContext(), v, whiteColor, markColor, 300);
				}else {
	                AppUtils.animateBackground(getApplicationContext(), v, markColor, whiteColor, 300);
				}
				
				view.setSelected(true);
				
				getSupportLoaderManager().restartLoader(0, null, Notes.this);
			}

		});

	}

	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.verses_menu, menu);
		
		MenuItem fav = menu.findItem(R.id.fav);
		MenuItem mark = menu.findItem(R.id.mark);
        MenuItem whats = menu.findItem(R.id.whats);
		MenuItem listen = menu.findItem(R.id.listen);
		
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		RelativeLayout view = (RelativeLayout) info.targetView;
		
		TextView idView = (TextView) view.findViewById(R.id.ver_id);
		String idString = String.valueOf(idView.getText());
		
		// The listen item is hidden on every row of this screen.
		listen.setVisible(false);
		
		if(AppUtils.isPackageInstalled(this, "com.whatsapp")){
            whats.setVisible(true);
        }else{
            whats.setVisible(false);
        }
		
		// The favourite item keeps its layout title unless the verse is already flagged.
		if(db.isFlagged(idString)){
			fav.setTitle(getResources().getText(R.string.fav_del));
		}
		
		// The mark title follows the row's current background. This relies on getView having set a
		// plain colour, so the background is a ColorDrawable.
		if(((ColorDrawable)view.getBackground()).getColor() == getResources().getColor(R.color.colorMark)){
			mark.setTitle(getResources().getText(R.string.mark_del));
		}else{
			mark.setTitle(getResources().getText(R.string.mark));
        }
	}

	public void onDestroy() {
        // Releases the helper acquired in onCreate.
        db.close();
        super.onDestroy();
	}
	
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	        case android.R.id.home: // Back Button
	        	finish();
	            break;
	    }
	    return super.onOptionsItemSelected(item);
	}

	public void onStop() {
        super.onStop();
	}

}
