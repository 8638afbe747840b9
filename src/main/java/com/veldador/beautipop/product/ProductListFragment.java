/*
 * Shows the product catalogue as a grid, with a collapsible panel for filtering by category or
 * brand and a text search. When the activity is created, a handler message triggers
 * getProductListData. That method either reuses the list held by ProductDataManager or requests
 * every product from the network, and getResult then keeps only posted items. Two arrays drive
 * everything: arrayProduct holds the full list and arraySelected the subset on screen. Each filter
 * rebuilds arraySelected from arrayProduct, hands it to ProductDataManager and refreshes the grid.
 * Tapping a grid cell, or arriving with "direct" arguments, opens ProductFragment with the chosen
 * index.
 */
package com.veldador.beautipop.product;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.veldador.beautipop.MainActivity;
import com.veldador.beautipop.MyApplication;
import com.veldador.beautipop.R;
import com.veldador.beautipop.data.DataKey;
import com.veldador.beautipop.data.ProductDataManager;
import com.veldador.beautipop.helper.StringFormatter;
import com.veldador.beautipop.network.NetworkHandler;
import com.veldador.beautipop.view.ProgressDialogHelper;
import com.veldador.beautipop.slide.SlideMenuDefine;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.loopj.android.image.SmartImageView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductListFragment extends Fragment implements NetworkHandler.ResultListener, View.OnClickListener {
	private View _view = null;
	private Context context = null;
	private GridAdapter gridAdapter = null;
	private GridView gridView = null;
	private ListAdapter subMenuAdapter = null;
	private LinearLayout layoutSearch = null;
	private ListView listMenuView = null;
	private SearchView searchView = null;
	
	private static final int HANDLER_GET_PRODUCT_LIST_DATA = 0;
	private static final int HANDLER_SHOW_LOADING = 1;
	/**
	 * Row labels of the filter panel: index 0 is categories and index 1 is brands, matching both
	 * the order of arrayMenu and the position checks in menuClick.
	 */
	private static String[] strMenu = {"Categories", "Brands"};
	/**
	 * Sub-menu labels for each panel row, filled once by the static block; being static, it is
	 * shared by every instance of this fragment.
	 */
	private static ArrayList<String[]> arrayMenu = new ArrayList<String[]>();

	/**
	 * Position of the expanded panel row, or -1 when every row is collapsed; at most one row is
	 * open at a time.
	 */
	private int clickedIndex = -1;
	/**
	 * Full list of posted products; it stays null until the first load, which is why search
	 * returns early.
	 */
	private JSONArray arrayProduct = null;
	/**
	 * Products currently shown; GridAdapter reads this field on every call, so reassigning it and
	 * calling notifyDataSetChanged is enough to change the grid.
	 */
	private JSONArray arraySelected = new JSONArray();

	static {
		String[] strType = {"All" , "Eyelash", "Underlash", "EyeLiner & Mascara", "Face", "Lip"};
		String[] strBrand = {"All", "Dolly Wink", "Candy Doll", "Eyemazing", "Eyetalk",
							 "Decolog", "KOJI", "Spring Heart", "Lash Concierge", "Charming Kiss", "L'ACTION", "CLENSURE"};
		arrayMenu.add(strType);
		arrayMenu.add(strBrand);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		_view = inflater.inflate(R.layout.fragment_product_list, container, false);
		context	= getActivity();
		// Records a screen view with the analytics tracker each time the view is created.
		Tracker tracker = ((MyApplication)((Activity) context).getApplication()).getTracker(MyApplication.TrackerName.APP_TRACKER);
		tracker.setScreenName("Product List");
		tracker.send(new HitBuilders.AppViewBuilder().build());
		
		gridView		= (GridView) _view.findViewById(R.id.gridView);
		layoutSearch	= (LinearLayout) _view.findViewById(R.id.layoutSearch);
		listMenuView	= (ListView) _view.findViewById(R.id.listMenuView);
		searchView		= (SearchView) _view.findViewById(R.id.searchView);
		subMenuAdapter	= new ListAdapter(context);
		
		listMenuView.setAdapter(subMenuAdapter);
		layoutSearch.setOnClickListener(this);
		
		// SearchView does not expose its text field or background plate, so both are looked up by
		// framework resource name to recolour them; the plate lookup may come back null and is
		// guarded.
		final int id	= searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
		final TextView textView	= (TextView) searchView.findViewById(id);
		textView.setTextColor(Color.BLACK);
		
		final int searchPlateId	= searchView.getContext().getResources().getIdentifier("android:id/search_plate", null, null);
		final View searchPlateView	= searchView.findViewById(searchPlateId);
		
		if (searchPlateView != null)
		    searchPlateView.setBackgroundColor(Color.WHITE);
		
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

			@Override
			public boolean onQueryTextSubmit(String query) {
				// Nothing to search until the products have arrived.
				if (arrayProduct == null) return false;
				// Matching is a case-insensitive substring test on the string
				// DataKey.getBrandString returns for the brand, or on the product name; e.g. query
				// "lash" keeps a product named "Natural Lash 02".
				arraySelected = new JSONArray();
				
				for (int i=0; i<arrayProduct.length(); i++) {
					try {
						String strBrand = DataKey.getBrandString(arrayProduct.getJSONObject(i).getString("brand"));
						String strName = arrayProduct.getJSONObject(i).getString("name");
						if (strBrand.toUpperCase().contains(query.toUpperCase()) || strName.toUpperCase().contains(query.toUpperCase())) {
							arraySelected.put(arrayProduct.getJSONObject(i));
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				// On a match, the subset becomes the manager's list, the panel is toggled, the
				// query is cleared and a brief loading overlay is posted.
				if(arraySelected.length()>0){
					ProductDataManager.getInstance(context).setArrayProduct(arraySelected);
					gridAdapter.notifyDataSetChanged();
					toggleSearchView();
					textView.setText("");
					mHandler.sendEmptyMessage(HANDLER_SHOW_LOADING);
				}else{
					// With no match, arraySelected is still the empty array built above, so the
					// dialog's handler appends every product to it and restores the full list.
					AlertDialog.Builder alert = new AlertDialog.Builder(context);
					final DialogInterface.OnClickListener showAll = new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							for (int i=0; i<arrayProduct.length(); i++) {
								try {
									arraySelected.put(arrayProduct.get(i));
								}catch(Exception e){}
							}
							ProductDataManager.getInstance(context).setArrayProduct(arraySelected);
							gridAdapter.notifyDataSetChanged();
							toggleSearchView();
							textView.setText("");
						}
					};
					alert.setPositiveButton("확인", showAll);
					// Back closes it too, and shows the whole list again the same way.
					alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							showAll.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
						}
					});
					alert.setMessage("검색 결과가 없습니다.");
					alert.show();
				}
				
				// Returning false leaves the SearchView's default submit handling in place.
				return false;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				return false;
			}
			
		});
		// The field is expanded so it is always visible, then unfocused so it does not take focus
		// when the list first appears.
		searchView.setIconified(false);
		searchView.clearFocus();

		return _view;
	}
	
	/**
	 * Shows the progress dialog and hides it after 500 ms, giving a brief visual pause after a
	 * filter change rather than waiting on any work.
	 */
	private void showLoading(){
		ProgressDialogHelper.getInstance().showLoading(context);
		
		Handler handler = new Handler();
		handler.postDelayed(new Runnable(){

			@Override
			public void run() {
				ProgressDialogHelper.getInstance().hideLoading();
			}}, 500);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Setting this false forces getProductListData into its network branch, so opening the
		// list refetches. A direct open that is not from a banner keeps the caller's list, which
		// "position" indexes.
		Bundle args = getArguments();
		ProductDataManager.getInstance(context).setCommonProduct(args != null && args.getBoolean("direct") && !args.getBoolean("from_banner"));
		// Loading goes through mHandler, so getProductListData runs from the message queue after
		// this callback returns rather than inside it.
		mHandler.sendEmptyMessage(HANDLER_GET_PRODUCT_LIST_DATA);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MainActivity.setImageLogo(R.drawable.best_100_logo);
		MainActivity.setListBtnVisible(true);
		// MENU_PRODUCT_LIST while this list is on screen; reset to 0 in onPause.
		MainActivity.nowPage = SlideMenuDefine.MENU_PRODUCT_LIST;
	}

	@Override
	public void onPause() {
		super.onPause();
		MainActivity.nowPage = 0;
	}
	
	/**
	 * Handles arguments that ask to open one product straight away. A banner supplies a product id
	 * in "product_index", which is resolved to the list index whose "product_id" equals it; e.g.
	 * id 57 found at index 3 gives position 3. Otherwise "position" is used as given, and it is
	 * also used if the id is not found. The arguments are cleared afterwards so the jump happens
	 * once; any exception, including absent arguments, is swallowed.
	 */
	private void checkDirect(){
		try{
			boolean direct = getArguments().getBoolean("direct");
			int position = getArguments().getInt("position");
			boolean fromBanner = getArguments().getBoolean("from_banner");
			int productIndex = getArguments().getInt("product_index");
			
			if(direct){
				if(fromBanner){
					for(int i=0;i<arrayProduct.length();i++){
						try {
							if(productIndex==arrayProduct.getJSONObject(i).getInt("product_id")){
								position = i;
								break;
							}						
						} catch (Exception e) {
						}
					}
				}
				
				goProductDirect(position);
				getArguments().clear();
			}
		}catch(Exception e){}
	}
	
	
	/**
	 * Opens ProductFragment for the given index of the current list, with slide animations and a
	 * back-stack entry so that back returns here.
	 */
	public void goProductDirect(int position){
		Log.d("beautipop", "position : "+position);
		ProductDataManager.getInstance(context).setCommonProduct(false);
		
		Bundle data = new Bundle();
		data.putInt("product_index", position);
		
		ProductFragment productFragment = new ProductFragment();
		
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction fragmentTransaction = 
				fragmentManager.beginTransaction();
		
		productFragment.setArguments(data);
		// The first pair animates this transaction's enter and exit; the second pair is used when
		// it is popped from the back stack.
		fragmentTransaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out, R.anim.push_right_in, R.anim.push_right_out);
		
		fragmentTransaction.replace(R.id.fragment, productFragment);
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commit();
	}

	/**
	 * Flips the search and filter panel between VISIBLE and GONE; after a search or filter it is
	 * called to close the panel.
	 */
	public void toggleSearchView(){
		if (layoutSearch.getVisibility() == View.GONE) {
			layoutSearch.setVisibility(View.VISIBLE);
		} else {
			layoutSearch.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onClick(View v) {}

	/**
	 * Routes the two message codes to loading the list or showing the brief overlay; search and
	 * sub-menu clicks post HANDLER_SHOW_LOADING instead of calling showLoading directly.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case HANDLER_GET_PRODUCT_LIST_DATA:
				getProductListData();
				
				break;
			case HANDLER_SHOW_LOADING:
				showLoading();
				break;
			}
		}
	};

	/**
	 * The cached list is used only when the manager holds items and its common flag is true. In
	 * that case arrayProduct is filled from it only if still null, so a full list already loaded
	 * here is not replaced by a filtered one. Otherwise the flag is set back to true, so a later
	 * reload reuses what this request stores, and all products are requested with getResult as the
	 * callback.
	 */
	private void getProductListData() {
		if(ProductDataManager.getInstance(context).getArrayCount() != 0 && ProductDataManager.getInstance(context).getCommonProduct()) {
			if(arrayProduct==null){
				arrayProduct = ProductDataManager.getInstance(context).getArrayProduct();
			}
			
			arraySelected = ProductDataManager.getInstance(context).getArrayProduct();
			setGridView();
		} else {
			ProductDataManager.getInstance(context).setCommonProduct(true);
			ProgressDialogHelper.getInstance().showLoading(context);
			NetworkHandler.getInstance(context).requestGetProductAll(1, this);
		}
	}
	
	/**
	 * checkDirect runs before the adapter is attached, so a pending direct open starts as soon as
	 * data is ready. After that, grid taps pass their position, an index into arraySelected, as
	 * "product_index".
	 */
	private void setGridView(){
		checkDirect();
		gridAdapter = new GridAdapter(context);
		gridView.setAdapter(gridAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle data = new Bundle();
				data.putInt("product_index", position);
				
				ProductFragment productFragment = new ProductFragment();
				
				FragmentManager fragmentManager = getFragmentManager();
				FragmentTransaction fragmentTransaction = 
						fragmentManager.beginTransaction();
				
				productFragment.setArguments(data);
				fragmentTransaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out, R.anim.push_right_in, R.anim.push_right_out);
				
				fragmentTransaction.replace(R.id.fragment, productFragment);
				fragmentTransaction.addToBackStack(null);
				fragmentTransaction.commit();				
			}
		});
	}

	@Override
	public void getResult(int responseID, Object result) throws JSONException {
		// Hidden first so the dialog closes even when parsing fails.
		ProgressDialogHelper.getInstance().hideLoading();
		try {
			JSONArray jArr = new JSONArray(result.toString());

			JSONArray jArrTemp = new JSONArray();
			arraySelected = new JSONArray();
			for (int i=0; i<jArr.length(); i++) {
				try {
					JSONObject jObj = jArr.getJSONObject(i);
					if (jObj.getInt("post") == 1) {
						jArrTemp.put(jObj);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// Each array comes from its own parse of the same text, so arrayProduct and
			// arraySelected are distinct arrays with distinct objects; only arraySelected is
			// handed to the manager.
			arrayProduct = new JSONArray(jArrTemp.toString());
			arraySelected = new JSONArray(jArrTemp.toString());
			ProductDataManager.getInstance(context).setArrayProduct(arraySelected);
			setGridView();
		} catch (Exception e) {}

	}

	@Override
	public void resultError(int responseID) {
		ProgressDialogHelper.getInstance().hideLoading();
	}

	@Override
	public void error(int responseID) {
		ProgressDialogHelper.getInstance().hideLoading();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// The analytics activity start and stop are reported with the host activity, tied to this
		// fragment's onStart and onStop.
		GoogleAnalytics.getInstance(context).reportActivityStart((Activity) context);
	}
	
	@Override
	public void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(context).reportActivityStop((Activity) context);
	}
		
	/**
	 * Adapter for the two panel rows. The superclass gets no resource and no items; getCount and
	 * getView are overridden, so the rows come from strMenu and arrayMenu.
	 */
	private class ListAdapter extends ArrayAdapter<String>{

		public ListAdapter(Context context) {
			super(context, 0);
		}

		@Override
		public int getCount() {
			return strMenu.length;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v==null) {
				LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.search_menu_row, null);
			}
			
			RelativeLayout layoutRow	= (RelativeLayout) v.findViewById(R.id.layoutRow);
			LinearLayout layoutSubMenu	= (LinearLayout) v.findViewById(R.id.layoutSubMenu);
			ImageView imgArrow 			= (ImageView) v.findViewById(R.id.imgArrow);
			TextView txtMenu			= (TextView) v.findViewById(R.id.txtMenu);
			
			txtMenu.setText(strMenu[position]);	
			
			// The expanded row replays its opening animation and rebuilds its sub-menu on every
			// getView call, because notifyDataSetChanged rebinds all rows.
			if (clickedIndex == position) {
				layoutSubMenu.startAnimation(AnimationUtils.loadAnimation(context, R.anim.open_slow));
				layoutSubMenu.setVisibility(View.VISIBLE);
				imgArrow.setSelected(true);
				
				// Removing the old children first keeps a rebound row from gaining duplicate
				// items.
				layoutSubMenu.removeAllViews();
				final String[] strSubMenu = arrayMenu.get(position); 
				for (int i=0; i<strSubMenu.length; i++) {
					SubMenuView subMenu = new SubMenuView(context, strSubMenu[i], i);
					subMenu.setSubMenuListener(new SubMenuView.SubMenuListener() {
						
						@Override
						public void menuClick(int index) {
							// Maps the label to the value stored in the product's field; "All",
							// "L'ACTION" and "CLENSURE" keep their own text. Category keys are
							// tested against "type" and brand keys against "brand", both as
							// case-insensitive substrings; e.g. "Eyelash" becomes "EYE_TOP" and
							// keeps a product whose type is "eye_top". Each filter starts again
							// from arrayProduct, so filters replace one another rather than
							// combining.
							String strKey = strSubMenu[index];
							
							
							if (position == 0) {
								if (strKey.equals("All")) {
									strKey = "All";
								} else if (strKey.equals("Eyelash")) {
									strKey = "EYE_TOP";
								} else if (strKey.equals("Underlash")) {
									strKey = "EYE_BOTTOM";
								} else if (strKey.equals("EyeLiner & Mascara")) {
									strKey = "EYE_LINER";
								} else if (strKey.equals("Face")) {
									strKey = "FACE";
								} else if (strKey.equals("Lip")) {
									strKey = "LIP";
								}
								
								arraySelected = new JSONArray();
								
								for (int i=0; i<arrayProduct.length(); i++) {
									try {
										if (strKey.equals("All")) {
											arraySelected.put(arrayProduct.getJSONObject(i));
										} else {
											String strType = arrayProduct.getJSONObject(i).getString("type");
											if (strType.toUpperCase().contains(strKey.toUpperCase())) {
												arraySelected.put(arrayProduct.getJSONObject(i));
											}
										}
										
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							} else if (position == 1) {
								if (strKey.equals("All")) {
									strKey = "All";
								} else if (strKey.equals("Dolly Wink")) {
									strKey = "DW";
								} else if (strKey.equals("Candy Doll")) {
									strKey = "CD";
								} else if (strKey.equals("Eyemazing")) {
									strKey = "EM";
								} else if (strKey.equals("Eyetalk")) {
									strKey = "ET";
								} else if (strKey.equals("Decolog")) {
									strKey = "DL";
								} else if (strKey.equals("KOJI")) {
									strKey = "KJ";
								} else if (strKey.equals("Spring Heart")) {
									strKey = "SH";
								} else if (strKey.equals("Lash Concierge")) {
									strKey = "LC";
								} else if (strKey.equals("Charming Kiss")) {
									strKey = "CK";
								} else if (strKey.equals("L'ACTION")) {
									strKey = "L'ACTION";
								} else if (strKey.equals("CLENSURE")) {
									strKey = "CLENSURE";
								}
								
								arraySelected = new JSONArray();
								
								for (int i=0; i<arrayProduct.length(); i++) {
									try {
										if (strKey.equals("All")) {
											arraySelected.put(arrayProduct.getJSONObject(i));
										} else {
											String strBrand = arrayProduct.getJSONObject(i).getString("brand");
											if (strBrand.toUpperCase().contains(strKey.toUpperCase())) {
												arraySelected.put(arrayProduct.getJSONObject(i));
											}
										}
										
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}
							
							// Same hand-off as a successful search: publish the subset, refresh
							// the grid, close the panel and post the brief overlay.
							ProductDataManager.getInstance(context).setArrayProduct(arraySelected);
							gridAdapter.notifyDataSetChanged();
							toggleSearchView();
							mHandler.sendEmptyMessage(HANDLER_SHOW_LOADING);
						}

					});
					
					LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT
							);
					subMenu.setLayoutParams(param);
					layoutSubMenu.addView(subMenu);
				}
			} else {
				// A collapsed row is changed only if its sub-menu is still showing, so rows that
				// are already closed are left alone.
				if (layoutSubMenu.getVisibility() == View.VISIBLE) {
					imgArrow.setSelected(false);
					layoutSubMenu.setVisibility(View.GONE);
				}
			}
			
			// Tapping a row clears search focus and toggles clickedIndex: tapping the open row
			// closes it, and tapping another opens that one, while the previous row closes on
			// rebind.
			layoutRow.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					searchView.clearFocus();
					if (clickedIndex == position) {
						clickedIndex = -1;
					} else {
						clickedIndex = position;
					}
					subMenuAdapter.notifyDataSetChanged();
				}
			});
			return v;
		}
	}
	/*
	 * gridAdapter
	 */
	public class GridAdapter extends BaseAdapter {

		Context context = null;

		public GridAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			// Counts arraySelected at call time, so the grid follows whichever array the field
			// currently holds.
			return arraySelected.length();
		}

		@Override
		public Object getItem(int position) {
			Object o = null;
			
			try {
				// An index outside arraySelected throws JSONException, which is logged, and null
				// is returned.
				o = arraySelected.get(position);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			return o;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.grid_row, null);
			}
			
			TextView txtBrand = (TextView) v.findViewById(R.id.txtBrand);
			TextView txtName = (TextView) v.findViewById(R.id.txtName);
			TextView txtPrice = (TextView) v.findViewById(R.id.txtPrice);
			TextView txtOldPrice  = (TextView)v.findViewById(R.id.txtOldPrice);
			
			RelativeLayout layoutSalePrice = (RelativeLayout)v.findViewById(R.id.layoutSalePrice);
			SmartImageView imgProduct = (SmartImageView) v.findViewById(R.id.imgProduct);
			SmartImageView imgBadge1 = (SmartImageView) v.findViewById(R.id.badge1);
			SmartImageView imgBadge2 = (SmartImageView) v.findViewById(R.id.badge2);
			
			imgProduct.setScaled(false);

			// Clearing the bitmap keeps a recycled cell from showing the previous product's
			// picture while the new one loads.
			imgProduct.setImageBitmap(null);
			
			try {
				JSONObject data = (JSONObject) arraySelected.get(position);
				
				txtBrand.setText(DataKey.getBrandString(data.getString("brand")));
				txtName.setText(data.getString("name"));
				// Prices are stored as strings and parsed to int before formatting, then a
				// currency suffix is appended.
				txtPrice.setText(StringFormatter.getMoneyFormat(Integer.parseInt(data.getString("price")))+"원");
				imgProduct.setImageUrl("http://cosmetics-shop.example/www/upload/product/"+data.getString("image_thum"));
				
				String strBadge1 = data.getString("badge1"); 
				String strBadge2 = data.getString("badge2");

				// Sale items ("flg" equal to "Y") show the old price and put the sale badge in the
				// first slot, overriding "badge1". Otherwise "badge1" shows unless it is "none".
				// The second slot follows "badge2" in both cases. INVISIBLE rather than GONE keeps
				// the badge's space. E.g. flg "N", badge1 "none" and badge2 "new" hide the first
				// slot and load new.png into the second.
				if(data.getString("flg").equals("Y")) {
					layoutSalePrice.setVisibility(View.VISIBLE);
					txtOldPrice.setText(StringFormatter.getMoneyFormat(Integer.parseInt(data.getString("oldPrice")))+"원");
					
					imgBadge1.setVisibility(View.VISIBLE);
					imgBadge1.setImageUrl("http://cosmetics-shop.example/www/upload/product/sale.png");
				} else {
					layoutSalePrice.setVisibility(View.GONE);
					if(!strBadge1.equals("none")) {
						imgBadge1.setVisibility(View.VISIBLE);
						imgBadge1.setImageUrl("http://cosmetics-shop.example/www/upload/product/"+strBadge1+".png");
					} else {
						imgBadge1.setVisibility(View.INVISIBLE);
					}
				}
				
				if(!strBadge2.equals("none")) {
					imgBadge2.setVisibility(View.VISIBLE);
					imgBadge2.setImageUrl("http://cosmetics-shop.example/www/upload/product/"+strBadge2+".png");
				} else {
					imgBadge2.setVisibility(View.INVISIBLE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			return v;
		}

	}
}
