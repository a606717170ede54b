package valbelio.bible;

import android.app.Application;

public class Bible extends Application {
    /**
     * Set only in onCreate, so getInstance returns null before that runs.
     */
    private static Bible instance;

    public static synchronized Bible getInstance() {
        return instance;
    }

    private int fontSize;

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
