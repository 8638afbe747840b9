// Replacement for the SmartImageView library (not served by any registry): an ImageView that shows a picture loaded from a URL.
package com.loopj.android.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SmartImageView extends ImageView {
	private static final ExecutorService loader = Executors.newFixedThreadPool(4);

	private String currentUrl;

	public SmartImageView(Context context) {
		super(context);
	}

	public SmartImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Loads off the main thread; the view keeps what it shows when the picture can't be had. */
	public void setImageUrl(final String url) {
		currentUrl = url;
		if (url == null) {
			return;
		}
		final WebImage image = new WebImage(url, getContext());
		loader.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = image.getBitmap(getContext());
				if (bitmap == null) {
					return;
				}
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						// A recycled row may have been given another URL meanwhile.
						if (url.equals(currentUrl)) {
							setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	/** false keeps the picture's aspect ratio by adjusting the view bounds; true leaves the scale type to the layout. */
	public void setScaled(boolean scaled) {
		setAdjustViewBounds(!scaled);
	}
}
