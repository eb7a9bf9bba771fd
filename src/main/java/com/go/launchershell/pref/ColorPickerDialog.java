/*
 * Builds a dialog for choosing an ARGB color from a hue wheel, an alpha slider and a hex text
 * field, all kept in sync through shared package-visible fields. The wheel, AlphaSeekBarListener
 * and HexTextWatcher each write alpha, colorChanged and the other widgets directly.
 * hexWatcherEnabled stops the watcher from reacting to text the wheel writes itself. Sizes come
 * from dimension resources scaled by screen height, and the chosen color reaches the caller only
 * through callback.
 */
package com.go.launchershell.pref;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.go.launchershell.R;

public class ColorPickerDialog extends Dialog implements View.OnClickListener {
     
	/**
	 * These start values are replaced in the constructor by screen-scaled sizes; ColorWheelView
	 * reads them for layout, drawing and hit testing.
	 */
	int centerX = 100;
	int centerY = 100;
	int radius = 45;
	/**
	 * Current alpha, 0 to 255, shared by the slider, the hex watcher and the wheel, which stamps
	 * it onto every color picked from the ring.
	 */
	int alpha = 255;
	SeekBar alphaBar;
	ColorWheelView colorWheel;
	EditText hexInput;
	/**
	 * Cleared by ColorWheelView.setAlpha while it writes the hex text, so HexTextWatcher does not
	 * parse that text back and reset the slider.
	 */
	boolean hexWatcherEnabled = true;
	
	private ColorPickerListener pickerListener = new ColorPickerDialogListener(this);
	
	private SeekBar.OnSeekBarChangeListener alphaChangeListener = new AlphaSeekBarListener(this);
	
	private TextWatcher hexWatcher = new HexTextWatcher(this);
	
	static final int[] focusedStateSet = new int[] { android.R.attr.state_focused };
	static final int[] pressedStateSet = new int[] { android.R.attr.state_pressed };
	
	ColorPickerListener callback;
    /**
     * Set by the caller, then by any touch on the wheel, slider or hex field; OK reports a color
     * only while it is true.
     */
    boolean colorChanged;
    private int initialColor;
    private Context context;
    
    private Button sureButton = null;
    private Button cancelButton = null;
    private Button defaultButton = null;
    
