/*
 * Activity that shows one book's chapter numbers in a grid. They are loaded through a CursorLoader
 * from the provider's chapters URI, with the book id in the sortOrder argument. The book id and
 * name come from the launch extras. The last chapter opened for that book is read from shared
 * preferences, drawn with a dark circle and scrolled into view. Tapping a chapter saves it as the
 * new last chapter and starts Verses with the book, chapter, chapter count and name.
 */
package valbelio.bible;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

public class Chapters extends AppCompatActivity
        implements LoaderManager.LoaderCallbacks<Cursor>{


    /**
     * Both come from the launch extras and stay null when there are none.
     */
    Integer bookId;
    String bookName;

    ChapterListAdapter chapterAdapter;
    SharedPreferences prefs;
    /**
     * Read once in onCreate, so a new tap does not move the dark highlight until the activity is
     * created again.
     */
    String lastChapter;
    GridView chaptersGrid;
    TextView toolbarTitle;
    BookSelector bookSelector = new BookSelector();
    TextView chapterNameView;
    TextView selectedChapterView;

    /**
     * Null until onLoadFinished records the cursor's row count. A tap before then sends null as
     * ChapQuant.
     */
    Integer chapterCount;

    /**
     * Pairs the "capitulo" column with the capitulo_name view for the adapter.
     */
    String[] fromColumns = {"capitulo"};
    int[] toViewIds = {R.id.capitulo_name};
    Context appContext;

    /**
     * CLEAR_TOP makes an existing MainActivity in the task the top activity again, closing the
     * activities above it, including this one.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

    }

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView(R.layout.chapters);
        appContext = getApplicationContext();
        AppUtils.showAdIfDue(this);

        ActionBar actionBar = getSupportActionBar();
        if(actionBar!=null){
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
            // toolbarTitle is assigned only here, from the custom view that replaces the action
            // bar title.
            View customView = LayoutInflater.from(this).inflate(R.layout.toolbar, null);
            toolbarTitle = customView.findViewById(R.id.toolbar_title);
            actionBar.setCustomView(customView);
            actionBar.setDisplayShowCustomEnabled(true);
        }
        // The screen name is set only when the provider has a tracker.
        if(AnalyticsProvider.getInstance(this).tracker != null){
            AnalyticsProvider.getInstance(this).tracker.setScreenName("Chapters");
        }
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // getInt gives 0 when "Book" is absent.
            bookId =  extras.getInt("Book");
            bookName =  extras.getString("BookName");

            // Loader id 0 is the only one used, and its cursor arrives in the onLoadFinished
            // callback.
            getSupportLoaderManager().initLoader(0, null, this);

            toolbarTitle.setText(bookName);

            prefs = getSharedPreferences("BiblePreferences", MODE_PRIVATE);
            // The key joins "last" and the book name, so a book named "Ruth" uses "lastRuth". The
            // value is the chapter number as text, or null if none was saved.
            lastChapter = prefs.getString("last"+bookName,null);

            chaptersGrid =  findViewById(R.id.capitulosList);
            chapterNameView = findViewById(R.id.capitulo_name);


            chapterAdapter = new ChapterListAdapter(Chapters.this,R.layout.list_chapters,null,fromColumns, toViewIds){
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    // The base view already holds the chapter text from the cursor. It is compared
                    // with lastChapter as strings, so "3" matches only chapter 3. Both branches
                    // set the background and colour, because a recycled view could otherwise keep
                    // the dark style on another chapter's cell.
                    View v = super.getView(position, convertView, parent);

                    TextView chap = v.findViewById(R.id.capitulo_name);
                    String cap = chap.getText().toString();

                    if(lastChapter!=null && cap.equals(lastChapter)){
                        chap.setBackgroundDrawable(getResources().getDrawable(R.drawable.circle_text_dark));
                        chap.setTextColor(getResources().getColor(android.R.color.white));
                    }else{
                        chap.setBackgroundDrawable(getResources().getDrawable(R.drawable.circle_text));
                        chap.setTextColor(getResources().getColor(R.color.colorBlack));
                    }

                    return v;
                }
            };

            chaptersGrid.setAdapter(chapterAdapter);

            chaptersGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    selectedChapterView = view.findViewById(R.id.capitulo_name);
                    // The chapter number is parsed back from the cell's text. The gray circle
                    // marks the tapped cell.
                    Integer chap = Integer.valueOf(selectedChapterView.getText().toString());
                    view.setSelected(true);
                    selectedChapterView.setBackgroundResource(R.drawable.circle_text_gray);
                    selectedChapterView.setTextColor(getResources().getColor(android.R.color.white));

                    // Saved under the same per-book key that onCreate reads, so reopening this
                    // book highlights this chapter. apply writes in the background.
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("last"+bookName, String.valueOf(chap));
                    editor.apply();

                    Intent intent = new Intent(Chapters.this, Verses.class);
                    // NEW_TASK is set, and the extras carry everything Verses needs to load the
                    // chapter.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("Book", bookId);
                    intent.putExtra("Chap", chap);
                    intent.putExtra("ChapQuant", chapterCount);
                    intent.putExtra("BookName", bookName);
                    startActivity(intent);
                }
            });
		}

		// Registered outside the extras check, so a title tap opens the book selector with the
		// current book id, which may be null.
		toolbarTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				bookSelector.show(Chapters.this, bookId);
            }
        });

        if(lastChapter!=null){
            // Deferred so the selection is applied after the grid has its adapter and layout.
            // Chapters start at 1, positions at 0.
            chaptersGrid.post(new Runnable() {
                @Override
                public void run() {
                    chaptersGrid.setSelection(Integer.parseInt(lastChapter) - 1);
                }
            });
        }

    }//fim do metodo

    /**
     * The notes item is hidden only when the notary string resource is exactly "0".
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.chap_menu, menu);

        MenuItem notary = menu.findItem(R.id.notes);
        if(getResources().getString(R.string.notary).equals("0")){
            notary.setVisible(false);
        }

        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        switch (id){

            // Unlike the back press, this uses NEW_TASK without CLEAR_TOP.
            case android.R.id.home:
                Intent intent = new Intent(this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case R.id.notes:
                intent = new Intent(this, Notes.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case R.id.books:
				// Same selector as the title tap.
				bookSelector.show(this,bookId);
                break;
            case R.id.favorites:
                intent = new Intent(this, Favorites.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            // Unhandled items go to the superclass. Each handled case returns true.
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        // The book id is sent as the sortOrder string, for example book 2 as "2", and
        // BibleData.query parses it back. Projection and selection are null.
        return new CursorLoader(this,BibleData.chaptersUri,null,null,null,String.valueOf(bookId));
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Clears the adapter's cursor when the loader's data is reset.
        chapterAdapter.swapCursor(null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Gives the adapter the new cursor so the grid redraws, then stores the row count that
        // later becomes the ChapQuant extra.
        chapterAdapter.swapCursor(data);
        chapterCount=data.getCount();
    }

}
