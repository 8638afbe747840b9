/*
 * A ListView that calls its ViewModifier for each attached row. It does so after
 * super.layoutChildren, after every scroll change and once when the modifier is set. The rows are
 * reshaped each time the list has just moved them.
 */
package com.veldador.beautipop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView that runs a ViewModifier over its visible rows after every layout and scroll.
 */
public class CircleListView extends ListView {

	private ViewModifier viewModifier;

	public CircleListView(Context context) {
		super(context);
	}

	public CircleListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setViewModifier(ViewModifier modifier) {
		viewModifier = modifier;
		// Applied at once so the rows already on screen take the new shape without waiting for a
		// scroll.
		applyModifier();
	}

	@Override
	protected void layoutChildren() {
		super.layoutChildren();
		applyModifier();
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// AbsListView calls this on every scroll step, besides the public OnScrollListener.
		super.onScrollChanged(l, t, oldl, oldt);
		applyModifier();
	}

	private void applyModifier() {
		// Layout runs once before the modifier is set.
		if (viewModifier == null) return;
		// getChildCount counts only the rows now attached, not the adapter's items.
		for (int i = 0; i < getChildCount(); i++) {
			viewModifier.applyToView(getChildAt(i), this);
		}
	}
}
