/*
 * Sends every touch to a ScaleGestureDetector. Each scale step multiplies the tracked scale and
 * clamps it to 1 to 5. At exactly 1 it restores the layout's scale type. Otherwise it switches to
 * MATRIX and post-scales the image matrix about the gesture's focus.
 */
package com.veldador.beautipop.view;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView that a pinch zooms between 1x and 5x around the fingers. At 1x it shows the picture
 * with the scale type from its layout.
 */
public class ZoomableImageView extends ImageView {

	private static final float MAX_SCALE = 5f;

	private ScaleGestureDetector detector;
	private ScaleType fitType;
	private final Matrix matrix = new Matrix();
	private float scale = 1f;

	public ZoomableImageView(Context context) {
		super(context);
		init();
	}

	public ZoomableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// Read in the constructor, so this is the scale type from XML or the default, taken before
		// any zoom changes it.
		fitType = getScaleType();
		detector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector d) {
				// For example, at scale 4 a step factor of 1.5 gives 6, which is clamped to 5, so
				// the matrix grows by 5/4.
				float next = Math.max(1f, Math.min(MAX_SCALE, scale * d.getScaleFactor()));
				if (next == 1f) {
					setScaleType(fitType);
				} else {
					// Leaving 1x: start from the matrix the fitted picture is drawn with.
					if (scale == 1f) {
						matrix.set(getImageMatrix());
						setScaleType(ScaleType.MATRIX);
					}
					// The ratio next/scale applies only the change since the last step, because
					// the matrix already carries the earlier zoom.
					matrix.postScale(next / scale, next / scale, d.getFocusX(), d.getFocusY());
					setImageMatrix(matrix);
				}
				scale = next;
				return true;
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		detector.onTouchEvent(event);
		// Every touch is consumed and super.onTouchEvent is never called, so the view keeps the
		// whole gesture.
		return true;
	}
}
