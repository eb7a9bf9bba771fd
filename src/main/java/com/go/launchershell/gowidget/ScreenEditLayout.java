/*
 * Hosts a dimmed background and one floating panel at a time, either a widget theme chooser or a
 * widget detail view, and animates the panel's showing, hiding, collapsing and flipping. The show
 * methods inflate a panel, size it from the dimensions recorded in the last layout pass, add it
 * and slide it up from the bottom while the background fades in. Each animation that has this
 * class as listener reports to onAnimationEnd. That method reads the shared animPhase field, set
 * just before the animation starts, to pick the follow-up: new bounds after a collapse or expand,
 * a size switch and flip back in, or removing the panel. The animating flag, set on start and
 * cleared on end, lets hideCurrentView ignore requests while an animation runs.
 */
package com.go.launchershell.gowidget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.go.framework.LauncherApplication;
import com.go.launchershell.R;

public class ScreenEditLayout extends LinearLayout implements Animation.AnimationListener, ThemeChooserCallback, GoWidgetPositionListener {
	private WidgetThemeChooserContainer themeChooserView;
	private ScreenEditGoWidgetDetailView detailView;
	private View backgroundView;
	private LayoutInflater inflater = null;
	public boolean visible = false;
	public boolean collapsed = false;
	/**
	 * Which panel is showing: 0 for the theme chooser, 100 or 200 for the detail view, whose size
	 * the flip switches by this value; -1 until a panel is shown, which getCurrentView maps to
	 * null.
	 */
	public int mode = -1;
	/**
	 * Distance showNoRoomMessage pushed the panel down; onAnimationEnd reuses it to move the
	 * detail view's real bounds to the collapsed spot.
	 */
	public int shiftHeight = 0;
	public boolean animating = false;
	private int boxHeight;
	/**
	 * One field for all listened animations, so whichever method started an animation last decides
	 * what onAnimationEnd does; it must be set before each such animation begins.
	 */
	private int animPhase;
	private static final int PHASE_COLLAPSE = 1;
	private static final int PHASE_EXPAND = 2;
	private static final int PHASE_FLIP_OUT = 3;
	private static final int PHASE_DISMISS = 4;
	private static final int PHASE_BACKGROUND_FADEOUT = 6;
	private static final int PHASE_BACKGROUND_FADEIN = 7;
	public int layoutLeft, layoutTop, layoutRight, layoutBottom;
	private int parentRight;
	/**
	 * onLayout takes the measured height, while the show methods set the full available height,
	 * layoutHeight minus the top and bottom margins.
	 */
	private int childHeight;
	private int layoutWidth, layoutHeight;
	
	private int marginTop;
	private int marginLeft;
	private int marginRight;
	private int marginBottom;
	
	public ScreenEditLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		Resources res = context.getResources();
		// Height of the box the collapsed panel stays in: after collapsing, the panel's top sits
		// boxHeight above the bottom edge.
		boxHeight = (int)res.getDimension(R.dimen.screen_edit_box_height);
		inflater = (LayoutInflater)context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		marginTop = (int)res.getDimension(R.dimen.screen_edit_widget_detail_margin_top);
		marginLeft = (int)res.getDimension(R.dimen.screen_edit_widget_detail_margin_left);
		marginRight = (int)res.getDimension(R.dimen.screen_edit_widget_detail_margin_right);
		marginBottom = (int)res.getDimension(R.dimen.screen_edit_widget_detail_margin_bottom);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		
		parentRight = r;
		layoutWidth = getWidth();
		layoutHeight = getHeight();
		
