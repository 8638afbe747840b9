/*
 * Draggable, resizable sticker inside an AbsoluteLayout parent, with a put/delete button and a
 * control handle. Dragging the view moves it by rewriting its AbsoluteLayout params from a stored
 * position. Dragging the handle diagonally resizes it, while dragging against that diagonal asks
 * for a rotation step; both go through the listener. Pressing put hides the frame and handles and
 * locks the sticker until the next touch-up, which brings them back. Gestures and button presses
 * are reported to a StickerViewListener, which must be set before the user touches the view.
 */
package com.veldador.beautipop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.veldador.beautipop.R;
import com.hwj4477.androidlib.utilities.LayoutValueConvertHelper;
import com.loopj.android.image.SmartImageView;

public class StickerView extends RelativeLayout {

	/**
	 * Handle whose drag resizes or rotates; hidden while the sticker is put.
	 */
	private ImageView btnControl;
	/**
	 * One button with two roles, chosen by buttonStatus, with its background swapped between the
	 * put and delete icons.
	 */
	private ImageView btnPut;
	private SmartImageView imgSticker;
	private RelativeLayout layoutView;
	private RelativeLayout layoutLine;
	private AbsoluteLayout layoutContainer;
    private String imgUrl;
	
	private boolean isPut = false;
    private boolean deleteEnable = true;
    /**
     * Starts as BUTTON_STATUS_PUT in init; any drag or handle move turns delete back into put.
     */
    private int buttonStatus;
    
    /**
     * Drawable ids from setControlButtonImages; 0 until that is called.
     */
    private int imgControl;
    private int imgPut;
    private int imgDelete;
    
    public static final int BUTTON_STATUS_PUT = 1;
    public static final int BUTTON_STATUS_DELETE = 2;
    
    /**
     * Type codes for stickerType; this class only stores and returns them.
     */
    public static final int EYE_TOP_LEFT = 1;
    public static final int EYE_TOP_RIGHT = 2;
    public static final int EYE_BOTTOM_LEFT = 3;
    public static final int EYE_BOTTOM_RIGHT = 4;
    public static final int EYE_LINER_LEFT = 5;
    public static final int EYE_LINER_RIGHT = 6;
    public static final int LIP = 7;
    public static final int FACE_LEFT = 8;
    public static final int FACE_RIGHT = 9;
    
    private int stickerType = 0;
    
    private View view;
    
    /**
     * Sticker's current left and top in the parent; seeded by setPoint and advanced by each drag
     * move.
     */
    private float m_prevX;
    private float m_prevY;
    
    /**
     * Used in two ways: as the smallest width and height a resize may produce, and as the largest
     * gap between X and Y travel for a drag to count as a resize.
     */
    private static final int SQUARE_MIN_SIZE = 100;

	public StickerView(Context context) {
		super(context);
		// context is stored before init, which needs it for the inflater. The touch listener
		// fields are already built, because field initializers run before the constructor body.
		this.context = context;
		init();
	}
	
