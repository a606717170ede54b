/*
 * Turns raw touch events on a view into four swipe callbacks by feeding them to a GestureDetector,
 * whose listener classifies each fling by its dominant direction and calls a matching hook.
 * Subclasses override the hooks they need; the others do nothing.
 */
package valbelio.bible;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class SwipeTouchListener
        implements View.OnTouchListener {
    private final GestureDetector detector;

    public SwipeTouchListener(Context ctx) {
        detector = new GestureDetector(ctx, new SwipeGestureListener());
    }

    private final class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            try {
                float diffY = e2.getY() - e1.getY();
                float diffX = e2.getX() - e1.getX();
                if (Math.abs(diffX) > Math.abs(diffY)) {
                    // Distance and speed must both exceed 100; for example, a fling moving 150
                    // right and 30 down at 500 calls onSwipeRight. Equal spans fall to the
                    // vertical branch.
                    if (Math.abs(diffX) > 100 && Math.abs(velocityX) > 100) {
                        if (diffX > 0) {
                            onSwipeRight();
                        } else {
                            onSwipeLeft();
                        }
                    }
                } else {
                    if (Math.abs(diffY) > 100 && Math.abs(velocityY) > 100) {
                        if (diffY > 0) {
                            onSwipeDown();
                        } else {
                            onSwipeUp();
                        }
                    }
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            // Returning false reports the fling as unconsumed, even after a hook ran.
            return false;
        }
    }

    public void onSwipeRight() {}

    public void onSwipeLeft() {}

    public void onSwipeUp() {}

    public void onSwipeDown() {}

    @Override public boolean onTouch(View v, MotionEvent event) {
        // The view treats the event as handled only when the detector reports it so.
        return detector.onTouchEvent(event);
    }
}
