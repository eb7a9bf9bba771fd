/*
 * Provides the same confirm/cancel dialog as an in-window layer rather than an activity. It
 * inflates the dialog layout, registers with LauncherApplication, and opens when handleEvent
 * receives message 1 carrying a string resource, a view id and a message id. OK, Cancel or
 * cancelDialog run the closing animation, and onAnimationEnd dispatches the choice to the stored
 * ids before hiding the layer; hideDialog instead dispatches at once. animState works as in the
 * activity: 0 idle, 1 opening, 2 closing.
 */
package com.go.launchershell;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.go.framework.MessageHandler;
import com.go.framework.LauncherApplication;
import com.go.launchershell.animations.ScaleFadeAnim;

public class PopupDialogLayer extends RelativeLayout implements  View.OnClickListener, MessageHandler,Animation.AnimationListener{

	private View contentView = null;
	private LinearLayout dialogBg;
	private TextView messageText;
	private TextView okButton;
	private TextView cancelButton;

	int animState = 0;
	private boolean confirmed = false;
	private int viewId;
	private int messageId;
	public PopupDialogLayer(Context context, AttributeSet attset){
		super(context,attset);	
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = layoutInflater.inflate( R.layout.alert_dialog, null );
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(contentView, lp);
		initViews();
		// Registering here lets handleEvent receive show requests from the moment the layer is
		// created.
		LauncherApplication.addListener(PopupDialogLayer.this);
	}

	
	private void initViews(){
		dialogBg =(LinearLayout) contentView.findViewById(R.id.diglog_bg);
		messageText = (TextView) contentView.findViewById(R.id.showText);
		okButton = (TextView) contentView.findViewById(R.id.okbutton);
		cancelButton = (TextView) contentView.findViewById(R.id.canclebutton);
		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	/**
	 * 显示消息
	 */
	public void showMessage(int strresource, int viewId,int messageId){
		// strresource must be a string resource id, because it goes through TextView.setText(int).
		messageText.setText(strresource);
		this.viewId = viewId;
		this.messageId = messageId;
		setVisibility(View.VISIBLE);
		animateDialog(false);
	}

	@Override
	public void onClick(View v) {
		if (animState != 0) {
			return;
		}
		switch (v.getId()) {
		case R.id.okbutton:
			confirmed=  true;
			animateDialog(true);
			break;
		case R.id.canclebutton:
			confirmed=  false;
			animateDialog(true);
			break;
		}
	}
	
	/**
	 * 弹出对话框动画
	 */
	public void animateDialog(boolean out) {
    AnimationSet set = new AnimationSet(true);
    float fromInt = out!=true?0:1;
    float toInt = out==true?0:1;
    ScaleAnimation scaleAnim = new ScaleAnimation(fromInt, toInt,
            fromInt, toInt, Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f);
    AlphaAnimation alphaAnim = new AlphaAnimation(fromInt, toInt);
    alphaAnim.setDuration(500);
    set.addAnimation(alphaAnim);
    set.addAnimation(scaleAnim);
    set.setDuration(500);
    // This is set before the animation starts, so onClick and cancelDialog reject input until
    // onAnimationEnd sets it back to 0.
    animState = out==true ? 2 : 1 ;
    set.setAnimationListener(PopupDialogLayer.this);
    dialogBg.startAnimation(set);

}
	
	@Override
	public void onAnimationStart(Animation animation) {
		
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Only a closing animation dispatches and hides the layer; an opening animation just
		// clears the state.
		if (animState == 2) {
			animState = 0;
				LauncherApplication.dispatchEvent(viewId, 
				PopupDialogLayer.this, messageId, 0, confirmed);
				setVisibility(View.GONE);
		} else {
			animState = 0;
		}
	}


	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}


	/**
	 * Returns false and does nothing while an animation runs; otherwise it starts a closing
	 * animation that reports false.
	 */
	public boolean cancelDialog() {
	    if (animState != 0) {
        return false;
    }
			confirmed=  false;
			animateDialog(true);
			return true;
	}
	
    /**
     * Back triggers cancelDialog, but this always returns false, even when Back was handled.
     */
    public boolean handleKeyEvent(KeyEvent event) {
    	if(KeyEvent.KEYCODE_BACK ==event.getKeyCode()){
    		cancelDialog();
    	}
    	return false;
	}

    
    
	@Override
	public boolean handleEvent(Object sender, int msgId, int param, Object... objects) {
		switch (msgId) {
		case 1: // show the alert dialog
			// Requires exactly three Integer arguments. Any other count is ignored, and a
			// non-Integer value makes the cast throw ClassCastException.
			if (objects != null && objects.length == 3) {
				showMessage(((Integer) objects[0]).intValue(), ((Integer) objects[1]).intValue(), ((Integer) objects[2]).intValue());
			}
			break;
		}
		return false;
	}

	@Override
	public int getId() {
		return 21;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		// Consuming every touch keeps taps from reaching views behind the layer.
		return true;
	}

	   public boolean hideDialog(boolean animated) {
	        // The current confirmed value is dispatched before any animation, so the receiver gets
	        // the result at once rather than when hiding finishes. The return value is always
	        // false.
	        LauncherApplication.dispatchEvent(viewId, 
	                 this, messageId, 0, confirmed);
	        if (!animated) {
	           setVisibility(View.GONE);
	           animState = 0;
	        } else {
	            // The animated path uses ScaleFadeAnim with a BackgroundClickListener as its
	            // listener, not this class's onAnimationEnd, and it leaves animState at 2 here.
	            animState = 2;
	            ScaleFadeAnim anim = new ScaleFadeAnim(this, false);
	            anim.setAnimationListener(new BackgroundClickListener(this));
	            dialogBg.startAnimation(anim);
	        }
	        return false;
	    }
	
	
}
