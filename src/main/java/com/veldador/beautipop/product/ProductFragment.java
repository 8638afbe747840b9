/*
 * Shows one product at a time from ProductDataManager, starting at the index passed in the
 * fragment arguments, and lets the user step to the previous or next product, open the buy screen,
 * play the product video, or start a try-on from the camera or the album. onCreateView wires the
 * views and reads the index and the product count, then onActivityCreated loads the first image.
 * Each arrow press re-runs setProductImage and setButtonStatus, so the image, the name and the
 * arrow and try-it state follow productIndex. Scrolling up or down slides the menu in or out, and
 * showedMenu records which state it is in. Screen views and button clicks are sent to the
 * application's analytics tracker.
 */
package com.veldador.beautipop.product;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.veldador.beautipop.GuideActivity;
import com.veldador.beautipop.MainActivity;
import com.veldador.beautipop.MyApplication;
import com.veldador.beautipop.R;
import com.veldador.beautipop.data.DataKey;
import com.veldador.beautipop.data.ProductDataManager;
import com.veldador.beautipop.view.EventScrollView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.loopj.android.image.SmartImageView;

import org.json.JSONException;

/**
 * A single onClick serves all five buttons and tells them apart by view id.
 */
public class ProductFragment extends Fragment implements View.OnClickListener{

	private ImageButton btnLeft, btnRight;
	private Button btnTryIt;

	private SmartImageView imgProduct;
	private RelativeLayout layoutMenu;
	
	private View _view = null;
	private Context context = null;
	
	/**
	 * Position in ProductDataManager's array; the arrow handlers only move it while it stays
	 * between 0 and count-1.
	 */
	private int productIndex;
	/**
	 * Read once in onCreateView; the arrow checks compare productIndex against count-1.
	 */
	private int count;
	
	private EventScrollView scrollView;

	private String productName;

	/**
	 * Sent as "image_type" to ProductTryActivity to say whether the photo comes from the camera or
	 * the album.
	 */
	private static final int PICTURE_CAMERA = 1; 
	private static final int PICTURE_ALBUM = 2; 
	
	/**
	 * Set by setButtonStatus from the product's "try" field; onClick only offers the try-on dialog
	 * when it is 1.
	 */
	int enableTry = 0;
	
	/**
	 * Starts true because the menu is visible when the layout is first shown; the checks against
	 * it mean an animation runs only when the state actually changes.
	 */
	private boolean showedMenu = true;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the returned view is attached to the container by the
		// fragment framework.
		_view = inflater.inflate(R.layout.fragment_product, container, false);
		
		context = getActivity();
		
        // Context is cast to Activity to reach the application's tracker; a "Product View" screen
        // hit is sent each time the view is created.
        Tracker t = ((MyApplication) ((Activity) context).getApplication()).getTracker(
                MyApplication.TrackerName.APP_TRACKER);
		
        t.setScreenName("Product View");
        t.send(new HitBuilders.AppViewBuilder().build());

		imgProduct = (SmartImageView) _view.findViewById(R.id.imgProduct);
		imgProduct.setScaled(false);
		
		layoutMenu = (RelativeLayout) _view.findViewById(R.id.layoutMenu);

		scrollView = (EventScrollView) _view.findViewById(R.id.scrollView);
		// Repeated scroll events in the same direction do nothing, because the flag is flipped
		// only when the state changes.
		scrollView.setEventScrollListener(new EventScrollView.EventScrollListener(){

			@Override
			public void eventUp() {
				if(showedMenu == false){
					showedMenu = true;
					showMenuView();
				}
			}

			@Override
			public void eventDown() {
				if(showedMenu == true){
					showedMenu = false;
					hideMenuView();
				}
							
			}

			
		});
		
		btnLeft = (ImageButton) _view.findViewById(R.id.btnLeft);
		btnRight = (ImageButton) _view.findViewById(R.id.btnRight);
		
		Button btnBuy = (Button) _view.findViewById(R.id.btnBuy);
		btnBuy.setOnClickListener(this);
		
		Button btnVideo = (Button) _view.findViewById(R.id.btnVideo);
		btnVideo.setOnClickListener(this);
		
