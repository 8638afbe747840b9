/*
 * Scroll view that reports scroll direction to a listener. Each scroll change that is not at the
 * bottom and stays within the first view height is compared with the last offset seen: growth
 * calls eventDown, shrinkage calls eventUp.
 */
package com.veldador.beautipop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class EventScrollView extends ScrollView {
	
	/**
	 * Last offset seen inside the reporting band; offsets outside that band do not update it.
	 */
	private int oldScrollY = 0;
	private EventScrollListener _listener;
	
	public interface EventScrollListener {
		public void eventUp();
		public void eventDown();
	}

	public EventScrollView(Context context) {
		super(context);
    }

    public EventScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override
    protected void onScrollChanged (int l, int t, int oldl, int oldt) {
    	 // d is the distance left to the bottom, measured on the last child. Example: child bottom
    	 // 1500, height 600 and scrollY 900 give 0.
    	 View view = getChildAt(getChildCount()-1);
    	 int d = view.getBottom();
    	 d -= (getHeight() + getScrollY());
    	 
    	if (d==0){//reach the bottom
    		
    	} else {
    		int scrollY = getScrollY();
    		
    		// Only offsets strictly between 0 and the view height are reported, and a listener
    		// must be set by then.
    		if (scrollY > 0 && scrollY < getHeight()) {
	    		if (scrollY > oldScrollY) {
	    			_listener.eventDown();
	    		} else if (scrollY < oldScrollY) {
	    			_listener.eventUp();
	    		}
	    		
	    		oldScrollY = scrollY;
    		}
    	}
    	super.onScrollChanged(l, t, oldl, oldt);
    }
    
    public void setEventScrollListener(EventScrollListener listener) {
    	_listener = listener;
    }
}
