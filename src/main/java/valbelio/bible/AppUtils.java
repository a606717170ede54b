/*
 * Groups static helpers for an Android reading app: unit and string conversions, decoding and RC4
 * decryption, package and network checks, dialogs, snackbars and colour animations, and navigation
 * to the verse screen. Most state lives in the "BiblePreferences" shared preferences and in the
 * click counter held by the Bible application object. storeMiracleFlag records whether the
 * installer matches an expected prefix, and isMiracleEnabled later requires both that stored flag
 * and a fresh installer check. showRemoteMessage runs only when that gate passes. showAdIfDue and
 * showRatePrompt both read the shared click counter, and only showAdIfDue advances it.
 */
package valbelio.bible;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.support.design.widget.Snackbar;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Class AppUtils contains helper methods for misc. functionality.
 */
public class AppUtils {

	/**
	 * Returns a pseudo-random number between min and max, inclusive ({@code [min, max]} interval).
	 *
	 * @param min
	 *            the minimum value
	 * @param max
	 *            the maximum value. Must be greater than min.
	 * @return the random number
	 */
	public static int randomInRange(int min, int max) {

		// A new Random per call is seeded independently; with min 1 and max 2 the bound is 2, so
		// nextInt yields 0 or 1 and the result is 1 or 2.
		Random rand = new Random();

		// nextInt is normally exclusive of the top value, so add 1 to make it inclusive.
		return rand.nextInt((max - min) + 1) + min;
	}

	/**
	 * Converts dp to integer px.
	 *
	 * @param context
	 *            the context
	 * @param dp
	 *            the dp
	 * @return the int
	 */
	public static int dpToPx(Context context, float dp) {

		// applyDimension multiplies dp by the display density and the cast truncates toward zero,
		// so 10dp at density 1.5 gives 15 and 1dp at density 0.75 gives 0.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
	}

