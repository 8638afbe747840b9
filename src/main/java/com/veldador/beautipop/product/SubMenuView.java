/*
 * One tappable sub-menu row: it inflates its layout into itself, shows its label and, when tapped,
 * passes its index to the SubMenuListener. The listener must be set before the row can be tapped.
 */
package com.veldador.beautipop.product;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldador.beautipop.R;

public class SubMenuView extends LinearLayout {

	private Context _context = null;
	private SubMenuListener listener;
	
	private int index = 0;
	private String strMenu = null;
	
	/**
	 * Layout-inflation constructor; the label stays null and the index stays 0.
	 */
	public SubMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		_context = context;

		init();
	}
	
	public SubMenuView(Context context, String strMenu, int index) {
		super(context);
		_context = context;
		this.strMenu = strMenu;
		this.index = index;

		init();
	}
	
	public void setSubMenuListener(SubMenuListener listener) {
		this.listener = listener;
	}
	
	public void init() {
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
		
		LayoutInflater vi;
		vi = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with attach set to true places the row inside this LinearLayout and returns
		// this view, so v is this view.
		View v = vi.inflate(R.layout.search_sub_menu_row, this, true);
		
		RelativeLayout layoutRow	= (RelativeLayout) v.findViewById(R.id.layoutRow);
		TextView txtMenu			= (TextView) v.findViewById(R.id.txtMenu);
		
		txtMenu.setText(strMenu);
		layoutRow.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listener.menuClick(index);
			} 
		});
	}
	
	
	/**
	 * Callback that receives the tapped row's index, as given to the constructor.
	 */
	public interface SubMenuListener {
		public void menuClick(int index);
	}
}
