/*
 * Shows a bitmap with one button that applies BitmapFilter.changeStyle to it and hands the result
 * to a listener. The filtered output replaces imgBitmap, so repeated presses filter the previous
 * result again, while the image shown here stays the one first given to setFilterImageBitmap.
 */
package com.veldador.beautipop.product;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.Ragnarok.BitmapFilter;

import com.veldador.beautipop.R;

public class ImageFilterView extends RelativeLayout implements View.OnClickListener {
	public static interface ImageFilterResult { 
		public void filterBitmap(Bitmap bitmap); 
	}
	
	private ImageFilterResult 		imageFilterResult = null; 

	private View 					view;
	private Context 				context;
	
	private ImageView				imgFilter;
	private Bitmap					imgBitmap;
	
	public ImageFilterView(Context context) {
		super(context);
		this.context = context;
		
		init();
	}

	public ImageFilterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		
		init();
	}

	public ImageFilterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		
		init();
	}

	private void init() {
		setGravity(Gravity.CENTER_HORIZONTAL);
		
		view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.image_filter_view, this, true);

		imgFilter = (ImageView) view.findViewById(R.id.imgFilter);
		
		Button btnSave = (Button) view.findViewById(R.id.btnFilter);
		btnSave.setOnClickListener(this);
	}
	
	public void setFilterImageBitmap(Bitmap bitmap) {
		imgBitmap = bitmap;

		// The view shows the unfiltered input; filtered results go only to the listener.
		imgFilter.setImageBitmap(imgBitmap);
	}
	
	public void setImageFilterResult(ImageFilterResult imageFilterResult) {
		this.imageFilterResult = imageFilterResult;
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btnFilter:
				// The filter runs on imgBitmap as it stands, which after an earlier press is
				// already filtered.
				imgBitmap = BitmapFilter.changeStyle(imgBitmap, 16, 0.65);
				
				// setImageFilterResult must be called before the button is pressed, because the
				// listener is called without a null check.
				imageFilterResult.filterBitmap(imgBitmap);
				break;
		}
	}
}
