// Stand-in for the design library's Snackbar: a bar holding the text (id snackbar_text), added at
// the bottom of the window's content FrameLayout and removed after its duration.
package android.support.design.widget;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import valbelio.bible.R;

public class Snackbar {

    public static final int LENGTH_SHORT = -1;
    public static final int LENGTH_LONG = 0;

    private final FrameLayout parent;
    private final FrameLayout bar;
    private final int duration;

    private Snackbar(FrameLayout parent, CharSequence text, int duration) {
        this.parent = parent;
        this.duration = duration;
        bar = new FrameLayout(parent.getContext());
        int padding = (int) (14 * parent.getResources().getDisplayMetrics().density);
        bar.setPadding(padding, padding, padding, padding);
        TextView textView = new TextView(parent.getContext());
        textView.setId(R.id.snackbar_text);
        textView.setText(text);
        bar.addView(textView);
    }

    public static Snackbar make(View view, CharSequence text, int duration) {
        FrameLayout content = (FrameLayout) view.getRootView().findViewById(android.R.id.content);
        return new Snackbar(content, text, duration);
    }

    public View getView() {
        return bar;
    }

    public void show() {
        parent.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        // Any duration other than LENGTH_LONG hides after 1500 ms here, whereas the design library
        // treats a positive duration as milliseconds and never hides LENGTH_INDEFINITE.
        parent.postDelayed(new Runnable() {
            @Override
            public void run() {
                parent.removeView(bar);
            }
        }, duration == LENGTH_LONG ? 2750 : 1500);
    }
}
