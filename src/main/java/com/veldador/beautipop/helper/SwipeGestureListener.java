/*
 * An abstract touch listener. On the first touch it builds a GestureDetector from the touched
 * view's context, and then feeds the detector every event. A fling reaches a subclass only if it
 * passes the distance, direction and speed tests. Then onSwipeLeft or onSwipeRight runs, and its
 * return value becomes the fling's result.
 */
package com.veldador.beautipop.helper;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener that turns a horizontal fling into onSwipeLeft / onSwipeRight. Other touches are
 * not consumed, so taps still reach the view's own click handling.
 */
public abstract class SwipeGestureListener implements View.OnTouchListener {

	/**
	 * The distance is in pixels and the velocity in pixels per second, both without density
	 * scaling, so a swipe counts as shorter on dense screens.
	 */
	private static final int SWIPE_MIN_DISTANCE = 100;
	private static final int SWIPE_MIN_VELOCITY = 100;

	private GestureDetector detector;

	public abstract boolean onSwipeLeft();

	public abstract boolean onSwipeRight();

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (detector == null) {
			detector = new GestureDetector(v.getContext(), new GestureDetector.SimpleOnGestureListener() {
				@Override
				public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
					// e1 is null when the detector missed the down event.
					if (e1 == null) return false;
					float dx = e2.getX() - e1.getX();
					float dy = e2.getY() - e1.getY();
					// Clearly horizontal: twice as far across as down, past the distance and speed.
					if (Math.abs(dx) > SWIPE_MIN_DISTANCE && Math.abs(dx) > Math.abs(dy) * 2
							&& Math.abs(velocityX) > SWIPE_MIN_VELOCITY) {
						// A leftward move has a negative dx. For example, x going from 300 to 120
						// with y changing by 40 gives dx -180 against a limit of 80, so
						// onSwipeLeft runs if the speed is over 100.
						return dx < 0 ? onSwipeLeft() : onSwipeRight();
					}
					return false;
				}
			});
		}
		return detector.onTouchEvent(event);
	}
}
