/*
 * Wraps a CropImageView with save and rotate buttons. A caller sets a listener and loads a bitmap
 * with setCropImageBitmap; save passes the cropped image to the listener. Rotate turns the stored
 * bitmap 90 degrees and reloads it, so imgBitmap always holds the current orientation.
 */
package com.veldador.beautipop.product;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.veldador.beautipop.R;
import com.veldador.beautipop.view.CropImageView;

public class ImageCropView extends RelativeLayout implements View.OnClickListener {
	/**
	 * The same crop frame size is passed with every bitmap load, so rotating keeps the frame
	 * unchanged.
	 */
	private static final int 		CROP_WIDTH = 250;
	private static final int 		CROP_HEIGHT = 400;

	public static interface ImageCropViewResult { 
		public void croppedBitmap(Bitmap bitmap); 
	}
	
	private ImageCropViewResult 	imageCropViewResult = null; 

	private View 					view;
	private Context 				context;
	
	private Bitmap					imgBitmap;
	private CropImageView			imgCrop;
	
	public ImageCropView(Context context) {
		super(context);
		this.context = context;
		
		init();
	}

	public ImageCropView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		
		init();
	}

	public ImageCropView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		
		init();
	}

	/**
	 * Every constructor stores context before calling this, because inflation needs it.
	 */
	private void init() {
		setGravity(Gravity.CENTER_HORIZONTAL);
		
		// Inflating with attachToRoot true makes the layout's views children of this
		// RelativeLayout.
		view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.image_crop_view, this, true);

		imgCrop = (CropImageView) view.findViewById(R.id.imgCrop);
		
		Button btnSave = (Button) view.findViewById(R.id.btnSave);
		btnSave.setOnClickListener(this);
		
		Button btnRotate = (Button) view.findViewById(R.id.btnRotate);
		btnRotate.setOnClickListener(this);
	}
	
	public void setCropImageBitmap(Bitmap bitmap) {
		imgBitmap = bitmap;
		
		Drawable drawable = new BitmapDrawable(getResources(), imgBitmap);
		imgCrop.setDrawable(drawable, CROP_WIDTH, CROP_HEIGHT);
	}
	
	/**
	 * The whole bitmap is redrawn through a rotation matrix with filtering; a 90-degree turn swaps
	 * the sides, so 300x500 becomes 500x300.
	 */
	private Bitmap getBitmapRotate(Bitmap bitmap, int rotate) {
		Matrix matrix = new Matrix();
		matrix.postRotate(rotate);

		Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		return rotatedBitmap;
	}
	
	public void setImageCropResult(ImageCropViewResult imageCropViewResult) {
		this.imageCropViewResult = imageCropViewResult;
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btnSave:
				// With no listener set, pressing save does nothing.
				if( imageCropViewResult != null ) imageCropViewResult.croppedBitmap( imgCrop.getCropImage() );
				break;
				
			case R.id.btnRotate:
				// setCropImageBitmap must have been called first, since rotation reads imgBitmap.
				// Each press adds 90 degrees, and four presses restore the original orientation.
				imgBitmap = getBitmapRotate(imgBitmap, 90);
				setCropImageBitmap(imgBitmap);
				break;
		}
	}
}
