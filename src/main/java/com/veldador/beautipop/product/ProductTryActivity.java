/*
 * Lets a user preview makeup products over their own photo and upload the result. On creation it
 * reads a product index and an image source from the launching intent, then starts the camera or a
 * photo picker. onActivityResult scales and rotates the returned image, shows it and asks the
 * server for recommended products. When that answer reaches getResult, the recommendation list is
 * filled and the launching product is placed as overlay stickers; products tapped in the list go
 * through the same setStickerView path. arraySticker and layoutContainer must change together, and
 * saving snapshots both the overlay and the bare photo for upload.
 */
package com.veldador.beautipop.product;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.veldador.beautipop.GuideActivity;
import com.veldador.beautipop.LoginDialogActivity;
import com.veldador.beautipop.MainActivity;
import com.veldador.beautipop.MyApplication;
import com.veldador.beautipop.R;
import com.veldador.beautipop.data.PictureValueManager;
import com.veldador.beautipop.data.ProductDataManager;
import com.veldador.beautipop.data.UserData;
import com.veldador.beautipop.network.NetworkHandler;
import com.veldador.beautipop.view.CircleListView;
import com.veldador.beautipop.view.CircularViewModifier;
import com.veldador.beautipop.view.ProgressDialogHelper;
import com.veldador.beautipop.view.StickerView;
import com.veldador.beautipop.view.ZoomableRelativeLayout;
import com.veldador.beautipop.slide.SlideMenuDefine;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.hwj4477.androidlib.utilities.BitmapHelper;
import com.hwj4477.androidlib.utilities.DeviceUtil;
import com.hwj4477.androidlib.utilities.TimeHelper;
import com.loopj.android.http.RequestParams;
import com.loopj.android.image.SmartImageView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductTryActivity extends Activity implements NetworkHandler.ResultListener, View.OnClickListener, SeekBar.OnSeekBarChangeListener {

	private static final String PRODUCT_TRY_EYE_TOP="EYE_TOP";
	private static final String PRODUCT_TRY_EYE_BOTTOM="EYE_BOTTOM";
	private static final String PRODUCT_TRY_EYE_LINER="EYE_LINER";
	private static final String PRODUCT_TRY_LIP="LIP";
	private static final String PRODUCT_TRY_FACE="FACE";
	
	/**
	 * These two values are both the "image_type" extra read in getIntentImage and the request
	 * codes checked in onActivityResult.
	 */
	private static final int PICTURE_CAMERA = 1;
	private static final int PICTURE_ALBUM = 2;

	/**
	 * Response ids passed to NetworkHandler and matched in getResult. They are separate from the
	 * activity request codes above, even though both sets start at 1.
	 */
	private static final int REQUEST_PRODUCT_LIST = 1;
	private static final int REQUEST_IMAGE_SAVE = 2;

	private Context context;

	private RelativeLayout layoutRecommand;
	private ZoomableRelativeLayout layoutTry;
	private ImageButton btnSave, btnReset;
	private CircleListView productListView;
	private ImageView imgPicture;	
	private AbsoluteLayout layoutContainer;
	private RelativeLayout layoutControl;
	private SeekBar seekBar;

	/**
	 * Holds at most one sticker per sticker type, in the order they were added. Every entry is
	 * also a child of layoutContainer; delete and reset remove from both.
	 */
	private ArrayList<StickerView> arraySticker = new ArrayList<StickerView>();

	/**
	 * Index into ProductDataManager's product data for the product this screen was opened for.
	 * Read once in onCreate and used again on reset and for the recommendation request.
	 */
	private int productIndex;
	/**
	 * The recommendation list as shown by the adapter. When the server returns more than one
	 * product, it holds an extra blank entry at each end.
	 */
	private JSONArray arrayProduct;
	/**
	 * The current photo after scaling and rotation. It is set only when loading succeeded, and
	 * setPictureRotate reads it.
	 */
	private Bitmap bitmapPicture;

	/**
	 * Every view is looked up before getIntentImage runs, because the camera or picker result
	 * later writes into imgPicture and the sticker layouts. One screen-view hit is sent per
	 * creation.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_try);

		context = this;
		
		Tracker t = ((MyApplication) getApplication()).getTracker(MyApplication.TrackerName.APP_TRACKER);
		t.setScreenName("Product Try");
		t.send(new HitBuilders.AppViewBuilder().build());

		layoutRecommand = (RelativeLayout) findViewById(R.id.layoutRecommand);
		layoutTry = (ZoomableRelativeLayout) findViewById(R.id.layoutTry);
		layoutContainer = (AbsoluteLayout) findViewById(R.id.layoutContainer);
		layoutControl = (RelativeLayout) findViewById(R.id.layoutControl);
		seekBar = (SeekBar) findViewById(R.id.seekBar);
		seekBar.setOnSeekBarChangeListener(this);
		productListView = (CircleListView) findViewById(R.id.productListView);
		btnSave = (ImageButton) findViewById(R.id.btnSave);
		btnReset = (ImageButton) findViewById(R.id.btnReset);
		btnSave.setOnClickListener(this);
		btnReset.setOnClickListener(this);

		imgPicture = (ImageView) findViewById(R.id.imgPicture);

		// With no extra this defaults to 0, which is then used as the product index.
		productIndex = getIntent().getIntExtra("product_index", 0);

		getIntentImage();
	}
	/**
	 * An "image_type" that is neither 1 nor 2 (the default 0 included) launches nothing. In that
	 * case no picture is loaded and no recommendation request is made.
	 */
	private void getIntentImage() {
		int pictureType = getIntent().getIntExtra("image_type", 0);

		switch(pictureType) {
		case PICTURE_CAMERA:
			// The camera writes into a MediaStore entry created here in advance. Its URI is kept
			// in PictureValueManager because onActivityResult reads the image back from there, not
			// from the result intent.
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.TITLE, "BeautiPop Try");
			values.put(MediaStore.Images.Media.DESCRIPTION, "Try Image");

			Uri imageUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

			PictureValueManager.getInstance(context).setImageUri(imageUri);

			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			startActivityForResult(intent, PICTURE_CAMERA);
			break;
			
		case PICTURE_ALBUM:
			Intent intentAlbum = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(Intent.createChooser(intentAlbum, getString(R.string.PICKER_MENU_SAVED_PHOTO)),  PICTURE_ALBUM);
			break;
		}
	}

	/**
	 * Only called after a bitmap loaded successfully. The stickers themselves are placed later,
	 * once the recommendation request answers.
	 */
	private void setImagePicture(Bitmap bitmap) {
		imgPicture.setImageBitmap(bitmap);

		// 사용자의 사진에 어울리는 제품 리스트를 가져옴
		getRecommandProduct();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Places the stickers for one product. Sizes come from the container's current width, so they
	 * only make sense once it has been laid out. Example with width 1080: sticker 270x270 and
	 * margin 135. An eye pair sits at x=135 and x=675 with y=135. Lip becomes 405x270 at x=338,
	 * y=540. Face becomes 405x405 at x=0 and x=675, y=405. A type not listed here places nothing.
	 * A missing "type", image or "product_id" key throws JSONException, and a non-numeric id
	 * throws NumberFormatException.
	 */
	private void setStickerView(JSONObject product, boolean deleteEnable) throws JSONException {
		String strType = product.getString("type");
		int iContainerWidth = layoutContainer.getWidth();

		int iStickerWidth = iContainerWidth/4;
		int iStickerHeight = iStickerWidth;
		int iMargin = iStickerWidth/2;

		// Every sticker already present is disabled and put down first. Seek-bar changes then only
		// affect the new product's stickers, unless addStickerView re-enables an existing sticker
		// of the same type.
		for (int i=0; i<arraySticker.size(); i++) {
			arraySticker.get(i).setEnabled(false);
			arraySticker.get(i).putSticker();
		}

		// Each sticker type (StickerView's EYE_TOP_LEFT to FACE_RIGHT) is one slot. Only the first
		// sticker of a pair carries the product id as its tag, so the product is listed once on save.
		if (strType.equals(PRODUCT_TRY_EYE_TOP)) {
			layoutControl.setVisibility(View.VISIBLE);
			// The progress matches the 0.9 alpha set below, so the bar starts where the stickers
			// are. Lip and face use 50 and 0.5 in the same way.
			seekBar.setProgress(90);

			int iPointX = iContainerWidth/2;
			int iPointY = iMargin;

			StickerView view;
			AbsoluteLayout.LayoutParams layoutParam;

			view = makeStickerView();
			view.setDeleteEnable(deleteEnable);
			view.setStickerImage("http://images.example/www/upload/product/"+product.getString("image_try1"));
			// Only the left sticker carries the numeric product id; the right one's tag stays null
			// and getProductsString skips it.
			view.setTag(Integer.parseInt(product.getString("product_id")));
			view.setStickerType(StickerView.EYE_TOP_LEFT);
			view.setImageAlpha(0.9f);

			layoutParam = new AbsoluteLayout.LayoutParams(iStickerWidth, iStickerHeight,
					iPointX-iStickerWidth-iMargin, iPointY);
			view.setPoint(layoutParam.x, layoutParam.y);
			view.setLayoutParams(layoutParam);
			addStickerView(view);

			view = makeStickerView();
			view.setDeleteEnable(deleteEnable);
			view.setStickerImage("http://images.example/www/upload/product/"+product.getString("image_try2"));
			view.setStickerType(StickerView.EYE_TOP_RIGHT);
			view.setImageAlpha(0.9f);

			layoutParam = new AbsoluteLayout.LayoutParams(iStickerWidth, iStickerHeight,
					iPointX+iMargin, iPointY);
			view.setPoint(layoutParam.x, layoutParam.y);
			view.setLayoutParams(layoutParam);
			addStickerView(view);
		} else if (strType.equals(PRODUCT_TRY_EYE_BOTTOM)) {
			layoutControl.setVisibility(View.VISIBLE);
			seekBar.setProgress(90);

			int iPointX = iContainerWidth/2;
			int iPointY = iMargin;

			StickerView view;
			AbsoluteLayout.LayoutParams layoutParam;

			view = makeStickerView();
			view.setDeleteEnable(deleteEnable);
			view.setStickerImage("http://images.example/www/upload/product/"+product.getString("image_try1"));
			view.setTag(Integer.parseInt(product.getString("product_id")));
			view.setStickerType(StickerView.EYE_BOTTOM_LEFT);
			view.setImageAlpha(0.9f);

			layoutParam = new AbsoluteLayout.LayoutParams(iStickerWidth, iStickerHeight,
					iPointX-iStickerWidth-iMargin, iPointY);
			view.setPoint(layoutParam.x, layoutParam.y);
			view.setLayoutParams(layoutParam);
			addStickerView(view);

			view = makeStickerView();
			view.setDeleteEnable(deleteEnable);
			view.setStickerImage("http://images.example/www/upload/product/"+product.getString("image_try2"));
			view.setStickerType(StickerView.EYE_BOTTOM_RIGHT);
			view.setImageAlpha(0.9f);

			layoutParam = new AbsoluteLayout.LayoutParams(iStickerWidth, iStickerHeight,
					iPointX+iMargin, iPointY);
			view.setPoint(layoutParam.x, layoutParam.y);
			view.setLayoutParams(layoutParam);
			addStickerView(view);
		} else if (strType.equals(PRODUCT_TRY_EYE_LINER)) {
			layoutControl.setVisibility(View.VISIBLE);
			seekBar.setProgress(90);

			int iPointX = iContainerWidth/2;
			int iPointY = iMargin;

			StickerView view;
			AbsoluteLayout.LayoutParams layoutParam;

			view = makeStickerView();
			view.setDeleteEnable(deleteEnable);
			view.setStickerImage("http://images.example/www/upload/product/"+product.getString("image_try1"));
			view.setTag(Integer.parseInt(product.getString("product_id")));
			view.setStickerType(StickerView.EYE_LINER_LEFT);
			view.setImageAlpha(0.9f);

			layoutParam = new AbsoluteLayout.LayoutParams(iStickerWidth, iStickerHeight,
					iPointX-iStickerWidth-iMargin, iPointY);
			view.setPoint(layoutParam.x, layoutParam.y);
			view.setLayoutParams(layoutParam);
			addStickerView(view);

			view = makeStickerView();
			view.setDeleteEnable(deleteEnable);
			view.setStickerImage("http://images.example/www/upload/product/"+product.getString("image_try2"));
			view.setStickerType(StickerView.EYE_LINER_RIGHT);
			view.setImageAlpha(0.9f);

			layoutParam = new AbsoluteLayout.LayoutParams(iStickerWidth, iStickerHeight,
					iPointX+iMargin, iPointY);
			view.setPoint(layoutParam.x, layoutParam.y);
			view.setLayoutParams(layoutParam);
			addStickerView(view);
		} else if (strType.equals(PRODUCT_TRY_LIP)) {
			layoutControl.setVisibility(View.VISIBLE);
			seekBar.setProgress(50);

			// Only the width grows here, so the lip sticker is 1.5 times wider than tall. It is
			// centred horizontally by subtracting half its width from the container centre.
			iStickerWidth = (int)(iStickerWidth*1.5);

			int iPointX = iContainerWidth/2 - iStickerWidth/2;
			int iPointY = iMargin*4;

			StickerView view;
			AbsoluteLayout.LayoutParams layoutParam;

			view = makeStickerView();
			view.setDeleteEnable(deleteEnable);
			view.setStickerImage("http://images.example/www/upload/product/"+product.getString("image_try1"));
			view.setTag(Integer.parseInt(product.getString("product_id")));
			view.setStickerType(StickerView.LIP);
			view.setImageAlpha(0.5f);

			layoutParam = new AbsoluteLayout.LayoutParams(iStickerWidth, iStickerHeight,
					iPointX, iPointY);
			view.setPoint(layoutParam.x, layoutParam.y);
			view.setLayoutParams(layoutParam);
			// Only the lip branch passes the widened size to the sticker image as well as to its
			// layout.
			view.setImageSize(iStickerWidth, iStickerHeight);
			addStickerView(view);
		} else if (strType.equals(PRODUCT_TRY_FACE)) {
			layoutControl.setVisibility(View.VISIBLE);
			seekBar.setProgress(50);

			iStickerWidth = (int)(iStickerWidth*1.5);
			iStickerHeight = (int)(iStickerHeight*1.5);

			int iPointX = iContainerWidth/2;
			int iPointY = iMargin*3;

			StickerView view;
			AbsoluteLayout.LayoutParams layoutParam;

			view = makeStickerView();
			view.setDeleteEnable(deleteEnable);
			view.setStickerImage("http://images.example/www/upload/product/"+product.getString("image_try1"));
			view.setTag(Integer.parseInt(product.getString("product_id")));
			view.setStickerType(StickerView.FACE_LEFT);
			view.setImageAlpha(0.5f);

			layoutParam = new AbsoluteLayout.LayoutParams(iStickerWidth, iStickerHeight,
					iPointX-iStickerWidth-iMargin, iPointY);
			view.setPoint(layoutParam.x, layoutParam.y);
			view.setLayoutParams(layoutParam);
			addStickerView(view);

			view = makeStickerView();
			view.setDeleteEnable(deleteEnable);
			view.setStickerImage("http://images.example/www/upload/product/"+product.getString("image_try2"));
			view.setStickerType(StickerView.FACE_RIGHT);
			view.setImageAlpha(0.5f);

			layoutParam = new AbsoluteLayout.LayoutParams(iStickerWidth, iStickerHeight,
					iPointX+iMargin, iPointY);
			view.setPoint(layoutParam.x, layoutParam.y);
			view.setLayoutParams(layoutParam);
			addStickerView(view);
		}
	}

	/**
	 * Builds a sticker bound to this activity's layouts. Its callbacks change the shared zoom of
	 * layoutTry, and a delete takes the sticker out of both the container and arraySticker.
	 */
	private StickerView makeStickerView() {
		final StickerView view = new StickerView(context);
		view.setStickerViewListener(new StickerView.StickerViewListener() {

			@Override
			public void setRotation(int value) {
				// Rotation is accumulated and capped to plus or minus 360; for example 350 plus a
				// step of 20 gives 370, which is stored as 360.
				int iRotate = (int) (view.getRotation() + value);
				if (iRotate > 360) iRotate = 360;
				else if (iRotate < -360) iRotate = -360;

				view.setRotation(iRotate);
			}

			@Override
			public void setResizeView(int iWidth, int iHeight) {
				// Copies the current params so only the size changes. The x/y are taken from the
				// view's on-screen position so a resize does not jump the sticker back to an older
				// spot.
				AbsoluteLayout.LayoutParams layoutParam = new AbsoluteLayout.LayoutParams(view.getLayoutParams());
				layoutParam.width = iWidth;
				layoutParam.height = iHeight;
				layoutParam.x = (int) view.getX();
				layoutParam.y = (int) view.getY();

				view.setLayoutParams(layoutParam);
			}

			@Override
			public void clickDelete() {
				layoutContainer.removeView(view);
				arraySticker.remove(view);
			}
			
			@SuppressLint("NewApi")
			@Override
			public void singleTap() {
				// A tap zooms the whole try area to 2x around the sticker.
				layoutTry.setScaleX(2f);
				layoutTry.setScaleY(2f);

				// Pivot example: a 270-wide sticker at x=135 gives 135*2 - 135 = 135. The result
				// is clamped to the range 0 to the layout's width (and 0 to its height for y).
				float fPointX = view.getX() * 2f - view.getWidth()/2.0f;
				if (fPointX > layoutTry.getWidth()) fPointX = layoutTry.getWidth();
				if (fPointX < 0f) fPointX = 0f;

				float fPointY = view.getY() * 2f - view.getHeight()/2.0f; 
				if (fPointY > layoutTry.getHeight()) fPointY = layoutTry.getHeight();
				if (fPointY < 0f) fPointY = 0f;

				layoutTry.setPivotX(fPointX);
				layoutTry.setPivotY(fPointY);
			}
			
			@Override
			public void putSticker() {
				// Putting a sticker down always returns the try area to normal scale.
				layoutTry.setScaleX(1f);
				layoutTry.setScaleY(1f);
			}
		});

		view.setLayoutContainer(layoutContainer);
		view.setControlButtonImages(R.drawable.btn_control, R.drawable.btn_put, R.drawable.delete_button);

		return view;
	}

	/**
	 * Only one sticker exists per type. A new sticker of an existing type is not added; its image
	 * and tag are copied into the existing sticker, which takes the seek bar's alpha and is
	 * re-enabled.
	 */
	private void addStickerView(StickerView view) {
		// When a sticker of the same type already exists, the passed view is never added to the
		// container, so it is simply dropped. Its alpha comes from the seek bar, which
		// setStickerView has just set; progress 90 gives 0.9.
		for (int i=0; i<arraySticker.size(); i++) {
			StickerView m_view = arraySticker.get(i);
			if (m_view.getStickerType() == view.getStickerType()) {
				m_view.setStickerImage(view.getImageUrl());
				m_view.setTag(view.getTag());
				m_view.setImageAlpha((float) seekBar.getProgress() / 100);
				m_view.setEnabled(true);
				arraySticker.get(i).getSticker();

				return;
			}
		}

		// A new type is added to both the list and the container, and the zoom is reset so the new
		// sticker is seen at normal scale.
		arraySticker.add(view);
		layoutContainer.addView(view);

		layoutTry.setScaleX(1f);
		layoutTry.setScaleY(1f);
	}

	/**
	 * Joins the non-null sticker tags with commas in list order; tags 12, null, 7 give "12,7".
	 * With no tagged stickers the result is an empty string.
	 */
	private String getProductsString() {
		String strResult = "";

		for (int i=0; i<arraySticker.size(); i++) {
			if (arraySticker.get(i).getTag() == null) continue;
			
			if (strResult.length() == 0) {
				strResult += arraySticker.get(i).getTag();
			} else {
				strResult += "," + arraySticker.get(i).getTag();
			}
		}

		return strResult;
	}

	/**
	 * The loading dialog shown here is hidden by whichever of getResult, resultError or error
	 * answers. If the product has no "recommand" field, the exception is only printed and the
	 * request goes out without that parameter.
	 */
	private void getRecommandProduct() {
		ProgressDialogHelper.getInstance().showLoading(context);
		
		RequestParams params = new RequestParams();
		try { params.put("recommand", ProductDataManager.getInstance(context).getProductData(productIndex).getString("recommand"));
		} catch (JSONException e) { e.printStackTrace(); }

		NetworkHandler.getInstance(context).requestRecommand(REQUEST_PRODUCT_LIST, params, this);
	}

	/**
	 * Every sticker is put down and the zoom is reset first, so the snapshot taken next shows the
	 * layout at normal scale.
	 */
	private void savePicture() {
		for (int i=0; i<arraySticker.size(); i++) {
			arraySticker.get(i).putSticker();
		}
		layoutTry.setScaleX(1f);
		layoutTry.setScaleY(1f);

		new AsyncTask<Void, Void, RequestParams>() {
			// Views are drawn on the main thread, before the work moves off it.
			private Bitmap bitmapContainer;
			private Bitmap bitmapBefore;
			
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				ProgressDialogHelper.getInstance().showLoading(context);
				// Views must be drawn on the UI thread, so both bitmaps are captured here before
				// doInBackground runs.
				bitmapContainer = BitmapHelper.getBitmapFromView(layoutContainer);
				bitmapBefore = BitmapHelper.getBitmapFromView(imgPicture);
			}
			
			@Override
			protected RequestParams doInBackground(Void... params) {

				String strFileName = UserData.getUserId(context).replace("@", "_").replace(".", "_")+"_"+TimeHelper.getTimeString("yyMMddHHmmss")+".png";

				RequestParams param = new RequestParams();

				param.put("user_id", UserData.getUserId(context));
				param.put("image", strFileName);
				param.put("image_before", "b_"+strFileName);
				param.put("contents", "");
				param.put("like_count", "0");
				param.put("comment_count", "0");
				// Builds the list of product ids from the tags on the current stickers.
				param.put("products", getProductsString());

				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				// The composed overlay is sent as "userfile" at quality 90. A second encode at
				// quality 50 becomes the "thum_" copy below.
				bitmapContainer.compress(Bitmap.CompressFormat.JPEG, 90, bos);
				byte[] bitmapdata = bos.toByteArray();
				ByteArrayInputStream bs = new ByteArrayInputStream(bitmapdata);

				param.put("userfile", bs, strFileName);		

				// 사용자 원본 이미지 저장
				ByteArrayOutputStream bos_before = new ByteArrayOutputStream();
				bitmapBefore.compress(Bitmap.CompressFormat.JPEG, 90, bos_before);
				byte[] bitmapdata_before = bos_before.toByteArray();
				ByteArrayInputStream bs_before = new ByteArrayInputStream(bitmapdata_before);

				param.put("userfile2", bs_before, "b_"+strFileName);	

				// 썸네일 이미지 저장
				ByteArrayOutputStream thum_bos = new ByteArrayOutputStream();
				bitmapContainer.compress(Bitmap.CompressFormat.JPEG, 50, thum_bos);
				byte[] thum_bitmapdata = thum_bos.toByteArray();
				ByteArrayInputStream thum_bs = new ByteArrayInputStream(thum_bitmapdata);

				param.put("userfile3", thum_bs, "thum_"+strFileName);	


				// 기기에 저장
				String strBeautipop = "beautipop";
				// Creates a "beautipop" folder under external storage if it is missing. Only the
				// composed image is stored there, not the bare photo.
				File file = new File(Environment.getExternalStorageDirectory().toString() + "/"+strBeautipop);
				if (!file.exists()) {
					file.mkdir();
				}
				BitmapHelper.saveBitmapImage(context, bitmapContainer,strBeautipop + "/"+strFileName);
				return param;
			}
			
			@Override
			protected void onPostExecute(RequestParams result) {
				super.onPostExecute(result);
				// All three outcomes hide the loading dialog shown in onPreExecute.
				NetworkHandler.getInstance(context).requestInsertGalleryData(REQUEST_IMAGE_SAVE, result, new NetworkHandler.ResultListener() {
					
					@Override
					public void resultError(int responseID) {
						ProgressDialogHelper.getInstance().hideLoading();
						Toast.makeText(context, getString(R.string.ALERT_TRY_FAILED),
								Toast.LENGTH_SHORT).show();
					}
					
					@Override
					public void getResult(int responseID, Object result) throws JSONException {
						ProgressDialogHelper.getInstance().hideLoading();
						
						// Counts as success only when the result's text parses as true;
						// Boolean.parseBoolean treats any other text, such as "1", as false.
						if (Boolean.parseBoolean(result.toString()) == true) {
							Toast.makeText(context, getString(R.string.ALERT_TRY_COMPLETE),
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(context, getString(R.string.ALERT_TRY_FAILED),
									Toast.LENGTH_SHORT).show();
						}
					}
					
					@Override
					public void error(int responseID) {
						ProgressDialogHelper.getInstance().hideLoading();
						Toast.makeText(context, getString(R.string.ALERT_TRY_FAILED),
								Toast.LENGTH_SHORT).show();
					}
				});
			}
			
		}.execute();
	}

	/**
	 * Every answer hides the loading dialog and runs the guide check; resultError and error do the
	 * same.
	 */
	@Override
	public void getResult(int responseID, Object result) throws JSONException {
		ProgressDialogHelper.getInstance().hideLoading();
		GuideActivity.checkGuide(context, GuideActivity.GUIDE_KEY_TRY);

		switch(responseID) {
		case REQUEST_PRODUCT_LIST:
			// The padding below makes a list of three into five entries: blank, a, b, c, blank.
			// The same blank object is added at both ends. A list of one product is left unpadded.
			arrayProduct = new JSONArray(result.toString());
			// 목록 양 끝에 빈 항목을 추가
			if (arrayProduct.length() > 1) {
				JSONArray arrayTemp = new JSONArray(result.toString());
				JSONObject data = new JSONObject();
				data.put("image_thum", "");

				arrayProduct = new JSONArray();
				arrayProduct.put(data);

				for (int i=0; i<arrayTemp.length(); i++) {
					arrayProduct.put(arrayTemp.get(i));
				}

				arrayProduct.put(data);
			}
			
			productListView.setAdapter(new HorizontalListAdapter());
			productListView.setViewModifier(new CircularViewModifier());
			// Posted so it runs after layout, when layoutRecommand has real sizes. The list
			// receives that layout's height as its width and its width as its height; the rows'
			// images are turned by -90 in getView.
			productListView.post(new Runnable() {

				@Override
				public void run() {
					layoutRecommand.setVisibility(View.VISIBLE);
					
					RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(productListView.getLayoutParams());

					param.width = layoutRecommand.getHeight();
					param.height = layoutRecommand.getWidth();
					
					productListView.setLayoutParams(param);
					layoutRecommand.setX(0);
					layoutRecommand.setY(layoutRecommand.getWidth()/2);

					productListView.scrollTo(0, 0);
				}
			});
			
			// The launching product's stickers are placed with delete disabled. Only products
			// tried from the list get a delete control.
			try { setStickerView(ProductDataManager.getInstance(context).getProductData(productIndex), false);
			} catch (JSONException e) { e.printStackTrace(); }
			break;
		}
	}

	@Override
	public void resultError(int responseID) {
		ProgressDialogHelper.getInstance().hideLoading();
		GuideActivity.checkGuide(context, GuideActivity.GUIDE_KEY_TRY);
	}

	@Override
	public void error(int responseID) {
		ProgressDialogHelper.getInstance().hideLoading();
		GuideActivity.checkGuide(context, GuideActivity.GUIDE_KEY_TRY);
	}

	/**
	 * Saving requires a login; otherwise only the login dialog is opened, and the user must press
	 * save again afterwards.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSave:
			if (UserData.isLogin(context) == true) {
				savePicture();
			} else {
				startActivity(new Intent(this, LoginDialogActivity.class));
			}
			
			break;
		case R.id.btnReset:
			// Reset removes every sticker view, starts an empty list and lays out the launching
			// product again, as on first load.
			for (int i=0; i<arraySticker.size(); i++) {
				StickerView view = arraySticker.get(i);
				layoutContainer.removeView(view);
			}

			arraySticker = new ArrayList<StickerView>();
			
			layoutTry.setScaleX(1f);
			layoutTry.setScaleY(1f);

			try {
				setStickerView(ProductDataManager.getInstance(context).getProductData(productIndex), false);
			} catch (JSONException e) { e.printStackTrace(); }
			break;
		}
	}

	/**
	 * Feeds arrayProduct to the circular list. getItem and getItemId return fixed values, so
	 * clicks are handled on each row's image rather than through the list.
	 */
	private class HorizontalListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return arrayProduct.length();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}


		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View v = convertView;

			// Rows are inflated only when there is no recycled view. The rest of the setup runs
			// every time, because a recycled row may still hold an earlier entry's image and click
			// listener.
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.product_dial_row, null);

			}

			final SmartImageView imgProduct = (SmartImageView) v.findViewById(R.id.imgProduct);

			try {
				final JSONObject productData = arrayProduct.getJSONObject(position);
				imgProduct.setRotation(-90);

				// A padding entry keeps its slot but is hidden, so the real products can scroll to
				// the list's ends. It gets no click listener.
				if (productData.getString("image_thum").equals("")) imgProduct.setVisibility(View.INVISIBLE);
				else {
					imgProduct.setVisibility(View.VISIBLE);
					imgProduct.setImageUrl("http://images.example/www/upload/product/"+productData.getString("image_thum"));
					imgProduct.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							ProductDetailDialog detailDialog = new ProductDetailDialog(context);
							// position indexes the padded list, so it counts the empty entry at the
							// start.
							detailDialog.setProductData(arrayProduct, position);
							detailDialog.setProductDetailListener(new ProductDetailDialog.ProductDetailListener() {

								@Override
								public void clickTry() {
									try {
										// Tried products are placed with delete enabled, replacing
										// any stickers of the same type through addStickerView.
										setStickerView(productData, true);
									} catch (JSONException e) { e.printStackTrace(); }
								}

								@Override
								public void clickGo() {
									// Hands the padded list to the shared manager so
									// MainActivity's product list can use the same positions.
									ProductDataManager.getInstance(context).setArrayProduct(arrayProduct);

									Intent intent = new Intent(ProductTryActivity.this, MainActivity.class);
									intent.putExtra("menu", SlideMenuDefine.MENU_PRODUCT_LIST);
									intent.putExtra("position", position);
									// CLEAR_TOP returns to an existing MainActivity on the task,
									// if there is one, opening the product list at this padded
									// position.
									intent.setFlags(
											Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(intent);
								}

							});
							detailDialog.show();
						}
					});
				}
			} catch (JSONException e) { e.printStackTrace(); }

			return v;
		}
	}

	/**
	 * Only changes made by the user apply. A programmatic setProgress in setStickerView therefore
	 * leaves stickers alone. Alpha is progress / 100, with a floor of 0.1, so progress 5 gives
	 * 0.1. Disabled stickers from earlier products keep their own alpha.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (fromUser == true) {
			float alpha = (float) ((float)progress/100.0);
			if (alpha < 0.1f) alpha = 0.1f;

			for (int i=0; i<arraySticker.size(); i++) {
				StickerView view = arraySticker.get(i);
				if (view.isEnabled()) view.setImageAlpha(alpha);
			}
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	/**
	 * Any result other than OK, such as a cancelled camera or picker, closes the activity. So does
	 * a load that leaves imgBitmap null.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) { 

		if (resultCode == RESULT_OK) {    
			Bitmap imgBitmap = null;

			switch (requestCode){
			case PICTURE_CAMERA:
				try {
					Log.d("ProductTry", "image Uri : "+PictureValueManager.getInstance(context).getImageUri());
					imgBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), PictureValueManager.getInstance(context).getImageUri());

					int iSrcWidth = imgBitmap.getWidth();
					int iSrcHeight = imgBitmap.getHeight();

					// Finds the smallest whole divisor that makes both sides fit the device width.
					// Example with a 3264x2448 image and a width of 1080: divisors 1 to 3 are too
					// large (3264/3 = 1088), and 4 gives 816x612.
					int iFix = 1;

					while (true) {
						int iFixWidth = iSrcWidth/iFix;
						int iFixHeight = iSrcHeight/iFix;

						if (iFixWidth <= DeviceUtil.getDeviceWidth(context) && iFixHeight <= DeviceUtil.getDeviceWidth(context)) {
							imgBitmap = Bitmap.createScaledBitmap(imgBitmap, iFixWidth, iFixHeight, true);


							// Landscape images are turned upright. The angle is 270 instead of 90
							// only when the unscaled source fits within the device height by
							// width; a 3264-wide source on that screen gets 90.
							if (iSrcWidth > iSrcHeight){

								int iRotate = 90;
								if (iSrcWidth <= DeviceUtil.getDeviceHeight(context) && iSrcHeight <= DeviceUtil.getDeviceWidth(context)) {
									iRotate = 270;
								}

								Matrix matrix = new Matrix();
								matrix.postRotate(iRotate);
								imgBitmap = Bitmap.createBitmap(imgBitmap,
										0,
										0, 
										iFixWidth, 
										iFixHeight, 
										matrix, 
										true);
							} else {
								Matrix matrix = new Matrix();
								// A zero rotation gives an upright copy of the portrait image at
								// the scaled size.
								matrix.postRotate(0);

								imgBitmap = Bitmap.createScaledBitmap(imgBitmap, iFixWidth, iFixHeight, true);
								imgBitmap = Bitmap.createBitmap(imgBitmap,
										0,
										0, 
										iFixWidth, 
										iFixHeight, 
										matrix, 
										true);
							}

							break;
						}

						iFix ++;
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (NullPointerException e) {
					imgBitmap = null;
				} catch (OutOfMemoryError e) {
					imgBitmap = null;
				}
				
				break;
			case PICTURE_ALBUM:
				Uri selectedImage;
				String picturePath;
				try {
					// A null intent or URI, or a null cursor from the query, ends in the
					// NullPointerException handler below.
					selectedImage = data.getData();
					Log.d("ProductTry", "picture selectedImage : "+selectedImage);
					String[] filePathColumn = {MediaStore.Images.Media.DATA};

					Cursor cursor = getContentResolver().query(
							selectedImage, filePathColumn, null, null, null);
					cursor.moveToFirst();

					int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
					picturePath = cursor.getString(columnIndex);
					cursor.close();
					
					Log.d("ProductTry", "picturePath : "+picturePath);

					BitmapFactory.Options options= new BitmapFactory.Options();

					// The sample size is worked out from the device width and the file's own
					// dimensions, then passed to the decoder so a large file loads reduced.
					int sampleSize = BitmapHelper.getSampleSize(DeviceUtil.getDeviceWidth(context),
							BitmapHelper.getBitmapOfWidth(picturePath),
							BitmapHelper.getBitmapOfHeight(picturePath));

					options.inSampleSize = sampleSize;

					imgBitmap = BitmapFactory.decodeFile(picturePath, options);
					Log.d("ProductTry", "imgBitmap : "+imgBitmap.getWidth());
					// Same landscape rule as the camera branch, but the 90 or 270 choice uses the
					// file's full dimensions, not the decoded ones.
					if (imgBitmap.getWidth() > imgBitmap.getHeight()) {
						int iRotate = 90;
						int iSrcWidth = BitmapHelper.getBitmapOfWidth(picturePath);
						int iSrcHeight = BitmapHelper.getBitmapOfHeight(picturePath);

						if (iSrcWidth <= DeviceUtil.getDeviceHeight(context) && iSrcHeight <= DeviceUtil.getDeviceWidth(context)) {
							iRotate = 270;
						}

						Matrix matrix = new Matrix();
						matrix.postRotate(iRotate);
						imgBitmap = Bitmap.createBitmap(imgBitmap,
								0,
								0, 
								imgBitmap.getWidth(), 
								imgBitmap.getHeight(), 
								matrix, 
								true);
					}
				} catch (NullPointerException e) {
					Log.d("ProductTry", "NullPointerException");
					imgBitmap = null;
				} catch (IllegalStateException | IndexOutOfBoundsException e) {
					// A provider without the path column, or an empty answer.
					Log.d("ProductTry", e.toString());
					imgBitmap = null;
				} catch (OutOfMemoryError e) {
					Log.d("ProductTry", "OutOfMemoryError");
					imgBitmap = null;
				}
				break;
			}

			// Keeps the loaded bitmap for setPictureRotate and shows it; that also starts the
			// recommendation request.
			if (imgBitmap != null) {
				bitmapPicture = imgBitmap;
				setImagePicture(bitmapPicture);
			} else {
				Toast.makeText(context, getString(R.string.faile_load_image), Toast.LENGTH_SHORT).show();
				finish();
			}
		} else {
			finish();
		}
	}

	/**
	 * Replaces bitmapPicture with a copy rotated by iRotate degrees and shows it; with 90, an
	 * 800x600 picture becomes 600x800.
	 */
	private void setPictureRotate(int iRotate) {
		Matrix matrix = new Matrix();
		matrix.postRotate(iRotate);

		Bitmap imgBitmap = Bitmap.createBitmap(bitmapPicture,
				0,
				0, 
				bitmapPicture.getWidth(), 
				bitmapPicture.getHeight(), 
				matrix, 
				true);

		bitmapPicture = imgBitmap;
		imgPicture.setImageBitmap(bitmapPicture);
	}
	
	/**
	 * Reports activity start and stop to Google Analytics; these two calls are paired in onStart
	 * and onStop.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}
}
