/*
 * Shows an editable name dialog as an activity and reports the entered text. Extras supply the
 * initial text, an optional item id, the target view id and message id, and a flag that puts a
 * search hint in the hint label. Save with non-blank text dispatches the text and item id through
 * LauncherApplication.dispatchEvent and then animates out; Cancel and Back only animate out. Key
 * input, size changes and animation end are handled by helper objects constructed with this
 * activity.
 */
package com.go.launchershell;

import android.app.Activity;
import android.os.Bundle;
import android.text.Selection;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.EditText;
import android.widget.TextView;

import com.go.framework.LauncherApplication;
import com.go.utils.DisplayUtils;

/**
 * 修改名称对话框
 *
 */
public class RenameDialogActivity extends Activity implements View.OnClickListener {
	
	EditText editText;
	RenameHandler helper;
	private TextView saveButton;
	private TextView cancelButton;
	public int viewId;
	public int messageId;
	private TextView hintText;
	RenameDialogResizeLayout resizeLayout;
	boolean inputLocked = false;
	long itemId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rename_dialog);
		initViews();
	}
	
	private void initViews(){
		helper = new RenameHandler(RenameDialogActivity.this);
		editText = (EditText) findViewById(R.id.dialogEdit);
		editText.setOnKeyListener(new RenameKeyListener(RenameDialogActivity.this));
		
		resizeLayout =(RenameDialogResizeLayout) findViewById(R.id.diglog_bg);
		saveButton = (TextView) findViewById(R.id.searchbuttonsave);
		cancelButton = (TextView) findViewById(R.id.searchbuttoncancle);
		hintText = (TextView) findViewById(R.id.isshowText);
		
		
		saveButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		
		Bundle bundle = getIntent().getExtras();
		if(bundle!=null){
			String renameString = bundle.getString("rename");
			boolean isShowText = bundle.getBoolean("isshowtext");
			if(isShowText){
				hintText.setText("搜索");
			}
			// itemId is read only when an "id" extra exists; otherwise it stays 0, and 0 is sent
			// on save.
			if(bundle.get("id")!=null){
				itemId =  bundle.getLong("id");
			}
			editText.setText(renameString);
			viewId = bundle.getInt("viewid");
			// The message id comes from the "imessageid" key, not "messageid".
			messageId = bundle.getInt("imessageid");
		}
		// The cursor is first placed at the end and then the whole text is selected, so typing
		// replaces the existing name.
		Selection.setSelection(editText.getText(),editText.getText().length());
		editText.selectAll();
		animateDialog(false);
		resizeLayout.setSizeListener(new CellChangeRelay(RenameDialogActivity.this));
	}
	
	public void animateDialog(boolean out) {
        AnimationSet set = new AnimationSet(true);
        Animation scaleAnim;
        Animation alphaAnim;
        long time;
        // Both directions pivot horizontally at the centre and vertically at an absolute y of 30
        // dp plus the status bar height. Opening takes 800 ms and closing takes 500 ms.
        if(out){
        	 scaleAnim = new ScaleAnimation(1,0, 1, 0,
                     Animation.RELATIVE_TO_SELF, 0.5f, Animation.ABSOLUTE, DisplayUtils.dpToPx(30f)+DisplayUtils.statusBarHeight);
        	 alphaAnim = new AlphaAnimation(1, 0);
        	 time = 500;
        }else{
        	 scaleAnim = new ScaleAnimation(0, 1, 0, 1,
        			 Animation.RELATIVE_TO_SELF, 0.5f, Animation.ABSOLUTE, DisplayUtils.dpToPx(30f)+DisplayUtils.statusBarHeight);
        	 alphaAnim = new AlphaAnimation(0, 1);
        	 time = 800;
        }
        alphaAnim.setDuration(time);
        set.addAnimation(alphaAnim);
        set.addAnimation(scaleAnim);
        set.setDuration(time);
        resizeLayout.startAnimation(set);
        set.setAnimationListener(new RenameAnimationListener(RenameDialogActivity.this,out));

    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.searchbuttonsave:
			// Whitespace-only input is refused silently and the dialog stays open; accepted text
			// is sent untrimmed.
			if (editText.getText().toString().trim().length()> 0) {
				Object[] objArray = new Object[2];
				objArray[0] = editText.getText().toString();
				objArray[1] = Long.valueOf(itemId);
				LauncherApplication.dispatchEvent(viewId,
						RenameDialogActivity.this, messageId, 0, objArray);
				animateDialog(true);
			}
			break;
		case R.id.searchbuttoncancle:
			animateDialog(true);
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is ignored while inputLocked is true, and key repeats are ignored.
		if (keyCode == KeyEvent.KEYCODE_BACK 
				&& event.getRepeatCount() == 0 && !inputLocked) {
			animateDialog(true);
			return true;
		}
		return false;
	}

}
