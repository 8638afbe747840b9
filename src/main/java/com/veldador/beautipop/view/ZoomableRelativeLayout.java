/*
 * Has only the two standard constructors. It can be inflated from XML or built in code, with
 * RelativeLayout's behaviour unchanged.
 */
package com.veldador.beautipop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * RelativeLayout that its screen zooms by setting scale and pivot on it.
 */
public class ZoomableRelativeLayout extends RelativeLayout {

	public ZoomableRelativeLayout(Context context) {
		super(context);
	}

	public ZoomableRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
