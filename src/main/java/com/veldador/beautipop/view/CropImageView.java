/*
 * Draws the bitmap of a BitmapDrawable scaled to fit the view with its aspect ratio kept, and
 * centres it. Over the picture it draws a centred crop frame of fixed size, four translucent black
 * bands around the frame and a white outline. placePicture recomputes the scale and offsets from
 * the current view size on every draw and every getCropImage, so the frame shown and the frame cut
 * always agree. getCropImage maps the frame back through that scale and those offsets into bitmap
 * pixels.
 */
package com.veldador.beautipop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows a picture fitted and centred in the view under a fixed crop frame, centred too, with the
 * outside dimmed. getCropImage cuts the framed part out of the picture at its own resolution.
 */
public class CropImageView extends View {

	/**
	 * Set only by setDrawable. onDraw skips drawing while it is null, but getCropImage needs it to
	 * be set.
	 */
	private Bitmap bitmap;
	private int cropWidth;
	private int cropHeight;

	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final Matrix matrix = new Matrix();

	// Where the picture sits in the view; set by placePicture.
	private float viewWidth, viewHeight, scale, left, top;

	public CropImageView(Context context) {
		super(context);
	}

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The drawable must be a BitmapDrawable; the crop size is in view pixels.
	 */
	public void setDrawable(Drawable drawable, int cropWidth, int cropHeight) {
		// A drawable of any other class fails this cast with ClassCastException.
		bitmap = ((BitmapDrawable) drawable).getBitmap();
		this.cropWidth = cropWidth;
		this.cropHeight = cropHeight;
		invalidate();
	}

	private void placePicture() {
		viewWidth = getWidth();
		viewHeight = getHeight();
		// Not laid out yet: take the picture's own size, so the scale is 1.
		if (viewWidth == 0 || viewHeight == 0) {
			viewWidth = bitmap.getWidth();
			viewHeight = bitmap.getHeight();
		}
		// Fit, not fill: the smaller ratio wins. For example, a 2000x1000 picture in a 1000x1000
		// view gives a scale of 0.5, left 0 and top 250.
		scale = Math.min(viewWidth / bitmap.getWidth(), viewHeight / bitmap.getHeight());
		left = (viewWidth - bitmap.getWidth() * scale) / 2;
		top = (viewHeight - bitmap.getHeight() * scale) / 2;
	}

	private RectF getFrame() {
		// The frame is centred in view coordinates, whatever the picture's position. A crop size
		// larger than the view gives a negative corner.
		float x = (viewWidth - cropWidth) / 2;
		float y = (viewHeight - cropHeight) / 2;
		return new RectF(x, y, x + cropWidth, y + cropHeight);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (bitmap == null) return;
		placePicture();
		matrix.setScale(scale, scale);
		matrix.postTranslate(left, top);
		canvas.drawBitmap(bitmap, matrix, paint);

		RectF frame = getFrame();
		Paint framePaint = new Paint();
		// The alpha of 0x99 dims without hiding. The top and bottom bands span the full width, and
		// the side bands cover only the frame's height, so no corner is painted twice.
		framePaint.setColor(0x99000000);
		canvas.drawRect(0, 0, viewWidth, frame.top, framePaint);
		canvas.drawRect(0, frame.bottom, viewWidth, viewHeight, framePaint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, framePaint);
		canvas.drawRect(frame.right, frame.top, viewWidth, frame.bottom, framePaint);

		framePaint.setColor(Color.WHITE);
		framePaint.setStyle(Paint.Style.STROKE);
		framePaint.setStrokeWidth(2);
		// The 2 px stroke is centred on the frame's edges, half inside and half outside.
		canvas.drawRect(frame, framePaint);
	}

	/**
	 * The part of the picture inside the frame, in the picture's pixels; a frame larger than the
	 * picture gives the whole picture along that side.
	 */
	public Bitmap getCropImage() {
		placePicture();
		RectF frame = getFrame();
		// Each view coordinate loses the picture's offset and is divided by the scale. With the
		// 2000x1000 picture above and a 400x400 frame at 300,300, this gives l 600, t
		// (300-250)/0.5 = 100, r 1400 and b 900.
		int l = Math.max(0, Math.round((frame.left - left) / scale));
		int t = Math.max(0, Math.round((frame.top - top) / scale));
		int r = Math.min(bitmap.getWidth(), Math.round((frame.right - left) / scale));
		int b = Math.min(bitmap.getHeight(), Math.round((frame.bottom - top) / scale));
		// The clamps keep the rectangle inside the bitmap. A frame wider or taller than the
		// picture yields its full width or height.
		return Bitmap.createBitmap(bitmap, l, t, r - l, b - t);
	}
}
