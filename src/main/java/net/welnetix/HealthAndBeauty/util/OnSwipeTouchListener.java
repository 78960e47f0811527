/*
 * Records where the finger went down and compares it with where it lifted; move events are
 * ignored.
 */
package net.welnetix.HealthAndBeauty.util;

import android.view.MotionEvent;
import android.view.View;

/** Calls onSwipeRight or onSwipeLeft when a touch ends mostly horizontally, far enough away. */
public class OnSwipeTouchListener implements View.OnTouchListener {

	private static final int SWIPE_DISTANCE = 100;
	private float mDownX;
	private float mDownY;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			mDownX = event.getX();
			mDownY = event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			float dx = event.getX() - mDownX;
			// Down at (200,100) and up at (500,100) give dx 300, which exceeds 100 and the
			// vertical change of 0, so this is a right swipe.
			if (Math.abs(dx) > SWIPE_DISTANCE && Math.abs(dx) > Math.abs(event.getY() - mDownY)) {
				if (dx > 0)
					onSwipeRight();
				else
					onSwipeLeft();
			}
		}
		// Consuming every event keeps the rest of the gesture, including ACTION_UP, coming to this
		// listener.
		return true;
	}

	public void onSwipeRight() {
	}

	public void onSwipeLeft() {
	}
}
