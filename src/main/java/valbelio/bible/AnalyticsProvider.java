/*
 * Keeps one shared provider for interstitial ads, analytics events and push registration, so every
 * screen can reach the same ad objects and trackers. Each getInstance call swaps in the caller's
 * activity, which later network checks and ad setup use. init has to run first. When init runs
 * offline, the tracker, both ads and the event logger stay null: trackEvent then sends nothing and
 * showInterstitial shows nothing. exitAfterAd makes the Facebook ad callbacks finish the activity
 * and end the process instead of loading the next ad.
 */
package valbelio.bible;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.facebook.FacebookSdk;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.GoogleApiAvailability;
import com.yandex.metrica.YandexMetrica;

import org.json.JSONObject;

import valbelio.bible.gcm.GcmPrefs;
import valbelio.bible.gcm.GcmRegistrar;
import valbelio.bible.gcm.PushSender;
import valbelio.bible.gcm.RegistrationListener;

public class AnalyticsProvider {
	
	/**
	 * Keeps the application context in a static field, so it outlives whichever activity was
	 * passed in.
	 */
	protected AnalyticsProvider(Activity activity) {
		setActivity(activity);
		setAppContext(Bible.getInstance().getApplicationContext());
	}
	
	/**
	 * The instance is created lazily on the first call; later calls only replace the stored
	 * activity.
	 */
	public static AnalyticsProvider getInstance(Activity activity) {
		if (instance == null) {
			instance = new AnalyticsProvider(activity);
		}
		instance.setActivity(activity);
		return instance;
	}
	
	private static AnalyticsProvider instance = null;
	private static Context appContext;
	SharedPreferences prefs;

	private Activity activity;
    private GoogleAnalytics analytics;
    public Tracker tracker;
	private InterstitialAd admobAd;
	private com.facebook.ads.InterstitialAd fbAd;
	private AppEventsLogger eventLogger;
	
	public boolean exitAfterAd = false;
	
	private void loadAdmobAd(){
		AdRequest adRequest = new AdRequest.Builder().build();
		admobAd.loadAd(adRequest);
	}
	
	/**
	 * Returns true only when an AdMob ad had finished loading and was shown; false lets
	 * showInterstitial fall back to Facebook.
	 */
	private boolean showAdmobAd(){
		if (admobAd != null && admobAd.isLoaded()) {

			admobAd.show();
			return true;

		}else{
			return false;
		}
	}
	
	/**
	 * Builds a Facebook interstitial only when AppUtils.hasFacebook passes; otherwise fbAd stays
	 * null and showFbAd reports false.
	 */
	private void loadFbAd(){
		
		if(AppUtils.hasFacebook(activity)){

			fbAd = new com.facebook.ads.InterstitialAd(activity, activity.getResources().getString(R.string.fb_inter));
			fbAd.setAdListener(new InterstitialAdListener() {
				
				public void onInterstitialDisplayed(Ad arg0) {}
				
				// Reloading after dismissal keeps an ad ready for the next showInterstitial call.
				public void onInterstitialDismissed(Ad arg0) {
					if (exitAfterAd){
						getActivity().finish();
						System.exit(0);						
					}else{
						fbAd.loadAd();
					}
				}
				
				// On an error the failure is tracked, and the app still exits if exitAfterAd is
				// set, so a failed ad does not keep the user from leaving.
				public void onError(Ad arg0, AdError adError) {
					trackEvent("FB Ads", "Interstitial", "Error: " + adError.getErrorMessage());
					
					if (exitAfterAd){
						getActivity().finish();
						System.exit(0);						
					}
				}
				
				public void onAdLoaded(Ad arg0) {}
				
				public void onAdClicked(Ad arg0) {
					trackEvent("FB Ads", "Interstitial", "Click");
					
					if(exitAfterAd){
						getActivity().finish();
						System.exit(0);
					}
				}

				@Override
				public void onLoggingImpression(Ad arg0) {}

				
			});
			fbAd.loadAd();

		}
	}
	
	private boolean showFbAd(){
		if(fbAd != null){
			if(fbAd.show()){
				return true;
			}else{
				return false;
			}
		}else{
			return false;
		}
	}
	
