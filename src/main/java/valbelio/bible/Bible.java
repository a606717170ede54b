/*
 * Application subclass that stores itself in a static field when created, giving app-wide access
 * to the instance and an in-memory click counter.
 */
package valbelio.bible;

import android.app.Application;

public class Bible extends Application {
    private static Bible instance;

    /**
     * Returns null until onCreate has run.
     */
    public static synchronized Bible getInstance() {
        return instance;
    }

    /**
     * Held only in memory, so it starts at 0 in each new process.
     */
    private int clickCount;

    public int getClickCount() {
        return clickCount;
    }

    public void setClickCount(int clickCount) {
        this.clickCount = clickCount;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
