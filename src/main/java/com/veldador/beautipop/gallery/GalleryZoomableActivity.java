/*
 * Shows one image full-screen in a zoomable view, taking its address from the intent's image_url
 * extra. The bitmap is loaded through a WebImage on a background task and set on the view once the
 * task finishes.
 */
package com.veldador.beautipop.gallery;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;

import com.veldador.beautipop.R;
import com.veldador.beautipop.view.ZoomableImageView;
import com.loopj.android.image.WebImage;

@SuppressLint("NewApi")
public class GalleryZoomableActivity extends Activity {

	private Context context = null;	
	private ZoomableImageView imgView;
	 
	@Override
	public void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gallery_zoomable);
		
		context = this;	
		
		imgView = (ZoomableImageView) findViewById(R.id.imgView);	
		
		// Built on the main thread; only its getBitmap call runs in the background, with this
		// activity as context.
		final WebImage webImage = new WebImage(getIntent().getStringExtra("image_url"), context);
		// The bitmap is fetched off the main thread and only set on the view in onPostExecute.
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				return webImage.getBitmap(context);
			}

			@Override
			protected void onPostExecute(Bitmap result) {
				imgView.setImageBitmap(result);
			}
		}.execute();
	}

	
}
