/*
 * Puts a single horizontal LinearLayout inside a HorizontalScrollView and fills it with one
 * adapter view per position. A DataSetObserver registered with the adapter rebuilds the row on any
 * change or invalidation. Every view is remade on each rebuild.
 */
package com.veldador.beautipop.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A horizontally scrolling row holding one view per adapter position. Views are not recycled; the
 * row is rebuilt whenever the adapter's data changes.
 */
public class HorizontalListView extends HorizontalScrollView {

	private LinearLayout row;
	private ListAdapter adapter;

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			fill();
		}

		@Override
		public void onInvalidated() {
			fill();
		}
	};

	public HorizontalListView(Context context) {
		super(context);
		init();
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		row = new LinearLayout(getContext());
		row.setOrientation(LinearLayout.HORIZONTAL);
		// HorizontalScrollView takes only one child, so every item view goes into this row instead
		// of into the scroll view itself.
		addView(row, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setAdapter(ListAdapter adapter) {
		// The old adapter is unregistered first so it stops rebuilding this row. The new adapter
		// must not be null, because it is registered right away.
		if (this.adapter != null) this.adapter.unregisterDataSetObserver(observer);
		this.adapter = adapter;
		adapter.registerDataSetObserver(observer);
		fill();
	}

	private void fill() {
		row.removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			// convertView is always null, so getView builds a fresh view for every position on
			// every fill, and the cost grows with the item count.
			row.addView(adapter.getView(i, null, row));
		}
	}
}
