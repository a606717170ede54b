/*
 * Shows the splash layout, runs AnalyticsProvider.init with this activity and sets the
 * application's click count to 1. It then initializes the verse database and, after 700 ms, opens
 * MainActivity with extra "Ref" set to "Splash". Finishing itself keeps Back from returning to the
 * splash.
 */
package valbelio.bible;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

// clase usada para inicializar
public class Splash extends AppCompatActivity {
	
	BibleDatabaseHelper database;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		
		AnalyticsProvider.getInstance(this).init();
		((Bible)getApplication()).setClickCount(1);
		
		database = new BibleDatabaseHelper(this);
		database.initialize();
		
		new Handler().postDelayed(new Runnable() {
		    @Override
		    public void run() {
		        Intent mainIntent = new Intent(Splash.this, MainActivity.class);
		        mainIntent.putExtra("Ref", "Splash");
		        Splash.this.startActivity(mainIntent);
		        Splash.this.finish();
		    }
		}, 700);
		
	}
	
}
