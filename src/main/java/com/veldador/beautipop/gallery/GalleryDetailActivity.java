/*
 * Shows one gallery post that arrives as a JSON string extra, then asks the server for its full
 * data and fills in the picture, the before picture, the counts, the comment list and the product
 * strip. Each user action (like, comment, delete a comment, delete the post, change the profile
 * picture) shows a loading dialog and sends a request through the shared network handler with its
 * own request ID. getResult switches on that ID, replaces the held gallery JSON and arrays with
 * the server's answer, and redraws the affected views. The fields jsonGallery, arrayComment,
 * arrayProduct, likeStatus and strNowDate hold the latest server state. The request builders, the
 * comment rows and the product adapter all read from them.
 */
package com.veldador.beautipop.gallery;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.veldador.beautipop.GuideActivity;
import com.veldador.beautipop.LoginDialogActivity;
import com.veldador.beautipop.MainActivity;
import com.veldador.beautipop.MyApplication;
import com.veldador.beautipop.R;
import com.veldador.beautipop.data.ProductDataManager;
import com.veldador.beautipop.data.UserData;
import com.veldador.beautipop.network.NetworkHandler;
import com.veldador.beautipop.view.HorizontalListView;
import com.veldador.beautipop.view.ProgressDialogHelper;
import com.veldador.beautipop.slide.SlideMenuDefine;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.hwj4477.androidlib.utilities.BitmapHelper;
import com.loopj.android.http.RequestParams;
import com.loopj.android.image.SmartImageView;
import com.loopj.android.image.WebImage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class GalleryDetailActivity extends Activity implements NetworkHandler.ResultListener, View.OnClickListener
{
	
	/**
	 * Request IDs passed with each network call and handed back to getResult, resultError and
	 * error, so one listener can tell the answers apart. Each value must stay distinct.
	 */
	private static final int GALLERY_DATA_REQUEST			= 1;
	private static final int GALLERY_LIKE_REQUEST			= 2;
	private static final int GALLERY_COMMENT_INSERT_REQUEST	= 3;
	private static final int GALLERY_COMMENT_DELETE_REQUEST	= 4;
	private static final int GALLERY_DELETE_REQUEST			= 5;
	private static final int UPDATE_PROFILE_REQUEST			= 6;
	
	/**
	 * Request codes for startActivityForResult, checked in onActivityResult. They reuse numbers
	 * from the network IDs above, but the two sets are only ever compared within their own set.
	 */
	private final static int PICTURE_CAMERA = 1;
	private final static int PICTURE_ALBUM  = 2;
	
	private Context context;
	private RelativeLayout layoutNavi;
	private ScrollView mainScrollView;
	private ScrollView pictureScroll;
	private SmartImageView imgProfile;
	private SmartImageView imgPicture;
	private SmartImageView imgPicture_before;
	private ImageButton btnComment;
	private ImageButton btnLike;
	private ImageButton btnBNA;
	private ImageButton btnDelete;
	private TextView txtCommentCount;
	private TextView txtLikeCount;
	private HorizontalListView productListView;
	private LinearLayout layoutComment;
	
	private EditText etComment;
	
	/**
	 * The post as last seen. It starts from the intent extra and is replaced by the "gallery"
	 * object of every data, like and comment answer. Later requests send its "id".
	 */
	private JSONObject jsonGallery;
	private JSONArray arrayComment;
	private JSONArray arrayProduct;
	
	/**
	 * Server time taken from the data answer and passed to each comment row along with that
	 * comment.
	 */
	private String strNowDate;
	
	/**
	 * Whether the current user likes the post, per the last server answer. requestClickLike uses
	 * it to choose between removing and adding the like.
	 */
	private boolean likeStatus;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gallery_detail);

		context = this;
		
		// Sends a screen view hit to the app's analytics tracker once per creation.
		Tracker t = ((MyApplication) getApplication()).getTracker(MyApplication.TrackerName.APP_TRACKER);
		t.setScreenName("Gallery Detail");
		t.send(new HitBuilders.AppViewBuilder().build());

		layoutNavi = (RelativeLayout) findViewById(R.id.layoutNavi);
		mainScrollView = (ScrollView) findViewById(R.id.mainScrollView);
		imgProfile = (SmartImageView) findViewById(R.id.imgProfile);
		imgPicture = (SmartImageView) findViewById(R.id.imgPicture);
		imgPicture_before = (SmartImageView) findViewById(R.id.imgPicture_before);
		imgPicture.setScaled(false);
		imgPicture_before.setScaled(false);
		txtCommentCount = (TextView) findViewById(R.id.txtComment);
		txtLikeCount = (TextView) findViewById(R.id.txtLike);
		
		btnComment = (ImageButton) findViewById(R.id.btnComment);
		btnLike = (ImageButton) findViewById(R.id.btnLike);
		btnBNA = (ImageButton) findViewById(R.id.btnBNA);
		btnDelete = (ImageButton) findViewById(R.id.btnDelete);
		
		etComment = (EditText) findViewById(R.id.etComment);
		etComment.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				// Only the Done action does anything. Empty text is ignored, and a logged-out user
				// gets the login dialog instead of a request. Returning false leaves the editor's
				// default Done handling in place.
				if(actionId == EditorInfo.IME_ACTION_DONE)
				{
					Editable editable = etComment.getText();
					
					if(editable.toString().length() > 0)
					{
						
						if(UserData.isLogin(context))
						{
							try
							{
								requestInsertComment();
							}
							catch (JSONException e)
							{
								e.printStackTrace();
							}
						}
						else
							startActivity(new Intent(GalleryDetailActivity.this, LoginDialogActivity.class));
					}
				}
				return false;
			}
		});
		
		imgProfile.setOnClickListener(this);
		imgPicture.setOnClickListener(this);
		btnComment.setOnClickListener(this);
		btnLike.setOnClickListener(this);
		btnDelete.setOnClickListener(this);
		
		pictureScroll = (ScrollView) findViewById(R.id.pictureScroll);
		pictureScroll.scrollTo(0, 0);
		// This listener takes every touch, so the user cannot scroll the picture area. It stays at
		// the top position set just above.
		pictureScroll.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				return true;
			}
		});
		
		btnBNA.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// While the button is held down, the before picture replaces the current one, and
				// releasing it, or a scroll taking the touch away, restores the current picture.
				// Returning false lets the event continue to the button.
				if(event.getAction() == MotionEvent.ACTION_DOWN)
				{
					imgPicture.setVisibility(View.GONE);
					imgPicture_before.setVisibility(View.VISIBLE);
				}
				else if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
				{
					imgPicture.setVisibility(View.VISIBLE);
					imgPicture_before.setVisibility(View.GONE);
				}
				
				return false;
			}
		});
		
		productListView = (HorizontalListView) findViewById(R.id.productListView);
		layoutComment = (LinearLayout) findViewById(R.id.layoutComment);
		
		// gallery data setting
		try
		{
			// The extra must parse as JSON with "products" and "id", which setGalleryData reads.
			// If parsing fails, the exception is only printed and no request is sent.
			jsonGallery = new JSONObject(getIntent().getStringExtra("gallery"));
			setGalleryData();
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		
		// onResume also runs on return from the login dialog, so a fresh login shows the user's
		// picture without recreating the screen.
		if(UserData.isLogin(context))
		{
			imgProfile.setImageUrl(UserData.getImageUrl(context));
		}
	}

	/**
	 * Sends the post's product string, its id and the current user id. The answer arrives in
	 * getResult under GALLERY_DATA_REQUEST.
	 */
	private void setGalleryData() throws JSONException
	{
		ProgressDialogHelper.getInstance().showLoading(context);
		
		RequestParams params = new RequestParams();
		params.put("products", jsonGallery.getString("products"));
		params.put("gallery_id", jsonGallery.getString("id"));
		params.put("user_id", UserData.getUserId(context));
		
		NetworkHandler.getInstance(context).requestGetGalleryData(GALLERY_DATA_REQUEST, params, this);
	}
	
	/**
	 * Acts as a toggle: a liked post gets a delete request and an unliked one gets an insert. Both
	 * use GALLERY_LIKE_REQUEST, because either answer carries the new like flag and gallery
	 * counts.
	 */
	private void requestClickLike() throws JSONException
	{
		ProgressDialogHelper.getInstance().showLoading(context);
		
		RequestParams params = new RequestParams();
		params.put("gallery_id", jsonGallery.getString("id"));
		params.put("user_id", UserData.getUserId(context));
		
		if(likeStatus)
		{
			NetworkHandler.getInstance(context).requestDeleteLikeData(GALLERY_LIKE_REQUEST, params, this);
		}
		else
		{
			NetworkHandler.getInstance(context).requestInsertLikeData(GALLERY_LIKE_REQUEST, params, this);
		}
	}
	
	/**
	 * The text is copied into params before the field is cleared, so clearing it does not change
	 * the request. The field is empty before the answer arrives.
	 */
	private void requestInsertComment() throws JSONException
	{
		ProgressDialogHelper.getInstance().showLoading(context);
		
		RequestParams params = new RequestParams();
		params.put("gallery_id", jsonGallery.getString("id"));
		params.put("user_id", UserData.getUserId(context));
		params.put("contents", etComment.getText().toString());
		
		NetworkHandler.getInstance(context).requestInsertCommentData(GALLERY_COMMENT_INSERT_REQUEST, params, this);
		
		etComment.setText("");
	}
	
	/**
	 * Deletes by comment id. The answer carries the gallery and the remaining comments.
	 */
	private void requestDeleteComment(JSONObject jsonComment) throws JSONException
	{
		ProgressDialogHelper.getInstance().showLoading(context);
		
		RequestParams params = new RequestParams();
		params.put("gallery_id", jsonGallery.getString("id"));
		params.put("id", jsonComment.getString("id"));
		
		NetworkHandler.getInstance(context).requestDeleteCommentData(GALLERY_COMMENT_DELETE_REQUEST, params, this);
	}
	
	/**
	 * Deletes the whole post by its id. Success closes this screen in getResult.
	 */
	private void requestDeleteGallery() throws JSONException
	{
		ProgressDialogHelper.getInstance().showLoading(context);
		
		RequestParams params = new RequestParams();
		params.put("id", jsonGallery.getString("id"));
		
		NetworkHandler.getInstance(context).requestDeleteGalleryData(GALLERY_DELETE_REQUEST, params, this);
	}
	
	/**
	 * Builds the full image URLs from the "image" and "image_before" file names under a fixed
	 * upload path, and shows the counts as text. The delete button shows only when the post's
	 * "user_id" equals the logged-in id as a string, e.g. "17" and "17".
	 */
	private void refreshGalleryView(JSONObject jsonData) throws JSONException
	{
		imgPicture.setImageUrl("http://media.example/www/upload/gallery/" + jsonData.getString("image"));
		imgPicture_before.setImageUrl("http://media.example/www/upload/gallery/" + jsonData.getString("image_before"));
		txtCommentCount.setText(jsonData.getString("comment_count"));
		txtLikeCount.setText(jsonData.getString("like_count"));
		
		if(jsonData.getString("user_id").equals(UserData.getUserId(context)))
			btnDelete.setVisibility(View.VISIBLE);
		else
			btnDelete.setVisibility(View.GONE);
	}
	
	/**
	 * Clears all rows and rebuilds them from the arrayComment field on every call. Each row gets a
	 * long-click listener that offers deletion only to that comment's author. The listener returns
	 * false, so the long click is not marked as consumed.
	 */
	private void refreshCommentView(JSONArray arrayData) throws JSONException
	{
		layoutComment.removeAllViews();
		for(int i = 0; i < arrayComment.length(); i++)
		{
			final JSONObject jsonComment = arrayComment.getJSONObject(i);
			final String userID = jsonComment.getString("user_id");
			// The row receives the server time captured by the last data answer, along with its
			// comment.
			CommentRowView commentRow = new CommentRowView(context, jsonComment, strNowDate);
			ActionBar.LayoutParams params = new ActionBar.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			commentRow.setLayoutParams(params);
			commentRow.setOnLongClickListener(new View.OnLongClickListener()
			{
				@Override
				public boolean onLongClick(View v)
				{
					if(userID.equals(UserData.getUserId(context)))
					{
						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
						alertDialogBuilder.setMessage(R.string.ALERT_GALLERY_DELETE);
						alertDialogBuilder.setPositiveButton(R.string.ALERT_BUTTON_YES, new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which)
							{
								try
								{
									requestDeleteComment(jsonComment);
								}
								catch (JSONException e)
								{
									e.printStackTrace();
								}
							}
						});
						alertDialogBuilder.setNegativeButton(R.string.ALERT_BUTTON_NO, new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which)
							{
							}
						});
						alertDialogBuilder.setCancelable(true);
						
						AlertDialog alertDialog = alertDialogBuilder.create();
						alertDialog.show();
					}
					return false;
				}
			});
			layoutComment.addView(commentRow);
		}
	}
	
	/**
	 * A new adapter is set on each call. It reads arrayProduct when it draws, not when it is
	 * created.
	 */
	private void refreshProductsView()
	{
		productListView.setAdapter(new HorizontalListAdapter());
	}
	
	/**
	 * Chooses the pink background when the post is liked and the plain one otherwise.
	 */
	private void refreshLikeStatus(boolean status)
	{
		if (status)
			btnLike.setBackgroundResource(R.drawable.like_button_pink2);
		else
			btnLike.setBackgroundResource(R.drawable.like_button2);
	}
	
	/**
	 * Every answer first hides the loading dialog and runs the guide check. It then parses result
	 * as JSON text, unless the answer is for a post delete. An ID with no matching case changes
	 * nothing.
	 */
	@Override
	public void getResult(int responseID, Object result) throws JSONException
	{
		ProgressDialogHelper.getInstance().hideLoading();
		GuideActivity.checkGuide(context, GuideActivity.GUIDE_KEY_GDETAIL);
		
		switch (responseID)
		{
			case GALLERY_DATA_REQUEST:
			{
				JSONObject jsonGalleryResult = new JSONObject(result.toString());
				jsonGallery = jsonGalleryResult.getJSONObject("gallery");
				arrayComment = jsonGalleryResult.getJSONArray("comment");
				arrayProduct = jsonGalleryResult.getJSONArray("products");
				// "like" comes in as a string and Boolean.parseBoolean turns it into a flag. Only
				// "true", in any case, counts as liked, so a value such as "1" reads as not liked.
				likeStatus = Boolean.parseBoolean(jsonGalleryResult.getString("like"));
				strNowDate = jsonGalleryResult.getString("now_date");
				
				refreshGalleryView(jsonGallery);
				refreshCommentView(arrayComment);
				refreshProductsView();
				refreshLikeStatus(likeStatus);
				break;
			}
			case GALLERY_LIKE_REQUEST:
			{
				JSONObject jsonLikeResult = new JSONObject(result.toString());
				jsonGallery = jsonLikeResult.getJSONObject("gallery");
				likeStatus = Boolean.parseBoolean(jsonLikeResult.getString("like"));
				
				refreshGalleryView(jsonGallery);
				refreshLikeStatus(likeStatus);
				break;
			}
			case GALLERY_COMMENT_INSERT_REQUEST:
			{
				JSONObject jsonCommentResult = new JSONObject(result.toString());
				jsonGallery = jsonCommentResult.getJSONObject("gallery");
				arrayComment = jsonCommentResult.getJSONArray("comment");
				
				refreshGalleryView(jsonGallery);
				refreshCommentView(arrayComment);
				// The scroll is posted so that it runs after the rebuilt rows are laid out.
				// Scrolling at once would use the old content height and could stop short of the
				// new comment.
				mainScrollView.post(new Runnable()
				{
					public void run()
					{
						mainScrollView.fullScroll(View.FOCUS_DOWN);
					}
				});
				break;
			}
			case GALLERY_COMMENT_DELETE_REQUEST:
			{
				JSONObject jsonDeleteResult = new JSONObject(result.toString());
				jsonGallery = jsonDeleteResult.getJSONObject("gallery");
				arrayComment = jsonDeleteResult.getJSONArray("comment");
				refreshGalleryView(jsonGallery);
				refreshCommentView(arrayComment);
				// Scrolls to the bottom once layout is done, as after an insert, so the list end
				// stays in view after a row is removed.
				mainScrollView.post(new Runnable()
				{
					public void run()
					{
						mainScrollView.fullScroll(View.FOCUS_DOWN);
					}
				});
				break;
			}
			case GALLERY_DELETE_REQUEST:
			{
				Intent intent = new Intent();
				// RESULT_FIRST_USER is how the caller can tell that the gallery was deleted and not
				// just closed.
				setResult(RESULT_FIRST_USER, intent);
				finish();
				break;
			}
			case UPDATE_PROFILE_REQUEST:
			{
				JSONObject jsonDataResult = new JSONObject(result.toString());
				// The old picture URL is dropped from the image cache before the new one is
				// stored, so a reload does not return the cached old bitmap.
				WebImage.removeFromCache(UserData.getImageUrl(context));
				
				UserData.setImageUrl(context, jsonDataResult.getString("image_url"));
				
				// WebImage.getBitmap can load over the network, so it runs in doInBackground. The
				// view is only set in onPostExecute, which runs on the UI thread.
				new AsyncTask<SmartImageView, Void, Bitmap>() {
					@Override
					protected Bitmap doInBackground(SmartImageView... params) {
						WebImage img = new WebImage(UserData.getImageUrl(context), context);
						return img.getBitmap(context);
					}
					
					@Override
					protected void onPostExecute(Bitmap result) {
						imgProfile.setImageBitmap(result);
					}
				}.execute();
				
				break;
			}
		}
	}
	
	/**
	 * resultError and error do the same thing: hide the loading dialog, run the guide check and
	 * log. The held state and the views stay as they were.
	 */
	@Override
	public void resultError(int responseID)
	{
		ProgressDialogHelper.getInstance().hideLoading();
		GuideActivity.checkGuide(context, GuideActivity.GUIDE_KEY_GDETAIL);
		
		Log.d("AppTrace", "resultError");
	}

	@Override
	public void error(int responseID)
	{
		ProgressDialogHelper.getInstance().hideLoading();
		GuideActivity.checkGuide(context, GuideActivity.GUIDE_KEY_GDETAIL);
		
		Log.d("AppTrace", "error");
	}

	/**
	 * Dispatches by view id for the five views registered in onCreate. The before button is
	 * handled by its touch listener instead.
	 */
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.imgProfile:
			{
				// Only logged-in users of one user type are offered a new profile picture. For
				// anyone else the click does nothing.
				if (UserData.isLogin(context) && UserData.getUserType(context).equals("BEAUTIPOP"))
				{
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
					alertDialogBuilder.setMessage(R.string.PICKER_EDIT_PROFILE);
					alertDialogBuilder.setPositiveButton(R.string.PICKER_MENU_TAKE_PHOTO, new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
							Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							startActivityForResult(intent, PICTURE_CAMERA);
						}
					});
					alertDialogBuilder.setNegativeButton(R.string.PICKER_MENU_SAVED_PHOTO, new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
							Intent intent = new Intent("android.intent.extra.album");
							intent.setType("image/*");
							intent.setAction(Intent.ACTION_GET_CONTENT);
							startActivityForResult(Intent.createChooser(intent, getString(R.string.PICKER_MENU_SAVED_PHOTO)), PICTURE_ALBUM);
						}
					});
					alertDialogBuilder.setCancelable(true);
	
					AlertDialog alertDialog = alertDialogBuilder.create();
					alertDialog.show();
				}
				break;
			}
			case R.id.imgPicture:
			{
				// Opens the zoom screen with the full image URL. If "image" is missing, the screen
				// still opens but without the extra.
				Intent i = new Intent(this, GalleryZoomableActivity.class);
				try
				{
					i.putExtra("image_url", "http://media.example/www/upload/gallery/" + jsonGallery.getString("image"));
				} catch (JSONException e1)
				{
					e1.printStackTrace();
				}
				startActivity(i);
				break;
			}
			case R.id.btnComment:
			{
				if(UserData.isLogin(context))
				{
					// Makes the field focusable by touch and focuses it, then asks the soft
					// keyboard to show. SHOW_IMPLICIT marks the request as not directly made by
					// the user.
					etComment.setFocusableInTouchMode(true);
					etComment.requestFocus();
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(etComment, InputMethodManager.SHOW_IMPLICIT);
				}
				else
				{
					startActivity(new Intent(this, LoginDialogActivity.class));
				}
				break;
			}
			case R.id.btnLike:
			{
				if(UserData.isLogin(context))
				{
					try
					{
						requestClickLike();
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
				}
				else
				{
					startActivity(new Intent(this, LoginDialogActivity.class));
				}
				break;
			}
			case R.id.btnDelete:
			{
				// No login check is done here, because refreshGalleryView shows this button only
				// to the post's owner.
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
				alertDialogBuilder.setMessage(R.string.ALERT_GALLERY_DELETE);
				alertDialogBuilder.setPositiveButton(R.string.ALERT_BUTTON_YES, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						try
						{
							requestDeleteGallery();
						}
						catch (JSONException e)
						{
							e.printStackTrace();
						}
					}
				});
				alertDialogBuilder.setNegativeButton(R.string.ALERT_BUTTON_NO, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
					}
				});
				alertDialogBuilder.setCancelable(true);
				
				AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();
				break;
			}
		}
	}
	
	/**
	 * Any result other than RESULT_OK, such as a cancel, is ignored. The camera branch takes the
	 * small bitmap from the "data" extra. The album branch reads the file path from the media DATA
	 * column and decodes a sampled copy.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			Bundle extras = data.getExtras();
			Bitmap imageBitmap = null;
			int imgWidth = 0;
			int imgHeight = 0;
			
			switch (requestCode) {
			case PICTURE_CAMERA:
				imageBitmap = (Bitmap) extras.get("data");
				
				imgWidth = imageBitmap.getWidth();
				imgHeight = imageBitmap.getHeight();
				
				// Halves both sides until they are under 1000, e.g. 2400x1800 becomes 1200x900 and
				// then 600x450, and scales the bitmap to that size for the crop below.
				while(imgWidth >= 1000 || imgHeight >= 1000) {
					imgWidth /= 2;
					imgHeight /= 2;
				}
				imageBitmap = Bitmap.createScaledBitmap(imageBitmap, imgWidth, imgHeight, true);
				
				break;
			case PICTURE_ALBUM:
				Uri selectedImage = data.getData();
	            String[] filePathColumn = { MediaStore.Images.Media.DATA };
	 
	            Cursor cursor = getContentResolver().query(
	                    selectedImage, filePathColumn, null, null, null);
	            boolean hasRow = cursor.moveToFirst();
	            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
	            // A provider without the path column, or an empty answer, gives no picture.
	            String picturePath = hasRow && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
	            cursor.close();
	            
	            BitmapFactory.Options options = new BitmapFactory.Options();
	            // BitmapHelper picks the sample size from a 1000 target and the file's own width
	            // and height. After decoding, outWidth and outHeight give the size the options
	            // decoded, and the crop below uses those values.
	            options.inSampleSize = BitmapHelper.getSampleSize(1000, BitmapHelper.getBitmapOfWidth(picturePath), BitmapHelper.getBitmapOfHeight(picturePath));
	            imageBitmap = BitmapFactory.decodeFile(picturePath, options);
	            
	            imgWidth = options.outWidth;
	            imgHeight = options.outHeight;
				
				break;
			}
			
			if(imageBitmap != null)
			{
				// crop a centered square from the picture
				int cropX = 0;
				int cropY = 0;
				int bmpSize = 0;
				
				// Worked example: 600x450 gives bmpSize 450, cropX 75 and cropY 0, so a 450x450
				// square is taken from x 75 to 525. A square input goes to the else branch with
				// cropY 0 and no offset.
				if(imgWidth > imgHeight)
				{
					bmpSize = imgHeight;
					cropX = (imgWidth - imgHeight) / 2;
				}
				else
				{
					bmpSize = imgWidth;
					cropY = (imgHeight - imgWidth) / 2;
				}
				
				Bitmap croppedBmp = Bitmap.createBitmap(imageBitmap, cropX, cropY, bmpSize, bmpSize);
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				// PNG is lossless, so the platform ignores the quality argument of 0 for this
				// format.
				croppedBmp.compress(Bitmap.CompressFormat.PNG, 0, bos);

				byte[] bitmapdata = bos.toByteArray();
				ByteArrayInputStream bs = new ByteArrayInputStream(bitmapdata);
				
				// The upload sends the stored user id and password along with the PNG stream. The
				// answer comes back under UPDATE_PROFILE_REQUEST.
				RequestParams params = new RequestParams();
				params.put("user_id", UserData.getUserId(context));
				params.put("user_pass", UserData.getUserPass(context));
				params.put("userfile", bs, String.format("bp_%s_profile.png", UserData.getUserId(context).replace("@", "_")));
				
				ProgressDialogHelper.getInstance().showLoading(context);
				NetworkHandler.getInstance(context).updateUserProfile(UPDATE_PROFILE_REQUEST, params, this);
			}
		}
	}
	
    /**
     * onStart and onStop report activity start and stop to Google Analytics, which lets it track
     * visible time for this screen.
     */
    @Override
    protected void onStart()
    {
        super.onStart();
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }
	
	/**
	 * Shows one thumbnail per entry of arrayProduct. Only getCount and getView carry data, while
	 * getItem and getItemId return fixed values.
	 */
	private class HorizontalListAdapter extends BaseAdapter
	{
		@Override
		public int getCount()
		{
			return arrayProduct.length();
		}

		@Override
		public Object getItem(int position)
		{
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			View v = convertView;
			
			// A recycled view is reused, and only a missing one is inflated. The image URL and
			// click listener are set again on each call, so a reused view shows the product at its
			// new position.
			if (v == null)
			{
				LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.product_row, null);
			}
			
			SmartImageView imgProduct = (SmartImageView) v.findViewById(R.id.imgProduct);
			
			try
			{
				// "image_thum" holds the thumbnail file name, which is appended to the product
				// upload path.
				imgProduct.setImageUrl("http://media.example/www/upload/product/" + 
										arrayProduct.getJSONObject(position).getString("image_thum"));
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			
			imgProduct.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// The whole product array is handed over so that MainActivity, opened on the
					// product list menu, can show the product at this position.
					// FLAG_ACTIVITY_CLEAR_TOP reuses an existing MainActivity and removes any
					// activities above it.
					ProductDataManager.getInstance(context).setArrayProduct(arrayProduct);
					
					Intent intent = new Intent(GalleryDetailActivity.this, MainActivity.class);
					intent.putExtra("menu", SlideMenuDefine.MENU_PRODUCT_LIST);
					intent.putExtra("position", position);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					
					startActivity(intent);
				}
			});
			
			return v;
		}
	}
}
