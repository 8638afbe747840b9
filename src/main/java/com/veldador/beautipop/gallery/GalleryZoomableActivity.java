package com.veldador.beautipop.gallery;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.veldador.beautipop.R;
import com.veldador.beautipop.view.ZoomableImageView;
import com.loopj.android.image.WebImage;

/**
 * Shows the image named by the "image_url" extra in a zoomable view.
 */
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
		
		WebImage webImage = new WebImage(getIntent().getStringExtra("image_url"), context);
		// The bitmap is obtained inside onCreate, before it returns.
		imgView.setImageBitmap(webImage.getBitmap(context));
	}

	
}