	/**
	 * Decode base64.
	 *
	 * @param base64String
	 *            the base64 string
	 * @return the string
	 */
	public static String decodeBase64(String base64String) {

		// Starts as an empty array so a failed decode still reaches the String constructor and
		// produces an empty result instead of throwing.
		byte[] decodedBytes = new byte[0];

		try {
			decodedBytes = Base64Decoder.decode(base64String);
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Stays null only if the UTF-8 conversion throws; decode failures are logged and not
		// rethrown.
		String decoded = null;

		try {
			decoded = new String(decodedBytes, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return decoded;
	}

	/**
	 * RC4 Decrypt. works only via base64
	 *
	 * @param key
	 *            the key
	 * @param ciphertext
	 *            the base64 encoded ciphertext
	 * @return the string
	 */
	public static String decryptRc4(String ciphertext, String key) {

		// Remains null if any cipher or decode step throws, so callers must handle a null return.
		String str = null;

		try {
			Cipher cipher = Cipher.getInstance("RC4");
			// key.getBytes() uses the platform default charset, so non-ASCII keys can yield
			// different key bytes on devices with different defaults.
			SecretKeySpec k = new SecretKeySpec(key.getBytes(), "RC4");

			cipher.init(Cipher.DECRYPT_MODE, k);
			// The ciphertext is base64-decoded before decryption, so raw cipher bytes cannot be
			// passed in directly.
			byte[] bytes = cipher.doFinal(Base64Decoder.decode(ciphertext));
			// The plaintext bytes are turned into text with the platform default charset, not an
			// explicit one.
			str = new String(bytes);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return str;
	}

	/**
	 * Show ad if due.
	 *
	 * @param context
	 *            the activity
	 */
	public static void showAdIfDue(Activity context) {

		int clicks;

		Context mContext = context.getApplicationContext();

		// The counter lives on the Bible application object, so it is shared by every activity for
		// the life of the process.
		clicks = ((Bible) context.getApplication()).getClickCount();

		// Both thresholds are stored as string resources and parsed here; a non-numeric resource
		// value makes Integer.valueOf throw.
		final int OTHER_INTER = Integer.valueOf(mContext.getResources().getString(R.string.other_inter));
		final int FIRST_INTER = Integer.valueOf(mContext.getResources().getString(R.string.first_inter));

		// With FIRST_INTER 3 and OTHER_INTER 5, click counts 3, 8, 13 and so on trigger an
		// interstitial: 3 hits this branch, while 8 satisfies (8 - 3) % 5 == 0 in the next one.
		if (clicks == FIRST_INTER) {
			AnalyticsProvider.getInstance(context).trackEvent("Counter", "Admob", "Click: " + clicks);
			AnalyticsProvider.getInstance(context).showInterstitial(1);
		}
		else if ((clicks - FIRST_INTER) % OTHER_INTER == 0) {
			AnalyticsProvider.getInstance(context).trackEvent("Counter", "FB", "Click: " + clicks);

			// Si hay fb muestra uno al azar, si no hay admob muestra

			if (hasFacebook(mContext)) {
				// When any of the packages checked by hasFacebook is present, the interstitial
				// type is chosen at random between 1 and 2; otherwise it is always type 1.
				AnalyticsProvider.getInstance(context).showInterstitial(randomInRange(1, 2));
			}
			else {
				AnalyticsProvider.getInstance(context).showInterstitial(1);
			}

		}

		// The increment happens after the check, so each call tests the count from before this
		// click.
		clicks++;

		((Bible) context.getApplication()).setClickCount(clicks);
	}

	/**
	 * Store miracle flag.
	 *
	 * @param context
	 *            the context
	 * @param preferences
	 *            the prefs
	 */
	public static void storeMiracleFlag(Activity context, SharedPreferences preferences) {

		int miracle;

		Context mContext = context.getApplicationContext();

		// Stores 1 when the installer prefix check passes and 0 otherwise, overwriting any earlier
		// value each time this runs.
		miracle = isInstalledFromPlayStore(mContext) ? 1 : 0;

		preferences.edit().putInt("isaMiracle", miracle).apply();

		AnalyticsProvider.getInstance(context).trackEvent("isaMiracle", "Value", String.valueOf(miracle));
	}

	/**
	 * Muestra un mensaje remoto en un dialogo.
	 *
	 * @param context
	 *            the context
	 * @param mensaje
	 *            the mensaje
	 */
	public static void showRemoteMessage(Activity context, JSONObject mensaje) {

		String mes = null;
		String author = null;

		Context mContext = context.getApplicationContext();

		// An empty JSON object or a failing gate ends the method silently with no dialog and no
		// preference writes.
		if (mensaje.length() != 0 && isMiracleEnabled(mContext)) {

			final SharedPreferences prefs = mContext.getSharedPreferences("BiblePreferences", Context.MODE_PRIVATE);
			final SharedPreferences.Editor editor = prefs.edit();

			// 3 acts as the "never set" default for isBlessed, which decides whether the first
			// incoming value is copied.
			int isBlessed = prefs.getInt("isBlessed", 3);
			int isSaint = prefs.getInt("isSaint", 0);

			String where = null;

			/* Lee las propiedades de ahi */
			try {
				// JSONObject.get throws on a missing key, and the fields are read in order, so a
				// missing "message" leaves all three null and a missing "where" leaves only where
				// null.
				mes = String.valueOf(mensaje.get("message"));
				author = String.valueOf(mensaje.get("more"));
				where = String.valueOf(mensaje.get("where"));
			} catch (JSONException e) {
				e.printStackTrace();
			}

			if (author != null && !author.equals("")) {

				// A non-numeric "more" value makes parseInt throw NumberFormatException, which is
				// not caught here.
				isSaint = Integer.parseInt(author);

				// Solo la setea si es la primera vez o si el valor nuevo es 0
				if (isBlessed == 3 || isSaint == 0) {
					// Once isBlessed is 0 it never changes again. For example, more=5 stores 5 and
					// 5 and the dialog can show; more=0 then stores 0 and 0; a later more=7 stores
					// isSaint 7 but leaves isBlessed at 0, so the dialog stays hidden.
					editor.putInt("isBlessed", isSaint);
					isBlessed = isSaint;
				}

				editor.putInt("isSaint", isSaint);
				editor.apply();
			}

			// Both the text and the target must be non-empty before any UI is built.
			if (mes != null && where != null && !mes.equals("") && !where.equals("")) {
				/* Si eso es visible muestra el mensaje */
				if (isBlessed != 0 && isSaint != 0) {

					final Dialog dialog = new Dialog(context);

					// Every branch below ends by requesting FEATURE_NO_TITLE, so the dialog is
					// always untitled whatever the release or density.
					if (Build.VERSION.RELEASE.startsWith("1.") || Build.VERSION.RELEASE.startsWith("2.0") || Build.VERSION.RELEASE.startsWith("2.1")) {
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					}
					else if (mContext.getResources().getDisplayMetrics().densityDpi == DisplayMetrics.DENSITY_MEDIUM || mContext.getResources().getDisplayMetrics().densityDpi == DisplayMetrics.DENSITY_LOW) {

						final WindowManager manager = (WindowManager) mContext.getSystemService(Activity.WINDOW_SERVICE);

						final int rotation = manager.getDefaultDisplay().getRotation();
						switch (rotation) {

						case 90: // LANDSCAPE 1
						case 270: // LANDSCAPE 2
							dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
							break;
						default: // PORTRAIT
							dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						}

					}
					else {
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					}

					// Not cancelable, so the dialog can only be closed through its button.
					dialog.setCancelable(false);

					final ScrollView scrollView = new ScrollView(mContext);

					scrollView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

					// Inflated with a null parent so the ScrollView becomes its container and the
					// message can scroll when it is long.
					final LinearLayout itemLayout = (LinearLayout) (LayoutInflater.from(context)).inflate(R.layout.activity_message, null);

					scrollView.addView(itemLayout);

					final TextView dialogMessage = (TextView) itemLayout.findViewById(R.id.dialogMessage);

					Button dialogButton = (Button) itemLayout.findViewById(R.id.dialogButton);

					// The message is rendered as HTML, so the remote text may carry markup.
					dialogMessage.setText(Html.fromHtml(mes));

					/* Si ya esta instalada la app la abre y sale */
					if (isPackageInstalled(mContext, where)) {
						// When the target package is already installed, it is launched and the
						// process exits at once; the dialog is never shown and the listener below
						// is never attached.
						context.startActivity(mContext.getPackageManager().getLaunchIntentForPackage(where));
						System.exit(0);
					}

					// Copied into a final local so the anonymous listener can capture it.
					final String link = where;

					dialogButton.setOnClickListener(new View.OnClickListener() {
						public void onClick(View view) {

							dialog.dismiss();
							AnalyticsProvider.getInstance(context).trackEvent("Aviso", "Accion", "Visitado");

							Intent intent = null;

							// Web links open in a browser; any other value is treated as a package
							// name.
							if (link.startsWith("http://") || link.startsWith("https://")) {
								intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
							}
							else {
								if (isPackageInstalled(mContext, link)) {
									intent = mContext.getPackageManager().getLaunchIntentForPackage(link);
								}
								else if (HiddenSettingsReader.isSettingEnabled(mContext, decodeBase64(reverse("=MFUQF0XUV0SSFUTf50TO9FTMFEVT5US")))) {
									intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mContext.getResources().getString(R.string.server_url) + mContext.getPackageName() + ".html"));
								}
								else {
									intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + link));
								}
							}

							// getLaunchIntentForPackage returns null for a package with no
							// launcher activity, so this check prevents starting a null intent.
							if (intent != null) {
								context.startActivity(intent);
							}
						}
					});
					// The "Mostrado" event is sent just before the dialog is displayed, while
					// "Visitado" is sent only on a button press.
					AnalyticsProvider.getInstance(context).trackEvent("Aviso", "Accion", "Mostrado");
					dialog.setContentView(scrollView);
					dialog.show();

				}
			}
		}
	}