		for (int n = 0, count = getChildCount(); n < count; n++) {
			View child = getChildAt(n);
			
			if (child instanceof ScreenEditGoWidgetDetailView || child instanceof WidgetThemeChooserContainer) {
				// Skipped while collapsed so a relayout does not pull the panel back from the
				// shifted bounds set in onAnimationEnd.
				if (!collapsed) {
					childHeight = child.getMeasuredHeight();
					layoutLeft = marginLeft;
					layoutTop = t + marginTop;
					layoutRight = r - marginRight;
					layoutBottom = t + marginTop + childHeight;
					
					child.layout(layoutLeft, layoutTop, layoutRight, layoutBottom);
				}				
			}
			else if (child instanceof RelativeLayout) {
				child.layout(0, 0, r - l, b - t);
			}
			
		}
	}
	

	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Must exist in the inflated layout; the background methods below use it without null
		// checks.
		backgroundView = findViewById(R.id.alpha_bg);
		backgroundView.setOnClickListener(new LayoutToggleListener(this));
	}
	
	/**
	 * Needs a prior layout pass, since size comes from layoutWidth and layoutHeight: with 480x800,
	 * side margins 10 and top and bottom margins 40, the panel is 460 by 720. animating is reset
	 * so a leftover flag cannot block hideCurrentView.
	 */
	public void showThemeChooser(GoWidgetBaseInfo appWidgetInfo) {
		animating = false;
		
		// inflate the theme chooser view
		themeChooserView = (WidgetThemeChooserContainer) inflater.inflate(R.layout.widget_theme_chooser, null);
		themeChooserView.setWidgetInfo(appWidgetInfo);
		themeChooserView.setCallback(this);
		
		mode = 0;
		visible = true;
		
		// prepare layout params
		int width = layoutWidth - marginLeft - marginRight;
		
		childHeight = layoutHeight - marginTop - marginBottom;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, childHeight);
		
		params.topMargin = marginTop;
		params.leftMargin = marginLeft;
		params.rightMargin = parentRight - marginRight;
		
		themeChooserView.setLayoutParams(params);
		// add the view to the detail layout
		addView((View)themeChooserView);

		animateIn((View)themeChooserView);
	}
	
	/**
	 * Builds the flip animations on first use from the panel width, then sizes the detail panel
	 * like showThemeChooser and registers this layout as its callback and position listener.
	 */
	public void showWidgetDetail(GoWidgetItem widgetInfo) {
		int width = layoutWidth - marginLeft - marginRight;
		
		prepareFlipAnimations(width);

		mode = 200;

		animating = false;

		detailView = (ScreenEditGoWidgetDetailView)inflater.inflate(R.layout.screen_edit_widget_detail_view, null);
		detailView.setCallback(this);
		detailView.setModeListener((GoWidgetPositionListener) this);
		detailView.setWidgetInfo(widgetInfo);

		childHeight = layoutHeight - marginTop - marginBottom;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, childHeight);
		
		params.topMargin = marginTop;
		params.leftMargin = marginLeft;
		params.rightMargin = parentRight - marginRight;
		
		detailView.setLayoutParams(params);
		// add the view to the detail layout
		addView((View)detailView);

		animateIn((View)detailView);
		visible = true;	
	}
	
	public void animateIn(View childView) {
		// Starts getHeight() minus marginTop below its place and ends at offset 0; with fillAfter
		// off, the panel then draws at its real layout position.
		TranslateAnimation anim = new TranslateAnimation(0, 0, getHeight() - marginTop, 0);
		anim.setDuration(400);
		anim.setFillEnabled(true);
		anim.setFillAfter(false);
		
		childView.startAnimation(anim);
		
		// This sets animPhase to the fade-in value, so the end callback takes the default branch;
		// the slide itself has no listener.
		fadeInBackgroundDelayed();
	}
	
	private View getCurrentView() {
		View view = null;
		// Modes other than 0, 100 and 200 give null, so callers check before animating.
		switch (mode) {
		case 0:
			view = themeChooserView;
			break;

		case 100:
		case 200:
			view = detailView;
			break;
		}
		
		return view;
	}
	
	public void hideCurrentView() {
		// Ignored while a listened animation runs, so a second dismiss cannot restart the slide
		// mid-flight.
		if (!animating) {
			TranslateAnimation anim = new TranslateAnimation(0, 0, 0, getHeight());
			anim.setDuration(400);
			anim.setFillEnabled(true);
			anim.setFillAfter(false);
			
			animPhase = PHASE_DISMISS;
			anim.setAnimationListener(this);
	
			View view = getCurrentView();
			if (view != null) {
				view.startAnimation(anim);
			}
	
			// The background fade has no listener, so only the slide's end runs the PHASE_DISMISS
			// removal.
			hideBackground();
		}
	}
	
	public void shrinkCurrentView() {
		// The pivot is the layout's centre in panel coordinates. Unlike hideCurrentView, this does
		// not check animating.
		ScaleAnimation anim = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, layoutWidth/2 - layoutLeft, layoutHeight/2 - layoutTop);
		anim.setDuration(500);
		anim.setAnimationListener(this);
		
		animPhase = PHASE_DISMISS;
		
		View view = getCurrentView();
		if (view != null) {
			view.startAnimation(anim);
		}
	}
	
	/**
	 * Show the no-room message and collapse the current view
	 * down towards the bottom box
	 */
	public void showNoRoomMessage() {
		// show message
		LauncherApplication.dispatchEvent(12, this,
				207, 0, new Object[] { getContext()
						.getResources().getString(R.string.no_room_add),
						Integer.valueOf(3000) });

		// collapse
		shiftHeight = getHeight() - boxHeight - marginTop;			
		// With height 800, boxHeight 120 and marginTop 40, shiftHeight is 640, which moves the
		// panel top from 40 to 680. fillAfter keeps it drawn there until onAnimationEnd moves its
		// real bounds.
		TranslateAnimation anim = new TranslateAnimation(0, 0, 0, shiftHeight);
		anim.setDuration(400);
		anim.setFillAfter(true);
		anim.setAnimationListener(this);
		
		animPhase = PHASE_COLLAPSE;
		// Set now so any relayout during the slide leaves the panel alone.
		collapsed = true;

		View view = getCurrentView();
		if (view != null) {
			view.startAnimation(anim);
		}
		
		hideBackground();
	}
	
	public void restoreFromNoRoom() {
		if (collapsed) {
			// The offset is the negative of shiftHeight when the height has not changed (-640 in
			// the example above), carrying the panel up from its collapsed bounds. Only detailView
			// is animated, so it must be set here.
			TranslateAnimation anim = new TranslateAnimation(0, 0, 0, boxHeight - getHeight() + marginTop);
			anim.setDuration(400);
			anim.setFillEnabled(true);
			anim.setFillAfter(false);
			anim.setInterpolator(new AccelerateInterpolator());
			anim.setAnimationListener(this);
			
			animPhase = PHASE_EXPAND;
			collapsed = false;
			
			detailView.startAnimation(anim);
			
			showBackground();
		}
	}
	
	public void fadeInBackgroundDelayed() {
		AlphaAnimation anim = new AlphaAnimation(0f, 1.0f);
		// The 50 ms offset makes the background lag slightly behind the panel slide.
		anim.setStartOffset(50);
		anim.setDuration(400);
		
		animPhase = PHASE_BACKGROUND_FADEIN;
		anim.setAnimationListener(this);
		
		backgroundView.setAnimation(anim);
		
	}
	
	public void showBackground() {	
		backgroundView.setVisibility(View.VISIBLE);
		
		AlphaAnimation anim = new AlphaAnimation(0f, 1.0f);
		anim.setDuration(400);
		
		backgroundView.setAnimation(anim);
	}
	
	public void hideBackground() {
		// Made visible first because a collapse leaves it INVISIBLE. The fade has no fillAfter;
		// the hidden end state comes from the collapse branch or from hiding the whole layout on
		// dismiss.
		backgroundView.setVisibility(View.VISIBLE);
		
		AlphaAnimation anim = new AlphaAnimation(1.0f, 0f);
		anim.setDuration(400);
		
		backgroundView.setAnimation(anim);
	}
	
	/***************************************************************************
	 * Flip animations
	 * 
	 **************************************************************************/
	// animations based on flip rotate animation
	private FlipAnimation flipOutAnimation, flipInAnimation;
	/**
	 * The pivot uses half the width on both axes. The animations are built only when null, so a
	 * later call with another width keeps the first pivot.
	 */
	public void prepareFlipAnimations(int boxWidth) {
		float centerX = (float)boxWidth/2.0f;
		float centerY = (float)boxWidth/2.0f;
		
		if (flipOutAnimation == null) {
			flipOutAnimation = new FlipAnimation(0, -90, centerX, centerY,
					centerX, false);
			flipOutAnimation.setDuration(200);
			flipOutAnimation.setFillAfter(true);
			flipOutAnimation.setInterpolator(new AccelerateInterpolator());
			flipOutAnimation.setAnimationListener(this);
		}

		if (flipInAnimation == null) {
			flipInAnimation = new FlipAnimation(90, 0, centerX, centerY,
					centerX, true);
			flipInAnimation.setDuration(200);
			flipInAnimation.setFillAfter(true);
			flipInAnimation.setInterpolator(new AccelerateInterpolator());
			flipInAnimation.setAnimationListener(this);
		}		
	}
	
	private void startFlipOut(float fromDegree, float toDegree) {
		animPhase = PHASE_FLIP_OUT;
				
		// Requires prepareFlipAnimations to have run, which showWidgetDetail does first.
		detailView.startAnimation(flipOutAnimation);
	}

	private void startFlipIn(float fromDegree, float toDegree) {
		detailView.startAnimation(flipInAnimation);
		
		// The alpha stays at 1, so the background does not change. Moving animPhase off the
		// flip-out value makes the flip-in's end take the default branch instead of flipping out
		// again.
		AlphaAnimation anim = new AlphaAnimation(1.0f, 1.0f);
		
		animPhase = PHASE_BACKGROUND_FADEOUT;
		anim.setDuration(300);
		anim.setAnimationListener(this);
		backgroundView.setAnimation(anim);

	}

	@Override
	public void onAnimationStart(Animation animation) {
		animating = true;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		View view = getCurrentView();
		if (view != null) {
			// Cleared first so a fillAfter transform from the collapse is not drawn on top of the
			// new bounds.
			view.clearAnimation();
		}
		
		switch (animPhase) {
		case PHASE_COLLAPSE:
			if (detailView != null) {
				// Turns the drawn offset into real bounds, moving both top and bottom down by
				// shiftHeight.
				detailView.layout(layoutLeft, layoutTop + shiftHeight, 
						layoutRight, layoutBottom + shiftHeight);
			}
			
			backgroundView.setVisibility(View.INVISIBLE);
			break;
			
		case PHASE_EXPAND:
			// reset the view first
			if (view != null) {
				layoutViewInPlace(view);
			}
			
			// show background view again
			backgroundView.setVisibility(View.VISIBLE);
			break;
			
		case PHASE_FLIP_OUT:
			// switch the detail view to the other size, then flip it back in
			if (detailView != null) {
				// mode already holds the value from onPositionChanged, which assigns it after
				// starting the flip and before it ends. Layout mode 100 gives the large view with
				// detail mode 200; layout mode 200 gives the small view with detail mode 100.
				if (mode == 100) {
					detailView.mode = 200;
					detailView.showLargeView();
				} else if (mode == 200) {
					detailView.mode = 100;
					detailView.showSmallView();
				}
			}
			
			startFlipIn(90, 0);
			break;
		
		case PHASE_DISMISS:
			collapsed = false;
			if (view != null) {
				if (view instanceof ViewGroup) {
					((ViewGroup)view).removeAllViewsInLayout();
				}
				// Clears the panel's children without requesting a layout, then removes the panel
				// and hides this whole layout.
				removeView(view);
			}
			
			setVisibility(View.INVISIBLE);
			break;
			
		default:
			break;
		}
		
		// Cleared after every listened animation, background fades included.
		animating = false;
	}
	
	private void layoutViewInPlace(View view) {
		view.layout(marginLeft, marginTop, getRight() - marginRight, marginTop + childHeight);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		animating = true;
	}

	public boolean isDetailVisible() {
		// True only while the detail panel is collapsed in the bottom box and visible.
		return (collapsed && detailView != null && detailView.getVisibility() == View.VISIBLE);
	}

	@Override
	public void onPositionChanged(int mode) {
		startFlipOut(0, -90);
		
		// Stored after the flip starts; the flip-out end branch reads it later.
		this.mode = mode;
	}

	@Override
	public void dismiss() {
		// Both panels reach this through the callback set in the show methods; it does nothing
		// while an animation runs.
		hideCurrentView();
	}

}