	/**
	 * Works in two stages: GcmRegistrar gets an id, then PushSender sends it to the server. A
	 * failure at either stage is tracked as "Register Push"/"Fail", and a null or empty id counts
	 * as a failure labelled "Empty".
	 */
	private void registerPush(){
		if(isPlayServicesAvailable()){
			GcmRegistrar.getInstance(appContext).register(new RegistrationListener() {

				@Override
				public void onError(final String errorMessage) {
					trackEvent("Register Push", "Fail", errorMessage);
				}

				@Override
				public void onRegistered(final String regId) {
					if(regId == null || regId.isEmpty()) trackEvent("Register Push", "Fail", "Empty");
					else {
						PushSender.getInstance(appContext).sendRegistrationId(regId, new RegistrationListener() {
								@Override
								public void onError(final String errorMessage) {
									trackEvent("Register Push", "Fail", errorMessage);
								}

								@Override
								public void onRegistered(final String response) {
									trackEvent("Register Push", "Ok", response);
								}
							});
					}
				}
			});
		}
	}
	
	private boolean isPlayServicesAvailable(){
		// A result of 0 is ConnectionResult.SUCCESS; any other status skips push registration.
		return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(appContext) == 0;
	}
	
	public Activity getActivity() {
		return activity;
	}
	
	/**
	 * Nothing is shown while offline. Priority 1 tries AdMob first and falls back to Facebook when
	 * no AdMob ad is loaded. Priority 2 and every other value show only the Facebook ad.
	 */
	public void showInterstitial(int priority){
		if(AppUtils.isNetworkConnected(activity)){
			switch(priority){
			case 1:
				if(!showAdmobAd()){
					showFbAd();
				}
				break;
			case 2:
				showFbAd();
				break;
			default:
				showFbAd();
				break;
			}
		}
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}
	
	public void setAppContext(Context context){
		appContext = context;
	}

	/**
	 * One event goes to Google Analytics, the Facebook event logger ("Track" with
	 * Category/Action/Label) and Yandex Metrica. For Yandex, JSONObject.quote escapes the values,
	 * so action "Click" and label "x" give {"action":"Click", "Label":"x"}.
	 */
	public void trackEvent(String category, String action, String label){
		
		if (AppUtils.isNetworkConnected(activity) && tracker != null){

			tracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action)
						.setLabel(label).build());
			
			Bundle parameters = new Bundle();
			parameters.putString("Category", category);
			parameters.putString("Action", action);
			parameters.putString("Label", label);
			
			eventLogger.logEvent("Track", parameters);

			YandexMetrica.reportEvent(category, "{\"action\":"+JSONObject.quote(action)+", \"Label\":"+JSONObject.quote(label)+"}");
			
		}
	}
	
	public void init(){
        // Stores a decoded string under "pazMundial"; Notes reads it back as the key passed to
        // AppUtils.decryptRc4.
        prefs = appContext.getSharedPreferences("BiblePreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("pazMundial", AppUtils.decodeBase64("U2Vnb25kMjEuYmlibGU0MjcwODUwNTcxOTQ="));
        editor.apply();
		
		// gcm
		GcmPrefs.setSenderId(appContext, appContext.getResources().getString(R.string.sender_id));
		// The push endpoint is the server_url resource with "push" appended. It and the sender id
		// are stored even when offline.
		GcmPrefs.setServerUrl(appContext, appContext.getResources().getString(R.string.server_url)+"push"); 
		
		if(AppUtils.isNetworkConnected(activity)){
			
			// analytics
			analytics = GoogleAnalytics.getInstance(appContext);
			// The dispatch period is in seconds, so hits queue for up to 30 minutes.
			analytics.setLocalDispatchPeriod(1800);
			tracker = analytics.newTracker(appContext.getResources().getString(R.string.analytics));
			tracker.a(true);
			tracker.c(true);
			tracker.b(true);
			
			// yandex
			YandexMetrica.activate(FacebookSdk.getApplicationContext(), appContext.getResources().getString(R.string.yandex));
			YandexMetrica.enableActivityAutoTracking(activity.getApplication());
			YandexMetrica.setCollectInstalledApps(true);
			
			// admob
			admobAd = new InterstitialAd(activity);
			admobAd.setAdUnitId(activity.getResources().getString(R.string.admob_inter));
			admobAd.setAdListener(new AdListener() {
				
				public void onAdLoaded() {}
				
				public void onAdLeftApplication() {}
				
				public void onAdClosed() {
					// Loading again after close keeps a fresh AdMob ad ready for the next show.
					loadAdmobAd();
				}

				// A load failure is only tracked; no retry happens until something calls
				// loadAdmobAd again.
				public void onAdFailedToLoad(int errorCode) {
					
					trackEvent("Admob", "Interstitial", "Error: " + errorCode);
					
				}

				public void onAdOpened() {}
				
			});
			
			loadAdmobAd();
			
			// fb
	        FacebookSdk.sdkInitialize(activity.getApplicationContext());
	        eventLogger = AppEventsLogger.newLogger(activity);
	        AppEventsLogger.activateApp(activity);
	        loadFbAd();
	        
			registerPush();
			
		}
		
	}

}
