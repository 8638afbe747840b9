/*
 * Shows the gallery as a paged grid of thumbnails, loaded from the server through NetworkHandler
 * with this fragment as the result listener. A first-page request (response ID GALLERY_LIST_FIRST)
 * replaces arrayGallery. Scrolling to the end sends a GALLERY_LIST_MORE request, and its items are
 * appended to that array. The inner GridAdapter renders straight from the shared array, while
 * isLoading and lastPageFull decide when another page may be requested. A drop-down of four sort
 * buttons sets sort_option, and choosing one reloads the first page; tapping a thumbnail opens
 * GalleryDetailActivity with that item's JSON.
 */
package com.veldador.beautipop.gallery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldador.beautipop.GuideActivity;
import com.veldador.beautipop.LoginDialogActivity;
import com.veldador.beautipop.MainActivity;
import com.veldador.beautipop.MyApplication;
import com.veldador.beautipop.R;
import com.veldador.beautipop.data.UserData;
import com.veldador.beautipop.network.NetworkHandler;
import com.veldador.beautipop.view.ProgressDialogHelper;
import com.veldador.beautipop.slide.SlideMenuDefine;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.loopj.android.http.RequestParams;
import com.loopj.android.image.SmartImageView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GalleryListFragment extends Fragment implements NetworkHandler.ResultListener, View.OnClickListener {

	/**
	 * Root view inflated in onCreateView; context is the host activity, captured there and used by
	 * every request and by the adapter.
	 */
	private View _view = null;	
	private Context context = null;	

	/**
	 * Every item loaded so far, in server order. A first-page response replaces it and a more
	 * response appends to it; it stays null until a first-page response or resultError sets it.
	 */
	private JSONArray arrayGallery;
	
	private LinearLayout layoutSort;
	private ImageButton btnSortDate;
	private ImageButton btnSortMost;
	private ImageButton btnSortLike;
	private ImageButton btnSortMy;
	private GridView gridView;
	/**
	 * Created on the first successful first-page response for a grid that has no adapter yet, then
	 * reused for later reloads.
	 */
	private GridAdapter adapter = null;
	
	/**
	 * Sent as a number string with every request; it starts as date order and changes only through
	 * the sort buttons.
	 */
	private int sort_option = GALLERY_SORT_DATE;
	
	/**
	 * Set by onScroll before a more-request and cleared by any of the three callbacks, so
	 * scrolling cannot start a second one meanwhile.
	 */
	private boolean isLoading = false;
	private boolean lastPageFull = false;
	
	/**
	 * Page size: a response of exactly this many items means another page may follow, and the
	 * loaded count divided by it gives the next page index.
	 */
	private static final int GALLERY_SHOW_COUNT = 50;
	/**
	 * Response IDs passed to NetworkHandler and handed back to the callbacks, so they can tell a
	 * reload from an appended page.
	 */
	private static final int GALLERY_LIST_FIRST = 1;
	private static final int GALLERY_LIST_MORE = 2;
	
	/**
	 * sort_option values sent to the server; LIKE and MY can only be chosen by a logged-in user.
	 */
	private static final int GALLERY_SORT_DATE = 1;
	private static final int GALLERY_SORT_MOST = 2;
	private static final int GALLERY_SORT_LIKE = 3;
	private static final int GALLERY_SORT_MY = 4;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {		
		
		_view = inflater.inflate(R.layout.fragment_gallery_list, container, false);
		
		context = getActivity();
		
		// Records a screen view each time this view is created.
		Tracker t = ((MyApplication) ((Activity) context).getApplication()).getTracker(MyApplication.TrackerName.APP_TRACKER); 
        t.setScreenName("Gallery View");
        t.send(new HitBuilders.AppViewBuilder().build());    
		
		layoutSort = (LinearLayout) _view.findViewById(R.id.layoutSort);
		btnSortDate = (ImageButton) _view.findViewById(R.id.btnSortDate);
		btnSortMost = (ImageButton) _view.findViewById(R.id.btnSortMost);
		btnSortLike = (ImageButton) _view.findViewById(R.id.btnSortLike);
		btnSortMy = (ImageButton) _view.findViewById(R.id.btnSortMy);
		btnSortDate.setOnClickListener(this);
		btnSortMost.setOnClickListener(this);
		btnSortLike.setOnClickListener(this);
		btnSortMy.setOnClickListener(this);
		
		gridView = (GridView) _view.findViewById(R.id.gridView);
		// Paging is driven only by this listener; the adapter is attached later, when the first
		// page arrives.
		gridView.setOnScrollListener(scrollListener);
				
		return _view;
	}
	
	// Loads the next page once the end of the grid is reached
	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

	    public void onScrollStateChanged(AbsListView view, int scrollState) {

	    }
	    
	    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	        // Example: first visible 40 with 10 visible of 50 total gives 50, which equals the
	        // total, so the last cell is on screen. With no adapter yet both counts are 0 and the
	        // test also passes, but lastPageFull is still false.
	        int lastInScreen = firstVisibleItem + visibleItemCount;
            if (lastInScreen == totalItemCount) {
            	try {
                	if (!isLoading) {
                		// More may exist only while every page so far came back full (50 items);
                		// once a page returns fewer, even none, scrolling loads nothing more.
                		if (lastPageFull) {
                			if (!isLoading) {
                				isLoading = true;
                				getGalleryMoreData();
                			}                			
                    	}	
                	}	
        		} catch (NullPointerException e) {
        			
        		}		            	                             	                       
            }
	    }
	    
	};
	
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);    
        // Runs after onCreateView has set context, so the first-page request can use it.
        getGalleryListData();
    }
    
    @Override
    public void onResume() {
    	super.onResume();    
    	
    	// MainActivity.nowPage holds the gallery menu page only while this fragment is resumed;
    	// onPause resets it to 0.
    	MainActivity.setImageLogo(R.drawable.gallery_logo);
    	MainActivity.nowPage = SlideMenuDefine.MENU_GALLERY;
    	
    }
    
    @Override
    public void onPause() {
    	super.onPause();  
    	MainActivity.nowPage = 0;
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();    	
    }
    
    private void getGalleryListData() {
    	// Shows the shared progress dialog; getResult, resultError and error each hide it.
    	ProgressDialogHelper.getInstance().showLoading(context);
		RequestParams params = new RequestParams();
		// A first-page request sends no list_index, only the user and the sort.
		params.put("user_id", UserData.getUserId(context));
		params.put("sort_option", String.valueOf(sort_option));
		NetworkHandler.getInstance(context).requestMoreGallery(GALLERY_LIST_FIRST, params, this);  
    }
    
    private void getGalleryMoreData() {
    	try {
    		ProgressDialogHelper.getInstance().showLoading(context);
        	// Next page index from the count already held, e.g. after one full page 50 / 50 = 1,
        	// after two 100 / 50 = 2; onScroll only gets here while every page came back full.
        	int index = arrayGallery.length() / GALLERY_SHOW_COUNT;
        	RequestParams params = new RequestParams();
    		params.put("list_index", String.valueOf(index));
    		params.put("user_id", UserData.getUserId(context));
    		params.put("sort_option", String.valueOf(sort_option));
    		NetworkHandler.getInstance(context).requestMoreGallery(GALLERY_LIST_MORE, params, this);
		} catch (NullPointerException e) {
			
		}    	
    }
    
    public void toggleSortMenu() {
    	// An INVISIBLE menu is shown; any other state, VISIBLE or GONE, is hidden with the
    	// fade-out chain.
    	if (layoutSort.getVisibility() == View.INVISIBLE) {
    		showSortMenu();
    	} else {
    		hideSortMenu();
    	}
    }
    
    private void showSortMenu() {
    	
    	layoutSort.setVisibility(View.VISIBLE);
    	
    	// All four start transparent so the buttons whose turn has not come stay hidden while the
    	// earlier ones drop in; each is made opaque just before its own animation.
    	btnSortDate.setAlpha(0f);
    	btnSortMost.setAlpha(0f);
    	btnSortLike.setAlpha(0f);
    	btnSortMy.setAlpha(0f);
    	
    	// Four separate instances are needed because the shared listener tells the steps apart by
    	// identity.
    	final Animation anim1 = AnimationUtils.loadAnimation(context, R.anim.dropfadein);
    	final Animation anim2 = AnimationUtils.loadAnimation(context, R.anim.dropfadein);
    	final Animation anim3 = AnimationUtils.loadAnimation(context, R.anim.dropfadein);
    	final Animation anim4 = AnimationUtils.loadAnimation(context, R.anim.dropfadein);
    	
    	// Chains the drop-in animations from the first button to the last
    	Animation.AnimationListener animListener = new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					if (animation == anim1) {
						btnSortMost.setAlpha(1f);
						btnSortMost.startAnimation(anim2);
					} else if (animation == anim2) {
						btnSortLike.setAlpha(1f);
						btnSortLike.startAnimation(anim3);					
					} else if (animation == anim3) {
						btnSortMy.setAlpha(1f);
						btnSortMy.startAnimation(anim4);
					} else if (animation == anim4) {
						Log.d("veldador", "showed");
					}				
				}
			};
			
		anim1.setAnimationListener(animListener);
		anim2.setAnimationListener(animListener);
		anim3.setAnimationListener(animListener);
		anim4.setAnimationListener(animListener);
    	
    	btnSortDate.setAlpha(1f);
    	btnSortDate.startAnimation(anim1);    	
    }
    
    private void hideSortMenu() {
    	
    	// Separate instances again, so onAnimationEnd can tell by identity which step has just
    	// finished.
    	final Animation anim1 = AnimationUtils.loadAnimation(context, R.anim.dropfadeout);
    	final Animation anim2 = AnimationUtils.loadAnimation(context, R.anim.dropfadeout);
    	final Animation anim3 = AnimationUtils.loadAnimation(context, R.anim.dropfadeout);
    	final Animation anim4 = AnimationUtils.loadAnimation(context, R.anim.dropfadeout);
    	
    	// Chains the fade-out animations from the last button back to the first
    	Animation.AnimationListener animListener = new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					if (animation == anim1) {
						// Setting alpha to 0 keeps each button hidden once its fade-out ends,
						// since the view goes back to its own alpha when the animation stops.
						btnSortMy.setAlpha(0f);
						btnSortLike.startAnimation(anim2);
					} else if (animation == anim2) {
						btnSortLike.setAlpha(0f);
						btnSortMost.startAnimation(anim3);					
					} else if (animation == anim3) {
						btnSortMost.setAlpha(0f);
						btnSortDate.startAnimation(anim4);
					} else if (animation == anim4) {
						btnSortDate.setAlpha(0f);
						// The layout goes INVISIBLE only after the last step, and that is the
						// state toggleSortMenu reads to show the menu again.
						layoutSort.setVisibility(View.INVISIBLE);
					}				
				}
			};
			
		anim1.setAnimationListener(animListener);
		anim2.setAnimationListener(animListener);
		anim3.setAnimationListener(animListener);
		anim4.setAnimationListener(animListener);
			
		btnSortMy.startAnimation(anim1);
    }
    
    private void setGridView() {
    	gridView.setAdapter(adapter);
    	// Item clicks only log the position; each cell's picture listener in getView opens the
    	// detail screen.
    	gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Log.d("veldador", "posi : " + position);
			}
		});
    }
    
	/**
	 * RESULT_FIRST_USER, the detail screen's answer to a delete, reloads the first page with the
	 * current sort; any other code leaves the list as it is.
	 */
	public void onResult(int requestCode, int resultCode, Intent data) {		
		if (resultCode == Activity.RESULT_FIRST_USER) {
			getGalleryListData();
		}
	}
	
	@Override
	public void getResult(int responseID, Object result) throws JSONException {
		// Every callback first hides the dialog, runs the gallery guide check and clears
		// isLoading, so scrolling can request a page again.
		ProgressDialogHelper.getInstance().hideLoading();
		GuideActivity.checkGuide(context, GuideActivity.GUIDE_KEY_GALLERY);
		isLoading = false;
		if (responseID == GALLERY_LIST_FIRST) {
			arrayGallery = new JSONArray(result.toString());
			// Example: 50 items sets lastPageFull, while 37 clears it and stops paging until the
			// next reload.
			lastPageFull = arrayGallery.length() == GALLERY_SHOW_COUNT;
			// The adapter reads arrayGallery directly, so once this view's grid has it a replaced
			// array only needs notifyDataSetChanged. A re-created view starts with a bare grid.
			if (gridView.getAdapter() == null) {
				adapter = new GridAdapter(context);
				setGridView();	
			} else {	
				adapter.notifyDataSetChanged();
			}
    	} else if (responseID == GALLERY_LIST_MORE) {							
			JSONArray arrayMore = new JSONArray(result.toString());
			// Example: 50 items held plus a 20-item page gives 70 and clears lastPageFull, so no
			// further more-request is sent.
			lastPageFull = arrayMore.length() == GALLERY_SHOW_COUNT;
			for (int i = 0; i < arrayMore.length(); i++) {
				arrayGallery.put(arrayMore.get(i));
			}
			// The grid already has this adapter, which reads the grown array when it refreshes.
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void resultError(int responseID) {
		ProgressDialogHelper.getInstance().hideLoading();
		GuideActivity.checkGuide(context, GuideActivity.GUIDE_KEY_GALLERY);
		isLoading = false;
		if (responseID == GALLERY_LIST_FIRST) {
			// A failed first page leaves an empty array, so getCount reports zero and the grid
			// shows nothing. A failed more-request keeps what is already loaded.
			arrayGallery = new JSONArray();
			setGridView();
		}
	}
	
	@Override
	public void error(int responseID) {
		ProgressDialogHelper.getInstance().hideLoading();
		GuideActivity.checkGuide(context, GuideActivity.GUIDE_KEY_GALLERY);
		isLoading = false;
		// Unlike resultError, this keeps any earlier list and only logs when a first-page request
		// fails.
		if (responseID == GALLERY_LIST_FIRST) {
			Log.d("veldador", "error");
		}
	}
    
    /**
     * Cells are built from arrayGallery on every getView, so the count and contents follow
     * whatever the fragment last stored there.
     */
    public class GridAdapter extends BaseAdapter {
    	        
    	/**
    	 * The host activity passed in at creation; it is used to inflate rows and to start the
    	 * detail screen.
    	 */
    	Context context = null;    	        
    	    	  
    	public GridAdapter(Context context) {
    		this.context = context;    		
    	}
    	
    	@Override
    	public int getCount() {
    	    return arrayGallery.length();
    	}
    	
    	@Override
    	public Object getItem(int position) {
    		// Returns null when the JSON lookup fails.
    		Object obj = null;
    		try {
    			obj = arrayGallery.get(position);
    		} catch (JSONException e) {
    			e.printStackTrace();
    		}
    	    return obj;
    	}
    	
    	@Override
    	public long getItemId(int position) {
    	    // Positions serve as ids, so an id points to a different item after a reload replaces
    	    // the array.
    	    return position;
    	}
    	
    	@Override
    	public View getView(int position, View convertView, ViewGroup parent) {
    		
    		View v = convertView;
    		// A recycled row is reused; a new row is inflated only when none is given.
    		if (v == null) {
    			final LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.gallery_list_row, null);
    		} 
    		
    		ViewHolder holder = new ViewHolder();
    		holder.imgPicture = (SmartImageView) v.findViewById(R.id.imgPicture);
    		// Clears the previous picture first, so a recycled row does not show an older
    		// thumbnail while the new one loads.
    		holder.imgPicture.setImageBitmap(null);
    		// Final copy of the position for the click listener below.
    		final int posit = position;
    		
    			    		
    		holder.imgLike = (ImageView) v.findViewById(R.id.imgLike);
    		holder.txtComment = (TextView) v.findViewById(R.id.txtComment);
    		holder.txtLike = (TextView) v.findViewById(R.id.txtLike);
    		
    		try {
    			JSONObject data = (JSONObject) arrayGallery.get(position);
    			// The counts arrive as JSON strings and are parsed to ints.
    			int commentCount = Integer.parseInt(data.getString("comment_count"));
    			int likeCount = Integer.parseInt(data.getString("like_count"));
    			// Any like at all, even one, switches the icon to the pink version; zero keeps the
    			// plain one.
    			if (likeCount > 0) {
    				holder.imgLike.setBackgroundResource(R.drawable.like_button_pink);
    			} else {
    				holder.imgLike.setBackgroundResource(R.drawable.like_button);
    			}
    			
    			
    			holder.txtComment.setText(String.valueOf(commentCount));
    			holder.txtLike.setText(String.valueOf(likeCount));
    			
    			// The thumbnail is the stored image name with a thum_ prefix under the gallery
    			// upload path.
    			holder.imgPicture.setImageUrl("http://gallery-host.example/www/upload/gallery/thum_" + data.getString("image"));						
    		} catch (JSONException e) {
    			e.printStackTrace();
    		}
    		
    		// A new listener is set on every bind, replacing the one a recycled row carried for
    		// its old position.
    		holder.imgPicture.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The detail screen is started for a result with request code 1 from the host
					// activity, so its answer goes to that activity.
					Intent intent = new Intent(context, GalleryDetailActivity.class);
					try {
						// The detail screen gets the whole item as a JSON string; if the lookup
						// fails it starts without this extra.
						intent.putExtra("gallery", arrayGallery.getJSONObject(posit).toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					((FragmentActivity) context).startActivityForResult(intent, 1);
				}
			});
    				
    		return v;
    	}
    	
    	/**
    	 * Groups the views looked up for one row during getView.
    	 */
    	class ViewHolder {
    		SmartImageView imgPicture;
    		TextView txtComment;
    		TextView txtLike;
    		ImageView imgLike;
    	}	    	        	    	      
    }
    
    @Override
	public void onClick(View v) {
    	// Each accepted sort choice reloads the first page and hides the menu at once, without the
    	// fade-out chain.
    	switch (v.getId()) {		
		case R.id.btnSortDate:
			sort_option = GALLERY_SORT_DATE;
			getGalleryListData();	
			layoutSort.setVisibility(View.INVISIBLE);
			break;
		case R.id.btnSortMost:
			sort_option = GALLERY_SORT_MOST;
			getGalleryListData();
			layoutSort.setVisibility(View.INVISIBLE);
			break;
		case R.id.btnSortLike:
			// Sorting by likes or by own posts needs a login; without one the login dialog opens
			// and both the sort and the menu stay as they are.
			if (UserData.isLogin(context)) {
				sort_option = GALLERY_SORT_LIKE;
				getGalleryListData();	
				layoutSort.setVisibility(View.INVISIBLE);
			} else {
				Intent intent = new Intent(context, LoginDialogActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.btnSortMy:
			if (UserData.isLogin(context)) {
				sort_option = GALLERY_SORT_MY;
				getGalleryListData();
				layoutSort.setVisibility(View.INVISIBLE);
			} else {
				Intent intent = new Intent(context, LoginDialogActivity.class);
				startActivity(intent);
			}
			break;
		         
		default:
			break;
		}
	}
    
    @Override
  	public void onStart() {
  		super.onStart();

  		// Reports the host activity's start to Google Analytics, paired with the stop report in
  		// onStop.
  		GoogleAnalytics.getInstance(context).reportActivityStart(
  				(Activity) context);
  	}

  	@Override
  	public void onStop() {
  		super.onStop();

  		GoogleAnalytics.getInstance(context).reportActivityStop(
  				(Activity) context);
  	}

}
