/*
 * Shows a confirm/cancel message as an activity, animating its panel in on creation and out on OK,
 * Cancel or Back. The intent extras supply the message text plus a view id and a message id. When
 * the closing animation ends, the choice is sent through LauncherApplication.dispatchEvent to that
 * view id and the activity finishes. animState gates input so that only one choice is dispatched
 * per close.
 */
package com.go.launchershell;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.go.framework.LauncherApplication;

public class AlertDialogActivity extends Activity implements View.OnClickListener, Animation.AnimationListener{

	private LinearLayout dialogBg;
	private TextView messageText;
	private TextView okButton;
	private TextView cancelButton;
	/**
	 * 0 means idle, 1 means the opening animation is running and 2 means the closing animation is
	 * running; onAnimationEnd uses 2 to decide whether to dispatch and finish.
	 */
	private int animState = 0;
	/**
	 * Set by the button or key that starts closing and read in onAnimationEnd, where it is
	 * dispatched; Back counts as false.
	 */
	private boolean confirmed = false;
	private int viewId;
	private int messageId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert_dialog);
		initViews();
	}
	
	private void initViews(){
		dialogBg =(LinearLayout) findViewById(R.id.diglog_bg);
		okButton = (TextView) findViewById(R.id.okbutton);
		cancelButton = (TextView) findViewById(R.id.canclebutton);
		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		messageText = (TextView) findViewById(R.id.showText);
		Bundle bundle = getIntent().getExtras();
		// Without extras the message stays empty and viewId and messageId keep 0.
		if(bundle!=null){
			String message = bundle.getString("alert_message");
			messageText.setText(message);
			viewId = bundle.getInt("viewid");
			messageId = bundle.getInt("messageid");
		}
		animateDialog(false);
	}
	public void animateDialog(boolean out) {
		AnimationSet set = new AnimationSet(true);
		// With out false, scale and alpha go from 0 to 1; with out true, from 1 to 0. Both scale
		// around the panel's centre over 500 ms.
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
		animState = out==true ? 2 : 1 ;
		set.setAnimationListener(AlertDialogActivity.this);
		dialogBg.startAnimation(set);
	}
	@Override
	public void onClick(View v) {
		
		// Clicks during either animation are dropped, so a double tap cannot dispatch twice.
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
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK 
				&& event.getRepeatCount() == 0 && animState == 0) {
			confirmed=  false;
			animateDialog(true);
			return true;
		}
		return false;
	}
	@Override
	public void onAnimationStart(Animation animation) {
	}
	@Override
	public void onAnimationEnd(Animation animation) {
		// Only a closing animation dispatches and finishes; the end of the opening animation just
		// returns the state to idle.
		if (animState == 2) {
			animState = 0;
			LauncherApplication.dispatchEvent(viewId, 
					AlertDialogActivity.this, messageId, 0, confirmed);
			finish();
		} else {
			animState = 0;
		}
	}
	@Override
	public void onAnimationRepeat(Animation animation) {
	}
	
}
