// Replacement for the SlidingMenu library (not served by any registry): a menu frame behind a content frame that slides aside.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

/**
 * Closed: the behind frame is INVISIBLE and the above frame sits at translationX 0. Open: the behind
 * frame is VISIBLE and the above frame is shifted right by (width - behind offset), with the shadow
 * at its left edge. The state is set at once; the animation only plays the slide visually.
 */
public class SlidingMenu extends FrameLayout {
	public static final int LEFT = 0;
	public static final int TOUCHMODE_NONE = 2;

	private static final int DURATION = 250;

	private final FrameLayout behind;
	private final View shadow;
	private final FrameLayout above;
	private int mode = LEFT;
	private int touchModeAbove;
	private int behindOffset;
	private int shadowWidth;
	private float fadeDegree;
	private boolean open;

	public SlidingMenu(Context context) {
		super(context);
		behind = new FrameLayout(context);
		shadow = new View(context);
		above = new FrameLayout(context);
		addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(shadow, new LayoutParams(0, LayoutParams.MATCH_PARENT));
		addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		behind.setVisibility(INVISIBLE);
	}

	/** Puts the menu view into the behind frame. */
	public void setBehindView(View view) {
		behind.removeAllViews();
		behind.addView(view);
	}

	/** Puts the content view into the above frame. */
	public void setAboveView(View view, ViewGroup.LayoutParams params) {
		above.removeAllViews();
		above.addView(view, params);
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setTouchModeAbove(int touchMode) {
		touchModeAbove = touchMode;
	}

	public void setShadowWidthRes(int dimenRes) {
		shadowWidth = getResources().getDimensionPixelSize(dimenRes);
		shadow.getLayoutParams().width = shadowWidth;
		shadow.requestLayout();
		place();
	}

	public void setShadowDrawable(int drawableRes) {
		shadow.setBackgroundResource(drawableRes);
	}

	public void setBehindOffsetRes(int dimenRes) {
		behindOffset = getResources().getDimensionPixelSize(dimenRes);
		((LayoutParams) behind.getLayoutParams()).rightMargin = behindOffset;
		behind.requestLayout();
		place();
	}

	public void setFadeDegree(float degree) {
		fadeDegree = degree;
		if (!open) {
			behind.setAlpha(1f - degree);
		}
	}

	public void toggle() {
		toggle(true);
	}

	public void toggle(boolean animate) {
		float from = above.getTranslationX();
		open = !open;
		place();
		behind.setVisibility(open ? VISIBLE : INVISIBLE);
		behind.setAlpha(open ? 1f : 1f - fadeDegree);
		if (animate) {
			float delta = from - above.getTranslationX();
			above.startAnimation(slide(delta));
			shadow.startAnimation(slide(delta));
			if (open) {
				Animation fade = new AlphaAnimation(1f - fadeDegree, 1f);
				fade.setDuration(DURATION);
				behind.startAnimation(fade);
			}
		}
	}

	private Animation slide(float fromDelta) {
		Animation a = new TranslateAnimation(fromDelta, 0, 0, 0);
		a.setDuration(DURATION);
		return a;
	}

	private void place() {
		int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
		float x = open ? width - behindOffset : 0;
		above.setTranslationX(x);
		shadow.setTranslationX(x - shadowWidth);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		place();
	}
}