		btnTryIt = (Button) _view.findViewById(R.id.btnTry);
		btnTryIt.setOnClickListener(this);
		
		btnLeft.setOnClickListener(this);
		btnRight.setOnClickListener(this);
		
		Bundle args = getArguments();
		// A missing "product_index" key reads as 0, which is the first product.
		productIndex = args.getInt("product_index");
		Log.d("beautipop","product index : "+productIndex);
		
		count = ProductDataManager.getInstance(context).getArrayCount();
		
		// Needs count, so it must come after the count is read.
		setButtonStatus();
		
		GuideActivity.checkGuide(context, GuideActivity.GUIDE_KEY_PRODUCT);
		
		return _view;
	}
	
	/**
	 * Example: with count 5, index 0 hides the left arrow and index 4 hides the right one; with
	 * count 1 both arrows are hidden.
	 */
	private void setButtonStatus(){
		btnLeft.setVisibility(View.VISIBLE);
		btnRight.setVisibility(View.VISIBLE);
		
		if(productIndex == 0){
			btnLeft.setVisibility(View.INVISIBLE);
		}
		
		if(productIndex == count-1){
			btnRight.setVisibility(View.INVISIBLE);
		}
		
		// Reset first, so a product whose "try" is missing or not a number has try-on off.
		enableTry = 0;
		try {
			// The "try" field is a string, so "1" enables try-on and any other number disables it.
			enableTry = Integer.parseInt(ProductDataManager.getInstance(context).getProductData(productIndex).getString("try"));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		if(enableTry == 1){
			btnTryIt.setBackgroundResource(R.drawable.try_it_on_button);
		}else{
			btnTryIt.setBackgroundResource(R.drawable.try_it_on_button_disable);
		}		
	}
    
	/**
	 * A view animation does not change the view's own properties, so alpha is set when it ends;
	 * hideMenuView sets it to 0 to keep the menu hidden, and this method restores it to 1.
	 */
	private void showMenuView(){

		Animation push_up_in = AnimationUtils.loadAnimation(context, R.anim.push_up_in);
		
		push_up_in.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				
				layoutMenu.setAlpha(1.0f);
			}
		});
		
		layoutMenu.startAnimation(push_up_in);
	}
	
	private void hideMenuView(){

		Animation push_down_out = AnimationUtils.loadAnimation(context, R.anim.push_down_out);
		
		push_down_out.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				
				layoutMenu.setAlpha(0.0f);
			}
		});
		
		layoutMenu.startAnimation(push_down_out);
	}
    
    
    
	/**
	 * Runs after onCreateView, so productIndex and the views are already set.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		setProductImage();		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// MainActivity's header is static and shared, so each screen sets its own logo and
		// list-button visibility on resume.
		MainActivity.setImageLogo(R.drawable.beautipop_logo);
		MainActivity.setListBtnVisible(false);
	}
	
	private void setProductImage(){
		
		// Scrolls back to the top and shows the menu again, so each product opens the same way.
		scrollView.scrollTo(0, 0);

		if(showedMenu == false){
			showedMenu = true;
			showMenuView();
		}

		// Clears the old bitmap so the previous product does not stay visible while the new URL
		// loads.
		imgProduct.setImageBitmap(null);
		
		try {
        	String url = "http://shop.example/www/upload/product/" + ProductDataManager.getInstance(context).getProductData(productIndex).getString("image_detail");
        	Log.d("beautipop","url :"+url);
        	imgProduct.setImageUrl(url);
        	// Brand label plus name, used only as the analytics label; if reading the JSON fails,
        	// the previous name is kept.
        	productName = DataKey.getBrandString(ProductDataManager.getInstance(context).getProductData(productIndex).getString("brand")) + " " + ProductDataManager.getInstance(context).getProductData(productIndex).getString("name");
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
    @Override
    public void onClick(View v) {
		// The tracker is looked up again on every click rather than stored.
		Tracker t = ((MyApplication) ((Activity) context).getApplication()).getTracker(
	            MyApplication.TrackerName.APP_TRACKER);

    	switch (v.getId()) {
		case R.id.btnTry:

	        t.send(new HitBuilders.EventBuilder()
	        		.setCategory("ProductView")
	        		.setAction("Click Try")
	        		.setLabel("Product : " + productName)
	        		.build());
			
	        if(enableTry == 1){
				// The positive button opens the camera and the negative button opens the album;
				// both start ProductTryActivity with the current index.
				final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context,AlertDialog.THEME_HOLO_LIGHT );
				
	            //alert setting
	            alertDialogBuilder.setMessage(R.string.PICKER_MENU_TRYITON);
	            
				// 확인버튼 "카메라촬영" 리스너 설정
				alertDialogBuilder.setPositiveButton(R.string.PICKER_MENU_TAKE_PHOTO, 
		                new DialogInterface.OnClickListener() {
		                        @Override
		                        public void onClick(DialogInterface dialog, int which) {
		                        	Intent intent = new Intent(context, ProductTryActivity.class);
		                        	intent.putExtra("image_type", PICTURE_CAMERA);
		                        	intent.putExtra("product_index", productIndex);
		                        	startActivity(intent);
		                        }
		                });
				 
				// 부정버튼 "앨범" 리스너 설정
				alertDialogBuilder.setNegativeButton(R.string.PICKER_MENU_SAVED_PHOTO, 
		                new DialogInterface.OnClickListener() {
		                    @Override
		                    public void onClick(DialogInterface dialog, int which) {
			                	Intent intent = new Intent(context, ProductTryActivity.class);
			                	intent.putExtra("image_type", PICTURE_ALBUM);
			                	intent.putExtra("product_index", productIndex);
			                	startActivity(intent);
		                    }	
		                });
				// 알람창 컨트롤
				alertDialogBuilder.setCancelable( true );
				final AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();
			
	        }else{
				// Try-on is disabled for this product, so a short toast is shown instead of the
				// dialog.
				Toast.makeText(context, getString(R.string.product_try_disable), Toast.LENGTH_SHORT).show();

	        }
	        break;
		case R.id.btnLeft:
			// setButtonStatus runs even when the index does not move, which refreshes the arrows
			// and enableTry.
			if(productIndex > 0) {
				productIndex--;
				setProductImage();
				
				// Moving to the previous product slides in from the right, and moving to the next
				// one slides in from the left.
				Animation push_right_in = AnimationUtils.loadAnimation(context, R.anim.push_right_in);
				imgProduct.startAnimation(push_right_in);				
			}

			setButtonStatus();
			break;

		case R.id.btnRight:
			if(productIndex < count - 1) {
				productIndex++;
				setProductImage();				
			
				Animation push_left_in = AnimationUtils.loadAnimation(context, R.anim.push_left_in);
				imgProduct.startAnimation(push_left_in);				
			}

			setButtonStatus();			
			break;
		case R.id.btnBuy:
	        t.send(new HitBuilders.EventBuilder()
    		.setCategory("ProductView")
    		.setAction("Click Buy")
    		.setLabel("Product : " + productName)
    		.build());

			// ProductBuyActivity gets only the index and looks up the product itself.
			startActivity(new Intent(context, ProductBuyActivity.class).putExtra("product_index", productIndex));
			break;
		case R.id.btnVideo:

	        t.send(new HitBuilders.EventBuilder()
    		.setCategory("ProductView")
    		.setAction("Click Video")
    		.setLabel("Product : " + productName)
    		.build());
			
			// Setting the type to video/mp4 lets the system pick a video player for the URL; if
			// the "video" field cannot be read, nothing is started.
			Intent intent = new Intent(Intent.ACTION_VIEW);

			try {
				Uri uri = Uri.parse("http://shop.example/www/upload/product/" + ProductDataManager.getInstance(context).getProductData(productIndex).getString("video"));
				Log.d("shopapp", "video : " + uri.toString());

				intent.setDataAndType(uri, "video/mp4");
				context.startActivity(intent);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			break;
		default:
			break;
		}
    }

    
	@Override
	public void onStart() {
		super.onStart();
		// Paired with reportActivityStop in onStop, both reported against the hosting activity.
		GoogleAnalytics.getInstance(context).reportActivityStart((Activity) context);
	}

	@Override
	public void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(context).reportActivityStop((Activity) context);
	}	
	
}