	/**
	 * Método para mostrar un Snackbar.
	 *
	 * @param context
	 *            el contexto (Activity)
	 * @param view
	 *            the view
	 * @param msg
	 *            El mensaje
	 * @param type
	 *            "LONG" o "SHORT"
	 */
	public static void showSnackbar(Context context, View view, String msg, String type) {

		Snackbar snackbar = null;

		// Only the exact strings "SHORT" and "LONG" select a duration; the match is
		// case-sensitive.
		switch (type) {

		case "SHORT":
			snackbar = Snackbar.make(view, msg, Snackbar.LENGTH_SHORT);
			break;
		case "LONG":
			snackbar = Snackbar.make(view, msg, Snackbar.LENGTH_LONG);
			break;
		}

		View sbView = snackbar.getView();
		// The background uses the app's primary colour, and the text is made white below so it
		// stays readable against it.
		sbView.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
		TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
		textView.setTextColor(context.getResources().getColor(android.R.color.white));

		snackbar.show();
	}

	/**
	 * Animates the background of layout over duration from fromColor to toColor (using {@link ValueAnimator#setDuration(long)}).
	 *
	 * @param fromColor
	 *            the from color
	 * @param toColor
	 *            the to color
	 * @param duration
	 *            the duration
	 * @param context
	 *            the context
	 * @param layout
	 *            the layout
	 */
	public static void animateBackground(Context context, final RelativeLayout layout, final int fromColor, final int toColor, int duration) {

		// interpolates between both colors
		final ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), fromColor, toColor);
		// The duration is in milliseconds, as ValueAnimator expects.
		colorAnimation.setDuration(duration);
		colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animator) {
				// ArgbEvaluator blends each colour channel separately, and every frame writes the
				// blended colour straight onto the layout background.
				layout.setBackgroundColor((Integer) animator.getAnimatedValue());
			}
		});

		colorAnimation.start();
	}

	/**
	 * Method to start {@link Verses} activity and store the last book and chapter.
	 *
	 * @param context
	 *            the context
	 * @param book
	 *            the book
	 * @param recBook
	 *            the rec book
	 * @param recChap
	 *            the rec chapter
	 * @param recVer
	 *            the rec ver
	 * @param chaps
	 *            the chaps
	 */
	public static void openVerses(Context context, String book, int recChap, int recBook, int recVer, int chaps) {

		SharedPreferences prefs = context.getSharedPreferences("BiblePreferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();

		// The chapter is stored as a string under a key made from the book name, for example
		// "lastGenesis" mapped to "3", so each book remembers its own last chapter.
		editor.putString("last" + book, String.valueOf(recChap));
		// The argument order is book name, chapter, then book index, which differs from the
		// parameter list in the Javadoc above; callers must pass the chapter before the book
		// index.
		editor.putInt("lastBook", recBook);
		editor.apply();

		Intent intent = new Intent(context, Verses.class);
		// NEW_TASK lets this start from a non-Activity context such as the application context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("Book", recBook);
		intent.putExtra("Chap", recChap);
		intent.putExtra("Ver", recVer);
		intent.putExtra("ChapQuant", chaps);
		intent.putExtra("BookName", book);
		context.startActivity(intent);
	}

	/* Parsea el mensaje JSON a un objeto y se lo pasa a la funcion */

	/**
	 * Show remote message from json.
	 *
	 * @param context
	 *            the context
	 * @param mensaje
	 *            the mensaje
	 */
	public static void showRemoteMessageFromJson(String mensaje, Activity context) {
		/* Parsea el json a un objeto */

		try {
			// Invalid JSON is logged and no dialog is shown.
			JSONObject obj = new JSONObject(mensaje);
			/* Lo muestra */
			showRemoteMessage(context, obj);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Checks for whatsapp.
	 *
	 * @param context
	 *            the context
	 * @return true, if successful
	 */
	public static boolean hasWhatsapp(Context context) {
		// True if either package name is installed.
		return isPackageInstalled(context, "com.whatsapp") || isPackageInstalled(context, "com.whatsapp.wallpaper");
	}

	/**
	 * Checks if is package installed.
	 *
	 * @param context
	 *            the context
	 * @param packagename
	 *            the packagename
	 * @return true, if is package installed
	 */
	public static boolean isPackageInstalled(Context context, String packagename) {
		PackageManager packageManager = context.getPackageManager();
		boolean installed;
		try {
			// getApplicationInfo throws NameNotFoundException when the package is absent, which is
			// the only way this reports false.
			packageManager.getApplicationInfo(packagename, 0);
			installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			installed = false;
		}
		return installed;
	}

	/**
	 * Removes the last char.
	 *
	 * @param s
	 *            the s
	 * @return the string
	 */
	public static String removeLastChar(String s) {
		// "abc" becomes "ab"; an empty string makes substring throw because the end index would be
		// -1.
		return s.substring(0, s.length() - 1);
	}

	/**
	 * Shows the rate prompt dialog.
	 */
	public static void showRatePrompt(Activity activity) {

		Context context = activity.getApplicationContext();

		// The click count is captured when the prompt opens and reported later by the No and Yes
		// handlers, even if the counter changes while the dialog is open.
		int clicks = ((Bible) activity.getApplication()).getClickCount();

		final SharedPreferences prefs = context.getSharedPreferences("BiblePreferences", Context.MODE_PRIVATE);

		final Dialog dialog = new Dialog(activity);

		// As in showRemoteMessage, every branch requests FEATURE_NO_TITLE.
		if (Build.VERSION.RELEASE.startsWith("1.") || Build.VERSION.RELEASE.startsWith("2.0") || Build.VERSION.RELEASE.startsWith("2.1")) {
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		else if (context.getResources().getDisplayMetrics().densityDpi == DisplayMetrics.DENSITY_MEDIUM || context.getResources().getDisplayMetrics().densityDpi == DisplayMetrics.DENSITY_LOW) {

			final WindowManager manager = (WindowManager) context.getSystemService(Activity.WINDOW_SERVICE);

			final int rotation = manager.getDefaultDisplay().getRotation();
			switch (rotation) {

			case 90: // LANDSCAPE 1
			case 270: // LANDSCAPE 2
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				break;
			default: // PORTRAIT
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			}

		}
		else {
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		}

		dialog.setCancelable(false);

		final RelativeLayout itemLayout = (RelativeLayout) (LayoutInflater.from(activity)).inflate(R.layout.rate_prompt, null);

		// cuenta las veces que se tocaron las estrellas
		ImageView stars = (ImageView) itemLayout.findViewById(R.id.stars);

		stars.setOnClickListener(new View.OnClickListener() {

			// The counter belongs to this listener instance, so it resets every time a new prompt
			// is shown.
			int count = 1;

			@Override
			public void onClick(View v) {

				// Incremented before the checks and starting at 1, so the 4th tap makes count 5
				// and sets "noBanner" true, the 9th tap makes count 10 and sets it false, and
				// later taps change nothing.
				count++;

				if (count == 5) {
					prefs.edit().putBoolean("noBanner", true).apply();
				}
				else if (count == 10) {

					prefs.edit().putBoolean("noBanner", false).apply();

				}
			}
		});

		TextView dialogMessage = (TextView) itemLayout.findViewById(R.id.promptMessage);

		dialogMessage.setText(activity.getString(R.string.like_message));

		Button dialogNo = (Button) itemLayout.findViewById(R.id.promptNo);

		dialogNo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {

				dialog.dismiss();
				AnalyticsProvider.getInstance(activity).trackEvent("Rate Popup", "No", String.valueOf(clicks));
				Toast toast = Toast.makeText(activity, activity.getString(R.string.like_sorry), Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();

				// Both No and Yes write "numRun" as 100; Later only dismisses and leaves it
				// unchanged.
				prefs.edit().putInt("numRun", 100).apply();

			}
		});

		Button dialogLater = (Button) itemLayout.findViewById(R.id.promptLater);

		dialogLater.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {

				dialog.dismiss();

			}
		});

		Button dialogYes = (Button) itemLayout.findViewById(R.id.promptYes);

		dialogYes.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {

				dialog.dismiss();

				AnalyticsProvider.getInstance(activity).trackEvent("Rate Popup", "Yes", String.valueOf(clicks));

				Toast toast = Toast.makeText(activity, activity.getString(R.string.like_vote), Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();

				prefs.edit().putInt("numRun", 100).apply();

				// Opens the store web page for this app's own package name.
				Uri url = Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName());
				Intent intent = new Intent(Intent.ACTION_VIEW, url);
				activity.startActivity(intent);

			}
		});

		dialog.setContentView(itemLayout);
		dialog.show();

	}

	/**
	 * Checks for facebook, messenger or fb lite.
	 *
	 * @param context
	 *            the context
	 * @return true, if successful
	 */
	public static boolean hasFacebook(Context context) {
		// True if any one of the four package names is installed.
		return isPackageInstalled(context, "com.facebook.katana") || isPackageInstalled(context, "com.facebook.orca") || isPackageInstalled(context, "com.facebook.android") || isPackageInstalled(context, "com.facebook.lite");
	}

	/**
	 * From RawDate to human date
	 *
	 * @param rawDate
	 *            the raw date
	 * @return the string
	 */
	public static String formatDate(String rawDate) {

		// The input must match "yyyy-MM-dd HH:mm:ss"; a parse failure is logged and date stays
		// null.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

		Date date = null;

		try {
			date = simpleDateFormat.parse(rawDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// The no-argument SimpleDateFormat reformats using the default locale's short date and
		// time pattern.
		return new SimpleDateFormat().format(date);
	}

	/**
	 * Checks if the device is muted.
	 *
	 * @param context
	 *            the context
	 * @return true, if is muted
	 */
	public static boolean isMuted(Context context) {
		final AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// Only the music stream is checked, so ringer or notification volume has no effect on the
		// result.
		return audio.getStreamVolume(AudioManager.STREAM_MUSIC) <= 0;
	}

	/**
	 * Reverse String.
	 *
	 * @param source
	 *            the source
	 * @return the string reversed
	 */
	public static String reverse(String source) {
		// Walks from the last index down to 0, so "abc" becomes "cba"; this is applied to stored
		// constants before they are base64-decoded.
		int i, len = source.length();
		StringBuilder dest = new StringBuilder(len);

		for (i = (len - 1); i >= 0; i--) {
			dest.append(source.charAt(i));
		}

		return dest.toString();
	}

	/**
	 * Checks whether one of the first two networks is connected.
	 *
	 * @param context
	 *            the context
	 * @return true, if successful
	 */
	public static boolean isNetworkConnected(Context context) {

		boolean connected = false;

		ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] netInfo = connManager.getAllNetworkInfo();

		// Only the first two entries returned by getAllNetworkInfo are inspected; with one entry
		// only that one is checked, and with none the result is false.
		for (int i = 0; i < Math.min(2, netInfo.length); i++) {
			if (netInfo[i].getState() == NetworkInfo.State.CONNECTED) {
				// The loop does not break, but the result is the same: true if any inspected
				// network is CONNECTED.
				connected = true;
			}
		}

		return connected;
	}

	/**
	 * Checks if is miracle enabled.
	 *
	 * @param context
	 *            the context
	 * @return true, if is miracle enabled
	 */
	public static boolean isMiracleEnabled(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("BiblePreferences", Context.MODE_PRIVATE);

		// Requires both the stored flag written by storeMiracleFlag and a fresh installer check,
		// so a stored 1 is not enough if the installer no longer matches.
		return prefs.getInt("isaMiracle", 0) == 1 && isInstalledFromPlayStore(context);
	}

	/**
	 * Checks if is installed from play store.
	 *
	 * @param context
	 *            the context
	 * @return true, if is installed from play store
	 */
	public static boolean isInstalledFromPlayStore(Context context) {
		String installer = getInstallerPackageName2(context);

		// The installer name must be non-null and begin with the prefix obtained by reversing the
		// constant and then base64-decoding it.
		return (installer != null && installer.startsWith(decodeBase64(reverse("==wZulGZuVmduQWavJHZuFmLt92Y"))));
	}

	/**
	 * Returns the name of the installer (a package) associated with this application, or null if there is none.
	 *
	 * @param context
	 *            the context
	 * @return the installer package name
	 */
	public static String getInstallerPackageName2(final Context context) {

		// The empty string is always overwritten, so it is never returned.
		String result = "";
		PackageManager pm = context.getPackageManager();
		// PackageManager returns null when no installer is recorded, for example after a sideload,
		// and that null is passed straight back to the caller.
		result = pm.getInstallerPackageName(context.getPackageName());
		return result;
	}

}
