/*
 * Shows a title-less dialog with a transparent background, holding a product's detail image and
 * two buttons. Callers set a listener with setProductDetailListener and choose the product with
 * setProductData before showing it. Each button calls its listener method and then dismisses the
 * dialog.
 */
package com.veldador.beautipop.product;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.veldador.beautipop.R;
import com.loopj.android.image.SmartImageView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductDetailDialog extends Dialog {
	public static interface ProductDetailListener {
		abstract public void clickGo();
		abstract public void clickTry();
	}

	private Context 			_context;
	private ProductDetailListener _listener;
	private JSONObject			productData;
	private int					productIndex;
	private	SmartImageView		imgProduct;
	private ImageButton			btnGo, btnTry;
	
	public ProductDetailDialog(Context context) {
		super(context);
		
		_context = context;
		
		// The title feature must be requested before setContentView, which follows.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// background 투명처리
		getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		setContentView(R.layout.dialog_product_detail);
		
		// The dialog window is sized to wrap its content rather than use the default dialog width.
		WindowManager.LayoutParams wmlp = getWindow().getAttributes();
		wmlp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		wmlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;

		imgProduct = (SmartImageView) findViewById(R.id.imgProduct);
		imgProduct.setScaled(false);

		btnGo = (ImageButton) findViewById(R.id.btnGo);
		btnGo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 버튼이 눌러졌을 때 처리
				_listener.clickGo();
				dismiss();
			}
		});
		
		btnTry = (ImageButton) findViewById(R.id.btnTry);
		btnTry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 버튼이 눌러졌을 때 처리
				_listener.clickTry();
				dismiss();
			}
		});
	}
	
	public void setProductDetailListener(ProductDetailListener listener) {
		_listener = listener;
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * index picks the entry from arrayData. If the lookup fails, productData and the image keep
	 * their previous values.
	 */
	public void setProductData(JSONArray arrayData, int index) {
		productIndex = index;
		
		try {
			productData = arrayData.getJSONObject(productIndex);
			// The image_detail value is appended to a fixed upload path to form the image URL.
			imgProduct.setImageUrl("http://m.shop.example/www/upload/product/" + productData.getString("image_detail"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