	public StickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}
	
	public StickerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}
	
	private void init() {
		this.setGravity(Gravity.CENTER_HORIZONTAL);
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Attaching to this view makes the returned view this one, so the lookups below search the
		// inflated children.
		view = inflater.inflate(R.layout.sticker_view, this, true);
		
		layoutView = (RelativeLayout) view.findViewById(R.id.layoutView);
		layoutLine = (RelativeLayout) view.findViewById(R.id.layoutLine);
		imgSticker = (SmartImageView) view.findViewById(R.id.imgSticker);

		btnControl = (ImageView) view.findViewById(R.id.btnControl);
		btnPut = (ImageView) view.findViewById(R.id.btnPut);
		btnPut.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// In put mode the listener hears first and then the controls hide; in delete mode
				// only the listener is told.
				switch (buttonStatus) {
				case BUTTON_STATUS_PUT:
					_listener.putSticker();
					putSticker();
					break;
					
				case BUTTON_STATUS_DELETE:
					_listener.clickDelete();
					break;
				}
			}
		});
		
		buttonStatus = BUTTON_STATUS_PUT;
        
        setOnTouchListener(m_onTouchListener);
        btnControl.setOnTouchListener(m_stretchArrowListener);
	}
	
	public void setStickerType(int type) {
		stickerType = type;
	}
	
	public int getStickerType() {
		return stickerType;
	}
	
	private StickerViewListener _listener;
	private Context context;
	
	/**
	 * Drags the whole sticker while it is not put; while put, a touch-up only brings the controls
	 * back.
	 */
	View.OnTouchListener m_onTouchListener = new OnTouchListener() {
		private boolean isSingleTap = false;
        private float m_lastTouchX;
        private float m_lastTouchY;
        private float m_dx;
        private float m_dy;
        private float m_posX;
        private float m_posY;
        
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            
        	if (isPut()) {
        		switch (event.getAction()) {
        		case MotionEvent.ACTION_UP:
        			getSticker();
        			break;
        		}
        	} else {
	            switch (event.getAction()) {
	                case MotionEvent.ACTION_DOWN:
	                    m_lastTouchX = event.getX();
	                    m_lastTouchY = event.getY();
	                    
	                    isSingleTap = true;
	                    break;
	                case MotionEvent.ACTION_MOVE:
	                	// The offset from the touch-down point is added to the last applied
	                	// position. Example: prev (100,50), down at (20,20), move to (26,23)
	                	// places the sticker at (106,53).
	                	m_dx = event.getX() - m_lastTouchX;
	                    m_dy = event.getY() - m_lastTouchY;
	                    
	                    m_posX = m_prevX + m_dx;
	                    m_posY = m_prevY + m_dy;
	                    
	                    if (buttonStatus == BUTTON_STATUS_DELETE) {
	                    	setButtonStatus(BUTTON_STATUS_PUT);
	                    }
	                    
	                    // These params keep the measured size and change only left and top, so the
	                    // parent must be an AbsoluteLayout.
	                    v.setLayoutParams(new AbsoluteLayout.LayoutParams(v.getMeasuredWidth(), v.getMeasuredHeight(), (int) m_posX, (int) m_posY));
	                    
	                    // A move smaller than this threshold on both axes still counts as a tap. A larger
	                    // one makes it a drag, which stays one until the finger lifts.
	                    if (Math.abs(m_dx) >= LayoutValueConvertHelper.convertPixelToDP(1, context) || Math.abs(m_dy) >= LayoutValueConvertHelper.convertPixelToDP(1, context)) {
	                    	isSingleTap = false;
	                    }
	                    
	                    m_prevX = m_posX;
	                    m_prevY = m_posY;
	                    break;
	                case MotionEvent.ACTION_UP:
	                	if (isPut()) {
	                		getSticker();
	                	}
	                	if (isSingleTap) {
	                		isSingleTap = false;
	                		// Only a gesture whose moves all stayed under the threshold reaches
	                		// singleTap.
	                		_listener.singleTap();
	        				
	        			}
	                    break;
            }
        }
        // Claims every event, so the whole gesture is delivered to this listener.
        return true;
        }
	};
	
	View.OnTouchListener m_stretchArrowListener = new OnTouchListener() {
		// The start point is set only on touch-down, so each move is compared with where the
		// finger first landed, not with the previous move.
		private float m_oldX = 0,m_oldY = 0;
        private float m_newX,m_newY;
        private float r_oldX = 0,r_oldY = 0;
        private float r_newX,r_newY;
        
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Because the view is clickable, its own touch handler claims the gesture after this
			// listener returns false, which keeps MOVE events coming here.
			v.setClickable(true);
			v.setDrawingCacheEnabled(true);
			
			switch(event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				m_oldX = event.getX();
				m_oldY = event.getY();
				r_oldX = event.getX();
				r_oldY = event.getY();
				break;
				
			case MotionEvent.ACTION_POINTER_DOWN:
				Log.d("veldador", "pointer down");
				break;
				
			case MotionEvent.ACTION_MOVE:
				
				
				if (buttonStatus == BUTTON_STATUS_DELETE) {
                	setButtonStatus(BUTTON_STATUS_PUT);
                }
				
				m_newX = event.getX();
				m_newY = event.getY();
				r_newX = event.getX();
				r_newY = event.getY();
				
				// expand
				if (m_newX > m_oldX && m_newY > m_oldY) {
					float m_ChangeX = m_newX - m_oldX;
					float m_ChangeY = m_newY - m_oldY;
					
					// Travel on the two axes must differ by less than 100 pixels, so only a
					// roughly diagonal drag resizes.
					if (Math.abs(m_ChangeX - m_ChangeY) < SQUARE_MIN_SIZE) {
						// The cast applies before the division, so the average is an integer.
						// Example: 30.7 and 20 give (int) 50.7 = 50, then 25, so a 200 by 200
						// layout asks for 225 by 225.
						int m_scale = (int) (m_ChangeX + m_ChangeY) / 2;
						int m_widthOfLayout = layoutView.getWidth() + m_scale;
						int m_heightOfLayout = layoutView.getHeight() + m_scale;
						
						// Both new sides must exceed SQUARE_MIN_SIZE; otherwise this move changes
						// nothing.
						if (m_widthOfLayout > SQUARE_MIN_SIZE && m_heightOfLayout > SQUARE_MIN_SIZE) {
							// The listener receives the new frame size; this class itself only
							// resizes the image by the same step and centers it.
							_listener.setResizeView(m_widthOfLayout, m_heightOfLayout);
							int m_widthOfImage = imgSticker.getWidth() + m_scale;
							int m_heightOfImage = imgSticker.getHeight() + m_scale;
							
							RelativeLayout.LayoutParams imgParam = new RelativeLayout.LayoutParams(imgSticker.getLayoutParams());
							imgParam.width = m_widthOfImage;
							imgParam.height = m_heightOfImage;
							imgParam.addRule(RelativeLayout.CENTER_IN_PARENT);
							imgSticker.setLayoutParams(imgParam);
						}
					}
				}
				
				// shrink
				else if ( m_newX < m_oldX && m_newY < m_oldY) {
					float m_ChangeX = m_oldX - m_newX;
					float m_ChangeY = m_oldY - m_newY;
					
					if (Math.abs(m_ChangeX - m_ChangeY) < SQUARE_MIN_SIZE) {
						int m_scale = (int) (m_ChangeX + m_ChangeY) / 2;
						int m_widthOfLayout = layoutView.getWidth() - m_scale;
						int m_heightOfLayout = layoutView.getHeight() - m_scale;
						
						if (m_widthOfLayout > SQUARE_MIN_SIZE && m_heightOfLayout > SQUARE_MIN_SIZE) {
							_listener.setResizeView(m_widthOfLayout, m_heightOfLayout);
							int m_widthOfImage = imgSticker.getWidth() - m_scale;
							int m_heightOfImage = imgSticker.getHeight() - m_scale;
							
							RelativeLayout.LayoutParams imgParam = new RelativeLayout.LayoutParams(imgSticker.getLayoutParams());
							imgParam.width = m_widthOfImage;
							imgParam.height = m_heightOfImage;
							imgParam.addRule(RelativeLayout.CENTER_IN_PARENT);
							imgSticker.setLayoutParams(imgParam);
						}
					}
				}
				
				// rotate
				else if (r_newX < r_oldX && r_newY > r_oldY) {
					int m_dirX = (int) (r_oldX - r_newX);
					int m_dirY = (int) (r_newY - r_oldY);
					
					double newDegree = Math.toDegrees(Math.atan2(r_newY, r_newX));
					double oldDegree = Math.toDegrees(Math.atan2(r_oldY, r_oldX));
					double mDegree = newDegree - oldDegree;
					_listener.setRotation(1);
				}
				
				// rotate
				else if (r_newX > r_oldX && r_newY < r_oldY) {
					int m_dirX = (int) (r_newX - r_oldX);
					int m_dirY = (int)  (r_oldY - r_newY);
						
					double newDegree = Math.toDegrees(Math.atan2(r_newY, r_newX));
					double oldDegree = Math.toDegrees(Math.atan2(r_oldY, r_oldX));
					double mDegree = oldDegree - newDegree;
					_listener.setRotation(-1);
				}
				
				break;
			}
			
			return false;
		}
	};
	
	public void setStickerViewListener(StickerViewListener listener) {
		_listener = listener;
	}
	
	/**
	 * Must match where the sticker was placed in the parent, since the first drag adds its offset
	 * to this point; a mismatch makes the sticker jump.
	 */
	public void setPoint(int x, int y) {
		m_prevX = x;
		m_prevY = y;
	}
	
	public void setLayoutContainer(AbsoluteLayout layout) {
		layoutContainer = layout;
	}
	
	/**
	 * 이미지 설정하기
	 * @param imageId
	 */
	public void setStickerImage(int imageId) {
		// The image is set as a background, not through the URL loader, and imgUrl is not changed,
		// so getImageUrl still returns the previous URL or null.
		imgSticker.setBackgroundResource(imageId);
	}
	
	/**
	 * 이미지 설정하기
	 * @param url
	 */
	public void setStickerImage(String url) {
		imgSticker.setImageUrl(url);
		// Kept so getImageUrl can return it.
		imgUrl = url;
	}
	
	public void setImageAlpha(float value) {
		imgSticker.setAlpha(value);
	}
	
	/**
	 * 이미지 사이즈 재설정
	 * @param width
	 * @param height
	 */
	public void setImageSize(int width, int height) {
		RelativeLayout.LayoutParams imgParam = new RelativeLayout.LayoutParams(imgSticker.getLayoutParams());
		imgParam.width = width;
		imgParam.height = height;
		// Re-adding CENTER_IN_PARENT on the new params keeps the image centered in the frame.
		imgParam.addRule(RelativeLayout.CENTER_IN_PARENT);
		imgSticker.setLayoutParams(imgParam);
	}
	
	public String getImageUrl() {
		return imgUrl;
	}
	
	/**
	 * 설치되어있는 상태인지 체크
	 */
	public boolean isPut() {
		return isPut;
	}
	
	/**
	 * 삭제가 가능하게 설정
	 * @param enable
	 */
	public void setDeleteEnable(boolean enable) {
		// When turned off, later requests for delete status do nothing, so the button keeps its
		// put role.
		deleteEnable = enable;
	}
	
	/**
	 * 컨트롤 버튼 이미지 설정하기
	 * @param imgControlId
	 * @param imgPutId
	 * @param imgDeleteId
	 */
	public void setControlButtonImages(int imgControlId, int imgPutId, int imgDeleteId) {
		imgControl = imgControlId;
		imgPut = imgPutId;
		imgDelete = imgDeleteId;
		
		// Only the handle and put icons are shown here; the delete icon is applied when delete
		// status is set.
		btnControl.setBackgroundResource(imgControl);
		btnPut.setBackgroundResource(imgPut);
	}
	
	public void setButtonStatus(int status) {
		switch (status) {
		case BUTTON_STATUS_PUT:
			buttonStatus = BUTTON_STATUS_PUT;
			btnPut.setBackgroundResource(imgPut);
			break;
		case BUTTON_STATUS_DELETE:
			// Without deleteEnable, the status and icon stay as they were.
			if (deleteEnable) {
				buttonStatus = BUTTON_STATUS_DELETE;
				btnPut.setBackgroundResource(imgDelete);
			}
			break;
		}
	}
	
	/**
	 * 컨트롤러를 설치하기
	 */
	public void putSticker() {
		// INVISIBLE keeps the controls' space in the layout, so the sticker's size does not shift.
		layoutLine.setVisibility(View.INVISIBLE);
		btnPut.setVisibility(View.INVISIBLE);
		btnControl.setVisibility(View.INVISIBLE);
		
		isPut = true;
		
		setButtonStatus(BUTTON_STATUS_DELETE);
	}
	
	/**
	 * 컨트롤러를 가져오기
	 */
	public void getSticker() {
		layoutLine.setVisibility(View.VISIBLE);
		btnPut.setVisibility(View.VISIBLE);
		btnControl.setVisibility(View.VISIBLE);
		
		// buttonStatus is left as is, so the button may still be in delete mode until the next
		// drag or handle move.
		isPut = false;
	}
	
	public int getButtonStatus() {
		return buttonStatus;
	}
	
	/**
	 * Callbacks are called without null checks, so a listener must be set before the first touch
	 * or button press.
	 */
	public interface StickerViewListener {
		public void putSticker();
		public void singleTap();
		public void setResizeView(int width, int height);
		public void setRotation(int direction);
		public void clickDelete();
	}
}
