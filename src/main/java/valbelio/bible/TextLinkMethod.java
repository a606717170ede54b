/*
 * Keeps one shared instance, and every getInstance call rebinds it to the caller's context, so the
 * latest caller's context starts links for every view that uses it. Only a finger lifting over a
 * URLSpan is handled here; other touches fall back to LinkMovementMethod.
 */
package valbelio.bible;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Opens a tapped link of the commentary through the stored context, as a new task, since the
 * commentary view is given the application context.
 */
public class TextLinkMethod extends LinkMovementMethod {

    /**
     * Shared by every view; its context is replaced on each getInstance call.
     */
    private static TextLinkMethod instance;
    private Context context;

    public static TextLinkMethod getInstance(Context context) {
        if (instance == null) {
            instance = new TextLinkMethod();
        }
        instance.context = context;
        return instance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {

        // Down and move events go straight to the superclass.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // The character under the touch, found as LinkMovementMethod finds it.
            int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            // Padding is subtracted and scroll added on both axes: a touch at y 120 in a view with
            // 8 top padding, scrolled by 40, lands at layout y 152.
            int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            // The nearest character offset on that line; a touch past the end of the line gives
            // the line's last offset.
            int offset = layout.getOffsetForHorizontal(line, x);

            // A zero-width range returns the spans covering that offset; when several overlap,
            // only the first is opened.
            URLSpan[] links = buffer.getSpans(offset, offset, URLSpan.class);
            if (links.length != 0) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(links[0].getURL()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                // Returning true consumes the event, so the superclass does not also act on the
                // link.
                return true;
            }
        }

        // Everything else, including a lift away from any link, gets LinkMovementMethod's
        // handling.
        return super.onTouchEvent(widget, buffer, event);
    }

}