    public ColorPickerDialog(Context context, ColorPickerListener listener, boolean colorChanged, int color) {
        super(context);
        this.context = context;
        callback = listener;
        this.colorChanged = colorChanged;
        initialColor = color;
        
        Configuration config = context.getResources().getConfiguration();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        
        // Resource sizes are scaled by screen height over 800: with a 100 px center dimension on a
        // 1280 px tall screen, centerX = 1280*100/800 = 160.
        int defaultCenter = context.getResources().getDimensionPixelSize(R.dimen.color_picker_center);
        int defaultRadius = context.getResources().getDimensionPixelSize(R.dimen.color_picker_radius);
        if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            centerX = (metrics.heightPixels * defaultCenter) / 800;
            centerY = centerX;
            radius = (metrics.heightPixels * defaultRadius) / 800;
        } else {
            centerX = (metrics.heightPixels * defaultCenter) / 800;
            centerY = centerX;
            radius = (metrics.heightPixels * defaultRadius) / 800;
        }
    }

    /**
     * Renders the color as #AARRGGBB, padding each component to two lowercase hex digits; alpha
     * 0x0A, red 255, green 0, blue 128 gives "#0aff0080".
     */
    String formatColor(int color) {
    	String alpha = Integer.toHexString(Color.alpha(color));
    	String red = Integer.toHexString(Color.red(color));
    	String green = Integer.toHexString(Color.green(color));
    	String blue = Integer.toHexString(Color.blue(color));

    	return "#" + (alpha.length() == 1 ? "0" + alpha : alpha) +
    		(red.length() == 1 ? "0" + red : red) +
    		(green.length() == 1 ? "0" + green : green) +
    		(blue.length() == 1 ? "0" + blue : blue);
    }
    
    /**
     * Takes the hex text without '#': eight digits are read as AARRGGBB, six as RRGGBB with full
     * alpha 255. A non-hex pair throws NumberFormatException, which HexTextWatcher catches.
     */
    int parseColor(String s) throws NumberFormatException {
    	int a = -1, r = -1, g = -1, b = -1;
    	
    	if (s.length() == 8) {
    		a = Integer.parseInt(s.substring(0, 2), 16);
    		r = Integer.parseInt(s.substring(2, 4), 16);
    		g = Integer.parseInt(s.substring(4, 6), 16);
    		b = Integer.parseInt(s.substring(6, 8), 16);
    	} else if (s.length() == 6) {
    		a = 255;
    		r = Integer.parseInt(s.substring(0, 2), 16);
    		g = Integer.parseInt(s.substring(2, 4), 16);
    		b = Integer.parseInt(s.substring(4, 6), 16);
    	} 
    	
    	return Color.argb(a, r, g, b);
    }
    
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
               
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, 
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(10, 0, 10, 5);
		
		colorWheel = new ColorWheelView(this, getContext(), pickerListener, initialColor);
		layout.addView(colorWheel, params);

		alphaBar = new SeekBar(context);
		alphaBar.setMax(255);
		
		alphaBar.setProgressDrawable(new TextSeekBarDrawable(context.getResources(), context.getString(R.string.pref_dialog_color_picker_alpha), true));
		// A fresh picker (colorChanged false) starts fully opaque rather than at the initial
		// color's alpha.
		if (colorChanged) {
			alphaBar.setProgress(Color.alpha(initialColor));
		} else {
			alphaBar.setProgress(alphaBar.getMax());
		}
		
		// The listener is attached after the initial setProgress, so setting the start value does
		// not mark the color as changed.
		alphaBar.setOnSeekBarChangeListener(alphaChangeListener);

		alphaBar.setPadding(0, 20, 0, 0);
		
		layout.addView(alphaBar, params);
		
		hexInput = new EditText(context);
		// The watcher is added before setText, so the initial hex text also passes through it,
		// setting the wheel color and syncing the slider.
		hexInput.addTextChangedListener(hexWatcher);
		if (colorChanged) {
		    hexInput.setText(formatColor(initialColor));
		}
		layout.addView(hexInput, params);
		
		LinearLayout buttonsLayout = new LinearLayout(context);
		buttonsLayout.setOrientation(LinearLayout.HORIZONTAL);
		buttonsLayout.setGravity(Gravity.CENTER);
		
		LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
		        LinearLayout.LayoutParams.WRAP_CONTENT, 
                LinearLayout.LayoutParams.WRAP_CONTENT);
		
		sureButton = new Button(context);
		sureButton.setText(R.string.sure);
		sureButton.setOnClickListener(this);
		buttonsLayout.addView(sureButton, buttonParams);
		cancelButton = new Button(context);
		cancelButton.setText(R.string.cancel);
		cancelButton.setOnClickListener(this);
		buttonsLayout.addView(cancelButton, buttonParams);
		defaultButton = new Button(context);
		defaultButton.setText(R.string.defaultbtn);
		defaultButton.setOnClickListener(this);
		buttonsLayout.addView(defaultButton, buttonParams);
		// All three buttons share one width: centerX, widened to the measured width of "Default"
		// plus padding when that is larger; centerX 160 and a 190 px need gives 190.
		int buttonWidth = centerX;
		float zeroSize = defaultButton.getPaint().measureText("Default") + 
		        defaultButton.getPaddingLeft() + 
		        defaultButton.getPaddingRight();
		float increase = zeroSize - centerX;
		if (increase > 0) {
		    buttonWidth = (int) (centerX + increase);
		}
		sureButton.setWidth(buttonWidth);
		cancelButton.setWidth(buttonWidth);
		defaultButton.setWidth(buttonWidth);
		
		layout.addView(buttonsLayout, params);

        this.setContentView(layout);
	}

	@Override
	public void onClick(View v) {
	    // OK reports the wheel's current color and state only when something changed; otherwise it
	    // just closes.
	    if (v == sureButton) {
	        if (colorChanged) {
	            callback.onColorSelected(colorWheel.getColor());
	            callback.onStateChanged(colorChanged);
	        }
	        dismiss();
	    } else if (v == cancelButton) {
	        dismiss();
	    } else if (v == defaultButton) {
	        colorChanged = false;
	        callback.onStateChanged(colorChanged);
	        dismiss();
	    }
    }
}
